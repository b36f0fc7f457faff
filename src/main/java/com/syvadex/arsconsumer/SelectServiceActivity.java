/*
 * Builds the screen where the user picks a roadside service and, when it opens, starts a new
 * rescue session unless a request is being edited. Once the session call succeeds, guests fetch a
 * service cost quote and members fetch their benefits, and the answer decides whether tow prices
 * are shown. State is shared through AppPreferenceHelper preferences and the application's SDK
 * request object. Both later calls read the access token and session id that the session callback
 * stores, so they must follow it. An expired or exhausted member is switched to guest mode and a
 * fresh session is started, which then takes the guest path.
 */
package com.syvadex.arsconsumer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSBenefit;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.ARSService;
import com.syvadex.ars.roadsideservices.models.ARSSessionModel;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateSessionNewRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateSessionRequestPayload;
import com.syvadex.ars.roadsideservices.models.request.ARSGetBenefitsRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSOtherInfo;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequestPayload;
import com.syvadex.ars.roadsideservices.models.response.ARSGetBenefitsResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceCostResponse;
import com.syvadex.arsconsumer.dao.BenefitsServiceCall;
import com.syvadex.arsconsumer.model.BenefitsInfoModel;
import com.syvadex.arsconsumer.model.CreateSessionModel;
import com.syvadex.arsconsumer.util.ARSWLAppLogger;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.listener.ARSDialogListener;
import com.syvadex.arsconsumerui.view.ARSDialog;
import com.syvadex.arsconsumerui.view.ActivityListView;
import com.syvadex.arsconsumerui.view.SimpleDividerItemDecoration;
import com.syvadex.utility.location.LocationConstants;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows list of services that user can select from
 */
public class SelectServiceActivity extends RoadsideActivity {

    private ProgressBar mProgressBar;
    private ActivityListView mActivityListView;
    private String mSessionId;

    /**
     * Only read through getMemberExipred.
     */
    private boolean mMemberExipred = false;
    private BenefitsServiceCall mBenefitsServiceCall;
    private ConsumerApplication mConsumerApplication;
    /**
     * Created once by showProgressDialog and hidden by dismissDialog, which also runs from
     * onDestroy.
     */
    private ProgressDialog progressDialog;
    private Button helpMeChoose;

    /**
     * The activity itself, kept so anonymous listeners and callbacks can reach preferences,
     * strings and startActivity without qualifying this.
     */
    private Context mContext;

    TextView versionView;
    View separatorView;

    /**
     * Set when the user chooses to call from the benefits-exhausted dialog, and cleared when they
     * choose to continue as a guest.
     */
    private boolean showBenefitsExhausted = false;

