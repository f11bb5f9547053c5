/*
 * Exercises the pick-list screen, the name request screen and the alert dialog from BaseActivity,
 * each opened from a launched MainActivity. A test first calls the MainActivity method that asks
 * for a screen, then builds that screen from the intent it asked with. It acts on the screen by
 * tap, click or back and checks the result code it finishes with. answer(main, screen) follows
 * whenever MainActivity has to act on that outcome, and the test then checks the effect, such as
 * the language or the user name. Shared helpers come from HomeMenuTest.
 */
package com.torvitra.games.bubbles;

import static com.torvitra.games.bubbles.HomeMenuTest.answer;
import static com.torvitra.games.bubbles.HomeMenuTest.asked;
import static com.torvitra.games.bubbles.HomeMenuTest.back;
import static com.torvitra.games.bubbles.HomeMenuTest.click;
import static com.torvitra.games.bubbles.HomeMenuTest.idle;
import static com.torvitra.games.bubbles.HomeMenuTest.prefs;
import static com.torvitra.games.bubbles.HomeMenuTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvitra.games.lib.BaseActivity;
import com.torvitra.games.lib.ComboActivity;
import com.torvitra.games.lib.RequestNameActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The library screens that BaseActivity offers, opened from the started MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {
	static <T extends Activity> T open(MainActivity main, Class<T> screen, int request) {
		// Builds the requested screen from the intent MainActivity asked to start for that request
		// code, then takes it through create, start and resume.
		return Robolectric.buildActivity(screen, asked(main, request).intent).setup().get();
	}

	/** A finger's tap on the view: down, then up. */
	static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The up comes 50 ms after the down, at the same point inside the view, making a short
		// press; the idle then lets the click that View posts on the up run.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
	}

	static ViewGroup options(ComboActivity combo) {
		return combo.findViewById(R.id.comboSurface);
	}

	@Test
	public void comboShowsOneOptionPerStringAndATapReturnsItsIndex() {
		MainActivity main = Start.launch();
		// A null entry gets no row, so two options show, yet a tap returns the entry's index in
		// the array: "three" gives 2, not its row 1. An empty subcaption hides its area, and true
		// shows the button area.
		main.openComboActivity(9, "Pick", "", true, new String[] { "one", null, "three" });
		ComboActivity combo = open(main, ComboActivity.class, 9);
		assertEquals("Pick", text(combo, R.id.comboCaption));
		assertEquals(View.GONE, combo.findViewById(R.id.subcaptionSurface).getVisibility());
		assertEquals(View.VISIBLE, combo.findViewById(R.id.buttonSurface).getVisibility());
		assertEquals(2, options(combo).getChildCount());
		View three = options(combo).getChildAt(1);
		// Each option row holds its text in its first child.
		assertEquals("three", ((TextView) ((ViewGroup) three).getChildAt(0)).getText().toString());
		tap(three);
		// A choice finishes the screen at once, with the index as the result code.
		assertTrue(combo.isFinishing());
		assertEquals(2, shadowOf(combo).getResultCode());
	}

	@Test
	public void comboCancelAndBackReturnMinusOne() {
		MainActivity main = Start.launch();
		// A given subcaption shows its area, and false hides the buttons.
		main.openComboActivity(9, "Pick", "Why", false, new String[] { "one" });
		ComboActivity combo = open(main, ComboActivity.class, 9);
		assertEquals(View.VISIBLE, combo.findViewById(R.id.subcaptionSurface).getVisibility());
		assertEquals("Why", text(combo, R.id.comboSubcaption));
		assertEquals(View.GONE, combo.findViewById(R.id.buttonSurface).getVisibility());
		// Back leaves with -1, as Cancel does below, where a null subcaption is accepted.
		back(combo);
		assertTrue(combo.isFinishing());
		assertEquals(-1, shadowOf(combo).getResultCode());

		main.openComboActivity(9, "Pick", null, true, new String[] { "one" });
		combo = open(main, ComboActivity.class, 9);
		click(combo, R.id.btnCancel);
		assertTrue(combo.isFinishing());
		assertEquals(-1, shadowOf(combo).getResultCode());
	}

	@Test
	public void languageSettingsSetTheChosenLanguageAndThePageFollows() {
		MainActivity main = Start.launch();
		main.showLanguageSettings();
		ComboActivity combo = open(main, ComboActivity.class, BaseActivity.REQUEST_IDIOMA);
		assertEquals("Language", text(combo, R.id.comboCaption));
		// One option per language, captioned in the current language.
		assertEquals(BaseActivity.NUM_LANGUAGES, options(combo).getChildCount());
		tap(options(combo).getChildAt(BaseActivity.IDIOMA_FRANCES));
		// MainActivity takes the choice only through answer, and then relabels its page, as the
		// French caption on the language button shows.
		answer(main, combo);
		assertEquals(BaseActivity.IDIOMA_FRANCES, main.getIdioma());
		assertEquals("Langue", text(main, R.id.btnLanguage));

		main.showLanguageSettings();
		combo = open(main, ComboActivity.class, BaseActivity.REQUEST_IDIOMA);
		// The list asked for next is in French too, and Cancel in it keeps the language.
		assertEquals("Annuler", text(combo, R.id.btnCancel));
		click(combo, R.id.btnCancel);
		answer(main, combo);
		assertEquals(BaseActivity.IDIOMA_FRANCES, main.getIdioma());
	}

	@Test
	public void nameRequestSavesANewNameAndKeepsTheOldOneOnAnEmptyFieldCancelOrBack() {
		MainActivity main = Start.launch();
		main.showNameSettings();
		RequestNameActivity screen = open(main, RequestNameActivity.class, BaseActivity.REQUEST_NAME);
		EditText field = screen.findViewById(R.id.eNewName);
		// The field opens on the current name, here the default.
		assertEquals("noname", field.getText().toString());
		field.setText("Ada");
		click(screen, R.id.btnAccept);
		// Accept finishes with REQUEST_NAME_OK; after answer the name is held both by MainActivity
		// and in prefs() under SETTING_USER_NAME.
		assertEquals(BaseActivity.REQUEST_NAME_OK, shadowOf(screen).getResultCode());
		answer(main, screen);
		assertEquals("Ada", main.getUserName());
		assertEquals("Ada", prefs().getString(BaseActivity.SETTING_USER_NAME, null));

		main.showNameSettings();
		screen = open(main, RequestNameActivity.class, BaseActivity.REQUEST_NAME);
		((EditText) screen.findViewById(R.id.eNewName)).setText("");
		// Accept with an empty field leaves the stored name as it was.
		click(screen, R.id.btnAccept);
		answer(main, screen);
		assertEquals("Ada", main.getUserName());

		main.showNameSettings();
		screen = open(main, RequestNameActivity.class, BaseActivity.REQUEST_NAME);
		((EditText) screen.findViewById(R.id.eNewName)).setText("Bob");
		// Cancel and back both finish with REQUEST_NAME_CANCEL, whatever the field holds, and the
		// name stays the same.
		click(screen, R.id.btnCancel);
		assertEquals(BaseActivity.REQUEST_NAME_CANCEL, shadowOf(screen).getResultCode());
		answer(main, screen);

		main.showNameSettings();
		screen = open(main, RequestNameActivity.class, BaseActivity.REQUEST_NAME);
		back(screen);
		assertEquals(BaseActivity.REQUEST_NAME_CANCEL, shadowOf(screen).getResultCode());
		answer(main, screen);
		assertEquals("Ada", main.getUserName());
	}

	@Test
	public void alertDialogShowsItsPartsAndTellsTheListenerWhichButton() {
		MainActivity main = Start.launch();
		List<Integer> pressed = new ArrayList<>();
		// Records which button the dialog reports, in click order.
		DialogInterface.OnClickListener listener = (dialog, which) -> pressed.add(which);
		// alertDialog shows the dialog itself, with its title, icon resource, message and three
		// button labels.
		AlertDialog dialog = main.alertDialog("Title", R.drawable.logo, "Message", "Yes", "No", "Later", listener);
		ShadowAlertDialog shown = shadowOf(dialog);
		assertTrue(dialog.isShowing());
		assertEquals("Title", shown.getTitle().toString());
		assertEquals("Message", shown.getMessage().toString());
		assertEquals(R.drawable.logo, shown.getIconId());
		assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// AlertDialog hands a button click to its listener through a posted message, so the looper
		// must run before the list is checked.
		idle();
		assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE), pressed);

		// A null label hides its button, and a null title with icon 0 is accepted.
		dialog = main.alertDialog(null, 0, "Sure?", "Yes", null, null, listener);
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE), pressed);
	}
}
