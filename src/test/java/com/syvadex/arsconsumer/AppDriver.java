package com.syvadex.arsconsumer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Drives the app as its user and host do: starts activities from the intents the app sends, answers permission prompts. */
public final class AppDriver {

    private AppDriver() {
    }

    /** The manifest's MAIN/LAUNCHER intent, with the backend replacement running. */
    public static Intent launchIntent() {
        backend.BackendServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Pumps the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The next activity intent the activity sends (permission prompts aside), or null after the time. */
    public static Intent nextStarted(Activity activity, long millis) {
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) next[0] = intent;
            return next[0] != null;
        }, millis);
        return next[0];
    }

    /** Starts the activity the intent names; a permission it asks for is declined, so its fallback runs. */
    public static Activity start(Intent intent, boolean grant) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            int[] results = new int[asked.requestedPermissions.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        }
        return activity;
    }

    public static Activity start(Intent intent) {
        return start(intent, false);
    }

    /** Follows the activity to the next one it starts; fails if none comes. */
    public static Activity follow(Activity from) {
        Intent next = nextStarted(from, 20_000);
        if (next == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        return start(next);
    }

    /** From the launcher to the home screen. */
    public static Activity home() {
        return follow(start(launchIntent()));
    }
}