    @Override
    protected void trackPageView6() {
        // Reports this screen to the tracker under a fixed page name each time the base activity
        // asks for a page view.
        getConsumerApplication().getSiteCatalystTracker().trackPageView("/mobile_app/ARS/Select Service");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_service_activity);
        mContext = this;
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        helpMeChoose = (Button) findViewById(R.id.helpMeChoose);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("");
            // Each flavor check asks whether the app id string resource is contained in the fixed
            // package string. The header drawable is applied only when neither the AMC nor the GHR
            // id matches.
            if(!"com.syvadex.ars.speed".contains(getString(R.string.app_id_amc))
                    && !"com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr))) {
                Drawable mDrawable = getResources().getDrawable(R.drawable.actionbar_header_hands);
                getSupportActionBar().setBackgroundDrawable(mDrawable);
            }
        }

        //checks whether the AARP member has expired
        checkIfMemberExpired();

        // When a request is being edited, the existing session is kept. Otherwise the stored
        // rescue session id is dropped before a new session is requested. The progress bar shown
        // here is hidden by the session callbacks on both error and success.
        if (!AppPreferenceHelper.isEditingRequest(this)) {
            //implement spinner to show the app is loading and create session call api service
            mProgressBar.setVisibility(View.VISIBLE);
            SharedPreferences.Editor prefs = getSharedPreferences("appPrefs", MODE_PRIVATE).edit();
            prefs.remove("rescueSessionId");
            prefs.apply();
            createNewSession();
        }

        // Clears the dealer mini status flag every time this screen is created.
        AppPreferenceHelper.setOpenDealerMiniStatus(this, false);
        // Fills the service list. It does not depend on the session call, so the list appears
        // while that call is still running.
        mInitActivityListView();
        mConsumerApplication = getConsumerApplication();
        mSessionId = getConsumerApplication().getSessionId();

        // The button opens MoreOptionsActivity with no extras.
        helpMeChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent moreOptions = new Intent(SelectServiceActivity.this, MoreOptionsActivity.class);
                startActivity(moreOptions);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Hides the benefits progress dialog before the activity is torn down. Callbacks that
        // finish later may still touch views.
        dismissDialog();
        super.onDestroy();
    }

    /**
     * Checks if the member is expired or not by comparing expiry epoch time to current time.
     * Only applies to valid AARP members; a missing expiry time counts as expired.
     */
    private void checkIfMemberExpired() {
        // Applies only to the AARP flavor and to users whose preferences mark them as valid. An
        // empty stored expiration time counts as expired, the same as a parsed time earlier than
        // now.
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
            if (AppPreferenceHelper.isValidUser(this)) {
                if (AppPreferenceHelper.getExpirationTime(this).isEmpty() || (!AppPreferenceHelper.getExpirationTime(this).isEmpty() && (Utils.getExpirationTime(AppPreferenceHelper.getExpirationTime(this)) < System.currentTimeMillis()))) {
                    // Switches the member to guest mode: tow prices are shown, stored benefits and
                    // service cost on the SDK request are cleared, and the has-benefit flag is
                    // reset.
                    AppPreferenceHelper.setShowTowPrice(mContext, true);
                    AppPreferenceHelper.setContinueAsGuest(mContext,true);
                    getConsumerApplication().getARSSDKServiceRequest().setBenefitsInfoModel(null);
                    getConsumerApplication().getARSSDKServiceRequest().setServiceCost(null);
                    AppPreferenceHelper.setHasbenefit(mContext, false);
                    // onCreate only creates a session when no request is being edited. While
                    // editing, the session is restarted here instead, so it now carries the guest
                    // payload. When not editing, onCreate creates it right after this method
                    // returns, which avoids a second call.
                    if (AppPreferenceHelper.isEditingRequest(this))
                        createNewSession();
                    ARSDialog errorDialog =   ARSDialog.newInstance(null, getString(R.string.ars_member_benefits_error_amc_loggedIn));
                    // The error dialog is shown only while the activity is not finishing, because
                    // showing a fragment on a finishing activity can fail.
                    if (!SelectServiceActivity.this.isFinishing()) {

                        errorDialog.show(getFragmentManager(), "error_message");

                    }


                }
            }
        }
    }
    /**
     * Static helper that builds a CreateSessionModel with the fixed app id. It sends it through
     * the application's authentication object using that object's current access token, and the
     * caller's listeners receive the result.
     */
    public static void makeCreateSessionCall(ConsumerApplication consumerApplication, Response.Listener<JSONObject> mCreateSessionResponseListener, Response.ErrorListener mCreateSessionErrorListener) {
        CreateSessionModel createSessionModel = new CreateSessionModel("2744");
        consumerApplication.getAuthenticationObject().makeCreateSessionCall(createSessionModel,consumerApplication.getAuthenticationObject().getAccessToken(), mCreateSessionResponseListener, mCreateSessionErrorListener);
    }



    @Override
    public Response.Listener<JSONObject> initCreateSessionResponseListener() {
        return super.initCreateSessionResponseListener();
    }


    /**
     * Creates and shows a non-cancelable spinner only when no dialog has been created yet. Repeat
     * calls reuse the existing field.
     */
    private void showProgressDialog(){
        if(progressDialog==null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait while we retrieving your benefits.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Requests a new rescue session from the SDK. The client credentials come from string
     * resources chosen by build environment and flavor. The payload depends on whether the user is
     * a member or a guest. On success the returned tokens are stored, and the service cost or
     * benefits call follows.
     */
    public void createNewSession() {
        // create payload data for create new session
        ARSCreateSessionNewRequest sessionNewRequest = new ARSCreateSessionNewRequest();
        if("release".contains("release") || AppPreferenceHelper.getBuildEnvironment(mContext).contains("PD")){
            sessionNewRequest.setClientId(mContext.getString(R.string.rescue_client_id_prod));
            sessionNewRequest.setClientSecret(mContext.getString(R.string.rescue_client_secret_prod));
            ARSWLAppLogger.debugLog("ItscameToPROD   yesItsCame");
        } else if ("com.syvadex.ars.speed".contains(mContext.getString(R.string.app_id_verizon)) || ("com.syvadex.ars.speed".contains(mContext.getString(R.string.app_id_aarp)))) {
            sessionNewRequest.setClientId(mContext.getString(R.string.client_id_sandbox));
            sessionNewRequest.setClientSecret(mContext.getString(R.string.client_secret_sandbox));
        } else if ("release".contains("debug") || AppPreferenceHelper.getBuildEnvironment(this).equalsIgnoreCase("QA")) {
            sessionNewRequest.setClientId(mContext.getString(R.string.client_id_qa));
            sessionNewRequest.setClientSecret(mContext.getString(R.string.client_secret_qa));

        } else if ("release".contains("debug") || AppPreferenceHelper.getBuildEnvironment(this).equalsIgnoreCase("QA2")) {

            sessionNewRequest.setClientId(mContext.getString(R.string.client_id_dev));
            sessionNewRequest.setClientSecret(mContext.getString(R.string.client_secret_dev));
        } else if ("release".contains("debug") || AppPreferenceHelper.getBuildEnvironment(this).equalsIgnoreCase("SANDBOX")) {

            sessionNewRequest.setClientId(mContext.getString(R.string.client_id_sandbox));
            sessionNewRequest.setClientSecret(mContext.getString(R.string.client_secret_sandbox));
        } else {
            sessionNewRequest.setClientId(mContext.getString(R.string.client_id_qa));
            sessionNewRequest.setClientSecret(mContext.getString(R.string.client_secret_qa));
        }

        // The fixed app id matches the one used by the service cost and benefits requests.
        ARSCreateSessionRequestPayload requestPayload = new ARSCreateSessionRequestPayload();
        requestPayload.setAppId("2744");
        // A member who has not chosen guest mode sends one benefit entry. For Maserati it is keyed
        // by the registered VIN, and for Good Sam by the member id as policy number.
        if (AppPreferenceHelper.isValidUser(mContext) && !AppPreferenceHelper.getContinueAsGuest(mContext)) {
            List<ARSBenefit> mList = new ArrayList<>();
            ARSBenefit benefit = new ARSBenefit();
            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_maserati))) {
                benefit.setKey("Vin");
                benefit.setValue(AppPreferenceHelper.getRegisteredVinNumber(this));
            } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam))) {
                benefit.setKey("policynumber");
                benefit.setValue(AppPreferenceHelper.getMemberId(this));
            }
            mList.add(benefit);
            requestPayload.setBenefits(mList);
        } else {
            ARSWLAppLogger.debugLog("11createNewSession: others");
            // The guest path always sends three entries: ppuflag set to Y, then disablement
            // latitude and longitude. The coordinates come from the stored disablement location
            // when there is one, and otherwise from the default coordinates in LocationConstants.
            List<ARSOtherInfo> mOtherInfo = new ArrayList<>();
            ARSOtherInfo otherInfo1 = new ARSOtherInfo();
            ARSOtherInfo otherInfo2 = new ARSOtherInfo();

            ARSOtherInfo otherInfo3 = new ARSOtherInfo();

            otherInfo1.setKey("ppuflag");
            otherInfo1.setValue("Y");
            mOtherInfo.add(otherInfo1);
            otherInfo2.setKey("disablementlatitude");
            if (AppPreferenceHelper.getDisablementLocation(this) != null) {
                otherInfo2.setValue(String.valueOf(AppPreferenceHelper.getDisablementLocation(this).latitude));
                mOtherInfo.add(otherInfo2);
                otherInfo3.setKey("disablementlongitude");
                otherInfo3.setValue(String.valueOf(AppPreferenceHelper.getDisablementLocation(this).longitude));
                mOtherInfo.add(otherInfo3);
            } else {
                otherInfo2.setValue(String.valueOf(LocationConstants.CurrentLocationDefaultLatitude));
                mOtherInfo.add(otherInfo2);
                otherInfo3.setKey("disablementlongitude");
                otherInfo3.setValue(String.valueOf(LocationConstants.CurrentLocationDefaultLongitude));
                mOtherInfo.add(otherInfo3);
            }

            requestPayload.setOtherInfo(mOtherInfo);
        }

        sessionNewRequest.setCreateSessionRequestPayload(requestPayload);
        // onError only hides the progress bar and logs the SDK error code and message. No
        // follow-up call is made.
        getConsumerApplication().getARSSDKServiceRequest().createNewSession(sessionNewRequest, new SDKListener<ARSSessionModel>() {
            @Override
            public void onError(ARSSDKError e) {
                mProgressBar.setVisibility(View.GONE);
                ARSWLAppLogger.debugLog("ARSConsumer ... Create new session error"+e.getErrorMessage().toString()+ " code : "+e.getErrorCode());
            }

            @Override
            public void onSuccess(ARSSessionModel model) {
                // Store retrieved access token and session id and sessionExpiry date in preferences

                mProgressBar.setVisibility(View.GONE);
                // The token and session id stored here are read back by initServiceCost and
                // initBenefitsCall, so these writes must come before either call.
                AppPreferenceHelper.setRescueAccessToken(SelectServiceActivity.this, model.getAccessToken());
                AppPreferenceHelper.setRescueSessionId(SelectServiceActivity.this, model.getSessionId());
                AppPreferenceHelper.setMerchantCodes(SelectServiceActivity.this, model.getMerchantId());
                Utils.setEnvironmentVars(SelectServiceActivity.this, model.getEnvironmentVars());

                ARSWLAppLogger.debugLog("11SessionId: " + model.getSessionId());
                getConsumerApplication().getAuthenticationObject().setARSSessionExpiry();

                // The two checks are independent, so both calls can run. For example, a user who
                // is not marked valid but is logged in, and has not chosen guest mode, gets a
                // service cost request and also a benefits request.
                if (!AppPreferenceHelper.isValidUser(mContext) || AppPreferenceHelper.getContinueAsGuest(mContext)) {

                    initServiceCost();
                }

                if (AppPreferenceHelper.isValidUser(mContext) || AppPreferenceHelper.getIsLoggedIn(mContext)) {

                    if(!AppPreferenceHelper.getContinueAsGuest(mContext))
                         initBenefitsCall(new BenefitsInfoModel());
                }


            }
        });

    }

    /**
     * Requests the service cost quote using the rescue access token and session id stored by the
     * session callback. The partner code comes from the first matching flavor (AMC, GHR, Verizon,
     * AARP), or is empty when none match. The equipment class is always Light.
     */
    private void initServiceCost() {
        final ARSServiceCostRequest costRequest = new ARSServiceCostRequest();
        costRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
        costRequest.setAppId("2744");
        ARSServiceCostRequestPayload requestPayload = new ARSServiceCostRequestPayload();
        requestPayload.setSessionId(AppPreferenceHelper.getRescueSessionId(this));
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc))) {
            requestPayload.setPartnerCode(getString(R.string.partner_code_AMC));
        } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr))) {
            requestPayload.setPartnerCode(getString(R.string.partner_code_GHR));
        } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))) {
            requestPayload.setPartnerCode(getString(R.string.partner_code_Verizon));
        } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
            requestPayload.setPartnerCode(getString(R.string.partner_code_AARP));
        }
        else {
            requestPayload.setPartnerCode("");
        }
        costRequest.setServiceCostRequestPayload(requestPayload);
        costRequest.setEquipmentClassId("Light");
        mConsumerApplication.getARSSDKServiceRequest().getServiceCost(costRequest, new SDKListener<ARSGetServiceCostResponse>() {
            @Override
            public void onError(ARSSDKError e) {
                e.getErrorCode();
                e.getErrorMessage();
            }


            @Override
            public void onSuccess(ARSGetServiceCostResponse model) {
                // Passes the quote to Utils.getCost and then keeps it on the shared SDK request
                // object, where guest-mode resets later set it back to null.
                Utils.getCost(mContext, model);
                mConsumerApplication.getARSSDKServiceRequest().setServiceCost(model);
            }
        });
    }

    /**
     * Fetches the member's benefits with the stored rescue token and session id and shows the
     * blocking progress dialog until a callback arrives. The passed model is filled from the
     * response for AMC, Verizon and AARP.
     */
    private void initBenefitsCall(final BenefitsInfoModel benefitsInfoModel) {
        showProgressDialog();

        ARSGetBenefitsRequest request = new ARSGetBenefitsRequest();
        request.setAccessToken(AppPreferenceHelper.getRescueAccessToken(getApplicationContext()));
        request.setAppId("2744");
        request.setSessionId(AppPreferenceHelper.getRescueSessionId(getApplicationContext()));
        getConsumerApplication().getARSSDKServiceRequest().getBenefits(request, new SDKListener<ARSGetBenefitsResponse>() {
            @Override
            public void onError(ARSSDKError e) {

                // On failure, tow prices are shown. A logged-in AMC user sees the benefits error
                // dialog, the benefits error flag is set, and the flow falls back to a service
                // cost quote. Every other case shows the customer care dialog.
                dismissDialog();
                AppPreferenceHelper.setShowTowPrice(mContext, true);
                if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc)) && AppPreferenceHelper.getIsLoggedIn(mContext)) {
                    ARSDialog errorDialog =   ARSDialog.newInstance(null, getString(R.string.ars_member_benefits_error_amc_loggedIn));
                    if (!SelectServiceActivity.this.isFinishing()) {

                        errorDialog.show(getFragmentManager(), "error_message");

                    }
                    AppPreferenceHelper.setBenefitsError(mContext,true);
                    initServiceCost();
                } else
                Utils.callCustomerCareDialog(SelectServiceActivity.this, getString(R.string.ars_member_benefits_error));
            }
            public void onSuccess(ARSGetBenefitsResponse model) {
                dismissDialog();

                mProgressBar.setVisibility(View.GONE);

                // A response with a status counts as a benefits answer. A null response or null
                // status restarts the benefits call with a fresh model, as handled in the else
                // branch at the end.
                if ((model != null && model.getStatus() != null)) {
                    AppPreferenceHelper.setShowTowPrice(mContext, false);

                    if (model != null) {
                        AppPreferenceHelper.setHasbenefit(mContext, true);
                        AppPreferenceHelper.setShowTowPrice(mContext, false);
                        // For AMC, Verizon and AARP, the response is kept on the SDK request
                        // object and its services, operators and vehicles are copied into the
                        // model.
                        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc)) ||
                                "com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) ||
                                "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
                            getConsumerApplication().getARSSDKServiceRequest().setBenefitsInfoModel(model);
                            benefitsInfoModel.setSPDUserVehicleInfoArr(model.getServices());
                            benefitsInfoModel.setSPDDriverInfoArr(model.getOperators());
                            benefitsInfoModel.setSPDVehicleMaxCoverageArr(model.getVehicles());
                            benefitsInfoModel.setHasBenefits(true);
                            // Only the first vehicle's coverage amount is checked. An empty list,
                            // a value that is not an optional minus sign followed by digits, or a
                            // value of zero or less clears hasBenefits. Examples: "150" keeps it,
                            // while "0", "-5" and "N/A" clear it. The regex test runs before
                            // parseInt, so non-numeric text never reaches the parse.
                            if (benefitsInfoModel.getSPDVehicleMaxCoverageArr().isEmpty()
                                    || !benefitsInfoModel.getSPDVehicleMaxCoverageArr().get(0).getCoverageAmount().matches("-?\\d+")
                                    || Integer.parseInt(benefitsInfoModel.getSPDVehicleMaxCoverageArr().get(0).getCoverageAmount()) <= 0) {
                                benefitsInfoModel.setHasBenefits(false);
                            }
                            // For Verizon and AARP, each service whose type is "tow" (in any case)
                            // writes the included miles and the extra unit cost. If several tow
                            // entries exist, the last one's values remain.
                            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
                                for (ARSService arsInfoModel : benefitsInfoModel.getSPDUserVehicleInfoArr()) {
                                    if (arsInfoModel.getType().equalsIgnoreCase("tow")) {
                                        AppPreferenceHelper.setIncludedMiles(mContext, arsInfoModel.getTowIncludedQty());
                                        AppPreferenceHelper.setTowCost(mContext, arsInfoModel.getTowExtraUnitAmt());
                                    }
                                }
                            }
                        }

                        AppPreferenceHelper.setBenefitsError(mContext,false);


                    } else {
                        AppPreferenceHelper.setBenefitsError(mContext,false);
                    }

                    // AMC treats any status other than COMPLETED (in any case) as a benefits
                    // problem: tow prices are shown, and a logged-in user gets the error dialog
                    // and a service cost quote. Other flavors require the status Active.
                    if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc))) {
                        if (!model.getStatus().equalsIgnoreCase("COMPLETED")) {
                            AppPreferenceHelper.setShowTowPrice(mContext, true);

                            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc)) && AppPreferenceHelper.getIsLoggedIn(mContext)) {
                                ARSDialog errorDialog =   ARSDialog.newInstance(null, getString(R.string.ars_member_benefits_error_amc_loggedIn));
                                if (!SelectServiceActivity.this.isFinishing()) {

                                    errorDialog.show(getFragmentManager(), "error_message");

                                }
                                AppPreferenceHelper.setBenefitsError(mContext,true);
                                initServiceCost();
                            }

                        }
                    } else {
                        // An inactive status ends the flow with a customer care dialog. Verizon
                        // and AARP use the member benefits error text, and other flavors use the
                        // expired vehicle text.
                        if (!model.getStatus().equalsIgnoreCase("Active")) {
                            if (!("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))) && !("com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))))
                                Utils.callCustomerCareDialog(SelectServiceActivity.this, getString(R.string.my_vehicle_details_expired_vehicle_selected));
                            else
                                Utils.callCustomerCareDialog(SelectServiceActivity.this, getString(R.string.ars_member_benefits_error_amc_loggedIn));
                        } else {

                            // Any value other than "Unlimited" (in any case) is parsed as a number
                            // and compared with the usage count. When the limit is unlimited, the
                            // membership expiry date is checked instead.
                            if (!model.getMaxClaimCount().equalsIgnoreCase("Unlimited")) {
                                // Claim counts are compared as numbers. A usage count at or past
                                // the maximum counts as exhausted. For example, a maximum of "3"
                                // and a usage of 3 counts as exhausted.
                                if (Integer.parseInt(model.getMaxClaimCount()) <= Integer.parseInt(String.valueOf(model.getUsageCount()))) {
                                    // Exhausted benefits show a customer care dialog, except for
                                    // Verizon and AARP, which get the two-button dialog that
                                    // offers guest mode or a call.
                                    if (!("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))) && !("com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))))
                                        Utils.callCustomerCareDialog(SelectServiceActivity.this, getString(R.string.ars_member_benefits_exhausted));
                                    else benefitsExhaustDialogForAARP();
                                }

                            } else {
                                // A membership is expired when its date is present and parses to a
                                // time before now. A null date skips the check.
                                if (model.getMembershipExpDate() != null && (Utils.getExpirationTime(model.getMembershipExpDate()) < System.currentTimeMillis())) {
                                    if (("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))) || ("com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp)))) {
                                        AppPreferenceHelper.setShowTowPrice(mContext, true);
                                        AppPreferenceHelper.setContinueAsGuest(mContext,true);
                                        getConsumerApplication().getARSSDKServiceRequest().setBenefitsInfoModel(null);
                                        getConsumerApplication().getARSSDKServiceRequest().setServiceCost(null);
                                        AppPreferenceHelper.setHasbenefit(mContext, false);
                                        // Because guest mode was just set, the new session sends
                                        // the guest payload, and its success callback requests
                                        // only a service cost quote.
                                        createNewSession();
                                        ARSDialog errorDialog =   ARSDialog.newInstance(null, getString(R.string.ars_member_benefits_error_amc_loggedIn));
                                        if (!SelectServiceActivity.this.isFinishing()) {
                                            errorDialog.show(getFragmentManager(), "error_message");
                                        }

                                    } else
                                        Utils.callCustomerCareDialog(SelectServiceActivity.this, getString(R.string.ars_member_expire, model.getMembershipExpDate()));
                                }
                            }
                        }

                    }
                } else {
                    initBenefitsCall(new BenefitsInfoModel());
                }
            }
        });


    }

    /**
     * Shows the AARP benefits-exhausted dialog. The negative button dials the customer service
     * number, and the positive button switches to guest mode and starts a new session. The
     * listener type requires the Parcelable methods describeContents and writeToParcel, and
     * writeToParcel writes nothing.
     */
    private void benefitsExhaustDialogForAARP() {
        ARSDialog  errorDialog= ARSDialog.newInstance(getString(R.string.ars_aarp_member_benefits_exhausted_header), getString(R.string.ars_aarp_member_benefits_exhausted), getString(R.string.ars_aarp_member_benefits_exhausted_continue), getString(R.string.ars_aarp_member_benefits_exhausted_call), new ARSDialogListener() {
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void onNegativeClicked() {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // Keeps only digits and dots from the stored contact number before building the
                // tel: URI. For example, "(12) 34-56" becomes "123456". ACTION_DIAL opens the
                // dialer with the number filled in and does not place the call.
                callIntent.setData(Uri.parse("tel:" + AppPreferenceHelper.getCSRContactNumber(mContext).replaceAll("[^\\d.]", "")));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                showBenefitsExhausted = true;
                mContext.startActivity(callIntent);
            }

            @Override
            public void onPositiveClicked() {
                // Applies the same guest-mode reset as checkIfMemberExpired, then creates a
                // session with the guest payload so that a service cost quote is fetched.
                AppPreferenceHelper.setShowTowPrice(mContext, true);
                AppPreferenceHelper.setContinueAsGuest(mContext,true);
                getConsumerApplication().getARSSDKServiceRequest().setBenefitsInfoModel(null);
                getConsumerApplication().getARSSDKServiceRequest().setServiceCost(null);
                AppPreferenceHelper.setHasbenefit(mContext, false);
                showBenefitsExhausted = false;
                createNewSession();


            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }

        });


        if (!SelectServiceActivity.this.isFinishing()) {
            errorDialog.show(SelectServiceActivity.this.getFragmentManager(), "error_message");

        }
    }

    /**
     * Initialize the list view and populate available service names
     */
    private void mInitActivityListView() {
        // The version label is set from a fixed string, not read from the package.
        versionView = (TextView) findViewById(R.id.version);
        versionView.setText("Version 8.0.0");
        separatorView = (View) findViewById(R.id.seperatorView);
        mActivityListView = (ActivityListView) findViewById(R.id.alvServices);
        // List items come from ARSConfig for this activity and the consumer application.
        mActivityListView.inflateList(ARSConfig.getSelectServiceItems(this, (ConsumerApplication) getApplication()));

        // The separator and the row dividers are added for every flavor except GHR.
        if(!"com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr))) {
            separatorView.setVisibility(View.VISIBLE);
            mActivityListView.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        }

    }

    public ActivityListView getActivityListView() {
        return mActivityListView;
    }

    public boolean getMemberExipred() {
        return mMemberExipred;
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden, so it can be called
     * from every callback and from onDestroy.
     */
    private void dismissDialog(){
        if(progressDialog!=null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Builds a non-cancelable two-button alert. CALL opens the dialer with the customer service
     * number, digits and dots only, and the cancel button just closes the alert. It is shown only
     * while the activity is not finishing.
     */
    private void helpMeChooseAlert(){
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setTitle("Talk to an expert");
        alert.setMessage("We will connect you to a Rescue Assistant.");
        alert.setCancelable(false);
        alert.setPositiveButton("CALL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + AppPreferenceHelper.getCSRContactNumber(mContext).replaceAll("[^\\d.]", "")));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                mContext.startActivity(callIntent);

                dialog.dismiss();


            }
        });
        alert.setNegativeButton(R.string.button_cancel_text,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        if (!SelectServiceActivity.this.isFinishing()) {
            alert.setCancelable(false);
            alert.show();
        }

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }
}
