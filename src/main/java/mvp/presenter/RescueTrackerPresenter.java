/*
 * Drives a rescue-tracking screen: it asks the roadside SDK for the provider list or the service
 * request status and hands each result to the ViewProviderList callbacks. When an SDK call fails,
 * it starts GetProviderPollingService unless that service is already running. The polling results
 * come back as broadcasts to a ProviderReceiver, which forwards them to the view's
 * registerProviderReciever callbacks. The same presenter also builds click listeners for dialing
 * customer care, sharing a tracking link and opening a ride app, and logs each tap to the
 * analytics tracker. getProviderList or getServiceRequestInfo must run before registerReciever,
 * because those calls create the receiver that registerReciever registers, and
 * unregisterProviderReceiver later removes that same instance.
 */
package mvp.presenter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.util.Log;
import android.view.View;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.request.ARSGetProvidersRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetServiceRequestInfo;
import com.syvadex.ars.roadsideservices.models.response.ARSGetProviderListResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceRequestInfoResponse;
import com.syvadex.ars.roadsideservices.services.GetProviderPollingService;
import com.syvadex.ars.speed.R;
import com.syvadex.arsconsumer.ConsumerApplication;
import com.syvadex.arsconsumer.SelectServiceActivity;
import com.syvadex.arsconsumer.listener.GenericResponseListener;
import com.syvadex.arsconsumer.receiver.ProviderReceiver;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.listener.ARSDialogListener;
import com.syvadex.arsconsumerui.view.ARSDialog;

import java.util.Hashtable;

public class RescueTrackerPresenter {

    //view controller
    public interface ViewProviderList {

        /**
         * Receives a status result from a direct SDK call made by getServiceRequestInfo.
         */
        void getServiceRequestInfoList(ARSGetServiceRequestInfoResponse arsGetServiceRequestInfoResponse);

        /**
         * Receives a provider list from a direct SDK call made by getProviderList; broadcast
         * results use the registerProviderReciever methods instead.
         */
        void updateProviderList(ARSGetProviderListResponse arsGetProviderListResponse);

        /**
         * Called from the broadcast receiver when the polling service delivers a provider list,
         * not from a direct SDK call.
         */
        void registerProviderRecieverGetProviderResponse(ARSGetProviderListResponse arsGetProviderListResponse);

        void registerProviderRecieverGetServiceRequestInfoResponse(ARSGetServiceRequestInfoResponse arsGetServiceRequestInfoResponse);

    }

    /**
     * Each of these six action strings is added to mIntentFilter, so a broadcast with any other
     * action never reaches mProviderReceiver.
     */
    public static final String mBroadcastProviderString = "com.syvadex.ara.broadcast.providerString";
    public static final String mBroadcastErrorString = "com.syvadex.ara.broadcast.errorString";
    public static final String mBroadcastRequestCompletedOrCancelled = "com.syvadex.ara.broadcast.requestCompletedOrCancelled";
    public static final String mBroadcastProviderBooked = "com.syvadex.ara.broadcast.providerBooked";
    public static final String mBroadcastError = "com.syvadex.ara.broadcast.error";
    public static final String mBroadcastTimeout = "com.syvadex.ara.broadcast.timeout";

    /**
     * Built once in the constructor and reused on every registerReciever call.
     */
    private IntentFilter mIntentFilter;
    /**
     * Stays null until getProviderList or getServiceRequestInfo runs; after that, the same
     * instance is reused for the presenter's lifetime.
     */
    public ProviderReceiver mProviderReceiver;
    /**
     * Starts as an empty response so the field is never null before the first successful SDK call
     * replaces it.
     */
    ARSGetProviderListResponse providerListResponse;
    private SharedPreferences sharedPreferences;

    Activity activity;
    private ViewProviderList viewProviderList;

    private ConsumerApplication mConsumerApplication;

    private Intent mSharingIntent;

    /**
     * Only filled by setFriendsAndFamilyUrl; getSharingIntent reads it as it stands, so call the
     * setter first.
     */
    private String friendsAndFamilyUrl;

