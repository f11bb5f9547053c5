/*
 * Base for painting a scaled bubble game area onto an Android Canvas. Game coordinates become
 * screen pixels by multiplying by scale and adding the viewPort origin, both set by
 * setGameDimensions. Subclasses supply the logical width and height and build draw from the
 * protected helpers for bubbles, shadows, the surrounding frame and digit strings. Every helper
 * reuses the single dstRectF, setting it just before its own drawBitmap call.
 */
package com.torvitra.games.bubbles.puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.torvitra.games.bubbles.common.Bubble;

public abstract class BubbleBoard {
	protected float scale = 1;
	protected Bitmap[] bubbles = null;
	protected Bitmap[] frames = null;
	protected Bitmap[] numbers = null;
	protected Bitmap shadow = null;
	/**
	 * In screen pixels, not game units; setGameDimensions replaces it with 17.6 times the scale,
	 * truncated, e.g. 17 at scale 1.
	 */
	private int shadowOffset = 22-6;	//Device dependant shadow offset
	protected RectF dstRectF = new RectF();
	private Paint imagesPaint = new Paint();
	
	/**
	 * Built during field initialisation from the subclass's sizes, so it is the unscaled area at
	 * the origin until setGameDimensions runs.
	 */
	public RectF viewPort = new RectF(0, 0, getScreenWidth(), getScreenHeight());
	/**
	 * Holds one number's digits in reverse order; a long has at most 19 digits.
	 */
	private int[] numberToScreen = new int[50];	// NUM_MAX_DIGITS
	
	public void setImages(BitmapsManager bitmapsManager) {
		bubbles = bitmapsManager.bubbles;
		shadow = bitmapsManager.shadow;
		
		frames = bitmapsManager.frames;
		numbers = bitmapsManager.numbers;
	}

	public abstract void draw(Canvas canvas);

	public abstract int getScreenHeight();
	public abstract int getScreenWidth();
	
	public void setGameDimensions(int width, int height) {
		// 44 game units of margin per side leave room for the frame. Example: a 400x300 area on a
		// 976x776 surface gives sw = 976/488 = 2 and sh = 776/388 = 2.
		float sw = (float)width / (getScreenWidth() + 44 * 2);
		float sh = (float)height / (getScreenHeight() + 44 * 2);
		
		// The smaller factor keeps the aspect ratio and makes the area plus margins fit both ways.
		scale = Math.min(sw, sh);
		
		float gw = getScreenWidth() * scale;
		float gh = getScreenHeight() * scale;
		
		// Set the game screen in the middle (horizontal and vertical)
		float l = (width - gw) / 2f;
		float t = (height - gh) / 2f;
		// Continuing the example, gw = 800 and gh = 600, so l = t = 88 and the viewport spans
		// 88..888 by 88..688.
		viewPort.set(l, t, l + gw, t + gh);
		
		shadowOffset = (int)(17.6 * scale);
	}
	
	public float getScale() {
		return scale;
	}
	
	protected void drawBubble(Canvas canvas, Bubble b, int voffset) {
		if (b != null) {
			float x = b.getCurrentX();
			float y = b.getCurrentY();
			float size = b.getCurrentSize();
			
			dstRectF.set(
				x * scale + viewPort.left, 
				(y +voffset) * scale + viewPort.top,
				(x + size) * scale + viewPort.left,
				(y + size + voffset) * scale + viewPort.top);
			canvas.drawBitmap(bubbles[b.getColor()], null, dstRectF, imagesPaint);
		}
	}
	
	protected boolean drawFallingBubble(Canvas canvas, Bubble b) {
		boolean drawn = false;
		if (b != null) {
			float x = b.getCurrentX();
			float y = b.getCurrentY();
			float size = b.getCurrentSize();
			
			dstRectF.set(
				x * scale + viewPort.left, 
				y * scale + viewPort.top,
				(x + size) * scale + viewPort.left,
				(y + size) * scale + viewPort.top);
			
			// Draw bubble if within screen dimensions
			if (!(dstRectF.right < 0) && !(dstRectF.left > canvas.getWidth()) && !(dstRectF.top > canvas.getHeight())) {
				if (dstRectF.bottom > 0) {
					canvas.drawBitmap(bubbles[b.getColor()], null, dstRectF, imagesPaint);
				}
				drawn = true;
			}
			
		}
		return drawn;
	}
	
