/*
 * Runs a started Android service that polls a roadside-assistance backend in two phases: first for
 * the provider list of a request, then, once a provider is assigned, for that request's
 * service-request info. Each poll is a Handler runnable posted after pollingInterval. SDK listener
 * callbacks then decide whether to broadcast the result, post another poll, move to a longer
 * polling window, or end. State shared across callbacks and restarts lives in SharedPreferences:
 * PollingServiceStartTime marks the start of the current timing, and isProviderAvailable picks
 * which phase to resume. Static status strings suppress repeat notifications. Terminal paths clear
 * this state and call stopSelf.
 */
package com.syvadex.ars.roadsideservices.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.syvadex.ars.roadsideservices.R;
import com.syvadex.ars.roadsideservices.RoadsideSDK;
import com.syvadex.ars.roadsideservices.RoadsideSDKFactory;
import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.RescueHelper;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.request.ARSGetProvidersRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetServiceRequestInfo;
import com.syvadex.ars.roadsideservices.models.response.ARSGetProviderListResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceRequestInfoResponse;
import com.syvadex.ars.roadsideservices.utils.RescueSDKConfigurations;
import com.google.gson.Gson;

public class GetProviderPollingService extends Service {

    /**
     * Set to the service itself in onCreate, so it is only usable after onCreate has run.
     */
    Context context;
    /**
     * Created when the service is constructed, so it binds to that thread's looper; every
     * scheduled poll runs on that thread and onDestroy clears its queue.
     */
    private Handler handler = new Handler();
    /**
     * One Intent is reused for every broadcast, with its action reset each time. Extras from
     * earlier broadcasts stay on it unless a later put uses the same key.
     */
    public Intent broadcastIntent = new Intent();
    /**
     * These ids come from the start intent and are read when each queued poll runs, not when it is
     * posted; consumerId is sent only with provider-list polls.
     */
    private String accessToken;
    private String requestId;
    private String sessionId;
    private String consumerId;
    /**
     * Provider phase: a provider-list poll every 30,000 ms until 660,000 ms (11 minutes) have
     * passed since PollingServiceStartTime.
     */
    public static final long POLLING_INTERVAL_PROVIDER = (long) 30 * 1000;
    /**
     * Service-request windows, all measured from the same start time: polls every 30 s up to 10
     * min, then every 2 min up to 60 min, then every 10 min up to 180 min.
     */
    public static final long POLLING_INTERVAL_1 = (long) 30 * 1000;
    public static final long POLLING_INTERVAL_2 = (long) 120 * 1000;
    public static final long POLLING_INTERVAL_3 = (long) 600 * 1000;
    public static final long EXPIRY_TIME_1 = (long) 600 * 1000;
    public static final long EXPIRY_TIME_2 = (long) 3600 * 1000;
    public static final long PROVIDER_EXPIRATION_TIME = (long) 660 * 1000;
    public static final long EXPIRY_TIME_3 = (long) 10800 * 1000;
    /**
     * Overall cap for the service-request phase: 15000 * 1000 = 15,000,000 ms, about 250 minutes.
     */
    public static final long SERVICE_REQUEST_INFO_TIMEOUT = (long) 15000 * 1000;
    /**
     * Current phase parameters; onStartCommand, broadcastIntent(response) and errorBroadcast
     * change them, and each scheduled poll uses the value current at posting time.
     */
    private long pollingInterval = POLLING_INTERVAL_PROVIDER;
    private long expiryTime = PROVIDER_EXPIRATION_TIME;
    /**
     * Written only on the mIsUnitTesting branches, recording which path a callback took instead of
     * performing its side effects.
     */
    private ProviderPollingState pollingState;

    /**
     * Static fields hold the last notified status so updateStatusNotification fires only on a
     * change; every terminal path resets both to an empty string.
     */
    public static String previousStatus = "";
    public static String currentStatus = "";


