/*
 * Runs one level of a bubble-shooting puzzle on a staggered grid, and also serves as a level
 * editor when mode is MODE_EDIT. In play, startLevel loads the board from saved progress or from
 * the level set, and shootBubble launches the first stock bubble toward the touch. moveBubble is
 * then called repeatedly; it replays the wall bounces and the final stop that
 * calculateNextCollision has precomputed. On the stop, endBallMovement snaps the bubble into a
 * cell, pops and drops groups, scores, lowers the board and checks for a win or loss. The
 * boardColors and board arrays and the bubbles list must be kept in step by every method that adds
 * or removes a bubble. draw renders this state together with the falling bubbles and the win or
 * loss overlay.
 */
package com.torvitra.games.bubbles.puzzle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Log;

import com.torvitra.games.bubbles.common.Bubble;
import com.torvitra.games.bubbles.common.GameData;
import com.torvitra.games.bubbles.common.GameDefs;
import com.torvitra.games.bubbles.common.GameEventsListener;
import com.torvitra.games.bubbles.common.LevelsData;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

public class GamePuzzle extends BubbleBoard {
    
    /**
     * Because the field is static, every instance shares it, and each constructor call configures
     * it again with the same color, size and alignment.
     */
    public static final Paint black = new Paint();
    
    public Drawable lblLevel = null;
    public Drawable lblScore = null;
    public Drawable winnerBack = null;
    public Drawable lblWinner = null;
    public Drawable lblLoser = null;

    public Drawable arrow = null;
    /**
     * Pivot in view pixels, computed by setGameDimensions; draw rotates the arrow around it by
     * arrowAngle.
     */
    public PointF arrowRotatePoint = null;
    
    /**
     * Degrees from vertical, set by shootBubble from the shot direction: 0 for a straight-up shot,
     * and reset to 0 by startLevel.
     */
    public float arrowAngle = 0;
    
    public RectF numLevelBounds = null;
    public RectF numScoreBounds = null;
    
    public RectF winnerBackBounds = null;
    public RectF lblWinnerBounds = null;
    public RectF lblLoserBounds = null;
    public RectF tmpBounds = new RectF();
    
    private GameData  gameData  = null;
    private LevelsData levelsData = null;

    /**
     * Bubbles currently sitting in grid cells. Their y values are stored without topOffset, which
     * is added when they are drawn.
     */
    private Vector<Bubble>  bubbles  = new Vector<Bubble>();
    /**
     * Popped and dropped bubbles, kept only until drawFallingBubble reports that their animation
     * is over.
     */
    private Vector<Bubble>  removed  = new Vector<Bubble>();
    // 17 rows of 8 cells
    private int[][]    boardColors   = new int   [LevelsData.LEVEL_HEIGHT][LevelsData.LEVEL_WIDTH];
    /**
     * Holds the Bubble object for each cell of boardColors. Each boardColors cell holds a color or
     * NO_BALL; the SAME_COLOR and FALLING flag bits are ORed in only while endBallMovement runs.
     */
    private Bubble[][] board         = new Bubble[LevelsData.LEVEL_HEIGHT][LevelsData.LEVEL_WIDTH];
    
    /**
     * Index 0 is the next bubble to shoot and index 1 the preview; index 0 is null while a shot is
     * in flight, until addStockBubble shifts the preview forward.
     */
    private Bubble[] stockBubbles    = new Bubble[2];
    /**
     * Editor palette, one bubble per color 0..7, laid out in a row at y 1082 by startLevel.
     */
    private Bubble[] selectColorBubbles    = new Bubble[8];
    
    /**
     * The shot in flight during play, or in the editor the bubble being dragged before it is
     * placed; null otherwise.
     */
    private Bubble   activeBubble    = null;
    private Random   rnd = new Random();
    
    /**
     * 0 while playing, otherwise the GAME_WON or GAME_LOST value passed to finishLevel.
     */
    private int levelFinished = 0;
    /**
     * Absolute elapsedRealtime values in milliseconds. startLevel waits until nextLevelDelay has
     * passed, and draw runs the inflate animation until finishAnimationEnd.
     */
    private long nextLevelDelay = 0;
    private long finishAnimationEnd = 0;
    /**
     * The next event for activeBubble, precomputed by calculateNextCollision as an absolute time,
     * a snapped position and a type. A time of -1 means nothing is pending, so moveBubble does
     * nothing.
     */
    private long nextCollisionTime = -1;
    private int nextCollisionX = -1;
    private int nextCollisionY = -1;
    // 1: left wall, 2: right wall, 3: top, 4: another bubble
    private int nextCollisionType = 0;
    /**
     * Game units by which the board is pushed down; it grows by BALL_V_DIST each time
     * shootsToMoveTopOffset shots are completed.
     */
    private int topOffset = 0;
    private int shootsToMoveTopOffset = 8;
    /**
     * Set when endBallMovement lowers the board and cleared on the first read through
     * isTopOffsetUpdated.
     */
    private boolean topOffsetUpdated = false;
    
