/*
 * Loads the predefined puzzle levels from a binary asset into the inherited data list.
 * loadFromAssets opens levels.bin and hands the stream to loadFromFile, which parses the whole
 * file before replacing the list. Errors are logged rather than thrown.
 */
package com.torvitra.games.bubbles.common;

import android.content.res.AssetManager;
import android.os.SystemClock;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

public class DefinedLevelsData extends LevelsData {


	
	public void loadFromAssets(AssetManager am)
	{
		 try {
			// Any failure here or during parsing is only logged, and data stays as it was.
			InputStream stream=am.open("levels.bin");
			loadFromFile(stream);
			
		} catch (Exception e) {
			Log.e("DefinedLevelsData","Error opening binary file from assets.",e);
		}
	}
	
	/**
	 * The format is big-endian: an int level count, then for each level an int row count followed
	 * by LEVEL_WIDTH signed bytes per row. Returns true only when every level was read.
	 */
	public boolean loadFromFile(InputStream fin)
	{
        DataInputStream dataInputStream=null;
		long start;
		LinkedList<int[][]> tmpData = new LinkedList<int[][]>();
		try {
			start=SystemClock.elapsedRealtime();
			Log.d("DefinedLevelsData", "Start loading levels from disk");
			dataInputStream=new DataInputStream(fin);
			// A count of zero or less yields an empty list and still succeeds.
			int numLevels=dataInputStream.readInt();
			int numRows;
			int column;
			for (int level=0;level<numLevels;level++) {
				// A negative row count throws when the array is created, and the catch turns that
				// into false.
				numRows=dataInputStream.readInt();
				// each row has 8 cells stored as one byte each
				int[][] levelData=new int[numRows][LEVEL_WIDTH];
				for (int[] row : levelData) {
					for (column = 0; column < row.length; column++) {
						row[column] = dataInputStream.readByte();
					}
				}
				tmpData.add(levelData);
			}
			// Assigned only after all levels parse, so a truncated file leaves the previous levels
			// in place.
			data=tmpData;
			Log.d("DefinedLevelsData", "Levels loaded in "+(SystemClock.elapsedRealtime()-start));
			Log.d("DefinedLevelsData", "Num levels: "+data.size());
			return true;
		} catch (Exception e) {
			Log.e("DefinedLevelsData","Error loading binari file.",e);
		} finally {
			if (dataInputStream!=null) {
				try	{
					// Closing the wrapper also closes the stream that was passed in.
					dataInputStream.close();
				} catch (IOException e) {
					Log.e("DefinedLevelsData","Error closing dataInputStream.",e);
				}
			}
		}
		return false;
	} 

}
