package com.torvitra.games.bubbles;

import android.content.Context;
import android.widget.ImageView;

/**
 * Cell of the level grid that announces more levels soon.
 */
public class SoonView extends ImageView
{
	/**
	 * Only the Context constructor exists, so this view can be built in code but not inflated from
	 * a layout.
	 */
	public SoonView(Context context)
	{
		super(context);
	}
}