    /**
     * When true, many branches set pollingState instead of broadcasting, scheduling or stopping.
     * The code-100 error branch, broadcastIntent(response) and the terminal service-request branch
     * do not check it.
     */
    public boolean mIsUnitTesting = false;
    public ARSSDKError arssdkError = null;
    /**
     * One listener instance of each kind is reused for every poll of its phase.
     */
    public GetProviderListListener getProviderListListener = new GetProviderListListener();
    public GetServiceRequestInfoListener getServiceRequestInfoListener = new GetServiceRequestInfoListener();
    /**
     * Assigned in onCreate, which Android runs before onStartCommand, so the listeners and
     * onStartCommand can rely on it.
     */
    public SharedPreferences sharedPreferences;


    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The suppression covers the NotificationCompat.Builder(Context) constructor, which takes no
     * channel id.
     */
    @SuppressWarnings( "deprecation" )
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        broadcastIntent.setPackage(getPackageName());
        sharedPreferences = context.getSharedPreferences("rescueAppPrefs", Context.MODE_PRIVATE);
        // Written only if absent, so a restarted service keeps the original start time and the
        // elapsed-time checks continue from it.
        if (!sharedPreferences.contains("PollingServiceStartTime"))
            sharedPreferences.edit().putLong("PollingServiceStartTime", System.currentTimeMillis()).apply();

        // The service becomes foreground only when notifications are enabled; otherwise it runs
        // without the persistent notification.
        if(RescueSDKConfigurations.isNotificationEnabled()) {
            Intent notificationIntent = RescueHelper.getLaunchIntent(this);

            // With FLAG_UPDATE_CURRENT and request code 1, a matching PendingIntent is reused with
            // its extras replaced rather than duplicated.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this);

            mBuilder.setContentTitle("Please do not force stop or uninstall")
                    .setContentText("Will automatically dismiss when service is completed.")
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent);
            RescueHelper.applyNotificationIcon(mBuilder);

