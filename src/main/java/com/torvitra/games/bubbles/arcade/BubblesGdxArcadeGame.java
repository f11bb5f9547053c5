/*
 * Runs one arcade bubble-shooter round on libGDX inside an Android activity. It uploads resource
 * bitmaps as GL textures and draws a hex grid of bubbles that scrolls down over elapsed time. A
 * touch launches the stock bubble, whose path is worked out ahead as a chain of timed collisions.
 * A landed bubble snaps to the grid, and groups of three or more same-coloured bubbles are
 * removed, followed by any bubbles no longer linked to the top row. The scene graph is built from
 * three parallel structures that must stay in step: the `board`/`boardColors` grid, the `bubbles`
 * list sorted by Y, and the `removed` list of bubbles still falling. `setMainActivity` and
 * `setGameData` must be called before `create`, and `startLevel` must be called before play.
 */
package com.torvitra.games.bubbles.arcade;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.SystemClock;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.torvitra.games.bubbles.MainActivity;
import com.torvitra.games.bubbles.R;
import com.torvitra.games.bubbles.common.Bubble;
import com.torvitra.games.bubbles.common.GameData;
import com.torvitra.games.bubbles.common.GameDefs;
import com.torvitra.games.bubbles.common.GameEventsListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * libGDX drives both the lifecycle and the touch input through this one object, because `create`
 * registers it as the input processor.
 */
public class BubblesGdxArcadeGame implements ApplicationListener, InputProcessor {

	public static final int LEVEL_WIDTH = 8;
	public static final int LEVEL_HEIGHT = 13;
	public static final int ARCADE_LEVEL_HEIGHT = 15;
	public static final int MAX_ARCADE_HEIGHT = 100;
	/**
	 * Clock time at which the settle animation of a landed, unmatched bubble ends;
	 * `updateAnimations` compares `elapsedRealtime` against it.
	 */
	private long endPositionAnimation = -1;

	/**
	 * Animation states are single bits, so several can be active at once inside `animation`.
	 */
	public static final int NONE_ANIMATION = 0;
	public static final int SHOOT_ANIMATION = 1;
	public static final int POSITION_ANIMATION = 2;
	public static final int DROP_ANIMATION = 4;
	public static final int FINISH_ANIMATION = 8;
	public static final int ARCADE_ANIMATION = 16;

	private int animation = NONE_ANIMATION;

	/**
	 * Elapsed play time frozen by `finishLevel`, so `getTopOffset` stops scrolling once the round
	 * ends.
	 */
	private long finishedTime = 0;
	/**
	 * Pixels the board starts above its scrolled position; `getTopOffset` subtracts it from the
	 * time-based scroll.
	 */
	public int topOffsetStart = 0;
	/**
	 * Milliseconds the board takes to scroll one row height; `startLevel` lowers it as the level
	 * rises.
	 */
	public int speed = 10000;

	private int snd_bounce_id = -1;
	private int snd_shoot_id = -1;
	private int snd_touch_id = -1;
	private int snd_drop_id = -1;
	private int snd_winner_id = -1;
	private int snd_looser_id = -1;

	MainActivity mainActivity = null;
	SpriteBatch batch = null;
	Sprite[] balls = null;
	Sprite[] frames = null;
	Sprite[] numbers = null;
	Sprite shadow = null;
	Sprite lblLevel = null;
	Sprite lblScore = null;
	Sprite winnerBack = null;
	Sprite lblWinner = null;
	Sprite lblLoser = null;
	Sprite arrow = null;
	Sprite wall = null;
	TextureRegion background = null;
	ShapeRenderer shapeRenderer = null;

	/**
	 * Screen pixels per virtual game unit, set in `resize`; all game coordinates are multiplied by
	 * it.
	 */
	protected float scale = 1.0f;
	private int shadowOffset = 16;

	/**
	 * Screen rectangle holding the game area, with y growing downward from the top, the same way
	 * Android touch coordinates and `RectF` work.
	 */
	public RectF viewPort = new RectF(0, 0, GameDefs.screenWidth, GameDefs.screenHeight);
	public float arrowAngle = 0.0f;

	public RectF numLevelBounds = null;
	public RectF numScoreBounds = null;
	public RectF winnerBackBounds = null;
	public RectF lblWinnerBounds = null;
	public RectF lblLoserBounds = null;

	/**
	 * Scratch buffer for the digits of the number `drawNumber` is printing, stored least
	 * significant digit first.
	 */
	private int[] numberToScreen = new int[50];

	private OrthographicCamera camera = null;

	/**
	 * Every texture created by `loadSprite`/`loadTextureRegion` is tracked here so that
	 * `releaseBitmaps` can dispose them all.
	 */
	private Vector<Texture> textures = new Vector<Texture>();

	private GameData gameData = null;
	/**
	 * Grid bubbles kept sorted by ascending Y, so the last entries are the lowest rows;
	 * `generateColor` depends on this order.
	 */
	private Vector<Bubble> bubbles = new Vector<Bubble>(1000);
	/**
	 * Bubbles that were matched or cut loose and are still animating off the screen; `render`
	 * drops each one once it leaves the view.
	 */
	private Vector<Bubble> removed = new Vector<Bubble>(200);
	private Falling fallingBubbles = null;

	/**
	 * Low four bits of each cell hold a colour or `NO_BALL`; higher bits carry the
	 * `SAME_COLOR`/`FALLING` marks used during a shot. There are four spare rows below the
	 * playfield, and `startLevel` reallocates the array to fit taller levels.
	 */
	private int[][] boardColors = new int[LEVEL_HEIGHT + 4][LEVEL_WIDTH];
	private Bubble[][] board = new Bubble[LEVEL_HEIGHT + 4][LEVEL_WIDTH];
	private Bubble[] stockBubbles = new Bubble[2];
	private Bubble activeBubble = null;

	private Random rnd = new Random();

	private int levelFinished = 0;

	private long nextLevelDelay = 0;
	private long finishAnimationEnd = 0;
	/**
	 * Absolute clock time of the flying bubble's next wall, top or bubble contact, or -1 when
	 * nothing is in flight.
	 */
	private long nextCollisionTime = -1;
	private long currentArcadeTime = 0;

	private int nextCollisionX = -1;
	private int nextCollisionY = -1;
	private int nextCollisionType = 0;

	/**
	 * Scratch rectangle reused by the draw helpers so that per-frame drawing does not allocate.
	 */
	private RectF dstRectF = new RectF();

	private GameEventsListener eventsListener = null;

