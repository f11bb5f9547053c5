/*
 * Runs the main menu. Each listed button pushes a page, cycles the language, shares, or toggles
 * music and sound through the activity. On resume the two toggles are synced to the activity's
 * settings.
 */
package com.torvitra.games.bubbles;

import android.view.View;
import android.widget.ToggleButton;

import com.torvitra.games.lib.PageController;

public class HomePage extends PageController
{
	public HomePage()
	{
		super();
		
		this.fragmentLayoutId = R.layout.main_menu;
	}
	
	@Override
	public void onClick(View v)
	{
		final MainActivity activity = (MainActivity) getActivity();
		if(activity != null)
		{
			switch(v.getId())
			{
			case R.id.btnContinueGame:
				activity.pushPage(GamePage.class);
				break;
            case R.id.btnArcade:
                activity.pushPage(GameGdxPage.class);
                break;
			case R.id.btnSelectPlay:
				activity.pushPage(SelectLevelToPlayPage.class);
				break;
			case R.id.btnEditGame:
				activity.pushPage(SelectLevelToEditPage.class);
				break;
			case R.id.btnLanguage:
				// Languages cycle through six values, so index 5 wraps back to 0.
				activity.setIdioma((activity.getIdioma() + 1) % 6);
				break;
			case R.id.btnShare:
				activity.shareToSocialApps();
				break;
			case R.id.btnMusic:
				// The toggles are inverted: checked means off, so a checked music button turns
				// music off.
				activity.setMusic(((ToggleButton)v).isChecked() ? false : true);
				break;
			case R.id.btnSound:
				activity.setAudio(((ToggleButton)v).isChecked() ? false : true);
				break;
			}
		}
	}
	
	@Override
	public int[] getOnClickViewIds()
	{
		return views;
	}
	
	private static final int [] views = 
    {
        R.id.btnArcade, R.id.btnEditGame, R.id.btnContinueGame, R.id.btnSound, R.id.btnSelectPlay, R.id.btnMusic, R.id.btnLanguage, R.id.btnShare
    };
	
    @Override
	public void onResume()
    {
    	final MainActivity activity = (MainActivity) getActivity();
    	
    	ToggleButton btn = activity.findViewById(R.id.btnSound);
		if(btn != null)
		{
			btn.setChecked(activity.getAudio() ? false : true);
		}
		btn = activity.findViewById(R.id.btnMusic);
		if(btn != null)
		{
			btn.setChecked(activity.getMusic() ? false : true);
		}
    	
    	// The toggles are set before the base resume, and resumeHome runs after it.
    	super.onResume();
    	
    	activity.resumeHome();
    }
}
