/*
 * Draws the puzzle game and turns touches into game actions. In edit mode touches place and move
 * bubbles; in play mode they shoot a bubble or leave a finished level. A shot starts a frame loop
 * driven by a Handler, where each message's what is the bit set of running animations.
 * handleMessage advances the game in 10 ms steps, moves between the shoot, position, drop and
 * finish phases based on the game's results, plays matching sounds and reschedules itself until no
 * flag remains. setActivity must come before initResources.
 */
package com.torvitra.games.bubbles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torvitra.games.bubbles.common.GameDefs;
import com.torvitra.games.bubbles.puzzle.BitmapsManager;
import com.torvitra.games.bubbles.puzzle.GamePuzzle;

public class GameView extends View implements Handler.Callback
{
    /**
     * The animation flags are distinct bits, so several can be set at once in the animation field.
     */
    public static final int SHOOT_ANIMATION = 1;
    public static final int POSITION_ANIMATION = 2;
    public static final int DROP_ANIMATION = 4;
    public static final int FINISH_ANIMATION = 8;
    
    public GamePuzzle game = null;
    public Drawable viewPortBackground = null;
    public Drawable wallDown = null;
    public BitmapsManager bitmapsManager = new BitmapsManager();

    /**
     * Time of the next frame in elapsedRealtime milliseconds; it is reset to the current time when
     * a shot begins.
     */
    private long animationNextFrameTime = -1;
    private Handler handler = new Handler(this);
    /**
     * Time at which the position animation ends, set POSITION_ANIMATION_DURATION after a bubble
     * sticks.
     */
    private long endPositionAnimation = -1;
    private int animation = 0;
    private MainActivity activity=null; 
    
    private int snd_bounce_id = -1, snd_shoot_id = -1, snd_touch_id = -1, 
                snd_drop_id = -1, snd_winner_id = -1, snd_looser_id = -1, snd_wall_down_id = -1;
    
	public GameView(Context context)
	{
		this(context, null);
	}
	
	public GameView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public GameView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
    
	public MainActivity getActivity()
    {
		return activity;
	}
    
	public void setActivity(MainActivity activity)
    {
	    this.activity = activity;
    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		if(game != null)
		{
			game.setGameDimensions(w, h);
			// The background covers only the game's viewport, which setGameDimensions has just
			// recomputed for the new size.
			viewPortBackground.setBounds((int)game.viewPort.left, (int)game.viewPort.top, (int)game.viewPort.right, (int)game.viewPort.bottom);
		}
	}
	 
	public GamePuzzle getGame()
    {
		return game;
	}

	public void setGame(GamePuzzle game)
    {
		this.game = game;
		game.setImages(bitmapsManager);
		game.setDrawables(getResources().getDrawable(R.drawable.level), getResources().getDrawable(R.drawable.score), 
                          getResources().getDrawable(R.drawable.winner_back), getResources().getDrawable(R.drawable.winner), getResources().getDrawable(R.drawable.loser), 
                          getResources().getDrawable(R.drawable.arrow));
        
		// Dimensions are passed here as well, since onSizeChanged does nothing while no game is
		// set.
		game.setGameDimensions(getWidth(), getHeight());
	}
	
