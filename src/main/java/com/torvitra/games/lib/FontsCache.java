/*
 * Caches typefaces created from assets by file name, so later calls with the same name reuse the
 * instance; synchronized so concurrent callers share one map safely.
 */
package com.torvitra.games.lib;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontsCache
{
	private static final HashMap<String, Typeface> typeFaces = new HashMap<String, Typeface>();

	public static synchronized Typeface getTypeFace(AssetManager assets, String fileName)
	{
		Typeface tf = typeFaces.get(fileName);
		if (tf == null)
		{
			tf = Typeface.createFromAsset(assets, fileName);
			if(tf != null)  typeFaces.put(fileName, tf);
		}
		return tf;
	}
}
