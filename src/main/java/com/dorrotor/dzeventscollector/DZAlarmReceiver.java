/*
 * On each broadcast, checks for a connected network and only then starts DZEventService to upload
 * stored events, ten per request. When offline it does nothing, and events wait for a later
 * broadcast.
 */
package com.dorrotor.dzeventscollector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/* The SDK's 60 s alarm: with a network, sends what is still stored. */
public class DZAlarmReceiver extends BroadcastReceiver {

    private static final int BATCH_SIZE = 10;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, so the null check must come before isConnected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            DZEventService.startActionSendEvent(context, BATCH_SIZE);
        }
    }
}
