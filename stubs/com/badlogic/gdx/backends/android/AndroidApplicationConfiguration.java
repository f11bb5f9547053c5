/*
 * Stand-in for libGDX's Android backend (runs the game on the JVM under Robolectric): frames run
 * on the main looper and the GL draws nothing. This is the configuration handed to
 * AndroidFragmentApplication.initializeForView; it only has the fields the game sets.
 */
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
	/** Whether the compass would be read. The stand-in reads no sensors either way. */
	public boolean useCompass = true;
	/** Whether the accelerometer would be read. The stand-in reads no sensors either way. */
	public boolean useAccelerometer = true;
}
