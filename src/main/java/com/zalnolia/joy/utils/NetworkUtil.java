package com.zalnolia.joy.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalnolia.joy.JoyApplication;

public final class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * True when the active network is Wi-Fi; false for mobile data or no network.
     */
    public static boolean isWifi() {
        // Uses the application context, so any caller can use it without a Context of its own.
        ConnectivityManager manager = (ConnectivityManager) JoyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null with no network at all. That case reports false.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