    private int mode = GameDefs.MODE_PUZZLE;       
            
    private GameEventsListener eventsListener = null;
    // 15 marks an empty cell / no color selected
    private int currentEditColor = GameDefs.NO_BALL;
    
    public GamePuzzle() {
        black.setColor(Color.BLACK);
        black.setTextSize(100);
        black.setTextAlign(Paint.Align.CENTER);
    }
    
    /**
     * Read-and-clear, so it returns true only once for each lowering of the board.
     */
    public boolean isTopOffsetUpdated() {
        if (topOffsetUpdated) {
            topOffsetUpdated = false;
            return true;
        }
        return false;
    }

    public GameEventsListener getEventsListener() {
        return eventsListener;
    }

    public int getTopOffset() {
        return topOffset;
    }

    public void setEventsListener(GameEventsListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    public void setGameData(GameData gameData) {
        this.gameData = gameData;
    }
    
    public GameData getGameData() {
        return gameData;
    }
    
    public void setLevelsData(LevelsData levelsData) {
        this.levelsData = levelsData;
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
     * Returns false and changes nothing until nextLevelDelay has passed, so the result screen of a
     * finished level stays up for that delay. Otherwise it resets the finish state, rebuilds the
     * grid, stock, board depth and palette, and notifies the listener.
     */
    public boolean startLevel() {
        if (isNextLevelDelayFinished()) {
            
            levelFinished = 0;
            finishAnimationEnd = 0;
            nextLevelDelay = 0;
            arrowAngle = 0;

            clearBoard(); 
            
            // In play, a saved board in progress takes priority over the level's original layout.
            // The editor (mode 2) always works on the level as defined.
            int[][] levelData = mode == GameDefs.MODE_PUZZLE ? gameData.getCurrentBoard() : null;
            if (levelData == null) {
                levelData = levelsData.getLevel(gameData.getCurrentLevel(), mode);
            }
            for (int y = 0; y < levelData.length; y++) {
                for (int x = 0; x < levelData[y].length; x++) {
                    if (levelData[y][x] != GameDefs.NO_BALL) {
                        // odd rows are shifted by half a bubble
                        addBubble(new Bubble(levelData[y][x], x * GameDefs.BALL_SIZE + (y % 2) * GameDefs.HALF_BALL_SIZE, y * GameDefs.BALL_V_DIST));
                    }
                }
            }
            // A saved stock restores the exact pair. Without one, generateColor runs after the
            // grid is filled, so new stock colors come only from bubbles already on the board.
            int[] stockColors = gameData.getCurrentStock();
            if (stockColors != null) {
                stockBubbles[0] = new Bubble(stockColors[0], GameDefs.stockX0, GameDefs.stockY0);
                stockBubbles[1] = new Bubble(stockColors[1], GameDefs.stockX1, GameDefs.stockY1);
            } else {
                stockBubbles[0] = new Bubble(generateColor(), GameDefs.stockX0, GameDefs.stockY0);
                stockBubbles[1] = new Bubble(generateColor(), GameDefs.stockX1, GameDefs.stockY1);
            }
            // The shot interval grows with retries, so retries=2 moves the board every 10 shots.
            // topOffset is rebuilt from the saved shot count, so a resumed level keeps its depth:
            // shot 17 with 8 per row gives 148. The editor shows the board at the top.
            shootsToMoveTopOffset = gameData.getCurrentRetries() + 8;
            topOffset = mode == GameDefs.MODE_PUZZLE ? (gameData.getCurrentShot() / shootsToMoveTopOffset) * GameDefs.BALL_V_DIST : 0;
            
            if (eventsListener != null) {
                eventsListener.onStartLevel(gameData.getCurrentLevel(), gameData.getScore());
            }
            for (int i = 0; i < 8; i++) {
                selectColorBubbles[i] = new Bubble(i, i * GameDefs.BALL_SIZE, 1082);
            }
            
            return true;
        }
        
        return false;
    }
    
    /**
     * The removed list is left alone, so falling animations from before the reset keep playing.
     */
    private void clearBoard() {
        for (int y = 0; y < board.length; y++) {
            for (int x = 0; x < board[y].length; x++) {
                board[y][x] = null;
                boardColors[y][x] = GameDefs.NO_BALL;
            }
        }
        bubbles.clear();
    }
    
    public void setDrawables(Drawable lblLevel, Drawable lblScore, Drawable winnerBack, Drawable lblWinner, Drawable lblLoser, Drawable arrow) {
        this.lblLevel = lblLevel;
        this.lblScore = lblScore;
        this.winnerBack = winnerBack;
        this.lblWinner = lblWinner;
        this.lblLoser = lblLoser;
        this.arrow = arrow;
    }
    
    @Override
    public void setGameDimensions(int viewWidth, int viewHeight) {
        super.setGameDimensions(viewWidth, viewHeight);
                
        setDrawableBounds(lblLevel, GameDefs.lblLevelBounds, -1, 0, true, 0);
        setDrawableBounds(lblScore, GameDefs.lblScoreBounds, 1, 0, true, 0);
        
        // The overlay bounds are computed once here; draw scales them for the inflate animation
        // and then restores them.
        winnerBackBounds = getDrawableBounds(winnerBack, new RectF(0, viewHeight / 10, viewWidth, viewHeight), 0, 0, false, 10);
        lblWinnerBounds = getDrawableBounds(lblWinner, new RectF(0, viewHeight / 10, viewWidth, viewHeight), 0, 0, false, 10);
        lblLoserBounds = getDrawableBounds(lblLoser, new RectF(0, viewHeight / 10, viewWidth, viewHeight), 0, 0, false, 15);
        
        setDrawableBounds(arrow, GameDefs.arrowBounds, 0, 1, true, 0);
        
        // Maps the pivot from game units to view pixels with scale and the viewport offset;
        // shootBubble and the editor touch handlers apply the inverse mapping.
        arrowRotatePoint = new PointF(GameDefs.arrowReferencePoint.x * scale + viewPort.left, GameDefs.arrowReferencePoint.y * scale + viewPort.top);
        
        // Number bounds are set only when the digit images exist, and both use the first digit
        // image for sizing.
        if (numbers != null) {
            numLevelBounds = getNumberBounds(numbers[0], GameDefs.numLevelBounds);
            numScoreBounds = getNumberBounds(numbers[0], GameDefs.numScoreBounds);
        }
    }
       
    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until setDrawables has supplied the labels.
        if (lblLevel != null) {
            if (mode != GameDefs.MODE_EDIT) {
                canvas.save();
                canvas.rotate(arrowAngle, arrowRotatePoint.x, arrowRotatePoint.y);
                arrow.draw(canvas);
                canvas.restore();
            }
            
            // All shadows are drawn first, then the frame, then the bubbles, so no shadow covers a
            // bubble. Stock bubbles use offset 0 because they stay in place while the board moves
            // down.
            for (Bubble bubble : bubbles) {
                drawShadow(canvas, bubble, topOffset);
            }
            if (mode != GameDefs.MODE_EDIT) {
                drawShadow(canvas, stockBubbles[0], 0);
                drawShadow(canvas, stockBubbles[1], 0);
            }
            drawShadow(canvas, activeBubble, topOffset);
            
            drawFrame(canvas, GameDefs.BALL_SIZE);
      
            for (Bubble bubble : bubbles) {
                drawBubble(canvas, bubble, topOffset);
            }
            if (mode != GameDefs.MODE_EDIT) {
                drawBubble(canvas, stockBubbles[0], 0);
                drawBubble(canvas, stockBubbles[1 ], 0);
            } else {
                for (Bubble bubble : selectColorBubbles) {
                    drawBubble(canvas, bubble, 0);  
                }
            }
            
            drawBubble(canvas, activeBubble, topOffset);

            lblLevel.draw(canvas);
            // While the win screen shows, the number shown is one below getCurrentLevel.
            drawNumber(canvas, numLevelBounds, gameData.getCurrentLevel() - (isWinner() ? 1 : 0), -1);
            if (mode != GameDefs.MODE_EDIT) {
                lblScore.draw(canvas);
                drawNumber(canvas, numScoreBounds, gameData.getScore(), 1);
            }

            if (isLevelFinished()) {
                // clock is the number of milliseconds left. For example, 200 ms left gives percent
                // 0.5, and raising it to the fourth power gives 0.0625, so the overlay starts
                // slowly and then speeds up.
                long clock = finishAnimationEnd - SystemClock.elapsedRealtime();
                if (clock > 0) {
                    float percent = 1.0f - clock / 400.0f;
                    percent *= percent * percent * percent;
                    
                    canvas.drawARGB((int)(128.0f * percent), 0, 0, 0);
                    if (isWinner()) {
                        drawInflate(canvas, winnerBack, winnerBackBounds, percent);
                        drawInflate(canvas, lblWinner, lblWinnerBounds, percent);
                    } else {
                        drawInflate(canvas, lblLoser, lblLoserBounds, percent);
                    }
                } else {
                    canvas.drawARGB(128, 0, 0, 0);
                    
                    if (isWinner()) {
                        // drawInflate changed these bounds during the animation, so they are set
                        // back to the full size before the final drawing.
                        setDrawableBounds(winnerBack, winnerBackBounds);
                        winnerBack.draw(canvas);
                        setDrawableBounds(lblWinner, lblWinnerBounds);
                        lblWinner.draw(canvas);
                    } else if (isLooser()) {
                        setDrawableBounds(lblLoser, lblLoserBounds);
                        lblLoser.draw(canvas);
                    }
                }
            }

            // Walks backwards so that removing by index does not skip the next entry.
            for(int i = removed.size(); i > 0; i--) {
                if (!drawFallingBubble(canvas, removed.get(i - 1))) {
                    removed.remove(i - 1); 
                }
            }
        }
    }

    /**
     * Moves each edge toward the center in proportion to percent; 0.5 gives half the width and
     * height around the same center, and 1 gives the full bounds.
     */
    private void drawInflate(Canvas canvas, Drawable drawable, RectF bounds, float percent) {
        float x = bounds.centerX();
        float y = bounds.centerY();
        drawable.setBounds(
                (int)(x - (x - bounds.left) * percent),
                (int)(y - (y - bounds.top) * percent),
                (int)(x + (bounds.right - x) * percent),
                (int)(y + (bounds.bottom - y) * percent));
        drawable.draw(canvas);
    }

    @Override
    public int getScreenWidth() {
        return GameDefs.screenWidth;
    }
    
    @Override
    public int getScreenHeight() {
        return GameDefs.screenHeight;
    }
    
    public boolean shootBubble(float touchX, float touchY) {
        // Converts the view touch to game units measured from the fixed point (352, 1080). The
        // shot is accepted only when the touch is at least 10 units above that point and a stock
        // bubble is ready.
        touchX = (touchX - viewPort.left) / scale - 352;
        touchY = (touchY - viewPort.top ) / scale - 1080;

        if (touchY <= -10 && stockBubbles[0] != null) {
            float distance = (float)Math.sqrt(touchX * touchX + touchY * touchY);
            float dfactor = GameDefs.ballSpeed / distance;
            activeBubble = stockBubbles[0];
            // Stock bubbles are drawn with offset 0 but moving ones with topOffset, so subtracting
            // the offset keeps the bubble at the same screen position.
            activeBubble.setY(activeBubble.getY() - topOffset);
            stockBubbles[0] = null;
            
            float tg = 0;
            // A touch with touchY of 0 is already rejected above, so this guard leaves tg at 0
            // only for a shot straight up.
            if (!(touchX == 0 || touchY == 0)) {
                tg = touchX / -touchY; 
            }
            // For example, a touch at (100, -100) gives tg 1 and an arrow angle of 45 degrees.
            arrowAngle = (float)Math.toDegrees(Math.atan(tg));

            // The direction is scaled to ballSpeed, and the vertical speed is kept at least 100
            // upward so that shallow shots still climb. For example, at (100, -100) the distance
            // is about 141.4 and each component becomes about 0.707 times ballSpeed.
            activeBubble.setMovementLine(touchX * dfactor,
                    -Math.max(100.0f, Math.abs(touchY * dfactor)));

            activeBubble.setState(Bubble.STATUS_MOVING, null);
            
            calculateNextCollision();
            
            return true;
        }
        return false;
    }

    /**
     * Picks the earliest of three events: a hit on a placed bubble, a side wall, or the top. Times
     * are in milliseconds from getStatusSetTime, and positions are advanced by inc * t / 1000, so
     * incx and incy are per second. Because the comparisons are strict, a tie goes to the wall or
     * top.
     */
    private void calculateNextCollision() {
        if (activeBubble != null) {
            long ballCollisionTime = Long.MAX_VALUE;
            
            for (Bubble bubble : bubbles) {
                long ctime = activeBubble.timeToCollision(bubble, GameDefs.collisionBallSize);
                if (ctime < ballCollisionTime) {
                    ballCollisionTime = ctime;
                }
            }
            
            long xTime = activeBubble.timeToX(GameDefs.screenBallBounds.right);
            long yTime = activeBubble.timeToY();
            
            if ((ballCollisionTime < xTime) && (ballCollisionTime < yTime)) {
                nextCollisionType = GameDefs.COLLISION_BALL;
                nextCollisionX = (int)(activeBubble.getX() + activeBubble.getIncx() * ballCollisionTime / 1000);
                nextCollisionY = (int)(activeBubble.getY() + activeBubble.getIncy() * ballCollisionTime / 1000);
                nextCollisionTime = activeBubble.getStatusSetTime() + ballCollisionTime;
            } else if (xTime < yTime) {
                // The wall is chosen from the sign of incx; the left wall is at x 0.
                if (activeBubble.getIncx() > 0) {
                    nextCollisionType = GameDefs.COLLISION_RIGHT;
                    nextCollisionX = GameDefs.screenBallBounds.right;
                } else {
                    nextCollisionType = GameDefs.COLLISION_LEFT;
                    nextCollisionX = 0;
                }
                nextCollisionY = (int)(activeBubble.getY() + activeBubble.getIncy() * xTime / 1000);
                nextCollisionTime = activeBubble.getStatusSetTime() + xTime; 
            } else {
                nextCollisionType = GameDefs.COLLISION_TOP;
                nextCollisionY = 0;
                nextCollisionX = (int)(activeBubble.getX() + activeBubble.getIncx() * yTime / 1000);
                nextCollisionTime = activeBubble.getStatusSetTime() + yTime;
            }
        } else {
            // With no shot in flight, all fields are reset so the loop in moveBubble stops.
            nextCollisionType = 0; 
            nextCollisionTime = -1;
            nextCollisionX = -1;
            nextCollisionY = -1;
        }
    }
    
    public boolean isActiveBubble() {
        return activeBubble != null;
    }
    
    public boolean haveRemoved() {
        return !removed.isEmpty();
    }

    /**
     * Returns 0 when nothing has happened, -1 after one or more bounces, or the result of
     * endBallMovement (1 for stuck, 2 for popped). The loop handles every event whose time has
     * already passed, so a late frame can process two bounces and the final hit in one call.
     */
    public int moveBubble() {
        int retval = 0;
        while ((nextCollisionTime > -1) && (SystemClock.elapsedRealtime() > nextCollisionTime)) {
            activeBubble.setX(nextCollisionX);
            activeBubble.setY(nextCollisionY);
            
            switch (nextCollisionType) {
                case GameDefs.COLLISION_LEFT: 
                case GameDefs.COLLISION_RIGHT: 
                    // bounce off a side wall
                    activeBubble.setIncx(-activeBubble.getIncx());
                    // Restarts the movement at the moment of the bounce rather than now, so the
                    // next collision is measured from where the bounce really happened.
                    activeBubble.setState(Bubble.STATUS_MOVING, null, nextCollisionTime);
                    calculateNextCollision();
                    retval = -1;
                    break;

                case GameDefs.COLLISION_TOP:
                case GameDefs.COLLISION_BALL: 
                    retval = endBallMovement();
                    return retval;
            }
        }
        return retval;
    }
    
    /**
     * The order matters. The bubble is placed before matching so that its own cell is counted, the
     * board is lowered before the loss check, and the flags are cleared before the next shot.
     */
    private int endBallMovement() {
        int result = 1;
        addBubble(activeBubble);
        gameData.incCurrentShot();
        // Counts the connected cells of the shot's color, the bubble itself included, and marks
        // each with SAME_COLOR; three or more pops the group.
        if (checkSameColor(activeBubble.getColor(), activeBubble.getBxp(), activeBubble.getByp()) >= 3) {
            result = 2;
            int removed = removeBalls(GameDefs.SAME_COLOR, Bubble.STATUS_REMOVE);
            // Every remaining bubble is first marked as falling; walking from each top-row cell
            // then unmarks those still attached, and the marked rest drop.
            setAllFalling();
            // everything still connected to the top row is not falling
            for (int i = 0; i < boardColors[0].length; i++) {
                checkFallingBubbles(i, 0);
            }
            int drop = removeBalls(GameDefs.FALLING, Bubble.STATUS_DROP);
            long oldScore = gameData.getScore();
            // For example, 3 popped and 2 dropped add 3*10 + 2*3 = 36.
            gameData.incScore(removed * 10 + drop * 3);
            if (eventsListener != null && oldScore != gameData.getScore()) {
                eventsListener.onChangeScore(oldScore, gameData.getScore());
            }
            if (!hasMoreBalls()) {
                finishLevel(GameDefs.GAME_WON);
            }
        } else {
            // With no match, the bubble is only animated into its cell until
            // POSITION_ANIMATION_DURATION has passed.
            activeBubble.setState(Bubble.STATUS_ADDED, Bubble.STATUS_NONE, SystemClock.elapsedRealtime() + GameDefs.POSITION_ANIMATION_DURATION);
        }
        // For example, with 8 shots per row, shot 16 sets topOffset to 2 * BALL_V_DIST and raises
        // the flag for isTopOffsetUpdated.
        if (gameData.getCurrentShot() > 0 && gameData.getCurrentShot() % shootsToMoveTopOffset == 0) {
            topOffsetUpdated = true;
            topOffset = (gameData.getCurrentShot() / shootsToMoveTopOffset) * GameDefs.BALL_V_DIST;
        }
        // A win already recorded above takes precedence, so the loss check is skipped.
        if (!isLevelFinished()) {
            checkLooser();
        }
        // This also clears the SAME_COLOR marks left by a group of 1 or 2, which would otherwise
        // stop later matches from equalling the plain color.
        clearFlags();
        
        activeBubble = null;
        
        addStockBubble();
        
        return result;
    }

    private void checkLooser() {
        // Stored y values exclude topOffset, so the limit is reduced by topOffset instead of
        // shifting every bubble.
        int bottom = GameDefs.BOTTOM_BOUND - topOffset;
            
        for (Bubble bubble: bubbles) {
            if (bubble.getY() > bottom) {
                finishLevel(GameDefs.GAME_LOST);
                break;
            }
        }
    }

    private boolean hasMoreBalls() {
        return !bubbles.isEmpty();
    }

    /**
     * Empty cells are skipped, so checkFallingBubbles never recurses through holes.
     */
    private void setAllFalling() {
        for (int y = 0; y < boardColors.length; y++) {
            for (int x = 0; x < boardColors[y].length; x++) {
                if (boardColors[y][x] != GameDefs.NO_BALL) {
                    boardColors[y][x] |= GameDefs.FALLING;
                }
            }
        }
    }
    
    /**
     * A cell counts only when all bits of mask are set. Each match is removed with the given
     * animation, and the total is returned for scoring.
     */
    private int removeBalls(int mask, int anim) {
        int removed = 0;
        for (int y = 0; y < boardColors.length; y++) {
            for (int x = 0; x < boardColors[y].length; x++) {
                if (board[y][x] != null) {
                    if (isSet(mask, x, y)) {
                        removeBubble(x, y, anim);
                        removed++;
                    }
                }
            }
        }       
        return removed;
    }

    private void finishLevel(int result) {
        // Read before finishCurrentLevel or restartCurrentLevel runs, so the listener gets the
        // value from before those calls.
        int currentLevel = gameData.getCurrentLevel();
        if (result == GameDefs.GAME_WON) {
            gameData.finishCurrentLevel(levelsData.size());
        } else if (result == GameDefs.GAME_LOST) {
            gameData.restartCurrentLevel();
        }
        if (eventsListener != null) {
            eventsListener.onFinishLevel(currentLevel, gameData.getScore());
        }
        levelFinished = result;
        nextLevelDelay = SystemClock.elapsedRealtime() + GameDefs.NEXT_LEVEL_DELAY;
        finishAnimationEnd = SystemClock.elapsedRealtime() + GameDefs.FINISH_ANIMATION_DURATION;
    }

    private boolean isSet(int mask, int x, int y) {
        return (boardColors[y][x] & mask) == mask;
    }

    /**
     * Flood fill over the six staggered neighbours. For odd row 1 and x 3, the cells above and
     * below are x 3 and 4; for even row 2 and x 3, they are x 2 and 3. Once the flag is ORed in, a
     * cell no longer equals the plain color, so each cell is counted once and the recursion ends.
     */
    private int checkSameColor(int color, int x, int y) {
        int retval = 0;
        if (isSameColor(color, x, y)) {
            setSameColor(x, y);
            int lx = (y % 2) + x - 1;
            int rx = x + (y % 2);
            retval = 
                   checkSameColor(color, lx, y - 1) + 
                   checkSameColor(color, rx, y - 1) +
                   checkSameColor(color, x - 1, y) +
                   checkSameColor(color, x + 1, y) +
                   checkSameColor(color, lx, y + 1) +
                   checkSameColor(color, rx, y + 1) + 1;
        }
        return retval;
    }

    /**
     * Uses the same neighbour pattern as checkSameColor. Clearing FALLING before recursing ensures
     * that each cell is visited once.
     */
    private void checkFallingBubbles(int x, int y) {
        if (isFalling(x, y)) {
            clearFalling(x, y);
            int lx = (y % 2) + x - 1;
            int rx = x + (y % 2);
            checkFallingBubbles(lx, y - 1);
            checkFallingBubbles(rx, y - 1);
            checkFallingBubbles(x - 1, y);
            checkFallingBubbles(x + 1, y);
            checkFallingBubbles(lx, y + 1);
            checkFallingBubbles(rx, y + 1);
        }
    }

    /**
     * Picks the color of a random placed bubble, so colors are weighted by how often they occur;
     * an empty board falls back to any of 0..7.
     */
    private int generateColor() {
        return
            bubbles.size() > 0 ?
                    bubbles.get(rnd.nextInt(bubbles.size())).getColor() :
                    rnd.nextInt(8);
    }
    
    private void addBubble(Bubble bubble) {
        // Rounds the position to the nearest row and column, then chooses the closer of two
        // candidate x positions in that row and pulls a result outside screenBallBounds back by
        // one bubble.
        int x = (bubble.getX() + GameDefs.HALF_BALL_SIZE) / GameDefs.BALL_SIZE;
        
        int y = (bubble.getY() + GameDefs.HALF_BALL_SIZE) / GameDefs.BALL_V_DIST;

        int nx = x * GameDefs.BALL_SIZE - (y % 2) * GameDefs.HALF_BALL_SIZE;
        int nx1 = nx + GameDefs.BALL_SIZE;
        int ny = y * GameDefs.BALL_V_DIST;

        if (bubble.getX() - nx > nx1 - bubble.getX()) {
            nx = nx1; 
        }
        
        if (nx < GameDefs.screenBallBounds.left) {
            nx += GameDefs.BALL_SIZE;
        } else if (nx >= GameDefs.screenBallBounds.right){
            nx -= GameDefs.BALL_SIZE;
        }
        bubble.setX(nx);
        bubble.setY(ny);
        // A bubble that lands on an occupied cell is positioned but never registered in board,
        // boardColors or bubbles.
        if (boardColors[bubble.getByp()][bubble.getBxp()] == GameDefs.NO_BALL) {
            boardColors[bubble.getByp()][bubble.getBxp()] = bubble.getColor();
            board[bubble.getByp()][bubble.getBxp()] = bubble;
            bubbles.add(bubble);
        }
    }

    private void removeBubble(int x, int y, int anim) {
        removed.add(board[y][x]);
        // Converts the stored y to a drawn position, because falling bubbles are drawn without
        // topOffset.
        board[y][x].setY(board[y][x].getY() + topOffset);
        bubbles.remove(board[y][x]);
        board[y][x].setState(anim, rnd);
        
        boardColors[y][x] = GameDefs.NO_BALL;
        
        board[y][x] = null;
    }
    
    private boolean isSameColor(int color, int x, int y) {
        // Out-of-range cells count as no match, which bounds the recursion at the grid edges.
        return (y >= 0 && y < boardColors.length &&
                x >= 0 && x < boardColors[y].length &&
                boardColors[y][x] == color);
    }
    
    private boolean isFalling(int x, int y) {
        if (y >= 0 && y < boardColors.length &&
                x >= 0 && x < boardColors[y].length) {
            return isSet(GameDefs.FALLING, x, y);
        } else {
            return false;
        }
    }
    
    private void setSameColor(int x, int y) {
        boardColors[y][x] |= GameDefs.SAME_COLOR;
    }
    
    private void clearFalling(int x, int y) {
        // Subtraction clears the flag here because isFalling has just confirmed that it is set.
        boardColors[y][x] -= GameDefs.FALLING;
    }
    
    private void clearFlags() {
        for (int y = 0; y < boardColors.length; y++) {
            for (int x = 0; x < boardColors[y].length; x++) {
                // Keeps the low four bits, which hold the colors 0..7 and the empty marker 15, and
                // drops every flag.
                boardColors[y][x] &= 0xf;
            }
        }
    }
    
    private void printBoardColors() {
        for (int y = 0; y < boardColors.length; y++) {
            Log.i("Game", "Board:[" + y + "]" + Arrays.toString(boardColors[y]));
        }
    }
    
    /**
     * Logs each falling bubble whose position, multiplied by scale, lies within BALL_SIZE of the
     * given point on both axes.
     */
    public void printBubble(float touchX, float touchY) {
        for (Bubble bubble : removed) {
            float bx = bubble.getX() * scale;
            float by = bubble.getY() * scale;
            
            if ((Math.abs(bx - touchX) < GameDefs.BALL_SIZE) &&
                    (Math.abs(by - touchY) < GameDefs.BALL_SIZE)) {
                Log.w("Game", bubble.toString());
            }
        }
    }
    
    public void saveData() {
        if (mode == GameDefs.MODE_PUZZLE) {
            if (!isLevelFinished()) {
                // While a shot is in flight, its color is saved as the first stock color, so the
                // resumed level offers the same bubble again.
                gameData.setCurrentBoard(boardColors);
                gameData.setCurrentStock(new int[]{
                    stockBubbles[0] == null ? activeBubble.getColor() : stockBubbles[0].getColor(),
                    stockBubbles[1].getColor()
                });
            }
        } else {
            gameData.restartCurrentLevel();
        }
    }
    
    private void addStockBubble() {
        // Moves the preview bubble to the shooter position and creates a new preview.
        stockBubbles[0] = stockBubbles[1];
        stockBubbles[0].setX(GameDefs.stockX0);
        stockBubbles[0].setY(GameDefs.stockY0);
        stockBubbles[1] = new Bubble(generateColor(), GameDefs.stockX1, GameDefs.stockY1);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
    
    public void editNextLevel() { 
        gameData.setCurrentLevel(levelsData.getNextLevel(gameData.getCurrentLevel()));
        initEditLevel();
    }
    
    public void editPrevLevel() {      
        // Levels are numbered from 1, so this does nothing on the first level.
        if (gameData.getCurrentLevel() > 1) {
            gameData.setCurrentLevel(gameData.getCurrentLevel() - 1);
            initEditLevel();
        }
    }
    
    public void initEditLevel() {
        // Zeroing nextLevelDelay lets startLevel run at once instead of waiting out the finish
        // delay.
        levelFinished = 0;
        nextLevelDelay = 0;
        startLevel();
    }
    
    
    public void editAddNewBubble(int touchX, int touchY) {
        if (viewPort.contains(touchX, touchY)) {
            int px = (int)((touchX - viewPort.left) / scale);
            int py = (int)((touchY - viewPort.top) / scale);
            
            // Touches below game y 1036 go to the palette; only the band 1082..1170 holds palette
            // bubbles, each BALL_SIZE wide, as laid out in startLevel.
            if (py > 1036) {
                // color picker row
                if (py >= 1082 && py < 1170) {
                    int color = px / GameDefs.BALL_SIZE;
                    // Tapping the selected color clears the selection, and tapping another color
                    // moves the selection to it.
                    if (selectColorBubbles[color].getState() == Bubble.STATUS_SELECTED) {
                        currentEditColor = GameDefs.NO_BALL;
                        selectColorBubbles[color].setState(Bubble.STATUS_NONE, null);
                    } else {
                        if (currentEditColor != GameDefs.NO_BALL) {
                            selectColorBubbles[currentEditColor].setState(Bubble.STATUS_NONE, null);
                        }
                        currentEditColor = color;
                        selectColorBubbles[color].setState(Bubble.STATUS_SELECTED, null);
                    }
                }
            } else {
                // Shifted by half a bubble, the same shift that editMoveBubble applies, before
                // looking up or creating a bubble.
                px -= GameDefs.HALF_BALL_SIZE;
                py -= GameDefs.HALF_BALL_SIZE;
    
                Bubble bubble = editGetBubble(px, py);

                if (bubble == null) {
                    if (currentEditColor != GameDefs.NO_BALL) {
                        activeBubble = new Bubble(currentEditColor, px, py);
                    }
                } else {
                    // Tapping a bubble recolors it when a different color is selected; otherwise
                    // it is removed at once, with no falling animation.
                    if (currentEditColor != GameDefs.NO_BALL && boardColors[bubble.getByp()][bubble.getBxp()] != currentEditColor) {
                        boardColors[bubble.getByp()][bubble.getBxp()] = currentEditColor;
                        bubble.setColor(currentEditColor);
                    } else {
                        boardColors[bubble.getByp()][bubble.getBxp()] = GameDefs.NO_BALL;
                        bubbles.remove(bubble);
                        board[bubble.getByp()][bubble.getBxp()] = null;
                    }
                }
            }
        }
    }
    
    /**
     * Only moves the bubble created by editAddNewBubble; touches outside the viewport are ignored.
     */
    public void editMoveBubble(int touchX, int touchY) {
        if (activeBubble != null) {
            if (viewPort.contains(touchX, touchY)) {
                int px = (int)((touchX - viewPort.left) / scale) - GameDefs.HALF_BALL_SIZE;
                int py = (int)((touchY - viewPort.top) / scale) - GameDefs.HALF_BALL_SIZE;

                activeBubble.setX(px);
                activeBubble.setY(py);
            }
        }
    }
    
    public void editPutBubble(int touchX, int touchY) {
        if (activeBubble != null) {
            // addBubble snaps the bubble to the nearest cell; if that cell is occupied, the
            // dragged bubble is discarded.
            addBubble(activeBubble);
            activeBubble = null;
        }
    }
    
    /**
     * Returns the first bubble within half a bubble size of the point, or null.
     */
    public Bubble editGetBubble(int x, int y) {
        for (Bubble bubble : bubbles) {
            if (bubble.distance(x, y) <= GameDefs.HALF_BALL_SIZE) {
                return bubble;
            }
        }
        return null;
    }
    
    public void editClearLevel() {
        // Keeps the current level number, so a following editSaveLevel stores an empty grid under
        // it.
        clearBoard();
    }
    
    public void editResetLevel() {
        startLevel();
    }
    
    public void editSaveLevel() {
        Log.i("Game", "Saving level data");
        // Stores boardColors exactly as it stands, and the editor never sets flag bits in it.
        levelsData.setLevel(gameData.getCurrentLevel(), boardColors);
    }
    
    public void editRemoveLevel() {
        levelsData.removeLevel(gameData.getCurrentLevel());
        initEditLevel();
    }
    
    public void editCopyLevel() {
        levelsData.copyLevel(gameData.getCurrentLevel());
    }
    
    /**
     * Recolors only the existing bubbles, keeping their positions, and updates boardColors to
     * match.
     */
    public void editRandomFillLevel() {
        for (Bubble bubble : bubbles) {
            bubble.setColor(rnd.nextInt(8));
            boardColors[bubble.getByp()][bubble.getBxp()] = bubble.getColor();
        }
    }

    public boolean isNextLevelDelayFinished() {
        return nextLevelDelay < SystemClock.elapsedRealtime();
    }

    public boolean isFinishAnimationFinished() {
        return finishAnimationEnd < SystemClock.elapsedRealtime();
    }
    
    /**
     * True only after a win on the level whose number equals the size of the level set.
     */
    public boolean isLastLevelWon() {
        return isWinner() && gameData.getLastFinishedLevel() == levelsData.size();
    }

}