    //constructor
    public RescueTrackerPresenter(ViewProviderList viewProviderList, Activity activity) {

        this.activity = activity;
        this.viewProviderList = viewProviderList;
        // The cast assumes the activity's application object is a ConsumerApplication; it supplies
        // both the SDK request object and the analytics tracker.
        mConsumerApplication = (ConsumerApplication) activity.getApplicationContext();
        // Mode 0 is Context.MODE_PRIVATE; these preferences hold the polling flags that
        // updatePollingPreferences resets.
        sharedPreferences = activity.getSharedPreferences("rescueAppPrefs", 0);
        providerListResponse = new ARSGetProviderListResponse();
        // The filter is ready from construction, but no receiver is registered until
        // registerReciever is called.
        registerIntentFilter();

    }

    /**
     * Calls Customer Care.
     */
    private void callCustomerCare() {
        // The pattern keeps only digits and dots, so a stored number like "1-800-222 x" becomes
        // "1800222" before it goes into the tel: URI.
        String mCustomerCarePhoneUri = AppPreferenceHelper.getCSRContactNumber(activity).replaceAll("[^\\d.]", "");
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call, so
        // no call permission is needed.
        intent.setData(Uri.parse("tel:" + mCustomerCarePhoneUri));
        activity.startActivity(intent);
    }

    /**
     * Launches the Lyft application with the clientId and ride type which is "LINE",
     * or opens the Lyft signup page when the app is not installed.
     */

    private void deepLinkIntoLyft() {


        // The package check picks between two targets: the app deep link with the breakdown
        // location as pickup point, or the web signup page.
        if (Utils.isPackageInstalled(activity, "me.lyft.android")) {
            // The pickup coordinates come from the stored disablement location, which is read
            // twice, once for latitude and once for longitude.
            Utils.openLink(activity, "lyft://ridetype?clientId=YOUR_LYFT_CLIENT_ID&id=line"
                    + "&pickup[latitude]=" + AppPreferenceHelper.getDisablementLocation(activity).latitude
                    + "&pickup[longitude]=" + AppPreferenceHelper.getDisablementLocation(activity).longitude);
        } else {
            Utils.openLink(activity, "https://www.lyft.com/signup/SDKSIGNUP?clientId=YOUR_LYFT_CLIENT_ID"
                    + "&sdkName=android_direct");
        }
    }

    /**
     * record all SiteCatalyst's metrics.
     */

    private void logSiteCatalystClickEvent(String descText) {


        // prop12 holds the fixed page path of this screen, and prop13 holds the tapped control's
        // label, such as "Notify Family".
        Hashtable<String, Object> contextData = new Hashtable<String, Object>();
        contextData.put("prop12", "/mobile_app/ARS/RescueTracker");
        contextData.put("prop13", descText);
        // The action name is an empty string, so events differ only by the prop13 text.
        mConsumerApplication.getSiteCatalystTracker().
                trackActionContextData("", contextData);
    }

    /**
     * Registers multiple action string in the intent filter.
     */
    private void registerIntentFilter() {
        // Register mIntentFilter
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction((mBroadcastProviderString));
        mIntentFilter.addAction((mBroadcastErrorString));
        mIntentFilter.addAction(mBroadcastRequestCompletedOrCancelled);
        mIntentFilter.addAction(mBroadcastProviderBooked);
        mIntentFilter.addAction(mBroadcastError);
        mIntentFilter.addAction(mBroadcastTimeout);
    }


