package com.torvitra.games.bubbles;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.example.records.RecordsServer;
import com.torvitra.games.lib.FadeLogoTorvitra;
import com.torvitra.games.lib.notyx.NotyxApi;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: runs the app in its host, Robolectric. It does the host's part only (media info for
 * MediaPlayer), shows the launcher logo, lets the fade end, follows to MainActivity, then prints
 * the page shown and writes a PNG of the screen to target/screen.png.
 * Run it with: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Start {
	/**
	 * The host's part: Robolectric's MediaPlayer plays any data source for an hour (its looping
	 * doubles the pending events at each end, so a short track floods the looper).
	 */
	static void hostMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}

	private static RecordsServer records = null;

	/**
	 * The host's part for the Notyx records: a fresh records server stand-in on loopback (the last
	 * one stops), with NotyxApi pointed at it through its system property.
	 */
	static RecordsServer recordsServer() {
		if (records != null) records.stop();
		records = new RecordsServer();
		System.setProperty(NotyxApi.RECORDS_URL_PROPERTY, records.getUrl(RecordsServer.APIS));
		return records;
	}

	/**
	 * Builds the launcher, lets the fade end and follows its intent to the main activity.
	 */
	static MainActivity launch() {
		recordsServer();
		hostMedia();
		ActivityController<FadeLogoTorvitra> logo = Robolectric.buildActivity(FadeLogoTorvitra.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Intent next = shadowOf(logo.get()).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return main;
	}

	@Test
	public void start() throws Exception {
		MainActivity main = launch();
		System.out.println("Page shown: " + main.getCurrentPage().getClass().getSimpleName());
		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png.getAbsolutePath());
	}
}
