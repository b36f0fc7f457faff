/*
 * Wraps version V1 of the roadside SDK for the app. Most request methods check a per-instance
 * initialized flag: if it is set they call the SDK directly, and if not they run initialize first
 * and call themselves again from its success callback. initialize picks the SDK environment from
 * the build type, the application id and an environment name kept in preferences, then writes the
 * chosen name back. The session and service-area calls check for a stored access token instead,
 * and fetch one through getAccessToken when none is saved. The other members keep or save
 * per-request state such as driver details, tow location, service cost and card info, mostly
 * through AppPreferenceHelper with the stored context.
 */
package com.syvadex.arsconsumer;

import android.app.Activity;
import android.content.Context;

import com.syvadex.ars.roadsideservices.RoadsideSDK.SDKVersion;
import com.syvadex.ars.roadsideservices.RoadsideSDK.SupportedEnvironments;
import com.syvadex.ars.roadsideservices.RoadsideSDKFactory;
import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSBenefit;
import com.syvadex.ars.roadsideservices.models.ARSDealerLocation;
import com.syvadex.ars.roadsideservices.models.ARSDriver;
import com.syvadex.ars.roadsideservices.models.ARSGetETAModel;
import com.syvadex.ars.roadsideservices.models.ARSProvider;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.ARSServiceCost;
import com.syvadex.ars.roadsideservices.models.ARSServiceRequest;
import com.syvadex.ars.roadsideservices.models.ARSServiceRequestInfo;
import com.syvadex.ars.roadsideservices.models.ARSSessionModel;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCCardBundleRequest;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCreditCardRequest;
import com.syvadex.ars.roadsideservices.models.creditcard.response.ARSCCardBundleResponse;
import com.syvadex.ars.roadsideservices.models.creditcard.response.ARSCreditCardResponse;
import com.syvadex.ars.roadsideservices.models.request.ARSCancelServiceRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateFeedbackRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateServiceRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateSessionNewRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateSessionRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetBenefitsRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetProvidersRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetServiceAreaValidationRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetServiceRequestInfo;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleMakesRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleModelsRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSTowLocationsRequest;
import com.syvadex.ars.roadsideservices.models.response.ARSCreateServiceRequestResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetAccessTokenResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetBenefitsResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetETAResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetProviderListResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceAreaValidationResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceCostResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceRequestInfoResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetTowLocationsResponse;
import com.syvadex.arsconsumer.missing_models.ARSPersonalInfo;
import com.syvadex.arsconsumer.util.ARSWLAppLogger;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumerui.view.ARSDialog;

/**
 * Methods that initialize, read string resources, touch preferences or show error dialogs all use
 * mContext. It must be set by the one-argument constructor or by setActivityContext first, because
 * the no-argument constructor leaves it null.
 */
@SuppressWarnings("unused")
public class ARSSDKServiceRequest {
    public static String RESCUE_ACCESS_TOKEN = null;
    public static String RESCUE_SESSION_ID = null;

    public ARSProvider mARSSDKServiceRequestProvider;
    private ARSCreateServiceRequestResponse mARSSDKServiceRequestResponse;
    public ARSSDKServiceRequest mSPDServiceRequestStatus;
    private ARSServiceRequestInfo mARSSDKServiceRequestInfo;

    public ARSDriver mARSSDKServiceRequestDriver;
    public ARSBenefit mARSBenefits;
    private ARSCreditCardResponse mSPDCreditCardInfo;
    private ARSGetServiceRequestInfoResponse mARSGetServiceRequestInfoResponse;
    private ARSGetServiceCostResponse mARSCostServicesDetails;
    private boolean isPaymentRequired;
    private ARSDealerLocation mTowLocation;
    private ARSGetBenefitsResponse mBenefitsInfoModel; // cached benefits response
    private ARSServiceCost mARSServiceCost;
    private ARSServiceRequest mARSServiceRequestResponse;
    /**
     * This field is static, so a value set through setSelectedServiceTypeId on one instance is
     * seen by every instance. getSelectedServiceTypeId reads the saved preference, not this field.
     */
    private static int mServiceTypeId;
    private Context mActivityContext;

    /**
     * Serves as the context for SDK initialization from the wrappers, for string lookups, for
     * AppPreferenceHelper reads and writes, and for error dialogs. The error dialogs cast it to
     * Activity.
     */
    private Context mContext;

    /**
     * Activity Context.
     * <p>This context will be used for Initializing the SDK
     * @param context context
     */
    public void setActivityContext(Context context) {
        // Writes mContext, the same field the one-argument constructor sets, so every later
        // initialize, preference access and error dialog on this instance uses the new context.
        this.mContext = context;
    }

    /**
    * Service Type 1: Gas
    * Service Type 2: Flat Tire
    * Service Type 3: Tow
    * Service Type 4: Battery
    * Service Type 6: Locked out
    * */
    public static final int SERVICE_TYPE_GAS = 1;
    public static final int SERVICE_TYPE_FLAT_TIRE = 2;
    public static final int SERVICE_TYPE_TOW = 3;
    public static final int SERVICE_TYPE_BATTERY = 4;
    /**
     * No constant is defined for type 5. setSelectedServiceTypeId stores any int it is given
     * without checking it against these values.
     */
    public static final int SERVICE_TYPE_LOCKED_OUT = 6;
    


