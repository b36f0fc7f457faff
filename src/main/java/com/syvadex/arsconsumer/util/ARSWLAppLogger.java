package com.syvadex.arsconsumer.util;

import com.syvadex.utility.library.Logging;

/**
 * Debug log of the app, written through the utility library's Logging.
 */
public class ARSWLAppLogger {
    private static final String TAG = "ARSWLApp";

    public static void debugLog(String message) {
        Logging.log("d", TAG, message);
    }
}
