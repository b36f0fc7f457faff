/*
 * Public contract of the roadside SDK. Nearly every operation takes a request model and an
 * SDKListener typed by its result, and delivers the result through that callback instead of
 * returning it. friendsAndFamilyURL is the only member that returns a value directly. initialize
 * receives the Android context and one SupportedEnvironments value. Token-based calls such as
 * refreshSession and the card validations take the access token, contact id and session id as
 * plain strings rather than inside a request model.
 */
package com.syvadex.ars.roadsideservices;

import android.content.Context;

import com.syvadex.ars.roadsideservices.models.ARSGetETAModel;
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

/**
 * Main interface class for Roadside SDK This class has all the public methods to invoke Roadside APIs
 */
public interface RoadsideSDK {

    /**
     * Has the single constant V1. RoadsideSDKFactory returns the same shared instance whatever
     * value is passed.
     */
    enum SDKVersion {
        V1
    }

    /**
     * Selects the environment given to initialize. How each value maps to a backend is decided by
     * the implementation.
     */
    enum SupportedEnvironments {
        QA1, QA2, SANDBOX, PD,UT
    }

    /**
     * This method will initialize the SDK for the given environment
     */
    void initialize(Context context, SupportedEnvironments env, SDKListener<String> listener);

    /**
     * This method will create a new session for Roadside service
     */
    void createSession(ARSCreateSessionRequest aRSCreateSessionRequest, SDKListener<ARSSessionModel> listener);

    /**
     * This method will create a new session for Roadside service
     */
    void createNewSession(ARSCreateSessionNewRequest aRSCreateSessionNewRequest,SDKListener<ARSSessionModel> listener);

    /**
     * The provider list arrives in the listener as ARSGetProviderListResponse.
     */
    void getProviders(ARSGetProvidersRequest aRSGetProvidersRequest, SDKListener<ARSGetProviderListResponse> listener);

    /**
     * All five create methods take the same ARSCreateServiceRequest and report the same
     * ARSCreateServiceRequestResponse. At this interface, only the method called separates
     * battery, gas, lockout, tire and tow requests.
     */
    void createBatteryServiceRequest(ARSCreateServiceRequest aRSCreateBatteryServiceRequest, SDKListener<ARSCreateServiceRequestResponse> listner);

    void createGasServiceRequest(ARSCreateServiceRequest aRSCreateBatteryServiceRequest, SDKListener<ARSCreateServiceRequestResponse> listner);

    void createLockoutServiceRequest(ARSCreateServiceRequest aRSCreateBatteryServiceRequest, SDKListener<ARSCreateServiceRequestResponse> listner);

    void createTireServiceRequest(ARSCreateServiceRequest aRSCreateBatteryServiceRequest, SDKListener<ARSCreateServiceRequestResponse> listner);

    void createTowServiceRequest(ARSCreateServiceRequest aRSCreateBatteryServiceRequest, SDKListener<ARSCreateServiceRequestResponse> listener);

    /**
     * Feedback creation reports its outcome as a plain String rather than as a response model.
     */
    void createFeedback(ARSCreateFeedbackRequest aRSCreateFeedbackRequest, SDKListener<String> listener);

    /**
     * Like createFeedback, cancellation reports a String result.
     */
    void cancelServiceRequest(ARSCancelServiceRequest aRSCancelServcieRequest, SDKListener<String> listener);

    /**
     * Status of an existing request is delivered as ARSGetServiceRequestInfoResponse.
     */
    void getServiceRequestInfo(ARSGetServiceRequestInfo aRSGetServiceRequestInfo, SDKListener<ARSGetServiceRequestInfoResponse> listener);

    /**
     * The ETA input is ARSGetETAModel, which carries latitude, longitude and partner code, all
     * serialized under the keys lat, long and partnerCode.
     */
    void getETA(ARSGetETAModel aRSGetETAModel , SDKListener<ARSGetETAResponse> listener);

    /**
     * Identifiers and the current token are passed directly. The result has the same
     * ARSSessionModel type as createSession and createNewSession.
     */
    void refreshSession(String universalId, String contactId, String accessToken, SDKListener<ARSSessionModel> listener);

    /**
     * Client secret and client id are passed as plain strings; the token comes back in the
     * response model.
     */
    void getAccessToken(String clientSecret, String clientId, SDKListener<ARSGetAccessTokenResponse> listener);

    /**
     * Besides the card request, this needs the contact id, the ititiateSessionId value and an
     * access token, all passed as strings.
     */
    void validateCCard(ARSCreditCardRequest aRSCreditCardRequest , String contactId , String ititiateSessionId , String accessToken, SDKListener<ARSCreditCardResponse> listener);

    /**
     * Unlike validateCCard, the bundle validation needs only the bundle request and an access
     * token.
     */
    void validateCCardBundle(ARSCCardBundleRequest aRSCCardBundleRequest , String accessToken, SDKListener<ARSCCardBundleResponse> listener);

    /**
     * This method checks the service area validation for a location
     */
    void getServiceAreaValidation(ARSGetServiceAreaValidationRequest request, SDKListener<ARSGetServiceAreaValidationResponse> listener);

    /**
     * This method gets the service cost
     */
    void getServiceCost(ARSServiceCostRequest request, SDKListener<ARSGetServiceCostResponse> listener);

    /**
     * This method gets the list of tow locations
     */
    void getTowLocations(ARSTowLocationsRequest request, SDKListener<ARSGetTowLocationsResponse> listener);



    /**
     * This method gets the vehicle makes
     */
    void getVehicleMake(ARSGetVehicleMakesRequest request, SDKListener<String[]> listener);

    /**
     * This method gets the vehicle models
     */
    void getVehicleModel(ARSGetVehicleModelsRequest request, SDKListener<String[]> listener);

    /**
     * This method get the list of all member benefits
     */
    void getBenefits(ARSGetBenefitsRequest request, SDKListener<ARSGetBenefitsResponse> listener);

    /**
     * The only synchronous member: it returns the URL as a String built from the partner code,
     * contact id and timestamp.
     */
    String friendsAndFamilyURL(String partnerCode, String contactId, String timeStamp);
}