    /**
     * Register receiver for the response from GetProviderPollingService.
     */
    private void registerProviderReceiver() {
        // The receiver is made once and reused, so the one registerReciever registers is the one
        // unregisterProviderReceiver removes; later calls only set its listener again.
        if (mProviderReceiver == null)
            mProviderReceiver = new ProviderReceiver();
        // The listener is replaced on every call, so the receiver always forwards to this
        // presenter's view.
        mProviderReceiver.setOnReceiveListener(new GenericResponseListener<ARSGetProviderListResponse, ARSGetServiceRequestInfoResponse, ARSSDKError>() {

            @Override
            public void onSuccessGetProvider(ARSGetProviderListResponse arsGetProviderListResponse) {
                viewProviderList.registerProviderRecieverGetProviderResponse(arsGetProviderListResponse);
            }

            @Override
            public void onSuccessGetServiceRequestInfo(ARSGetServiceRequestInfoResponse arsGetServiceRequestInfoResponse) {
                viewProviderList.registerProviderRecieverGetServiceRequestInfoResponse(arsGetServiceRequestInfoResponse);
            }

            @Override
            public void onError(ARSSDKError arsSdkError) {
                // A message of "timeout", in any letter case, means polling gave up. The stored
                // service flag is cleared so the request no longer counts as active, and the user
                // is offered the timeout dialog.
                if (arsSdkError.getErrorMessage().equalsIgnoreCase("timeout")) {
                    AppPreferenceHelper.setServiceExist(activity, false);
                    showDialogForTimeout();
                } else if (AppPreferenceHelper.getProviderId(activity) == null) {
                    try {
                        Intent stopIntent = new Intent(mConsumerApplication.getApplicationContext(),
                                GetProviderPollingService.class);
                        activity.stopService(stopIntent);
                        Utils.callCustomerCareDialog(activity);
                    } catch (Exception ex) {
                        // Don't nothing.
                    }
                }
            }
        });
    }

