package com.torvitra.games.bubbles;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.torvitra.games.lib.notyx.server.RecordsServer;
import com.jalvotra.mypubli.jdk.PubliView;
import com.jalvotra.mypubli.server.AdServer;
import com.torvitra.games.lib.FadeLogoTorvitra;
import com.torvitra.games.lib.notyx.NotyxApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: runs the app in its host, Robolectric. It does the host's part only (media info for
 * MediaPlayer, the package's signature, the ad and records server stand-ins on loopback), shows the
 * launcher logo, lets the fade end, follows to MainActivity, then prints the page shown and writes a
 * PNG of the screen to target/screen.png.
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
		// 3600000 is the duration in ms, the hour; the 0 is the preparation delay, so prepare
		// completes at once.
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
		// Set after the new server starts, so NotyxApi is never left pointing at the stopped one.
		System.setProperty(NotyxApi.RECORDS_URL_PROPERTY, records.getUrl(RecordsServer.APIS));
		return records;
	}

	/**
	 * The host's part: the installed package carries a signing certificate, as a device gives every
	 * installed app (a self-signed release certificate, CN=Torvitra Games).
	 */
	static void hostSignature() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature(Base64.getDecoder().decode(
				"MIIBZjCCAQygAwIBAgIJAPJr54HwDZ8NMAoGCCqGSM49BAMCMCYxCzAJBgNVBAYTAkVTMRcwFQYDVQQDEw5Ub3J2aXRyYSBHYW1lczAgFw0yNjEyMTIwODE5MjNaGA8yMTI2MTExODA4MTkyM1owJjELMAkGA1UEBhMCRVMxFzAVBgNVBAMTDlRvcnZpdHJhIEdhbWVzMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE7HNwfqIU0xWk/ITep0jM3icnx6uFnsUD02VS8r6QoQBGOrw5g2x/6fWH6QUm3xNIgr1qf96luS2lV3luEhIYlqMhMB8wHQYDVR0OBBYEFME6ww6ebUtpZ7p8L5Ug/z0kHPcWMAoGCCqGSM49BAMCA0gAMEUCIGkc3jtT50Gf90HzxlI9ayRq9d25gMAvPFEen6M5CGfgAiEAovuZQVcTK3IJ6+j0y0E6Yi0C9pGn1S6jlc3VV2duQgs=")) };
	}

	/**
	 * The ad server stand-in that launches use, holding the app's own entry and one banner; a test
	 * may put another in its place.
	 */
	static AdServer adServer;

	/**
	 * The host's part: the ad server stand-in on loopback, and the system property that points the
	 * ads library's server list at it.
	 */
	static void hostAdServer() {
		// Built once and kept for the rest of the run; a test that sets adServer beforehand keeps
		// its own.
		if (adServer == null) {
			try {
				adServer = new AdServer();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			adServer.putApp("com.torvitra.games.bubbles", "MYPUBLI::MYPUBLI:", "popup=MYPUBLI\npopupCounter=5\npopupTime=240", 1, null);
			adServer.putBanner("1", "package:com.torvitra.games.puzzles", 0xFF3F51B5);
		}
		// Set on every launch, so the property follows whichever server adServer holds now.
		System.setProperty("mypubli.servers", adServer.getUrl());
	}

	/**
	 * Lets the app's threads (the ads library's remote config and banner) answer: runs what they
	 * post on the main looper until done, for at most 5 s.
	 */
	static void await(BooleanSupplier done) {
		// 100 tries of 50 ms make the 5 s cap; if done never turns true, the loop just ends
		// without failing and the caller goes on.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The main activity of the last launch. */
	private static MainActivity last;

	/**
	 * Ends the last launch's own ad banner (its PubliView and the timer that fetches it), as leaving
	 * the app does (BaseActivity.onDestroy), so that it posts nothing into later tests.
	 */
	static void endBanner() {
		for (int id : new int[] { R.id.publicitatSurfaceTop, R.id.publicitatSurfaceBottom }) {
			// last is null before the first launch, and a surface may hold no view or a view that
			// is not a PubliView.
			ViewGroup surface = last == null ? null : last.findViewById(id);
			if (surface != null && surface.getChildAt(0) instanceof PubliView) {
				((PubliView) surface.getChildAt(0)).free();
			}
		}
	}

	/**
	 * Builds the launcher, lets the fade end and follows its intent to the main activity, then lets
	 * the ads library take its remote config (one of the banner surfaces is then hidden).
	 */
	static MainActivity launch() {
		recordsServer();
		hostMedia();
		hostSignature();
		hostAdServer();
		// Must run before last is replaced below, or the earlier launch's banner would go on
		// posting.
		endBanner();
		ActivityController<FadeLogoTorvitra> logo = Robolectric.buildActivity(FadeLogoTorvitra.class).setup();
		// The paused main looper only moves when told; this runs 10 s of its clock's delayed posts
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Robolectric starts no activity by itself, so the intent the logo started is turned into
		// MainActivity here.
		Intent next = shadowOf(logo.get()).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		last = main;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After 5 s without a hidden surface, the launch returns anyway.
		await(() -> main.findViewById(R.id.publicitatSurfaceTop).getVisibility() == View.GONE || main.findViewById(R.id.publicitatSurfaceBottom).getVisibility() == View.GONE);
		return main;
	}

	@Test
	public void start() throws Exception {
		MainActivity main = launch();
		ViewGroup banner = main.findViewById(R.id.publicitatSurfaceBottom);
		await(() -> banner.getChildCount() > 0 && banner.getChildAt(0).getBackground() != null);
		System.out.println("Page shown: " + main.getCurrentPage().getClass().getSimpleName());
		View screen = main.getWindow().getDecorView();
		// At mdpi one dp is one pixel, so the screen is 360 × 640 px.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png.getAbsolutePath());
	}
}
