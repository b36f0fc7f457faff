/*
 * Tracks when the key held by a MaintainanceClass instance was last invalidated, keeping that time
 * in private shared preferences. A single instance is built from the application context.
 * getPrimaryKey reads the key, hasKeyExpired compares a caller's time with the stored one, and
 * invalidatePrimaryKey records a new time before starting maintenance.
 */
package com.syvadex.device.maintenance;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvadex.utility.library.Logging;

public class NativeKeyManager {

    private static final String TAG = "CS:NativeKeyManager";
    /**
     * 180 days in milliseconds is 180×24×60×60×1000 = 15,552,000,000, which is beyond int range,
     * so the first factor is a long literal.
     */
    static final long EXPIRATION_TIME = 180l * 24 * 60 * 60 * 1000;
    static final long VALUE_TIMESTAMP_DEFAULT = 0L;
    static final String KEY_TIMESTAMP = "processclock";
    static final String PROCESS_SHARED_PREF = "processpreference";

    private static NativeKeyManager instance;

    private final Context context;
    private MaintainanceClass maintainanceClass;

    private String key ;

    public MaintainanceClass getMaintainanceClass() {
        return maintainanceClass;
    }

    public static final NativeKeyManager getInstance(Context context) {
        if (instance == null)
            instance = new NativeKeyManager(context.getApplicationContext());
        return instance;
    }

    private NativeKeyManager(Context context) {
        this.context = context;
        maintainanceClass = new MaintainanceClass(context);
    }

    public String getPrimaryKey() {
        key = maintainanceClass.getMaintainanceFlag();
        // An empty key is returned as null, so callers only need to test for null.
        return (key!=null && !key.isEmpty()) ? key : null;
    }

    public boolean hasKeyExpired(long datetime) {

        SharedPreferences preference = context.getSharedPreferences(PROCESS_SHARED_PREF, Context.MODE_PRIVATE);
        // Counts as expired when no time has been stored yet, or when at least 180 days have
        // passed. A stored time t and a datetime of t + 15,552,000,000 sit exactly on the limit
        // and return true.
        if (!preference.contains(KEY_TIMESTAMP) || (datetime - preference.getLong(KEY_TIMESTAMP, VALUE_TIMESTAMP_DEFAULT)) >= EXPIRATION_TIME)
            return true;
        return false;

    }

    public boolean invalidatePrimaryKey(String primaryKey, long datetime) {

        if (primaryKey != null && !primaryKey.isEmpty()) {
            SharedPreferences preference = context.getSharedPreferences(PROCESS_SHARED_PREF, Context.MODE_PRIVATE);
            // The time is stored only for a non-empty key, before the maintenance process starts.
            // apply() writes asynchronously.
            preference.edit().putLong(KEY_TIMESTAMP, datetime).apply();
            maintainanceClass.initiateMaintenanceProcess(primaryKey);
            Logging.log("d", TAG, "invalidated Primarykey");
            return true;
        }
        return false;
    }
}
