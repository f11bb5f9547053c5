/*
 * Hosts the puzzle game screen. It binds a GameView to a GamePuzzle it owns, sets the game to play
 * or level-editor mode from its arguments, and routes the editor buttons to the game. On creation
 * the view is bound to the game and the activity's game data. On each resume the mode, levels and
 * game data are applied again before a level starts or an edit level is prepared, and on pause the
 * game saves its data. As the game's listener it sends level starts and ends to the analytics
 * tracker when one exists.
 */
package com.torvitra.games.bubbles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torvitra.games.bubbles.common.GameDefs;
import com.torvitra.games.bubbles.common.GameEventsListener;
import com.torvitra.games.bubbles.puzzle.GamePuzzle;
import com.torvitra.games.lib.BaseApplication;
import com.torvitra.games.lib.PageController;

import java.util.Map;

public class GamePage extends PageController implements GameEventsListener
{
	private GameView gameView = null;
	private GamePuzzle game = new GamePuzzle();
	private Tracker tracker = null;
	private Map<String, String> startLevel = null;
	private Map<String, String> endLevel = null;
	
	public GamePuzzle getGame()
	{
		return game;
	}
	
	public GamePage()
	{
		super();
		
		fragmentLayoutId = R.layout.game;
		// Registered at construction so level events reach this page even before a view has been
		// created.
		game.setEventsListener(this);
	}
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        
        gameView = view.findViewById(R.id.gameView);
        
        // The activity must be set before initResources, which loads sounds through it.
        // initResources runs before setGame so the viewport background is loaded before the view
        // is resized.
        gameView.setActivity((MainActivity) getActivity());
        gameView.initResources();
        gameView.setGame(game);
        game.setGameData(((MainActivity)getActivity()).gameData);
        
        return view;
    }
    
    @Override
    public void onPause()
    {
        super.onPause();

        // Saving on pause keeps progress whenever the page leaves the screen, not only when it is
        // destroyed.
        game.saveData();
    }
    
    @Override
    public void setArguments(Bundle args)
    {
    	super.setArguments(args);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        MainActivity activity = (MainActivity) getActivity();
        
        if(activity != null && game != null)
        {
            Bundle bundle = getArguments();

            // mode 2: level editor, mode 1: normal play
	        if(bundle != null && bundle.getBoolean("edit", false))
	        {
	            game.setMode(GameDefs.MODE_EDIT);
	        }
	        else
	        {
	            game.setMode(GameDefs.MODE_PUZZLE);
	        }

           // Levels and game data are reassigned on every resume, so data the activity loaded or
           // replaced while the page was away is picked up.
           game.setLevelsData(activity.levelsData);
           game.setGameData(activity.gameData);
            
            // The tracker and both event maps are built once and reused on later resumes; they
            // stay null if the application has no tracker.
            if (tracker == null)
            {
            	tracker = ((BaseApplication)activity.getApplication()).getGlobalTracker();
		        
		        if(tracker != null)
		        {
		        	HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
					startLevel = eventBuilder.setAction("Start").setCategory("Level").build();
					endLevel   = eventBuilder.setAction("End").setCategory("Level").build();
		        }
            }
            
            // Edit mode prepares the level to edit. In play mode a level that is already finished
            // is left as it is, so its end screen stays until the player touches.
            if(game.getMode() == GameDefs.MODE_EDIT)
	        {
	            game.initEditLevel();
	        }
	        else if(!game.isLevelFinished())
	        {
	            game.startLevel();
	        }
            
            if(game.getMode() == GameDefs.MODE_EDIT)
	        {
            	activity.showViews(R.id.idEditButtons);
	        }
        }
    }

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(gameView != null)
			gameView.releaseResources();
	}
	
	@Override
	public int[] getOnClickViewIds()
	{
		return views;
	}
	
	private static final int [] views = 
        {
         R.id.btnNextLevel, R.id.btnPrevLevel, R.id.btnClearLevel, R.id.btnSaveLevel,
         R.id.btnResetLevel, R.id.btnRemoveLevel, R.id.btnCopyLevel, R.id.btnRandomFillLevel
        };


	@Override
	public void onClick(View v)
	{
	    if(game != null)
	    {
	        // Every editor action changes the level held by the game, so each case invalidates the
	        // view to redraw it.
	        switch(v.getId())
	        {
            case R.id.btnPrevLevel:
                game.editPrevLevel();
                gameView.invalidate();
                break;
            case R.id.btnNextLevel:
                game.editNextLevel();
            	gameView.invalidate();
                break;
            case R.id.btnSaveLevel:
            	{
	                game.editSaveLevel();
	                // After the game saves the edited level, the activity writes the whole levels
	                // data to disk, so the save button persists at once.
	                MainActivity activity = (MainActivity) getActivity();
	                activity.saveLevelsData();
	            	gameView.invalidate();
            	}
                break;
            case R.id.btnClearLevel:
                game.editClearLevel();
            	gameView.invalidate();
                break;
            case R.id.btnRandomFillLevel:
                game.editRandomFillLevel();
            	gameView.invalidate();
                break;
            case R.id.btnResetLevel:
                game.editResetLevel();
            	gameView.invalidate();
                break;
            case R.id.btnRemoveLevel:
                game.editRemoveLevel();
                gameView.invalidate();
                break;
            case R.id.btnCopyLevel:
                game.editCopyLevel();
             	gameView.invalidate();
                break;
	        }
	    }
	}

	@Override
	public void onChangeScore(long oldScore, long newScore)
	{
	}

	@Override
	public void onStartLevel(int level, long score)
	{
		if(tracker != null)
		{
			// The same map is reused for every start event, and only the level under the "&el" key
			// changes before it is sent. The map is non-null whenever the tracker is, because both
			// are set together.
			startLevel.put("&el", String.valueOf(level));
			tracker.send(startLevel);
		}
			
	}

	@Override
	public void onFinishLevel(int level, long score)
	{
		if(tracker != null)
		{
			endLevel.put("&el", String.valueOf(level));
			tracker.send(endLevel);
		}	
	}
}
