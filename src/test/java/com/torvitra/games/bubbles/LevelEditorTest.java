/*
 * Drives level select and the level editor as a user would. Each test launches MainActivity,
 * clicks home-menu buttons, and sends touches to the level grid or the game view. After each
 * action it advances the paused main looper, so that posted page changes take effect. Helpers turn
 * grid positions and board coordinates into view pixels and read the shared main field, so a
 * launch must come before them. Edited levels are checked in main.levelsData and in levels.bin
 * under the files directory.
 */
package com.torvitra.games.bubbles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.torvitra.games.bubbles.common.DefinedLevelsData;
import com.torvitra.games.bubbles.puzzle.GamePuzzle;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Level select and level editor, from the home menu, through the pages and touches as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LevelEditorTest {
	/**
	 * Activity of the current launch; tapCell, touchBoard and click all read it, so it has to be
	 * set first.
	 */
	private MainActivity main;

	private static void idle(long ms) {
		// Robolectric's main looper is paused here, so posted work and delayed callbacks run only
		// when its clock is advanced by ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		// The event goes back to the pool after dispatch and must not be used again.
		e.recycle();
	}

	/** A finger on the grid cell at position, held for hold ms (a long press when over 500). */
	private GridView tapCell(int position, long hold) {
		GridView grid = main.findViewById(R.id.selectionLevels);
		// getChildAt counts visible children, not adapter positions, so the first visible position
		// is subtracted: position 7 with position 4 first visible is child 3.
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		// 20 pixels in from the cell's top-left corner keeps the point inside that cell, and down
		// and up land on the same spot, so the grid sees a press rather than a drag.
		touch(grid, MotionEvent.ACTION_DOWN, cell.getLeft() + 20, cell.getTop() + 20);
		// Advancing the clock between down and up is what makes a press long: 1000 ms passes the
		// 500 ms long-press wait, while 50 ms does not.
		idle(hold);
		touch(grid, MotionEvent.ACTION_UP, cell.getLeft() + 20, cell.getTop() + 20);
		// Lets the click or long-click handler, and any page change it posts, run before the
		// caller looks.
		idle(500);
		return grid;
	}

	/** A touch on the game view at a point of the puzzle's 704 x 1258 board. */
	private void touchBoard(int action, int px, int py) {
		GamePuzzle game = ((GamePage) main.getCurrentPage()).getGame();
		// Board points are scaled and then moved by the view port's corner, so px 352 lands at
		// viewPort.left + 352 * scale whatever the screen size.
		touch(main.findViewById(R.id.gameView), action, game.viewPort.left + px * game.getScale(), game.viewPort.top + py * game.getScale());
	}

	private void tapBoard(int px, int py) {
		// No clock passes between down and up, so the game sees a short tap.
		touchBoard(MotionEvent.ACTION_DOWN, px, py);
		touchBoard(MotionEvent.ACTION_UP, px, py);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		// Gives the click's posted work 100 ms of clock to run.
		idle(100);
	}

	private void openMenu(int id) {
		// A fresh launch replaces main before the home-menu button is clicked.
		main = Start.launch();
		click(id);
	}

	@Test
	public void selectLevelOpensUnlockedLevelsOnly() {
		main = Start.launch();
		// With level 2 the highest finished, positions 0 to 2 are enabled; positions are
		// zero-based, so position 2 is level 3.
		main.gameData.setMaxFinishedLevel(2);
		click(R.id.btnSelectPlay);
		GridView grid = main.findViewById(R.id.selectionLevels);
		// Six cells, the last being a SoonView cell that stays disabled.
		assertEquals(6, grid.getAdapter().getCount());
		assertTrue(grid.getAdapter().isEnabled(2));
		assertFalse(grid.getAdapter().isEnabled(3));
		assertTrue(grid.getChildAt(5) instanceof SoonView);
		assertFalse(grid.getAdapter().isEnabled(5));

		// Taps on the locked position 3 and on the SoonView cell leave the select page in place.
		tapCell(3, 50);
		tapCell(5, 50);
		assertTrue(main.getCurrentPage() instanceof SelectLevelToPlayPage);

		tapCell(2, 50);
		assertTrue(main.getCurrentPage() instanceof GamePage);
		// Position 2 opens level 3 in mode 1, while the edit grid below opens mode 2.
		assertEquals(3, main.gameData.getCurrentLevel());
		assertEquals(1, ((GamePage) main.getCurrentPage()).getGame().getMode());
	}

	@Test
	public void editGridMovesLevelsAndOpensTheEditor() {
		openMenu(R.id.btnEditGame);
		SelectLevelToEditPage page = (SelectLevelToEditPage) main.getCurrentPage();
		GridView grid = main.findViewById(R.id.selectionLevels);
		// Five cells, and the last one, position 4, is enabled as well.
		assertEquals(5, grid.getAdapter().getCount());
		assertTrue(grid.getAdapter().isEnabled(4));
		// References are kept so that assertSame can show moves reorder the same arrays rather
		// than copies.
		int[][] first = main.levelsData.data.get(0), second = main.levelsData.data.get(1);

		// A long press locks position 0; a short tap on that same cell unlocks it (-1) and leaves
		// the order unchanged.
		tapCell(0, 1000);
		assertEquals(0, page.getItemLock());
		tapCell(0, 50);
		assertEquals(-1, page.getItemLock());
		assertSame(first, main.levelsData.data.get(0));

		// Locking 0 and then tapping 2 moves that level to position 2 while staying on the grid,
		// so the old second level becomes first.
		tapCell(0, 1000);
		tapCell(2, 50);
		assertSame(main.getCurrentPage(), page);
		assertSame(second, main.levelsData.data.get(0));
		assertSame(first, main.levelsData.data.get(2));

		// A tap with nothing locked opens the editor on level position + 1 in mode 2, with the
		// edit buttons shown.
		tapCell(1, 50);
		assertTrue(main.getCurrentPage() instanceof GamePage);
		assertEquals(2, main.gameData.getCurrentLevel());
		assertEquals(2, ((GamePage) main.getCurrentPage()).getGame().getMode());
		assertEquals(View.VISIBLE, main.findViewById(R.id.idEditButtons).getVisibility());
	}

	@Test
	public void theEditorOpensAndResetsTheLevelAsDefinedWhileAGameIsInProgress() {
		main = Start.launch();
		// Level 1 as defined, read before any game runs.
		int[][] level1 = main.levelsData.getLevel(1);
		// With shot counter 7, the next shot is the one that lowers the board by a row of 74.
		main.gameData.setCurrentShot(7);
		click(R.id.btnContinueGame);
		tapBoard(352, 500);
		idle(1500);
		assertEquals(74, ((GamePage) main.getCurrentPage()).getGame().getTopOffset());
		HomeMenuTest.back(main);
		// Back at home the shot counter has moved to 8, so the game's progress is held in
		// gameData.
		assertEquals(8, main.gameData.getCurrentShot());
		click(R.id.btnEditGame);
		tapCell(0, 50);
		// The editor opens level 1 at top offset 0, not the lowered board of the game in progress,
		// and Save stores it unchanged.
		assertEquals(0, ((GamePage) main.getCurrentPage()).getGame().getTopOffset());
		click(R.id.btnSaveLevel);
		assertArrayEquals(level1, main.levelsData.getLevel(1));
		// Clear followed by Reset brings back the level as last saved, so saving again changes
		// nothing.
		click(R.id.btnClearLevel);
		click(R.id.btnResetLevel);
		click(R.id.btnSaveLevel);
		assertArrayEquals(level1, main.levelsData.getLevel(1));
	}

	@Test
	public void editorChangesMovesAndSavesLevels() throws Exception {
		openMenu(R.id.btnEditGame);
		tapCell(0, 50);
		// Level 1 before any edit, kept for later comparisons.
		int[][] level1 = main.levelsData.getLevel(1);

		// colour 3 from the picker row, then a bubble dragged from an empty spot to row 8, column 3
		tapBoard(3 * 88 + 44, 1100);
		// Row 8 sits at 8 * 74 + 44 = 636, and even rows are not shifted, so column 3 sits at 3 *
		// 88 + 44 = 308.
		touchBoard(MotionEvent.ACTION_DOWN, 100, 800);
		touchBoard(MotionEvent.ACTION_MOVE, 308, 636);
		touchBoard(MotionEvent.ACTION_UP, 308, 636);
		click(R.id.btnSaveLevel);
		// Save copies the edit into levelsData and writes levels.bin, which reads back equal to
		// the levels in memory.
		assertEquals(3, main.levelsData.getLevel(1)[8][3]);
		assertTrue(ShadowToast.showedToast("Data saved succesfully on " + main.getFilesDir()));
		DefinedLevelsData saved = new DefinedLevelsData();
		assertTrue(saved.loadFromFile(new FileInputStream(new File(main.getFilesDir(), "levels.bin"))));
		assertArrayEquals(main.levelsData.data.toArray(), saved.data.toArray());

		// With colour 5 picked, a tap recolours the cell; a second tap with the same colour brings
		// the whole level back to level1.
		tapBoard(5 * 88 + 44, 1100);
		tapBoard(308, 636);
		click(R.id.btnSaveLevel);
		assertEquals(5, main.levelsData.getLevel(1)[8][3]);
		tapBoard(308, 636);
		click(R.id.btnSaveLevel);
		assertArrayEquals(level1, main.levelsData.getLevel(1));

		// Random fill changes colours only, so each cell is empty (15) exactly where level1 is
		// empty.
		click(R.id.btnRandomFillLevel);
		click(R.id.btnSaveLevel);
		for (int y = 0; y < 17; y++)
			for (int x = 0; x < 8; x++)
				assertEquals(level1[y][x] == 15, main.levelsData.getLevel(1)[y][x] == 15);
		int[][] filled = main.levelsData.getLevel(1);
		// Reset returns to the last saved level, here the random fill, not to the level first
		// loaded.
		click(R.id.btnClearLevel);
		click(R.id.btnResetLevel);
		click(R.id.btnSaveLevel);
		assertArrayEquals(filled, main.levelsData.getLevel(1));
		// Copy puts an equal but separate array at level 2.
		click(R.id.btnCopyLevel);
		assertArrayEquals(main.levelsData.getLevel(1), main.levelsData.getLevel(2));
		assertNotSame(main.levelsData.getLevel(1), main.levelsData.getLevel(2));
		click(R.id.btnClearLevel);
		click(R.id.btnSaveLevel);
		// Level 1 is read in mode 2, the editor's mode; after Clear and Save each of its 17 rows
		// is eight empty cells.
		for (int[] row : main.levelsData.getLevel(1, 2))
			assertArrayEquals(new int[] {15, 15, 15, 15, 15, 15, 15, 15}, row);

		// the removed level leaves the screen: Save then keeps the level that took its place
		click(R.id.btnNextLevel);
		assertEquals(2, main.gameData.getCurrentLevel());
		// Level 3 before the removal; after it, this level is level 2.
		int[][] next = main.levelsData.getLevel(3);
		click(R.id.btnRemoveLevel);
		click(R.id.btnSaveLevel);
		assertArrayEquals(next, main.levelsData.getLevel(2));
		click(R.id.btnPrevLevel);
		assertEquals(1, main.gameData.getCurrentLevel());

		// From level 1, count + 1 clicks of Next reach one added empty slot and then stay on it:
		// with count 3 the clicks reach 2, 3, 4 and 4. data grows by that one slot, while size()
		// leaves it out.
		int count = main.levelsData.data.size();
		for (int i = 0; i <= count; i++)
			click(R.id.btnNextLevel);
		assertEquals(count + 1, main.gameData.getCurrentLevel());
		assertEquals(count + 1, main.levelsData.data.size());
		assertEquals(count, main.levelsData.size());

		// the start's reading of the saved file (done in debug builds)
		assertTrue(main.loadLevelsData());
		// Reading replaces the list with the count levels last saved, so the empty slot is gone.
		assertEquals(count, main.levelsData.data.size());
		// a saved file cut short reads as a failure, so the start takes the bundled levels
		Files.write(new File(main.getFilesDir(), "levels.bin").toPath(), new byte[] {0, 0, 0, 2});
		assertFalse(main.loadLevelsData());
	}
}
