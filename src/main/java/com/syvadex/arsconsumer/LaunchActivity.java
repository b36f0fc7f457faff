/*
 * Runs the app's start-up sequence and then hands off to another screen. On Lollipop or later with
 * a data connection, it first stores a disablement location, which is either a device fix or a
 * fixed default. It then compares the app version with the Play Store listing, initializes the
 * roadside SDK, fetches an access token, and may create a session and load service cost before
 * routing and finishing. Each stage is started from the previous stage's callback: the permission
 * result, the settings dialog result, the location callback, the version AsyncTask or Volley
 * listener, and the SDK listeners. The stages share data through AppPreferenceHelper (location,
 * token, session id, service and login flags) and through the version fields. The lifecycle
 * overrides forward to Dynatrace Callback and toggle Adobe and Splunk MINT tracking unless
 * isUnitTesting is set.
 */
package com.syvadex.arsconsumer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.adobe.mobile.Config;
import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSBenefit;
import com.syvadex.ars.roadsideservices.models.ARSGetETAModel;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.ARSSessionModel;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateSessionNewRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateSessionRequestPayload;
import com.syvadex.ars.roadsideservices.models.request.ARSGetServiceRequestInfo;
import com.syvadex.ars.roadsideservices.models.request.ARSOtherInfo;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequestPayload;
import com.syvadex.ars.roadsideservices.models.response.ARSGetAccessTokenResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetETAResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceCostResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceRequestInfoResponse;
import com.syvadex.arsconsumer.util.ARSWLAppLogger;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.NetworkValidation;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.utility.location.LocationConstants;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dynatrace.android.callback.Callback;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.m4b.maps.model.LatLng;
import com.splunk.mint.Mint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mvp.view.RescueTrackerActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class LaunchActivity extends AppCompatActivity {

    private String TAG = ServiceInProgressActivity.class.getSimpleName();
    //Used to verify the location permission
    private static final int PERMISSION_ACCESS_COARSE_LOCATION = 1;
    private Context mContext;
    private ConsumerApplication mConsumerApplication;
    private ARSSDKServiceRequest ARSSDKServiceRequest;

    /**
     * When true, onCreate skips MINT setup, onResume skips lifecycle collection and the MINT
     * session, and onStop skips closing and flushing. onPause still calls
     * Config.pauseCollectingLifecycleData either way.
     */
    public boolean isUnitTesting = false;
    /**
     * Written by checkVersionNumber and setCurrentVersion, and read by compareVersions when called
     * from VersionChecker.onPostExecute or the Volley success listener.
     */
    private String currentVersion;
    /**
     * Written from VersionChecker's background thread or the Volley success listener. It stays
     * null until a lookup succeeds, and onPostExecute treats null as "skip the check and continue
     * start-up".
     */
    private String latestVersion;
    /**
     * Hold the dot-split parts from the most recent compareVersions call. Only that method reads
     * them.
     */
    private String[] mCurrentVersionArray;
    private String[] mLatestVersionArray;
    /**
     * Only setServiceExistFlag's callbacks write this field. Every routing decision in this class
     * reads AppPreferenceHelper.isServiceExist instead.
     */
    private boolean isServiceExist = false;
    // A failed token request is sent again until this many have failed.
    private static final int TOKEN_ATTEMPTS = 3;
    /**
     * Counts failed token requests for the life of the activity and is never reset here. Trace:
     * error 1 makes it 1, which is below 3, so the request is retried. Error 2 makes it 2 and it
     * retries again. Error 3 makes it 3, so the customer care dialog is shown. That is three
     * requests in all.
     */
    private int tokenAttemptsFailed = 0;

    /**
     * The five location fields below are created in getCurrentLocation. startLocationUpdates and
     * stopLocationUpdates dereference them, so both must only run after that method has.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    private SettingsClient client;
    private LocationSettingsRequest.Builder builder;
    /**
     * Passed to startResolutionForResult and matched in onActivityResult, so the settings dialog's
     * answer can be told apart from other results.
     */
    private static final int REQUEST_CHECK_SETTINGS = 2;
    /**
     * -1 and 0 are the values of Activity.RESULT_OK and Activity.RESULT_CANCELED, which the
     * settings dialog returns.
     */
    private static final int REQUEST_OK  = -1;
    private static final int REQUEST_CANCELLED = 0;
    /**
     * Set true on the paths that go on to read the device location or that skip the lookup because
     * a service exists. The denial path leaves it false.
     */
    private boolean locationPermissionGranted = false;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override calls the matching Dynatrace Callback hook before its super
        // call.
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        // Splunk MINT initialization - start
        if (!isUnitTesting) {
            initMint();
            Mint.leaveBreadcrumb("LaunchActivity onCreate");
        }
        // Splunk MINT initialization - end
        mContext = this;
        // The cast requires the manifest's application class to be ConsumerApplication. Otherwise
        // it throws ClassCastException before anything else runs.
        mConsumerApplication = (ConsumerApplication) getApplication();
        //Getting ars sdk instance from consumer application.
        mConsumerApplication.getARSSDKServiceRequest().setActivityContext(this);
        AppPreferenceHelper.setMyVehiclesCalled(this);

        // Guest mode is cleared on every launch, so a previous guest choice does not carry into
        // this start-up.
        AppPreferenceHelper.setContinueAsGuest(mContext, false);
        // Initialize static siteCatalyst instance which we will use for all tracking
        mConsumerApplication.initSiteCatalystTracker();

        // On devices below Lollipop, only the call-CSR dialog is shown. No location, version
        // check, SDK setup or routing happens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            showMessageDialogRouteToCSR();
        } else {
            // Check for internet
            if (validateDataConnectionAvailable()) {
                // With a service already stored, the location lookup is skipped and the version
                // check starts at once. The disablement location already in preferences is kept.
                if (!AppPreferenceHelper.isServiceExist(this)) {
                    //Check for location permission - Performing Android 6.0 change for ACCESS_COARSE_LOCATION
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        //Location permission not yet acquired
                        //permission has not been granted yet, request it from user
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_ACCESS_COARSE_LOCATION);
                    } else {
                        locationPermissionGranted = true;
                        getCurrentLocation();
                    }
                 } else {
                    locationPermissionGranted = true;
                    checkVersionNumber();
                }

            } else {
                try {
                    // With no data connection, only the customer care dialog is shown and start-up
                    // stops here. Any exception from showing it is swallowed.
                    Utils.callCustomerCareDialog(LaunchActivity.this);
                } catch (Exception e) {

                }

                
            }
        }
    }

    /**
     * Checks the device location settings for a high-accuracy request. If they are satisfied,
     * updates start. If they can be fixed, the system dialog is shown and onActivityResult
     * continues. Otherwise the fixed default coordinates are stored. Every path ends in
     * checkVersionNumber.
     */
    private void  getCurrentLocation(){
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // setAlwaysShow(true) asks Play services to show the settings dialog without its "never"
        // option when the check needs resolving.
        builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest)
                .setAlwaysShow(true);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        client = LocationServices.getSettingsClient(this);
        // The listeners are registered with this activity, so Play services runs them on the main
        // thread and drops them once the activity stops.
        Task<LocationSettingsResponse> task =
                client.checkLocationSettings(builder.build());
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // All location settings are satisfied. The client can initialize
                // location requests here.
                startLocationUpdates();
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A resolvable failure opens the system dialog, whose answer comes back in
                // onActivityResult; any other failure uses the fixed fallback location.
                if (e instanceof ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        // Shows the system location-settings dialog. Its outcome arrives in
                        // onActivityResult under REQUEST_CHECK_SETTINGS.
                        resolvable.startResolutionForResult(LaunchActivity.this,
                                REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // If the dialog cannot be launched, start-up goes on with the default
                        // coordinates instead of waiting for a result that will not come.
                        AppPreferenceHelper.setDisablementLocation(LaunchActivity.this, new LatLng(LocationConstants.CurrentLocationDefaultLatitude, LocationConstants.CurrentLocationDefaultLongitude));
                        checkVersionNumber();
                    }
                } else {
                    AppPreferenceHelper.setDisablementLocation(LaunchActivity.this, new LatLng(LocationConstants.CurrentLocationDefaultLatitude, LocationConstants.CurrentLocationDefaultLongitude));
                    checkVersionNumber();
                }
            }
        });
        // The callback is assigned after the settings listeners are registered. This is still in
        // time because those listeners run later on the main thread, after this method returns and
        // before startLocationUpdates reads the field.
        mLocationCallback = new LocationCallback(){

            @Override
            public void onLocationResult(LocationResult locationResult) {

                Log.d("onLocationResult: ","Lat/Lng");
                // With no result, the default coordinates are stored so the later ETA and routing
                // steps still find a location in preferences.
                if (locationResult == null) {
                    Log.d("onLocationResult: ","locationResult");
                    AppPreferenceHelper.setDisablementLocation(LaunchActivity.this, new LatLng(LocationConstants.CurrentLocationDefaultLatitude, LocationConstants.CurrentLocationDefaultLongitude));
                    stopLocationUpdates();
                    checkVersionNumber();
                } else {
                    // Each location in the batch overwrites the stored one. LocationResult lists
                    // fixes oldest first, so the newest fix is the one left in preferences.
                    for (Location location : locationResult.getLocations()) {
                        Log.d("onLocationResult: ","Lat"+location.getLatitude()+"Lng"+location.getLongitude());
                        AppPreferenceHelper.setDisablementLocation(LaunchActivity.this, new LatLng(location.getLatitude(), location.getLongitude()));
                    }

                    // Removing the callback after the first result keeps later fixes from starting
                    // checkVersionNumber, and the whole chain after it, a second time.
                    stopLocationUpdates();
                    checkVersionNumber();
                }
            }
        };


    }

    /**
     * Lint is silenced because this is only reached after the settings check succeeds or the
     * dialog returns OK. Both paths start from a granted permission. The null Looper delivers
     * results on the calling thread, which is the main thread here.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {

        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                mLocationCallback,
                null /* Looper */);
    }

    private void stopLocationUpdates(){
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("onActivityResult: ","test"+resultCode);
        // Only the settings request code is handled. A result code other than OK or cancelled for
        // it takes no further step.
        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case REQUEST_OK:
                        startLocationUpdates();
                        break;
                    case REQUEST_CANCELLED:
                        // Declining the dialog stores the default coordinates and continues
                        // start-up without a device fix.
                        AppPreferenceHelper.setDisablementLocation(LaunchActivity.this, new LatLng(LocationConstants.CurrentLocationDefaultLatitude, LocationConstants.CurrentLocationDefaultLongitude));
                        checkVersionNumber();

                }
                break;
        }
    }


    private void initMint() {
        // Starts a MINT session with the production app id string for every build type.
        Mint.initAndStartSession(getApplication(), getString(R.string.splunk_mint_app_id_prod));
    }

    @Override
    protected void onResume() {
        Callback.onResume(this);
        super.onResume();
        // Enable lifecycle tracking- start
        if (!isUnitTesting) {
            Config.collectLifecycleData(this);
            Mint.startSession(getApplication());
        }
        // Enable lifecycle tracking- end
    }

    @Override
    protected void onPause() {
        Callback.onPause(this);
        super.onPause();
        // Disable lifecycle tracking- start
        Config.pauseCollectingLifecycleData();
        // Disable lifecycle tracking- end
    }

    @Override
    protected void onStop() {
        Callback.onStop(this);
        super.onStop();
        // Splunk MINT closing session - start
        if (!isUnitTesting) {
            Mint.closeSession(getApplication());
            Mint.flush();
        }
        // Splunk MINT closing session - end
    }

    @Override
    public void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();

    }

    /**
     * Picks a client id and secret from the build type and stored environment, then requests a
     * token. On success, the token is stored and the user goes either straight to routing (logged
     * in, or a service exists) or to createNewSession. initResult is only passed along to retries.
     */
    private void getAccessToken(final String initResult) {
        String appId = null, appSecret = null;

        // Non-production credentials are used only when the build type contains "debug" and the
        // stored environment does not contain "PD". Release builds, or any "PD" environment, fall
        // to the production pair below.
        if (BuildConfig.BUILD_TYPE.contains("debug") && !AppPreferenceHelper.getBuildEnvironment(mContext).contains("PD")) {
            // Get app_id and app_secret value based on flavor
            if (!"com.syvadex.ars.speed".contains(mContext.getString(R.string.app_id_verizon)) && !"com.syvadex.ars.speed".contains(mContext.getString(R.string.app_id_aarp))) {
                if (BuildConfig.BUILD_TYPE.contains("debug") || AppPreferenceHelper.getBuildEnvironment(this).equalsIgnoreCase("QA")) {
                    appSecret = mContext.getString(R.string.client_secret_qa);
                    appId = mContext.getString(R.string.client_id_qa);
                } else if (BuildConfig.BUILD_TYPE.contains("debug") || AppPreferenceHelper.getBuildEnvironment(this).equalsIgnoreCase("QA2")) {
                    appSecret = mContext.getString(R.string.client_secret_dev);
                    appId = mContext.getString(R.string.client_id_dev);

                } else if (BuildConfig.BUILD_TYPE.contains("debug") || AppPreferenceHelper.getBuildEnvironment(this).equalsIgnoreCase("SANDBOX")) {
                    appSecret = mContext.getString(R.string.client_secret_sandbox);
                    appId = mContext.getString(R.string.client_id_sandbox);
                } else {
                    appId = mContext.getString(R.string.client_id_qa);
                    appSecret = mContext.getString(R.string.client_secret_qa);
                }
            } else {
                appId = mContext.getString(R.string.client_id_sandbox);
                appSecret = mContext.getString(R.string.client_secret_sandbox);
            }

        } else {
            appId = mContext.getString(R.string.rescue_client_id_prod);
            appSecret = mContext.getString(R.string.rescue_client_secret_prod);
            ARSWLAppLogger.debugLog("ItscameToPROD   yesItsCame");

        }

        ARSSDKServiceRequest restSDK = mConsumerApplication.getARSSDKServiceRequest();
        restSDK.getAccessToken(appSecret, appId, new SDKListener<ARSGetAccessTokenResponse>() {
            @Override
            public void onSuccess(ARSGetAccessTokenResponse serviceAccessModel) {
                // The token is stored before routing because the later requests in this class read
                // it back from preferences. createNewSession may then replace it with the
                // session's own token.
                AppPreferenceHelper.setRescueAccessToken(LaunchActivity.this, serviceAccessModel.getAccessToken());
                if (AppPreferenceHelper.getIsLoggedIn(mContext) || AppPreferenceHelper.isServiceExist(LaunchActivity.this)) {
                    launchHomeActivity();
                } else {
                    createNewSession();
                }
            }

            @Override
            public void onError(ARSSDKError arsSDKError) {
                // The whole token request is repeated with the same argument, up to TOKEN_ATTEMPTS
                // in all. Then, as when initialization fails, only the customer care dialog is
                // shown.
                if (++tokenAttemptsFailed < TOKEN_ATTEMPTS) {
                    getAccessToken(initResult);
                } else {
                    Utils.callCustomerCareDialog(LaunchActivity.this);
                }
            }
        });
    }


    /**
     * handles the result of the location permission request
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //Verify if location permission is granted or not
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled request gives an empty grantResults. That case, like a denial of the first
        // (coarse) entry, stores the default coordinates and skips the device lookup.
        switch (requestCode) {
            case PERMISSION_ACCESS_COARSE_LOCATION:
                //If request is cancelled then result array length will be 0.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Location permission is enabled, other dangerous permissions can be checked here
                    locationPermissionGranted = true;
                    // A grant leads to the settings check and location lookup. Their callbacks,
                    // not this method, continue to checkVersionNumber.
                    getCurrentLocation();
                } else {
                    //User did not allow the permission.
                    AppPreferenceHelper.setDisablementLocation(LaunchActivity.this, new LatLng(LocationConstants.CurrentLocationDefaultLatitude, LocationConstants.CurrentLocationDefaultLongitude));
                    checkVersionNumber();
                }
                break;

        }
    }

    /**
     * Requests the service cost for the session id stored by createNewSession, using the stored
     * token. Success and failure both end in launchHomeActivity, so a failed cost lookup does not
     * stop start-up.
     */
    private void initGetServiceCost() {
        ARSSDKServiceRequest restSDK = mConsumerApplication.getARSSDKServiceRequest();

        ARSServiceCostRequest serviceCostRequest = new ARSServiceCostRequest();
        serviceCostRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
        serviceCostRequest.setAppId("2744");
        ARSServiceCostRequestPayload serviceCostRequestPayload = new ARSServiceCostRequestPayload();
        serviceCostRequestPayload.setSessionId(AppPreferenceHelper.getRescueSessionId(mContext));


        // The same contains test as elsewhere picks the partner code. The first flavor that
        // matches wins, and no match sends an empty partner code.
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc))) {
            serviceCostRequestPayload.setPartnerCode(getString(R.string.partner_code_AMC));
        } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr))) {
            serviceCostRequestPayload.setPartnerCode(getString(R.string.partner_code_GHR));
        } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))) {
            serviceCostRequestPayload.setPartnerCode(getString(R.string.partner_code_Verizon));
        } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
            serviceCostRequestPayload.setPartnerCode(getString(R.string.partner_code_AARP));
        } else {
            serviceCostRequestPayload.setPartnerCode("");
        }


        serviceCostRequest.setServiceCostRequestPayload(serviceCostRequestPayload);
        serviceCostRequest.setEquipmentClassId("Light");

        restSDK.getServiceCost(serviceCostRequest, new SDKListener<ARSGetServiceCostResponse>() {
            @Override
            public void onSuccess(final ARSGetServiceCostResponse serviceCostResponse) {
                // Utils.getCost receives the response before routing. setServiceCost still runs
                // after launchHomeActivity, because finish() only schedules the activity to close.
                Utils.getCost(LaunchActivity.this, serviceCostResponse);
                launchHomeActivity();
                mConsumerApplication.getARSSDKServiceRequest().setServiceCost(serviceCostResponse);
            }

            @Override
            public void onError(ARSSDKError arsSDKError) {
                arsSDKError.getErrorCode();
                arsSDKError.getErrorMessage();
                launchHomeActivity();
            }
        });
    }

    /**
     * Routes to the next screen and finishes this activity, so back does not return to it. A
     * stored service goes to the tracker. A user who is neither logged in nor valid goes to
     * validation or VIN registration depending on the flavor group, or otherwise to service
     * selection. Everyone else goes to service selection.
     */
    private void launchHomeActivity() {
        if (AppPreferenceHelper.isServiceExist(this)) {
            Intent i = new Intent(this, RescueTrackerActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing tracker instance in
            // the task instead of stacking a new one on top.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else if (!AppPreferenceHelper.getIsLoggedIn(this) && !AppPreferenceHelper.isValidUser(this)) {
            // Each flavor group is matched by whether the fixed package-like string contains one
            // of the listed app id resources. The first group that matches decides the screen.
            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))
                    || "com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))
                    || "com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam))
                    || "com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass))) {
                Intent VlidateUserActivity = new Intent(mContext, ValidateUserActivity.class);
                startActivity(VlidateUserActivity);
                finish();
            } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_mini))
                    || "com.syvadex.ars.speed".contains(getString(R.string.app_id_bmw))
                    || "com.syvadex.ars.speed".contains(getString(R.string.app_id_ferrari))
                    || "com.syvadex.ars.speed".contains(getString(R.string.app_id_motorrad))
                    || "com.syvadex.ars.speed".contains(getString(R.string.app_id_maserati))) {
                Intent VinBasedRegActivity = new Intent(mContext, VinBasedRegistrationActivity.class);
                startActivity(VinBasedRegActivity);
                finish();
            } else {
                startActivity(new Intent(this, SelectServiceActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(this, SelectServiceActivity.class));
            finish();
        }
    }

    @Override
    public void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    public void onStart() {
        Callback.onStart(this);
        super.onStart();
    }

    @Override
    public void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        Callback.onPostCreate(this);
        super.onPostCreate(savedInstanceState);
    }

    private boolean validateDataConnectionAvailable() {
        return NetworkValidation.validateDataConnectionAvailable(this);
    }

    /**
     * show a message dialog asking to route to his
     * CSR to call and file his roadside assistance request.
     */
    private void showMessageDialogRouteToCSR() {
        // The dialog cannot be dismissed by back or outside taps. Call hands off to Utils.callCSR
        // and only dismisses the dialog. Cancel finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.dialog_content_prelollipop_device);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.call_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Utils.callCSR(LaunchActivity.this);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.button_cancel_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });

        // Showing a dialog for an activity that is already finishing can fail for lack of a
        // window, so it is only shown while the activity is live.
        if (!isFinishing()) {
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Compares the app version with the latest version read from the Play Store page.
     */

    public void checkVersionNumber() {
        // The current version is fixed to "8.0.0" here, which replaces any value given to
        // setCurrentVersion before the background check reads it.
        currentVersion = "8.0.0";

        // The store page is read on the AsyncTask's worker thread. compareVersions or speedInit
        // then runs from onPostExecute on the main thread.
        new VersionChecker().execute();
    }

    /**
     * Requests the latest version with volley.
     */
    public void makeGetLatestVersionCall(Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        // Sends a GET for the store URL plus this package name on a newly created Volley queue.
        // The two listeners built below decide whether the comparison or speedInit follows.
        String playStoreURL = getString(R.string.play_store_url) + mContext.getPackageName();
        JsonObjectRequest versionRequest = new JsonObjectRequest(Request.Method.GET, playStoreURL, null, successListener, errorListener) {
        };
        Volley.newRequestQueue(mContext).add(versionRequest);
    }

    /**
     * Only a response with "status" true and a "version" key leads to a comparison. A missing key,
     * a false status or a JSON error continues start-up through speedInit.
     */
    public Response.Listener<JSONObject> initLatestVersionSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null && response.has("status") && response.getBoolean("status") && response.has("version")) {
                        latestVersion = response.getString("version");
                        compareVersions(currentVersion, latestVersion);
                    } else {
                        // Json is bad, speed init needed
                        speedInit();
                    }
                } catch (JSONException e) {
                    Log.w("error during onResponse", e);
                    // Json is bad, speed init needed
                    speedInit();
                }
            }
        };
    }

    /**
     * A network or server error continues start-up, so a failed version lookup never blocks
     * launch.
     */
    public Response.ErrorListener initLatestVersionErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w("error on force update", error);
                speedInit();
            }
        };
    }

    /**
     * Versions are split on dots. Each segment is compared as a number: by length first, so a
     * longer number counts as larger, and then as text. For example, with current "8.0.0", latest
     * "9.1.0" gives a forced update ("8" < "9"), latest "8.2.0" gives an optional update, and
     * latest "8.0.0" continues with speedInit.
     * A null or empty version on either side skips the check and continues startup.
     */
    public void compareVersions(String currentVersion, String playStoreVersion) {
        if (playStoreVersion != null && !playStoreVersion.equals("") && currentVersion != null && !currentVersion.equals("")) {
            mCurrentVersionArray = currentVersion.split("\\.");
            mLatestVersionArray = playStoreVersion.split("\\.");

            // In the forced case only an Update button is offered, the dialog cannot be cancelled,
            // and speedInit is not called. Start-up goes no further on this path.
            if (mCurrentVersionArray.length >= 1 && mLatestVersionArray.length >= 1
                    && compareSegment(mCurrentVersionArray[0], mLatestVersionArray[0]) < 0) {
                 // Force update dialog should be shown
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.force_upgrade_Title);
                    builder.setMessage(R.string.force_upgrade_text);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Opens the store listing for this package. The dialog is dismissed,
                            // but no start-up step follows.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_store_market_url) + getPackageName())));
                            dialog.dismiss();
                        }
                    });

                    if (!isFinishing()) {
                        builder.setCancelable(false);
                        builder.show();
                    }
                }
            } else if (mCurrentVersionArray[0].equalsIgnoreCase(mLatestVersionArray[0])
                    && mCurrentVersionArray.length >= 2 && mLatestVersionArray.length >= 2
                    && compareSegment(mCurrentVersionArray[1], mLatestVersionArray[1]) < 0) {
                //show optional update dialog
                showUpdateDialog();
            } else if (mCurrentVersionArray.length >= 3 && mLatestVersionArray.length >= 3
                    && mCurrentVersionArray[0].equalsIgnoreCase(mLatestVersionArray[0])
                    && mCurrentVersionArray[1].equalsIgnoreCase(mLatestVersionArray[1])
                    && compareSegment(mCurrentVersionArray[2], mLatestVersionArray[2]) < 0) {
                //show optional update dialog
                showUpdateDialog();
            } else {

                // Equal versions, a newer current version, or too few parts to compare all
                // continue start-up.
                speedInit();
            }
        } else {
            speedInit();
        }
    }

    /**
     * Returns below 0 when current is older. Trace: "10" against "9" has lengths 2 and 1 and
     * returns 1, so 10 counts as newer. "8" against "9" has equal lengths, and compareTo returns
     * -1.
     */
    private static int compareSegment(String current, String latest) {
        if (current.length() != latest.length()) {
            return current.length() - latest.length();
        }
        return current.compareTo(latest);
    }

    /**
     * set the current version
     */
    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }


    /**
     * Reads the latest version by fetching the store page with Jsoup and taking the own text of
     * the eighth element (index 7) matching the selector. The URL is built when the task is
     * constructed, on the thread that creates it.
     */
    public class VersionChecker extends AsyncTask<String, String, String> {
        String url = getString(R.string.play_store_url) + mContext.getPackageName()+"&hl=en";
        @Override
        protected String doInBackground(String... voids) {

            try {
                // The page read times out after 30000 ms, which is 30 seconds. An IO error or
                // fewer than eight matches leaves latestVersion unchanged, and on a first run that
                // is null.
                latestVersion = Jsoup.connect(url).timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US;"
                                + " rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select(".hAyfc .htlgb")
                        .get(7)
                        .ownText();
            } catch (IOException | IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            return latestVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersionCode) {
            // This reads the shared field rather than the parameter. Both hold the value
            // doInBackground returned.
            if (latestVersion != null) {

                compareVersions(currentVersion, latestVersion);
            } else {
                speedInit();
            }
            super.onPostExecute(onlineVersionCode);
        }

    }

    /**
     * Asks the SDK for the stored request's info using the stored token, session id and request
     * id. The field becomes true unless the status is COMPLETED or CANCELLED in any case. An error
     * sets it false, and preferences are not touched.
     */
    private void setServiceExistFlag() {
        ARSSDKServiceRequest arsSDKServiceRequest = mConsumerApplication.getARSSDKServiceRequest();
        ARSGetServiceRequestInfo requestInfo = new ARSGetServiceRequestInfo();
        requestInfo.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
        requestInfo.setSessionId(AppPreferenceHelper.getRescueSessionId(this));
        requestInfo.setRequestId(AppPreferenceHelper.getRescueRequestId(this));

        arsSDKServiceRequest.getServiceRequestInfo(requestInfo, new SDKListener<ARSGetServiceRequestInfoResponse>() {
            @Override
            public void onSuccess(ARSGetServiceRequestInfoResponse serviceRequestInfoResponse) {
                isServiceExist = !serviceRequestInfoResponse.getServiceRequest().getStatus().equalsIgnoreCase("COMPLETED")
                        && !serviceRequestInfoResponse.getServiceRequest().getStatus().equalsIgnoreCase("CANCELLED");
            }

            @Override
            public void onError(ARSSDKError arsSDKError) {
                isServiceExist = false;
            }
        });
    }

    /**
     * Initializes the SDK with the application context. Success moves on to the token request, and
     * failure shows only the customer care dialog, which ends start-up.
     */
    private void speedInit() {
        ARSSDKServiceRequest restSDK = mConsumerApplication.getARSSDKServiceRequest();
        restSDK.initialize(getApplicationContext(), new SDKListener<String>() {
            @Override
            public void onSuccess(String result) {
                // getAccessToken returns as soon as its request is sent, so the CSR number below
                // is written before the token arrives.
                getAccessToken(result);

                String rescueCSRNumber = null;

                //Assign CSR number
                try {
                    // The value written is the null set just above. Any exception from the write
                    // is ignored.
                    AppPreferenceHelper.setCSRNumber(mContext, rescueCSRNumber);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(ARSSDKError arsSDKError) {
                Utils.callCustomerCareDialog(LaunchActivity.this);
            }

        });
    }

    /**
     * Offers an optional update with the same title and text as the forced dialog. Update opens
     * the store without continuing. Cancel resumes start-up through speedInit.
     */
    public void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.force_upgrade_Title);
        builder.setMessage(R.string.force_upgrade_text);
        builder.setCancelable(false);
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_store_market_url) + getPackageName())));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.button_cancel_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                speedInit();
            }
        });
        if (!isFinishing()) {
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * This method is used for creating new session by passing client id and client secret.
     */
    public void createNewSession() {
        ARSSDKServiceRequest restSDK = mConsumerApplication.getARSSDKServiceRequest();

        String appId = null, appSecret = null;

        ARSCreateSessionNewRequest sessionCreationRequest = new ARSCreateSessionNewRequest();

        // Release builds, or a stored environment containing "PD", send the production pair. The
        // else branch repeats getAccessToken's flavor and environment choice.
        if (BuildConfig.BUILD_TYPE.contains("release") || AppPreferenceHelper.getBuildEnvironment(mContext).contains("PD")) {
            sessionCreationRequest.setClientId(mContext.getString(R.string.rescue_client_id_prod));
            sessionCreationRequest.setClientSecret(mContext.getString(R.string.rescue_client_secret_prod));
            ARSWLAppLogger.debugLog("ItscameToPROD   yesItsCame");
        } else {
            // Get app_id and app_secret value based on flavor
            if (!"com.syvadex.ars.speed".contains(mContext.getString(R.string.app_id_verizon)) && !"com.syvadex.ars.speed".contains(mContext.getString(R.string.app_id_aarp))) {
                if (BuildConfig.BUILD_TYPE.contains("debug") || AppPreferenceHelper.getBuildEnvironment(this).equalsIgnoreCase("QA")) {
                    appSecret = mContext.getString(R.string.client_secret_qa);
                    appId = mContext.getString(R.string.client_id_qa);
                } else if (BuildConfig.BUILD_TYPE.contains("debug") || AppPreferenceHelper.getBuildEnvironment(this).equalsIgnoreCase("QA2")) {
                    appSecret = mContext.getString(R.string.client_secret_dev);
                    appId = mContext.getString(R.string.client_id_dev);

                } else if (BuildConfig.BUILD_TYPE.contains("debug") || AppPreferenceHelper.getBuildEnvironment(this).equalsIgnoreCase("SANDBOX")) {
                    appSecret = mContext.getString(R.string.client_secret_sandbox);
                    appId = mContext.getString(R.string.client_id_sandbox);
                } else {
                    appId = mContext.getString(R.string.client_id_qa);
                    appSecret = mContext.getString(R.string.client_secret_qa);
                }
            } else {
                appId = mContext.getString(R.string.client_id_sandbox);
                appSecret = mContext.getString(R.string.client_secret_sandbox);
            }

            sessionCreationRequest.setClientId(appId);
            sessionCreationRequest.setClientSecret(appSecret);
        }


        ARSCreateSessionRequestPayload createSessionRequestPayload = new ARSCreateSessionRequestPayload();
        createSessionRequestPayload.setAppId("2744");

        // A valid user sends exactly one benefit. Its key and value come from the registered VIN
        // or the member id, depending on which flavor resource the fixed string contains.
        if (AppPreferenceHelper.isValidUser(mContext)) {
            List<ARSBenefit> benefits = new ArrayList<>();
            ARSBenefit benefit = new ARSBenefit();

            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_maserati))) {
                benefit.setKey("Vin");
                benefit.setValue(AppPreferenceHelper.getRegisteredVinNumber(this));

            } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam))) {
                benefit.setKey("policynumber");
                benefit.setValue(AppPreferenceHelper.getMemberId(this));

            }

            benefits.add(benefit);
            createSessionRequestPayload.setBenefits(benefits);
        } else {
            // Users who are not valid send a single "ppuflag" entry set to "Y" instead of a
            // benefit list.
            ARSWLAppLogger.debugLog("11createNewSession: others");
            List<ARSOtherInfo> otherInfo = new ArrayList<>();
            ARSOtherInfo ppuCheck = new ARSOtherInfo();
            ppuCheck.setKey("ppuflag");
            ppuCheck.setValue("Y");
            otherInfo.add(ppuCheck);
            createSessionRequestPayload.setOtherInfo(otherInfo);
        }

        sessionCreationRequest.setCreateSessionRequestPayload(createSessionRequestPayload);
        restSDK.createNewSession(sessionCreationRequest, new SDKListener<ARSSessionModel>() {
            @Override
            public void onSuccess(ARSSessionModel createSesssionResponse) {
                // The session's token replaces the one stored by getAccessToken. The session id
                // stored next is what initGetServiceCost sends.
                AppPreferenceHelper.setRescueAccessToken(mContext, createSesssionResponse.getAccessToken());
                AppPreferenceHelper.setRescueSessionId(mContext, createSesssionResponse.getSessionId());
                AppPreferenceHelper.setMerchantCodes(mContext, createSesssionResponse.getMerchantId());
                Utils.setEnvironmentVars(mContext, createSesssionResponse.getEnvironmentVars());

                ARSWLAppLogger.debugLog("11AccessToken received");
                ARSWLAppLogger.debugLog("11SessionId: " + createSesssionResponse.getSessionId());
                ARSWLAppLogger.debugLog("APIKey loaded");

                mConsumerApplication.getAuthenticationObject().setARSSessionExpiry();
                // Users who are not valid load the service cost before routing, and that step
                // calls launchHomeActivity itself. Valid users route at once.
                if (!AppPreferenceHelper.isValidUser(mContext)) {
                    initGetServiceCost();
                } else {
                    launchHomeActivity();
                }
            }

            @Override
            public void onError(ARSSDKError arsSDKError) {
                ARSWLAppLogger.debugLog("ARSConsumer ... Create new session error"
                        + arsSDKError.getErrorMessage().toString() + " code : " + arsSDKError.getErrorCode());

                // A failed session still routes onward, so the next screen opens without a stored
                // session id.
                launchHomeActivity();
            }

        });
    }

    /**
     * Clears the logged-in flag, then sends a first launch to registration and later launches to
     * login. The caller supplies the preferences that hold the first-open flag.
     */
    public void launchDefaultActivity(SharedPreferences sharedPref) {
        boolean isFirstOpen = true;
        // A missing key reads as true, so a fresh install counts as a first open.
        isFirstOpen = sharedPref.getBoolean("isFirstOpen", true);
        AppPreferenceHelper.setIsLoggedIn(mContext, false);

        if (isFirstOpen) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("isFirstOpen", false);
            // The flag is cleared with apply() before the activity switch, so only the first call
            // ever reaches registration.
            editor.apply();
            Intent UserRegistrationActivity = new Intent(this, UserRegistrationActivity.class);
            startActivity(UserRegistrationActivity);
            finish();
        } else {
            Intent LoginActivity = new Intent(mContext, LoginActivity.class);
            startActivity(LoginActivity);
            finish();
        }
    }

    /**
     * Calls the get ETA api for the disablement location.
     */
    private void getETA() {
        ARSSDKServiceRequest restSDK = mConsumerApplication.getARSSDKServiceRequest();

        final ARSGetETAModel arsModel = new ARSGetETAModel();
        arsModel.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
        // Latitude and longitude are only set when a location is stored. Otherwise the model keeps
        // whatever its own defaults are.
        if (AppPreferenceHelper.getDisablementLocation(this) != null) {
            arsModel.setLatitude(AppPreferenceHelper.getDisablementLocation(this).latitude);
            arsModel.setLongitude(AppPreferenceHelper.getDisablementLocation(this).longitude);
        }
        arsModel.setPartnerCode(getString(R.string.partner_code));

        restSDK.getETA(arsModel, new SDKListener<ARSGetETAResponse>() {
            @Override
            public void onSuccess(ARSGetETAResponse getETAresponse) {
                if (AppPreferenceHelper.getIsLoggedIn(mContext) || AppPreferenceHelper.isServiceExist(LaunchActivity.this)) {
                    launchHomeActivity();
                } else {
                    createNewSession();
                }
            }

            @Override
            public void onError(ARSSDKError arsSDKError) {
               if (AppPreferenceHelper.getIsLoggedIn(mContext) || AppPreferenceHelper.isServiceExist(LaunchActivity.this)) {
                    launchHomeActivity();
                } else {
                    createNewSession();
                }
            }


        });
    }


    
}
