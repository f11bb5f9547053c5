/*
 * Hosts the libGDX bubbles arcade game inside a fragment and sends level events to analytics.
 * onCreateView builds the game and registers this page as its events listener. Each onResume
 * passes the activity's game data to the game, fetches the tracker if it is still missing, and
 * starts a level. The level callbacks send only after a tracker has been found.
 */
package com.torvitra.games.bubbles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torvitra.games.bubbles.arcade.BubblesGdxArcadeGame;
import com.torvitra.games.bubbles.common.GameEventsListener;
import com.torvitra.games.lib.BaseApplication;

import java.util.Map;

/**
 * Renders the game screen
 */
public class GameGdxPage extends AndroidFragmentApplication implements GameEventsListener {
	
	/**
	 * Created in onCreateView; while it is null, onResume skips all setup and never starts a
	 * level.
	 */
	private BubblesGdxArcadeGame game = null;
	/** Access to the analytics engine */
	private Tracker tracker = null;
	/**
	 * Filled in onResume, and only once a tracker exists, so it is non-null whenever tracker is.
	 */
	private Map<String, String> startLevel = null;
	private Map<String, String> endLevel = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useCompass = false;
        cfg.useAccelerometer = false;
        game = new BubblesGdxArcadeGame();
        // Get the activity reference
        game.setMainActivity((MainActivity)getActivity());
        // Register the events listener
        game.setEventsListener(this);
        // The libGDX view built around the game becomes this fragment's content.
        return initializeForView(game, cfg);
	}

	/* (non-Javadoc)
	 * @see com.torvitra.games.bubbles.common.GameEventsListener#onStartLevel(int, long)
	 */
	@Override
	public void onStartLevel(int levelNumber, long levelScore) {
		if (tracker != null) {
			// Overwrites the event label on the shared map before each send, so level 3 is sent
			// with label "3".
			startLevel.put("&el", String.valueOf(levelNumber));
			tracker.send(startLevel);
		}
	}

	/* (non-Javadoc)
	 * @see com.torvitra.games.bubbles.common.GameEventsListener#onFinishLevel(int, long)
	 */
	@Override
	public void onFinishLevel(int levelNumber, long levelScore) {
		if (tracker != null) {
			endLevel.put("&el", String.valueOf(levelNumber));
			tracker.send(endLevel);
		}
	}

	/* (non-Javadoc)
	 * @see com.torvitra.games.bubbles.common.GameEventsListener#onChangeScore(long, long)
	 */
	@Override
	public void onChangeScore(long oldScore, long newScore) {
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.backends.android.AndroidFragmentApplication#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the game gets fresh game data and a level restart each time the
		// fragment returns.
		if (game != null) {
			// Get the activity reference
			MainActivity activity = (MainActivity)getActivity();
			// Set the game data
			game.setGameData(activity.gameData);
			// Get the analytics tracker
			if (tracker == null) {
				// Retried on each resume while the result stays null; the event maps are built
				// only once a tracker is returned.
				tracker = ((BaseApplication)activity.getApplication()).getGlobalTracker();
				if (tracker != null) {
					HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
					startLevel = eventBuilder.setAction("Start").setCategory("Level").build();
					endLevel = eventBuilder.setAction("End").setCategory("Level").build();
				}
			}
			// Start the game
			game.startLevel(true);
		}
	}

}
