/*
 * Stand-in for libGDX's Android backend (runs the game on the JVM under Robolectric): frames run
 * on the main looper and the GL draws nothing. This Graphics is sized by the fragment's view, hands
 * out the no-draw GL20 (no GL30), and keeps the frame clock and the rendering mode
 * (continuous, or only on request) that AndroidFragmentApplication's frame loop reads.
 */
package com.badlogic.gdx.backends.android;

import android.util.DisplayMetrics;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.GLVersion;

final class ViewGraphics implements Graphics {

	private final View view;
	private GL20 gl20;
	private GL30 gl30;
	private GLVersion glVersion;
	private int width, height;

	private boolean continuous = true;
	private boolean renderRequested = true;

	private long frameId;
	private long lastFrameNanos = -1;
	private float deltaTime;
	private long fpsStartNanos;
	private int framesThisSecond;
	private int fps;

	ViewGraphics(View view, GL20 gl20) {
		this.view = view;
		this.gl20 = gl20;
	}

	// Called by the frame loop

	/** Takes the view's size; returns true when it differs from the size taken before. */
	boolean updateSize() {
		int w = view.getWidth(), h = view.getHeight();
		if (w == width && h == height) return false;
		width = w;
		height = h;
		if (gl20 instanceof NoDrawGL20) ((NoDrawGL20) gl20).setViewSize(w, h);
		return true;
	}

	/** Forgets the last frame time, so the first frame after a pause has no huge delta. */
	void resetClock() { lastFrameNanos = -1; }

	/** Advances the clock for a new frame. */
	void startFrame() {
		long now = System.nanoTime();
		deltaTime = lastFrameNanos < 0 ? 0 : (now - lastFrameNanos) / 1e9f;
		lastFrameNanos = now;
		if (now - fpsStartNanos >= 1_000_000_000L) {
			fps = framesThisSecond;
			framesThisSecond = 0;
			fpsStartNanos = now;
		}
	}

	/** True when this frame should render; clears a pending request. */
	boolean takeRenderRequest() {
		boolean render = continuous || renderRequested;
		renderRequested = false;
		return render;
	}

	void endFrame() { frameId++; framesThisSecond++; }

	private DisplayMetrics metrics() { return view.getResources().getDisplayMetrics(); }

	// Graphics

	@Override public int getWidth() { return width; }
	@Override public int getHeight() { return height; }
	@Override public int getBackBufferWidth() { return width; }
	@Override public int getBackBufferHeight() { return height; }
	@Override public float getBackBufferScale() { return 1f; }
	@Override public void setContinuousRendering(boolean isContinuous) { continuous = isContinuous; }
	@Override public boolean isContinuousRendering() { return continuous; }
	@Override public void requestRendering() { renderRequested = true; }
	@Override public long getFrameId() { return frameId; }
	@Override public float getDeltaTime() { return deltaTime; }
	@Override public float getRawDeltaTime() { return deltaTime; }
	@Override public int getFramesPerSecond() { return fps; }

	@Override public boolean isGL30Available() { return gl30 != null; }
	@Override public GL20 getGL20() { return gl20; }
	@Override public GL30 getGL30() { return gl30; }
	@Override public void setGL20(GL20 gl20) { this.gl20 = gl20; }
	@Override public void setGL30(GL30 gl30) { this.gl30 = gl30; }
	@Override public GraphicsType getType() { return GraphicsType.AndroidGL; }
	@Override public GLVersion getGLVersion() {
		if (glVersion == null) glVersion = new GLVersion(Application.ApplicationType.Android,
				gl20.glGetString(GL20.GL_VERSION), gl20.glGetString(GL20.GL_VENDOR), gl20.glGetString(GL20.GL_RENDERER));
		return glVersion;
	}
	/**
	 * Always false here, while the libGDX Android backend checks the GL extension string.
	 */
	@Override public boolean supportsExtension(String extension) { return false; }
	/**
	 * Fixed here, while the libGDX Android backend reports the bits of the EGL config it chose.
	 */
	@Override public BufferFormat getBufferFormat() { return new BufferFormat(8, 8, 8, 8, 16, 0, 0, false); }

	@Override public float getPpiX() { return metrics().xdpi; }
	@Override public float getPpiY() { return metrics().ydpi; }
	@Override public float getPpcX() { return metrics().xdpi / 2.54f; }
	@Override public float getPpcY() { return metrics().ydpi / 2.54f; }
	@Override public float getDensity() { return metrics().density; }
	/**
	 * Always zero here, while the libGDX Android backend reads the display cutout insets.
	 */
	@Override public int getSafeInsetLeft() { return 0; }
	@Override public int getSafeInsetTop() { return 0; }
	@Override public int getSafeInsetBottom() { return 0; }
	@Override public int getSafeInsetRight() { return 0; }

	// Display modes and monitors: one screen, the view's size, nothing can be changed
	@Override public boolean supportsDisplayModeChange() { return false; }
	@Override public Monitor getPrimaryMonitor() { return new Monitor(0, 0, "Primary Monitor") {}; }
	@Override public Monitor getMonitor() { return getPrimaryMonitor(); }
	@Override public Monitor[] getMonitors() { return new Monitor[] { getPrimaryMonitor() }; }
	@Override public DisplayMode[] getDisplayModes() { return new DisplayMode[] { getDisplayMode() }; }
	@Override public DisplayMode[] getDisplayModes(Monitor monitor) { return getDisplayModes(); }
	@Override public DisplayMode getDisplayMode() { return new DisplayMode(width, height, 60, 32) {}; }
	@Override public DisplayMode getDisplayMode(Monitor monitor) { return getDisplayMode(); }
	@Override public boolean setFullscreenMode(DisplayMode displayMode) { return false; }
	@Override public boolean setWindowedMode(int width, int height) { return false; }
	@Override public boolean isFullscreen() { return true; }
	@Override public void setTitle(String title) {}
	@Override public void setUndecorated(boolean undecorated) {}
	@Override public void setResizable(boolean resizable) {}
	@Override public void setVSync(boolean vsync) {}
	@Override public void setForegroundFPS(int fps) {}
	@Override public Cursor newCursor(Pixmap pixmap, int xHotspot, int yHotspot) { return null; }
	@Override public void setCursor(Cursor cursor) {}
	@Override public void setSystemCursor(Cursor.SystemCursor systemCursor) {}
}
