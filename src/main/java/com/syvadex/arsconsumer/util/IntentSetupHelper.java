package com.syvadex.arsconsumer.util;

import android.content.Context;
import android.content.Intent;

/**
 * Builds intents that start a screen as the root of a new task stack.
 */
public class IntentSetupHelper {

    public static Intent newStackIntent(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }
}
