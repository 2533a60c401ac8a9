package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.Host;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.IConst;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.ReceiverStandIn;

@RunWith(RobolectricTestRunner.class)
public class DeviceMenuTest {
	private ReceiverStandIn mReceiver;
	private App mApp;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		mApp = AppUtility.getApp();
		mReceiver = Host.startReceiver("stubs/device.xml");
		assertTrue(Host.connect(mReceiver));
		ObmelioRemoteFacade.updateNetServices(null);
	}

	@After
	public void tearDown() throws Exception {
		mReceiver.close();
		Locale.setDefault(Locale.US);
	}

	/**
	 * Builds each row's view from the adapter and reads its text; every row view must be a
	 * TextView or the cast fails.
	 */
	private static List<String> rows(final ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(((TextView) adapter.getView(i, null, list)).getText().toString());
		}
		return rows;
	}

	private static <T extends Activity> T start(final Class<T> type, final Intent intent) {
		// setup() takes the activity through create, start and resume, so its views exist when
		// this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private MenuDeviceActivity menu() {
		return start(MenuDeviceActivity.class, null);
	}

	/** Taps the menu row with that text and returns the intent it started. */
	private Intent tap(final MenuDeviceActivity menu, final String row) {
		// Clicks through the list's item-click path, with the row's position as both position and
		// id. getNextStartedActivity hands back and removes the oldest intent not yet taken, or
		// null if the tap started none.
		int position = rows(menu.getListView()).indexOf(row);
		menu.getListView().performItemClick(null, position, position);
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void menuListsTheDevicesRows() {
		// With stubs/device.xml the menu shows all ten rows, in this order.
		assertEquals(Arrays.asList("Device", "Zone", "Selector", "Network Service", "USB Update", "Network Update",
				"Web Setup", "Wi-Fi Setup", "Initialize", "Other Setup"), rows(menu().getListView()));
	}

	@Test
	public void menuRowsAndClosingRules() throws Exception {
		// A reply holding only a model name and one zone cuts the menu to three rows. Waiting for
		// the new machine name makes sure the reply was handled before a menu is built.
		mReceiver.send("NRI<device><model>Mini</model><zone name=\"Main\"/></device>");
		assertTrue(Host.runUntil(() -> mApp.getMachine().getName().equals("Mini"), 5000));
		assertEquals(Arrays.asList("Device", "Selector", "Network Service"), rows(menu().getListView()));

		MenuDeviceActivity menu = menu();
		// The configuration is copied before each change, so the activity's own configuration is
		// not edited in place. An orientation change alone leaves the menu open; a font scale
		// change finishes it.
		Configuration config = new Configuration(menu.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		menu.onConfigurationChanged(config);
		assertFalse(menu.isFinishing());
		config = new Configuration(config);
		config.fontScale = 1.3f;
		menu.onConfigurationChanged(config);
		assertTrue(menu.isFinishing());
		Configuration french = new Configuration(config);
		french.setLocale(Locale.FRENCH);
		// Two configurations that differ in locale give the restart action; with no previous
		// configuration the action is none.
		assertEquals(IConst.CONF_CHANGED_ACT_RESTART, AppUtility.getConfigurationChangedAction(config, french));
		assertEquals(IConst.CONF_CHANGED_ACT_NONE, AppUtility.getConfigurationChangedAction(null, french));

		// With default preferences cleared, a newly built menu finishes at once.
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().clear().commit();
		assertTrue(menu().isFinishing());
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		MenuDeviceActivity menu = menu();
		Intent device = tap(menu, "Device");
		assertEquals(MenuMachineNameActivity.class.getName(), device.getComponent().getClassName());
		// The Device row opens the name screen, which must offer the model name from the device
		// file as clickable text.
		assertTrue(Host.clickText(start(MenuMachineNameActivity.class, device).getWindow().getDecorView(),
				"Obmelio AVR-100"));

		// Each entry is a menu row followed by the rows its item screen must list, all taken from
		// the device file.
		String[][] lists = { { "Zone", "Main", "Zone 2" }, { "Selector", "BD/DVD", "NET", "FM" },
				{ "Network Service", "Internet Radio", "Music Server", "Podcasts" } };
		for (String[] list : lists) {
			Intent item = tap(menu, list[0]);
			assertEquals(MenuDeviceItemActivity.class.getName(), item.getComponent().getClassName());
			assertEquals(Arrays.asList(list).subList(1, list.length),
					rows(start(MenuDeviceItemActivity.class, item).getListView()));
		}
		// USB Update passes type 2 and Network Update passes type 1; 0 is only the default for a
		// missing extra.
		assertEquals(2, tap(menu, "USB Update").getIntExtra("UPDATE_TYPE", 0));
		assertEquals(1, tap(menu, "Network Update").getIntExtra("UPDATE_TYPE", 0));

		// Wi-Fi Setup passes its row name as type and title, plus the receiver's loopback address.
		// It also closes the menu, so a new menu is built below.
		Intent web = tap(menu, "Wi-Fi Setup");
		assertEquals(WifiSetupActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("Wi-Fi Setup", web.getStringExtra("Type"));
		assertEquals("Wi-Fi Setup", web.getStringExtra("Title"));
		assertEquals("127.0.0.1", web.getStringExtra("IpAddress"));
		assertTrue(menu.isFinishing());

		menu = menu();
		tap(menu, "Initialize");
		// Initialize asks first and Cancel closes the dialog. Only the second, confirmed request
		// must reach the receiver as INT01.
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ask.findViewById(R.id.btn_cancel).performClick();
		assertFalse(ask.isShowing());
		tap(menu, "Initialize");
		ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Initialize the receiver to its factory settings?",
				((TextView) ask.findViewById(R.id.TextView_is_decide)).getText().toString());
		ask.findViewById(R.id.btn_ok).performClick();
		assertTrue(Host.received(mReceiver, "!1INT01", 1));
	}

	private static Intent update(final int type) {
		// Type 1 is network update and type 2 is USB, as the menu rows pass them.
		return new Intent().putExtra("UPDATE_TYPE", type);
	}

	@Test
	public void updateScreenSendsAndShowsTheTip() throws Exception {
		MenuDeviceUpdateActivity screen = start(MenuDeviceUpdateActivity.class, update(1));
		assertEquals("Network Update", ((TextView) screen.findViewById(R.id.TextView_Title_Update)).getText().toString());
		assertEquals("Firmware version:1.0.203",
				((TextView) screen.findViewById(R.id.TextView_Frmare_Version)).getText().toString());
		// Update asks for confirmation with a non-empty text. OK sends UPDNET, shows the upgrade
		// tip and hides the button as INVISIBLE, which keeps its space.
		screen.findViewById(R.id.Button_UPDATE).performClick();
		assertFalse(((TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.TextView_is_decide)).getText()
				.toString().isEmpty());
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(Host.received(mReceiver, "!1UPDNET", 1));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.TvUpgradeTip).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.Button_UPDATE).getVisibility());

		// While mIsUpgradeing stays set, a new update screen opens with the tip already showing;
		// clearing the flag lets the next screen offer Update again.
		MenuDeviceUpdateActivity usb = start(MenuDeviceUpdateActivity.class, update(2));
		assertEquals(View.VISIBLE, usb.findViewById(R.id.TvUpgradeTip).getVisibility());
		mApp.mIsUpgradeing = false;
		usb = start(MenuDeviceUpdateActivity.class, update(2));
		usb.findViewById(R.id.Button_UPDATE).performClick();
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(Host.received(mReceiver, "!1UPDUSB", 1));

		mApp.mIsUpgradeing = false;
		screen = start(MenuDeviceUpdateActivity.class, update(1));
		screen.findViewById(R.id.Button_Upd_Cancel).performClick();
		assertTrue(screen.isFinishing());
		// A missing type and type 0 must both fail to start. The check accepts
		// ObmelioRemoteRuntimeException either thrown directly or wrapped as the cause by the
		// activity lifecycle.
		for (Intent bad : new Intent[] { new Intent(), update(0) }) {
			try {
				start(MenuDeviceUpdateActivity.class, bad);
				fail();
			} catch (RuntimeException e) {
				assertTrue(e instanceof ObmelioRemoteRuntimeException || e.getCause() instanceof ObmelioRemoteRuntimeException);
			}
		}
	}

	@Test
	public void updateScreenShowsTheDisclaimer() throws Exception {
		start(MenuDeviceUpdateActivity.class, update(1));
		// POPY then POPX from the receiver must bring up a dialog titled Disclaimer, and the Back
		// key closes it.
		mReceiver.send("POPY");
		mReceiver.send("POPX");
		assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
		Dialog disclaimer = ShadowDialog.getLatestDialog();
		assertTrue(disclaimer.isShowing());
		assertEquals("Disclaimer", shadowOf(disclaimer).getTitle().toString());
		disclaimer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(disclaimer.isShowing());
	}

	private WifiSetupActivity webSetup(final String type) {
		Intent intent = new Intent().putExtra("Type", type).putExtra("Title", type).putExtra("IpAddress", "127.0.0.1");
		return start(WifiSetupActivity.class, intent);
	}

	@Test
	public void webSetupLoadsPagesAndRefreshesServices() throws Exception {
		// The URL takes lang from the default locale: Japanese gives lang=jp and German gives
		// lang=de. The page follows the type, info.cgi for Other Setup and wifi_setup.cgi for
		// Wi-Fi Setup.
		Locale.setDefault(Locale.JAPANESE);
		WifiSetupActivity screen = webSetup("Other Setup");
		WebView page = (WebView) screen.findViewById(R.id.webview);
		assertEquals("http://127.0.0.1/info.cgi?lang=jp", shadowOf(page).getLastLoadedUrl());
		TextView progress = (TextView) screen.findViewById(R.id.updateProgressTextview);
		// Progress shows as a percentage, such as 42 as 42%, and is hidden at 100; the first 100
		// opens no dialog.
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 42);
		assertEquals("42%", progress.getText().toString());
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertEquals(View.INVISIBLE, progress.getVisibility());
		assertNull(ShadowDialog.getLatestDialog());

		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		final Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		assertTrue(Host.received(mReceiver, "!1NRIQSTN", 2));
		assertTrue(Host.runUntil(() -> !wait.isShowing(), 5000));
		List<String> names = new ArrayList<String>();
		for (NetServiceEntity service : ObmelioRemoteFacade.getNetServices()) {
			names.add(service.getName());
		}
		assertEquals(Arrays.asList("Internet Radio", "Music Server", "Podcasts"), names);

		// The page's client handles links (returns true) and loads them again with the lang
		// parameter added.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1/network.cgi"));
		assertEquals("http://127.0.0.1/network.cgi?lang=jp", shadowOf(page).getLastLoadedUrl());
		// Both the on-screen Back button and the Back key return to the device menu; the button
		// also finishes this screen.
		screen.findViewById(R.id.WifiSetupBackButton).performClick();
		assertEquals(MenuDeviceActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());

		Locale.setDefault(Locale.GERMAN);
		screen = webSetup("Wi-Fi Setup");
		assertEquals("http://127.0.0.1/wifi_setup.cgi?lang=de", shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals(MenuDeviceActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Waiting until the machine reports the sent MAC address shows the reply was handled before
	 * the test reads the services.
	 */
	private void reply(final String mac, final String services) throws Exception {
		mReceiver.send("NRI<device><macaddress>" + mac + "</macaddress>" + services + "</device>");
		assertTrue(Host.runUntil(() -> mApp.getMachine().getMacAddr().equals(mac), 5000));
	}

	@Test
	public void netServiceReplyRules() throws Exception {
		webSetup("Web Setup");
		// Services are stored in reply order even when an id is not hex, so Odd comes first.
		reply("0009B0A1B2C5", "<netservice id=\"ZZ\" name=\"Odd\"/><netservice id=\"0e\" name=\"Radio\"/>");
		NetServiceEntity[] stored = ObmelioRemoteFacade.getNetServices();
		assertEquals("a service whose id is not hex is kept", 2, stored.length);
		assertEquals("Odd", stored[0].getName());
		reply("bad", "<netservice id=\"01\" name=\"Lost\"/>");
		// Compares references: a reply with an invalid MAC address, or with no services, must
		// leave the very same array stored, not a new one.
		assertTrue("a bad MAC address keeps the stored list", stored == ObmelioRemoteFacade.getNetServices());
		reply("0009B0A1B2C4", "");
		assertTrue("a reply without services keeps it too", stored == ObmelioRemoteFacade.getNetServices());
	}
}
