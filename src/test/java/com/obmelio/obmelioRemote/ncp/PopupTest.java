package com.obmelio.obmelioRemote.ncp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obmelio.obmelioRemote.Host;
import com.obmelio.obmelioRemote.view.activity.MenuMachineNameActivity;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlSerializer;

import stubs.ReceiverStandIn;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {
	/**
	 * A sign-in popup with a label line holding an escaped link, two text boxes with the second a
	 * password, a single-selection list whose first row is selected, and one button.
	 */
	private static final String SIGN_IN = "<popup title=\"Sign in\">"
			+ "<label title=\"Terms\"><line text=\"Read &lt;a href=&quot;http://terms.invalid/&quot;&gt;the terms&lt;/a&gt; first\"/></label>"
			+ "<textboxgroup><textbox index=\"0\" text=\"User\"/><textbox index=\"1\" text=\"Password\" type=\"password\"/></textboxgroup>"
			+ "<listboxgroup><listbox index=\"0\" text=\"Home\" selected=\"true\"/><listbox index=\"1\" text=\"Office\"/></listboxgroup>"
			+ "<buttongroup title=\"\"><button index=\"0\" text=\"OK\"/></buttongroup></popup>";

	private ReceiverStandIn mReceiver;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		mReceiver = Host.startReceiver("stubs/device.xml");
		assertTrue(Host.connect(mReceiver));
		Robolectric.buildActivity(MenuMachineNameActivity.class).setup();
	}

	@After
	public void tearDown() throws Exception {
		mReceiver.close();
	}

	private Dialog receive(final String message) throws Exception {
		final Dialog before = ShadowDialog.getLatestDialog();
		mReceiver.send(message);
		// The marker is an NRI whose model is the message's hash. Once the machine name equals
		// that hash, the message sent before it has been handled too.
		mReceiver.send("NRI<device><model>" + message.hashCode() + "</model></device>");
		Host.runUntil(() -> com.obmelio.obmelioRemote.common.AppUtility.getApp().getMachine().getName()
				.equals(String.valueOf(message.hashCode())), 5000);
		Dialog latest = ShadowDialog.getLatestDialog();
		// Returns null when no new dialog appeared, which is how the bad-XML cases check that
		// nothing was shown.
		return latest != before ? latest : null;
	}

	@Test
	public void popupRepliesWithItsValuesAndCloses() throws Exception {
		// UI type 3, list item A, flag 0, then the XML.
		Dialog popup = receive("POP3A0" + SIGN_IN);
		assertTrue(popup.isShowing());
		View root = popup.getWindow().getDecorView();
		List<EditText> boxes = Host.find(root, EditText.class);
		boxes.get(0).setText("me");
		boxes.get(1).setText("secret");
		// The password box gets the text class with the password variation.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, boxes.get(1).getInputType());
		assertTrue(Host.clickText(root, "Office"));
		assertTrue(Host.clickText(root, "OK"));
		// The expected start of the reply: "!1" and the same POP3A0 header, an XML declaration,
		// then the popup with its title and the defaults align left, type custom and time 0.
		String reply = "!1POP3A0<?xml version='1.0' encoding='UTF-8' ?><popup align=\"left\" type=\"custom\" time=\"0\">"
				.replace("<popup", "<popup title=\"Sign in\"");
		assertTrue(Host.runUntil(() -> mReceiver.received().stream().anyMatch(m -> m.startsWith("!1POP")), 5000));
		String sent = mReceiver.received().stream().filter(m -> m.startsWith("!1POP")).findFirst().get();
		assertTrue(sent, sent.startsWith(reply));
		// The reply carries values rather than the original text: boxes send value, list rows
		// their selected state, and the pressed button selected true.
		assertTrue(sent, sent.contains("<textboxgroup><textbox index=\"0\" value=\"me\" /><textbox index=\"1\" value=\"secret\" /></textboxgroup>"));
		assertTrue(sent, sent.contains("<listbox index=\"0\" selected=\"false\" /><listbox index=\"1\" selected=\"true\" />"));
		assertTrue(sent, sent.contains("<button text=\"OK\" align=\"center\" index=\"0\" selected=\"true\" order=\"\" />"));
		// A POP popup closes once its reply is sent.
		assertFalse(popup.isShowing());
	}

	@Test
	public void ncpPopupIsDisabledAndBadXmlShowsNothing() throws Exception {
		Dialog popup = receive("NCP3A0<popup title=\"Now\"><buttongroup title=\"Go\"><button text=\"Play\"/></buttongroup></popup>");
		View root = popup.getWindow().getDecorView();
		assertTrue(Host.clickText(root, "Play"));
		assertTrue(Host.received(mReceiver, "!1NCP3A0<?xml version='1.0' encoding='UTF-8' ?><popup title=\"Now\" align=\"left\" type=\"custom\" time=\"0\">"
				+ "<buttongroup title=\"Go\" align=\"left\" total=\"\"><button text=\"Play\" align=\"center\" index=\"0\" selected=\"true\" order=\"\" />"
				+ "</buttongroup></popup>", 1));
		// An NCP popup stays open after replying, and every TextView inside its first ScrollView
		// is disabled.
		assertTrue(popup.isShowing());
		View content = Host.find(root, ScrollView.class).get(0);
		assertFalse(Host.find(content, TextView.class).stream().anyMatch(View::isEnabled));
		// An unknown element, a mismatched tag and a message with no '<' each show no dialog.
		assertNull(receive("POP3A0<popup><marquee/></popup>"));
		assertNull(receive("POP3A0<popup></label>"));
		assertNull(receive("POP3A0 no popup"));
	}

	@Test
	public void labelLinksBecomeClickable() {
		DeviceDescriptionFromPOP popup = new DeviceDescriptionFromPOP(480, 800, "POP", "3", "A", SIGN_IN,
				Robolectric.buildActivity(MenuMachineNameActivity.class).setup().get(), null);
		// The second TextView of the view holds the label's line.
		TextView line = Host.find(popup.getPopupView(), TextView.class).get(1);
		assertEquals("Read the terms first", line.getText().toString());
		URLSpan[] links = ((Spanned) line.getText()).getSpans(0, line.length(), URLSpan.class);
		assertEquals(1, links.length);
		assertEquals("http://terms.invalid/", links[0].getURL());
		// The anchor markup is removed while its text keeps the span: "Read " is 5 chars, so the
		// link starts at 5.
		assertEquals(5, ((Spanned) line.getText()).getSpanStart(links[0]));
		assertEquals("Sign in", popup.getPopupTitle());

		// An anchor at the start of the line, one with a target attribute and one with a
		// single-quoted attribute all become links with their href intact.
		String linked = "<popup><label><line text=\"&lt;a href=&quot;http://a.invalid/&quot;&gt;First&lt;/a&gt; link\"/>"
				+ "<line text=\"Go &lt;a href=&quot;http://b.invalid/&quot; target=&quot;_blank&quot;&gt;there&lt;/a&gt;\"/>"
				+ "<line text=\"See &lt;a href=&quot;http://c.invalid/&quot; class='x'&gt;this&lt;/a&gt;\"/></label></popup>";
		View root = new DeviceDescriptionFromPOP(480, 800, "POP", "3", "A", linked,
				Robolectric.buildActivity(MenuMachineNameActivity.class).setup().get(), null).getPopupView();
		List<String> shown = new ArrayList<String>();
		for (TextView label : Host.find(root, TextView.class)) {
			for (URLSpan link : ((Spanned) label.getText()).getSpans(0, label.length(), URLSpan.class)) {
				shown.add(label.getText() + " " + link.getURL());
			}
		}
		assertEquals(Arrays.asList("First link http://a.invalid/", "Go there http://b.invalid/", "See this http://c.invalid/"), shown);
	}

	@Test
	public void singleAndMultiSelection() {
		String lists = "<popup><listboxgroup type=\"multi\"><listbox text=\"A\"/><listbox text=\"B\"/></listboxgroup>"
				+ "<listboxgroup><listbox text=\"C\"/><listbox text=\"D\"/></listboxgroup></popup>";
		View root = new DeviceDescriptionFromPOP(480, 800, "POP", "3", "A", lists,
				Robolectric.buildActivity(MenuMachineNameActivity.class).setup().get(), null).getPopupView();
		List<CheckBox> checks = Host.find(root, CheckBox.class);
		// Taps A and B in the multi group, then C, D and D in the single group. Multi keeps both
		// checked; single moves from C to D, and a repeat tap on D leaves it checked.
		for (String row : new String[] { "A", "B", "C", "D", "D" }) {
			Host.clickText(root, row);
		}
		assertTrue(checks.get(0).isChecked() && checks.get(1).isChecked());
		assertFalse(checks.get(2).isChecked());
		assertTrue("a second tap keeps a single selection", checks.get(3).isChecked());
	}

	@Test
	public void parserDefaultsAndFailures() {
		// Missing or unknown values fall back: a non-numeric time to 0, an unknown textbox type to
		// PLAIN, and a missing align to LEFT for the popup and CENTER for buttons and list rows. A
		// missing group type becomes single selection.
		NcpPopup popup = NcpParser.parseXml("<popup time=\"soon\"><buttongroup><button/></buttongroup>"
				+ "<textboxgroup><textbox type=\"secret\"/></textboxgroup><listboxgroup><listbox/></listboxgroup></popup>");
		assertNull(popup.title());
		assertEquals(Gravity.LEFT, popup.align());
		assertEquals(NcpPopup.POPUP_CUSTOM, popup.type());
		assertEquals(0, popup.time());
		assertEquals(Gravity.CENTER, ((NcpButton) popup.children().get(0).children().get(0)).align());
		assertEquals(NcpTextBox.PLAIN, ((NcpTextBox) popup.children().get(1).children().get(0)).type());
		NcpListBoxGroup group = (NcpListBoxGroup) popup.children().get(2);
		assertEquals(NcpListBoxGroup.SINGLE_SELECTION, group.type());
		assertEquals(Gravity.CENTER, ((NcpListBox) group.children().get(0)).align());
		// Element and value names match regardless of case.
		assertEquals(NcpPopup.POPUP_THROUGH, NcpParser.parseXml("<POPUP type=\"Through\" align=\"RIGHT\"/>").type());
		// A root other than popup, an unknown element and malformed XML each yield null.
		assertNull(NcpParser.parseXml("<label/>"));
		assertNull(NcpParser.parseXml("<popup><label><blink/></label></popup>"));
		assertNull(NcpParser.parseXml("<popup></label>"));
	}

	@Test
	public void yearRangeDrumClamps() {
		NcpYearRangeDrum drum = new NcpYearRangeDrum("", 0, 2000, 1990, 0, 1980, 1970);
		// A zero step is raised to 1, and 1970 is pulled up to 1980, so begin and end are equal.
		assertEquals(0, drum.rangeMin());
		assertEquals(1, drum.rangeStep());
		assertEquals(1980, drum.begin());
		assertEquals(1980, drum.end());
		drum = new NcpYearRangeDrum("", 0, 1900, 10000, 5, 1900, 2000);
		// 10000 is clamped to 9999.
		assertEquals(9999, drum.rangeMax());
		// Setting one bound past the other drags it along: 2013 becomes 2010 and end rises from
		// 2000 to match, then 1800 clamps to 1900 and begin drops to it. Both calls return true;
		// setEnd(1950), which leaves begin alone, returns false.
		assertTrue(drum.setBegin(2013));
		assertEquals(2010, drum.begin());
		assertEquals(2010, drum.end());
		assertTrue(drum.setEnd(1800));
		assertEquals(1900, drum.end());
		assertEquals(1900, drum.begin());
		assertFalse(drum.setEnd(1950));
	}

	@Test
	public void replyXmlShape() throws Exception {
		NcpPopup popup = NcpParser.parseXml("<popup uri=\"u1\" title=\"T\" type=\"overlay\" time=\"5\">"
				+ "<label title=\"L\" align=\"center\" total=\"1\"><line text=\"a · b\" order=\"1\"/></label>"
				+ "<drumgroup><timer_drum index=\"2\" hour=\"25\" minute=\"-3\"/><yearrange_drum begin=\"1990\" end=\"2000\"/></drumgroup></popup>");
		// " · " in line text becomes CRLF when parsed, while the reply writes the original text
		// back, with the serializer escaping · as &#183;.
		assertEquals("a\r\nb", ((NcpLine) popup.children().get(0).children().get(0)).text());
		StringWriter out = new StringWriter();
		XmlSerializer xs = Xml.newSerializer();
		xs.setOutput(out);
		popup.appendReply(xs);
		xs.flush();
		// Timer values are clamped (hour 25 to 23, minute -3 to 0), a missing index is written as
		// 0, and the popup's align is filled in; attributes come out in a fixed order.
		assertEquals("<popup uri=\"u1\" title=\"T\" align=\"left\" type=\"overlay\" time=\"5\">"
				+ "<label title=\"L\" align=\"center\" total=\"1\"><line text=\"a &#183; b\" align=\"left\" order=\"1\" /></label>"
				+ "<drumgroup><timer_drum index=\"2\" hour=\"23\" minute=\"0\" />"
				+ "<yearrange_drum index=\"0\" begin=\"1990\" end=\"2000\" /></drumgroup></popup>", out.toString());
	}
}
