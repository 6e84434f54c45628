package com.appsflyer;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppsFlyer tracking service: it only logs what it is given.
 */
public class AppsFlyerLib {

    public static void setAppsFlyerKey(String key) {
        Log.i("AppsFlyerLib", "setAppsFlyerKey " + key);
    }

    public static void sendTracking(Context context) {
        Log.i("AppsFlyerLib", "sendTracking " + context.getPackageName());
    }
}
