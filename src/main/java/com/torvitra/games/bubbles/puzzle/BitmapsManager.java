/*
 * Decodes the game's image resources into public arrays and later recycles them. loadBitmaps must
 * run before a board reads the fields. Boards take the array references through setImages, so they
 * share these arrays rather than holding copies. unloadBitmaps recycles the bitmaps and clears the
 * fields, and a second call does nothing because each field is checked for null first.
 */
package com.torvitra.games.bubbles.puzzle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torvitra.games.bubbles.R;

public class BitmapsManager {
	public Bitmap[] bubbles = null;
	public Bitmap[] frames = null;
	public Bitmap[] numbers = null;
	public Bitmap shadow = null;
	
	public void loadBitmaps(Resources res) {
		// Slot order matters: a bubble's colour value is used directly as the index into this
		// array.
		bubbles = new Bitmap[8];
		bubbles[0] = BitmapFactory.decodeResource(res, R.drawable.ball_01);
		bubbles[1] = BitmapFactory.decodeResource(res, R.drawable.ball_02);
		bubbles[2] = BitmapFactory.decodeResource(res, R.drawable.ball_03);
		bubbles[3] = BitmapFactory.decodeResource(res, R.drawable.ball_04);
		bubbles[4] = BitmapFactory.decodeResource(res, R.drawable.ball_05);
		bubbles[5] = BitmapFactory.decodeResource(res, R.drawable.ball_06);
		bubbles[6] = BitmapFactory.decodeResource(res, R.drawable.ball_07);
		bubbles[7] = BitmapFactory.decodeResource(res, R.drawable.ball_08);
		
		// Read by position when drawing the frame: 0, 2, 5 and 7 are the top-left, top-right,
		// bottom-left and bottom-right corners, and 1, 3, 4 and 6 are the top, left, right and
		// bottom edges.
		frames = new Bitmap[8];
		frames[0] = BitmapFactory.decodeResource(res, R.drawable.frame_01);
		frames[1] = BitmapFactory.decodeResource(res, R.drawable.frame_02_img);
		frames[2] = BitmapFactory.decodeResource(res, R.drawable.frame_03);
		frames[3] = BitmapFactory.decodeResource(res, R.drawable.frame_04_img);
		frames[4] = BitmapFactory.decodeResource(res, R.drawable.frame_05_img);
		frames[5] = BitmapFactory.decodeResource(res, R.drawable.frame_06);
		frames[6] = BitmapFactory.decodeResource(res, R.drawable.frame_07_img);
		frames[7] = BitmapFactory.decodeResource(res, R.drawable.frame_08);
		
		// Indexed by digit value, so numbers[d] is the image for digit d.
		numbers = new Bitmap[10];
		numbers[0] = BitmapFactory.decodeResource(res, R.drawable.n0);
		numbers[1] = BitmapFactory.decodeResource(res, R.drawable.n1);
		numbers[2] = BitmapFactory.decodeResource(res, R.drawable.n2);
		numbers[3] = BitmapFactory.decodeResource(res, R.drawable.n3);
		numbers[4] = BitmapFactory.decodeResource(res, R.drawable.n4);
		numbers[5] = BitmapFactory.decodeResource(res, R.drawable.n5);
		numbers[6] = BitmapFactory.decodeResource(res, R.drawable.n6);
		numbers[7] = BitmapFactory.decodeResource(res, R.drawable.n7);
		numbers[8] = BitmapFactory.decodeResource(res, R.drawable.n8);
		numbers[9] = BitmapFactory.decodeResource(res, R.drawable.n9);
		
		shadow = BitmapFactory.decodeResource(res, R.drawable.ball_shadow);
	}
	
	public void unloadBitmaps() {
		releaseBitmaps(bubbles);
		bubbles = null;
		releaseBitmaps(frames);
		frames = null;
		releaseBitmaps(numbers);
		numbers = null;
		if (shadow != null) {
			shadow.recycle();
			shadow = null;
		}
	}
	
	/**
	 * Recycles and nulls each slot in place, so boards holding the same array see the emptied
	 * slots. A null array is skipped, but each element of a non-null array is dereferenced.
	 */
	private void releaseBitmaps(Bitmap[] bm) {
		if (bm != null) {
			for (int i=0; i < bm.length; i++) {
				bm[i].recycle();
				bm[i] = null;
			}
		}
	}
}
