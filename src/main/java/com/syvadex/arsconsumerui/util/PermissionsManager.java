package com.syvadex.arsconsumerui.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.View;

/**
 * Runs runtime permission requests for one activity and reports results with Snackbars on
 * mBaseView.
 */
public class PermissionsManager {

    /**
     * Request codes must stay distinct: results come back through the activity's
     * onRequestPermissionsResult and are told apart only by these codes.
     */
    public static final int REQUEST_LOCATION = 1;
    /**
     * Coarse and fine location are always requested together.
     */
    public static final String[] PERMISSIONS_LOCATIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    public static final int REQUEST_PHONE_STATE = 2;
    public static final String[] PERMISSIONS_PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};

    public static final int REQUEST_PHONE_CALL = 3;
    private static final String[] PERMISSIONS_PHONE_CALL = {Manifest.permission.CALL_PHONE};

    private Activity mActivity;
    private View mBaseView;

    public PermissionsManager(Activity activity, View baseView) {
        this.mActivity = activity;
        this.mBaseView = baseView;
    }

    /**
     * Handles {@link Activity#onRequestPermissionsResult(int, String[], int[])} of
     * an activity, and shows the status of permission requests via a Snackbar
     * @param requestCode the request code defined by the project.
     * @param permissions the permissions that were sent for the request.
     * @param grantResults the results of the permission request.
     * @param successText the text of the snackbar in case of success
     * @param errorText the text of the snackbar in case of error
     * @return {@code true} if the requestCode was handled by this manager and the permission was granted,
     * {@code false} otherwise.
     */
    public boolean handleOnRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                    @NonNull int[] grantResults, @NonNull String successText,
                                                    @NonNull String errorText) {
        // false covers both a denial and a request code this class does not own. Callers cannot
        // tell the two apart from the return value.
        boolean handled = true;
        switch (requestCode) {
            case REQUEST_LOCATION:
                // An empty grantResults array, as happens when the request is interrupted, counts
                // as a denial. Only the first entry decides success; for location that is the
                // coarse permission.
                if (grantResults.length >= 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(mBaseView, successText, Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(mBaseView, errorText, Snackbar.LENGTH_SHORT).show();
                    handled = false;
                }
                break;
            case REQUEST_PHONE_STATE:
                if (grantResults.length >= 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(mBaseView, successText, Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(mBaseView, errorText, Snackbar.LENGTH_SHORT).show();
                    handled = false;
                }
                break;
            case REQUEST_PHONE_CALL:
                if (grantResults.length >= 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(mBaseView, successText, Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(mBaseView, errorText, Snackbar.LENGTH_SHORT).show();
                    handled = false;
                }
                break;
            // Unknown codes show no Snackbar, leaving them for the caller to handle.
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public boolean hasSelfPermission(@NonNull String permission) {
        // Goes through ActivityCompat so the check also works on platform versions where
        // permissions are granted at install.
        return ActivityCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Will request for Phone Call permission. If permission has been denied previously, then displays a SnackBar
     * to request for permission
     * @param message Message of the SnackBar
     * @param action Action of SnackBar
     */
    public void requestCallPermission(String message, String action) {
        // If the permission is already held, nothing is shown and no result callback will follow.
        if (!hasSelfPermission(Manifest.permission.CALL_PHONE)) {
            // A rationale is due after an earlier denial. The request is then deferred until the
            // user taps the action; LENGTH_INDEFINITE keeps the Snackbar up until then.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CALL_PHONE)) {
                Snackbar.make(mBaseView, message, Snackbar.LENGTH_INDEFINITE)
                        .setAction(action, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The outcome arrives in the activity's onRequestPermissionsResult
                                // with REQUEST_PHONE_CALL.
                                ActivityCompat.requestPermissions(mActivity, PERMISSIONS_PHONE_CALL, REQUEST_PHONE_CALL);
                            }
                        }).show();
            } else {
                // Request for permissions requests
                ActivityCompat.requestPermissions(mActivity, PERMISSIONS_PHONE_CALL, REQUEST_PHONE_CALL);
            }
        }
    }

    /**
     * Will request for Location permission. If permission has been denied previously, then displays a SnackBar
     * to request for permission
     * @param message Message of the SnackBar
     * @param action Action of SnackBar
     */
    public void requestLocationPermission(String message, String action) {
        // Both location permissions must be held. If either is missing, both are requested.
        if (hasSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                && hasSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Permission already granted
        } else {
            // The rationale is shown if either permission warrants one.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
                    || ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                //ask the user to grant permission
                Snackbar.make(mBaseView, message, Snackbar.LENGTH_INDEFINITE)
                        .setAction(action, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The outcome arrives with REQUEST_LOCATION, and only
                                // grantResults[0] is checked in the handler.
                                ActivityCompat.requestPermissions(mActivity, PERMISSIONS_LOCATIONS, REQUEST_LOCATION);
                            }
                        }).show();
            } else {
                // Request for permissions requests
                ActivityCompat.requestPermissions(mActivity, PERMISSIONS_LOCATIONS, REQUEST_LOCATION);
            }
        }
    }

    /**
     * Will request for Phone permission. If permission has been denied previously, then displays a SnackBar
     * to request for permission
     * @param message Message of the SnackBar
     * @param action Action of SnackBar
     */
    public void requestPhonePermission(String message, String action) {
        // If the permission is already held, nothing is shown and no result callback will follow.
        if (hasSelfPermission(Manifest.permission.READ_PHONE_STATE)) {
            // Permission already granted
        } else {
            // After an earlier denial, the request waits for the user to tap the Snackbar action.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_PHONE_STATE)) {
                //ask the user to grant permission
                Snackbar.make(mBaseView, message, Snackbar.LENGTH_INDEFINITE)
                        .setAction(action, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(mActivity, PERMISSIONS_PHONE_STATE, REQUEST_PHONE_STATE);
                            }
                        }).show();
            } else {
                // Request for permissions requests
                ActivityCompat.requestPermissions(mActivity, PERMISSIONS_PHONE_STATE, REQUEST_PHONE_STATE);
            }
        }
    }

}