    /**
     * Show dialog on timeout.
     */
    private void showDialogForTimeout() {
        // Any exception while building or showing the dialog is swallowed, so a timeout on a
        // finishing activity does not crash the app.
        try {
            ARSDialog.newInstance(null,
                    activity.getString(R.string.service_in_progress_timeout),
                    activity.getString(R.string.call_title),
                    activity.getString(R.string.button_ok_text),
                    new ARSDialogListener() {
                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void onPositiveClicked() {
                            // Both buttons return to SelectServiceActivity and finish this screen.
                            // The positive button then opens the dialer with the customer care
                            // number, stripped to digits and dots.
                            activity.startActivity(
                                    new Intent(activity, SelectServiceActivity.class));
                            activity.finish();
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            String phoneNumberNoAlphaOrDashes = AppPreferenceHelper.getCSRContactNumber(activity)
                                    .replaceAll("[^\\d.]", "");
                            intent.setData(Uri.parse("tel:" + phoneNumberNoAlphaOrDashes));
                            activity.startActivity(intent);
                        }

                        @Override
                        public void onNegativeClicked() {
                            activity.startActivity(
                                    new Intent(activity, SelectServiceActivity.class));
                            activity.finish();
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {

                        }
                    }).show(activity.getFragmentManager(), "");
        } catch (Exception ex) {
            // Don't nothing.
        }
    }

    /**
     * Click listener for call consumer button.
     */
    public View.OnClickListener callCustomerCareClickListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is logged before the dialer opens.
                logSiteCatalystClickEvent("Call Customer Service");
                callCustomerCare();

            }
        };
    }

    /**
     * Click listener for phone button.
     *
     * @param phoneNumber
     */

    public View.OnClickListener initPhoneListener(final String phoneNumber) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Unlike callCustomerCare, the given number is used as it is, without stripping
                // non-digit characters.
                intent.setData(Uri.parse("tel:" + phoneNumber));
                activity.startActivity(intent);
            }
        };
    }


    /**
     * click listener for friend and family share button.
     */

    public View.OnClickListener getFriendsAndFamilyButtonClickListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logSiteCatalystClickEvent("Notify Family");
                // The URL is rebuilt on every tap so it reflects the session and request ids
                // stored at that moment.
                setFriendsAndFamilyUrl();
                mSharingIntent = getSharingIntent();
                try {
                    // resolveActivity returns null when no installed app accepts a text/plain
                    // share, and in that case nothing is started.
                    if (mSharingIntent.resolveActivity(activity.getPackageManager()) != null) {
                        // The chooser gets an empty title, so the system shows its default share
                        // sheet heading.
                        activity.startActivity(Intent.createChooser(mSharingIntent, ""));
                    }
                } catch (android.content.ActivityNotFoundException ex) {
                    // Ignored.
                }
            }

        };

    }


    /**
     * For lyft button click listener to handle ride type line.
     */
    public View.OnClickListener getLyftButtonOnClickListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A confirmation dialog comes first; the ride app opens only from the positive
                // button, and the negative button does nothing here.
                ARSDialog.newInstance("Get a Lyft", "Make sure to get your rescuer before you get in your ride",
                        "Got it",
                        "Cancel", new ARSDialogListener() {
                            @Override
                            public int describeContents() {
                                return 0;
                            }

                            @Override
                            public void onPositiveClicked() {
                                deepLinkIntoLyft();
                                // The click is logged after the deep link is launched.
                                logSiteCatalystClickEvent("Lyft - get a ride");

                            }

                            @Override
                            public void onNegativeClicked() {

                            }

                            @Override
                            public void writeToParcel(Parcel dest, int flags) {

                            }
                        }).show(activity.getFragmentManager(), "");
            }
        };
    }

    /**
     * getProvider requesting to the SDK to get provider info.
     */
    public void getProviderList() {
        // The request carries the access token, request id, session id and consumer id stored in
        // preferences; startPolling passes the same four values to the service.
        ARSGetProvidersRequest arsGetProvidersRequest = new ARSGetProvidersRequest();
        arsGetProvidersRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(activity));
        arsGetProvidersRequest.setRequestId(AppPreferenceHelper.getRescueRequestId(activity));
        arsGetProvidersRequest.setSessionId(AppPreferenceHelper.getRescueSessionId(activity));
        arsGetProvidersRequest.setConsumerId(AppPreferenceHelper.getConsumerId(activity));

        mConsumerApplication.getARSSDKServiceRequest().getProviders(arsGetProvidersRequest, new SDKListener<ARSGetProviderListResponse>() {
            @Override
            public void onSuccess(ARSGetProviderListResponse arsGetProviderListResponse) {
                // The latest list is kept in the field before the view is told, so both hold the
                // same response.
                providerListResponse = arsGetProviderListResponse;
                viewProviderList.updateProviderList(providerListResponse);
            }

            @Override
            public void onError(ARSSDKError arsSdkError) {
                Log.d("Providers", String.valueOf(arsSdkError));
                // When the direct call fails, polling takes over. The running-service check keeps
                // repeated errors from starting the service again while it is already running.
                if (!isMyServiceRunning(GetProviderPollingService.class)) {
                    startPolling();
                }
            }
        });
        // The receiver is prepared right after the request is sent, without waiting for the
        // result. If the SDK call fails and polling starts, its broadcasts then have a receiver to
        // reach once registerReciever runs.
        registerProviderReceiver();
    }

    /**
     * getServiceRequestInfo requesting to the SDK to get service request info.
     */
    public void getServiceRequestInfo() {

        // Unlike getProviderList, this request sends no consumer id, only the token, request id
        // and session id.
        ARSGetServiceRequestInfo mGetServiceRequestInfo = new ARSGetServiceRequestInfo();
        mGetServiceRequestInfo.setAccessToken(AppPreferenceHelper.getRescueAccessToken(activity));
        mGetServiceRequestInfo.setRequestId(AppPreferenceHelper.getRescueRequestId(activity));
        mGetServiceRequestInfo.setSessionId(AppPreferenceHelper.getRescueSessionId(activity));
        mConsumerApplication.getARSSDKServiceRequest().getServiceRequestInfo(mGetServiceRequestInfo, new SDKListener<ARSGetServiceRequestInfoResponse>() {
            @Override
            public void onSuccess(ARSGetServiceRequestInfoResponse arsGetServiceResponse) {
                viewProviderList.getServiceRequestInfoList(arsGetServiceResponse);
            }

            @Override
            public void onError(ARSSDKError arsSdkError) {
                Log.d("ServiceStatus", String.valueOf(arsSdkError));
                if (!isMyServiceRunning(GetProviderPollingService.class)) {
                    startPolling();
                }
            }
        });
        // The same receiver instance is reused, so calling both get methods still leaves one
        // receiver with one listener.
        registerProviderReceiver();
    }


    /**
     * Builds the friends and family URL from the stored preferences.
     */

    public void setFriendsAndFamilyUrl() {
        friendsAndFamilyUrl = AppPreferenceHelper.getNotifyFriendsFamilyURL(activity);
        // The URL takes the form base + "/" + session + "/" + request; for example, base "B",
        // session "S1" and request "R9" give "B/S1/R9".
        friendsAndFamilyUrl += "/" + AppPreferenceHelper.getRescueSessionId(activity)+ "/";
        friendsAndFamilyUrl += AppPreferenceHelper.getRescueRequestId(activity);
    }

    /**
     * Create intent for Share action.
     */
    public Intent getSharingIntent() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.service_in_progress_activity_sharing_subject));
        // The URL is appended directly after the body text with no separator, so any spacing has
        // to be part of the string resource.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.service_in_progress_activity_sharing_body) + friendsAndFamilyUrl);
        return sharingIntent;
    }

    /**
     * Show dialog for cancel.
     */
    public void showDialogForCancellation() {
        try {
            // This dialog has the same buttons and flow as the timeout dialog; only the message
            // differs.
            ARSDialog.newInstance(null,
                    activity.getString(R.string.service_in_progress_cancel),
                    activity.getString(R.string.call_title),
                    activity.getString(R.string.button_ok_text),
                    new ARSDialogListener() {
                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void onPositiveClicked() {
                            activity.startActivity(
                                    new Intent(activity, SelectServiceActivity.class));
                            activity.finish();
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            String phoneNumberNoAlphaOrDashes = AppPreferenceHelper.getCSRContactNumber(activity)
                                    .replaceAll("[^\\d.]", "");
                            intent.setData(Uri.parse("tel:" + phoneNumberNoAlphaOrDashes));
                            activity.startActivity(intent);
                        }

                        @Override
                        public void onNegativeClicked() {
                            activity.startActivity(
                                    new Intent(activity, SelectServiceActivity.class));
                            activity.finish();
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {

                        }
                    }).show(activity.getFragmentManager(), "");
        } catch (Exception ex) {
            // Don't nothing.
        }
    }

    /**
     * Unregisters the provider receiver; a receiver that is not registered is ignored.
     */
    public void unregisterProviderReceiver() {
        if (mProviderReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, so a second call, or a call before registerReciever, is absorbed
                // here.
                activity.unregisterReceiver(mProviderReceiver);
            } catch (IllegalArgumentException e) {
                // Don't nothing.
            }
        }
    }

    /**
     * Starts polling of get provider service.
     */
    public void startPolling() {
        // Create intent with data.
        Intent startPollingIntent = new Intent(activity, GetProviderPollingService.class);
        // The service receives the same four stored values that getProviderList sends, under these
        // extra keys.
        startPollingIntent.putExtra("accessToken", AppPreferenceHelper.getRescueAccessToken(activity));
        startPollingIntent.putExtra("sessionId", AppPreferenceHelper.getRescueSessionId(activity));
        startPollingIntent.putExtra("requestId", AppPreferenceHelper.getRescueRequestId(activity));
        startPollingIntent.putExtra("consumerId", AppPreferenceHelper.getConsumerId(activity));
        // Start getProviderService.
        activity.startService(startPollingIntent);
    }

    /**
     * Register recivers
     */
    public void registerReciever(){
        // From API 33, a runtime-registered receiver must state whether it is exported.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // mProviderReceiver is created by registerProviderReceiver inside the get methods, so
            // one of them has to run before this method.
            activity.registerReceiver(mProviderReceiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(mProviderReceiver, mIntentFilter);
        }
    }

    /**
     * Updates polling preferences to the initial state.
     */
    public void updatePollingPreferences() {
        // Keys are only changed when they already exist. The availability flag is set to false
        // instead of being removed, and the start time is removed, so the next polling run begins
        // fresh.
        if (sharedPreferences.contains("isProviderAvailable")) {
            sharedPreferences.edit().putBoolean("isProviderAvailable", false).apply();
        }
        if (sharedPreferences.contains("PollingServiceStartTime")) {
            sharedPreferences.edit().remove("PollingServiceStartTime").apply();
        }
    }

    /**
     * check running service.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole running-service list, and each entry is checked
        // until one matches.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matching uses the fully qualified class name, so a service with the same simple name
            // in another package does not count.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
