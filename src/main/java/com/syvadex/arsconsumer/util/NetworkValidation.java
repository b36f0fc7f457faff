/*
 * Checks for a data connection and, when there is none, shows a dialog offering a route to the
 * settings. It asks NetworkManager about connectivity, then about airplane mode to choose one of
 * two ARSDialogs, each with its own listener whose positive button opens a different settings
 * screen. The result is returned as soon as the dialog is shown, without waiting for the user's
 * choice.
 */
package com.syvadex.arsconsumer.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.provider.Settings;

import com.syvadex.arsconsumer.R;
import com.syvadex.arsconsumerui.listener.ARSDialogListener;
import com.syvadex.arsconsumerui.util.NetworkManager;
import com.syvadex.arsconsumerui.view.ARSDialog;

public class NetworkValidation {

    /**
     * Verifies if the device has the Internet connection.
     * If Internet connection is not available, the reason is analyzed and
     * an adequate alert dialog displays a message that this app needs the
     * Internet connection to work, offering to open the relevant settings.
     *
     * @param activity Activity from which this method is called
     * @return true if Internet connection is available, otherwise false
     */
    public static boolean validateDataConnectionAvailable(final Activity activity) {
        // Queried with the application context rather than the activity itself; the activity is
        // still needed for strings, the fragment manager and starting settings.
        boolean isDataConnectionAvailable = NetworkManager.isDataConnectionAvailable(
                activity.getApplicationContext());

        // When connected, no dialog is shown and the method just returns true.
        if (!isDataConnectionAvailable) {
            boolean isAirport = NetworkManager.isAirplaneModeEnabled(
                    activity.getApplicationContext());

            // Airplane mode gets its own message, and the else branch covers every other cause of
            // lost connectivity.
            if (isAirport) {
                ARSDialog dialog = ARSDialog.newInstance(
                        activity.getString(R.string.dialog_title_airplane_mode_enabled),
                        activity.getString(R.string.dialog_content_airplane_mode_enabled),
                        activity.getString(R.string.dialog_positive_button_airplane_mode_enabled),
                        activity.getString(R.string.dialog_negative_button_generic),
                        new ARSDialogListener() {
                            @Override
                            public void onPositiveClicked() {
                                // Settings.ACTION_WIRELESS_SETTINGS opens the wireless and network
                                // screen, where airplane mode can be switched off.
                                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                activity.startActivity(intent);
                            }

                            // The negative button adds no behaviour of its own here.
                            @Override
                            public void onNegativeClicked() {
                            }

                            // These two methods are the Parcel hooks ARSDialogListener requires; 0
                            // reports no special contents and writeToParcel writes no fields.
                            @Override
                            public int describeContents() {
                                return 0;
                            }

                            @Override
                            public void writeToParcel(Parcel dest, int flags) {
                            }
                        });

                // Both branches show their dialog under the same fragment tag.
                dialog.show(activity.getFragmentManager(), "dialog_error_message");
            } else {
                ARSDialog dialog = ARSDialog.newInstance(
                        activity.getString(R.string.dialog_title_internet_unavailable),
                        activity.getString(R.string.dialog_content_internet_unavailable),
                        activity.getString(R.string.dialog_positive_button_internet_unavailable),
                        activity.getString(R.string.dialog_negative_button_generic),
                        new ARSDialogListener() {
                            @Override
                            public void onPositiveClicked() {
                                // Because the cause is unknown here, the general
                                // Settings.ACTION_SETTINGS screen opens instead of a specific one.
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                activity.startActivity(intent);
                            }

                            @Override
                            public void onNegativeClicked() {
                            }

                            @Override
                            public int describeContents() {
                                return 0;
                            }

                            @Override
                            public void writeToParcel(Parcel dest, int flags) {
                            }
                        });

                dialog.show(activity.getFragmentManager(), "dialog_error_message");
            }
        }

        // A false result means only that the dialog was shown, not that the user has dealt with
        // it.
        return isDataConnectionAvailable;
    }
}
