/*
 * Keeps an ordered list of level grids, 17 rows by 8 columns, addressed by 1-based level number; a
 * cell holding GameDefs.NO_BALL is empty. Outside edit mode, a last level with no balls is not
 * counted. getNextLevel appends such a blank level when stepping past a filled last level.
 * setLevel and copyLevel store deep copies.
 */
package com.torvitra.games.bubbles.common;

import android.util.Log;

import java.util.LinkedList;

public class LevelsData
{
	public static final int LEVEL_WIDTH  = 8;
	public static final int LEVEL_HEIGHT = 17;

	public LinkedList<int[][]> data = new LinkedList<int[][]>();


	public int[][] getLevel(int idx)
	{
		return getLevel(idx, GameDefs.MODE_PUZZLE);
	}


	public int[][] getLevel(int idx, int mode)
	{
		// Wraps past the end. With size 5, idx 7 gives (7-1)%5 = 1, which is level 2. A size of 0
		// makes the modulo throw ArithmeticException.
		return data != null ? data.get((idx - 1) % size(mode)) : null;
	}


	public void resetLevels()
	{
		data.clear();

		addNewLevel();
	}


	public void setLevel(int idx, int[][] data)
	{
		if (idx <= this.data.size()) // Sustituye el nivel 'idx'
		{
			Log.i("LevelsData", "Setting level.");
			this.data.set(idx - 1, copyLevelData(data));
		}
	}


	public int getNextLevel(int idx)
	{
		// With 4 levels and idx 4, idx becomes 5, which is past the end. If level 4 has balls, a
		// blank level is appended and 5 is returned; otherwise 4 is returned.
		idx = Math.min(idx + 1, data.size() + 1);

		if (idx > data.size())
		{
			if (lastLevelContainsBalls())
			{
				addNewLevel();
			}
			idx = data.size();
		}
		else
		{
			idx = (idx) % (data.size()+1);
		}

		return idx;
	}


	private boolean lastLevelContainsBalls()
	{ // Comprobar si hay algo en el último nivel
		int[][] lvl = data.getLast();

		for (int i = 0; i < LEVEL_HEIGHT; i++)
		{
			for (int j = 0; j < LEVEL_WIDTH; j++)
			{
				if (lvl[i][j] != GameDefs.NO_BALL)
					return true;
			}
		}

		return false;
	}


	private void addNewLevel()
	{
		int[][] lvl = new int[LEVEL_HEIGHT][];

		for (int i = 0; i < LEVEL_HEIGHT; i++)
		{
			lvl[i] = new int[LEVEL_WIDTH];
			for (int j = 0; j < LEVEL_WIDTH; j++)
			{
				lvl[i][j] = GameDefs.NO_BALL;
			}
		}

		data.add(lvl);
	}


	public void removeLevel(int level)
	{
		if (level <= data.size())
		{
			data.remove(level - 1);
		}
	}


	public void copyLevel(int level)
	{
		if (level <= data.size())
		{
			data.add(level, copyLevelData(getLevel(level, GameDefs.MODE_EDIT)));
		}
	}


	public int size()
	{
		return size(GameDefs.MODE_PUZZLE);
	}


	public int size(int mode)
	{
		// A blank trailing level is counted only in edit mode.
		return mode == GameDefs.MODE_EDIT || lastLevelContainsBalls() ? data.size() : data.size() - 1;
	}


	public void moveLevel(int orig, int dest)
	{
		// Takes zero-based list positions, unlike the 1-based level numbers used elsewhere.
		data.add(dest, data.remove(orig));
	}


	private int[][] copyLevelData(int[][] srcData)
	{
		int[][] newData = new int[srcData.length][];

		for (int i = 0; i < srcData.length; i++)
		{
			newData[i] = new int[srcData[i].length];
			for (int j = 0; j < srcData[i].length; j++)
			{
				newData[i][j] = srcData[i][j];
			}
		}

		return newData;
	}
}
