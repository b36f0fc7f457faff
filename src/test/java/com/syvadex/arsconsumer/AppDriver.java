package com.syvadex.arsconsumer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.security.KeyStore;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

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

    /** Taps the home screen's row of the service and follows to the screen it opens. */
    public static Activity service(Activity home, String title) {
        idleUntil(() -> find(home.getWindow().getDecorView(), "$") != null, 20_000);
        tapRow(home, title);
        return follow(home);
    }

    /** Taps the clickable row that holds the text. */
    public static void tapRow(Activity screen, String text) {
        View row = find(screen.getWindow().getDecorView(), text);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        tap(row);
    }

    /** A finger's tap: a disabled or unclickable view takes no click. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Keys the text in one character at a time, as the formatting watchers expect. */
    public static void type(TextView field, String text) {
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
    }

    /** Picks the spinner's entry with this text from its dropdown (the listener hears it at layout, as on a device). */
    public static void pick(Spinner spinner, String text) {
        int i = position(spinner, text);
        if (i < 0) throw new AssertionError("no " + text + " in " + spinner.getCount());
        spinner.setSelection(i, false);
        idle();
    }

    /** The spinner's position of the entry with this text, or -1. */
    public static int position(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++)
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) return i;
        return -1;
    }

    /** The first text view under the view whose text starts with the text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The bottom sheet or dialog last shown. */
    public static Dialog dialog() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** The message of the dialog last shown, or null. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(R.id.tvMessage);
        return message == null ? null : message.getText().toString();
    }

    /** Runs the steps while no server can be reached: each new HTTPS connection fails at its handshake. */
    public static void unreachable(Runnable steps) throws Exception {
        TrustManagerFactory trustsNone = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        KeyStore empty = KeyStore.getInstance(KeyStore.getDefaultType());
        empty.load(null, null);
        trustsNone.init(empty);
        SSLContext refusing = SSLContext.getInstance("TLS");
        refusing.init(null, trustsNone.getTrustManagers(), null);
        SSLSocketFactory usual = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(refusing.getSocketFactory());
        try {
            steps.run();
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(usual);
        }
    }

    /** The device reports no data connection. */
    public static void noConnection() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
    }

    /** The app shows one customer-care dialog at a time; one left open by an earlier test is gone with its activity. */
    public static void noCareDialogOpen() throws Exception {
        java.lang.reflect.Field shown = com.syvadex.arsconsumer.util.Utils.class.getDeclaredField("customerCareDialogShown");
        shown.setAccessible(true);
        shown.setBoolean(null, false);
    }

    /** A tenth of a second passes on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
