package com.syvadex.ars.roadsideservices.utils;

import android.util.Log;

import com.syvadex.ars.roadsideservices.RoadsideSDK;

/**
 * Debug log of the SDK; nothing is written in the production environment.
 */
public class ARSResqueLogger {

    private static final String logTag = "RoadsideSDK";

    public static void debugLog(String message, RoadsideSDK.SupportedEnvironments environment) {
        if (environment != RoadsideSDK.SupportedEnvironments.PD) {
            Log.d(logTag, message);
        }
    }
}