	protected boolean drawShadow(Canvas canvas, Bubble b, int voffset) {
		boolean drawn = true;
		if (b != null) {
			float x = b.getCurrentX();
			float y = b.getCurrentY();
			float size = b.getCurrentSize();
			
			// The shadow is the bubble rectangle shifted right and down by shadowOffset pixels,
			// added after scaling.
			dstRectF.set(
				x * scale + shadowOffset + viewPort.left, 
				(y +voffset) * scale + shadowOffset + viewPort.top,
				(x + size) * scale + shadowOffset + viewPort.left,
				(y + size + voffset) * scale + shadowOffset + viewPort.top);
			canvas.drawBitmap(shadow, null, dstRectF, imagesPaint);
		} else {
			drawn = false;
		}
		return drawn;
	}
	
	protected void drawFrame(Canvas canvas, int size) {
		// Pieces lie outside the viewport; with size 44 they exactly fill the margin reserved in
		// setGameDimensions.
		float nsize = size * scale;
		dstRectF.set(viewPort.left - nsize, viewPort.top - nsize, viewPort.left, viewPort.top);
		canvas.drawBitmap(frames[0], null, dstRectF, imagesPaint);
		
		// Edge pieces start one pixel before the viewport edge, overlapping the neighbouring
		// corner by a pixel.
		dstRectF.set(viewPort.left - 1, viewPort.top - nsize, viewPort.right, viewPort.top);
		canvas.drawBitmap(frames[1], null, dstRectF, imagesPaint);
		
		dstRectF.set(viewPort.right - 1, viewPort.top - nsize, viewPort.right + nsize, viewPort.top);
		canvas.drawBitmap(frames[2], null, dstRectF, imagesPaint);

		dstRectF.set(viewPort.left - nsize, viewPort.top - 1, viewPort.left, viewPort.bottom);
		canvas.drawBitmap(frames[3], null, dstRectF, imagesPaint);

		dstRectF.set(viewPort.right - 1, viewPort.top - 1, viewPort.right + nsize, viewPort.bottom);
		canvas.drawBitmap(frames[4], null, dstRectF, imagesPaint);
	
		dstRectF.set(viewPort.left - nsize, viewPort.bottom - 1, viewPort.left, viewPort.bottom + nsize);
		canvas.drawBitmap(frames[5], null, dstRectF, imagesPaint);

		dstRectF.set(viewPort.left - 1, viewPort.bottom - 1, viewPort.right, viewPort.bottom + nsize);
		canvas.drawBitmap(frames[6], null, dstRectF, imagesPaint);
		
		dstRectF.set(viewPort.right - 1, viewPort.bottom - 1, viewPort.right + nsize, viewPort.bottom + nsize);
		canvas.drawBitmap(frames[7], null, dstRectF, imagesPaint);
	}

	protected void drawNumber(Canvas canvas, RectF numBounds, long num, int hAlign) {
		// One factor, from numbers[0]'s height, scales every digit's width and height.
		float sFactor = numBounds.height() / numbers[0].getHeight();
		int nIndex = 0;
		float numWidth = 0;
        // Build an inverted sequence of numbers and calculate numbers width
        while (num != 0) {
        	numberToScreen[nIndex] = (int)(num % 10);
        	num /= 10;
        	numWidth += numbers[numberToScreen[nIndex++]].getWidth();
        }

		float nL = numBounds.left;
		// Any other hAlign leaves the number left-aligned. Example: bounds 100 wide and digit
		// widths totalling 40 at sFactor 0.5 give a 20-pixel string, so centring adds 40.
		switch (hAlign) {
		case 0: //H_CENTER:
			nL += (numBounds.width() - numWidth * sFactor) / 2f;
			break;
		case 1: //H_RIGHT:
			nL = numBounds.right - numWidth * sFactor;
			break;
		}

		// Draw the inverted sequence of numbers
        for (int i = nIndex-1; i >= 0; i--) {
        	float nW = numbers[numberToScreen[i]].getWidth() * sFactor;
        	// Draw each number sequentially
        	dstRectF.set(nL, numBounds.top, nL + nW, numBounds.bottom);
    		canvas.drawBitmap(numbers[numberToScreen[i]], null, dstRectF, imagesPaint);
    		nL += nW;
        }
	}	
	
