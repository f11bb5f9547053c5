/*
 * Receives connection events from a GoogleApiClient and passes them on to a GameServicesActivity.
 * setGameServices must be called with the client before a failed resolution or
 * processGameServicesResolveError runs, since both call the client. Failures start at most one
 * resolution or error dialog at a time, guarded by mResolvingError. The activity's result for
 * GAME_SERVICES_RESOLVE_ERROR comes back through processGameServicesResolveError, which clears the
 * guard and then either reconnects or shows an error and reports the disconnection.
 */
package com.torvitra.games.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleServicesCallback implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private GoogleApiClient gameServices = null;
	GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();  
	/**
	 * True while a resolution or error dialog is pending; every later failure is ignored until
	 * processGameServicesResolveError resets it.
	 */
	private boolean mResolvingError = false;
	private GameServicesActivity activity = null;
	
	public GoogleServicesCallback(GameServicesActivity activity) {
		this.activity = activity;
	}

	public void setGameServices(GoogleApiClient gameServices) {
		this.gameServices = gameServices;
	}

	public GameServicesActivity getActivity() {
		return activity;
	}

	public void setActivity(GameServicesActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onConnected(Bundle connectionHint) {		
		// The activity is told first; the log line then reads its default account.
		activity.gameServicesConnected();
		Log.d("TorvitraLib", "Connected: " + activity.getDefaultAccount());
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.d("TorvitraLib", "Connection suspended: " + cause);
		activity.gameServicesDisconnected();
	}
 
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Only one resolution attempt at a time
		if (!mResolvingError) {
			if (result.hasResolution()) {
				try {
					mResolvingError = true;
					// Request code GAME_SERVICES_RESOLVE_ERROR; the activity should hand that result to
					// processGameServicesResolveError, which clears the flag.
					result.startResolutionForResult(activity, GameServicesActivity.GAME_SERVICES_RESOLVE_ERROR);
				} catch (IntentSender.SendIntentException e) {
					// There was an error with the resolution intent. Try again.
					gameServices.connect();
				}
			} else {
				// No resolution available: show the error dialog
				Dialog errDialog = googleAPI.getErrorDialog(activity, result.getErrorCode(), GameServicesActivity.GAME_SERVICES_RESOLVE_ERROR);
				if (errDialog != null)
					errDialog.show();

				// Stays true after the dialog, so later failures are dropped until
				// processGameServicesResolveError is called.
				mResolvingError = true;
			}
		}

	}
	
	/**
	 * On RESULT_OK it reconnects only if the client is neither connecting nor connected, so two
	 * connection attempts never overlap. Any other result shows a dialog for resultCode, if one is
	 * returned, and reports the client as disconnected.
	 */
	public void processGameServicesResolveError(int requestCode, int resultCode, Intent data){
		mResolvingError = false;
		if (resultCode == Activity.RESULT_OK) {
			// Make sure the app is not already connected or attempting to
			// connect
			if (!gameServices.isConnecting()&& !gameServices.isConnected()) {
				gameServices.connect();
			}
		} else {
			Dialog errDialog = googleAPI.getErrorDialog(activity, resultCode, GameServicesActivity.GAME_SERVICES_RESOLVE_ERROR);
			if (errDialog != null)
				errDialog.show();
			
			activity.gameServicesDisconnected();
		}
	}	
}
