package com.torvitra.games.lib;

import android.view.View;

/**
 * Page whose click listeners are bound to the views that getOnClickViewIds gives each time it
 * resumes.
 */
public abstract class PageController extends PageFragment implements View.OnClickListener{

	public PageController() {
		super();
	}

	/**
	 * Identificadors dels controls que escolten els clicks de la pàgina
	 */
	public abstract int[] getOnClickViewIds();

	@Override
	public void onResume() {
		super.onResume();
		// The host activity must be a BaseActivity or this cast throws. Listeners are rebound on
		// every resume, and skipped while detached or without a view.
		BaseActivity activity = (BaseActivity) getActivity();
		if (activity != null && getView() != null) {
			activity.setOnClickListener(this, getView(), getOnClickViewIds());
		}
	}

}