    /**
     * Kept in memory only, through setTowCost and getTowCost, so each new instance starts with an
     * empty string. The tow location and service cost, by contrast, are also written to
     * preferences.
     */
    private String mTowCost = "";

    /**
     * Returned as is by getEnvironment. initialize never reads this field and picks the SDK
     * environment from the build and the stored environment name instead.
     */
    private String ENVIRONMENT = "PD";

    /**
     * Per-instance flag, set to true only inside initialize's success wrapper and never reset
     * here. Once one initialize succeeds, later wrapper calls on the same instance go straight to
     * the SDK, but a new instance starts at false again.
     */
    private boolean mIsInitialized = false;
    private final String APP_ID = "YOUR_APP_ID";
    private final String POLICY_TYPE = "GHR";
    private final String PLATFORM = "ANDROID";

    /**
     * Leaves mContext null, so setActivityContext has to be called before any method that
     * initializes the SDK or uses preferences.
     */
    public ARSSDKServiceRequest() {
    }

    public ARSSDKServiceRequest(Context context) {
        this.mContext = context;
    }

    /**
     * Each SDK call initializes the SDK first if it has not been initialized yet.
     */
    public void cancelServiceRequest(final ARSCancelServiceRequest request, final SDKListener<String> listener) {
        // When initialize succeeds, the flag is already true by the time onSuccess calls this
        // method again, so the retry takes the direct branch and the recursion ends after one
        // level. Each call made while the flag is still false starts its own initialize.
        if (mIsInitialized)
            RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).cancelServiceRequest(request, listener);
        else
            initialize(mContext, new SDKListener<String>() {
                
                @Override
                public void onSuccess(String model) {
                    cancelServiceRequest(request, listener);
                }
                
                @Override
                public void onError(ARSSDKError error) {
                    // The caller's listener hears the error first, then the dialog is shown. Any
                    // exception while building or showing the dialog is caught and dropped, for
                    // example a ClassCastException when mContext is not an Activity, so it cannot
                    // escape the callback.
                    listener.onError(error);
                    try {
                        ARSDialog alert = ARSDialog.newInstance(mContext.getString(R.string.error), mContext.getString(R.string.service_error_msg));
                        alert.show(((Activity) mContext).getFragmentManager(), "error");
                        
                    } catch (Exception e) {
                    }
                    
                }
            });
    }

    /**
     * Uses the same initialize-then-retry pattern. toNumber, callBackURL and referenceID are
     * captured as finals and passed unchanged to the SDK on both the direct path and the retry.
     */
    public void validateCCard(final ARSCreditCardRequest request, final String toNumber, final String callBackURL, final String referenceID, final SDKListener<ARSCreditCardResponse> listener) {
        if (mIsInitialized)
            RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).validateCCard(request, toNumber, callBackURL, referenceID, listener);
        else
            initialize(mContext, new SDKListener<String>() {
                
                @Override
                public void onSuccess(String model) {
                    validateCCard(request, toNumber, callBackURL, referenceID, listener);
                }
                
                @Override
                public void onError(ARSSDKError error) {
                    // An initialization failure goes to the card listener as the same ARSSDKError
                    // object. The SDK's card validation is not attempted on this path.
                    listener.onError(error);
                    try {
                        ARSDialog alert = ARSDialog.newInstance(mContext.getString(R.string.error), mContext.getString(R.string.service_error_msg));
                        alert.show(((Activity) mContext).getFragmentManager(), "error");
                        
                    } catch (Exception e) {
                    }
                    
                }
            });
    }

    

    /**
     * On the direct path the listener gets the SDK's create response for a battery request. If
     * initialization fails first, the listener gets the initialization error instead.
     */
    public void createBatteryServiceRequest(final ARSCreateServiceRequest request, final SDKListener<ARSCreateServiceRequestResponse> listener) {
        if (mIsInitialized)
            RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).createBatteryServiceRequest(request, listener);
        else
            initialize(mContext, new SDKListener<String>() {
                
                @Override
                public void onSuccess(String model) {
                    createBatteryServiceRequest(request, listener);
                }
                
                @Override
                public void onError(ARSSDKError error) {
                    listener.onError(error);
                    try {
                        ARSDialog alert = ARSDialog.newInstance(mContext.getString(R.string.error), mContext.getString(R.string.service_error_msg));
                        alert.show(((Activity) mContext).getFragmentManager(), "error");
                        
                    } catch (Exception e) {
                    }
                    
                }
            });
    }

    /**
     * Sends feedback through the SDK with a String result listener. It initializes first only when
     * this instance's flag is false.
     */
    public void createFeedback(final ARSCreateFeedbackRequest request, final SDKListener<String> listener) {
        if (mIsInitialized)
            RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).createFeedback(request, listener);
        else
            initialize(mContext, new SDKListener<String>() {
                
                @Override
                public void onSuccess(String model) {
                    createFeedback(request, listener);
                }
                
                @Override
                public void onError(ARSSDKError error) {
                    listener.onError(error);
                    try {
                        ARSDialog alert = ARSDialog.newInstance(mContext.getString(R.string.error), mContext.getString(R.string.service_error_msg));
                        alert.show(((Activity) mContext).getFragmentManager(), "error");
                        
                    } catch (Exception e) {
                    }
                    
                }
            });
    }

    /**
     * Works like the battery wrapper but calls the SDK's gas request method. The request object is
     * reused unchanged if the call is retried after initialization.
     */
    public void createGasServiceRequest(final ARSCreateServiceRequest request, final SDKListener<ARSCreateServiceRequestResponse> listener) {
        if (mIsInitialized)
            RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).createGasServiceRequest(request, listener);
        else
            initialize(mContext, new SDKListener<String>() {
                
                @Override
                public void onSuccess(String model) {
                    createGasServiceRequest(request, listener);
                }
                
                @Override
                public void onError(ARSSDKError error) {
                    listener.onError(error);
                    try {
                        ARSDialog alert = ARSDialog.newInstance(mContext.getString(R.string.error), mContext.getString(R.string.service_error_msg));
                        alert.show(((Activity) mContext).getFragmentManager(), "error");
                        
                    } catch (Exception e) {
                    }
                    
                }
            });
    }

    /**
     * Lockout request wrapper. The ARSCreateServiceRequest type is shared with the gas, tire, tow
     * and battery wrappers, and only the SDK method called differs.
     */
    public void createLockoutServiceRequest(final ARSCreateServiceRequest request, final SDKListener<ARSCreateServiceRequestResponse> listener) {
        if (mIsInitialized)
            RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).createLockoutServiceRequest(request, listener);
        else
            initialize(mContext, new SDKListener<String>() {
                
                @Override
                public void onSuccess(String model) {
                    createLockoutServiceRequest(request, listener);
                }
                
                @Override
                public void onError(ARSSDKError error) {
                    listener.onError(error);
                    try {
                        ARSDialog alert = ARSDialog.newInstance(mContext.getString(R.string.error), mContext.getString(R.string.service_error_msg));
                        alert.show(((Activity) mContext).getFragmentManager(), "error");
                        
                    } catch (Exception e) {
                    }
                    
                }
            });
    }

    /**
     * Passes the vehicle-make request to the SDK. Its listener receives a String array of makes or
     * an ARSSDKError.
     */
    public void getVehicleMake(final ARSGetVehicleMakesRequest request, final SDKListener<String[]> listener) {
        if (mIsInitialized)
            RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).getVehicleMake(request, listener);
        else
            initialize(mContext, new SDKListener<String>() {
                
                @Override
                public void onSuccess(String model) {
                    getVehicleMake(request, listener);
                }
                
                @Override
                public void onError(ARSSDKError error) {
                    listener.onError(error);
                    try {
                        ARSDialog alert = ARSDialog.newInstance(mContext.getString(R.string.error), mContext.getString(R.string.service_error_msg));
                        alert.show(((Activity) mContext).getFragmentManager(), "error");
                        
                    } catch (Exception e) {
                    }
                    
                }
            });
    
    }

    /**
     * Counterpart of getVehicleMake for models, with the same listener type and the same
     * initialize-then-retry flow.
     */
    public void getVehicleModel(final ARSGetVehicleModelsRequest request, final SDKListener<String[]> listener) {
        if (mIsInitialized)
            RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).getVehicleModel(request, listener);
        else
            initialize(mContext, new SDKListener<String>() {
                
                @Override
                public void onSuccess(String model) {
                    getVehicleModel(request, listener);
                }
                
                @Override
                public void onError(ARSSDKError error) {
                    listener.onError(error);
                    try {
                        ARSDialog alert = ARSDialog.newInstance(mContext.getString(R.string.error), mContext.getString(R.string.service_error_msg));
                        alert.show(((Activity) mContext).getFragmentManager(), "error");
                        
                    } catch (Exception e) {
                    }
                    
                }
            });
        
    }

    /**
     * Fetches providers through the SDK. The response is not stored on this object; a caller that
     * wants to keep it must save it itself.
     */
    public void getProviders(final ARSGetProvidersRequest request, final SDKListener<ARSGetProviderListResponse> listener) {
        if (mIsInitialized)
            RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).getProviders(request, listener);
        else
            initialize(mContext, new SDKListener<String>() {
                
                @Override
                public void onSuccess(String model) {
                    getProviders(request, listener);
                }
                
                @Override
                public void onError(ARSSDKError error) {
                    listener.onError(error);
                    try {
                        ARSDialog alert = ARSDialog.newInstance(mContext.getString(R.string.error), mContext.getString(R.string.service_error_msg));
                        alert.show(((Activity) mContext).getFragmentManager(), "error");
                        
                    } catch (Exception e) {
                    }
                    
                }
            });
    }

    /**
     * Asks the SDK for a cost. The result is only handed to the listener; setServiceCost is the
     * separate step that keeps it in memory and in preferences.
     */
    public void getServiceCost(final ARSServiceCostRequest request, final SDKListener<ARSGetServiceCostResponse> listener) {
        if (mIsInitialized)
            RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).getServiceCost(request, listener);
        else
            initialize(mContext, new SDKListener<String>() {
                
                @Override
                public void onSuccess(String model) {
                    getServiceCost(request, listener);
                }
                
                @Override
                public void onError(ARSSDKError error) {
                    listener.onError(error);
                    try {
                        ARSDialog alert = ARSDialog.newInstance(mContext.getString(R.string.error), mContext.getString(R.string.service_error_msg));
                        alert.show(((Activity) mContext).getFragmentManager(), "error");
                        
                    } catch (Exception e) {
                    }
                    
                }
            });
    }

    /**
     * Forwards the service request info lookup. The response is not saved automatically and can be
     * kept through setARSGetServiceRequestInfoResponse.
     */
    public void getServiceRequestInfo(final ARSGetServiceRequestInfo request, final SDKListener<ARSGetServiceRequestInfoResponse> listener) {
        if (mIsInitialized)
            RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).getServiceRequestInfo(request, listener);
        else
            initialize(mContext, new SDKListener<String>() {
                
                @Override
                public void onSuccess(String model) {
                    getServiceRequestInfo(request, listener);
                }
                
                @Override
                public void onError(ARSSDKError error) {
                    listener.onError(error);
                    try {
                        ARSDialog alert = ARSDialog.newInstance(mContext.getString(R.string.error), mContext.getString(R.string.service_error_msg));
                        alert.show(((Activity) mContext).getFragmentManager(), "error");
                        
                    } catch (Exception e) {
                    }
                    
                }
            });
        
    }

    /**
     * This is the only wrapper that logs before calling the SDK, and it logs only on the
     * initialized path. On the first call the log is written by the retry after initialize
     * succeeds.
     */
    public void getTowLocations(final ARSTowLocationsRequest request, final SDKListener<ARSGetTowLocationsResponse> listener) {
        if (mIsInitialized) {
            // Reads the session id and eight whereToGo fields in one debug line. The payload and
            // its whereToGo part must be non-null here, or a NullPointerException is thrown before
            // the SDK is called.
            ARSWLAppLogger.debugLog(request.getTowLocationsRequestPayload().getSessionId() + " .. " + request.getTowLocationsRequestPayload().getWhereToGo().getContactNumber() + " .. " + request.getTowLocationsRequestPayload().getWhereToGo().getLatitude() + " .. " + request.getTowLocationsRequestPayload().getWhereToGo().getLongitude() + " .. " + request.getTowLocationsRequestPayload().getWhereToGo().getConsumerId() + " .. " + request.getTowLocationsRequestPayload().getWhereToGo().getAppId() + " .. " + request.getTowLocationsRequestPayload().getWhereToGo().getCountryCd() + " .. " + request.getTowLocationsRequestPayload().getWhereToGo().getSource());
            RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).getTowLocations(request, listener);
        }
        
        else
            initialize(mContext, new SDKListener<String>() {
                
                @Override
                public void onSuccess(String model) {
                    getTowLocations(request, listener);
                }
                
                @Override
                public void onError(ARSSDKError error) {
                    listener.onError(error);
                    try {
                        ARSDialog alert = ARSDialog.newInstance(mContext.getString(R.string.error), mContext.getString(R.string.service_error_msg));
                        alert.show(((Activity) mContext).getFragmentManager(), "error");
                        
                    } catch (Exception e) {
                    }
                    
                }
            });
    }

    /**
     * Card bundle validation. The tollFree string is captured and passed through unchanged on both
     * the direct path and the retry.
     */
    public void validateCCardBundle(final ARSCCardBundleRequest request, final String tollFree, final SDKListener<ARSCCardBundleResponse> listener) {
        if (mIsInitialized)
            RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).validateCCardBundle(request, tollFree, listener);
        else
            initialize(mContext, new SDKListener<String>() {
                
                @Override
                public void onSuccess(String model) {
                    validateCCardBundle(request, tollFree, listener);
                }
                
                @Override
                public void onError(ARSSDKError error) {
                    listener.onError(error);
                    try {
                        ARSDialog alert = ARSDialog.newInstance(mContext.getString(R.string.error), mContext.getString(R.string.service_error_msg));
                        alert.show(((Activity) mContext).getFragmentManager(), "error");
                        
                    } catch (Exception e) {
                    }
                    
                }
            });
    }

    /**
     * Unlike the other request wrappers, this forwards straight to the SDK without checking
     * mIsInitialized or a stored access token.
     */
    public void createNewSession(final ARSCreateSessionNewRequest request, final SDKListener<ARSSessionModel> listener) {
        RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).createNewSession(request, listener);
    }

    /**
     * Checks for a saved access token instead of the initialized flag. This path does not call
     * initialize itself, but getAccessToken, used when no token is saved, initializes the SDK
     * first if needed.
     */
    public void createSession(final ARSCreateSessionRequest request, final SDKListener<ARSSessionModel> listener) {
        // A null token and an empty token are treated alike. Either one sends the call to the
        // fetch branch, and anything else sends the request to the SDK as the caller built it.
        if (AppPreferenceHelper.getRescueAccessToken(mContext) != null && !AppPreferenceHelper.getRescueAccessToken(mContext).isEmpty()) {
            RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).createSession(request, listener);
        }
        
        else {
            // getClientSecret and getClientId are evaluated before the fetch starts, so both read
            // mContext resources at this point.
            getAccessToken(getClientSecret(), getClientId(), new SDKListener<ARSGetAccessTokenResponse>() {
                @Override
                public void onSuccess(ARSGetAccessTokenResponse model) {
                    // The token is saved first and then read back from preferences into the
                    // request. The session therefore uses the same token that later calls will
                    // find in storage.
                    AppPreferenceHelper.setRescueAccessToken(mContext, model.getAccessToken());
                    request.setAccessToken(AppPreferenceHelper.getRescueAccessToken(mContext));
                    RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).createSession(request, listener);
                }
                
                @Override
                public void onError(ARSSDKError error) {
                    try {
                        ARSDialog alert = ARSDialog.newInstance(mContext.getString(R.string.error), mContext.getString(R.string.service_error_msg));
                        alert.show(((Activity) mContext).getFragmentManager(), "error");
                        
                    } catch (Exception e) {
                    }
                    
                }
            });
        }
        
    }

    /**
     * Tire request wrapper with the shared initialize-then-retry flow. After initialization the
     * listener gets either the create response or the error.
     */
    public void createTireServiceRequest(final ARSCreateServiceRequest request, final SDKListener<ARSCreateServiceRequestResponse> listener) {
        if (mIsInitialized)
            RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).createTireServiceRequest(request, listener);
        else
            initialize(mContext, new SDKListener<String>() {
                
                @Override
                public void onSuccess(String model) {
                    createTireServiceRequest(request, listener);
                }
                
                @Override
                public void onError(ARSSDKError error) {
                    // As in the other wrappers, the error reaches the listener before the dialog
                    // is attempted, so a failure while showing the dialog cannot stop the listener
                    // from being told.
                    listener.onError(error);
                    try {
                        ARSDialog alert = ARSDialog.newInstance(mContext.getString(R.string.error), mContext.getString(R.string.service_error_msg));
                        alert.show(((Activity) mContext).getFragmentManager(), "error");
                        
                    } catch (Exception e) {
                    }
                    
                }
            });
    }

    /**
     * Tow request wrapper. The tow destination is not read here; it is stored separately through
     * setTowLocation.
     */
    public void createTowServiceRequest(final ARSCreateServiceRequest request, final SDKListener<ARSCreateServiceRequestResponse> listener) {
        if (mIsInitialized)
            RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).createTowServiceRequest(request, listener);
        else
            initialize(mContext, new SDKListener<String>() {
                
                @Override
                public void onSuccess(String model) {
                    createTowServiceRequest(request, listener);
                }
                
                @Override
                public void onError(ARSSDKError error) {
                    listener.onError(error);
                    try {
                        ARSDialog alert = ARSDialog.newInstance(mContext.getString(R.string.error), mContext.getString(R.string.service_error_msg));
                        alert.show(((Activity) mContext).getFragmentManager(), "error");
                        
                    } catch (Exception e) {
                    }
                    
                }
            });
    }

    /**
     * Synchronous: returns the URL string built by the SDK from the three arguments. It performs
     * no initialization check and uses no listener.
     */
    public String friendsAndFamily(final String phone, final String callBackURL, final String referenceID) {
        return RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).friendsAndFamilyURL(phone, callBackURL, referenceID);
    }

    /**
     * Returns the creditCardInfo Model
     * 
     * @return mSPDCreditCardInfo
     */
    public ARSCreditCardResponse getARSCreditCardInfo() {
        return mSPDCreditCardInfo;
    }

    /**
     * Sets the credit card info and stores the masked card number in the preferences.
     * 
     * @param mSPDCreditCardInfo
     */
    public void setARSCreditCardInfo(ARSCreditCardResponse mSPDCreditCardInfo) {
        this.mSPDCreditCardInfo = mSPDCreditCardInfo;
        // Requires a non-null response with a non-null payload, since the masked card number is
        // read from it and saved to preferences right after the field is set.
        AppPreferenceHelper.setCreditCardNumber(mContext, mSPDCreditCardInfo.getPayload().getMaskedCardNumber());
    }

    /**
     * Sets the Create Service Request Response.
     * 
     * @param mARSSPDServiceRequestResponse
     */
    public void setARSCreateServiceRequestResponse(ARSCreateServiceRequestResponse mARSSPDServiceRequestResponse) {
        this.mARSSDKServiceRequestResponse = mARSSPDServiceRequestResponse;
    }

    /**
     * Returns the CreateServiceRequestResponse Model
     * 
     * @return mARSSDKServiceRequestResponse
     */
    public ARSCreateServiceRequestResponse getARSCreateServiceRequestResponse() {
        return mARSSDKServiceRequestResponse;
    }

    /**
     * Returns the GetServiceRequestInfoResponse Model
     * 
     * @return mARSGetServiceRequestInfoResponse
     */
    public ARSGetServiceRequestInfoResponse getARSGetServiceRequestInfoResponse() {
        return mARSGetServiceRequestInfoResponse;
    }

    /**
     * Sets the GetServiceRequestInfoResponse.
     * 
     * @param mARSGetServiceRequestInfoResponse
     */
    public void setARSGetServiceRequestInfoResponse(ARSGetServiceRequestInfoResponse mARSGetServiceRequestInfoResponse) {
        this.mARSGetServiceRequestInfoResponse = mARSGetServiceRequestInfoResponse;
    }

    /**
     * Returns the selected driver details stored in the preferences.
     * 
     * @param context
     * @return the stored driver details
     */
    public ARSPersonalInfo getARSDriverSelected(Context context) {
        // Reads from preferences through the context given as an argument, not mContext, so it
        // also works on an instance built with the no-argument constructor.
        return AppPreferenceHelper.getUserContactDetails(context);
    }

    /**
     * Takes the input parameters and stores them as the selected driver details.
     * 
     * @param firstname
     *            String
     * @param lastname
     *            String
     * @param number
     *            String
     * @param consumerId
     *            String, stored only when not empty
     */
    public void setARSDriverSelected(String firstname, String lastname, String number, String consumerId) {
        // Builds a new ARSPersonalInfo on each call and replaces the whole stored record. Fields
        // that are not set here do not carry over from an earlier save.
        ARSPersonalInfo mSPDPersonalInfo = new ARSPersonalInfo();
        mSPDPersonalInfo.setFirstName(firstname);
        mSPDPersonalInfo.setLastName(lastname);
        mSPDPersonalInfo.setContactNumber(number);
        // The consumer id is set only when it is neither null nor empty. With "" or null it is
        // left at the new object's default, and with "42" it is set to "42".
        if(consumerId != null && !consumerId.equalsIgnoreCase(""))
        mSPDPersonalInfo.setConsumerId(consumerId);
        AppPreferenceHelper.setUserContactDetails(mContext, mSPDPersonalInfo);
    }

    public void setARSDriverSelected(ARSPersonalInfo info) {
        // Stores the given object as is, consumer id included, with no emptiness check, unlike the
        // four-argument overload.
        AppPreferenceHelper.setUserContactDetails(mContext, info);
    }

    /**
     * The context argument goes to the SDK's initialize call. Environment lookups and saves use
     * mContext, so the two contexts can differ.
     */
    public void initialize(Context context, final SDKListener<String> listener) {
        // The flag is set before the caller's listener runs. That is what lets a wrapper's retry
        // inside onSuccess take the direct branch instead of starting initialize again.
        final SDKListener<String> initListener = new SDKListener<String>() {
            @Override
            public void onSuccess(String model) {
                mIsInitialized = true;
                listener.onSuccess(model);
            }

            @Override
            public void onError(ARSSDKError error) {
                listener.onError(error);
            }
        };
        // A release build type, or a stored environment containing "PD", always selects the PD
        // environment. The check uses contains, while the QA, QA2 and SANDBOX checks below use
        // exact equals.
        if (BuildConfig.BUILD_TYPE.contains("release") || AppPreferenceHelper.getBuildEnvironment(mContext).contains("PD")) {
            
            RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).initialize(context, SupportedEnvironments.PD, initListener);
            
            // Saving "PD" means a later non-release initialize with the same preferences also
            // passes the contains("PD") check, so PD stays selected until the stored name is
            // changed elsewhere.
            AppPreferenceHelper.setBuildEnvironment(mContext, "PD");
        }
        
        else {
            // Any application id containing either of two app-id string resources uses SANDBOX,
            // whatever environment name is stored, and that choice is then saved.
            if (BuildConfig.APPLICATION_ID.contains(mContext.getString(R.string.app_id_verizon))||BuildConfig.APPLICATION_ID.contains(mContext.getString(R.string.app_id_aarp))) {
                RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).initialize(context, SupportedEnvironments.SANDBOX, initListener);
                AppPreferenceHelper.setBuildEnvironment(mContext, "SANDBOX");
            }
            
            else {
                // For debug builds the stored name picks the environment. "QA" maps to QA1 and
                // "QA2" maps to QA2, and each saves back the same name it matched.
                if (AppPreferenceHelper.getBuildEnvironment(mContext).equals("QA")) {
                    RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).initialize(context, SupportedEnvironments.QA1, initListener);
                    AppPreferenceHelper.setBuildEnvironment(mContext, "QA");
                } else if (AppPreferenceHelper.getBuildEnvironment(mContext).equals("QA2")) {
                    RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).initialize(context, SupportedEnvironments.QA2, initListener);
                    AppPreferenceHelper.setBuildEnvironment(mContext, "QA2");
                }
                
                else if (AppPreferenceHelper.getBuildEnvironment(mContext).equals("SANDBOX")) {
                    
                    // Reached only when the stored name is exactly "SANDBOX" and neither the
                    // release check nor the app-id check matched.
                    RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).initialize(context, SupportedEnvironments.SANDBOX, initListener);
                    AppPreferenceHelper.setBuildEnvironment(mContext, "SANDBOX");
                } else {
                    // Fallback to QA1 without saving a name. A stored value that matches none of
                    // the checks stays unchanged, so the next initialize reaches this branch
                    // again.
                    RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).initialize(context, SupportedEnvironments.QA1, initListener);
                    
                }
            }
            
        }
        
    }

    /*
     * Method to get the App ID
     */
    public String getAppId() {
        return APP_ID;
    }

    /*
     * Method to get the client id for the current build environment
     */
    public String getClientId() {
        if ("PD".equalsIgnoreCase("QA")) {
            if (AppPreferenceHelper.getBuildEnvironment(mContext).equalsIgnoreCase("QA"))
                return mContext.getString(R.string.client_id_qa);
            else if (AppPreferenceHelper.getBuildEnvironment(mContext).equalsIgnoreCase("QA2"))
                return mContext.getString(R.string.client_id_dev);
            else if (AppPreferenceHelper.getBuildEnvironment(mContext).equalsIgnoreCase("SANDBOX"))
                return mContext.getString(R.string.client_id_sandbox);
            else
                return null;
            
        }
        
        else
            return mContext.getString(R.string.client_id_prod);
    }

    /*
     * Method to get the client secret for the current build environment
     */
    public String getClientSecret() {
        if ("PD".equalsIgnoreCase("QA")) {
            if (AppPreferenceHelper.getBuildEnvironment(mContext).equalsIgnoreCase("QA"))
                return mContext.getString(R.string.client_secret_qa);
            else if (AppPreferenceHelper.getBuildEnvironment(mContext).equalsIgnoreCase("QA2"))
                return mContext.getString(R.string.client_secret_dev);
            else if (AppPreferenceHelper.getBuildEnvironment(mContext).equalsIgnoreCase("SANDBOX"))
                return mContext.getString(R.string.client_secret_sandbox);
            else
                return null;
            
        }
        
        else
            return mContext.getString(R.string.client_secret_prod);
    }

    /*
     * Method to get the currently selected service type stored in the preferences.
     */
    public int getSelectedServiceTypeId() {
        // Returns the value saved in preferences, so it survives new instances of this class. It
        // does not read the static field.
        return AppPreferenceHelper.getCurrentlySelectedService(mContext);
    }

    /*
     * Method to get the environment name
     */
    public String getEnvironment() {
        return ENVIRONMENT;
    }

    /*
     * Method to set the currently selected service type and store it in the preferences.
     */
    public void setSelectedServiceTypeId(int mServiceTypeId) {
        
        // Updates the static field and the preference together. Only the preference is read back
        // by getSelectedServiceTypeId.
        ARSSDKServiceRequest.mServiceTypeId = mServiceTypeId;
        AppPreferenceHelper.setSpCurrentlySelectedService(mContext, mServiceTypeId);
    }

    public ARSDealerLocation getTowLocation() {
        // Reads the tow location from preferences, not from the mTowLocation field, so it returns
        // what the last setTowLocation saved, even one made by another instance.
        return AppPreferenceHelper.getTowLocation1(mContext);
    }

    public void setTowLocation(ARSDealerLocation mTowLocation) {
        this.mTowLocation = mTowLocation;
        // Writes the same location to the field and to preferences. The field and the saved value
        // match only until preferences are changed elsewhere.
        AppPreferenceHelper.setTowLocation1(mContext, mTowLocation);
    }

    public void setIsPaymentDue(boolean isPaymentRequired) {
        // Held in memory only, so a new instance starts with false until this is called.
        this.isPaymentRequired = isPaymentRequired;
    }

    public boolean getIsPaymentDue() {
        return isPaymentRequired;
    }

    public void setServiceCost(ARSGetServiceCostResponse response) {
        mARSCostServicesDetails = response;
        // Keeps the response in memory and in preferences. isServiceCostSet checks the first and
        // getServiceCost reads the second.
        AppPreferenceHelper.setARSServiceCostResponse(mContext, response);
    }

    public boolean isServiceCostSet() {
        // Checks only the in-memory field. A new instance reports false even when preferences
        // already hold a response that getServiceCost would return.
        if (mARSCostServicesDetails != null)
            return true;
        else
            return false;
    }

    public ARSGetServiceCostResponse getServiceCost() {
        // Reads from preferences, so the result can come from a setServiceCost call on another
        // instance.
        return AppPreferenceHelper.getARSServiceCostResponse(mContext);
    }

    public String getTowCost() {
        return mTowCost;
    }

    public void setTowCost(String cost) {
        mTowCost = cost;
    }
    
    /**
     * ETA lookup using the same initialize-then-retry pattern. The listener receives an
     * ARSGetETAResponse or the initialization error.
     */
    public void getETA(final ARSGetETAModel request, final SDKListener<ARSGetETAResponse> listener) {
        if (mIsInitialized)
            RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).getETA(request, listener);
        else
            initialize(mContext, new SDKListener<String>() {
                
                @Override
                public void onSuccess(String model) {
                    getETA(request, listener);
                }
                
                @Override
                public void onError(ARSSDKError error) {
                    listener.onError(error);
                    try {
                        ARSDialog alert = ARSDialog.newInstance(mContext.getString(R.string.error), mContext.getString(R.string.service_error_msg));
                        alert.show(((Activity) mContext).getFragmentManager(), "error");
                        
                    } catch (Exception e) {
                    }
                    
                }
            });
    }

    /**
     * Used by createSession and getServiceAreaValidation when no token is saved. Because it
     * initializes on demand, the first token fetch on an instance also initializes the SDK.
     */
    public void getAccessToken(final String clientSecret, final String clientId, final SDKListener<ARSGetAccessTokenResponse> listener) {
        if (mIsInitialized)
            RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).getAccessToken(clientSecret, clientId, listener);
        else
            initialize(mContext, new SDKListener<String>() {
                
                @Override
                public void onSuccess(String model) {
                    getAccessToken(clientSecret, clientId, listener);
                }
                
                @Override
                public void onError(ARSSDKError error) {
                    // An initialization failure is passed to the token listener. The createSession
                    // and getServiceAreaValidation listeners that wrap this one then show their
                    // own dialog, so two dialogs can be attempted.
                    listener.onError(error);
                    try {
                        ARSDialog alert = ARSDialog.newInstance(mContext.getString(R.string.error), mContext.getString(R.string.service_error_msg));
                        alert.show(((Activity) mContext).getFragmentManager(), "error");
                        
                    } catch (Exception e) {
                    }
                    
                }
            });
    }

    /**
     * Checks for a saved access token, like createSession, instead of the initialized flag. When a
     * non-empty token is stored, the request goes to the SDK as the caller built it.
     */
    public void getServiceAreaValidation(final ARSGetServiceAreaValidationRequest request, final SDKListener<ARSGetServiceAreaValidationResponse> listener) {
        if (AppPreferenceHelper.getRescueAccessToken(mContext) != null && !AppPreferenceHelper.getRescueAccessToken(mContext).isEmpty()) {
            RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).getServiceAreaValidation(request, listener);
        }
        
        else {
            getAccessToken(getClientSecret(), getClientId(), new SDKListener<ARSGetAccessTokenResponse>() {
                @Override
                public void onSuccess(ARSGetAccessTokenResponse model) {
                    // The fetched token is saved and then copied into the request before the
                    // retry, so the request and preferences hold the same value.
                    AppPreferenceHelper.setRescueAccessToken(mContext, model.getAccessToken());
                    request.setAccessToken(AppPreferenceHelper.getRescueAccessToken(mContext));
                    // The retry reads the token saved just above. When that token is non-empty,
                    // the retry takes the direct branch and reaches the SDK.
                    getServiceAreaValidation(request, listener);
                }
                
                @Override
                public void onError(ARSSDKError error) {
                    try {
                        ARSDialog alert = ARSDialog.newInstance(mContext.getString(R.string.error), mContext.getString(R.string.service_error_msg));
                        alert.show(((Activity) mContext).getFragmentManager(), "error");
                        
                    } catch (Exception e) {
                    }
                    
                }
            });
        }
        
    }

    /**
     * Sets the benefits info model provided by getBenefits(), caching the benefits response.
     * 
     * @param mBenefitsInfoModel
     */
    public void setBenefitsInfoModel(ARSGetBenefitsResponse mBenefitsInfoModel) {
        // Not filled by getBenefits itself; the caller has to pass the response here to cache it
        // in memory.
        this.mBenefitsInfoModel = mBenefitsInfoModel;
    }

    /**
     * Gives the cached benefits info model response provided by the getBenefits() method.
     * 
     * @return mBenefitsInfoModel
     */
    public ARSGetBenefitsResponse getBenefitsInfoModel() {
        return this.mBenefitsInfoModel;
    }

    /**
     * Returns the CSR contact number stored in the preferences.
     * 
     * @return the CSR contact number
     */
    public String getCsrContactNumber() {
        // Reads the CSR contact number from preferences. Nothing in this class writes it.
        return AppPreferenceHelper.getCSRContactNumber(mContext);

    }

    /**
     * Fetches benefits and hands the response only to the listener. setBenefitsInfoModel is the
     * separate step that caches it on this instance.
     */
    public void getBenefits(final ARSGetBenefitsRequest request, final SDKListener<ARSGetBenefitsResponse> listener) {
        if (mIsInitialized)
            RoadsideSDKFactory.getSDKVersion(SDKVersion.V1).getBenefits(request, listener);
        else
            initialize(mContext, new SDKListener<String>() {

                @Override
                public void onSuccess(String model) {
                    getBenefits(request, listener);
                }

                @Override
                public void onError(ARSSDKError error) {
                    listener.onError(error);
                    try {
                        ARSDialog alert = ARSDialog.newInstance(mContext.getString(R.string.error), mContext.getString(R.string.service_error_msg));
                        alert.show(((Activity) mContext).getFragmentManager(), "error");

                    } catch (Exception e) {
                    }

                }
            });
    }

    public void validateCreditCard(final ARSCreditCardRequest request,final SDKListener<ARSCreditCardResponse> listener){
        if(!mIsInitialized){
            initialize(mContext, new SDKListener<String>() {
                @Override
                public void onSuccess(String model) {
                    validateCreditCard(request, listener);
                }

                @Override
                public void onError(ARSSDKError error) {
                    // The initialization error reaches the listener first, and then the error
                    // dialog is attempted inside the same catch-all guard used by the other
                    // wrappers.
                    listener.onError(error);
                    try {
                        ARSDialog alert = ARSDialog.newInstance(mContext.getString(R.string.error), mContext.getString(R.string.service_error_msg));
                        alert.show(((Activity) mContext).getFragmentManager(), "error");
                    } catch (Exception e) {
                    }
                }
            });
        } }
}
