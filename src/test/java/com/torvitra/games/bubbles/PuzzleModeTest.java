/*
 * Plays puzzle mode both through the app and through a bare GamePuzzle, checking what is drawn,
 * heard, scored and saved. App tests launch MainActivity, can store a board and stock in gameData,
 * and press Continue. They then touch the game view at points measured from the launcher and
 * advance the paused main looper. Results come from drawing the view into a bitmap and comparing
 * pixels with bubble bitmaps, and from Robolectric shadows and logs for sounds and analytics. The
 * last tests build a GamePuzzle straight from GameData and the asset levels, and step shots with
 * moveBubble on the clock.
 */
package com.torvitra.games.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvitra.games.bubbles.common.DefinedLevelsData;
import com.torvitra.games.bubbles.common.GameData;
import com.torvitra.games.bubbles.puzzle.GamePuzzle;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Puzzle mode as a user plays it: from the home menu's Continue, touches on the game view, the
 * host's clock advanced; then the rules the play rests on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PuzzleModeTest {
	private MainActivity main;
	private GameView view;

	/** A board from rows of colour digits ('.' empty), row 0 on top. */
	private static int[][] board(String rows) {
		// Boards are 17 rows of 8 cells, 15 marking an empty one, and rows not given stay empty.
		// In "11....3./2", row 0 has colour 1 in columns 0 and 1 and colour 3 in column 6, and row
		// 1 has colour 2 in column 0.
		int[][] board = new int[17][8];
		for (int[] row : board)
			Arrays.fill(row, 15);
		String[] r = rows.split("/");
		for (int y = 0; y < r.length; y++)
			for (int x = 0; x < r[y].length(); x++)
				if (r[y].charAt(x) != '.')
					board[y][x] = r[y].charAt(x) - '0';
		return board;
	}

	private static void save(GameData data, String rows, int... stock) {
		data.setCurrentBoard(board(rows));
		// The first shot fired uses the first stock colour, and the launcher then shows the
		// second, as the shot tests check.
		data.setCurrentStock(stock);
	}

	/** Starts the app and continues the game on this level, on a saved board when rows are given. */
	private GamePuzzle play(int level, String rows, int... stock) {
		main = Start.launch();
		// The level is set before Continue, so Continue opens that level, on the saved board when
		// one was stored.
		main.gameData.setCurrentLevel(level);
		if (rows != null)
			save(main.gameData, rows, stock);
		main.findViewById(R.id.btnContinueGame).performClick();
		idle(100);
		view = main.findViewById(R.id.gameView);
		return view.getGame();
	}

	/** Touches the view (dx, dy) design units away from the launcher. */
	private void touch(View target, float dx, float dy) {
		GamePuzzle game = view.getGame();
		// The launcher sits at design point (352, 1080); an offset is added and the result scaled
		// and moved by the view port corner, so dx -242, dy -518 aims at (110, 562).
		float x = game.viewPort.left + (352 + dx) * game.getScale(), y = game.viewPort.top + (1080 + dy) * game.getScale();
		target.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		target.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Runs the main looper over ms of the host's clock; a loop that never waits fails. */
	private static void idle(long ms) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = SystemClock.uptimeMillis() + ms;
		// Tasks run one at a time in time order, each moving the clock to its own time, until none
		// is left or the next is due after end.
		for (int tasks = 0;; tasks++) {
			Duration next = looper.getNextScheduledTaskTime();
			// getNextScheduledTaskTime reads zero when nothing is queued.
			if (next.isZero() || next.toMillis() > end)
				break;
			// A loop reposting itself with no delay would keep the next task inside the window
			// forever; more than ms + 100 tasks counts as that case.
			assertTrue("the main looper never waits", tasks < ms + 100);
			looper.runOneTask();
		}
		// Brings the clock to exactly end, past the last task run.
		looper.idleFor(Duration.ofMillis(end - SystemClock.uptimeMillis()));
	}

	/** The colour shown at the view point (x, y). */
	private int shown(float x, float y) {
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// The whole view is drawn into a fresh bitmap on each call, so the pixel reflects the
		// latest state.
		view.draw(new Canvas(screen));
		return screen.getPixel((int) x, (int) y);
	}

	/** The colour shown at the design point (x, y), the board moved down by top. */
	private int shown(float x, float y, int top) {
		GamePuzzle game = view.getGame();
		// Design y is moved down by top before scaling, so board cells can be followed as the
		// board lowers.
		return shown(game.viewPort.left + x * game.getScale(), game.viewPort.top + (y + top) * game.getScale());
	}

	private int cell(int row, int col) {
		// Columns are 88 wide with odd rows shifted right by 44, rows are 74 apart, and everything
		// is offset by 44 to the bubble centre: cell(4, 7) reads design point (660, 340) below the
		// current top offset.
		return shown(col * 88 + (row % 2) * 44 + 44, row * 74 + 44, view.getGame().getTopOffset());
	}

	private static int middle(Bitmap bitmap) {
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private int ball(int color) {
		// A bubble colour is the centre pixel of that colour's bitmap.
		return middle(view.bitmapsManager.bubbles[color]);
	}

	/** The overlay drawable's middle is shown in the middle of its bounds. */
	private void assertOverlay(Drawable overlay, RectF bounds) {
		assertEquals(middle(((BitmapDrawable) overlay).getBitmap()), shown(bounds.centerX(), bounds.centerY()));
	}

	private boolean played(int sound) {
		// The SoundPool sits in the private field sp, reached by reflection; its shadow remembers
		// each resource played.
		return shadowOf((SoundPool) ReflectionHelpers.getField(main, "sp")).wasResourcePlayed(sound);
	}

	private static boolean hit(String action, int level) {
		// Analytics events logged under the AnalyticsStub tag, matched by action and by label; the
		// word boundary after the level keeps 1 from matching 10.
		return ShadowLog.getLogsForTag("AnalyticsStub").stream()
				.anyMatch(log -> log.msg.contains("&ea=" + action) && log.msg.matches(".*&el=" + level + "\\b.*"));
	}

	@Test
	public void continueOpensTheCurrentLevelWithTwoStockBubblesAndDrawsTheLevel() {
		play(3, null);
		assertTrue(main.getCurrentPage() instanceof GamePage);
		int[][] level = main.levelsData.getLevel(3);
		// Level 3 is drawn as defined, so cells (0, 0) and (4, 7) show their level colours.
		assertEquals(ball(level[0][0]), cell(0, 0));
		assertEquals(ball(level[4][7]), cell(4, 7));
		assertNotEquals(ball(level[0][0]), cell(5, 0));
		// The points at y 1080 and 1192 on the launcher's x each show a colour taken from the
		// level's bubbles.
		for (int y : new int[] {1080, 1192})
			assertTrue(Arrays.stream(level).flatMapToInt(Arrays::stream).anyMatch(c -> c != 15 && ball(c) == shown(352, y, 0)));
		// the level number's one digit, left aligned in GameDefs.numLevelBounds
		assertEquals(middle(view.bitmapsManager.numbers[3]), shown(32, 1205, 0));
	}

	@Test
	public void aShotBouncesSticksPopsThreeDropsOneAndTheEighthShotMovesTheBoard() {
		// Two 1s and a 3 in row 0, a 2 under them in row 1, and a stock of 1 then 4.
		GamePuzzle game = play(1, "11....3./2", 1, 4);
		// The coming shot is the eighth, the one that lowers the board.
		main.gameData.setCurrentShot(7);
		// Aims at (110, 562), up and to the left, so the bubble meets the wall first and bounces.
		touch(view, -242, -518);
		idle(1500);
		assertFalse(game.isActiveBubble());
		// 33: three popped bubbles at 10 each, plus 3 for the one dropped.
		assertEquals(3 * 10 + 3, main.gameData.getScore());
		// 74, one row height: the board lowered after the eighth shot.
		assertEquals(74, game.getTopOffset());
		assertNotEquals(ball(1), cell(0, 0));
		// cell() follows the top offset, so the 3 still reads at row 0, column 6 after the move.
		assertEquals(ball(3), cell(0, 6));
		// The launcher now holds the second stock colour.
		assertEquals(ball(4), shown(352, 1080, 0));
		// the score's last digit, right aligned in GameDefs.numScoreBounds
		assertEquals(middle(view.bitmapsManager.numbers[3]), shown(672, 1205, 0));
		for (int sound : new int[] {R.raw.shoot, R.raw.bounce, R.raw.drop, R.raw.walldown})
			assertTrue(played(sound));
	}

	@Test
	public void aWinShowsTheWinnerTheNextTouchPlaysOnAndAfterTheLastLevelTheFireworks() {
		// Level 4 on a board of two 0s, with 0s in stock; opening it logs the start event for
		// level 4.
		GamePuzzle game = play(4, "00", 0, 0);
		assertTrue(hit("Start", 4));
		// Aims at (220, 44), the centre of row 0, column 2, next to the two 0s, so the shot makes
		// three and clears the board.
		touch(view, -132, -1036);
		// long enough for the popped bubbles, scattered at random, to fall past the screen
		idle(3000);
		assertTrue(game.isWinner());
		assertOverlay(game.lblWinner, game.lblWinnerBounds);
		assertTrue(played(R.raw.winner));
		assertTrue(hit("End", 4));
		// Stored again so that level 5, opened by the next touch, starts on the two 0s and the
		// same shot clears it.
		save(main.gameData, "00", 0, 0);
		touch(view, 0, -500);
		idle(100);
		assertEquals(5, main.gameData.getCurrentLevel());
		assertFalse(game.isLevelFinished());
		assertTrue(hit("Start", 5));
		touch(view, -132, -1036);
		idle(1500);
		touch(view, 0, -500);
		// After winning level 5, the next touch and 10.5 s of clock lead to the fireworks page.
		idle(10500);
		assertTrue(main.getCurrentPage() instanceof FireWorksPage);
		TextView finish = main.findViewById(R.id.finishText);
		assertEquals(View.VISIBLE, finish.getVisibility());
		assertTrue(finish.getText().toString().contains("60"));
		touch(main.findViewById(R.id.fireWorksView), 0, -500);
		// A touch on the fireworks view starts over at level 1.
		idle(100);
		assertTrue(main.getCurrentPage() instanceof GamePage);
		assertEquals(1, main.gameData.getCurrentLevel());
	}

	@Test
	public void aFireWorksViewWithNoActivitySetComesAndGoesWithItsWindow() {
		main = Start.launch();
		ViewGroup content = main.findViewById(android.R.id.content);
		// Built with only the activity as context and no game set; it is attached and then
		// detached.
		FireWorksView fireworks = new FireWorksView(main);
		content.addView(fireworks);
		assertTrue(fireworks.isAttachedToWindow());
		content.removeView(fireworks);
		assertFalse(fireworks.isAttachedToWindow());
	}

	@Test
	public void aBubblePastTheBottomLosesCountsARetryAndTheNextTouchRestartsTheLevel() {
		// A column of 14 alternating bubbles in column 0, one shot away from being lowered.
		GamePuzzle game = play(2, "0/1/0/1/0/1/0/1/0/1/0/1/0/1", 2, 2);
		main.gameData.setCurrentShot(7);
		touch(view, 0, -500);
		idle(1500);
		// The lowered column reaches the bottom, the level is lost, and the retry count rises to
		// 1.
		assertTrue(game.isLooser());
		assertOverlay(game.lblLoser, game.lblLoserBounds);
		assertTrue(played(R.raw.looser));
		assertEquals(1, main.gameData.getCurrentRetries());
		// The next touch restarts level 2 as defined, not the saved column, at top offset 0.
		touch(view, 0, -500);
		idle(100);
		assertFalse(game.isLevelFinished());
		assertEquals(2, main.gameData.getCurrentLevel());
		assertEquals(ball(main.levelsData.getLevel(2)[0][1]), cell(0, 1));
		assertEquals(0, game.getTopOffset());
	}

	@Test
	public void leavingAndComingBackOrStartingAgainRestoresBoardStockShotsAndScore() {
		// Two 0s and a 1 in row 0, stock 0 then 2; the shot at (220, 599) joins the 0s, pops three
		// for 30 and leaves the 1.
		play(1, "001", 0, 2);
		touch(view, -132, -481);
		idle(1500);
		Instrumentation host = ShadowInstrumentation.getInstrumentation();
		// The same activity is paused and resumed, then a fresh launch continues the game; both
		// must show the same score, shot count, board and launcher.
		host.callActivityOnPause(main);
		host.callActivityOnResume(main);
		idle(100);
		assertRestored();
		play(1, null);
		assertRestored();
	}

	private void assertRestored() {
		assertEquals(30, main.gameData.getScore());
		assertEquals(1, main.gameData.getCurrentShot());
		// Columns 0 and 1 of row 0 were popped (column 0 checked here), column 2 still holds the
		// 1, and the launcher shows the second stock colour.
		assertNotEquals(ball(0), cell(0, 0));
		assertEquals(ball(1), cell(0, 2));
		assertEquals(ball(2), shown(352, 1080, 0));
	}

	/** A puzzle on the saved board, outside the app, at scale 1. */
	private static GamePuzzle puzzle(String rows, int shot, int retries, int... stock) {
		GameData data = new GameData();
		save(data, rows, stock);
		data.setCurrentShot(shot);
		// Retries lengthen the run of shots after which the board lowers, as the last test shows.
		data.currentRetries = retries;
		DefinedLevelsData levels = new DefinedLevelsData();
		levels.loadFromAssets(RuntimeEnvironment.getApplication().getAssets());
		GamePuzzle game = new GamePuzzle();
		game.setGameData(data);
		game.setLevelsData(levels);
		game.setGameDimensions(792, 1346);
		// Called last, after data, levels and size are set.
		game.startLevel();
		return game;
	}

	/** Shoots straight up and lets the bubble fly on the host's clock; returns how it stopped. */
	private static int shootUp(GamePuzzle game) {
		// Written as 44 plus the launcher's design x of 352, so the shot goes straight up.
		game.shootBubble(44 + 352, 44 + 500);
		int result;
		do {
			// Robolectric's SystemClock.sleep moves the paused clock on by 10 ms, which gives
			// moveBubble time to advance the flight on each round.
			SystemClock.sleep(10);
			result = game.moveBubble();
		} while (game.isActiveBubble());
		// The last moveBubble result: in these tests 1 for a bubble that only sticks and 2 for one
		// that pops.
		return result;
	}

	@Test
	public void aShotPopsWithTwoOfItsColourLinkedAcrossTheShiftedRows() {
		// Row 1 is odd and shifted by half a cell, so its column 3 sits at 3 * 88 + 44 + 44 = 352,
		// straight above the launcher. The first 1 sticks below it with no pop; the second makes
		// three 1s and pops them for 30, while the 2s remain.
		GamePuzzle game = puzzle("...22.../...1", 0, 0, 1, 1);
		assertEquals(1, shootUp(game));
		assertEquals(0, game.getGameData().getScore());
		assertEquals(2, shootUp(game));
		assertEquals(30, game.getGameData().getScore());
		assertFalse(game.isLevelFinished());
	}

	@Test
	public void bubblesCutOffFromTheTopDropAndAnEmptyBoardWins() {
		// Row 0 is empty, row 1 holds a 1 and row 2 a 0 and a 1. A shot 1 pops three 1s and drops
		// the 0 for 33, leaving nothing, which wins level 1 and moves on to level 2.
		GamePuzzle game = puzzle("/...1/...01", 0, 0, 1, 1);
		assertEquals(2, shootUp(game));
		assertEquals(3 * 10 + 3, game.getGameData().getScore());
		assertTrue(game.isWinner());
		assertEquals(1, game.getGameData().getLastFinishedLevel());
		assertEquals(2, game.getGameData().getCurrentLevel());
	}

	@Test
	public void theBottomLineRisesWithTheBoardEveryEightPlusRetriesShots() {
		String column = "0/1/0/1/0/1/0/1/0/1/0/1/0/1";
		// With shot 0 the board stays put. With shot 7 the shot is the eighth, so the lowered
		// column loses. One retry makes the run nine shots, so shot 7 no longer lowers it.
		assertFalse(lostAfterAShot(column, 0, 0));
		assertTrue(lostAfterAShot(column, 7, 0));
		assertFalse(lostAfterAShot(column, 7, 1));
	}

	private static boolean lostAfterAShot(String rows, int shot, int retries) {
		GamePuzzle game = puzzle(rows, shot, retries, 2, 2);
		shootUp(game);
		return game.isLooser();
	}
}
