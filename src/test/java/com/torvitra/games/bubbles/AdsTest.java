/*
 * Runs MainActivity against a local AdServer and checks what the ad library does with the app
 * entry the server returns: where the banner goes, which network fills it, when popups and
 * interstitials show, and which upgrade dialog opens. Before each test, serve registers banner "7"
 * and points the static Start.adServer at the server. After each test, stop ends the banner, stops
 * the server and clears that static field, so no later launch reaches a server stopped by an
 * earlier test. launch must run after serve because it adds the app entry to that same server.
 */
package com.torvitra.games.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.jalvotra.mypubli.jdk.AppParams;
import com.jalvotra.mypubli.jdk.InterstitialActivity;
import com.jalvotra.mypubli.jdk.PubliView;
import com.jalvotra.mypubli.server.AdServer;

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The ads library's jobs, through MainActivity, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private AdServer server;

	@Before
	public void serve() throws IOException {
		server = new AdServer();
		// Banner "7" targets the puzzles package; the click test expects exactly that package in
		// the store link and counts clicks under "7".
		server.putBanner("7", "package:com.torvitra.games.puzzles", 0xFF3F51B5);
		Start.adServer = server;
	}

	@After
	public void stop() {
		Start.endBanner();
		server.stop();
		Start.adServer = null;
	}

	private MainActivity launch(String publiNetwork, String variables, int versio, String newPackage) {
		// The network string holds colon-separated fields. The tests show the first field choosing
		// the banner network (ADMOB gives an AdView, MYPUBLI a PubliView) and the third the
		// interstitial one. variables holds newline-separated key=value pairs, and a null
		// newPackage asks for no replacement.
		server.putApp("com.torvitra.games.bubbles", publiNetwork, variables, versio, newPackage);
		return Start.launch();
	}

	private static void back(MainActivity main) {
		// Only the key down is sent; idling the main looper then runs whatever the back handler
		// posted, such as starting the interstitial.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void remoteConfigPutsTheServersBannerNetworkWhereItSays() {
		MainActivity main = launch("ADMOB:unit-7:MYPUBLI:", "position=TOP", 1, null);
		ViewGroup top = main.findViewById(R.id.publicitatSurfaceTop);
		assertEquals(View.VISIBLE, top.getVisibility());
		assertTrue(top.getChildAt(0) instanceof AdView);
		assertEquals(View.GONE, main.findViewById(R.id.publicitatSurfaceBottom).getVisibility());
	}

	@Test
	public void withNoServerUpTheResourceDefaultsApply() {
		// Start.adServer still refers to the server, but nothing answers, so the app falls back to
		// its resource settings: its own banner at the bottom.
		server.stop();
		MainActivity main = Start.launch();
		ViewGroup bottom = main.findViewById(R.id.publicitatSurfaceBottom);
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertTrue(bottom.getChildAt(0) instanceof PubliView);
		assertEquals(View.GONE, main.findViewById(R.id.publicitatSurfaceTop).getVisibility());
	}

	@Test
	public void ownBannerShowsTheServersImageAndATapOpensTheStoreAndReportsTheClick() {
		MainActivity main = launch("MYPUBLI::MYPUBLI:", "position=BOTTOM", 1, null);
		View banner = ((ViewGroup) main.findViewById(R.id.publicitatSurfaceBottom)).getChildAt(0);
		// Start.await polls until the banner has a click listener; a tap made earlier could find
		// none.
		Start.await(() -> banner.hasOnClickListeners());
		assertNotNull(banner.getBackground());
		banner.performClick();
		assertEquals("market://details?id=com.torvitra.games.puzzles", shadowOf(main).getNextStartedActivity().getDataString());
		// The click reaches the server apart from opening the store, so the count is polled rather
		// than read at once.
		Start.await(() -> server.getClicks("7") == 1);
		assertEquals(1, server.getClicks("7"));
	}

	@Test
	public void everyPopupCounterthCallShowsThePopupNetworksAd() {
		MainActivity main = launch("MYPUBLI::MYPUBLI:", "popup=MYPUBLI\npopupCounter=2", 1, null);
		// With popupCounter=2, showPopup is the first counted call and the onEndGame below is the
		// second, which shows the popup. The onEndGame after it is the third and shows none.
		main.showPopup(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(main.onEndGame(false));
		Intent popup = shadowOf(main).getNextStartedActivity();
		assertEquals(InterstitialActivity.class.getName(), popup.getComponent().getClassName());
		// Building the started InterstitialActivity from its intent exposes the WebView it loads:
		// the server's interstitial page, with the language and this package as the query.
		ViewGroup content = Robolectric.buildActivity(InterstitialActivity.class, popup).setup().get().findViewById(android.R.id.content);
		assertEquals(server.getUrl() + "/interstitial.xml?lang=en&package=com.torvitra.games.bubbles", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
		assertFalse(main.onEndGame(false));
	}

	@Test
	public void aPopupAlsoShowsOncePopupTimeSecondsHavePassed() throws InterruptedException {
		// popupCounter=100 keeps the counter from firing, so only popupTime=1 can make the second
		// onEndGame show a popup.
		MainActivity main = launch("MYPUBLI::MYPUBLI:", "popup=MYPUBLI\npopupCounter=100\npopupTime=1", 1, null);
		assertFalse(main.onEndGame(false));
		// A real sleep, not looper idling, so that wall-clock time passes the one second.
		Thread.sleep(1100);
		assertTrue(main.onEndGame(false));
	}

	@Test
	public void theRewardedVideoCallShowsNoPopupInItsPlace() {
		// popupCounter=1 would make any counted call due for a popup, so the absent started
		// activity shows the rewarded call did not show one in its place.
		MainActivity main = launch("MYPUBLI::MYPUBLI:", "rewarded=MYPUBLI\npopupCounter=1", 1, null);
		assertFalse(ReflectionHelpers.<AppParams>getField(main, "appParams").showRewardedVideo());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void backOnTheHomePageShowsTheInterstitialThenFinishes() {
		MainActivity main = launch("MYPUBLI::MYPUBLI:", "", 1, null);
		back(main);
		assertEquals(InterstitialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void anAppLovinInterstitialOnExitFinishesOnceItIsHidden() {
		MainActivity main = launch("MYPUBLI::APPLOVIN:", "", 1, null);
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void anInterstitialNetworkNotReadyFallsBackToOneThatIs() {
		// The ADMOB interstitial is not ready here. The log line under the StartAppStub tag shows
		// that another network's interstitial was shown before the app finished.
		MainActivity main = launch("MYPUBLI::ADMOB:", "", 1, null);
		back(main);
		assertTrue(main.isFinishing());
		assertTrue(ShadowLog.getLogsForTag("StartAppStub").stream().anyMatch(log -> log.msg.equals("onBackPressed: interstitial shown")));
	}

	@Test
	public void aStartAppInterstitialLoadsTheNextAdAfterEachShow() {
		AppParams appParams = ReflectionHelpers.getField(launch("MYPUBLI::STARTAPP:", "", 1, null), "appParams");
		// Idling between the shows lets the reload after the first show complete; two
		// "interstitial shown" lines mean the second call also had an ad.
		appParams.showInterstitial();
		shadowOf(Looper.getMainLooper()).idle();
		appParams.showInterstitial();
		assertEquals(2, ShadowLog.getLogsForTag("StartAppStub").stream().filter(log -> log.msg.equals("onBackPressed: interstitial shown")).count());
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void aVersioAboveTheAppsVersionCodeAsksToUpgrade() {
		// A versio of 2, above the app's version code, makes the launch ask to upgrade.
		launch("MYPUBLI::MYPUBLI:", "", 2, null);
		assertEquals("To run, you must upgrade the latest version of this application", dialogMessage());
	}

	@Test
	public void aLastVersionAboveTheAppsOffersTheUpgrade() {
		// Here versio stays at 1, so only lastVersion is above the app's version and the upgrade
		// is merely offered.
		launch("MYPUBLI::MYPUBLI:", "lastVersion=2", 1, null);
		assertEquals("Is available a new version of this application, do you want to upgrade it?", dialogMessage());
	}

	@Test
	public void aNewPackageAsksToReplaceTheApp() {
		// A newPackage different from the app's own asks to replace the app.
		launch("MYPUBLI::MYPUBLI:", "", 1, "com.torvitra.games.bubbles2");
		assertEquals("To run, this version must be replaced", dialogMessage());
	}
}
