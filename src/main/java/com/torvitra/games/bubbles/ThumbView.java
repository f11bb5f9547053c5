/*
 * Custom view that draws a scaled-down preview of one level inside the level grid. setData turns a
 * level's cell matrix into bubbles on a ThumbBubbleBoard, or marks the board locked when no cells
 * are given. onDraw then paints the background, the board and, in edit mode, a selection frame.
 * onMeasure fixes the height from the width and derives the frame size, which onSizeChanged passes
 * to the board.
 */
package com.torvitra.games.bubbles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torvitra.games.bubbles.common.Bubble;
import com.torvitra.games.bubbles.common.GameDefs;
import com.torvitra.games.bubbles.puzzle.BitmapsManager;
import com.torvitra.games.bubbles.puzzle.ThumbBubbleBoard;

public class ThumbView extends View
{
	/**
	 * Shared by all thumbs: a white 10-pixel outline drawn around the selected tile.
	 */
	private static Paint selectedPaint = new Paint();
	static {
		selectedPaint.setStrokeWidth(10);
		selectedPaint.setColor(0xFFFFFFFF);
		selectedPaint.setStyle(Paint.Style.STROKE);
	}
	
	private static Paint backGroundPaint = new Paint();
	static {
		backGroundPaint.setColor(0xFFABDACD);
		backGroundPaint.setStyle(Paint.Style.FILL);
	}
	
	private ThumbBubbleBoard board = null;
	private int position=-1;
	/**
	 * Recomputed in onMeasure, and onSizeChanged hands the current value to the board.
	 */
	private int frameSize = 44; 
	private SelectLevelToEditPage selectLevelToEditPage=null;

	public ThumbView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ThumbView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ThumbView(Context context, BitmapsManager bitmapsManager)
	{
		super(context);
		
		board = new ThumbBubbleBoard();
		// The board takes its bubble images from the page's bitmaps manager.
		board.setImages(bitmapsManager);
	}

	public void setData(SelectLevelToEditPage selectLevelToEditPage, int[][] levelData, int position)
	{
		this.selectLevelToEditPage=selectLevelToEditPage;
		this.position=position;
		
		// Clearing first lets a recycled view switch to another level without keeping the old
		// bubbles.
		board.clearBubbles();
		if (levelData!=null)
		{
			for (int y=0;y<levelData.length;y++) {
				for (int x=0;x<levelData[y].length;x++) {
					// 15 marks an empty cell; odd rows are shifted by half a bubble
					if (levelData[y][x]!=GameDefs.NO_BALL) {
						// For example, cell (row 1, column 2) becomes a bubble at x = 2*BALL_SIZE
						// + HALF_BALL_SIZE and y = BALL_V_DIST.
						board.addBubble(new Bubble(levelData[y][x], (x*GameDefs.BALL_SIZE) + ((y%2)*GameDefs.HALF_BALL_SIZE), y*GameDefs.BALL_V_DIST));
					}
				}
			}
			board.clearLock();	
		} else {
			// No cells means a locked level, which is drawn with the lock image.
			board.addLock(getResources().getDrawable(R.drawable.lock));
		}
		board.setLevelNumber(position+1);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawRect(board.viewPort, backGroundPaint);
		
		board.draw(canvas);
		
		// Only thumbs given an edit page can show the outline, and only when that page's
		// getItemLock equals this position.
		if (selectLevelToEditPage!=null && selectLevelToEditPage.getItemLock()==position)
			canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), selectedPaint);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		board.setGameDimensions(w,h,frameSize);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// keep the 704x848 board aspect ratio
		int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		// The height ignores heightMeasureSpec and is the width times thumbHeight/screenWidth; if
		// the width is half of screenWidth, frameSize becomes 22.
		setMeasuredDimension(measuredWidth, measuredWidth*GameDefs.thumbHeight/GameDefs.screenWidth);
		frameSize = (int)(44f*measuredWidth/GameDefs.screenWidth);
	}
}
