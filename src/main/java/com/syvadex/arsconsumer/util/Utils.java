/*
 * Static helpers for a roadside-service consumer app. Process-wide fields hold ETA ranges,
 * per-service price strings, a dialog guard flag and remembered contexts. setETA and getCost fill
 * those fields from server responses, and screens read them back through the getters. The dialog
 * helpers build ARSDialog instances whose listeners later dial the customer service number, move
 * to another screen or log out. The two callCustomerCareDialog overloads share
 * customerCareDialogShown and activityContext, so each listener acts on the context saved when its
 * dialog was shown. The remaining methods format and check phone numbers and dates, copy server
 * environment variables into AppPreferenceHelper, and check keyboard, Play Services and location
 * state.
 */
package com.syvadex.arsconsumer.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;

import com.syvadex.ars.roadsideservices.models.ARSServiceCost;
import com.syvadex.ars.roadsideservices.models.response.ARSEnvVarSessionResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetETAResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceCostResponse;
import com.syvadex.arsconsumer.LaunchActivity;
import com.syvadex.arsconsumer.MyVehiclesActivity;
import com.syvadex.arsconsumer.R;
import com.syvadex.arsconsumer.SelectServiceActivity;
import com.syvadex.arsconsumer.ServiceInProgressActivity;
import com.syvadex.arsconsumer.model.VehicleListModel;
import com.syvadex.arsconsumer.model.VehicleModel;
import com.syvadex.arsconsumerui.listener.ARSDialogListener;
import com.syvadex.arsconsumerui.view.ARSDialog;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class Utils {


    /**
     * Request code handed to GoogleApiAvailability.getErrorDialog; the activity's result for that
     * resolution flow comes back under this code.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Used with String.matches, so the whole trimmed string must have this shape, for example
     * "(555) 123-4567"; "555-123-4567" or a bare "5551234567" fails.
     */
    private static final String PHONE_NUMBER_REGULAR_EXPRESSION = "\\([0-9]{3}\\) [0-9]{3}-[0-9]{4}";
    /**
     * Character class of opening and closing parenthesis, hyphen and space; stripping it from
     * "(555) 123-4567" gives "5551234567".
     */
    private static final String PHONE_NUMBER_SPECIAL_CHARACTER_REGULAR_EXPRESSION = "[\\(\\)\\- ]";
    public static final String LYFT_PACKAGE = "me.lyft.android";

    /**
     * Null until setETA runs; afterwards each holds a display range such as "25-45 min", never a
     * bare minute count.
     */
    private static String nonTowETA = null;
    private static String towETA = null;
    /**
     * 86,400,000 ms. getExpirationTime adds it so an expiry date stays valid through the whole of
     * that day.
     */
    static long millisPerDay = 24 * 60 * 60 * 1000; // Milliseconds per Day
    /**
     * The five price strings are null until getCost runs. getCost then sets each to "$" plus a
     * whole-dollar amount, or sets all five to "" for a logged-in valid user.
     */
    static String fuelCost;
    static String towCost;
    static String lockedOutCost;
    static String flatTireCost;
    static String carWontStartCost;





    /**
     * Saved by the customer care dialogs and by callCSR so the anonymous listeners can start
     * intents after the calling method has returned. Each of those calls overwrites it, so a
     * dialog's buttons act on whatever context was saved last.
     */
    static Context activityContext;
    /**
     * Written only by showDialogForLogoutConfirmation and read by that dialog's OK listener.
     */
    static Context logoutContext;
    /**
     * Shared guard for both callCustomerCareDialog overloads: true while one of their dialogs is
     * up, cleared by either button.
     */
    static boolean customerCareDialogShown = false;
    /**
     * Patterns tried in order by isValidDateFormat. The round-trip check there means "5/3/yyyy" is
     * accepted by the first pattern and the zero-padded "05/03/yyyy" by the second.
     */
    private static String[] date_formats = new String[]{"d/M/yyyy", "dd/MM/yyyy"};
    public static boolean vehicleSet = false;
    public static boolean contactSet = false;

    public static String getTowETA() {
        return towETA;
    }

    public static void setTowETA(String towETA) {
        Utils.towETA = towETA;
    }

    public static String getNonTowETA() {
        return nonTowETA;
    }

    public static void setNonTowETA(String nonTowETA) {
        Utils.nonTowETA = nonTowETA;
    }

    public static String getTow_cost() {
        return towCost;
    }

    public static void setTow_cost(String towCost) {
        Utils.towCost = towCost;
    }

    public static String getLockedOutCost() {
        return lockedOutCost;
    }

    public static void setLockedOutCost(String lockedOutCost) {
        Utils.lockedOutCost = lockedOutCost;
    }

    public static String getFlatTireCost() {
        return flatTireCost;
    }

    public static void setFlatTireCost(String flatTireCost) {
        Utils.flatTireCost = flatTireCost;
    }

    public static String getFuelCost() {
        return fuelCost;
    }

    public static void setFuelCost(String fuelCost) {
        Utils.fuelCost = fuelCost;
    }

    public static String getCarWontStartCost() {
        return carWontStartCost;
    }

    public static void setCarWontStartCost(String carWontStartCost) {
        Utils.carWontStartCost = carWontStartCost;
    }



    /**
     * Opens any URI string with ACTION_VIEW in a new task. Uri.parse does not validate, and if no
     * installed app handles the URI, startActivity throws ActivityNotFoundException, which reaches
     * the caller.
     */
    public static void openLink(Activity myContext, String settingsCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(settingsCode));
        myContext.startActivity(intent);
    }

    /**
     * Parses a "yyyy-MM-dd" string in the default time zone and returns the millis of midnight
     * starting the following day. An expiry of day D therefore stays valid until D ends.
     */
    public static long getExpirationTime(String expirationTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;

        // Any failure, including null or malformed input, leaves date null, and the method then
        // returns 0L instead of throwing.
        try {
            date = format.parse(expirationTime);
        } catch (Exception e) {
        }

        return date == null ? 0L : date.getTime() + millisPerDay;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package the system does not report, and
     * that exception is the only signal used for "not installed".
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Each minute count from the response becomes a range whose upper bound is 20 more: a tow ETA
     * of "25" is stored as "25-45 min". A null response stores fixed default ranges instead.
     */
    public static void setETA(Context context, ARSGetETAResponse etaResponse) {
        if (etaResponse != null) {
            towETA = etaResponse.getTowETA();
            nonTowETA = etaResponse.getNonTowETA();
            // Integer.valueOf throws NumberFormatException on a non-numeric or null ETA. The
            // exception reaches the caller, and the fields keep the raw strings assigned just
            // above.
            int max_towETA = Integer.valueOf(towETA) + 20;
            int max_nonTowETA = Integer.valueOf(nonTowETA) + 20;
            // The fields are overwritten a second time here through the setters, replacing the raw
            // counts with the range strings.
            setTowETA(towETA + "-" + max_towETA + " min");
            setNonTowETA(nonTowETA + "-" + max_nonTowETA + " min");
        } else {
            setTowETA("45-90 min");
            setNonTowETA("25-60 min");
        }
    }

    /**
     * Walks the server's name/value pairs, matching names without regard to case. For each known
     * name it removes the old key from the "appPrefs" file and then passes the value to the
     * matching AppPreferenceHelper setter. Unknown names are skipped. A name that appears twice
     * ends with its last value. A null list or null name throws NullPointerException.
     */
    public static void setEnvironmentVars(Context context, List<ARSEnvVarSessionResponse> response) {
        SharedPreferences pref = context.getSharedPreferences("appPrefs", 0);
        for (ARSEnvVarSessionResponse envVar : response) {
            if (envVar.getName().equalsIgnoreCase("CSRContact")) {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the removal is visible to the setter that follows.
                pref.edit().remove("CSRContactNumber").apply();
                AppPreferenceHelper.setCSRContactNumber(context, envVar.getValue());
            } else if (envVar.getName().equalsIgnoreCase("NotifyFriendsFamilyURL")) {
                pref.edit().remove("notifyFriendsFamilyURL").apply();
                AppPreferenceHelper.setNotifyFriendsFamilyURL(context, envVar.getValue());
            } else if (envVar.getName().equalsIgnoreCase("apiKey")) {
                pref.edit().remove("apiKey").apply();
                AppPreferenceHelper.setApiKey(context, envVar.getValue());
            } else if (envVar.getName().equalsIgnoreCase("GoogleSearchCharacterCount")) {
                pref.edit().remove("googleSearchCharacterCount").apply();
                AppPreferenceHelper.setGoogleSearchCharacterCount(context, envVar.getValue());
            } else if (envVar.getName().equalsIgnoreCase("CountryCodes")) {
                pref.edit().remove("countryCodes").apply();
                AppPreferenceHelper.setCountryCodes(context, envVar.getValue());
            } else if (envVar.getName().equalsIgnoreCase("merchantCodes") || envVar.getName().equalsIgnoreCase("merchantCd")) {
                pref.edit().remove("merchantCodes").apply();
                AppPreferenceHelper.setMerchantCodes(context, envVar.getValue());
            } else if (envVar.getName().equalsIgnoreCase("SystemName")) {
                pref.edit().remove("SystemName").apply();
                AppPreferenceHelper.setSystemName(context, envVar.getValue());
            } else if (envVar.getName().equalsIgnoreCase("CCL7GenToken")) {
                pref.edit().remove("CCL7GenToken").apply();
                AppPreferenceHelper.setCCL7GenToken(context, envVar.getValue());
            } else if (envVar.getName().equalsIgnoreCase("SystemId")) {
                pref.edit().remove("SystemId").apply();
                AppPreferenceHelper.setSystemId(context, envVar.getValue());
            } else if (envVar.getName().equalsIgnoreCase("twmTokenService")) {
                pref.edit().remove("twmTokenService").apply();
                AppPreferenceHelper.setTwmTokenService(context, envVar.getValue());
            } else if (envVar.getName().equalsIgnoreCase("SystemVersion")) {
                pref.edit().remove("SystemVersion").apply();
                AppPreferenceHelper.setSystemVersion(context, envVar.getValue());
            } else if (envVar.getName().equalsIgnoreCase("CmsApplicationCd")) {
                pref.edit().remove("CmsApplicationCd").apply();
                AppPreferenceHelper.setCmsApplicationCd(context, envVar.getValue());
            } else if (envVar.getName().equalsIgnoreCase("CCL7PassCode")) {
                pref.edit().remove("CCL7PassCode").apply();
                AppPreferenceHelper.setCCL7PassCode(context, envVar.getValue());
            } else if (envVar.getName().equalsIgnoreCase("SendingSystemCd")) {
                pref.edit().remove("SendingSystemCd").apply();
                AppPreferenceHelper.setSendingSystemCd(context, envVar.getValue());
            } else if (envVar.getName().equalsIgnoreCase("CustLangPref")) {
                pref.edit().remove("CustLangPref").apply();
                AppPreferenceHelper.setCustLangPref(context, envVar.getValue());
            } else if (envVar.getName().equalsIgnoreCase("SPDTokenizerService")) {
                pref.edit().remove("SPDTokenizerService").apply();
                AppPreferenceHelper.setSPDTokenizerService(context, envVar.getValue());
            } else if (envVar.getName().equalsIgnoreCase("orderNumber")) {
                pref.edit().remove("orderNumber").apply();
                AppPreferenceHelper.setOrderNumber(context, envVar.getValue());
            }
        }
    }

    /**
     * Shows the invalid-credentials message with a listener whose buttons do nothing beyond
     * dismissing. The context must be an Activity: any exception, including the ClassCastException
     * from another context type, is swallowed and no dialog appears.
     */
    public static void showInvalidCredentialsDialog(Context context) {
        try {
            ARSDialog.newInstance(null, context.getString(R.string.invalid_credentials_msg),
                    new ARSDialogListener() {
                        @Override
                        public void onPositiveClicked() {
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
                    }).show(((Activity) context).getFragmentManager(), "error_message");
        } catch (Exception e) {
        }

    }

    /**
     * Decodes the error body as UTF-8 JSON and reads its "code" field. "401" gets the
     * invalid-credentials dialog; any other code gets the customer care dialog. The same fallback
     * covers a null networkResponse, a non-JSON body or a missing field. JSONObject.getString
     * coerces a numeric 401 to "401", so both forms match.
     */
    public static void showLoginFailureMsg(Context context, VolleyError error) {
        try {
            String responseBody = new String(error.networkResponse.data, "utf-8");

            JSONObject jsonObject = new JSONObject(responseBody);
            String errorCode = jsonObject.getString("code");
            if (errorCode.equalsIgnoreCase("401")) {
                showInvalidCredentialsDialog(context);
            } else {
                callCustomerCareDialog(context);
            }
        } catch (Exception e) {
            callCustomerCareDialog(context);
        }


    }


    public static void callCustomerCareDialog(Context context) {
        // Only one customer care dialog is allowed at a time. The flag is set once the dialog is
        // shown, and only a button press clears it. Until then, further calls do nothing.
        if (!customerCareDialogShown) {
            // Saved statically because the listener runs after this method returns and needs the
            // context this call received.
            activityContext = context;
            try {
                ARSDialog.newInstance(null, context.getString(R.string.service_area_validation_error_msg),
                        context.getString(R.string.call_title),
                        context.getString(R.string.cancel),
                        new ARSDialogListener() {
                            @Override
                            public void onPositiveClicked() {
                                // Cleared before dialing so the next error can open a new customer
                                // care dialog.
                                customerCareDialogShown = false;
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                // The regex keeps only digits and dots, so "(555) 123-4567"
                                // becomes "tel:5551234567".
                                intent.setData(Uri.parse("tel:" + AppPreferenceHelper.getCSRContactNumber(activityContext).replaceAll("[^\\d.]", "")));
                                activityContext.startActivity(intent);
                            }

                            @Override
                            public void onNegativeClicked() {
                                customerCareDialogShown = false;
                                // Cancel only changes screens when the dialog came from
                                // ServiceInProgressActivity: it clears the saved preferences and
                                // opens SelectServiceActivity. On other screens Cancel just
                                // dismisses.
                                if (activityContext instanceof ServiceInProgressActivity) {
                                    AppPreferenceHelper.clearPrefs(activityContext);
                                    activityContext.startActivity(new Intent(activityContext, SelectServiceActivity.class));

                                }
                            }

                            @Override
                            public int describeContents() {
                                return 0;
                            }

                            @Override
                            public void writeToParcel(Parcel dest, int flags) {

                            }
                        }).show(((Activity) activityContext).getFragmentManager(), "error_message");
                // Set only after show() returns. If show throws, for example on a non-Activity
                // context, the flag stays false and later calls can try again.
                customerCareDialogShown = true;
            } catch (Exception e) {
            }
        }

    }

    /**
     * Works like the overload above, but shows the caller's message and acts more strongly on
     * either button. Call dials in a cleared new task and finishes the calling activity. Cancel
     * resets the app to SelectServiceActivity, or logs out when the dialog came from that screen.
     * The extra braces only form a block and change nothing.
     */
    public static void callCustomerCareDialog(Context context, String error_message) {
        {
            if (!customerCareDialogShown) {
                activityContext = context;
                String cancelText = context.getString(R.string.cancel);
                // On SelectServiceActivity the negative button is relabelled so that its text
                // matches the logout it performs there.
                if (activityContext instanceof SelectServiceActivity) {
                    cancelText = "Logout";
                }
                try {
                    ARSDialog.newInstance(null, error_message,
                            context.getString(R.string.call_title),
                            cancelText,
                            new ARSDialogListener() {
                                @Override
                                public void onPositiveClicked() {
                                    customerCareDialogShown = false;
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + AppPreferenceHelper.getCSRContactNumber(activityContext).replaceAll("[^\\d.]", "")));
                                    // CLEAR_TASK with NEW_TASK starts the dialer as the root of a
                                    // fresh task; the calling activity is finished right after.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activityContext.startActivity(intent);
                                    if (activityContext != null) {
                                        ((Activity) activityContext).finish();
                                    }
                                }

                                @Override
                                public void onNegativeClicked() {
                                    customerCareDialogShown = false;
                                    // Off SelectServiceActivity, Cancel restarts at
                                    // SelectServiceActivity with the back stack cleared. On
                                    // SelectServiceActivity it clears the saved preferences, opens
                                    // LaunchActivity in a cleared task and finishes the current
                                    // activity.
                                    if (!(activityContext instanceof SelectServiceActivity)) {
                                        Intent intent = new Intent(activityContext, SelectServiceActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        activityContext.startActivity(intent);

                                    } else {
                                        AppPreferenceHelper.clearPrefs(activityContext);
                                        activityContext.startActivity(new Intent(activityContext, LaunchActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                | Intent.FLAG_ACTIVITY_NEW_TASK));

                                        ((Activity) activityContext).finish();
                                    }


                                }

                                @Override
                                public int describeContents() {
                                    return 0;
                                }

                                @Override
                                public void writeToParcel(Parcel dest, int flags) {

                                }
                            }).show(((Activity) activityContext).getFragmentManager(), "error_message");
                    customerCareDialogShown = true;
                } catch (Exception ex) {
                }
            }
        }

    }

    /**
     * OK opens MyVehiclesActivity with the extra "RenewalPopup" set to true, and Cancel just
     * dismisses. Exceptions, such as a non-Activity context, are swallowed.
     */
    public static void showWarrantyExpiredDialog(Context context) {
        try {
            ARSDialog.newInstance(null, context.getString(R.string.expired_vehicle_content_dialog),
                    context.getString(R.string.expired_vehicle_ok_dialog),
                    context.getString(R.string.expired_vehicle_cancel_dialog), new ARSDialogListener() {
                        @Override
                        public void onPositiveClicked() {
                            context.startActivity(new Intent(context,
                                    MyVehiclesActivity.class).putExtra("RenewalPopup",true));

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
                    }).show(((Activity) context).getFragmentManager(), "");
        } catch (Exception e) {
        }
    }

    /**
     * Single-message variant with buttons that only dismiss, used from isWarrantyExpired when the
     * user is already on MyVehiclesActivity. It has no try block, so a non-Activity context throws
     * ClassCastException to the caller.
     */
    public static void showWarrantyExpiredWithCancelDialog(Context context) {
        ARSDialog.newInstance(null, context.getString(R.string.expired_vehicle_content_dialog),
                new ARSDialogListener() {
                    @Override
                    public void onPositiveClicked() {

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
                }).show(((Activity) context).getFragmentManager(), "");
    }

    /**
     * From API 19 it reads LOCATION_MODE, defaulting to 0 (LOCATION_MODE_OFF) when unset, so any
     * other mode counts as enabled. Older releases count location as on when the allowed-providers
     * list is non-empty.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, 0);

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }


    /**
     * To format the saved phone number to display in the edittext
     *
     * @param phoneNo Phone number that is saved
     * @return formatted phone number -> (XXX) XXX-XXXX
     */

    public static String formatSavedPhoneNumber(String phoneNo) {
        // Splits by position and does not check the content: "5551234567" becomes "(555)
        // 123-4567". Characters after the sixth go in unchanged. Fewer than six characters throws
        // StringIndexOutOfBoundsException, and null throws NullPointerException.
        StringBuilder phoneNumberString = new StringBuilder();
        phoneNumberString.append("(");
        phoneNumberString.append(phoneNo.substring(0, 3));
        phoneNumberString.append(") ");
        phoneNumberString.append(phoneNo.substring(3, 6));
        phoneNumberString.append("-");
        phoneNumberString.append(phoneNo.substring(6));
        return phoneNumberString.toString();

    }

    /**
     * To hide the soft keyboard
     */
    public static void hideKeyboard(Activity myContext) {
        // The window token comes from the focused view.
        InputMethodManager imm = (InputMethodManager) myContext.getSystemService(Activity.INPUT_METHOD_SERVICE);

        View view = myContext.getCurrentFocus();

        // When nothing has focus, a new unattached View is used so getWindowToken is never called
        // on null.
        if (view == null) {
            view = new View(myContext);
        }

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * To check if user has native google play services to access google api's
     */
    public static boolean checkPlayServices(final Activity mContext) {
        // Returns true only on SUCCESS. If the user can fix the problem, Google's error dialog is
        // shown with the request code above. Otherwise the method logs and finishes the activity.
        // Both failure paths return false.
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(mContext);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(mContext, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(VolleyLog.TAG, "This device is not supported.");
                mContext.finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Disables the view at once and re-enables it 1000 ms later through the view's own message
     * queue, so taps in that second are ignored.
     */
    public static void preventMultipleClick(final View clickView) {
        clickView.setEnabled(false);
        clickView.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickView.setEnabled(true);
            }
        }, 1000);
    }

    /**
     * To call customer service
     *
     * @param context
     */

    public static void callCSR(Context context) {
        // Also overwrites the shared activityContext, so an open customer care dialog would then
        // act on this context when pressed.
        activityContext = context;
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // Same digit-and-dot filter as the dialogs: "(555) 123-4567" dials "5551234567".
        intent.setData(Uri.parse("tel:" + AppPreferenceHelper.getCSRContactNumber(activityContext).replaceAll("[^\\d.]", "")));
        activityContext.startActivity(intent);

    }

    /**
     * Trims, then removes parentheses, hyphens and spaces: "(555) 123-4567" becomes "5551234567".
     * Other characters such as "+" or "." stay. Null and "" are returned unchanged.
     */
    public static String getPhoneNumberWithoutSpecialCharacter(String phoneNumber) {
        if (phoneNumber != null && phoneNumber.length() > 0) {
            String phoneNumberTrim = phoneNumber.trim();
            phoneNumber = phoneNumberTrim.replaceAll(PHONE_NUMBER_SPECIAL_CHARACTER_REGULAR_EXPRESSION, "");
        }
        return phoneNumber;
    }

    /**
     * Rewrites each vehicle's mYear in place, keeping only the year part when the value passes
     * isValidDateFormat. A value in d/M/yyyy form keeps only its third slash-separated field.
     * Values that already hold a plain year, or fail the check, are left as they are.
     */
    public static void removeDayMonthFromYear(ArrayList<VehicleModel> vehicleModels) {
        if (vehicleModels != null) {
            boolean isValid;
            for (int index = 0; index < vehicleModels.size(); index++) {
                String year = vehicleModels.get(index).mYear;
                isValid = isValidDateFormat(year);
                if (isValid) {
                    String result = year.split("/")[2];
                    vehicleModels.get(index).mYear = result;
                }
            }
        }
    }

    /**
     * Keeps digits and dots from the stored number, then inserts hyphens after the third and sixth
     * characters: "(555) 123-4567" becomes "555-123-4567". A number with fewer than six such
     * characters throws StringIndexOutOfBoundsException.
     */
    public static String getFormattedCSRNumber(Context context) {
        String csrNumber = AppPreferenceHelper.getCSRContactNumber(context).replaceAll("[^\\d.]", "");
        StringBuilder phoneNumberModified = new StringBuilder();
        phoneNumberModified.append(csrNumber.substring(0, 3));
        phoneNumberModified.append("-");
        phoneNumberModified.append(csrNumber.substring(3, 6));
        phoneNumberModified.append("-");
        phoneNumberModified.append(csrNumber.substring(6));
        return phoneNumberModified.toString();
    }

    /**
     * A pattern counts only if formatting the parsed Date gives back the exact input. This round
     * trip rejects lenient overflow: day 32 of month 1 parses as the first of the next month and
     * formats differently. It also rejects padding that belongs to the other pattern. The method
     * returns true on the first pattern that round-trips, false if neither does.
     */
    public static boolean isValidDateFormat(String s) {
        Date date = null;
        for (String format : date_formats) {
            SimpleDateFormat dateformat = new SimpleDateFormat(format);
            try {
                date = dateformat.parse(s);
                if (s.equals(dateformat.format(date))) {
                    // A successful parse never yields null, so this branch always returns true.
                    return date != null;
                } else {
                    date = null;
                }
            } catch (ParseException e) {
            }
        }

        return (date != null);
    }

    /**
     * Trims, then requires the whole string to match the "(XXX) XXX-XXXX" pattern. Null or empty
     * input returns false.
     */
    public static boolean isPhoneNumberCorrectFormat(String phoneNumber) {
        if (phoneNumber != null && phoneNumber.length() > 0) {
            String phoneNumberTrim = phoneNumber.trim();
            return phoneNumberTrim.matches(PHONE_NUMBER_REGULAR_EXPRESSION);
        }
        return false;
    }

    /**
     * The picker opens on today's date. The date chosen goes to validateFutureDate, which either
     * reopens this picker or writes the date into the EditText.
     */
    public static void showDatePickerDialog(final Activity activity, int year, int month, int day, final EditText drivingExpireEditText) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int todayYear = c.get(Calendar.YEAR);
        int todayMonth = c.get(Calendar.MONTH);
        int todayDay = c.get(Calendar.DAY_OF_MONTH);
        // Create a new instance of DatePickerDialog and show it
        DatePickerDialog datePicker = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                validateFutureDate(day, month, year, drivingExpireEditText, activity);
            }
        }, todayYear, todayMonth, todayDay);

        // The upper bound is the device clock at the moment the dialog is built.
        datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());

        datePicker.show();

    }

    /**
     * Short name of the device's default zone in the default locale, choosing the daylight form
     * when daylight time is in effect now, for example "PDT" rather than "PST".
     */
    public static String getDeviceTimeZone() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        TimeZone timeZone = calendar.getTimeZone();
        return timeZone.getDisplayName(timeZone.inDaylightTime(date), TimeZone.SHORT);
    }

    /**
     * Months are 0-based as in Calendar. A later year, a later month of this year, or a day more
     * than one past today in this month counts as future. Future dates reopen the picker and
     * return false. Example: today is day 10, so day 12 of this month reopens the picker, while
     * day 11 is accepted. Any earlier year is accepted whatever its month.
     */
    public static boolean validateFutureDate(int dayOfMonth, int monthOfYear, int year, EditText editText, Activity mContext) {
        boolean isValid = false;

        final Calendar c = Calendar.getInstance();
        int todayYear = c.get(Calendar.YEAR);
        int todayMonth = c.get(Calendar.MONTH);
        int todayDay = c.get(Calendar.DAY_OF_MONTH);

        if (dayOfMonth > todayDay + 1 && year == todayYear && monthOfYear == todayMonth) {
            showDatePickerDialog(mContext, year, monthOfYear, dayOfMonth, editText);

        } else if (monthOfYear > todayMonth && year == todayYear) {
            showDatePickerDialog(mContext, year, monthOfYear, dayOfMonth, editText);

        } else if (year > todayYear) {
            showDatePickerDialog(mContext, year, monthOfYear, dayOfMonth, editText);
        } else {
            isValid = true;
            // Adds 1 to the 0-based month for display: month index 0, day 7 is written as "1 / 7 /
            // " followed by the year.
            editText.setText((monthOfYear + 1) + " / " + dayOfMonth + " / " + year);
        }

        return isValid;
    }

    /**
     * Scans vehicles in list order and stops at the first one that will expire (mWillExpire
     * contains "Y") or has already expired. No dialog follows if that vehicle has a renewal
     * pending. Otherwise the dialog variant depends on whether the caller is MyVehiclesActivity.
     * At most one dialog is shown, and vehicles after the first match are not examined.
     */
    public static void isWarrantyExpired(VehicleListModel vehicleListModel, Activity mActivity) {
        for (VehicleModel vehicleModel : vehicleListModel.mVehicleModelList) {
            if (vehicleModel.mWillExpire.contains("Y") || vehicleModel.mWarrantyExpired) {
                if (vehicleModel.mIsPendingRenewal.contains("Y")) {
                    break;
                } else if (mActivity instanceof MyVehiclesActivity) {
                    Utils.showWarrantyExpiredWithCancelDialog(mActivity);
                } else {
                    Utils.showWarrantyExpiredDialog(mActivity);
                }
                break;
            }
        }
    }


    /**
     * OK logs out: it clears the saved preferences, starts LaunchActivity in a cleared new task
     * and finishes the calling activity. Cancel just dismisses. Exceptions while showing the
     * dialog are swallowed.
     */
    public static void showDialogForLogoutConfirmation(Context context) {
        try {
            logoutContext=context;
            ARSDialog.newInstance(null, logoutContext.getString(R.string.logout_confirmation),
                    logoutContext.getString(R.string.button_ok_text),
                    logoutContext.getString(R.string.button_cancel_text),
                    new ARSDialogListener() {
                        @Override
                        public void onPositiveClicked() {
                            AppPreferenceHelper.clearPrefs(logoutContext);
                            logoutContext.startActivity(new Intent(logoutContext, LaunchActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK));

                            ((Activity) logoutContext).finish();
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
                    }).show(((Activity) logoutContext).getFragmentManager(), "");
        } catch (Exception e) {
        }
    }

    /**
     * For a logged-in valid user, all five prices are set to "" on every pass, so the listed costs
     * are ignored. Otherwise each entry's service type is matched, without regard to case, against
     * localized resource strings. Types that match nothing are skipped, and an empty list leaves
     * the prices as they were.
     */
    public static void getCost(Context mContext, ARSGetServiceCostResponse serviceCostResponse){

        for(ARSServiceCost arsServiceCost : serviceCostResponse.getServiceCosts()){
            if( (AppPreferenceHelper.getIsLoggedIn(mContext) && AppPreferenceHelper.isValidUser(mContext))){
                setTow_cost("");
                setFuelCost("");
                setFlatTireCost("");
                setLockedOutCost("");
                setCarWontStartCost("");
            }else {
                if(arsServiceCost.getServiceType().equalsIgnoreCase(mContext.getString(R.string.select_service_tow))){
                    // "%.0f" rounds half up in the default locale: 49.5 becomes "$50" and 49.4
                    // becomes "$49". The assignment and the setter write the same field.
                    towCost="$"+ String.format("%.0f",arsServiceCost.getCost());
                    setTow_cost(towCost);
                }else if(arsServiceCost.getServiceType().equalsIgnoreCase(mContext.getString(R.string.select_service_locked_out))){
                    lockedOutCost="$"+String.format("%.0f",arsServiceCost.getCost());
                    setLockedOutCost(lockedOutCost);
                }else if(arsServiceCost.getServiceType().equalsIgnoreCase(mContext.getString(R.string.select_service_type_gas))){
                    fuelCost="$"+String.format("%.0f",arsServiceCost.getCost());
                    setFuelCost(fuelCost);
                }else if(arsServiceCost.getServiceType().equalsIgnoreCase(mContext.getString(R.string.select_service_type_change_tire))){
                    flatTireCost="$"+String.format("%.0f",arsServiceCost.getCost());
                    setFlatTireCost(flatTireCost);
                }else if(arsServiceCost.getServiceType().equalsIgnoreCase(mContext.getString(R.string.select_service_type_battery))){
                    carWontStartCost="$"+String.format("%.0f",arsServiceCost.getCost());
                    setCarWontStartCost(carWontStartCost);
                }


            }

        }

    }

    /**
     * Returns the region code of the configuration's primary locale, such as "US", or "" when the
     * locale has none.
     */
    public static String getCountryCode(Context context) {
        String countryCode = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            countryCode = context.getResources().getConfiguration().locale.getCountry();
        } else {
            countryCode = context.getResources().getConfiguration().locale.getCountry();
        }
        return countryCode;
    }

    /**
     * Null input, input shorter than seven characters, or input already in "(XXX) XXX-XXXX" form
     * is returned unchanged. Otherwise hyphens are removed and the first run of seven or more
     * consecutive digits is grouped 3-3-rest. For example, "555-123-4567" becomes "(555)
     * 123-4567". Without such a run, only the hyphens are removed.
     */
    public static String getFormatPhoneNumber(String phoneNumber){
        if(phoneNumber != null && phoneNumber.length() >= 7){
            if(!isPhoneNumberCorrectFormat(phoneNumber)){
                phoneNumber = phoneNumber.replaceAll("-","");
                phoneNumber = phoneNumber.replaceFirst( "(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");
            }
        }
        return phoneNumber;
    }

    /**
     * Reads "errorCode" from the UTF-8 JSON error body. Code 3 shows the invalid-VIN message, 25
     * to 27 the add-vehicle error, and any other number the server's own "errorMessage". Any
     * exception falls back to the customer care dialog. That covers no network response, bad JSON,
     * a non-numeric code or a failure in showing the dialog.
     */
    public static void showFailureDialog(Context context,VolleyError error){
        try {
            String responseBody = new String(error.networkResponse.data,"utf-8");
            JSONObject jsonObject = new JSONObject(responseBody);
            String errorCode = jsonObject.getString("errorCode");
            switch (Integer.parseInt(errorCode)) {
                case 3:
                    showErrorDialogRegistration(context, context.getString(R.string.invalid_vin_message));
                    break;

                case 25:
                case 26:
                case 27:
                    showErrorDialogRegistration(context, context.getString(R.string.add_vehicle_error));
                    break;
                default:
                    showErrorDialogRegistration(context, jsonObject.getString("errorMessage"));
                    break;
            }
        }catch (Exception e){
            callCustomerCareDialog(context);
        }

    }

    /**
     * Empty title. The positive button dials the stored customer service number with only digits
     * and dots kept, and the negative button just dismisses. Nothing is caught here, so a
     * non-Activity context throws ClassCastException to the caller.
     */
    public static void showErrorDialogRegistration(final Context context,
                                                   String message) {
        ARSDialog.newInstance("",
                message, context.getString(R.string.vinbase_call_message), context.getString(R.string.vinbase_tryagain_message), new ARSDialogListener() {
                @Override
                public void onPositiveClicked() {
                    Intent intent=new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + AppPreferenceHelper.getCSRContactNumber(context).replaceAll("[^\\d.]", "")));
                    context.startActivity(intent);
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
            }).show(
                ((Activity) context).getFragmentManager(),
                "dialogMessage");
    }
}
