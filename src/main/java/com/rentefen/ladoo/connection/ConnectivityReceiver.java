/*
 * Turns each connectivity broadcast into one yes-or-no answer, whether a network is connected or
 * connecting, and hands it to a single static listener. A broadcast that arrives before any
 * listener is set is dropped.
 */
package com.rentefen.ladoo.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives CONNECTIVITY_CHANGE (declared in the manifest) and tells the listener that
 * MyApplication.setConnectivityListener stored whether a network is up.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance the system creates reports to the same one listener, and
     * setting a new one replaces the old.
     */
    public static ConnectivityListener connectivityListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityListener != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // With no active network, getActiveNetworkInfo gives null, which counts as offline.
            connectivityListener.setAdsVisible(networkInfo != null && networkInfo.isConnectedOrConnecting());
        }
    }

    public interface ConnectivityListener {
        void setAdsVisible(boolean isVisible);
    }
}
