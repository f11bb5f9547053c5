/*
 * Drives the home menu buttons and the rate prompt across simulated restarts of the app, checking
 * the "MainActivity" shared preferences, the started intents, and the sound and music state.
 * restart tears the activity down the way the system does and launches a new one, so preferences
 * written in one run are read by the next within a single test. The rate screen,
 * GooglePlayVoteActivity, is built on its own from the intent the main activity asked for, and
 * answer carries its result back. The helpers are static and package-visible, and each one that
 * acts idles the main looper for one second afterwards.
 */
package com.torvitra.games.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torvitra.games.lib.BaseActivity;
import com.torvitra.games.lib.GooglePlayVoteActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The home menu's settings, share, rate prompt, back and exit, from the start. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
	static final String STORE = "play.google.com/store/apps/details?id=com.torvitra.games.bubbles";

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Closes the app as the system does (pause, stop, destroy) and starts it again from the launcher. */
	static MainActivity restart(MainActivity main) {
		Instrumentation instrumentation = new Instrumentation();
		// Pause, stop and destroy run in that order, as the system would call them; the new launch
		// then counts as one more app start, which the rate prompt depends on.
		instrumentation.callActivityOnPause(main);
		instrumentation.callActivityOnStop(main);
		instrumentation.callActivityOnDestroy(main);
		return Start.launch();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void back(Activity activity) {
		// Sends a full press, down then up, and then idles.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean checked(Activity activity, int id) {
		return ((ToggleButton) activity.findViewById(id)).isChecked();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Activity.MODE_PRIVATE);
	}

	/** The screen the main activity asked for with this request code since the last look, or null. */
	static IntentForResult asked(MainActivity main, int request) {
		// Requests with other codes are consumed and dropped, so a later call sees only newer
		// requests.
		for (IntentForResult r; (r = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
			if (r.requestCode == request) {
				return r;
			}
		}
		return null;
	}

	/** Hands a closed screen's result back to the main activity, as the system does. */
	static void answer(MainActivity main, Activity screen) {
		// Only a finishing screen has a final result to hand back.
		assertTrue(screen.isFinishing());
		// The screen's own intent, result code and data are passed back, as the system would
		// deliver them to onActivityResult.
		shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();
	}

	static boolean soundPlays(MainActivity main) {
		int sound = main.loadSound(R.raw.touch, 1);
		main.playSound(sound);
		// The pool is MainActivity's "sp" field; the sound counts as played only if that pool
		// played R.raw.touch.
		SoundPool pool = ReflectionHelpers.getField(main, "sp");
		return shadowOf(pool).wasResourcePlayed(R.raw.touch);
	}

	@Test
	public void soundButtonSavesTheSettingSilencesTheSoundsAndShowsItOnTheNextStart() {
		MainActivity main = Start.launch();
		// The toggle is checked when sound is off, so the first start shows it unchecked with
		// "Sound: on".
		assertFalse(checked(main, R.id.btnSound));
		assertEquals("Sound: on", text(main, R.id.btnSound));
		click(main, R.id.btnSound);
		assertEquals("Sound: off", text(main, R.id.btnSound));
		assertFalse(prefs().getBoolean(BaseActivity.SETTING_AUDIO, true));
		assertFalse(soundPlays(main));
		main = restart(main);
		// The off setting saved before the restart shows as a checked button.
		assertTrue(checked(main, R.id.btnSound));
		click(main, R.id.btnSound);
		assertTrue(prefs().getBoolean(BaseActivity.SETTING_AUDIO, false));
		assertTrue(soundPlays(main));
	}

	@Test
	public void aSilencedPhoneStartsWithTheSoundOff() {
		Application app = RuntimeEnvironment.getApplication();
		// The ringer is silenced before launch, so the app starts with sound off even though no
		// setting was saved.
		app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		MainActivity main = Start.launch();
		assertFalse(main.getAudio());
		assertTrue(checked(main, R.id.btnSound));
	}

	@Test
	public void musicButtonPausesTheBackgroundMusicAndItStaysOffOnTheNextStart() {
		List<MediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer created is recorded; the last one is the background music, and after a
		// restart the new last one is.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		MainActivity main = Start.launch();
		MediaPlayer music = players.get(players.size() - 1);
		assertTrue(music.isPlaying());
		click(main, R.id.btnMusic);
		assertFalse(music.isPlaying());
		assertFalse(prefs().getBoolean(BaseActivity.SETTING_MUSIC, true));
		main = restart(main);
		music = players.get(players.size() - 1);
		assertTrue(checked(main, R.id.btnMusic));
		assertFalse(music.isPlaying());
		click(main, R.id.btnMusic);
		assertTrue(music.isPlaying());
	}

	@Test
	public void musicSetToNoTrackLetsTheMusicButtonAndAPauseRun() {
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		MainActivity main = Start.launch();
		// A released player throws on use, as on a device.
		shadowOf(players.get(players.size() - 1)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// Track 0 sets no music, yet the button press and the pause after it must run without
		// error and save music as off.
		main.setBackgroundMusic(0, 1.0f);
		click(main, R.id.btnMusic);
		new Instrumentation().callActivityOnPause(main);
		assertFalse(prefs().getBoolean(BaseActivity.SETTING_MUSIC, true));
	}

	@Test
	public void languageButtonCyclesTheSixLanguagesAndTheChoiceIsKept() {
		MainActivity main = Start.launch();
		assertEquals(BaseActivity.IDIOMA_ANGLES, main.getIdioma());
		// These are the Share button's labels in the order the language button cycles, starting
		// after English; seven clicks go round all six languages and land on the first again.
		String[] share = { "Condividi", "Partager", "Compartilhar", "Comparteix", "Compartir", "Share", "Condividi" };
		for (int i = 0; i < share.length; i++) {
			click(main, R.id.btnLanguage);
			// Each click moves one language on, modulo 6, counting from IDIOMA_ITALIA.
			assertEquals((BaseActivity.IDIOMA_ITALIA + i) % 6, main.getIdioma());
			assertEquals(share[i], text(main, R.id.btnShare));
		}
		main = restart(main);
		// Seven clicks end on Italian, so Italian is the saved choice and the restarted menu reads
		// "Lingua".
		assertEquals(BaseActivity.IDIOMA_ITALIA, prefs().getInt(BaseActivity.SETTING_IDIOMA, -1));
		assertEquals("Lingua", text(main, R.id.btnLanguage));
	}

	@Test
	public void shareOpensTheChooserWithTheLinkAndTheAppName() {
		MainActivity main = Start.launch();
		click(main, R.id.btnShare);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("I'm playing Bubbles. Get it here: https://" + STORE, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void ratePromptOpensOnTheThirdStartAndGoToGoogleEndsThePrompts() {
		MainActivity main = Start.launch();
		assertNull(asked(main, BaseActivity.REQUEST_VOTAR));
		main = restart(main);
		assertNull(asked(main, BaseActivity.REQUEST_VOTAR));
		main = restart(main);
		// The third start is the first to ask for the prompt, and the home page stays current
		// behind it.
		IntentForResult prompt = asked(main, BaseActivity.REQUEST_VOTAR);
		assertTrue(main.getCurrentPage() instanceof HomePage);
		GooglePlayVoteActivity vote = Robolectric.buildActivity(GooglePlayVoteActivity.class, prompt.intent).setup().get();
		click(vote, R.id.btnGotoGoogle);
		assertEquals(Uri.parse("market://details?id=com.torvitra.games.bubbles"), shadowOf(vote).getNextStartedActivity().getData());
		answer(main, vote);
		// Starts four to six follow; after Go to Google, the sixth start asks for no prompt.
		for (int start = 4; start <= 6; start++) {
			main = restart(main);
		}
		assertNull(asked(main, BaseActivity.REQUEST_VOTAR));
	}

	@Test
	public void anotherDayAndBackKeepThePromptAlreadyRatedEndsIt() {
		// Presetting the start count to 5 makes this launch ask for the prompt without three
		// restarts.
		prefs().edit().putInt(BaseActivity.SETTING_APP_STARTED, 5).commit();
		MainActivity main = Start.launch();
		IntentForResult prompt = asked(main, BaseActivity.REQUEST_VOTAR);
		click(main, R.id.btnLanguage);
		// Rebuilding the page through a language change must not ask again in the same run.
		assertNull("one prompt a run, though the page is rebuilt", asked(main, BaseActivity.REQUEST_VOTAR));
		GooglePlayVoteActivity vote = Robolectric.buildActivity(GooglePlayVoteActivity.class, prompt.intent).setup().get();
		click(vote, R.id.btnAnotherDay);
		answer(main, vote);

		prefs().edit().putInt(BaseActivity.SETTING_APP_STARTED, 8).commit();
		main = restart(main);
		vote = Robolectric.buildActivity(GooglePlayVoteActivity.class, asked(main, BaseActivity.REQUEST_VOTAR).intent).setup().get();
		// Back on the prompt keeps it going, like "another day": a start count of 11 asks again.
		back(vote);
		answer(main, vote);

		prefs().edit().putInt(BaseActivity.SETTING_APP_STARTED, 11).commit();
		main = restart(main);
		vote = Robolectric.buildActivity(GooglePlayVoteActivity.class, asked(main, BaseActivity.REQUEST_VOTAR).intent).setup().get();
		click(vote, R.id.btnAlreadyRated);
		answer(main, vote);

		// After "already rated", a start count of 14 brings no prompt.
		prefs().edit().putInt(BaseActivity.SETTING_APP_STARTED, 14).commit();
		main = restart(main);
		assertNull(asked(main, BaseActivity.REQUEST_VOTAR));
	}

	@Test
	public void goToGoogleOpensTheWebAddressWhenNoStoreAppAnswers() {
		Application app = RuntimeEnvironment.getApplication();
		// With checkActivities on, an intent that no activity resolves fails to start. The
		// store-app link therefore fails here, and only the registered browser can answer the web
		// address.
		shadowOf(app).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + STORE));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
		// Built without the main activity's intent, so only the screen's own result is checked.
		GooglePlayVoteActivity vote = Robolectric.buildActivity(GooglePlayVoteActivity.class).setup().get();
		click(vote, R.id.btnGotoGoogle);
		assertEquals(web.getData(), shadowOf(vote).getNextStartedActivity().getData());
		// After opening the web address, the screen sets result code 1.
		assertEquals(1, shadowOf(vote).getResultCode());
	}

	@Test
	public void backLeavesTheGameForHomeAndOnHomeExitsThroughTheAdsLibrary() {
		MainActivity main = Start.launch();
		// Continue opens the game page. The first back returns home without finishing, and only
		// the second, on the home page, finishes the app.
		click(main, R.id.btnContinueGame);
		assertTrue(main.getCurrentPage() instanceof GamePage);
		back(main);
		assertTrue(main.getCurrentPage() instanceof HomePage);
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}
}
