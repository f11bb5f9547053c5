/*
 * Stand-in for libGDX's Android backend (runs the game on the JVM under Robolectric): frames run
 * on the main looper and the GL draws nothing. This Input is the fragment view's OnTouchListener:
 * touches are queued as they arrive and handed to the input processor (touchDown, touchDragged,
 * touchUp with pointer and button) at the start of the next frame, before render(). It also keeps
 * the per-pointer touch state. Keys, sensors, vibration and the on-screen keyboard are not
 * backed: they answer defaults.
 */
package com.badlogic.gdx.backends.android;

import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ViewInput implements Input, View.OnTouchListener {

	private static final int MAX_POINTERS = 20;
	private static final int DOWN = 0, DRAGGED = 1, UP = 2;

	private static final class Touch {
		final int type, x, y, pointer, button;
		final long timeNanos;

		Touch(int type, int x, int y, int pointer, int button, long timeNanos) {
			this.type = type; this.x = x; this.y = y; this.pointer = pointer; this.button = button;
			this.timeNanos = timeNanos;
		}
	}

	private InputProcessor processor;
	private final List<Touch> queue = new ArrayList<>();

	/** Android pointer id held by each libGDX pointer slot, -1 when the slot is free. */
	private final int[] pointerIds = new int[MAX_POINTERS];
	private final int[] touchX = new int[MAX_POINTERS], touchY = new int[MAX_POINTERS];
	private final int[] deltaX = new int[MAX_POINTERS], deltaY = new int[MAX_POINTERS];
	private final boolean[] touched = new boolean[MAX_POINTERS];
	private final int[] buttons = new int[MAX_POINTERS];
	private boolean justTouched;
	private long currentEventTime;

	ViewInput() {
		Arrays.fill(pointerIds, -1);
	}

	// Touch events arrive on the main thread from the view

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getActionMasked();
		long time = event.getEventTime() * 1_000_000L;
		int button = button(event.getButtonState());
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN: {
			// A new gesture starts with no pointer down, whatever an earlier one left behind.
			if (action == MotionEvent.ACTION_DOWN) Arrays.fill(pointerIds, -1);
			int index = event.getActionIndex();
			int slot = freeSlot();
			if (slot < 0) break;
			pointerIds[slot] = event.getPointerId(index);
			queue.add(new Touch(DOWN, (int) event.getX(index), (int) event.getY(index), slot, button, time));
			break;
		}
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getPointerCount(); i++) {
				int slot = slotOf(event.getPointerId(i));
				if (slot >= 0) queue.add(new Touch(DRAGGED, (int) event.getX(i), (int) event.getY(i), slot, button, time));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel ends every pointer still down; an up ends only the pointer that rose.
			for (int i = 0; i < event.getPointerCount(); i++) {
				if (action != MotionEvent.ACTION_CANCEL && i != event.getActionIndex()) continue;
				int slot = slotOf(event.getPointerId(i));
				if (slot < 0) continue;
				pointerIds[slot] = -1;
				queue.add(new Touch(UP, (int) event.getX(i), (int) event.getY(i), slot, button, time));
			}
			break;
		default:
			break;
		}
		return true;
	}

	private int freeSlot() {
		for (int i = 0; i < MAX_POINTERS; i++) if (pointerIds[i] == -1) return i;
		return -1;
	}

	private int slotOf(int pointerId) {
		for (int i = 0; i < MAX_POINTERS; i++) if (pointerIds[i] == pointerId) return i;
		return -1;
	}

	/** A finger has no button state; it counts as the left button. */
	private static int button(int buttonState) {
		if ((buttonState & MotionEvent.BUTTON_SECONDARY) != 0) return Buttons.RIGHT;
		if ((buttonState & MotionEvent.BUTTON_TERTIARY) != 0) return Buttons.MIDDLE;
		if ((buttonState & MotionEvent.BUTTON_BACK) != 0) return Buttons.BACK;
		if ((buttonState & MotionEvent.BUTTON_FORWARD) != 0) return Buttons.FORWARD;
		return Buttons.LEFT;
	}

	// Called by the frame loop, before render()

	/** Hands the queued touches to the processor; returns true if there were any. */
	boolean processEvents() {
		justTouched = false;
		if (queue.isEmpty()) return false;
		List<Touch> touches = new ArrayList<>(queue);
		queue.clear();
		for (Touch t : touches) {
			currentEventTime = t.timeNanos;
			int p = t.pointer;
			deltaX[p] = t.type == DOWN ? 0 : t.x - touchX[p];
			deltaY[p] = t.type == DOWN ? 0 : t.y - touchY[p];
			touchX[p] = t.x;
			touchY[p] = t.y;
			if (t.type == DOWN) { touched[p] = true; buttons[p] = t.button; justTouched = true; }
			if (t.type == UP) touched[p] = false;
			InputProcessor target = processor;
			if (target == null) continue;
			if (t.type == DOWN) target.touchDown(t.x, t.y, p, t.button);
			else if (t.type == DRAGGED) target.touchDragged(t.x, t.y, p);
			else target.touchUp(t.x, t.y, p, t.button);
		}
		return true;
	}

	// Input

	@Override public void setInputProcessor(InputProcessor processor) { this.processor = processor; }
	@Override public InputProcessor getInputProcessor() { return processor; }

	@Override public int getMaxPointers() { return MAX_POINTERS; }
	@Override public int getX() { return touchX[0]; }
	@Override public int getX(int pointer) { return touchX[pointer]; }
	@Override public int getDeltaX() { return deltaX[0]; }
	@Override public int getDeltaX(int pointer) { return deltaX[pointer]; }
	@Override public int getY() { return touchY[0]; }
	@Override public int getY(int pointer) { return touchY[pointer]; }
	@Override public int getDeltaY() { return deltaY[0]; }
	@Override public int getDeltaY(int pointer) { return deltaY[pointer]; }
	@Override public boolean isTouched() {
		for (boolean t : touched) if (t) return true;
		return false;
	}
	@Override public boolean justTouched() { return justTouched; }
	@Override public boolean isTouched(int pointer) { return touched[pointer]; }
	@Override public float getPressure() { return getPressure(0); }
	/**
	 * Only 1 or 0 here, while the libGDX Android backend reports the MotionEvent pressure.
	 */
	@Override public float getPressure(int pointer) { return touched[pointer] ? 1f : 0f; }
	@Override public boolean isButtonPressed(int button) {
		for (int i = 0; i < MAX_POINTERS; i++) if (touched[i] && buttons[i] == button) return true;
		return false;
	}
	/**
	 * True for any held button whenever some pointer went down this frame, while libGDX tracks
	 * which button itself was just pressed.
	 */
	@Override public boolean isButtonJustPressed(int button) { return justTouched && isButtonPressed(button); }
	@Override public long getCurrentEventTime() { return currentEventTime; }
	@Override public boolean isPeripheralAvailable(Peripheral peripheral) { return peripheral == Peripheral.MultitouchScreen; }

	// Not backed: keys, sensors, vibration, text input, cursor
	@Override public float getAccelerometerX() { return 0; }
	@Override public float getAccelerometerY() { return 0; }
	@Override public float getAccelerometerZ() { return 0; }
	@Override public float getGyroscopeX() { return 0; }
	@Override public float getGyroscopeY() { return 0; }
	@Override public float getGyroscopeZ() { return 0; }
	@Override public float getAzimuth() { return 0; }
	@Override public float getPitch() { return 0; }
	@Override public float getRoll() { return 0; }
	@Override public void getRotationMatrix(float[] matrix) {}
	@Override public int getRotation() { return 0; }
	/**
	 * Always Portrait here, while the libGDX Android backend derives it from the display rotation
	 * and size.
	 */
	@Override public Orientation getNativeOrientation() { return Orientation.Portrait; }
	@Override public boolean isKeyPressed(int key) { return false; }
	@Override public boolean isKeyJustPressed(int key) { return false; }
	@Override public void setCatchBackKey(boolean catchBack) {}
	@Override public boolean isCatchBackKey() { return false; }
	@Override public void setCatchMenuKey(boolean catchMenu) {}
	@Override public boolean isCatchMenuKey() { return false; }
	@Override public void setCatchKey(int keycode, boolean catchKey) {}
	@Override public boolean isCatchKey(int keycode) { return false; }
	/**
	 * No dialog shows and the listener is never called, while libGDX calls it with the entered
	 * text or on cancel.
	 */
	@Override public void getTextInput(TextInputListener listener, String title, String text, String hint) {}
	@Override public void getTextInput(TextInputListener listener, String title, String text, String hint, OnscreenKeyboardType type) {}
	@Override public void setOnscreenKeyboardVisible(boolean visible) {}
	@Override public void setOnscreenKeyboardVisible(boolean visible, OnscreenKeyboardType type) {}
	@Override public void vibrate(int milliseconds) {}
	@Override public void vibrate(long[] pattern, int repeat) {}
	@Override public void cancelVibrate() {}
	@Override public void setCursorCatched(boolean catched) {}
	@Override public boolean isCursorCatched() { return false; }
	@Override public void setCursorPosition(int x, int y) {}
}
