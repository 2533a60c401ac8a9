package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.Host;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import stubs.ReceiverStandIn;

@RunWith(RobolectricTestRunner.class)
public class RemoteTest {
	private ReceiverStandIn mReceiver;
	private MusicGroupActivity mGroup;
	private App mApp;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		mApp = AppUtility.getApp();
		mReceiver = Host.startReceiver("stubs/device.xml");
		mGroup = Robolectric.buildActivity(MusicGroupActivity.class).setup().get();
		assertTrue(Host.runUntil(() -> mApp.getControlInfo().hasMenu(), 5000));
	}

	@After
	public void tearDown() throws Exception {
		mReceiver.close();
	}

	private Activity screen(final Class<? extends Activity> type) {
		// Children are looked up under the string form of their ComponentName; a screen never
		// started gives null.
		return mGroup.getLocalActivityManager().getActivity(new ComponentName(mGroup, type).toString());
	}

	/** The screen of that type is the one the group shows. */
	private boolean shows(final Class<? extends Activity> type) {
		ViewGroup content = (ViewGroup) mGroup.findViewById(android.R.id.content);
		// The shown screen is the first child of the group's content view, compared by identity
		// with the screen's decor view.
		return screen(type) != null && content.getChildAt(0) == screen(type).getWindow().getDecorView();
	}

	private View button(final int id) {
		return screen(ControlActivity.class).findViewById(id);
	}

	private Activity open(final Class<? extends Activity> type) {
		// Starting through the group must show the new screen at once, with no waiting.
		mGroup.startActivity(new Intent(mGroup, type));
		assertTrue(shows(type));
		return screen(type);
	}

	@Test
	public void backOnTheMainPageAsksToQuit() {
		assertTrue(shows(ControlActivity.class));
		// On the main control page Back asks whether to quit; Cancel closes the dialog and leaves
		// the group running.
		mGroup.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(mGroup.getString(R.string.ui_dlg_title_is_finish), shadowOf(dialog).getTitle().toString());
		assertTrue(Host.clickText(dialog.getWindow().getDecorView(), mGroup.getString(R.string.ui_button_cancel)));
		assertFalse(dialog.isShowing());
		assertFalse(mGroup.isFinishing());

		mGroup.onBackPressed();
		dialog = ShadowDialog.getLatestDialog();
		// OK finishes the group, kills the app's own process and unregisters the app's Wi-Fi
		// receiver.
		assertTrue(Host.clickText(dialog.getWindow().getDecorView(), mGroup.getString(R.string.ui_button_ok)));
		assertTrue(mGroup.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		for (ShadowApplication.Wrapper wrapper : shadowOf(mApp).getRegisteredReceivers()) {
			assertFalse(wrapper.getBroadcastReceiver() == mApp.mWifiReceiver);
		}
	}

	@Test
	public void backOffTheMainPageTurnsTowardIt() {
		// Off the main page, Back only turns back to page 0 and raises no quit dialog.
		mApp.setCtrlScrPage(1, 0);
		mGroup.back();
		assertEquals(0, mApp.getCtrlScrPage());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void screensStackAndBackReturns() {
		Activity control = screen(ControlActivity.class);
		Activity name = open(MenuMachineNameActivity.class);
		// back() on a screen that is not on top returns false and keeps the stack. On the top
		// screen it returns true and shows the one below. moveToTop returns to the control screen
		// from two screens deep.
		assertFalse(mGroup.back(control));
		assertTrue(shows(MenuMachineNameActivity.class));
		assertTrue(mGroup.back(name));
		assertTrue(shows(ControlActivity.class));
		open(MenuMachineNameActivity.class);
		open(MenuDeviceItemActivity.class);
		mGroup.moveToTop();
		assertTrue(shows(ControlActivity.class));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void osdBarSendsToTheReceiver() throws Exception {
		// sent[i] is the command expected from ids[i]. Each button must lie wholly inside the
		// screen width and send its command when clicked.
		String[] sent = { "!1OSDMENU", "!1OSDQUICK", "!1OSDHOME", "!1OSDEXIT" };
		int[] ids = { R.id.ButtonMenu, R.id.ButtonQuickSetup, R.id.ButtonHome, R.id.ButtonReturn };
		int width = mGroup.getResources().getDisplayMetrics().widthPixels;
		int[] at = new int[2];
		for (int i = 0; i < ids.length; i++) {
			assertEquals(View.VISIBLE, button(ids[i]).getVisibility());
			button(ids[i]).getLocationOnScreen(at);
			assertTrue(at[0] >= 0 && button(ids[i]).getWidth() > 0 && at[0] + button(ids[i]).getWidth() <= width);
			button(ids[i]).performClick();
			assertTrue(sent[i], Host.received(mReceiver, sent[i], 1));
		}
		// The description in the device file leaves Setup out.
		assertEquals(View.GONE, button(R.id.ButtonSetup).getVisibility());
	}

	/** Menu, Setup, Quick Setup, Home for a description. */
	private int[] osdBarFor(final String modelType, final String category, final String flags) throws Exception {
		// Sends a description with the given model type, category and control flags, and waits
		// until the control info reflects them. It then reads visibility in the order Menu, Setup,
		// Quick Setup, Home.
		mReceiver.send("NRI<device><modeltype>" + modelType + "</modeltype><category>" + category
				+ "</category><control " + flags + "/></device>");
		assertTrue(Host.runUntil(() -> mApp.getControlInfo().getModelType().equals(modelType)
				&& mApp.getControlInfo().getCategory().equals(category), 5000));
		int[] ids = { R.id.ButtonMenu, R.id.ButtonSetup, R.id.ButtonQuickSetup, R.id.ButtonHome };
		int[] shown = new int[ids.length];
		for (int i = 0; i < ids.length; i++) {
			shown[i] = button(ids[i]).getVisibility();
		}
		return shown;
	}

	@Test
	public void osdBarFollowsModelAndFlags() throws Exception {
		final int V = View.VISIBLE, G = View.GONE, I = View.INVISIBLE;
		// For model type xx8, an AV receiver with menu set, only Setup shows and Home keeps its
		// space as INVISIBLE. The 2015 model with the same flag shows Menu instead.
		assertArrayEquals(new int[] { G, V, G, I }, osdBarFor("xx8", "AV_RECEIVER", "menu=\"true\""));
		assertArrayEquals(new int[] { V, G, G, V }, osdBarFor("2012", "CD_RECEIVER", "home=\"true\""));
		assertArrayEquals(new int[] { G, G, V, I }, osdBarFor("2012", "AV_RECEIVER", ""));
		assertArrayEquals(new int[] { V, G, G, G }, osdBarFor("2015", "AV_RECEIVER", "menu=\"true\""));
		assertArrayEquals(new int[] { G, G, V, V }, osdBarFor("2014", "AV_RECEIVER", "home=\"true\" quick=\"true\""));
		assertArrayEquals(new int[] { G, V, G, V }, osdBarFor("2011", "AV_RECEIVER", "home=\"true\" menu=\"true\""));
	}

	@Test
	public void eiscpPacketLayout() {
		ByteBuffer packet = ISCPFactory.makeISCPPacket("1", "NRI", "QSTN", "UTF-8");
		// The packet's bytes run from position to limit, which need not start at 0 in the backing
		// array.
		byte[] bytes = Arrays.copyOfRange(packet.array(), packet.position(), packet.limit());
		// Header: ISCP, header size 16 and data size 10 as big-endian ints, version 1, then three
		// zero bytes. The 10 data bytes are !1NRIQSTN and CR.
		byte[] header = { 'I', 'S', 'C', 'P', 0, 0, 0, 16, 0, 0, 0, 10, 1, 0, 0, 0 };
		assertArrayEquals(header, Arrays.copyOf(bytes, 16));
		assertEquals("!1NRIQSTN\r", new String(bytes, 16, bytes.length - 16, StandardCharsets.UTF_8));
		// Without a unit or charset the data is 8 bytes: two for é in UTF-8 and six for !, a
		// one-character unit, NCP and CR. The data size sits at offset 8.
		ByteBuffer utf8 = ISCPFactory.makeISCPPacket("NCP", "é");
		assertEquals(16 + 8, utf8.remaining());
		assertEquals(8, utf8.getInt(8));
	}
}