	/**
	 * Maps a rectangle in game units to screen pixels via scale and viewPort; returns null if
	 * either argument is null.
	 */
	protected RectF getNumberBounds(Bitmap number, RectF numRelBounds) {
		RectF bounds = null;
		if (number != null && numRelBounds != null) {
			float sFactor = numRelBounds.height() / number.getHeight();
			float dY = (numRelBounds.height() - number.getHeight() * sFactor) / 2f;
			bounds = new RectF(
				numRelBounds.left * scale + viewPort.left, 
				(numRelBounds.top + dY) * scale + viewPort.top, 
				numRelBounds.right * scale + viewPort.left, 
				(numRelBounds.bottom - dY) * scale + viewPort.top);
		}
		return bounds;
	}
	
	protected void setDrawableBounds(Drawable d, RectF drawableRelBounds, int hAlign, int vAlign, boolean insideFrame, int borderPercent) {
		setDrawableBounds(d, 
			getDrawableBounds(d, drawableRelBounds, hAlign, vAlign, insideFrame, borderPercent));
	}
	
	/**
	 * Coordinates are truncated to int for the Drawable; null arguments leave it unchanged.
	 */
	protected void setDrawableBounds(Drawable d, RectF drawableAbsBounds) {
		if (d != null && drawableAbsBounds != null) {
			d.setBounds(
				(int)drawableAbsBounds.left, 
				(int)drawableAbsBounds.top, 
				(int)drawableAbsBounds.right, 
				(int)drawableAbsBounds.bottom);
		}
	}
	
	protected RectF getDrawableBounds(Drawable d, RectF drawableRelBounds, int hAlign, int vAlign, boolean insideFrame, int borderPercent) {
		RectF bounds = null;
		
		if (d != null && drawableRelBounds != null) {
			// Scale keeping the drawable's aspect ratio
			float sFactor = Math.min(
				drawableRelBounds.width() / d.getIntrinsicWidth(),
				drawableRelBounds.height() / d.getIntrinsicHeight());
			
			float dL = drawableRelBounds.left;
			float dR = drawableRelBounds.left + d.getIntrinsicWidth() * sFactor;
			float dT = drawableRelBounds.top;
			float dB = drawableRelBounds.top + d.getIntrinsicHeight() * sFactor;
			
			// 0 centres, 1 right-aligns, any other value keeps the left edge.
			switch (hAlign) {
				case 0: //H_CENTER:
					float dX = (drawableRelBounds.width() - d.getIntrinsicWidth() * sFactor) / 2f;
					dL += dX;
					dR += dX;
					break;
				case 1: //H_RIGHT:
					dR = drawableRelBounds.right;
					dL = drawableRelBounds.right - d.getIntrinsicWidth() * sFactor;
					break;
			}
			
			// 0 centres, 1 bottom-aligns, any other value keeps the top edge.
			switch (vAlign) {
				case 0: //V_CENTER:
					float dY = (drawableRelBounds.height() - d.getIntrinsicHeight() * sFactor) / 2f;
					dT += dY;
					dB += dY;
					break;
				case 1: //V_BOTTOM:
					dB = drawableRelBounds.bottom;
					dT = drawableRelBounds.bottom - d.getIntrinsicHeight() * sFactor;
					break;
			}
			
			// Relative bounds are mapped into the game viewport
			if (insideFrame) {
				dL = dL * scale + viewPort.left;
				dR = dR * scale + viewPort.left;
				dT = dT * scale + viewPort.top;
				dB = dB * scale + viewPort.top;
			}
			
			bounds = new RectF(dL, dT, dR, dB);
			
			// Each side is inset by half the percentage, so the total shrink equals borderPercent;
			// 10 on a 100-pixel width insets 5 per side, leaving 90.
			if (borderPercent > 0) {
				bounds.inset(bounds.width() * borderPercent / 200f, bounds.height() * borderPercent / 200f);
			}
		}
		
		return bounds;
	}
}
