/*
 * Robolectric tests of the QBXActivityMain setup wizard. They drive it by clicking its buttons and
 * check the step number in App's shared mUi. Each test builds the activity fresh after Host.setUp,
 * and each click is followed by settle so posted work runs. Steps 0 and 1 are the start; 10–12
 * follow IBtnWlanConnection, 20–23 follow IBtnWifiConnection then IBtnStandedConnection, and 30–31
 * follow IBtnWPSConnection. Wi-Fi state comes from Robolectric's shadow WifiManager: the tests set
 * the phone's current network, saved configurations and scan results, and the wizard reads them.
 */
package com.obmelio.obmelioRemote.QBXActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.Host;
import com.obmelio.obmelioRemote.QBXModel.UiContext;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WizardTest {
	private ActivityController<QBXActivityMain> mController;
	private QBXActivityMain mWizard;
	private WifiManager mWifi;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		mWifi = (WifiManager) AppUtility.getApp().getSystemService(Context.WIFI_SERVICE);
		mController = Robolectric.buildActivity(QBXActivityMain.class).setup();
		mWizard = mController.get();
		// Lets the first step's posted work run before any test looks at the screen.
		settle();
	}

	private static void settle() {
		// Runs everything posted to the main looper within one simulated second; longer waits go
		// through Host.runUntil.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void click(final int id) {
		mWizard.findViewById(id).performClick();
		settle();
	}

	private int step() {
		// Reads the step from App rather than the activity, so the value survives recreate, as
		// prevStepsBackToTheChooserOfTheBranch checks.
		return AppUtility.getApp().mUi.getmCurrStep();
	}

	private boolean shows(final int id) {
		View v = mWizard.findViewById(id);
		// isShown also needs every ancestor to be visible, so a view on a hidden step page reads
		// false.
		return v != null && v.isShown();
	}

	private void joinPhoneTo(final String ssid, final String ip) throws Exception {
		// newInstance gives a WifiInfo the test can fill in; the wizard then sees it through
		// getConnectionInfo.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setInetAddress(InetAddress.getByName(ip));
		shadowOf(mWifi).setConnectionInfo(info);
	}

	private static ScanResult network(final String ssid, final String capabilities) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		// All results share one BSSID; only SSID and capabilities matter here. "[ESS]" alone marks
		// an open network, and a WPA2 entry marks a secured one.
		result.BSSID = "00:11:22:33:44:55";
		result.capabilities = capabilities;
		return result;
	}

	private int save(final String ssid) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiManager keeps SSIDs in double quotes, so "Home" is stored as "\"Home\""; addNetwork
		// returns the new network id.
		config.SSID = "\"" + ssid + "\"";
		return mWifi.addNetwork(config);
	}

	private void toDeviceList(final List<ScanResult> found) throws Exception {
		// Scan results are set before the clicks so the list step finds them. The path to step 21
		// is Next from the tip, Wi-Fi, standard connection, then Next.
		shadowOf(mWifi).setScanResults(found);
		click(R.id.IBtnNext);
		click(R.id.IBtnWifiConnection);
		click(R.id.IBtnStandedConnection);
		click(R.id.IBtnNext);
		assertEquals(21, step());
	}

	@Test
	public void startsOnTipAndNavigates() {
		assertEquals(0, step());
		assertNotNull(mWizard.findViewById(R.id.LLayoutMain));
		assertTrue(mWizard.getNextBtn().isShown());
		assertFalse(mWizard.getPrevBtn().isShown());
		click(R.id.IBtnNext);
		assertEquals(1, step());
		assertTrue(shows(R.id.IBtnWlanConnection));
		assertFalse(mWizard.getNextBtn().isShown());
		click(R.id.IBtnPrev);
		assertEquals(0, step());
		assertFalse(shows(R.id.IBtnWlanConnection));
		// Back on step 0 finishes the activity instead of stepping back.
		mWizard.onBackPressed();
		assertTrue(mWizard.isFinishing());
	}

	@Test
	public void prevStepsBackToTheChooserOfTheBranch() {
		click(R.id.IBtnNext);
		click(R.id.IBtnWlanConnection);
		assertEquals(10, step());
		// recreate simulates a configuration change; the new activity comes from the controller,
		// and the looper must settle before its views are read.
		mWizard = mController.recreate().get();
		settle();
		assertEquals("a rotation keeps the step", 10, step());
		assertTrue(shows(R.id.IvLedFlickWhite));
		// Prev from a branch's first step returns to the step that chose the branch: 10 goes to 1
		// and 30 to 2, not to the numerically previous step.
		click(R.id.IBtnPrev);
		assertEquals(1, step());
		assertTrue(shows(R.id.IBtnWlanConnection));
		click(R.id.IBtnWifiConnection);
		click(R.id.IBtnWPSConnection);
		assertEquals(30, step());
		click(R.id.IBtnPrev);
		assertEquals(2, step());
		assertTrue(shows(R.id.IBtnWPSConnection));
		click(R.id.IBtnStandedConnection);
		// Next then Prev from 20 lands on 20 again, so inside a branch Prev goes back one step.
		click(R.id.IBtnNext);
		click(R.id.IBtnPrev);
		assertEquals(20, step());
		click(R.id.IBtnPrev);
		assertEquals(2, step());
	}

	@Test
	public void wiredBranchBlinksAndSucceeds() throws Exception {
		click(R.id.IBtnNext);
		click(R.id.IBtnWlanConnection);
		final View white = mWizard.findViewById(R.id.IvLedFlickWhite);
		final View black = mWizard.findViewById(R.id.IvLedFlickBlack);
		assertTrue(white.getVisibility() == View.VISIBLE && black.getVisibility() == View.GONE);
		// Within 3 s the white LED image is swapped for the black one, the blink this step plays.
		assertTrue(Host.runUntil(() -> white.getVisibility() == View.GONE, 3000));
		assertEquals(View.VISIBLE, black.getVisibility());
		click(R.id.IBtnNext);
		assertEquals(11, step());
		click(R.id.IBtnPrev);
		// The view is looked up again because going back re-enters step 10, whose blink should
		// start over.
		final View back = mWizard.findViewById(R.id.IvLedFlickWhite);
		assertTrue("blinks again after Prev", Host.runUntil(() -> back.getVisibility() == View.GONE, 3000));
		// White must go off and come back on, so the blink keeps cycling rather than running once.
		assertTrue(Host.runUntil(() -> back.getVisibility() == View.VISIBLE, 3000));
		click(R.id.IBtnNext);
		click(R.id.IBtnNext);
		assertEquals(12, step());
		// 12 ends this branch, so Next is hidden.
		assertFalse(mWizard.getNextBtn().isShown());
	}

	@Test
	public void wifiBranchJoinsTheDeviceAndOpensItsPage() throws Exception {
		joinPhoneTo("Home", "192.168.5.23");
		save("Home");
		toDeviceList(new ArrayList<ScanResult>());
		// The phone is on "Home" and that network is saved, so on reaching the list the wizard
		// stores its configuration in App.wifiRecord. tappedNetworkJoinRules shows wifiRecord
		// stays null when the current network has no saved entry.
		assertEquals("\"Home\"", AppUtility.getApp().wifiRecord.SSID);
		final ListView list = (ListView) mWizard.findViewById(R.id.LvSoftApLs);
		assertTrue(Host.runUntil(() -> list.getAdapter() != null, 3000));
		// With no scan results the list still holds one row, and the refresh button stays hidden.
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(shows(R.id.BtnRefresh));

		List<ScanResult> found = new ArrayList<ScanResult>();
		found.add(network("QBX-Setup", "[ESS]"));
		found.add(network("Neighbour", "[WPA2-PSK-CCMP][ESS]"));
		shadowOf(mWifi).setScanResults(found);
		// New scan results are picked up without any click, and the refresh button appears once
		// networks are listed.
		assertTrue(Host.runUntil(() -> shows(R.id.BtnRefresh), 3000));
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The row view is a plain TextView holding the SSID.
		assertEquals("QBX-Setup", ((TextView) row).getText().toString());

		// Tapping the open network enables a configuration with its quoted SSID and keeps the bare
		// name in App.mSSID; Next stays hidden until the phone has joined.
		list.performItemClick(row, 0, 0);
		assertEquals("QBX-Setup", AppUtility.getApp().mSSID);
		int joined = shadowOf(mWifi).getLastEnabledNetwork().first;
		assertEquals("\"QBX-Setup\"", shadowOf(mWifi).getWifiConfiguration(joined).SSID);
		assertFalse(mWizard.getNextBtn().isShown());

		joinPhoneTo("QBX-Setup", "192.168.10.23");
		assertTrue(Host.runUntil(() -> mWizard.getNextBtn().isShown(), 3000));
		click(R.id.IBtnNext);
		assertEquals(22, step());
		WebView page = (WebView) mWizard.findViewById(R.id.WvQBXWifiSetup);
		assertEquals("http://192.168.10.1", shadowOf(page).getLastLoadedUrl());
		click(R.id.IBtnNext);
		assertEquals(23, step());
		assertFalse(mWizard.getNextBtn().isShown());
	}

	@Test
	public void tappedNetworkJoinRules() throws Exception {
		joinPhoneTo("Home", "192.168.5.23");
		int saved = save("Saved");
		List<ScanResult> found = new ArrayList<ScanResult>();
		found.add(network("Locked", "[WPA2-PSK-CCMP][ESS]"));
		found.add(network("Saved", "[WPA2-PSK-CCMP][ESS]"));
		toDeviceList(found);
		assertNull(AppUtility.getApp().wifiRecord);
		final ListView list = (ListView) mWizard.findViewById(R.id.LvSoftApLs);
		assertTrue(Host.runUntil(() -> list.getAdapter() != null, 3000));

		// Row 0 is the secured "Locked" network with no saved entry: nothing is enabled and no
		// configuration is added, so only "Saved" stays configured.
		list.performItemClick(null, 0, 0);
		assertNull("a secured network that is not saved is left alone", shadowOf(mWifi).getLastEnabledNetwork());
		assertEquals(1, mWifi.getConfiguredNetworks().size());
		// Row 1 is saved: its existing id is enabled, and the pair's second value, the
		// disableOthers flag, is true.
		list.performItemClick(null, 1, 1);
		assertEquals(saved, (int) shadowOf(mWifi).getLastEnabledNetwork().first);
		assertTrue(shadowOf(mWifi).getLastEnabledNetwork().second);
	}

	@Test
	public void wpsBranchSucceeds() {
		click(R.id.IBtnNext);
		click(R.id.IBtnWifiConnection);
		click(R.id.IBtnWPSConnection);
		assertEquals(30, step());
		final View blue = mWizard.findViewById(R.id.IvLedFlickBule);
		// The WPS step shows the blue LED image steadily and hides the black one.
		assertEquals(View.VISIBLE, blue.getVisibility());
		assertEquals(View.GONE, mWizard.findViewById(R.id.IvLedFlickBlack).getVisibility());
		click(R.id.IBtnNext);
		assertEquals(31, step());
		assertFalse(mWizard.getNextBtn().isShown());
	}

	@Test
	public void stepFlagsAndAddressRules() {
		UiContext ui = new UiContext();
		// Next shows on every step except the branch choosers 1 and 2, step 21, which waits for
		// the join, and the last steps 12, 23 and 31; Prev shows everywhere except step 0.
		int[] withNext = { 0, 10, 11, 20, 22, 30 };
		int[] withoutNext = { 1, 2, 12, 21, 23, 31 };
		for (int s : withNext) {
			ui.setmCurrStep(s);
			assertTrue("Next on " + s, ui.ismNextVisible());
			assertEquals("Prev on " + s, s != 0, ui.ismPrevVisible());
		}
		for (int s : withoutNext) {
			ui.setmCurrStep(s);
			assertFalse("Next on " + s, ui.ismNextVisible());
			assertTrue("Prev on " + s, ui.ismPrevVisible());
		}
		App app = AppUtility.getApp();
		// intToIp reads the lowest byte first. 0x1705A8C0 is the bytes C0 A8 05 17, giving
		// 192.168.5.23. 0xFF00000A is a negative int, and its top byte still prints as 255.
		assertEquals("192.168.5.23", app.intToIp(0x1705A8C0));
		assertEquals("10.0.0.255", app.intToIp(0xFF00000A));
	}
}
