package com.syvadex.arsconsumer;

import static com.syvadex.arsconsumer.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileReader;
import java.util.Arrays;
import java.util.List;

import mvp.view.RescueTrackerActivity;

/** The app's start: launch routing, store-page version check, and the home screen's rows and drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {

    @Test
    public void launchReachesHomeWithTheBackendsCosts() throws Exception {
        Utils.setTow_cost(null);
        Utils.setLockedOutCost(null);
        Utils.setFuelCost(null);
        Utils.setFlatTireCost(null);
        Utils.setCarWontStartCost(null);
        Activity launch = AppDriver.start(AppDriver.launchIntent());
        Intent next = AppDriver.nextStarted(launch, 20_000);
        assertEquals(SelectServiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(39.833333, AppPreferenceHelper.getDisablementLocation(launch).latitude, 1e-6);
        assertEquals(-98.583333, AppPreferenceHelper.getDisablementLocation(launch).longitude, 1e-6);
        assertFalse(AppPreferenceHelper.getRescueAccessToken(launch).isEmpty());
        assertFalse(AppPreferenceHelper.getRescueSessionId(launch).isEmpty());
        Activity home = AppDriver.start(next);

        // The replacement's price rules for the Light class; the launch asks without a destination.
        JsonObject prices = data().getAsJsonObject("prices").getAsJsonObject("Light");
        RecyclerView rows = home.findViewById(R.id.alvServices);
        List<String> types = Arrays.asList("tow", "lockout", "gas", "changetire", "Battery");
        int[] titles = {R.string.select_service_tow, R.string.select_service_locked_out, R.string.select_service_need_fuel,
                R.string.select_service_flat_tire, R.string.select_service_car_wont_start};
        assertEquals(5, rows.getChildCount());
        for (int i = 0; i < 5; i++) {
            JsonObject price = prices.getAsJsonObject(types.get(i));
            double cost = price.get("base").getAsDouble()
                    + (price.has("perMile") ? price.get("perMile").getAsDouble() * Math.max(0, 0 - price.get("includedMiles").getAsDouble()) : 0);
            assertEquals(home.getString(titles[i]), text(rows.getChildAt(i), R.id.tvTitle));
            assertEquals("$" + String.format("%.0f", cost), text(rows.getChildAt(i), R.id.tvPrice));
        }
    }

    @Test
    public void newerMajorVersionOnTheStoreForcesTheUpdate() {
        System.setProperty("backend.storeVersion", "9.0.0");
        try {
            Activity launch = AppDriver.start(AppDriver.launchIntent());
            assertTrue(AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20_000));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(launch.getString(R.string.force_upgrade_Title), shadowOf(dialog).getTitle().toString());
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent store = AppDriver.nextStarted(launch, 1000);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(launch.getString(R.string.play_store_market_url) + launch.getPackageName(), store.getDataString());
        } finally {
            System.clearProperty("backend.storeVersion");
        }
    }

    @Test
    public void twoDigitMajorVersionOnTheStoreCountsAsNewer() {
        System.setProperty("backend.storeVersion", "10.0.0");
        try {
            Activity launch = AppDriver.start(AppDriver.launchIntent());
            assertTrue(AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20_000));
            assertEquals(launch.getString(R.string.force_upgrade_Title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        } finally {
            System.clearProperty("backend.storeVersion");
        }
    }

    @Test
    public void noDataConnectionShowsTheCustomerCareDialog() throws Exception {
        AppDriver.noCareDialogOpen();
        Intent intent = AppDriver.launchIntent();
        AppDriver.noConnection();
        Activity launch = AppDriver.start(intent);
        DialogFragment careDialog = (DialogFragment) launch.getFragmentManager().findFragmentByTag("error_message");
        assertNotNull(careDialog);
        assertEquals(launch.getString(R.string.service_area_validation_error_msg), text(careDialog.getView(), R.id.tvMessage));
        assertNotNull(launch.getFragmentManager().findFragmentByTag("dialog_error_message"));
        assertNull(AppDriver.nextStarted(launch, 1000));
        careDialog.getView().findViewById(R.id.bNegative).performClick();
    }

    @Test
    public void tokenNeverGrantedEndsInTheCustomerCareDialog() throws Exception {
        AppDriver.noCareDialogOpen();
        AppDriver.unreachable(() -> {
            Activity launch = AppDriver.start(AppDriver.launchIntent());
            assertTrue(AppDriver.idleUntil(() -> launch.getFragmentManager().findFragmentByTag("error_message") != null, 10_000));
            assertNull(AppDriver.nextStarted(launch, 1000));
            ((DialogFragment) launch.getFragmentManager().findFragmentByTag("error_message")).getView().findViewById(R.id.bNegative).performClick();
        });
    }

    @Test
    public void storedServiceRequestRoutesToTheTracker() {
        Intent intent = AppDriver.launchIntent();
        storeServiceRequest(RuntimeEnvironment.getApplication());
        Intent next = AppDriver.nextStarted(AppDriver.start(intent), 20_000);
        assertEquals(RescueTrackerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void homeRowsAndDrawerItemsStartTheirScreens() throws Exception {
        Activity home = AppDriver.home();
        RecyclerView rows = home.findViewById(R.id.alvServices);
        Class<?>[] targets = {TowServiceActivity.class, LockoutActivity.class, MainActivity.class, FlatTireActivity.class, JumpStartFinalActivity.class};
        for (int i = 0; i < targets.length; i++) {
            rows.getChildAt(i).findViewById(R.id.rlView).performClick();
            assertEquals(targets[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        shadowOf(home).clickMenuItem(R.id.menu_button);
        RecyclerView drawer = home.findViewById(R.id.navigation);
        drawer.getChildAt(0).findViewById(R.id.rlView).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + data().getAsJsonObject("sessionEnv").get("CSRContact").getAsString().replace("-", ""),
                dial.getDataString());

        // Once a request exists, the drawer built on the next resume leads to its tracker.
        storeServiceRequest(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        AppDriver.idleUntil(() -> drawer.getChildCount() == 3, 5000);
        drawer.getChildAt(0).findViewById(R.id.rlView).performClick();
        assertEquals(RescueTrackerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** What ServiceRequestManager stores once the backend has created a request. */
    private static void storeServiceRequest(Context context) {
        AppPreferenceHelper.setRescueSessionId(context, "S-1");
        AppPreferenceHelper.setRescueRequestId(context, "R-1");
        AppPreferenceHelper.setRescueCallId(context, "C-1");
        AppPreferenceHelper.setServiceExist(context, true);
    }

    /** The backend replacement's data file. */
    private static JsonObject data() throws Exception {
        try (FileReader in = new FileReader(System.getProperty("backend.data"))) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }
}
