/*
 * Checks Play Games sign-in, sign-out, leaderboards, settings and score submission, plus Analytics
 * hits, all through MainActivity. Results are read from three places. The first is the
 * "MainActivity" shared preferences, which keep the account and the init flag. The second is the
 * requests for result the activity starts, matched by request code, and the third is log lines,
 * counted by the parts they contain. GoogleApiClient.failNextConnect makes the next connect fail
 * with the given ConnectionResult, so each test sets it just before the call it is meant for.
 */
package com.torvitra.games.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.torvitra.games.lib.GameServicesActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Google Play Games sign-in and Analytics, on their stand-ins, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
	/**
	 * This account is added to the AccountManager under type com.google before launch, and is
	 * expected back as the saved account.
	 */
	private static final String ACCOUNT = "player@example.com";

	private static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Activity.MODE_PRIVATE);
	}

	/** How many log lines hold all the parts. */
	private static long logged(String... parts) {
		// Counts lines that hold every part, in any order: logged("&ec=Level", "&ea=End") counts
		// only lines with both.
		return ShadowLog.getLogs().stream().filter(item -> Arrays.stream(parts).allMatch(item.msg::contains)).count();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity's next request for result, asserting its request code. */
	private static Intent nextForResult(MainActivity main, int requestCode) {
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// A request for a different screen fails here instead of being taken for the expected one.
		assertEquals(requestCode, started.requestCode);
		return started.intent;
	}

	@Test
	public void signsInOnStartWhileAllowedAndSavesTheAccount() {
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(ACCOUNT, "com.google"));
		MainActivity main = Start.launch();
		assertTrue(main.isConnected());
		assertEquals(ACCOUNT, settings().getString(GameServicesActivity.SETTING_GAME_SERVICES_ACCOUNT, null));
		assertTrue(settings().getBoolean(GameServicesActivity.SETTING_GAME_SERVICES_INIT, false));

		main.disconnectGameServices(false);
		// After disconnectGameServices(false), a new onStart does not sign back in.
		new Instrumentation().callActivityOnStart(main);
		idle();
		assertFalse(main.isConnected());
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// With no active network, an explicit connect stays disconnected.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		main.connectGameServices();
		idle();
		assertFalse(main.isConnected());
	}

	@Test
	public void failedSignInIsResolvedOrReported() {
		GoogleApiClient.failNextConnect(new ConnectionResult(4, new Intent("sign-in")));
		MainActivity main = Start.launch();
		// Code 4 comes with a resolution intent, so launch opens it for result; cancelling it
		// leaves the player signed out.
		shadowOf(main).receiveResult(nextForResult(main, GameServicesActivity.GAME_SERVICES_RESOLVE_ERROR), Activity.RESULT_CANCELED, null);
		assertFalse(main.isConnected());
		// The default here is true, so the assertion proves that false was stored rather than
		// missing.
		assertFalse(settings().getBoolean(GameServicesActivity.SETTING_GAME_SERVICES_INIT, true));

		GoogleApiClient.failNextConnect(new ConnectionResult(4, new Intent("sign-in")));
		main.connectGameServices();
		idle();
		// Accepting the resolution retries the connection, which now succeeds and sets the init
		// flag.
		shadowOf(main).receiveResult(nextForResult(main, GameServicesActivity.GAME_SERVICES_RESOLVE_ERROR), Activity.RESULT_OK, null);
		idle();
		assertTrue(main.isConnected());
		assertTrue(settings().getBoolean(GameServicesActivity.SETTING_GAME_SERVICES_INIT, false));

		main.disconnectGameServices(false);
		// Code 17 has no resolution, so an error dialog showing the code opens instead.
		GoogleApiClient.failNextConnect(new ConnectionResult(17));
		main.connectGameServices();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("17"));
		assertFalse(main.isConnected());
	}

	@Test
	public void signsOutOnRequestOnFinishingAndFromTheSettings() {
		MainActivity main = Start.launch();
		// disconnectGameServices(true) signs out, writing one signOut line and clearing the init
		// flag.
		main.disconnectGameServices(true);
		assertFalse(main.isConnected());
		assertFalse(settings().getBoolean(GameServicesActivity.SETTING_GAME_SERVICES_INIT, true));
		assertEquals(1, logged("signOut"));

		main.connectGameServices();
		idle();
		main.showGameSettings();
		// Result code 10001 from the settings screen signs the player out.
		shadowOf(main).receiveResult(nextForResult(main, GameServicesActivity.REQUEST_SETTINGS), 10001, null);
		assertFalse(main.isConnected());
		assertFalse(settings().getBoolean(GameServicesActivity.SETTING_GAME_SERVICES_INIT, true));

		main.connectGameServices();
		idle();
		// Stopping while not finishing keeps the connection; only the stop after finish
		// disconnects.
		new Instrumentation().callActivityOnStop(main);
		assertTrue(main.isConnected());
		main.finish();
		new Instrumentation().callActivityOnStop(main);
		assertFalse(main.isConnected());
		assertEquals(2, logged("signOut"));
	}

	@Test
	public void opensLeaderboardsAndSettingsAndSubmitsOnlyWhenConnected() {
		MainActivity main = Start.launch();
		main.showLeaderBoard(null);
		// A null argument asks for the leaderboard screen with no leaderboard_id extra; a name
		// adds that extra.
		assertNull(nextForResult(main, GameServicesActivity.REQUEST_LEADERBOARD).getStringExtra("leaderboard_id"));
		main.showLeaderBoard("bubbles");
		assertEquals("bubbles", nextForResult(main, GameServicesActivity.REQUEST_LEADERBOARD).getStringExtra("leaderboard_id"));
		main.showGameSettings();
		nextForResult(main, GameServicesActivity.REQUEST_SETTINGS);

		main.saveRecord("bubbles", 1234);
		main.disconnectGameServices(false);
		main.saveRecord("bubbles", 99);
		// Only the score sent while connected is submitted; the 99 sent afterwards leaves no line.
		assertEquals(1, logged("submitScore"));
		assertEquals(1, logged("submitScore bubbles = 1234"));
		// Clearing first means the null below proves that none of the three calls starts a screen
		// while disconnected.
		shadowOf(main).clearNextStartedActivities();
		main.showLeaderBoard(null);
		main.showLeaderBoard("bubbles");
		main.showGameSettings();
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	@Config(qualifiers = "w320dp-h640dp-mdpi")
	public void reportsActivityLayoutAndLevelEvents() {
		MainActivity main = Start.launch();
		String activity = MainActivity.class.getName();
		assertEquals(1, logged("activity start: " + activity));
		// The Layout Init hit carries the tracker id from resources and aip=1.
		assertEquals(1, logged("&ec=Layout", "&ea=Init", "&tid=" + main.getString(R.string.tracker_id), "&aip=1"));

		main.findViewById(R.id.btnContinueGame).performClick();
		idle();
		int level = main.gameData.getCurrentLevel();
		assertEquals(1, logged("&ec=Level", "&ea=Start", "&el=" + level));
		((GamePage) main.getCurrentPage()).onFinishLevel(level, 0);
		// Calling onFinishLevel on the page directly writes the Level End hit for the same level.
		assertEquals(1, logged("&ec=Level", "&ea=End", "&el=" + level));
		// Pausing the activity writes the activity stop line.
		new Instrumentation().callActivityOnPause(main);
		assertEquals(1, logged("activity stop: " + activity));
	}
}
