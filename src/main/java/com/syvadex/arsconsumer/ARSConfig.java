/*
 * Builds the item lists that consumer screens display: the five roadside service choices, the
 * navigation drawer entries and the vehicle colours. Each ActivityListItem carries a label, an
 * icon and a target activity named by a class-name string; service items also carry a cost and an
 * ETA read from Utils. Service click listeners make two analytics calls, store the chosen service
 * id in preferences and, while a request is being edited, retarget the item before starting it.
 * Drawer listeners either close the drawer, start a screen or open the phone dialer.
 */
package com.syvadex.arsconsumer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.activity.NavdrawerActivity;
import com.syvadex.arsconsumerui.model.ActivityListItem;
import com.syvadex.arsconsumerui.model.ColorListItem;

import java.util.ArrayList;
import java.util.Hashtable;

import mvp.view.RescueTrackerActivity;

public class ARSConfig {
    public static void startGCMRegistrationService(Activity activity) {
    }

    /**
     * Returns the items in the order tow, lockout, fuel, flat tire, car won't start, which is not
     * the order of their ids. Only the tow item uses the tow ETA; the other four share the non-tow
     * ETA.
     */
    public static ArrayList<ActivityListItem> getSelectServiceItems(final Context context, final ConsumerApplication application) {
        ActivityListItem towItem = new ActivityListItem(context, context.getString(R.string.select_service_tow),
                Utils.getTow_cost(), Utils.getTowETA(), "com.syvadex.arsconsumer.TowServiceActivity", R.drawable.ic_tow, R.color.white);

        ActivityListItem lockoutItem = new ActivityListItem(context, context.getString(R.string.select_service_locked_out),
                Utils.getLockedOutCost(), Utils.getNonTowETA(), "com.syvadex.arsconsumer.LockoutActivity", R.drawable.ic_lockout, R.color.white);

        ActivityListItem fuelItem = new ActivityListItem(context, context.getString(R.string.select_service_need_fuel),
                Utils.getFuelCost(), Utils.getNonTowETA(), "com.syvadex.arsconsumer.MainActivity", R.drawable.ic_fuel, R.color.white);

        ActivityListItem flatTireItem = new ActivityListItem(context, context.getString(R.string.select_service_flat_tire),
                Utils.getFlatTireCost(), Utils.getNonTowETA(), "com.syvadex.arsconsumer.FlatTireActivity", R.drawable.ic_flat_tire, R.color.white);

        ActivityListItem carWontStartItem = new ActivityListItem(context, context.getString(R.string.select_service_car_wont_start),
                Utils.getCarWontStartCost(), Utils.getNonTowETA(), "com.syvadex.arsconsumer.JumpStartFinalActivity", R.drawable.ic_jumpstart, R.color.white);


        // isEditingRequest is read here when the list is built and again inside each listener at
        // click time, so the highlighted item and the retargeting can reflect different states if
        // editing changes in between.
        if (application.isEditingRequest()) {
            // Mark the service type that user selected in previous screen as currently selected
            switch (application.getARSSDKServiceRequest().getSelectedServiceTypeId()) {
                case 1: // Fuel
                    fuelItem.isCurrentlySelected(true);
                    break;
                case 2: // Flat Tire
                    flatTireItem.isCurrentlySelected(true);
                    break;
                case 3: // Tow
                    towItem.isCurrentlySelected(true);
                    break;
                case 4: // Car Wont Start
                    carWontStartItem.isCurrentlySelected(true);
                    break;
                case 6: // Lockout
                    lockoutItem.isCurrentlySelected(true);
                    break;
            }
        }

        towItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                logSiteCatalystServiceSelectedEvent("Tow", application);
                logSiteCatalystServiceTypeProgramStatusCode("Tow", application);

                // Stores id 3 in preferences, the same value that case 3 above looks up, before
                // the next screen starts.
                AppPreferenceHelper.setSpCurrentlySelectedService(context, 3);
                if (application.isEditingRequest()) {
                    // setActivity changes the item itself, so once the tow item is clicked in edit
                    // mode it keeps targeting the destinations screen for the life of this list,
                    // even if editing ends.
                    towItem.setActivity("com.syvadex.arsconsumer.SuggestedTowDestinationsActivity");
                }
                towItem.startActivity();
            }
        });

        flatTireItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                logSiteCatalystServiceSelectedEvent("Flat Tire", application);
                logSiteCatalystServiceTypeProgramStatusCode("Flat Tire", application);

                AppPreferenceHelper.setSpCurrentlySelectedService(context, 2);
                if (application.isEditingRequest()) {
                    // This sets the same class the item was built with, so in edit mode the flat
                    // tire target does not change; the lockout listener below does the same.
                    flatTireItem.setActivity("com.syvadex.arsconsumer.FlatTireActivity");
                }
                flatTireItem.startActivity();
            }
        });

        lockoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                logSiteCatalystServiceSelectedEvent("Locked Out", application);
                logSiteCatalystServiceTypeProgramStatusCode("Locked Out", application);

                AppPreferenceHelper.setSpCurrentlySelectedService(context, 6);
                if (application.isEditingRequest()) {
                    lockoutItem.setActivity("com.syvadex.arsconsumer.LockoutActivity");
                }
                lockoutItem.startActivity();
            }
        });

        fuelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                logSiteCatalystServiceSelectedEvent("Need Fuel", application);
                logSiteCatalystServiceTypeProgramStatusCode("Need Fuel", application);

                AppPreferenceHelper.setSpCurrentlySelectedService(context, 1);
                if (application.isEditingRequest()) {
                    // In edit mode, fuel goes to FuelActivity instead of the MainActivity it was
                    // built with. Car won't start likewise switches from JumpStartFinalActivity to
                    // JumpStartActivity below.
                    fuelItem.setActivity("com.syvadex.arsconsumer.FuelActivity");
                }
                fuelItem.startActivity();
            }
        });

        carWontStartItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                logSiteCatalystServiceSelectedEvent("Car Wont Start", application);
                logSiteCatalystServiceTypeProgramStatusCode("Car Wont Start", application);

                AppPreferenceHelper.setSpCurrentlySelectedService(context, 4);
                if (application.isEditingRequest()) {
                    carWontStartItem.setActivity("com.syvadex.arsconsumer.JumpStartActivity");
                }
                carWontStartItem.startActivity();
            }
        });

        ArrayList<ActivityListItem> items = new ArrayList<ActivityListItem>();
        items.add(towItem);
        items.add(lockoutItem);
        items.add(fuelItem);
        items.add(flatTireItem);
        items.add(carWontStartItem);
        return items;
    }

    /**
     * Returns select service (left out when the context is SelectServiceActivity or null), then
     * rescue tracker (only when a service already exists in preferences), then call us and
     * version, in that order.
     */
    public static ArrayList<ActivityListItem> getNavdrawerItems(final Context context, final ConsumerApplication application) {

        String versionName = "";
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        // If the package lookup fails, the stack trace is printed and versionName stays the empty
        // string, so the version label shows only the version text and a trailing space.
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        final ActivityListItem selectServiceItem = new ActivityListItem(context,
                context.getString(R.string.sliding_menu_select_service),
                "com.syvadex.arsconsumer.SelectServiceActivity", R.drawable.ic_roadside_service);

        final ActivityListItem rescueTrackerItem = new ActivityListItem(context,
                context.getString(R.string.sliding_menu_rescue_tracker),
                "mvp.view.RescueTrackerActivity", R.drawable.ic_roadside_service);

        // The label is the format string filled with the app name and then the formatted CSR
        // number, in that argument order.
        ActivityListItem callUsItem = new ActivityListItem(context,
                String.format(context.getString(R.string.sliding_menu_call_customer_care),
                        context.getString(R.string.app_name), Utils.getFormattedCSRNumber(context)),
                "CustomerCare", R.drawable.ic_roadside_service);

        ActivityListItem qaItem = new ActivityListItem(context,
                context.getString(R.string.qc_env),
                "QA", R.drawable.ic_roadside_service);

        ActivityListItem qa2Item = new ActivityListItem(context,
                context.getString(R.string.qc2_env),
                "QA2", R.drawable.ic_roadside_service);

        ActivityListItem versionItem = new ActivityListItem(context,
                context.getString(R.string.version) + " " + versionName,
                context.getString(R.string.version), R.drawable.ic_roadside_service);

        versionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        selectServiceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (context instanceof SelectServiceActivity) {
                    // Already on the select service screen, just close drawer
                    ((NavdrawerActivity) context).getNavdrawer().closeDrawer();
                } else {
                    selectServiceItem.startActivity();
                }
            }
        });

        rescueTrackerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the drawer is opened from the tracker screen itself, it just closes instead
                // of stacking a second tracker.
                if (context instanceof RescueTrackerActivity) {
                    // Already on the rescue tracker screen, just close drawer
                    ((NavdrawerActivity) context).getNavdrawer().closeDrawer();
                } else {
                    rescueTrackerItem.startActivity();
                }
            }
        });

        callUsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. The regex drops every character except digits and dots, so "(555)
                // 010-2030" becomes "5550102030".
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"
                        + AppPreferenceHelper.getCSRContactNumber(context).replaceAll("[^\\d.]", "")));
                // Closing the drawer casts the context to NavdrawerActivity, so any other context
                // throws ClassCastException here, after the dialer has already been started.
                context.startActivity(intent);
                ((NavdrawerActivity) context).getNavdrawer().closeDrawer();
            }
        });

        qaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreferenceHelper.clearPrefs(context);
                AppPreferenceHelper.setBuildEnvironment(context, "QA");
                context.startActivity(new Intent(context, LaunchActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });

        qa2Item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreferenceHelper.clearPrefs(context);
                AppPreferenceHelper.setBuildEnvironment(context, "QA2");
                context.startActivity(new Intent(context, LaunchActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });

        ArrayList<ActivityListItem> items = new ArrayList<ActivityListItem>();
        if (context != null && !(context instanceof SelectServiceActivity))
            items.add(selectServiceItem);
        // isServiceExist is checked once, when the list is built, so the tracker entry does not
        // appear or vanish until this method runs again.
        if (AppPreferenceHelper.isServiceExist(context))
            items.add(rescueTrackerItem);
        items.add(callUsItem);
        items.add(versionItem);
        return items;
    }

    /**
     * Returns fourteen entries. The first, "Color", has a null hex value, while each of the other
     * thirteen pairs a colour name with a #RRGGBB string, so code that reads the hex must allow
     * for null at index 0.
     */
    public static ArrayList<ColorListItem> getVehicleColors() {

        ArrayList<ColorListItem> colors = new ArrayList<ColorListItem>();
        colors.add(new ColorListItem("Color", null));
        colors.add(new ColorListItem("Black", "#000000"));
        colors.add(new ColorListItem("Blue", "#2196F3"));
        colors.add(new ColorListItem("Brown", "#795548"));
        colors.add(new ColorListItem("Burgundy", "#800020"));
        colors.add(new ColorListItem("Gold", "#FFD700"));
        colors.add(new ColorListItem("Green", "#4CAF50"));
        colors.add(new ColorListItem("Grey", "#9E9E9E"));
        colors.add(new ColorListItem("Purple", "#673AB7"));
        colors.add(new ColorListItem("Orange", "#FF9800"));
        colors.add(new ColorListItem("Red", "#F44336"));
        colors.add(new ColorListItem("Silver", "#C0C0C0"));
        colors.add(new ColorListItem("White", "#FFFFFF"));
        colors.add(new ColorListItem("Yellow", "#FFEB3B"));
        return colors;
    }

    /**
     * Sends the selected service to Site Catalyst
     */

    private static void logSiteCatalystServiceSelectedEvent(String serviceSelected, ConsumerApplication application) {
        // Hashtable rejects null values, so serviceSelected must not be null or put throws
        // NullPointerException.
        Hashtable<String, Object> metrics = new Hashtable<String, Object>();

        //Collecting App Journey
        metrics.put("prop12", "/mobile_app/ARS/Select Service");
        //Collecting Service Selected
        metrics.put("prop13", serviceSelected);

        // Sends the data with an empty action name. Each service click calls this method and then
        // the one below, so every click produces two separate tracking calls.
        application.getSiteCatalystTracker().trackActionContextData("", metrics);
    }

    /**
     * Sends the selected service type to Site Catalyst
     */

    private static void logSiteCatalystServiceTypeProgramStatusCode(String serviceSelected, ConsumerApplication application) {
        Hashtable<String, Object> metrics = new Hashtable<String, Object>();

        //Collecting Service Type
        metrics.put("eVar41", serviceSelected);
        //Collecting program status code event
        metrics.put("event59", "1");

        application.getSiteCatalystTracker().trackActionContextData("", metrics);
    }

}
