/*
 * Application-wide holder for an analytics tracker and a Play Games client, each built only when
 * its resource flag is true. onCreate sets up analytics. An activity must call initGameServices
 * before any game-services call has an effect. The connect, disconnect, account, score and screen
 * methods do nothing while the client is null or not connected. Screens started through the client
 * report back to the calling GameServicesActivity's onActivityResult.
 */
package com.torvitra.games.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;

import cat.lib.utils.StringUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.torvitra.games.bubbles.R;

public class BaseApplication extends Application
{
	@SuppressWarnings("FieldCanBeLocal")
    private Tracker globalTracker = null;
	private GoogleAnalytics analytics = null;
	private GoogleApiClient gameServices = null;
	private GoogleServicesCallback googleServicesCallback = null;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		initTracker();
	}
	
	/**
	 * Builds the client but does not connect it; connectGames does that. One callback object
	 * serves as both connection and failure listener. It receives the built client afterward
	 * because the builder needs the callback first. When defaultAccount is null no account name is
	 * set on the builder.
	 */
	public void initGameServices(GameServicesActivity mainActivity, View popUpView, String defaultAccount)
	{
		if (getResources().getBoolean(R.bool.game_services))
		{
			googleServicesCallback = new GoogleServicesCallback(mainActivity);

			GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this, googleServicesCallback, googleServicesCallback)
					.addApi(Games.API, Games.GamesOptions.builder().setShowConnectingPopup(true).build())
					.addScope(Games.SCOPE_GAMES).setViewForPopups(popUpView);
			if (defaultAccount != null)  builder.setAccountName(defaultAccount);

			gameServices = builder.build();
			googleServicesCallback.setGameServices(gameServices);
		}
	}
	
	/**
	 * Creates the tracker from the XML config. A non-empty tracker_id string resource overrides
	 * its tracking id through the "&tid" field. When the analytics flag is false, analytics and
	 * globalTracker stay null, so both getters return null.
	 */
	protected void initTracker()
	{
		if (getResources().getBoolean(R.bool.analytics))
		{
			analytics = GoogleAnalytics.getInstance(this);
			globalTracker = analytics.newTracker(R.xml.tracker_config);
			String trackerId = getResources().getString(R.string.tracker_id);
			if (StringUtils.isNotEmpty(trackerId))  globalTracker.set("&tid", trackerId);
			analytics.enableAutoActivityReports(this);
			globalTracker.setAnonymizeIp(true);
		}
	}
	
	public GoogleAnalytics getAnalytics()  { return analytics; }
    
    public Tracker getGlobalTracker()  { return globalTracker; }
	/**
	 * activityStart and activityStop do nothing when analytics was not created.
	 */
	public void activityStart(Activity activity)
	{		
		if (analytics != null)  analytics.reportActivityStart(activity);
	}
	
	public void activityStop(Activity activity)
	{		
		if (analytics != null)  analytics.reportActivityStop(activity);
	}

    /**
     * Returns true only when a connect was started: the client exists, a network is active and the
     * client was not already connected. connect() is asynchronous, so true does not mean connected
     * yet; the outcome reaches the callback.
     */
    public boolean connectGames()
    {
        boolean res = false;

        if ((gameServices != null) && hasInternetConnection())
        {
            if (!gameServices.isConnected())
            {
                gameServices.connect();
                res = true;
            }
        }

        return res;
    }

    /**
     * Returns true only when a connected client was disconnected, which callers use to record the
     * disconnection. With forceLogOut the player is also signed out first.
     */
    public boolean disconnectGames(boolean forceLogOut)
    {
        boolean res = false;

        if ((gameServices != null) && gameServices.isConnected())
        {
            if (forceLogOut)
            {
                try
                {
                    // signOut needs the connection, so it runs before disconnect(); a failure is only logged.
                    Games.signOut(gameServices);
                }
                catch (Exception e)
                {
                    Log.e(getApplicationInfo().name, "Error disconecting game services", e);
                }
            }
            gameServices.disconnect();
            res = true;
        }

        return res;
    }

    public boolean isConnected() { return gameServices != null && gameServices.isConnected(); }

	/**
	 * Forwards an activity result for the resolve-error request to the callback created by
	 * initGameServices.
	 */
	public void processGameServicesResolveError(int requestCode, int resultCode, Intent data)
    {
        googleServicesCallback.processGameServicesResolveError(requestCode, resultCode, data);
    }
    
    /**
     * Returns the signed-in account name, or null when the client is missing, not connected or the
     * lookup throws.
     */
    public String getGameServicesAccount()
    {
        String res = null;

        if (gameServices != null && gameServices.isConnected())
        {
            try
            {
                res = Games.getCurrentAccountName(gameServices);
            }
            catch (Exception ignored)
            {}
        }
        
        return res;
    }
    
    /**
     * Envia un score al servidor de Google Play Games si hi ha connexió; si no n'hi ha, no s'envia.
     * @param id		Identificador del leaderboard
     * @param score		Puntuació a enviar
     */
    public void submitScore(String id, long score)
    {
        if (isConnected())  Games.Leaderboards.submitScore(gameServices, id, score);
    }
    
    public void showLeaderBoard(GameServicesActivity mainActivity, String leaderBoardId)
    {
	    // The leaderboard and settings screens open only while the client is connected. Their
	    // results come back through onActivityResult with the request codes given here.
	    if (isConnected())
	    {
		    // A null leaderBoardId opens the list of all leaderboards; otherwise only the named
		    // one opens.
		    if (leaderBoardId == null)
		    {
			    mainActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(gameServices), GameServicesActivity.REQUEST_LEADERBOARD);
		    }
		    else
		    {
			    mainActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gameServices, leaderBoardId), GameServicesActivity.REQUEST_LEADERBOARD);
		    }
	    }
    }
    
    public void showGameSettings(GameServicesActivity mainActivity)
    {
	    if (isConnected())
	    {
		    mainActivity.startActivityForResult(Games.getSettingsIntent(gameServices), GameServicesActivity.REQUEST_SETTINGS);
	    }
    }
    
    /**
     * True only when an active network reports both connected and available; a missing service or
     * any exception gives false.
     */
    public boolean hasInternetConnection()
    {
        boolean res = false;

        try
        {
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            if (conMgr != null)
            {
                NetworkInfo ni = conMgr.getActiveNetworkInfo();
                if (ni != null && ni.isConnected() && ni.isAvailable())  res = true;
            }
        }
        catch (Exception ignored)
        {}

        return res;
    }
}
