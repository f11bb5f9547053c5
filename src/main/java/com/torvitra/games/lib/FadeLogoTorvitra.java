package com.torvitra.games.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cat.lib.utils.StringUtils;

import com.torvitra.games.bubbles.MainActivity;
import com.torvitra.games.bubbles.R;

/**
 * Activity inicial que mostra el logo amb una animació i després obre l'activitat principal.
 * Si es rep l'extra "SELF_PROMOTION" no es mostra el logo.
 */
public class FadeLogoTorvitra extends Activity implements Animation.AnimationListener
{
	/**
	 * When the "SELF_PROMOTION" extra is non-empty, no content view is set and the main activity
	 * opens straight from onResume.
	 */
	private boolean showLogo = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		String selfPromotion = getIntent().getStringExtra("SELF_PROMOTION");
		showLogo = (StringUtils.isEmpty(selfPromotion));

		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (showLogo)  setContentView(R.layout.full_logo);
	}
	
	/**
	 * Inicia l'animació del logo; en acabar s'obre l'activitat principal.
	 * Si no s'ha de mostrar el logo, s'obre directament.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if (showLogo)
		{
			View iv = findViewById(R.id.imLogoTorvitra);
			if(iv != null) 
			{
				Animation fadeInOut = AnimationUtils.loadAnimation(this, R.anim.fade_in_out);
				iv.startAnimation(fadeInOut);
				// The listener is attached after startAnimation, which still works because the end
				// event is delivered later.
				fadeInOut.setAnimationListener(this);
			}
		}
		else  jumpMainActivity();
	}
	
	/**
	 * finish() takes this activity off the back stack, so Back from the main activity does not
	 * return to the logo.
	 */
	private void jumpMainActivity()
	{
		Intent menuActivity = new Intent(this, MainActivity.class);
		startActivity(menuActivity);
		FadeLogoTorvitra.this.finish();
	}
	
	@Override
	public void onAnimationStart(Animation animation)
	{}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		jumpMainActivity();
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{}
}