	public BubblesGdxArcadeGame() {

	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public GameData getGameData() {
		return gameData;
	}

	public void setGameData(GameData gameData) {
		this.gameData = gameData;
	}

	@Override
	public void create() {
		snd_bounce_id = mainActivity.loadSound(R.raw.bounce, 1);
		snd_drop_id = mainActivity.loadSound(R.raw.drop, 1);
		snd_shoot_id = mainActivity.loadSound(R.raw.shoot, 1);
		snd_touch_id = mainActivity.loadSound(R.raw.touch, 1);
		snd_winner_id = mainActivity.loadSound(R.raw.winner, 1);
		snd_looser_id = mainActivity.loadSound(R.raw.looser, 1);

		// The camera is sized in real pixels; game units are mapped to pixels by hand using
		// `scale` and `viewPort`.
		camera = new OrthographicCamera(Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight());
		Gdx.input.setInputProcessor(this);
		Gdx.graphics.setContinuousRendering(true);
		loadBitmaps();
	}

	@Override
	public void resize(int width, int height) {
		Log.d("BubblesGdxGame", "Resize: (" + width + "," + height + ")");
		camera.setToOrtho(false, width, height);
		camera.update();

		// Fits a 704x1346 virtual area into the surface. For example, on 1080x1920 the factors are
		// 1.534 and 1.426, so `scale` is 1.426, the game area is centred horizontally and pinned
		// to the top.
		float sw = width / 704.0f;
		float sh = height / 1346.0f;

		scale = Math.min(sw, sh);
		float vpw = GameDefs.screenWidth * scale;
		float vph = GameDefs.screenHeight * scale;
		float vpx = (width - vpw) / 2;
		float vpy = 0;
		viewPort.set(vpx, vpy, vpx + vpw, vpy + vph);
		// The shadow is offset by about 17.6 virtual units scaled to pixels, and it grows with the
		// screen.
		shadowOffset = (int) (16 * 1.1 * scale);
		calculateGraphicsBounds(width, height);
	}

	@Override
	public void render() {
		// Draws nothing until the textures are loaded and game data is attached, because `pause`
		// releases the sprites.
		if (balls != null && gameData != null) {
			updateAnimations();

			int topOffset = getTopOffset();
			Gdx.gl.glClearColor(0, 0, 0, 1);
			Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

			batch.begin();
			batch.draw(background, viewPort.left,
					(viewPort.bottom - viewPort.height()), viewPort.width(),
					camera.viewportHeight);
			// Once the scroll has gone past zero, the wall image is drawn down from the top edge
			// so that the gap above the board is covered.
			if (topOffset > 0) {
				batch.draw(wall, viewPort.left, camera.viewportHeight
						- (5 + topOffset) * scale, viewPort.width(),
						viewPort.height());
			}

			// All shadows are drawn before any bubble, so that no shadow lands on top of a
			// neighbouring bubble.
			for (Bubble bubble : bubbles) {
				drawShadow(batch, bubble, topOffset);
			}
			// Stock bubbles sit in fixed screen positions and do not scroll, which is why their
			// offset is 0.
			drawShadow(batch, stockBubbles[0], 0);
			drawShadow(batch, stockBubbles[1], 0);
			arrow.setRotation(arrowAngle);
			arrow.draw(batch);

			drawShadow(batch, activeBubble, topOffset);
			drawFrame(batch, GameDefs.BALL_SIZE);

			for (Bubble bubble : bubbles) {
				drawBubble(batch, bubble, topOffset);
			}
			drawBubble(batch, activeBubble, topOffset);
			drawBubble(batch, stockBubbles[0], 0);
			drawBubble(batch, stockBubbles[1], 0);

			lblLevel.draw(batch);
			lblScore.draw(batch);
			// When the round is won, `finishLevel` has already advanced the level, so one is
			// subtracted to keep showing the level just finished.
			drawNumber(batch, numLevelBounds, gameData
					.getCurrentArcadeLevel() - (isWinner() ? 1 : 0), -1);
			drawNumber(batch, numScoreBounds, gameData.getScore(), 1);

			if (isLevelFinished()) {
				// The overlay grows over a 400 ms scale with a quartic ease-in. With 200 ms left,
				// percent is 0.5, which gives 0.0625, so the labels start small and then speed up.
				long clock = finishAnimationEnd - SystemClock.elapsedRealtime();
				if (clock > 0) {
					float percent = 1 - (clock) / 400f;
					percent = percent * percent * percent * percent;
					drawShadow(percent);
					if (isWinner()) {
						drawInflate(batch, winnerBack, winnerBackBounds,
								percent);
						drawInflate(batch, lblWinner, lblWinnerBounds, percent);
					} else {
						drawInflate(batch, lblLoser, lblLoserBounds, percent);
					}
				} else {
					drawShadow(1);
					if (isWinner()) {
						setSpriteBounds(winnerBack, winnerBackBounds);
						winnerBack.draw(batch);
						setSpriteBounds(lblWinner, lblWinnerBounds);
						lblWinner.draw(batch);
					} else if (isLooser()) {
						setSpriteBounds(lblLoser, lblLoserBounds);
						lblLoser.draw(batch);
					}
				}
			}

			// The list is walked backwards so that removing an entry by index does not skip the
			// one after it.
			for (int i = removed.size(); i > 0; i--) {
				if (!drawFallingBubble(batch, removed.get(i - 1))) {
					removed.remove(i - 1);
				}
			}

			batch.end();
		}
	}

	/**
	 * Darkens the whole screen with a half-transparent black rectangle scaled by percent. The
	 * sprite batch has to be ended around it because a `SpriteBatch` and a `ShapeRenderer` cannot
	 * draw at the same time.
	 */
	private void drawShadow(float percent) {
		batch.end();
		Gdx.gl.glEnable(GL10.GL_BLEND);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(0, 0, 0, 0.5f * percent);
		shapeRenderer.rect(0, 0, camera.viewportWidth, camera.viewportHeight);
		shapeRenderer.end();
		Gdx.gl.glDisable(GL10.GL_BLEND);
		batch.begin();
	}

	private void updateAnimations() {
		// Only one sound plays per frame; a later assignment overrides an earlier one, so the
		// win/lose sound replaces the touch or drop sound on the frame the round ends.
		int sndId = -1;
		// Captured before the shot is processed, so that the finish sound and flag are set only on
		// the frame where the round changes to finished.
		boolean alreadyFinished = isLevelFinished();
		if (isFlagSet(SHOOT_ANIMATION)) {
			if (isActiveBubble()) {
				// `moveBubble` returns -1 for a wall bounce, 1 when the bubble lands without a
				// match, 2 when a match removed bubbles, and 0 while still flying.
				switch (moveBubble()) {
				case -1:
					sndId = snd_bounce_id;
					break;
				case 1:
					// A landed bubble settles in place for `POSITION_ANIMATION_DURATION` before
					// that flag is cleared further down in this method.
					endPositionAnimation = SystemClock.elapsedRealtime() + GameDefs.POSITION_ANIMATION_DURATION;
					clearAnimationFlag(SHOOT_ANIMATION);
					setAnimationFlag(POSITION_ANIMATION);
					sndId = snd_touch_id;
					break;
				case 2:
					clearAnimationFlag(SHOOT_ANIMATION);
					setAnimationFlag(DROP_ANIMATION);
					sndId = snd_drop_id;
					break;
				}
			} else {
				clearAnimationFlag(SHOOT_ANIMATION);
			}
		}

		// Checked every frame because the board keeps scrolling even when no shot is in flight.
		if (!isLevelFinished()) {
			checkLoser();
		}

		if (!alreadyFinished && isLevelFinished()) {
			if (isWinner()) {
				sndId = snd_winner_id;
			} else if (isLooser()) {
				sndId = snd_looser_id;
			}
			setAnimationFlag(FINISH_ANIMATION);
		}

		if (isFlagSet(POSITION_ANIMATION)) {
			if (SystemClock.elapsedRealtime() >= endPositionAnimation) {
				clearAnimationFlag(POSITION_ANIMATION);
			}
		}

		// The drop state lasts as long as any removed bubble is still on screen.
		if (isFlagSet(DROP_ANIMATION)) {
			if (!haveRemoved()) {
				clearAnimationFlag(DROP_ANIMATION);
			}
		}

		if (isFlagSet(FINISH_ANIMATION)) {
			if (isFinishAnimationFinished()) {
				clearAnimationFlag(FINISH_ANIMATION);
			}
		}

		mainActivity.playSound(sndId);
	}

	@Override
	public void pause() {
		// A finished round is not saved, since `finishLevel` has already moved the stored level on
		// or reset it.
		if (!isLevelFinished()) {
			saveData();
		}
		// GL textures do not survive a pause, so they are freed here and rebuilt by `resume`.
		releaseBitmaps();
	}

	@Override
	public void resume() {
		
		// Moves the time base back by the saved play time so that scrolling continues from where
		// it stopped rather than restarting.
		currentArcadeTime = SystemClock.elapsedRealtime() - gameData.getCurrentArcadeTime();
		loadBitmaps();
	}

	@Override
	public void dispose() {
		releaseBitmaps();
		mainActivity.unloadSound(snd_bounce_id);
		mainActivity.unloadSound(snd_drop_id);
		mainActivity.unloadSound(snd_shoot_id);
		mainActivity.unloadSound(snd_touch_id);
		mainActivity.unloadSound(snd_looser_id);
		mainActivity.unloadSound(snd_winner_id);
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// On the result screen a tap starts the next round, but only after `NEXT_LEVEL_DELAY` has
		// passed; earlier taps do nothing.
		if (isLevelFinished()) {
			if (startLevel(false)) {
				Gdx.graphics.requestRendering();
			}
		} else {
			// Only one bubble can be in flight; taps during a shot are ignored.
			if (!isActiveBubble()) {
				if (shootBubble(screenX, screenY)) {
					setAnimationFlag(SHOOT_ANIMATION);
					mainActivity.playSound(snd_shoot_id);
				} else {
					debugData();
				}
			}
		}
		// Always reports the touch as handled, including ignored taps.
		return true;
	}

	private void debugData() {
		Log.d("DebugData", "TopOffset: " + getTopOffset());
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	/**
	 * `voffset` is the current scroll, because grid bubbles are stored in unscrolled board
	 * coordinates. The bubble is drawn only if its scaled rectangle overlaps the game area.
	 */
	protected void drawBubble(SpriteBatch batch, Bubble bubble, int voffset) {
		if (bubble != null) {
			float cx = bubble.getCurrentX();
			float cy = bubble.getCurrentY() + voffset;
			float size = bubble.getCurrentSize();
			dstRectF.set(scale * cx + viewPort.left, scale * cy + viewPort.top,
					(cx + size) * scale + viewPort.left,
					(cy + size) * scale + viewPort.top);
			if (RectF.intersects(viewPort, dstRectF)) {
				drawMirrored(batch, balls[bubble.getColor()], dstRectF.left,
						dstRectF.top, dstRectF.width(), dstRectF.height());
			}
		}
	}

	/**
	 * Falling bubbles already had the scroll added in `removeBubble`, so no offset is applied
	 * here. The method returns true while any part could still be on screen, drawing only when the
	 * bubble is below the top edge; false lets `render` drop it once it has left the left side,
	 * the right side or the bottom.
	 */
	protected boolean drawFallingBubble(SpriteBatch batch, Bubble bubble) {
		boolean visible = false;
		if (bubble != null) {
			float cx = bubble.getCurrentX();
			float cy = bubble.getCurrentY();
			float size = bubble.getCurrentSize();
			dstRectF.set(scale * cx + viewPort.left, scale * cy + viewPort.top,
					(cx + size) * scale + viewPort.left,
					(cy + size) * scale + viewPort.top);
			if (!(dstRectF.right < 0 || dstRectF.left > camera.viewportWidth || dstRectF.top > camera.viewportHeight)) {
				if (dstRectF.bottom > 0)
					drawMirrored(batch, balls[bubble.getColor()], dstRectF.left,
							dstRectF.top, dstRectF.width(), dstRectF.height());
				visible = true;
			}
		}
		return visible;
	}

	/**
	 * Places the shadow sprite down and to the right of the bubble by `shadowOffset` pixels, using
	 * the same culling as falling bubbles.
	 */
	protected boolean drawShadow(SpriteBatch batch, Bubble bubble, int voffset) {
		boolean drawn = false;
		if (bubble != null) {
			float cx = bubble.getCurrentX();
			float cy = bubble.getCurrentY() + voffset;
			float size = bubble.getCurrentSize();
			dstRectF.set(scale * cx + shadowOffset + viewPort.left, scale * cy
					+ shadowOffset + viewPort.top,
					(cx + size) * scale + shadowOffset + viewPort.left,
					(cy + size) * scale + shadowOffset + viewPort.top);
			if (!(dstRectF.right < 0 || dstRectF.left > camera.viewportWidth || dstRectF.top > camera.viewportHeight)) {
				drawMirrored(batch, shadow, dstRectF.left, dstRectF.top,
						dstRectF.width(), dstRectF.height());
				drawn = true;
			}
		}
		return drawn;
	}

	/**
	 * Draws the border from `frames[3]` to `frames[7]`: full-height strips to the left and right
	 * of the game area, the two lower corners, and a strip along the bottom edge, each `size`
	 * virtual units thick.
	 */
	protected void drawFrame(SpriteBatch batch, int size) {
		float nsize = size * scale;
		drawMirrored(batch, frames[3], viewPort.left - nsize, 0, nsize,
				viewPort.bottom);
		drawMirrored(batch, frames[4], viewPort.right, 0, nsize,
				viewPort.bottom);
		drawMirrored(batch, frames[5], viewPort.left - nsize, viewPort.bottom,
				nsize, nsize);
		drawMirrored(batch, frames[6], viewPort.left, viewPort.bottom,
				viewPort.width(), nsize);
		drawMirrored(batch, frames[7], viewPort.right, viewPort.bottom, nsize,
				nsize);
	}

	/**
	 * Digit sprites are scaled to the height of `bounds` while keeping their own widths.
	 * `position` 0 centres the number, 1 aligns it to the right, and any other value aligns it to
	 * the left. A value of 0 produces no digits and so draws nothing.
	 */
	protected void drawNumber(SpriteBatch batch, RectF bounds, long number,
			int position) {
		float ns = bounds.height() / numbers[0].getHeight();
		float width = 0;
		int nums = 0;
		// Digits come out least significant first. For example, 305 fills `numberToScreen` with 5,
		// 0, 3 while summing their widths, and the loop below draws 3, 0, 5.
		while (number != 0) {
			numberToScreen[nums] = (int) (number % 10);
			number = number / 10;
			width += numbers[numberToScreen[nums++]].getWidth();
		}
		float left = bounds.left;
		switch (position) {
		case 0:
			left += (bounds.width() - width * ns) / 2;
			break;
		case 1:
			left = bounds.right - width * ns;
			break;
		}
		for (int i = nums - 1; i >= 0; i--) {
			float numberWidth = numbers[numberToScreen[i]].getWidth() * ns;
			drawMirrored(batch, numbers[numberToScreen[i]], left, bounds.top,
					numberWidth, bounds.height());
			left += numberWidth;
		}
	}

	/**
	 * Converts a top-down rectangle into libGDX's bottom-up coordinates by flipping it against the
	 * camera height before drawing.
	 */
	protected void drawMirrored(SpriteBatch batch, Sprite sprite, float left,
			float top, float width, float height) {
		batch.draw(sprite, left, camera.viewportHeight - (top + height), width,
				height);
	}

	/**
	 * Scales `bounds` about its centre by `percent`. For example, a box from 100 to 300 wide at
	 * 0.5 becomes 150 to 250, with a width of 100.
	 */
	private void drawInflate(SpriteBatch batch, Sprite sprite, RectF bounds,
			float percent) {
		float x = bounds.centerX();
		float y = bounds.centerY();
		sprite.setBounds((int) (x - (x - bounds.left) * percent), (int) (y - (y
				- bounds.top * 1.0f)
				* percent), (int) (bounds.width() * percent), (int) (bounds.height()
				* percent));
		// Uses the same y flip as `drawMirrored`, because the sprite keeps its bounds in bottom-up
		// coordinates.
		sprite.setBounds((int) (x - (x - bounds.left) * percent),
				camera.viewportHeight
						- (int) (y - (y - bounds.top * 1.0f) * percent
								+ bounds.height() * percent),
				(int) (bounds.width()) * percent, (int) (bounds.height()) * percent);
		sprite.draw(batch);
	}

	/**
	 * Maps a rectangle in virtual units onto screen pixels inside `viewPort`; `sprite` is only
	 * checked for null.
	 */
	protected RectF getNumberBounds(Sprite sprite, RectF dest) {
		return (sprite == null || dest == null)
				? null
				: new RectF(dest.left * scale + viewPort.left, dest.top * scale
						+ viewPort.top, dest.right * scale + viewPort.left,
						dest.bottom * scale + viewPort.top);

	}

	protected void setSpriteBounds(Sprite sprite, RectF dest, int hmode,
			int vmode, boolean insideFrame, int padding) {
		setSpriteBounds(sprite, getSpriteBounds(sprite, dest, hmode, vmode,
				insideFrame, padding));
	}

	/**
	 * Flips the top-down rectangle into libGDX coordinates and centres the origin so that rotation
	 * and scaling pivot on the middle; `calculateGraphicsBounds` resets the arrow's origin
	 * afterwards.
	 */
	protected void setSpriteBounds(Sprite sprite, RectF rect) {
		if (sprite != null && rect != null) {
			sprite.setBounds((int) rect.left, camera.viewportHeight
					- (int) (rect.top + rect.height()), (int) rect.width(),
					(int) rect.height());
			sprite.setOriginCenter();
		}
	}

	protected RectF getSpriteBounds(Sprite sprite, RectF dest, int hmode,
			int vmode, boolean insideFrame, int padding) {
		RectF result = null;
		if (sprite != null && dest != null) {
			// Fits the sprite into `dest` at its own aspect ratio, using the smaller of the two
			// axis factors so that it never overflows.
			float s = Math.min(dest.width() / sprite.getWidth(), dest.height()
					/ sprite.getHeight());
			float left = dest.left;
			float right = dest.left + sprite.getWidth() * s;
			float top = dest.top;
			float bottom = dest.top + sprite.getHeight() * s;
			float widthOffset = 0;
			float heightOffset = 0;
			// `hmode` 0 centres the sprite horizontally and 1 right-aligns it; `vmode` 0 centres
			// it vertically and 1 bottom-aligns it. Any other value keeps the left or top edge.
			switch (hmode) {
			case 0:
				widthOffset = (dest.width() - sprite.getWidth() * s) / 2;
				left += widthOffset;
				right += widthOffset;
				break;
			case 1:
				right = dest.right;
				left = dest.right - sprite.getWidth() * s;
				break;
			}
			switch (vmode) {
			case 0:
				heightOffset = (dest.height() - sprite.getHeight() * s) / 2;
				top += heightOffset;
				bottom += heightOffset;
				break;
			case 1:
				bottom = dest.bottom;
				top = dest.bottom - sprite.getHeight() * s;
				break;
			}
			// Set when `dest` is given in virtual units and still needs mapping into the screen
			// game area.
			if (insideFrame) {
				left = scale * left + viewPort.left;
				right = scale * right + viewPort.left;
				top = scale * top + viewPort.top;
				bottom = scale * bottom + viewPort.top;
			}
			result = new RectF(left, top, right, bottom);
			// Shrinks the result by `padding` percent in total, half on each side. For example,
			// with a padding of 10 and a width of 500, each side moves in by 25, leaving 450.
			if (padding > 0) {
				result.inset(result.width() * padding / 200, result.height()
						* padding / 200);
			}
		}
		return result;
	}

	private Sprite loadSprite(int resId) {
		// Decodes the Android bitmap, creates an empty RGBA texture of the same size and uploads
		// the pixels straight through GL. The texture is unbound afterwards, and the bitmap is
		// recycled because its pixels now live on the GPU.
		Bitmap bitmap = BitmapFactory.decodeResource(
				mainActivity.getResources(), resId);
		Texture tex = new Texture(bitmap.getWidth(), bitmap.getHeight(),
				Pixmap.Format.RGBA8888);
		textures.add(tex);
		GLES20.glBindTexture(GL10.GL_TEXTURE_2D, tex.getTextureObjectHandle());
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		GLES20.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		bitmap.recycle();
		return new Sprite(tex);
	}

	/**
	 * Same upload as `loadSprite`, but wrapped as a `TextureRegion` so that the region can be made
	 * larger than the image and tiled.
	 */
	private TextureRegion loadTextureRegion(int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(
				mainActivity.getResources(), resId);
		Texture tex = new Texture(bitmap.getWidth(), bitmap.getHeight(),
				Pixmap.Format.RGBA8888);
		textures.add(tex);
		GLES20.glBindTexture(GL10.GL_TEXTURE_2D, tex.getTextureObjectHandle());
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		GLES20.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		bitmap.recycle();
		return new TextureRegion(tex);
	}

	public void setEventsListener(GameEventsListener eventsListener) {
		this.eventsListener = eventsListener;
	}

	public boolean isLevelFinished() {
		return levelFinished != 0;
	}

	public boolean isWinner() {
		return levelFinished == GameDefs.GAME_WON;
	}

	public boolean isLooser() {
		return levelFinished == GameDefs.GAME_LOST;
	}

	/**
	 * A resume call does not restart a round that is already finished, and no start is allowed
	 * before the next-level delay has run out. Returns true when a round was set up, after which
	 * the listener has been told.
	 */
	public boolean startLevel(boolean fromResume) {
		boolean started = false;
		if (!(fromResume && isLevelFinished()) && isNextLevelDelayFinished()) {
			arrowAngle = 0;
			levelFinished = 0;
			finishAnimationEnd = 0;
			nextLevelDelay = 0;

			currentArcadeTime = SystemClock.elapsedRealtime() - gameData.getCurrentArcadeTime();
			
			int level = gameData.getCurrentArcadeLevel();
			// Milliseconds per scrolled row fall by 10 per level with a floor of 5000. For
			// example, level 100 gives 7000, and level 300 or above gives 5000.
			speed = Math.max(5000, 8000 - level * 10);
			// Number of bubble rows grows by one every four levels, up to 100. For example, level
			// 20 gives 20 rows. The number of colours used grows by one every 15 levels, up to 8,
			// so level 30 uses 7.
			int height = Math.min(level / 4 + LEVEL_HEIGHT + 2,
					MAX_ARCADE_HEIGHT);
			int numBalls = Math.min(8, (level / 15) + 5);

			// The grid holds the level's rows plus 17 more so that bubbles scrolled below the
			// start area still have cells. For example, 20 rows need 37.
			if (boardColors == null
					|| (boardColors.length != (height + LEVEL_HEIGHT + 4) && height + LEVEL_HEIGHT + 4 >= LEVEL_HEIGHT + 4)
					|| (boardColors.length < LEVEL_HEIGHT + 4)) {
				boardColors = new int[Math.max(height + LEVEL_HEIGHT + 4, LEVEL_HEIGHT + 4)][LEVEL_WIDTH];
				board = new Bubble[Math.max(height + LEVEL_HEIGHT + 4, LEVEL_HEIGHT + 4)][LEVEL_WIDTH];
			}
			initBoard();

			int[][] currentBoard = gameData.getCurrentArcadeBoard();
			if (currentBoard == null) {
				// Picks `numBalls` distinct colours at random. The n-th colour goes into the pool
				// n*8+11 times (11, 19, 27, ...), so colours later in the shuffle appear more
				// often.
				ArrayList<Integer> allBallsList = new ArrayList<Integer>(
						LEVEL_WIDTH);
				for (int x = 0; x < LEVEL_WIDTH; x++) {
					allBallsList.add(x);
				}
				Collections.shuffle(allBallsList, rnd);
				ArrayList<Integer> list = new ArrayList<Integer>();
				for (int n = 0; n < numBalls; n++) {
					for (int j = 0; j < (n * 8) + 11; j++) {
						list.add(allBallsList.get(n));
					}
				}
				// 15 marks an empty cell
				list.add(0, GameDefs.NO_BALL);
				list.add(0, GameDefs.NO_BALL);
				list.add(0, GameDefs.NO_BALL);
				list.add(0, GameDefs.NO_BALL);
				list.add(0, GameDefs.NO_BALL);
				for (int y = 0; y < height; y++) {
					// Each row gets a random quota of 0 to 3 for empty picks. While the quota is
					// positive, picks come from the whole pool; once it is used up, the first pool
					// entry is skipped. Each empty pick lowers the quota.
					int noBall = rnd.nextInt(4);
					for (int x = 0; x < LEVEL_WIDTH; x++) {
						// Odd rows are shifted half a bubble to the right, so their last column
						// would overflow and is left out.
						if (!(y % 2 == 1 && x == LEVEL_WIDTH - 1)) {
							int ball;
							if (noBall > 0) {
								ball = list.get(rnd.nextInt(list.size()));
							} else {
								ball = list.get(rnd.nextInt(list.size() - 1) + 1);
							}
							if (ball != GameDefs.NO_BALL) {
								addBubble(new Bubble(ball, x * GameDefs.BALL_SIZE + (y % 2)
										* GameDefs.HALF_BALL_SIZE, y * GameDefs.BALL_V_DIST));
							} else {
								noBall--;
							}
						}
					}
				}
			} else {
				// A saved board is restored cell by cell, and its colours go through the same
				// snapping in `addBubble`.
				for (int y = 0; y < currentBoard.length; y++) {
					for (int x = 0; x < currentBoard[y].length; x++) {
						if (currentBoard[y][x] != GameDefs.NO_BALL) {
							addBubble(new Bubble(currentBoard[y][x], x * GameDefs.BALL_SIZE
									+ (y % 2) * GameDefs.HALF_BALL_SIZE, y * GameDefs.BALL_V_DIST));
						}
					}
				}
			}
			Log.d("BubblesGdxGame", "topOffsetStart: "
					+ (boardColors.length - 5 - (LEVEL_HEIGHT + 4)));
			// Starts the board shifted up by every row beyond the 22 that fit, less the offset
			// already earned in this level. For example, a 37-row grid starts 15 row heights up
			// and then scrolls down over time.
			topOffsetStart = (boardColors.length - 5 - (LEVEL_HEIGHT + 4))
					* GameDefs.BALL_V_DIST - gameData.getCurrentArcadeOffset();

			// A saved stock is restored so that a resumed game keeps the same next two shots.
			int[] stockColors = gameData.getCurrentArcadeStock();
			if (stockColors != null) {
				stockBubbles[0] = new Bubble(stockColors[0], GameDefs.stockX0, GameDefs.stockY0);
				stockBubbles[1] = new Bubble(stockColors[1], GameDefs.stockX1, GameDefs.stockY1);
			} else {
				stockBubbles[0] = new Bubble(generateColor(), GameDefs.stockX0, GameDefs.stockY0);
				stockBubbles[1] = new Bubble(generateColor(), GameDefs.stockX1, GameDefs.stockY1);
			}

			if (eventsListener != null) {
				eventsListener.onStartLevel(gameData.getCurrentArcadeLevel(),
						gameData.getScore());
			}
			started = true;
		}
		return started;
	}

	/**
	 * Empties the grid and bubble list, then builds a chain of `Falling` nodes, one per grid cell,
	 * which `checkFallingBubbles` uses as a preallocated stack. Each new node links to the one
	 * made before it, so `fallingBubbles` ends up as the head, whose `prev` is null.
	 */
	private void initBoard() {
		for (int y = 0; y < board.length; y++) {
			for (int x = 0; x < board[y].length; x++) {
				board[y][x] = null;
				boardColors[y][x] = GameDefs.NO_BALL;
			}
		}
		bubbles.clear();
		int length = board.length * board[0].length;
		fallingBubbles = null;
		for (int i = 0; i < length; i++) {
			fallingBubbles = new Falling(fallingBubbles, board[0].length,
					board.length);
		}
	}

	/**
	 * The second stock bubble moves into the launch slot, and a new bubble with a generated colour
	 * takes the second slot.
	 */
	private void addStockBubble() {
		stockBubbles[0] = stockBubbles[1];
		stockBubbles[0].setX(GameDefs.stockX0);
		stockBubbles[0].setY(GameDefs.stockY0);
		stockBubbles[1] = new Bubble(generateColor(), GameDefs.stockX1, GameDefs.stockY1);
	}

	public boolean isNextLevelDelayFinished() {
		return (nextLevelDelay < SystemClock.elapsedRealtime());
	}

	public boolean isFinishAnimationFinished() {
		return (finishAnimationEnd < SystemClock.elapsedRealtime());
	}

	/**
	 * Copies the colour of one of the last 28 bubbles in `bubbles`, which, being sorted by Y, are
	 * the lowest ones, so new shots tend to match what is reachable. For example, with 100 bubbles
	 * the pick falls between indices 72 and 99. On an empty board it picks any of the 8 colours.
	 */
	private int generateColor() {
		return (bubbles.size() > 0) ? bubbles.get(bubbles.size()
				- rnd.nextInt(Math.min(28, bubbles.size())) - 1)
				.getColor() : rnd.nextInt(LEVEL_WIDTH);
	}

	public boolean shootBubble(float x, float y) {
		boolean result = false;
		if (stockBubbles[0] != null && viewPort.contains(x, y)) {
			// Converts the touch into virtual units and aims from the launch point at (352, 1080).
			// Touches fewer than 10 units above that point are rejected, so shots always go
			// upward.
			float incx = (x - viewPort.left) / scale;
			float incy = (y - viewPort.top) / scale;
			incx -= 352.0f;
			incy -= 1080.0f;
			float incl = (float) Math.sqrt(incx * incx + incy * incy);
			// Scales the direction so the velocity has length `ballSpeed`, while keeping the
			// vertical speed at least 100 upward so that shallow shots do not crawl.
			float m = GameDefs.ballSpeed / incl;
			if (incy > -10)
				return result;

			activeBubble = stockBubbles[0];
			// The flying bubble is moved into unscrolled board coordinates so that it can be
			// tested against grid bubbles directly.
			activeBubble.setY(activeBubble.getY() - getTopOffset());
			stockBubbles[0] = null;

			float afactor = 0;
			if (incx != 0 && incy != 0)
				afactor = incx / incy;

			// The arrow points along the shot. For example, a direction of (100, -100) gives
			// atan(-1), which is -45 degrees, tilting the arrow clockwise towards the right.
			arrowAngle = (float) Math.toDegrees(Math.atan(afactor));
			activeBubble.setMovementLine(incx * m,
					-Math.max(100, Math.abs(incy * m)));
			activeBubble.setState(Bubble.STATUS_MOVING, null);
			// Works out the first contact ahead of time, so that `moveBubble` only has to compare
			// the clock against one stored time.
			calculateNextCollision();
			result = true;
		}
		return result;
	}

	// Collision types: 1 left wall, 2 right wall, 3 top, 4 another bubble
	private void calculateNextCollision() {
		if (activeBubble != null) {
			// Times here are milliseconds after the bubble's current state was set, and the
			// increments are per second, which is why positions are computed as inc * time / 1000.
			// On a tie between a bubble contact and a wall, the wall wins.
			long ballCollisionTime = Long.MAX_VALUE;
			for (Bubble bubble : bubbles) {
				long ctime = activeBubble.timeToCollision(bubble, GameDefs.easyCollisionBallSize);
				if (ctime < ballCollisionTime) {
					ballCollisionTime = ctime;
				}
			}
			long xTime = activeBubble.timeToX(GameDefs.screenBallBounds.right);
			long yTime = activeBubble.timeToY();

			if (ballCollisionTime < xTime && ballCollisionTime < yTime) {
				nextCollisionType = GameDefs.COLLISION_BALL;
				nextCollisionX = (int) (activeBubble.getX() + activeBubble
						.getIncx() * ballCollisionTime / 1000);
				nextCollisionY = (int) (activeBubble.getY() + activeBubble
						.getIncy() * ballCollisionTime / 1000);
				nextCollisionTime = activeBubble.getStatusSetTime()
						+ ballCollisionTime;
			} else if (xTime < yTime) {
				if (activeBubble.getIncx() > 0) {
					nextCollisionType = GameDefs.COLLISION_RIGHT;
					nextCollisionX = GameDefs.screenBallBounds.right;
				} else {
					nextCollisionType = GameDefs.COLLISION_LEFT;
					nextCollisionX = 0;
				}
				nextCollisionY = (int) (activeBubble.getY() + activeBubble
						.getIncy() * xTime / 1000);
				nextCollisionTime = activeBubble.getStatusSetTime() + xTime;
			} else {
				nextCollisionType = GameDefs.COLLISION_TOP;
				nextCollisionY = 0;
				nextCollisionX = (int) (activeBubble.getX() + activeBubble
						.getIncx() * yTime / 1000);
				nextCollisionTime = activeBubble.getStatusSetTime() + yTime;
			}

		} else {
			nextCollisionType = 0;
			nextCollisionTime = -1;
			nextCollisionX = -1;
			nextCollisionY = -1;
		}
	}

	public boolean isActiveBubble() {
		return (activeBubble != null);
	}

	public boolean haveRemoved() {
		return (!removed.isEmpty());
	}

	public int moveBubble() {
		int result = 0;

		// Handles every contact whose time has already passed, so several bounces missed in one
		// long frame are all processed in order.
		while (nextCollisionTime > -1
				&& SystemClock.elapsedRealtime() > nextCollisionTime) {
			activeBubble.setX(nextCollisionX);
			activeBubble.setY(nextCollisionY);
			switch (nextCollisionType) {
			case GameDefs.COLLISION_BALL:
				result = endBallMovement();
				return result;
			case GameDefs.COLLISION_LEFT:
			case GameDefs.COLLISION_RIGHT:
				activeBubble.setIncx(-activeBubble.getIncx());
				// Restarts the motion from the moment of the bounce rather than from the present,
				// so no travel time is lost before the next contact is computed.
				activeBubble.setState(Bubble.STATUS_MOVING, null, nextCollisionTime);
				calculateNextCollision();
				result = -1;
				break;
			case GameDefs.COLLISION_TOP:
				result = endBallMovement();
				return result;
			}
		}

		return result;
	}

	/**
	 * Returns 2 when three or more same-coloured bubbles matched and were removed; otherwise
	 * returns 1 and lets the bubble settle. In both cases the marks are cleared, the flight ends
	 * and the stock advances.
	 */
	private int endBallMovement() {
		int result = 1;
		addBubble(activeBubble);
		gameData.incCurrentArcadeShot();
		if (checkSameColor(activeBubble.getColor(), activeBubble.getBxp(),
				activeBubble.getByp()) >= 3) {
			result = 2;
			// Scores 10 per matched bubble and 3 per dropped bubble. For example, 4 matched and 2
			// dropped gives 46.
			int removed = removeBalls(GameDefs.SAME_COLOR, Bubble.STATUS_REMOVE);
			// Marks every occupied cell as falling, then walks from each top-row cell to clear the
			// mark on everything still connected; whatever keeps the mark has been cut loose and
			// is dropped.
			setAllFalling();
			for (int i = 0; i < boardColors[0].length; i++) {
				checkFallingBubbles(i, 0);
			}
			int drop = removeBalls(GameDefs.FALLING, Bubble.STATUS_DROP);
			long oldScore = gameData.getScore();
			gameData.incScore(removed * 10 + drop * 3);
			if (eventsListener != null && oldScore != gameData.getScore()) {
				eventsListener.onChangeScore(oldScore, gameData.getScore());
			}
			if (!hasMoreBalls()) {
				finishLevel(GameDefs.GAME_WON);
			} else {
				// Finds the lowest bubble edge, including its shadow, in board coordinates.
				int maxY = 0;
				for (Bubble bubble : bubbles) {
					maxY = Math.max(maxY, bubble.getCurrentY()
							+ GameDefs.BALL_SIZE + shadowOffset);
				}
				int topOffset = getTopOffset() + maxY;
				// If the whole remaining board has scrolled above the top edge, it is pulled down
				// until that edge sits at 0, and the saved offset is increased by the same amount.
				// For example, with a scroll of -500 and maxY of 300, both are shifted by 200.
				if (topOffset < 0) {
					gameData.setCurrentArcadeOffset(gameData
							.getCurrentArcadeOffset() - topOffset);
					topOffsetStart += topOffset;
				}
			}
		} else {
			activeBubble.setState(Bubble.STATUS_ADDED, Bubble.STATUS_NONE, GameDefs.POSITION_ANIMATION_DURATION
					+ SystemClock.elapsedRealtime());
		}
		// Clears the match marks even when fewer than three matched, since marked cells would
		// otherwise stop comparing equal to their colour.
		clearFlags();
		activeBubble = null;
		addStockBubble();
		return result;
	}

	private void checkLoser() {
		// Grid Y values are unscrolled, so the bottom limit is moved by the scroll instead. The
		// round is lost once any bubble passes `BOTTOM_BOUND` on screen.
		int bottom = GameDefs.BOTTOM_BOUND - getTopOffset();
		for (Bubble bubble : bubbles) {
			if (bubble.getY() > bottom) {
				finishLevel(GameDefs.GAME_LOST);
				break;
			}
		}
	}

	private boolean hasMoreBalls() {
		return !bubbles.isEmpty();
	}

	private void setAllFalling() {
		for (int y = 0; y < boardColors.length; y++) {
			for (int x = 0; x < boardColors[y].length; x++) {
				if (boardColors[y][x] != GameDefs.NO_BALL)
					boardColors[y][x] |= GameDefs.FALLING;
			}
		}
	}

	/**
	 * A cell counts only when every bit of `check` is set. Each matching bubble is handed to
	 * `removeBubble` with `action` as its new state, and the number removed is returned.
	 */
	private int removeBalls(int check, int action) {
		int removed = 0;
		for (int y = 0; y < boardColors.length; y++) {
			for (int x = 0; x < boardColors[y].length; x++) {
				if (board[y][x] != null && isSet(check, x, y)) {
					removeBubble(x, y, action);
					removed++;
				}
			}
		}
		return removed;
	}

	/**
	 * Freezes the elapsed time so that scrolling stops, advances or resets the stored level, and
	 * reports the level just played. It then starts the next-level delay and the overlay
	 * animation.
	 */
	private void finishLevel(int result) {
		finishedTime = SystemClock.elapsedRealtime() - currentArcadeTime;
		int currentLevel = gameData.getCurrentArcadeLevel();
		if (result == GameDefs.GAME_WON) {
			gameData.setCurrentArcadeLevel(currentLevel + 1);
		} else if (result == GameDefs.GAME_LOST) {
			gameData.restartCurrentArcadeLevel();
		}
		if (eventsListener != null) {
			eventsListener.onFinishLevel(currentLevel, gameData.getScore());
		}
		levelFinished = result;
		nextLevelDelay = SystemClock.elapsedRealtime() + GameDefs.NEXT_LEVEL_DELAY;
		finishAnimationEnd = SystemClock.elapsedRealtime() + GameDefs.FINISH_ANIMATION_DURATION;
		mainActivity.onEndGame(true);
	}

	private boolean isSet(int flag, int x, int y) {
		return (boardColors[y][x] & flag) == flag;
	}

	/**
	 * Flood-fills through the six hex neighbours, whose columns depend on row parity. On even rows
	 * the cells above and below are x-1 and x; on odd rows they are x and x+1. Marking a cell
	 * before recursing stops it from being counted twice, because a marked cell no longer equals
	 * the plain colour. The count includes the starting cell.
	 */
	private int checkSameColor(int color, int x, int y) {
		return isSameColor(color, x, y) ? ((setSameColor(x, y) != -1) ? (checkSameColor(
				color, (x + (y % 2) - 1), y - 1)
				+ checkSameColor(color, (x + (y % 2)), y - 1)
				+ checkSameColor(color, (x - 1), y)
				+ checkSameColor(color, (x + 1), y)
				+ checkSameColor(color, (x + (y % 2) - 1), y + 1)
				+ checkSameColor(color, (x + (y % 2)), y + 1) + 1)
				: 0)
				: 0;
	}

	/**
	 * Starts a walk from one top-row cell. Every bubble reachable from there loses its 0x20 mark.
	 */
	private void checkFallingBubbles(int x, int y) {
		// The walk runs on the `Falling` chain instead of the call stack, and it ends when the
		// head node hands back its null `prev`.
		Falling fallingBubble = fallingBubbles.set(x, y);
		while (fallingBubble != null) {
			fallingBubble = fallingBubble.getNext();
		}
	}

	private void addBubble(Bubble bubble) {
		// Snaps the bubble to the nearest cell: the row is rounded from Y, the column from X
		// shifted for the row's parity, and the result is clamped to `screenBallBounds`.
		int x = (bubble.getX() + GameDefs.HALF_BALL_SIZE) / GameDefs.BALL_SIZE;
		int y = (bubble.getY() + GameDefs.HALF_BALL_SIZE) / GameDefs.BALL_V_DIST;
		int nx = x * GameDefs.BALL_SIZE - ((y % 2) * GameDefs.HALF_BALL_SIZE);
		if ((bubble.getX() - nx) > (nx + GameDefs.BALL_SIZE - bubble.getX())) {
			nx += GameDefs.BALL_SIZE;
		}
		if (nx < GameDefs.screenBallBounds.left) {
			nx = nx + GameDefs.BALL_SIZE;
		} else if (nx >= GameDefs.screenBallBounds.right) {
			nx = nx - GameDefs.BALL_SIZE;
		}
		int ny = y * GameDefs.BALL_V_DIST;
		bubble.setX(nx);
		bubble.setY(ny);
		// Only an empty cell takes the bubble; otherwise it is added neither to the grid nor to
		// `bubbles`.
		if (boardColors[bubble.getByp()][bubble.getBxp()] == GameDefs.NO_BALL) {
			boardColors[bubble.getByp()][bubble.getBxp()] = bubble.getColor();
			board[bubble.getByp()][bubble.getBxp()] = bubble;
			int i = bubbles.size();
			// Inserts the bubble after every bubble that is not lower, keeping `bubbles` sorted by
			// ascending Y.
			while (i > 0 && bubbles.get(i - 1).getY() > bubble.getY()) {
				i--;
			}
			try {
				bubbles.add(i, bubble);
			} catch (Exception e) {
				bubbles.add(bubble);
			}
		}
	}

	private void removeBubble(int x, int y, int action) {
		removed.add(board[y][x]);
		// Adds the current scroll so that the bubble keeps its screen position once it is drawn
		// without an offset as a falling bubble.
		board[y][x].setY(board[y][x].getY() + getTopOffset());
		bubbles.remove(board[y][x]);
		board[y][x].setState(action, rnd);
		boardColors[y][x] = GameDefs.NO_BALL;
		board[y][x] = null;
	}

	/**
	 * Cells outside the grid never match, which bounds the recursion in `checkSameColor`.
	 */
	private boolean isSameColor(int color, int x, int y) {
		return y >= 0 && y < boardColors.length && x >= 0 && x < boardColors[y].length
				&& boardColors[y][x] == color;
	}

	/**
	 * Cells outside the grid count as not falling, so the walk stops at the edges.
	 */
	private boolean isFalling(int x, int y) {
		return (y >= 0 && y < boardColors.length && x >= 0 && x < boardColors[y].length) ? isSet(
				GameDefs.FALLING, x, y) : false;
	}

	private int setSameColor(int x, int y) {
		return (boardColors[y][x] |= GameDefs.SAME_COLOR);
	}

	/**
	 * Only called once `isFalling` has confirmed that the mark is set, so subtracting it removes
	 * exactly that bit.
	 */
	private int clearFalling(int x, int y) {
		return ((boardColors[y][x] -= GameDefs.FALLING));
	}

	private void clearFlags() {
		for (int y = 0; y < boardColors.length; y++) {
			for (int x = 0; x < boardColors[y].length; x++) {
				// Keeps only the colour bits, dropping all the marks from the last shot.
				boardColors[y][x] = boardColors[y][x] & 0xF;
			}
		}
	}

	private void saveData() {
		// If a bubble is in flight, its colour is saved as the first stock bubble so that the shot
		// is offered again after a resume.
		gameData.setCurrentArcadeBoard(boardColors);
		gameData.setCurrentArcadeStock(new int[] {
				stockBubbles[0] == null ? activeBubble.getColor()
						: stockBubbles[0].getColor(),
				stockBubbles[1].getColor() });
		gameData.setCurrentArcadeTime(SystemClock.elapsedRealtime() - currentArcadeTime);
	}

	private int getTopOffset() {
		if (!isLevelFinished()) {
			long time = SystemClock.elapsedRealtime() - currentArcadeTime;
			// Scrolls one row height every `speed` ms of play, minus `topOffsetStart`. For
			// example, at a speed of 8000, 16 seconds gives two row heights. After the round ends,
			// the frozen `finishedTime` is used instead.
			return (int) (time * GameDefs.BALL_V_DIST / speed - topOffsetStart);
		} else {
			return (int) (finishedTime * GameDefs.BALL_V_DIST / speed - topOffsetStart);
		}
	}

	/**
	 * A stack frame for the iterative walk in `checkFallingBubbles`. Each node is one grid cell
	 * being expanded: `step` records which of its six neighbours to try next, `next` is the frame
	 * that the neighbour will use, and `prev` is where control returns when the cell is done.
	 */
	private class Falling {
		int x = 0;
		int y = 0;
		int step = 0;
		int lx = x + (y % 2) - 1;
		int rx = x + (y % 2);
		int w = 0;
		int h = 0;
		Falling next = null;
		Falling prev = null;

		public Falling(Falling next, int width, int height) {
			this.next = next;
			if (next != null) {
				next.prev = this;
			}
			w = width;
			h = height;
		}

		/**
		 * Points the node at a cell and restarts its neighbour walk; `lx` and `rx` are the columns
		 * of the diagonal neighbours for that row's parity.
		 */
		public Falling set(int x, int y) {
			step = 0;
			this.x = x;
			this.y = y;
			lx = (y % 2) + x - 1;
			rx = (y % 2) + x;
			return this;
		}

		/**
		 * At step 0, a cell that is not marked as falling returns control to the caller at once;
		 * otherwise its mark is cleared and it becomes part of the connected set. Steps 1 to 6
		 * push one neighbour each, in the same order as `checkSameColor`, and step 6 pops back to
		 * `prev`.
		 */
		public Falling getNext() {
			int nx = 0;
			int ny = 0;

			switch (step) {
			case 0:
				if (!isFalling(x, y))
					return prev;
				clearFalling(x, y);
				nx = lx;
				ny = y - 1;
				break;
			case 1:
				nx = rx;
				ny = y - 1;
				break;
			case 2:
				nx = x - 1;
				ny = y;
				break;
			case 3:
				nx = x + 1;
				ny = y;
				break;
			case 4:
				nx = lx;
				ny = y + 1;
				break;
			case 5:
				nx = rx;
				ny = y + 1;
				break;
			case 6:
				return prev;
			}
			step++;
			return getNext(nx, ny);
		}

		/**
		 * Reuses the next preallocated node for the neighbour. At the end of the chain it returns
		 * itself, so the walk goes on from this node's current step.
		 */
		public Falling getNext(int x, int y) {
			return next != null ? next.set(x, y) : this;
		}

	}

	private void setAnimationFlag(int flag) {
		animation |= flag;
	}

	/**
	 * Guarded so that clearing a flag which is not set does not subtract from other bits.
	 */
	private void clearAnimationFlag(int flag) {
		if (isFlagSet(flag)) {
			animation -= flag;
		}
	}

	private boolean isFlagSet(int flag) {
		return (animation & flag) == flag;
	}

	private void loadBitmaps() {
		// Skipped while textures already exist, so repeated `create`/`resume` calls do not load
		// twice.
		if (balls == null) {
			long start = SystemClock.elapsedRealtime();
			Log.d("BubblesGdxGame", "Loading bitmaps");
			balls = new Sprite[8];
			balls[0] = loadSprite(R.drawable.ball_01);
			balls[1] = loadSprite(R.drawable.ball_02);
			balls[2] = loadSprite(R.drawable.ball_03);
			balls[3] = loadSprite(R.drawable.ball_04);
			balls[4] = loadSprite(R.drawable.ball_05);
			balls[5] = loadSprite(R.drawable.ball_06);
			balls[6] = loadSprite(R.drawable.ball_07);
			balls[7] = loadSprite(R.drawable.ball_08);
			frames = new Sprite[8];
			frames[0] = loadSprite(R.drawable.frame_01);
			frames[1] = loadSprite(R.drawable.frame_02_img);
			frames[2] = loadSprite(R.drawable.frame_03);
			frames[3] = loadSprite(R.drawable.frame_04_img);
			frames[4] = loadSprite(R.drawable.frame_05_img);
			frames[5] = loadSprite(R.drawable.frame_06);
			frames[6] = loadSprite(R.drawable.frame_07_img);
			frames[7] = loadSprite(R.drawable.frame_08);
			numbers = new Sprite[10];
			numbers[0] = loadSprite(R.drawable.n0);
			numbers[1] = loadSprite(R.drawable.n1);
			numbers[2] = loadSprite(R.drawable.n2);
			numbers[3] = loadSprite(R.drawable.n3);
			numbers[4] = loadSprite(R.drawable.n4);
			numbers[5] = loadSprite(R.drawable.n5);
			numbers[6] = loadSprite(R.drawable.n6);
			numbers[7] = loadSprite(R.drawable.n7);
			numbers[8] = loadSprite(R.drawable.n8);
			numbers[9] = loadSprite(R.drawable.n9);
			shadow = loadSprite(R.drawable.ball_shadow);
			lblLevel = loadSprite(R.drawable.level);
			lblScore = loadSprite(R.drawable.score);
			winnerBack = loadSprite(R.drawable.winner_back);
			lblWinner = loadSprite(R.drawable.winner);
			lblLoser = loadSprite(R.drawable.loser);
			arrow = loadSprite(R.drawable.arrow);
			wall = loadSprite(R.drawable.block_down);
			background = loadTextureRegion(R.drawable.game_back_arcade);
			// Repeat wrapping lets `calculateGraphicsBounds` size the background region to the
			// whole screen and have the image tile.
			background.getTexture().setWrap(Texture.TextureWrap.Repeat,
					Texture.TextureWrap.Repeat);
			batch = new SpriteBatch();
			shapeRenderer = new ShapeRenderer(100);
			calculateGraphicsBounds(Gdx.graphics.getWidth(),
					Gdx.graphics.getHeight());
			Log.d("BubblesGdxGame",
					"Bitmaps loaded in "
							+ (SystemClock.elapsedRealtime() - start) + "ms");
		}
	}

	private void releaseBitmaps() {
		// Setting `balls` to null makes `render` skip drawing and lets `loadBitmaps` rebuild
		// everything on the next call.
		if (balls != null) {
			for (Texture texture : textures) {
				texture.dispose();
			}
			textures.clear();
			batch.dispose();
			shapeRenderer.dispose();
			batch = null;
			shapeRenderer = null;
			balls = null;
			frames = null;
			numbers = null;
			shadow = null;
			lblLevel = null;
			lblScore = null;
			winnerBack = null;
			lblWinner = null;
			lblLoser = null;
			arrow = null;
			wall = null;
			background = null;
		}
	}

	/**
	 * Needs the sprites to exist, so it does nothing between `releaseBitmaps` and `loadBitmaps`.
	 * The level label is left-aligned and the score label right-aligned; the result overlays are
	 * centred in the screen area below its top tenth, with 10 to 15 percent padding.
	 */
	private void calculateGraphicsBounds(int width, int height) {
		if (balls != null) {
			background.setRegion(0, 0, width, height);
			setSpriteBounds(lblLevel, GameDefs.lblLevelBounds, -1, 0, true, 0);
			setSpriteBounds(lblScore, GameDefs.lblScoreBounds, 1, 0, true, 0);
			winnerBackBounds = getSpriteBounds(winnerBack, new RectF(0,
					height / 10, width, height), 0, 0, false, 10);
			lblWinnerBounds = getSpriteBounds(lblWinner, new RectF(0,
					height / 10, width, height), 0, 0, false, 10);
			lblLoserBounds = getSpriteBounds(lblLoser, new RectF(0,
					height / 10, width, height), 0, 0, false, 15);
			setSpriteBounds(arrow, GameDefs.arrowBounds, 0, 1, true, 0);
			// Sets the arrow's pivot to the reference point, measured from the bottom-left corner
			// of its bounds in pixels, so that rotation by `arrowAngle` turns it about the
			// launcher.
			arrow.setOrigin(
					(GameDefs.arrowReferencePoint.x - GameDefs.arrowBounds.left)
							* scale, (GameDefs.arrowReferencePoint.y - GameDefs.arrowBounds.bottom)
							* scale);
			numLevelBounds = getNumberBounds(numbers[0],
					GameDefs.numLevelBounds);
			numScoreBounds = getNumberBounds(numbers[0],
					GameDefs.numScoreBounds);
			// Both renderers are given the pixel-sized camera again, so that drawing matches the
			// new surface size.
			batch.setProjectionMatrix(camera.combined);
			shapeRenderer.setProjectionMatrix(camera.combined);
		}
	}
}
