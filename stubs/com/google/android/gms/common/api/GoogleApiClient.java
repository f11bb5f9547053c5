// Stand-in for Google Play services' GoogleApiClient: connect() calls back on the main thread,
// onConnected with the account given to the builder, else the device's first Google account; a
// caller makes the next connect() fail with failNextConnect. There is no real sign-in.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    private static final String TAG = "GoogleApiClientStub";

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        /**
         * This stub never calls this; the library calls it when a connected client loses its
         * service connection.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private static ConnectionResult nextFailure;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private final String apis;
    private String accountName;
    private boolean connecting;
    private boolean connected;

    private final Runnable finishConnect = new Runnable() {
        @Override
        public void run() {
            connecting = false;
            ConnectionResult failure = nextFailure;
            nextFailure = null;
            if (failure != null) {
                Log.i(TAG, "connection failed: " + failure.getErrorCode());
                failedListener.onConnectionFailed(failure);
                return;
            }
            if (accountName == null) {
                Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
                if (accounts.length > 0) accountName = accounts[0].name;
            }
            connected = true;
            Log.i(TAG, "connected: " + apis);
            callbacks.onConnected(null);
        }
    };

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = builder.callbacks;
        failedListener = builder.failedListener;
        apis = builder.apis.toString();
        accountName = builder.accountName;
    }

    /** Makes the next connect() of any client report this failure instead of connecting. */
    public static void failNextConnect(ConnectionResult result) {
        nextFailure = result;
    }

    /** The signed-in account, for Games.getCurrentAccountName. */
    public String getAccountName() {
        return accountName;
    }

    public void connect() {
        if (connected || connecting) return;
        connecting = true;
        mainHandler.post(finishConnect);
    }

    public void disconnect() {
        mainHandler.removeCallbacks(finishConnect);
        connecting = false;
        connected = false;
        Log.i(TAG, "disconnected");
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public static final class Builder {

        private final Context context;
        private final ConnectionCallbacks callbacks;
        private final OnConnectionFailedListener failedListener;
        private final List<Object> apis = new ArrayList<>();
        private String accountName;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.context = context;
            this.callbacks = callbacks;
            this.failedListener = failedListener;
        }

        /**
         * The options are discarded; the library hands them to the added API, such as Games'
         * connecting-popup setting.
         */
        public <O> Builder addApi(Api<O> api, O options) {
            apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            apis.add(scope);
            return this;
        }

        /**
         * The view is ignored; the library uses it to place Games popups such as the sign-in
         * banner.
         */
        public Builder setViewForPopups(View view) {
            return this;
        }

        public Builder setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        /**
         * This stub builds a client even when no API was added; the library's build throws
         * IllegalArgumentException in that case.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
