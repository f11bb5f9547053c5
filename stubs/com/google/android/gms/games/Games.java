// Stand-in for Google Play services' Games entry point: the API token, options and scope for
// GoogleApiClient; sign-out, leaderboard submits and the screens' intents need a connected client;
// sign-out and submits are only logged, and the screens are plain intents that no installed app
// handles.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Games {

    private static final String TAG = "GamesStub";

    public static final Api<GamesOptions> API = new Api<>("Games.API");

    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    private Games() {
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    public static void signOut(GoogleApiClient client) {
        checkConnected(client);
        Log.i(TAG, "signOut");
    }

    public static String getCurrentAccountName(GoogleApiClient client) {
        return client.getAccountName();
    }

    public static Intent getSettingsIntent(GoogleApiClient client) {
        checkConnected(client);
        // Nothing handles this action, so starting it throws ActivityNotFoundException; the real
        // intent opens the games settings screen.
        return new Intent("com.google.android.gms.games.stub.SHOW_SETTINGS");
    }

    public static final class GamesOptions {

        private GamesOptions() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {

            private Builder() {
            }

            // The stand-in shows no connecting popup either way.
            public Builder setShowConnectingPopup(boolean show) {
                return this;
            }

            public GamesOptions build() {
                return new GamesOptions();
            }
        }
    }

    public static final class Leaderboards {

        private Leaderboards() {
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            checkConnected(client);
            Log.i(TAG, "submitScore " + leaderboardId + " = " + score);
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.stub.SHOW_LEADERBOARDS");
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return getAllLeaderboardsIntent(client).putExtra("leaderboard_id", leaderboardId);
        }
    }
}
