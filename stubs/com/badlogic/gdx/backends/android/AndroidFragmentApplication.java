/*
 * Stand-in for libGDX's Android backend (runs the game on the JVM under Robolectric): frames run
 * on the main looper and the GL draws nothing.
 *
 * A support-v4 Fragment that is also the gdx Application. initializeForView makes a plain View,
 * sets Gdx.app (this fragment), Gdx.graphics (sized by that view), Gdx.input (the view's touch
 * listener) and Gdx.gl / Gdx.gl20 (a GL20 that draws nothing; Gdx.gl30 stays null). The game reads
 * no files, audio or network through Gdx, so those stay null.
 *
 * While the fragment is resumed a Handler on the main looper runs a frame about every 16 ms. The
 * first frame that finds the view with a non-zero size calls create() and resize(w, h); a later
 * change of size calls resize again, and the first frame after a later resume calls resume().
 * Each frame then runs the posted runnables, hands queued touches to the input processor and calls
 * render() (always when rendering is continuous, otherwise only when requested or touched).
 * onPause stops the frames and calls pause(); onDestroy calls dispose().
 */
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.util.ArrayList;
import java.util.List;

public class AndroidFragmentApplication extends Fragment implements Application {

	/** Implemented by the hosting activity; exit() is how the game asks to leave. */
	public interface Callbacks {
		void exit();
	}

	private static final long FRAME_MILLIS = 16;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!running) return;
			runFrame();
			if (running) handler.postDelayed(this, FRAME_MILLIS);
		}
	};

	private ApplicationListener listener;
	private ViewGraphics graphics;
	private ViewInput input;
	private NoDrawGL20 gl;
	private Callbacks callbacks;

	private boolean running;
	private boolean created;
	/** Set on a resume after create(); the next frame calls listener.resume(). */
	private boolean resumePending;

	private final List<Runnable> runnables = new ArrayList<>();
	private final List<LifecycleListener> lifecycleListeners = new ArrayList<>();
	private int logLevel = LOG_INFO;
	private ApplicationLogger logger;

	/** Sets up the gdx globals for the listener and returns the view the game is shown in. */
	public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
		// Texture and Pixmap use the real native gdx2d, so the natives must be in before create().
		GdxNativesLoader.load();
		this.listener = listener;
		View view = new View(getActivity());
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		gl = new NoDrawGL20();
		graphics = new ViewGraphics(view, gl);
		input = new ViewInput();
		view.setOnTouchListener(input);
		setGlobals();
		return view;
	}

	private void setGlobals() {
		if (graphics == null) return;
		Gdx.app = this;
		Gdx.graphics = graphics;
		Gdx.input = input;
		Gdx.gl = gl;
		Gdx.gl20 = gl;
		Gdx.gl30 = null;
	}

	private void runFrame() {
		if (listener == null) return;
		boolean resized = graphics.updateSize();
		int width = graphics.getWidth(), height = graphics.getHeight();
		// Nothing runs until the view has been laid out.
		if (width == 0 || height == 0) return;
		setGlobals();
		graphics.startFrame();
		if (!created) {
			created = true;
			resumePending = false;
			listener.create();
			listener.resize(width, height);
		} else {
			if (resumePending) {
				resumePending = false;
				for (LifecycleListener l : new ArrayList<>(lifecycleListeners)) l.resume();
				listener.resume();
			}
			if (resized) listener.resize(width, height);
		}

		List<Runnable> toRun = new ArrayList<>(runnables);
		runnables.clear();
		for (Runnable r : toRun) r.run();
		if (input.processEvents()) graphics.requestRendering();
		if (!toRun.isEmpty()) graphics.requestRendering();
		if (graphics.takeRenderRequest()) listener.render();
		graphics.endFrame();
	}

	// Fragment lifecycle

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof Callbacks) callbacks = (Callbacks) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		setGlobals();
		if (created) resumePending = true;
		if (graphics != null) graphics.resetClock();
		running = true;
		handler.removeCallbacks(frame);
		handler.post(frame);
	}

	@Override
	public void onPause() {
		running = false;
		handler.removeCallbacks(frame);
		// A listener whose resume() has not run yet is still paused.
		if (created && !resumePending) {
			setGlobals();
			for (LifecycleListener l : new ArrayList<>(lifecycleListeners)) l.pause();
			listener.pause();
		}
		resumePending = false;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		running = false;
		handler.removeCallbacks(frame);
		if (created) {
			created = false;
			setGlobals();
			for (LifecycleListener l : new ArrayList<>(lifecycleListeners)) l.dispose();
			listener.dispose();
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		callbacks = null;
		super.onDetach();
	}

	// Application

	@Override public ApplicationListener getApplicationListener() { return listener; }
	@Override public Graphics getGraphics() { return graphics; }
	@Override public Input getInput() { return input; }
	@Override public Audio getAudio() { return null; }
	@Override public Files getFiles() { return null; }
	@Override public Net getNet() { return null; }
	@Override public ApplicationType getType() { return ApplicationType.Android; }
	@Override public int getVersion() { return Build.VERSION.SDK_INT; }
	@Override public long getJavaHeap() { return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory(); }
	@Override public long getNativeHeap() { return Debug.getNativeHeapAllocatedSize(); }
	/**
	 * Both give null here, unlike libGDX's Android backend, which gives SharedPreferences-backed
	 * preferences and a clipboard.
	 */
	@Override public Preferences getPreferences(String name) { return null; }
	@Override public Clipboard getClipboard() { return null; }

	/** Runs the runnable on the main looper at the start of the next frame. */
	@Override public void postRunnable(Runnable runnable) { runnables.add(runnable); }

	/** Asks the hosting activity to leave, on the main looper. */
	@Override public void exit() {
		handler.post(new Runnable() {
			@Override public void run() { if (callbacks != null) callbacks.exit(); }
		});
	}

	@Override public void addLifecycleListener(LifecycleListener listener) { lifecycleListeners.add(listener); }
	@Override public void removeLifecycleListener(LifecycleListener listener) { lifecycleListeners.remove(listener); }

	// Logging goes to android.util.Log unless another logger is set
	@Override public void setLogLevel(int logLevel) { this.logLevel = logLevel; }
	@Override public int getLogLevel() { return logLevel; }
	@Override public void setApplicationLogger(ApplicationLogger logger) { this.logger = logger; }
	@Override public ApplicationLogger getApplicationLogger() { return logger; }
	@Override public void log(String tag, String message) {
		if (logLevel < LOG_INFO) return;
		if (logger != null) logger.log(tag, message); else Log.i(tag, message);
	}
	@Override public void log(String tag, String message, Throwable exception) {
		if (logLevel < LOG_INFO) return;
		if (logger != null) logger.log(tag, message, exception); else Log.i(tag, message, exception);
	}
	@Override public void error(String tag, String message) {
		if (logLevel < LOG_ERROR) return;
		if (logger != null) logger.error(tag, message); else Log.e(tag, message);
	}
	@Override public void error(String tag, String message, Throwable exception) {
		if (logLevel < LOG_ERROR) return;
		if (logger != null) logger.error(tag, message, exception); else Log.e(tag, message, exception);
	}
	@Override public void debug(String tag, String message) {
		if (logLevel < LOG_DEBUG) return;
		if (logger != null) logger.debug(tag, message); else Log.d(tag, message);
	}
	@Override public void debug(String tag, String message, Throwable exception) {
		if (logLevel < LOG_DEBUG) return;
		if (logger != null) logger.debug(tag, message, exception); else Log.d(tag, message, exception);
	}
}
