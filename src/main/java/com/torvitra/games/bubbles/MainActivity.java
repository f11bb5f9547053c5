/*
 * Hosts the app's pages and holds the shared game state. gameData is serialized to and from JSON
 * for the base activity, and levelsData is read by the pages and written back by the editor. At
 * creation, background music is set and levels come from the bundled assets, or from a levels.bin
 * file in the app's files directory when isDebug() is true and that file loads. saveLevelsData
 * writes the same binary file to the app directory and to the public downloads folder.
 */
package com.torvitra.games.bubbles;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.torvitra.games.bubbles.common.DefinedLevelsData;
import com.torvitra.games.bubbles.common.GameData;
import com.torvitra.games.bubbles.common.LevelsData;
import com.torvitra.games.lib.GameServicesActivity;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends GameServicesActivity implements AndroidFragmentApplication.Callbacks
{
    public GameData gameData = new GameData();
    public LevelsData levelsData = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Log.d("MainActivity", "OnCreate. setBackgroundMusic");
        
        setBackgroundMusic(R.raw.music, 1.0f);
        
        Log.d("MainActivity", "OnCreate. initData");
        
        // The file is tried only when isDebug() is true. A missing, empty or unreadable file falls
        // back to the assets.
        if(!isDebug() || !loadLevelsData())
            initLevelsData();
        
        Log.d("MainActivity", "End onCreate. initData");
    }
    
    private void initLevelsData()
    {
        DefinedLevelsData levelsData = new DefinedLevelsData();
        levelsData.loadFromAssets(getAssets());
        this.levelsData = levelsData;
    }

	@Override
	public Class getHomePage()
	{
		return HomePage.class;
	}

    @Override
    public String getGameData()
    {
        return json.toJson(gameData);
    }

    @Override
    public void setGameData(String game)
    {
        // A null string leaves the current game data in place.
        if(game != null)
            gameData = json.fromJson(game, GameData.class);
    }
    
    public boolean loadLevelsData()
    {
        File appPath = getFilesDir();
        File file = new File(appPath, "levels.bin");
        // A missing file reports length 0, so it takes the same path as an empty one and returns
        // false.
        int fileLength = (int)file.length();
        if(fileLength > 0)
        {
			try
			{
	        	// A fresh object is filled first, so levelsData is replaced only after a complete,
	        	// successful load.
	        	DefinedLevelsData levelsData = new DefinedLevelsData();
	        	
				// If loadFromFile returns false, the current levels are kept and the method reports
				// failure.
				if(!levelsData.loadFromFile(new FileInputStream(file)))
					return false;
				this.levelsData = levelsData;
	        	
	        	Toast.makeText(this, "Data loaded succesfully", Toast.LENGTH_LONG).show();

	        	return true;
			}
			catch (Exception e)
			{
				// Exceptions are only logged; the method then returns false, and onCreate falls
				// back to the assets.
				e.printStackTrace();
			}
        }
        
        return false;
    }
    
    // the copy in the public downloads folder is best effort; only the app copy decides the result
    public boolean saveLevelsData()
    {
        boolean saved = saveLevelsData(getFilesDir());
    	saveLevelsData(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
    	
    	return saved;
    }

	// format: level count, then per level its row count followed by each cell as a byte
	private boolean saveLevelsData(File appPath)
    {
    	DataOutputStream dout = null;
    	try
    	{
	        FileOutputStream fout = new FileOutputStream(new File(appPath, "levels.bin"));
	        dout = new DataOutputStream(fout);
	        
            // Only the level count and each level's row count are written; the cells of each row
            // follow with no length of their own. writeByte keeps the low 8 bits, so a cell value
            // of 300 is stored as 44.
            dout.writeInt(levelsData.data.size());
            
            for(int[][] level : levelsData.data)
	        {
                dout.writeInt(level.length);
                for(int[] row : level)
                {
                    for(int j = 0; j < row.length; j++)
                    	dout.writeByte(row[j]);
                }
	        }
	        
            dout.close();
            
            Toast.makeText(this, "Data saved succesfully on " + appPath.toString(), Toast.LENGTH_SHORT).show();

            return true;
    	}
    	catch(Exception e)
    	{
    		Toast.makeText(this, "Error saving data in disk", Toast.LENGTH_LONG).show();
    		e.printStackTrace();
    	}
        finally
        {
        	// On success the stream has already been closed; this close covers the failure path,
        	// and its errors are ignored.
        	if(dout != null)
				try
				{
					dout.close();
				}
	    			catch(IOException ignored) {}
        }
    	
    	return false;
    }

	@Override
	public void exit()
	{
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
