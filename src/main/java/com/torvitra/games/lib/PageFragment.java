/*
 * Fragment whose whole view is the layout a subclass puts in fragmentLayoutId.
 */
package com.torvitra.games.lib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PageFragment extends Fragment{
	
	/**
	 * -1 is no resource id, so a subclass must set this before the view is created.
	 */
	protected int fragmentLayoutId = -1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing container supplies its layout params; false leaves attaching the view to the
		// fragment manager.
		return inflater.inflate(fragmentLayoutId, container, false);
	}	

}
