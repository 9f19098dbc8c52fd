/*
 * Listens for broadcasts and forwards connectivity changes to a single static listener. On each
 * connectivity broadcast it asks NetWorkUtil whether a network is available and passes that
 * boolean to the listener. Other actions are only logged.
 */
package com.alnovel.android.smoothcam.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import utils.network.NetWorkUtil;

public class NetworkReceiver extends BroadcastReceiver{
    /**
     * Static, so only one listener is registered at a time and a new assignment replaces the old
     * one. While it is null, connectivity broadcasts are logged and then dropped.
     */
    public static NetEvent event;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("NetworkReceiver", "onReceive: "+intent.getAction());
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            boolean isConnected=NetWorkUtil.isNetworkAvailable(context);
            if (event != null){
                event.onNetChange(isConnected);
            }
        }
    }

    public interface NetEvent {
        /**
         * The parameter is named netMobile, but onReceive passes the result of isNetworkAvailable,
         * so it means whether any network is currently available.
         */
        void onNetChange(boolean netMobile);
    }
}
