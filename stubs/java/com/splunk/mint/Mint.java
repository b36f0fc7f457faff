// Stand-in for com.splunk.mint.Mint, the Splunk MINT crash reporter (not served by Maven Central):
// sessions and breadcrumbs are written to the Android log; nothing is sent.
package com.splunk.mint;

import android.app.Application;
import android.util.Log;

public final class Mint {

    private static final String TAG = "Mint";

    private Mint() {
    }

    public static void initAndStartSession(Application application, String apiKey) {
        Log.d(TAG, "session started");
    }

    public static void startSession(Application application) {
        Log.d(TAG, "session started");
    }

    public static void closeSession(Application application) {
        Log.d(TAG, "session closed");
    }

    public static void flush() {
    }

    public static void leaveBreadcrumb(String crumb) {
        Log.d(TAG, "breadcrumb: " + crumb);
    }
}
