/*
 * Plays arcade mode through the app: a click on btnArcade opens a GameGdxPage, and its private
 * game object is read with ReflectionHelpers while main-looper idling advances game time. Tests
 * that need a known position write a board and stock into gameData before calling open, because
 * the game is built from them. launch must come first, since open, touch and popupCounter all use
 * the main field it sets. Touches are given in board coordinates, 704 wide with rows 74 apart, and
 * are scaled onto the view through the game's viewPort.
 */
package com.torvitra.games.bubbles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torvitra.games.bubbles.arcade.BubblesGdxArcadeGame;
import com.torvitra.games.bubbles.common.Bubble;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Arcade mode through the app: MainActivity, btnArcade, GameGdxPage and the libGDX backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArcadeModeTest {

	private MainActivity main;

	private MainActivity launch() {
		main = Start.launch();
		return main;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private BubblesGdxArcadeGame open() {
		main.findViewById(R.id.btnArcade).performClick();
		// Idling 100 ms lets the click's page change finish before the game is read from the
		// current page's "game" field.
		idle(100);
		return ReflectionHelpers.getField(main.getCurrentPage(), "game");
	}

	/** A finger down and up on the view the backend returned, at a point of the 704-wide board. */
	private void touch(BubblesGdxArcadeGame game, float bx, float by) {
		View view = ((ViewGroup) main.getCurrentPage().getView()).getChildAt(0);
		RectF vp = game.viewPort;
		// Board points scale by the viewport width over 704. With a viewport from 0 to 1408, s is
		// 2 and board x 352, the middle, lands on screen x 704.
		float s = vp.width() / 704f, x = vp.left + bx * s, y = vp.top + by * s;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same time and place make a tap, which the game takes as a shot
		// toward that point.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static List<Bubble> bubbles(BubblesGdxArcadeGame game) {
		return ReflectionHelpers.getField(game, "bubbles");
	}

	private static int topOffset(BubblesGdxArcadeGame game) {
		return ReflectionHelpers.callInstanceMethod(game, "getTopOffset");
	}

	private static Set<Integer> colours(BubblesGdxArcadeGame game) {
		Set<Integer> colours = new HashSet<>();
		for (Bubble b : bubbles(game)) colours.add(b.getColor());
		return colours;
	}

	private static int lastRow(BubblesGdxArcadeGame game) {
		int row = 0;
		// Rows are 74 apart, so a bubble at y 1036 is in row 14; the method returns the largest
		// row over all bubbles.
		for (Bubble b : bubbles(game)) row = Math.max(row, b.getY() / 74);
		return row;
	}

	/**
	 * True when any log line is a Start hit labelled with this level. The label must be followed
	 * by a comma or brace, so level 1 does not match a line with &el=10.
	 */
	private static boolean startHit(int level) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.msg.contains("&ea=Start") && item.msg.matches(".*&el=" + level + "[,}].*")) return true;
		return false;
	}

	private int popupCounter() {
		// popupCounter sits in MainActivity's appParams; the win and loss test sees it fall by one
		// at each level end.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(main, "appParams"), "popupCounter");
	}

	/** A saved arcade board: rows 0..10 of colour 1, then the given rows (15 is empty). */
	private static int[][] board(int[]... low) {
		// Eleven rows of 8 cells come first, and the odd rows have their last cell empty. The
		// given rows follow from index 11, so board(a, b) has 13 rows with b at index 12.
		int[][] board = new int[11 + low.length][];
		for (int y = 0; y < 11; y++) {
			board[y] = new int[8];
			for (int x = 0; x < 8; x++) board[y][x] = y % 2 == 1 && x == 7 ? 15 : 1;
		}
		System.arraycopy(low, 0, board, 11, low.length);
		return board;
	}

	@Test
	public void openingArcadeStartsTheArcadeLevel() {
		launch();
		// The normal level is set to 7 to show that arcade mode ignores it and starts at arcade
		// level 1.
		main.gameData.setCurrentLevel(7);
		BubblesGdxArcadeGame game = open();
		assertTrue(main.getCurrentPage() instanceof GameGdxPage);
		assertEquals(1, main.gameData.getCurrentArcadeLevel());
		assertEquals(0, main.gameData.getScore());
		// Level 1: 15 rows of at most 5 colours, one row scrolled in every 7990 ms.
		assertEquals(14, lastRow(game));
		assertTrue(colours(game).size() <= 5);
		assertEquals(7990, game.speed);
		Bubble[] stock = ReflectionHelpers.getField(game, "stockBubbles");
		// Both stock bubbles use colours that are already on the board.
		assertTrue(colours(game).contains(stock[0].getColor()) && colours(game).contains(stock[1].getColor()));
		assertNotNull(game.numLevelBounds);
		assertTrue(startHit(1));
	}

	@Test
	public void aShotFliesBouncesSticksPopsAndDrops() {
		launch();
		// (3,11) and (4,11) of colour 0 hang below the wall of colour 1; (5,12) hangs only from (4,11).
		main.gameData.setCurrentArcadeBoard(board(new int[] {15, 15, 15, 0, 0, 15, 15, 15},
				new int[] {15, 15, 15, 15, 15, 2, 15, 15}));
		main.gameData.setCurrentArcadeStock(new int[] {0, 3});
		BubblesGdxArcadeGame game = open();
		// count is taken after open, so it includes every board bubble.
		int count = bubbles(game).size();
		// Straight up: the 0 sticks at (4,12), pops with (3,11) and (4,11), and (5,12) drops.
		touch(game, 352, 500);
		idle(1500);
		assertFalse(game.isActiveBubble());
		// One bubble is added, three pop and one drops: count + 1 - 3 - 1 = count - 3.
		assertEquals(count - 3, bubbles(game).size());
		assertEquals(33, main.gameData.getScore());
		assertEquals(1, main.gameData.getCurrentArcadeShot());
		// Up and to the left: the 3 bounces off the left wall, then sticks.
		touch(game, 52, 780);
		idle(400);
		Bubble flying = ReflectionHelpers.getField(game, "activeBubble");
		// A positive incx 400 ms after a shot sent up and to the left means the bubble has already
		// turned off the left wall.
		assertTrue(flying.getIncx() > 0);
		idle(1500);
		assertFalse(game.isActiveBubble());
		// The 3 adds one bubble without popping anything, so the total rises from count - 3 to
		// count - 2.
		assertEquals(count - 2, bubbles(game).size());
		// A touch below the launcher does not shoot.
		touch(game, 352, 1100);
		idle(50);
		assertFalse(game.isActiveBubble());
		// The board moves down one row as a level's period passes.
		int offset = topOffset(game);
		// Idling one full period, game.speed ms, moves the board down exactly one row of 74.
		idle(game.speed);
		assertEquals(offset + 74, topOffset(game));
	}

	@Test
	public void aWinLeadsToTheNextLevelAndALossToARetry() {
		launch();
		// The only bubbles are two of colour 0, so a single 0 shot straight up clears the board
		// and wins.
		main.gameData.setCurrentArcadeBoard(new int[][] {{15, 15, 15, 0, 0, 15, 15, 15}});
		main.gameData.setCurrentArcadeStock(new int[] {0, 1});
		BubblesGdxArcadeGame game = open();
		int popups = popupCounter();
		touch(game, 352, 500);
		idle(1300);
		assertTrue(game.isWinner());
		// A touch in the 400 ms after the end is not taken.
		touch(game, 352, 500);
		idle(50);
		assertTrue(game.isWinner());
		// The next level starts only after the pause that follows the end, and by then the popup
		// counter has dropped by one for the finished level.
		idle(500);
		assertEquals(2, main.gameData.getCurrentArcadeLevel());
		assertEquals(popups - 1, popupCounter());
		// A tap starts level 2, which again has 15 rows.
		touch(game, 352, 500);
		idle(100);
		assertFalse(game.isLevelFinished());
		assertEquals(14, lastRow(game));
		assertTrue(startHit(2));
		// Nobody shoots: the board scrolls until its last row passes the bottom bound.
		for (int i = 0; i < 90 && !game.isLevelFinished(); i++) idle(1000);
		// The loop allowed up to 90 one-second idles and stopped at the level end; a board that
		// scrolls past the bound counts as a loss.
		assertTrue(game.isLooser());
		assertEquals(1, main.gameData.getCurrentArcadeRetries());
		// A loss counts a retry and clears the saved board, so the retry builds a fresh one.
		assertNull(main.gameData.getCurrentArcadeBoard());
		idle(500);
		assertEquals(popups - 2, popupCounter());
		touch(game, 352, 500);
		idle(100);
		assertFalse(game.isLevelFinished());
		assertEquals(2, main.gameData.getCurrentArcadeLevel());
		// The retried level 2 begins with its top offset under -700, not where the lost board
		// stopped.
		assertTrue(topOffset(game) < -700);
	}

	@Test
	public void leavingSavesTheBoardAndComingBackResumesIt() {
		launch();
		BubblesGdxArcadeGame game = open();
		// Three seconds of play let the board scroll, so the saved time is not zero.
		idle(3000);
		int[][] board = ReflectionHelpers.getField(game, "boardColors");
		board = board.clone();
		Bubble[] stock = ReflectionHelpers.getField(game, "stockBubbles");
		int[] colours = {stock[0].getColor(), stock[1].getColor()};
		int offset = topOffset(game);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(100);
		assertTrue(main.getCurrentPage() instanceof HomePage);
		assertArrayEquals(board, main.gameData.getCurrentArcadeBoard());
		assertArrayEquals(colours, main.gameData.getCurrentArcadeStock());
		// 3000 ms of play plus the 100 ms idle after the back key give a saved time near 3100,
		// within 50 ms.
		assertTrue(Math.abs(main.gameData.getCurrentArcadeTime() - 3100) <= 50);
		// Five seconds on the home page must not move the board: the resumed offset stays within 2
		// of the saved one.
		idle(5000);
		game = open();
		assertArrayEquals(board, (int[][]) ReflectionHelpers.getField(game, "boardColors"));
		assertTrue(Math.abs(topOffset(game) - offset) <= 2);
		// Leaving the app and coming back goes through the saved game too.
		Instrumentation host = ReflectionHelpers.getField(main, "mInstrumentation");
		host.callActivityOnPause(main);
		idle(5000);
		host.callActivityOnResume(main);
		idle(100);
		assertArrayEquals(board, (int[][]) ReflectionHelpers.getField(game, "boardColors"));
		assertArrayEquals(colours, main.gameData.getCurrentArcadeStock());
		assertTrue(Math.abs(topOffset(game) - offset) <= 4);
		assertFalse(game.isLevelFinished());
	}

	@Test
	public void levelsSpeedUpAndGrowToTheirCaps() {
		launch();
		// Level 400 is past the caps: a period of 5000 ms, 100 rows (last row 99) and six to eight
		// colours.
		main.gameData.setCurrentArcadeLevel(400);
		BubblesGdxArcadeGame game = open();
		assertEquals(5000, game.speed);
		assertEquals(99, lastRow(game));
		assertTrue(colours(game).size() > 5 && colours(game).size() <= 8);
	}
}
