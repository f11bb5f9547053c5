/*
 * Draws a small preview of one level: shadows, then the frame, then bubbles over them, then the
 * level number and an optional lock on top. Callers fill the bubble list, set the number and lock,
 * and call setGameDimensions after setImages, because it reads the digit images to place the
 * number.
 */
package com.torvitra.games.bubbles.puzzle;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.torvitra.games.bubbles.common.Bubble;
import com.torvitra.games.bubbles.common.GameDefs;

import java.util.LinkedList;

/**
 * Class that draws a thumbnail level on supplied Canvas
 */
public class ThumbBubbleBoard extends BubbleBoard {
	/**
	 * Bubbles to preview, separate from the inherited bitmap array of the same name.
	 */
	private LinkedList<Bubble> bubbles = new LinkedList<Bubble>();
	public RectF numLevelBounds = null;
	public RectF lockBounds = null;
	
	/**
	 * -1 means no level number is drawn.
	 */
	private int levelNumber = -1;
	
	private Drawable lock = null;
	
	public void addBubble(Bubble b) {
		bubbles.add(b);
	}
	
	public void clearBubbles() {
		bubbles.clear();
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Draw bubbles' shadows
		for (Bubble b : bubbles) {
			drawShadow(canvas, b, 0);
		}
		// Draw square frame
		drawFrame(canvas, 44);
		
		// Draw bubbles
		for (Bubble b : bubbles) {
			drawBubble(canvas, b, 0);
		}
		
		// Draw level number
		if (levelNumber > -1) {
			drawNumber(canvas, numLevelBounds, levelNumber, 0);
		}
		
		// Draw a lock on top of thumb
		if (lock != null) {
			setDrawableBounds(lock, lockBounds);
			lock.draw(canvas);
		}		
	}

	@Override
	public int getScreenHeight() {
		return GameDefs.thumbHeight;
	}

	@Override
	public int getScreenWidth() {
		return GameDefs.screenWidth;
	}
	
	public void setGameDimensions(int width, int height, int border) {
		// The border is removed from both sides before fitting, then added back as an offset,
		// keeping the thumbnail border pixels in from the edge.
		super.setGameDimensions(width - border * 2, height - border * 2);
		viewPort.offset(border, border);
		numLevelBounds = getNumberBounds(numbers[0], GameDefs.numLevelThumbBounds);
		lockBounds = getDrawableBounds(lock, GameDefs.lockBounds, 0, 0, true, 0);
	}

	public void setLevelNumber(int level) {
		levelNumber = level;
	}
	
	public int getLevelNumber() {
		return levelNumber;
	}
	
	public void addLock(Drawable l) {
		lock = l;
		// Recomputed here because the lock may arrive after setGameDimensions; centred both ways
		// inside the viewport.
		lockBounds = getDrawableBounds(lock, GameDefs.lockBounds, 0, 0, true, 0);
	}
	
	public void  clearLock() {
		lock = null;
		lockBounds = null;
	}
}
