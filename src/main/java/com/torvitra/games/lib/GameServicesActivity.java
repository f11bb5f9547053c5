/*
 * Base activity that drives the application's game-services client and stores two values in the
 * inherited settings: whether to connect on start, and the last connected account. onCreate reads
 * both and builds the client with that account. onStart connects when allowed, and onStop signs
 * out when the activity is finishing. gameServicesConnected and gameServicesDisconnected keep the
 * stored flag and account in step with the client.
 */
package com.torvitra.games.lib;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

public abstract class GameServicesActivity extends BaseActivity
{
    /**
     * Request codes matched in onActivityResult; BaseApplication starts the leaderboard and
     * settings screens with the first two.
     */
    public static final int REQUEST_LEADERBOARD = 100;
    public static final int REQUEST_SETTINGS = 101;
    public static final int GAME_SERVICES_RESOLVE_ERROR = 1001;
    
    /**
     * Loaded from settings in onCreate; it defaults to true when nothing is stored yet.
     */
    private boolean connectOnStart = true;
    
    public static final String SETTING_GAME_SERVICES_INIT = "game_services_init";
    public static final String SETTING_GAME_SERVICES_ACCOUNT = "game_services_account";

	private String defaultAccount = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        connectOnStart = settings.getBoolean(SETTING_GAME_SERVICES_INIT, true);
	    defaultAccount = settings.getString(SETTING_GAME_SERVICES_ACCOUNT, null);
		application.initGameServices(this, appView, defaultAccount);
    }
    
    /**
     * Turns off connect-on-start and stores a null account, so later launches skip the automatic
     * connect until the player connects again.
     */
    public void gameServicesDisconnected()
    {
        connectOnStart = false;
	    defaultAccount = null;

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(SETTING_GAME_SERVICES_INIT, false);
	    editor.putString(SETTING_GAME_SERVICES_ACCOUNT, defaultAccount);
	    editor.apply();
        
        Log.v("TorvitraLib", "Saving connection on start FALSE");
    }

    /**
     * Takes the account from the client and saves it with connect-on-start true; the saved account
     * is null if the client is not connected.
     */
    public void gameServicesConnected()
    {
	    defaultAccount = application.getGameServicesAccount();
        connectOnStart = true;
        
        SharedPreferences.Editor editor = settings.edit();
	    editor.putString(GameServicesActivity.SETTING_GAME_SERVICES_ACCOUNT, defaultAccount);
	    editor.putBoolean(GameServicesActivity.SETTING_GAME_SERVICES_INIT, true);
        editor.apply();
        
        Log.v("TorvitraLib", "Saving connection on start TRUE");
    }
    
    public boolean isConnected()  { return application.isConnected(); }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Leaderboard results fall through unhandled; only settings and resolve-error results act.
        switch (requestCode)
        {
	        case REQUEST_SETTINGS:
	        {
		        // Sign out from Google (result code 10001)
		        if (resultCode == 10001)  disconnectGameServices(false);
		        break;
	        }
            case GAME_SERVICES_RESOLVE_ERROR:
            {
                application.processGameServicesResolveError(requestCode, resultCode, data);
	            break;
            }
        }
    }

	/*-----------------------------------------------------------------------------------
	 * Implementació de les funcions de CallBacks
	 -------------------------------------------------------------------------------------*/
    @Override
    protected void onStart()
    {
        super.onStart();
        if (connectOnStart)  application.connectGames();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        // Signs out and disconnects only when the activity is finishing, not on a plain stop; the
        // stored connect-on-start flag is left unchanged here.
        if (isFinishing())  application.disconnectGames(true);
    }
    
    public void connectGameServices()  { application.connectGames(); }
    
    /**
     * Records the disconnection only when a connected client was actually disconnected.
     */
    public void disconnectGameServices(boolean forceLogOut)
    {
        if (application.disconnectGames(forceLogOut))  gameServicesDisconnected();
    }

	public void saveRecord(String leaderboardId, long score) { application.submitScore(leaderboardId, score); }

	public void showLeaderBoard(String leaderBoardId) { application.showLeaderBoard(this, leaderBoardId); }
	
	public void showGameSettings() { application.showGameSettings(this); }

	public String getDefaultAccount() { return defaultAccount; }
}
