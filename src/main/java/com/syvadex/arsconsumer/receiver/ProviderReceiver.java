/*
 * Receives broadcasts about roadside provider lookups and service request updates, parses the JSON
 * in the intent extras with Gson, and forwards the result to a single registered listener. The
 * intent action decides which extra is parsed and into which type. After parsing, at most one
 * callback fires. setOnReceiveListener must be called before any broadcast arrives, because
 * onReceive calls the listener without checking it first.
 */
package com.syvadex.arsconsumer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.response.ARSGetProviderListResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceRequestInfoResponse;
import com.syvadex.arsconsumer.listener.GenericResponseListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class ProviderReceiver extends BroadcastReceiver {

    private String TAG = ProviderReceiver.class.getSimpleName();

    /**
     * Senders must use these action strings exactly; onReceive compares the intent action against
     * each one.
     */
    public static final String mBroadcastProviderString = "com.syvadex.ara.broadcast.providerString";
    public static final String mBroadcastRequestCompletedOrCancelled = "com.syvadex.ara.broadcast.requestCompletedOrCancelled";
    public static final String mBroadcastProviderBooked = "com.syvadex.ara.broadcast.providerBooked";
    public static final String mBroadcastErrorString = "com.syvadex.ara.broadcast.errorString";
    public static final String mBroadcastTimeout = "com.syvadex.ara.broadcast.timeout";
    public static final String mBroadcastError = "com.syvadex.ara.broadcast.error";

    /**
     * Receives the parsed results; only one listener is held, and each set call replaces the
     * previous one.
     */
    private GenericResponseListener<ARSGetProviderListResponse, ARSGetServiceRequestInfoResponse, ARSSDKError> mListener;

    public ProviderReceiver() {

    }

    public GenericResponseListener<ARSGetProviderListResponse, ARSGetServiceRequestInfoResponse, ARSSDKError> getOnReceiveListener() {
        return mListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Gson gson = new Gson();
        // All three start null. A result stays null when the action matches no branch or when the
        // extra is missing, because Gson returns null for a null JSON string.
        ARSGetProviderListResponse providerListResponse = null;
        ARSGetServiceRequestInfoResponse serviceRequestInfoResponse = null;
        ARSSDKError error = null;

        try {

            // The two if chains test different actions, and an intent has only one action, so at
            // most one branch in total assigns a value.
            if (intent.getAction().equals(mBroadcastProviderString)) {
                Log.d("11ProviderList: ", " " + intent.getStringExtra("ProviderStatus"));
                providerListResponse = gson.fromJson(intent.getStringExtra("ProviderResponse"), ARSGetProviderListResponse.class);
            } else if (intent.getAction().equals(mBroadcastErrorString)) {
                Log.d("11ProviderListE: ", intent.getStringExtra("Error"));
                error = gson.fromJson(intent.getStringExtra("ErrorResponse"), ARSSDKError.class);
            }

            if (intent.getAction().equals(mBroadcastRequestCompletedOrCancelled)) {
                Log.d("11ServiceResp11: ", " " + intent.getStringExtra("ServiceRequestInfoResponse"));
                serviceRequestInfoResponse = gson.fromJson(intent.getStringExtra("ServiceRequestInfoResponse"), ARSGetServiceRequestInfoResponse.class);
            } else if (intent.getAction().equals(mBroadcastProviderBooked)) {
                Log.d("11ServiceResp: ", intent.getStringExtra("ETA") + "\n" + intent.getStringExtra("ServiceRequestInfoStatus"));
                serviceRequestInfoResponse = gson.fromJson(intent.getStringExtra("ServiceRequestInfoResponse"), ARSGetServiceRequestInfoResponse.class);
            } else if (intent.getAction().equals(mBroadcastError)) {
                Log.d("11ServiceRespE: ", " " + intent.getStringExtra("Error"));
                error = gson.fromJson(intent.getStringExtra("Error"), ARSSDKError.class);
            } else if (intent.getAction().equals(mBroadcastTimeout)) {
                Log.d("11ServiceRespTE: ", " " + intent.getStringExtra("timeoutError"));
                error = gson.fromJson(intent.getStringExtra("ErrorResponse"), ARSSDKError.class);
            }

            Log.d(TAG, "onReceive");
            // Checks run in the order error, provider list, then request info. When all three are
            // null, such as for an unknown action, no callback runs.
            if (error != null) {
                Log.e(TAG, "spdError: " + error.getErrorCode() + " - " + error.getErrorMessage());
                mListener.onError(error);
            } else if (providerListResponse != null) {
                mListener.onSuccessGetProvider(providerListResponse);
            } else if (serviceRequestInfoResponse != null) {
                mListener.onSuccessGetServiceRequestInfo(serviceRequestInfoResponse);
            }

        } catch (IllegalStateException | JsonSyntaxException e) {
            // Malformed JSON or a parsing state error is only logged, so the listener gets no
            // callback for that broadcast.
            Log.d("11catchexception", String.valueOf(e));
        }
    }

    public void setOnReceiveListener(GenericResponseListener<ARSGetProviderListResponse, ARSGetServiceRequestInfoResponse, ARSSDKError> listener) {
        mListener = listener;
    }

}
