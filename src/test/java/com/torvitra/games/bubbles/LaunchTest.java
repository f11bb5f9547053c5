/*
 * Launches the app through Start.launch and checks what a first start leaves behind: the home page
 * is current, the arcade button carries the arcade string, and the start counter in the activity's
 * private preferences reads one.
 */
package com.torvitra.games.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.torvitra.games.lib.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherLeadsToTheHomeMenuAndCountsTheStart() {
		MainActivity main = Start.launch();
		assertTrue(main.getCurrentPage() instanceof HomePage);
		assertEquals(main.getString(R.string.arcade), ((Button) main.findViewById(R.id.btnArcade)).getText().toString());
		assertEquals(1, main.getPreferences(Activity.MODE_PRIVATE).getInt(BaseActivity.SETTING_APP_STARTED, 0));
	}
}