            Notification notification = mBuilder.build();
            // Foreground notification id 1; the provider-status notification in
            // GetProviderListListener uses id 0, so the two do not replace each other.
            startForeground(1, notification);
        }
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending runnable, so no queued poll reaches the SDK after
        // destruction; requests already sent are not affected by this call.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int i, int j) {
        super.onStartCommand(intent, i, j);

        try {
            // When RescueHelper.enabled is set, the service clears its stored state and stops
            // instead of polling.
            if(!RescueHelper.enabled) {
                accessToken = intent.getStringExtra("accessToken");
                sessionId = intent.getStringExtra("sessionId");
                requestId = intent.getStringExtra("requestId");
                consumerId = intent.getStringExtra("consumerId");
                // isProviderAvailable selects the phase: true resumes service-request polling in
                // the first 10-minute window, false restarts provider polling. Each call posts one
                // more delayed poll on top of any already queued.
                if (sharedPreferences.getBoolean("isProviderAvailable", false)) {
                    pollingInterval = POLLING_INTERVAL_1;
                    expiryTime = EXPIRY_TIME_1;
                    scheduleServiceRequestInfoPoll();
                } else {
                    pollingInterval = POLLING_INTERVAL_PROVIDER;
                    expiryTime = PROVIDER_EXPIRATION_TIME;
                    scheduleProviderPoll();
                }
            }else{
                if (sharedPreferences.contains("PollingServiceStartTime"))
                    sharedPreferences.edit().remove("PollingServiceStartTime").apply();
                sharedPreferences.edit().putBoolean("isProviderAvailable", false).apply();
                currentStatus = "";
                previousStatus = "";
                stopSelf();
            }
        } catch (NullPointerException e) {
            if (sharedPreferences.contains("PollingServiceStartTime"))
                sharedPreferences.edit().remove("PollingServiceStartTime").apply();
            sharedPreferences.edit().putBoolean("isProviderAvailable", false).apply();
            currentStatus = "";
            previousStatus = "";
            stopSelf();
        }
        // START_STICKY asks Android to recreate the service after it is killed, which leads back
        // to the null-intent case above.
        return START_STICKY;
    }

    /**
     * Handles a failed provider-list poll. Error code 100 ends polling at once after broadcasting
     * the error. Otherwise the 660 s limit is checked: started at t0 and failing at t0 + 700,000
     * ms gives 700,000 ≥ 660,000 and goes to the timeout path. Before the limit, the error is
     * broadcast and another poll is queued.
     */
    public void errorBroadcastIntent(ARSSDKError error) {
        broadcastIntent.setAction("com.syvadex.ara.broadcast.errorString");

        if (error.getErrorCode() == 100) {
            broadcastIntent.putExtra("Error", error.getErrorMessage());
            broadcastIntent.putExtra("ErrorResponse", new Gson().toJson(error));
            sendBroadcast(broadcastIntent);
            sharedPreferences.edit().putBoolean("isProviderAvailable", false).apply();
            if (sharedPreferences.contains("PollingServiceStartTime"))
                sharedPreferences.edit().remove("PollingServiceStartTime").apply();
            currentStatus = "";
            previousStatus = "";
            stopSelf();
        } else if (System.currentTimeMillis() - sharedPreferences.getLong("PollingServiceStartTime", 0) >= PROVIDER_EXPIRATION_TIME) {
            errorBroadcastIntent(System.currentTimeMillis() - sharedPreferences.getLong("PollingServiceStartTime", 0));
        } else {
            if(mIsUnitTesting) {
                pollingState = ProviderPollingState.RECALLING;
            }else {
                broadcastIntent.putExtra("Error", error.getErrorMessage());
                broadcastIntent.putExtra("ErrorResponse", new Gson().toJson(error));
                sendBroadcast(broadcastIntent);
                scheduleProviderPoll();
            }
        }
    }


    /**
     * Handles a provider-list response that needs broadcasting. A status matching any of the six
     * cancel-type resource strings, compared case-insensitively, is broadcast as a cancellation
     * and the service stops. Any other status means a provider is assigned, and polling switches
     * to the service-request phase.
     */
    public void broadcastIntent(ARSGetProviderListResponse response) {
        Gson gson = new Gson();
        if (response.getStatus().equalsIgnoreCase(getResources().getString(R.string.status_cancelled)) || response.getStatus().equalsIgnoreCase(getResources().getString(R.string.status_csr_takeover))
                || response.getStatus().equalsIgnoreCase(getResources().getString(R.string.status_csr_takeover_alternative)) || response.getStatus().equalsIgnoreCase(getResources().getString(R.string.status_rejected)) || response.getStatus().equalsIgnoreCase(getResources().getString(R.string.status_goa_request)) || response.getStatus().equalsIgnoreCase(getResources().getString(R.string.status_job_rejected))) {
           if(RescueSDKConfigurations.isNotificationEnabled()){
                updateStatusNotification(response.getStatus());
            }
            broadcastIntent.setAction("com.syvadex.ara.broadcast.providerString");
            broadcastIntent.putExtra("ProviderStatus", "Provider Cancelled Service");
            broadcastIntent.putExtra("ProviderResponse", gson.toJson(response));
            sendBroadcast(broadcastIntent);
            sharedPreferences.edit().putBoolean("isProviderAvailable", false).apply();
            if (sharedPreferences.contains("PollingServiceStartTime"))
                sharedPreferences.edit().remove("PollingServiceStartTime").apply();
            currentStatus = "";
            previousStatus = "";
            stopSelf();
        } else {
            broadcastIntent.setAction("com.syvadex.ara.broadcast.providerString");
            broadcastIntent.putExtra("ProviderStatus", response.getStatus());
            broadcastIntent.putExtra("ProviderResponse", gson.toJson(response));
            sendBroadcast(broadcastIntent);
            // The start time is replaced with now, so the 10/60/180-minute windows and the overall
            // cap count from provider assignment, not from the first provider poll.
            if (sharedPreferences.contains("PollingServiceStartTime"))
                sharedPreferences.edit().remove("PollingServiceStartTime").apply();
            sharedPreferences.edit().putLong("PollingServiceStartTime", System.currentTimeMillis()).apply();
            // The service-request phase begins in its first window: 30 s polls until 10 minutes
            // have passed.
            pollingInterval = POLLING_INTERVAL_1;
            expiryTime = EXPIRY_TIME_1;
            if(RescueSDKConfigurations.isNotificationEnabled()){
                updateStatusNotification(response.getStatus());
            }
            scheduleServiceRequestInfoPoll();
        }
    }

    /**
     * Ends the provider phase with a fixed "No Provider Found" message and an ARSSDKError with
     * code 1 and message "timeout", whatever value is passed in.
     */
    public void errorBroadcastIntent(long time) {
        if(mIsUnitTesting) {
            pollingState = ProviderPollingState.RECEIVED_ERROR;
        }else {
            broadcastIntent.setAction("com.syvadex.ara.broadcast.errorString");
            broadcastIntent.putExtra("Error", "No Provider Found");
            arssdkError = new ARSSDKError();
            arssdkError.setErrorCode(1);
            arssdkError.setErrorMessage("timeout");
            broadcastIntent.putExtra("ErrorResponse", new Gson().toJson(arssdkError));
            sendBroadcast(broadcastIntent);
            sharedPreferences.edit().putBoolean("isProviderAvailable", false).apply();
            if (sharedPreferences.contains("PollingServiceStartTime"))
                sharedPreferences.edit().remove("PollingServiceStartTime").apply();
            currentStatus = "";
            previousStatus = "";
            stopSelf();
        }
    }

    // Steps to the next, longer polling window; after the last one a timeout is broadcast
    public void errorBroadcast(long time) {
        // Matching uses exact equality, so only a call with expiryTime itself advances the window.
        // For example, 600,000 becomes 3,600,000 with 120,000 ms polls, and 3,600,000 becomes
        // 10,800,000 with 600,000 ms polls. An elapsed-time value from the overall-cap check
        // almost never equals these constants and falls through to the timeout.
        if (time == EXPIRY_TIME_1) {
            expiryTime = EXPIRY_TIME_2;
            pollingInterval = POLLING_INTERVAL_2;
            if (mIsUnitTesting)
                pollingState = ProviderPollingState.RECALLING;
            else
                scheduleServiceRequestInfoPoll();
        } else if (time == EXPIRY_TIME_2) {
            expiryTime = EXPIRY_TIME_3;
            pollingInterval = POLLING_INTERVAL_3;
            if (mIsUnitTesting)
                pollingState = ProviderPollingState.RECALLING;
            else
                scheduleServiceRequestInfoPoll();
        } else {
            // The timeout extras are set even in test mode, where only pollingState is recorded
            // and nothing is sent.
            broadcastIntent.setAction("com.syvadex.ara.broadcast.timeout");
            broadcastIntent.putExtra("timeoutError", "timeout");
            arssdkError = new ARSSDKError();
            arssdkError.setErrorCode(1);
            arssdkError.setErrorMessage("timeout");
            broadcastIntent.putExtra("ErrorResponse", new Gson().toJson(arssdkError));
            if (mIsUnitTesting)
                pollingState = ProviderPollingState.RECEIVED_ERROR;
            else {
                sendBroadcast(broadcastIntent);
                sharedPreferences.edit().putBoolean("isProviderAvailable", false).apply();
                if (sharedPreferences.contains("PollingServiceStartTime"))
                    sharedPreferences.edit().remove("PollingServiceStartTime").apply();
                currentStatus = "";
                previousStatus = "";
                stopSelf();
            }
        }
    }

    /**
     * Returns true whatever the framework call reported. This method stops the service named by
     * the intent and does not affect this service's own stopSelf calls.
     */
    @Override
    public boolean stopService(Intent name) {
        super.stopService(name);
        return true;
    }

    /**
     * Outcomes recorded in pollingState when mIsUnitTesting is true.
     */
    public enum ProviderPollingState {
        RECEIVED_PROVIDER, RECALLING, RECEIVED_ERROR, PROVIDER_CANCELLED
    }

    /**
     * Receives provider-list results and routes them: cancel-type statuses end the service, a
     * waiting status polls again until the 660 s limit, and anything else is treated as an
     * assigned provider.
     */
    public class GetProviderListListener implements SDKListener<ARSGetProviderListResponse> {

        @Override
        public void onError(ARSSDKError error) {
            // With RescueHelper.enabled set, an error is not retried; the state is cleared and the
            // service stops.
            if(!RescueHelper.enabled) {
                errorBroadcastIntent(error);
            }else{
                if (sharedPreferences.contains("PollingServiceStartTime"))
                    sharedPreferences.edit().remove("PollingServiceStartTime").apply();
                sharedPreferences.edit().putBoolean("isProviderAvailable", false).apply();
                currentStatus = "";
                previousStatus = "";
                stopSelf();
            }
        }

        @Override
        public void onSuccess(ARSGetProviderListResponse response) {
            // These are the same six cancel-type statuses that broadcastIntent(response) checks,
            // so calling it here always takes its cancellation branch.
            if (response.getStatus().equalsIgnoreCase(getResources().getString(R.string.status_cancelled)) || response.getStatus().equalsIgnoreCase(getResources().getString(R.string.status_csr_takeover)) || response.getStatus().equalsIgnoreCase(getResources().getString(R.string.status_csr_takeover_alternative)) || response.getStatus().equalsIgnoreCase(getResources().getString(R.string.status_rejected)) || response.getStatus().equalsIgnoreCase(getResources().getString(R.string.status_goa_request)) || response.getStatus().equalsIgnoreCase(getResources().getString(R.string.status_job_rejected))) {
                if(mIsUnitTesting)
                    pollingState = ProviderPollingState.PROVIDER_CANCELLED;
                else
                    broadcastIntent(response);
            } else if (response.getStatus().equalsIgnoreCase("NEW_JOB") || response.getProviders().isEmpty()) {
                if(RescueSDKConfigurations.isNotificationEnabled()) {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(GetProviderPollingService.this)
                            .setContentTitle("Provider Status")
                            .setContentText(response.getStatus())
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT);

                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(GetProviderPollingService.this);
                    // Notification id 0 is reused, so each waiting poll replaces the previous
                    // status notification instead of adding a new one.
                    notificationManager.notify(0, builder.build());
                }
                // This is the same 660,000 ms limit as in errorBroadcastIntent(ARSSDKError),
                // measured from the same stored start time.
                if (System.currentTimeMillis() - sharedPreferences.getLong("PollingServiceStartTime", 0) >= PROVIDER_EXPIRATION_TIME) {
                    errorBroadcastIntent(System.currentTimeMillis() - sharedPreferences.getLong("PollingServiceStartTime", 0));
                } else {
                    if (mIsUnitTesting)
                        pollingState = ProviderPollingState.RECALLING;
                    else
                        scheduleProviderPoll();
                }
            } else {
                if(mIsUnitTesting)
                    pollingState = ProviderPollingState.RECEIVED_PROVIDER;
                else {
                    // The flag is stored before broadcastIntent switches phases, so a restart
                    // through onStartCommand resumes service-request polling.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isProviderAvailable", true);
                    editor.apply();
                    broadcastIntent(response);
                }
            }
        }
    }

    /**
     * Posts one provider-list poll after the current pollingInterval; the runnable reads the id
     * fields when it runs.
     */
    private void scheduleProviderPoll() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestProviderList( accessToken, sessionId, requestId, consumerId, getProviderListListener);
            }
        }, pollingInterval);
    }

    /**
     * Receives service-request info results. Terminal statuses end the service. Otherwise, a
     * lapsed window steps to the next one, and a result inside the current window is broadcast and
     * polled again.
     */
    public class GetServiceRequestInfoListener implements SDKListener<ARSGetServiceRequestInfoResponse> {

        @Override
        public void onError(ARSSDKError error) {
            if(!RescueHelper.enabled) {
                // The action is set before the timing checks; if errorBroadcast reaches its
                // timeout branch, it overwrites the action with the timeout one.
                broadcastIntent.setAction("com.syvadex.ara.broadcast.error");
                // The overall cap uses a strict greater-than; passing elapsed time to
                // errorBroadcast sends it to the timeout branch unless the value exactly equals
                // one of the window constants.
                if ((System.currentTimeMillis() - sharedPreferences.getLong("PollingServiceStartTime", 0)) > SERVICE_REQUEST_INFO_TIMEOUT)
                    errorBroadcast(System.currentTimeMillis() - sharedPreferences.getLong("PollingServiceStartTime", 0));
                else {
                    // Outside the window, no error is broadcast and errorBroadcast moves on. For
                    // example, with expiryTime 600,000 and elapsed 605,000, the next poll is
                    // queued 120,000 ms later with a 3,600,000 window.
                    if (!isWithinPollingWindow(expiryTime))
                        errorBroadcast(expiryTime);
                    else {
                        if (mIsUnitTesting)
                            pollingState = ProviderPollingState.RECALLING;
                        else {
                            broadcastIntent.putExtra("Error", error.getErrorMessage());
                            sendBroadcast(broadcastIntent);
                            scheduleServiceRequestInfoPoll();
                        }
                    }
                }
            }else{
                if (sharedPreferences.contains("PollingServiceStartTime"))
                    sharedPreferences.edit().remove("PollingServiceStartTime").apply();
                sharedPreferences.edit().putBoolean("isProviderAvailable", false).apply();
                currentStatus = "";
                previousStatus = "";
                stopSelf();
            }
        }

        @Override
        public void onSuccess(ARSGetServiceRequestInfoResponse response) {
            // The notification is updated before the terminal check, so a completed or cancelled
            // status still gets its notification before the service stops.
            if(RescueSDKConfigurations.isNotificationEnabled()){
                updateStatusNotification(response.getServiceRequest().getStatus());
            }

            // Seven terminal statuses: completed plus the six cancel-type strings used in the
            // provider phase.
            if (response.getServiceRequest().getStatus().equalsIgnoreCase(getResources().getString(R.string.status_completed)) || response.getServiceRequest().getStatus().equalsIgnoreCase(getResources().getString(R.string.status_cancelled)) || response.getServiceRequest().getStatus().equalsIgnoreCase(getResources().getString(R.string.status_csr_takeover))
                    || response.getServiceRequest().getStatus().equalsIgnoreCase(getResources().getString(R.string.status_csr_takeover_alternative)) || response.getServiceRequest().getStatus().equalsIgnoreCase(getResources().getString(R.string.status_rejected)) || response.getServiceRequest().getStatus().equalsIgnoreCase(getResources().getString(R.string.status_goa_request)) || response.getServiceRequest().getStatus().equalsIgnoreCase(getResources().getString(R.string.status_job_rejected))) {
                Gson gson = new Gson();
                broadcastIntent.setAction("com.syvadex.ara.broadcast.requestCompletedOrCancelled");
                broadcastIntent.putExtra("ServiceRequestInfoStatus", response.getServiceRequest().getStatus());
                broadcastIntent.putExtra("ServiceRequestInfoResponse", gson.toJson(response));
                sendBroadcast(broadcastIntent);
                sharedPreferences.edit().putBoolean("isProviderAvailable", false).apply();
                if (sharedPreferences.contains("PollingServiceStartTime"))
                    sharedPreferences.edit().remove("PollingServiceStartTime").apply();
                currentStatus = "";
                previousStatus = "";
                stopSelf();
            } else {
                // The timing rules match onError: the overall cap first, then the current window,
                // then a normal broadcast and reschedule.
                if ((System.currentTimeMillis() - sharedPreferences.getLong("PollingServiceStartTime", 0)) > SERVICE_REQUEST_INFO_TIMEOUT)
                    errorBroadcast(System.currentTimeMillis() - sharedPreferences.getLong("PollingServiceStartTime", 0));
                else {
                    if (!isWithinPollingWindow(expiryTime))
                        errorBroadcast(expiryTime);
                    else {
                        if (mIsUnitTesting)
                            pollingState = ProviderPollingState.RECALLING;
                        else {
                            Gson gson = new Gson();
                            // A non-terminal status inside the window is broadcast with the
                            // original and updated ETA values, and then the next poll is queued.
                            broadcastIntent.setAction("com.syvadex.ara.broadcast.providerBooked");
                            broadcastIntent.putExtra("ETA", response.getServiceRequest().getEta());
                            broadcastIntent.putExtra("UpdatedETA", response.getServiceRequest().getUpdatedEta());
                            broadcastIntent.putExtra("ETATime", response.getServiceRequest().getEtaTime());
                            broadcastIntent.putExtra("UpdatedETATime", response.getServiceRequest().getUpdatedEtaTime());
                            broadcastIntent.putExtra("ServiceRequestInfoStatus", response.getServiceRequest().getStatus());
                            broadcastIntent.putExtra("ServiceRequestInfoResponse", gson.toJson(response));
                            sendBroadcast(broadcastIntent);
                            scheduleServiceRequestInfoPoll();
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts one service-request info poll after the current pollingInterval; consumerId is not
     * part of this request.
     */
    private void scheduleServiceRequestInfoPoll() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestServiceRequestInfo(accessToken, sessionId, requestId, getServiceRequestInfoListener);
            }
        }, pollingInterval);
    }

    /**
     * The window is inclusive: elapsed exactly equal to the expiry still counts as inside. A
     * missing start time reads as 0, which puts any current time outside.
     */
    private boolean isWithinPollingWindow(long _expiryTime) {
        return System.currentTimeMillis() - sharedPreferences.getLong("PollingServiceStartTime", 0) <= _expiryTime;
    }

    /**
     * Builds the request from the given ids and hands it to the V1 SDK, which reports back through
     * the listener rather than returning a result.
     */
    private void requestProviderList(String accessToken, String sessionId, String requestId, String consumerId, GetProviderListListener listener) {
        ARSGetProvidersRequest getProvidersRequest = new ARSGetProvidersRequest();
        getProvidersRequest.setAccessToken(accessToken);
        getProvidersRequest.setRequestId(requestId);
        getProvidersRequest.setSessionId(sessionId);
        getProvidersRequest.setConsumerId(consumerId);
        RoadsideSDKFactory.getSDKVersion(RoadsideSDK.SDKVersion.V1).getProviders(getProvidersRequest, listener);
    }

    /**
     * Builds the request the same way as requestProviderList but without a consumer id; results
     * arrive through the service-request info listener.
     */
    private void requestServiceRequestInfo(String accessToken, String sessionId, String requestId, GetServiceRequestInfoListener listener) {
        ARSGetServiceRequestInfo arsGetServiceRequestInfo = new ARSGetServiceRequestInfo();
        arsGetServiceRequestInfo.setAccessToken(accessToken);
        arsGetServiceRequestInfo.setRequestId(requestId);
        arsGetServiceRequestInfo.setSessionId(sessionId);
        RoadsideSDKFactory.getSDKVersion(RoadsideSDK.SDKVersion.V1).getServiceRequestInfo(arsGetServiceRequestInfo, listener);
    }

    /**
     * Shows a notification only when the status differs, ignoring case, from the last one shown.
     * Known statuses map to fixed notification text and any other status is shown as-is. Because
     * the fields are static and reset on stop, a repeated status within one run produces no new
     * notification.
     */
    private void updateStatusNotification(String status) {
        currentStatus = status;

        if (!previousStatus.equalsIgnoreCase(currentStatus)) {
            previousStatus = currentStatus;

            if (currentStatus.equalsIgnoreCase(getResources().getString(R.string.status_accepted)) || currentStatus.equalsIgnoreCase(getResources()
                    .getString(R.string.status_booked))) {
                RescueHelper.showCallNotification(getResources()
                        .getString(R.string.notification_booked_accepted), this);
            } else if (currentStatus.equalsIgnoreCase(getResources()
                    .getString(R.string.status_en_route))) {
                RescueHelper.showCallNotification(getResources()
                        .getString(R.string.notification_en_route), this);
            } else if (currentStatus.equalsIgnoreCase(getResources()
                    .getString(R.string.status_approaching))) {
                RescueHelper.showCallNotification(getResources()
                        .getString(R.string.notification_approaching), this);
            } else if (currentStatus.equalsIgnoreCase(getResources()
                    .getString(R.string.status_on_site))) {
                RescueHelper.showCallNotification(getResources()
                        .getString(R.string.notification_on_site), this);
            } else if (currentStatus.equalsIgnoreCase(getResources()
                    .getString(R.string.status_completed))) {
                RescueHelper.showCallNotification(getResources()
                        .getString(R.string.notification_completed), this);
            } else if (currentStatus.equalsIgnoreCase(getResources()
                    .getString(R.string.status_loaded))) {
                RescueHelper.showCallNotification(getResources()
                        .getString(R.string.notification_loaded), this);
            } else if (currentStatus.equalsIgnoreCase(getResources()
                    .getString(R.string.status_drop_off))) {
                RescueHelper.showCallNotification(getResources()
                        .getString(R.string.notification_drop_off_Location), this);
            } else {
                RescueHelper.showCallNotification(status, this);
            }
        }
    }
}
