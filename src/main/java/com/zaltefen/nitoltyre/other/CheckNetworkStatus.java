/*
 * Reports whether the device has an active network that is actually connected, through the
 * platform ConnectivityManager.
 */
package com.zaltefen.nitoltyre.other;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class CheckNetworkStatus {

    public boolean isNetworkOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network gives null and counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
