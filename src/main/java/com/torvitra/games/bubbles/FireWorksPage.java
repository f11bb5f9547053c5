package com.torvitra.games.bubbles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvitra.games.lib.PageFragment;

/**
 * Shows the fireworks when the game is finished
 */
public class FireWorksPage extends PageFragment {

    /**
     * The page constructor
     */
    public FireWorksPage() {
        super();
        // The page inflates this layout, which must contain the view with id fireWorksView.
        fragmentLayoutId = R.layout.fireworks;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Inflater the layout
        View mainView = super.onCreateView(inflater, container, savedInstanceState);
        // Initialize the screens
        FireWorksView screen = mainView.findViewById(R.id.fireWorksView);
        // Get the activity reference
        screen.setActivity((MainActivity)getActivity());
        // The view redraws a fading buffer every frame, so a cached drawing would only hold stale
        // frames.
        mainView.setWillNotCacheDrawing(true);
        mainView.setDrawingCacheEnabled(false);
        return mainView;
    }

}
