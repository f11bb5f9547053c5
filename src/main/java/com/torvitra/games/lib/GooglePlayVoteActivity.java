/*
 * Asks the user to rate the app, showing a message with the app's name filled in. Each of the
 * three buttons sets a result and closes the screen, and the store-opening button also launches
 * the store page first.
 */
package com.torvitra.games.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cat.lib.utils.StringUtils;

import com.torvitra.games.bubbles.R;

/**
 * Asks the user to rate the app. Result YES_NO_YES means rated or sent to the store, YES_NO_NO means
 * ask again later.
 */
public class GooglePlayVoteActivity extends Activity {
	private Button btnGotoGoogle = null;
	private Button btnAnotherDay = null;
	private Button btnAlreadyRated = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_googleplay_vote);
		TextView rateTextView = (TextView) findViewById(R.id.ratingText);
		// Puts the application's label in place of the #APP_NAME# marker in the rating text.
		rateTextView.setText(StringUtils.substString(getString(R.string.rating), "#APP_NAME#", getString(getApplicationInfo().labelRes), StringUtils.SUBST_ALL, StringUtils.FROM_BEGIN, true));

		btnGotoGoogle = (Button) findViewById(R.id.btnGotoGoogle);
		btnAnotherDay = (Button) findViewById(R.id.btnAnotherDay);
		btnAlreadyRated = (Button) findViewById(R.id.btnAlreadyRated);

		btnGotoGoogle.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				openGooglePlay();
				setResult(BaseActivity.YES_NO_YES);
				finish();				
			}
		});
		
		btnAnotherDay.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				setResult(BaseActivity.YES_NO_NO);
				finish();
			}
		});
		
		btnAlreadyRated.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				setResult(BaseActivity.YES_NO_YES);
				finish();				
			}
		});
		
		// Default result, so leaving without pressing a button, for example with Back, reports
		// ask-again-later; each button replaces it before finish.
		setResult(BaseActivity.YES_NO_NO);
	}
	
	public void openGooglePlay()
	{
	    try {
	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	    }
	    catch (ActivityNotFoundException anfe) {
	    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BaseActivity.GOOGLE_PLAY + getPackageName())));
	    }
	}
}