    public void initResources()
	{
	    bitmapsManager.loadBitmaps(getResources());
	    
	    viewPortBackground = getResources().getDrawable(R.drawable.fons_game);
	    wallDown = getResources().getDrawable(R.drawable.block_down);
	    
	    snd_bounce_id = activity.loadSound(R.raw.bounce, 1);
	    snd_drop_id = activity.loadSound(R.raw.drop, 1);
	    snd_shoot_id = activity.loadSound(R.raw.shoot, 1);
	    snd_touch_id = activity.loadSound(R.raw.touch, 1);
	    snd_winner_id = activity.loadSound(R.raw.winner, 1);
	    snd_looser_id = activity.loadSound(R.raw.looser, 1);
	    snd_wall_down_id = activity.loadSound(R.raw.walldown, 1);
    }
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		if(game != null && game.getGameData() != null)
		{
		    viewPortBackground.draw(canvas);
		    
		    if(wallDown != null)
		    {
		        // The lowering wall's bottom edge sits at the top offset, scaled to pixels and
		        // shifted by the viewport's top. Its top edge is one viewport height above the
		        // scaled offset, so it reaches past the top of the screen.
		        int top = (int) (game.getTopOffset() * game.getScale());
		        wallDown.setBounds((int)game.viewPort.left, (int)(top - game.viewPort.height()), (int)game.viewPort.right, (int)(top + game.viewPort.top));
		        wallDown.draw(canvas);
		    }
		    
	        game.draw(canvas);
		}
	}
	
    @Override
    public boolean handleMessage(Message msg)
    {
        long now = SystemClock.elapsedRealtime();
        // Catches the frame clock up in 10 ms steps until it reaches now, so late frames are
        // skipped rather than queued. For example, with the next frame at 1000 and now at 1035, it
        // stops at 1040 and the next message is posted about 5 ms later.
        do
        {
            animationNextFrameTime += 10;
        }
        while (animationNextFrameTime < now);
        
        // Stays -1 when this step produced no sound event; it is passed to playSound either way.
        int sndId = -1;
	        	        
        if(isFlagSet(SHOOT_ANIMATION))
	    {
	        if(game.isActiveBubble())
	        {
	        	// -1: bounced off a wall, 1: stuck to the field, 2: bubbles dropped
	        	switch(game.moveBubble())
	        	{
	        		case 0: break;
	                case -1: sndId = snd_bounce_id; break;
	                case 1: endPositionAnimation = SystemClock.elapsedRealtime() + GameDefs.POSITION_ANIMATION_DURATION; 
	                	clearAnimationFlag(SHOOT_ANIMATION); setAnimationFlag(POSITION_ANIMATION); sndId = snd_touch_id; break;
	                case 2: clearAnimationFlag(SHOOT_ANIMATION); setAnimationFlag(DROP_ANIMATION); sndId = snd_drop_id; break;
	        	}
	            
	            // A win or loss sound replaces the sound of the move that ended the level. The
	            // finish animation then runs until the game reports it done.
	            if(game.isLevelFinished())
	            {
	                if(game.isWinner())
	                    sndId = snd_winner_id;
	                else if(game.isLooser())
	                    sndId = snd_looser_id;
	                
	                setAnimationFlag(FINISH_ANIMATION);
	            }
	            
	            // The wall sound plays in addition to the move's sound when the top offset changed
	            // during this step.
	            if(game.isTopOffsetUpdated())
	            {
	                activity.playSound(snd_wall_down_id);
	            }
	            
	            activity.playSound(sndId);
	        }
	        else
	        {
	            // With no active bubble there is nothing to move, so the shoot phase just ends.
	            clearAnimationFlag(SHOOT_ANIMATION);
	        }
	    }
	    
	    if(isFlagSet(POSITION_ANIMATION))
	    {
	        if(SystemClock.elapsedRealtime() >= endPositionAnimation)
	        {
	            clearAnimationFlag(POSITION_ANIMATION);
	        }
	    }

	    if(isFlagSet(DROP_ANIMATION))
	    {
            // The drop phase lasts while haveRemoved reports true.
            if(!game.haveRemoved())
            {
                clearAnimationFlag(DROP_ANIMATION);
            }
	    }
	    
	    if(isFlagSet(FINISH_ANIMATION))
	    {
	        if(game.isFinishAnimationFinished())
	        {
	            clearAnimationFlag(FINISH_ANIMATION);
	        }
	    }
	    
	    invalidate();
	    
	    // Passing msg.what lets sendNextFrame drop messages queued under an older flag set. When
	    // no flag remains, nothing is reposted and the loop stops.
	    sendNextFrame(msg.what);
	    
	    return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Masking strips the pointer index bits, so secondary pointer events compare equal to the
        // POINTER_DOWN and POINTER_UP constants.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        
        switch(game.getMode())
        {
        	case GameDefs.MODE_EDIT:
        		// Pointer down and up count too, so secondary touches behave like the primary
        		// touch.
        		if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)
        		{
        			game.editAddNewBubble((int)event.getX(), (int)event.getY());
        			invalidate();
        		}
        		else if(action == MotionEvent.ACTION_MOVE)
        		{
        			if(game.isActiveBubble())
        			{
        				game.editMoveBubble((int)event.getX(), (int)event.getY());
        				invalidate();
        			}
        		}
        		else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP)
        		{
        			game.editPutBubble((int)event.getX(), (int)event.getY());
        			invalidate();
        		}
        		break;
        	case GameDefs.MODE_PUZZLE:
        	        if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)
		            {
		                if(game.isLevelFinished())
		        	    {
		            		if(game.isLastLevelWon())
		            		{
		            			// Clearing every flag stops the frame loop: sendNextFrame posts
		            			// nothing at zero, and a frame already queued ends the loop the
		            			// same way when it runs.
		            			animation = 0;
		            			sendNextFrame(0);
		            			
		            			activity.jumpToPage(FireWorksPage.class);
		            		}
		            		else
		            		{
		            			// When onEndGame returns false, the page stays and the game
		            			// restarts a level, which is redrawn only if startLevel reports
		            			// success.
		            			if(!activity.onEndGame(false))
		            			{
                                    if(game.startLevel())
                                        invalidate();
                                }
		            		}
		        	    }
		           		else
		           		{
				            	// Only one bubble can be in flight at a time; touches during a
				            	// shot are ignored.
				            	if(!game.isActiveBubble())
				            	{
					                if(game.shootBubble(event.getX(), event.getY()))
					                {
					                    // The clock restarts at now, and the previous flag set is
					                    // kept so sendNextFrame can cancel messages queued under
					                    // it before posting one under the new set with about zero
					                    // delay.
					                    animationNextFrameTime = SystemClock.elapsedRealtime();
					                    int lastAnimation=animation;
					                    setAnimationFlag(SHOOT_ANIMATION);
					                    sendNextFrame(lastAnimation);
					                    activity.playSound(snd_shoot_id);
					                }
					            }
					    }
				}
				break;
        }
		
        return true;
    }

    // the message "what" is the current animation flag set
    private void sendNextFrame(int lastWhat)
    {
        // Messages are keyed by their what value, so a changed flag set would otherwise leave the
        // old frame message running beside the new one. For example, going from 1 to 3 removes
        // pending messages with what 1.
        if(lastWhat != animation)
        {
            handler.removeMessages(lastWhat);
        }

        if(animation != 0)
        {
            // Wait until the next frame time the loop has already advanced to.
            handler.sendEmptyMessageDelayed(animation, animationNextFrameTime - SystemClock.elapsedRealtime());
        }
    }

    private void setAnimationFlag(int flag) {
        animation |= flag;
    }

    private void clearAnimationFlag(int flag) {
        // Subtracting only when the bit is set leaves the other bits intact, which works like a
        // bitwise clear.
        if(isFlagSet(flag))
            animation -= flag;
    }

    private boolean isFlagSet(int flag)
    {
    	return (animation & flag) == flag;
    }

	public void releaseResources()
    {
	    bitmapsManager.unloadBitmaps();
        // Setting the wall to null also keeps onDraw from drawing it.
        wallDown = null;
	    
	    activity.unloadSound(snd_bounce_id);
	    activity.unloadSound(snd_drop_id);
	    activity.unloadSound(snd_shoot_id);
	    activity.unloadSound(snd_touch_id);
	    activity.unloadSound(snd_looser_id);
	    activity.unloadSound(snd_winner_id);
	    activity.unloadSound(snd_wall_down_id);
	}
}
