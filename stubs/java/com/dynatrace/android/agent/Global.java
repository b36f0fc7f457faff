// Stand-in for com.dynatrace.android.agent.Global of the Dynatrace mobile agent (not served by
// Maven Central): the log prefix and the debug switch.
package com.dynatrace.android.agent;

public final class Global {

    public static final String LOG_PREFIX = "dtx";

    public static boolean DEBUG = false;

    private Global() {
    }
}
