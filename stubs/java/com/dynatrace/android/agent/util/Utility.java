// Stand-in for com.dynatrace.android.agent.util.Utility of the Dynatrace mobile agent (not served
// by Maven Central): its log calls, written to the Android log.
package com.dynatrace.android.agent.util;

import android.util.Log;

public final class Utility {

    private Utility() {
    }

    public static void zlogE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void zlogI(String tag, String msg) {
        Log.i(tag, msg);
    }
}
