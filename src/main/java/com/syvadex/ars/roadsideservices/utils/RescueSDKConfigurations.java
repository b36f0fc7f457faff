/*
 * Holds a process-wide notification switch in a static field that defaults to true and that any
 * caller can read or change, and reports the fixed SDK version string "1.0".
 */
package com.syvadex.ars.roadsideservices.utils;

public class RescueSDKConfigurations {
    private static boolean isNotificationEnabled = true;

    public static boolean isNotificationEnabled() {
        return isNotificationEnabled;
    }

    public static void setNotificationEnabled(boolean isNotificationEnabled) {
        RescueSDKConfigurations.isNotificationEnabled = isNotificationEnabled;
    }

    public static String getRescueSDKVersion() {
        return "1.0";
    }
}
