/*
 * Sends the app's customer and vehicle calls to a JSON web service as two chained Volley requests.
 * Each public method stores the request model, fills in ids from resources and
 * AppPreferenceHelper, picks a request type and endpoint URL, then calls getAuthToken to post for
 * a token. The token listener serializes the model with Gson and posts it, with the access token,
 * to the chosen URL. The JSON success and error listeners then dispatch on mRequestType to a
 * callback, which is the constructor's context cast to an interface. These fields are shared
 * instance state that the listeners read only when responses arrive, so they reflect the most
 * recent public call on the instance. Many steps branch on whether a build resource string such as
 * app_id_goodsam occurs inside a fixed package-style literal.
 */
package com.syvadex.arsconsumer.network;

import android.content.Context;
import android.util.Log;

import com.syvadex.arsconsumer.ConsumerApplication;
import com.syvadex.arsconsumer.R;
import com.syvadex.arsconsumer.model.JavaServicesCustomerRequestModel;
import com.syvadex.arsconsumer.model.VehicleModel;
import com.syvadex.arsconsumer.util.ARSWLAppLogger;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaServicesNetworkRequest {

    //URLs
    public static final String REGISTRATION_AUTH_TOKEN_PROD_URL = "https://mobile-prod.example/auth/oauth/v2/token";
    public static final String REGISTRATION_AUTH_TOKEN_QA_URL = "https://mobile-dev.example/auth/oauth/v2/token";
    public static final String BASE_CUSTOMER_REQUEST_QA2_URL = "https://mobile-dev.example/mobile/MobileApps/ARS/v1.0/Mobile_Consumer/";

    public static final String BASE_CUSTOMER_REQUEST_QA_URL = "https://mobile-dev.example/mobile/MobileApps/ARS/Mobile_Consumer/";

    /**
     * Base that the constructor assigns to mBaseCustomerRequestUrl. setRequestUrl appends one of
     * the endpoint names below directly to it, so those names carry no leading slash.
     */
    public static final String BASE_CUSTOMER_REQUEST_PROD_URL = "https://mobile-prod.example/mobile/MobileApps/ARS/Mobile_Consumer/";
    public static final String CUSTOMER_REGISTRATION = "registerCustomer";
    /**
     * JSON keys read from the registration response in onRegistrationSuccess. The two client id
     * keys differ only in case, and CLIENT_ID_STRING_EMCOMPASS is used when the app_id_encompass
     * or app_id_goodsam check matches.
     */
    public static final String MEMBERSHIP_EXPIRATION_TIME_STRING = "memValidThru";
    public static final String CLIENT_ID_STRING = "clientId";
    public static final String MY_VEHICLE = "myVehicle";
    public static final String ADD_VEHICLE = "addVehicle";
    public static final String DELETE_VEHICLE = "deleteVehicle";
    public static final String CUSTOMER_REGISTRATION_ENCOMPASS = "registerCustomerEncompass";
    public static final String MY_VEHICLE_ENCOMPASS = "myVehicleEncompass";
    public static final String CLIENT_ID_STRING_EMCOMPASS = "clientID";

    public static final String CUSTOMER_REGISTRATION_GOODSAM = "registerCustomerGs";
    public static final String ADD_VEHICLE_PASSENGER_GOODSAM = "addPassengerVehicle";
    public static final String DELETE_VEHICLE_GOODSAM = "deleteVehicleGs";
    public static final String ADD_VEHICLE_TOWABLE_GOODSAM = "addTowableVehicle";
    public static final String ADD_VEHICLE_RV_GOODSAM =  "addRVVehicle";
    public static final String GET_RV_TYPE_GOODSAM = "getRVType";
    public static final String GET_VEHICLE_LENGTH_GOODSAM =  "getLengthOrClass";
    public static final String GET_ENGINE_MANUFACTURER_GOODSAM = "getEngineManufacturer";
    public static final String GET_ENGINE_LOCATION_GOODSAM = "getEngineLocation";

    /**
     * Key of the token in the JSON body returned from mTokenUrl. A body without it makes getString
     * throw, and that exception is routed to the customer error listener.
     */
    public static final String ACCESS_TOKEN_STRING = "access_token";


    private String mJsonResponse;

    /**
     * Set from each token response and handed to CustomJsonObjectRequest for the customer call
     * that follows. Every public call fetches a new token first.
     */
    private String mAccessToken;
    private String mClientSecret;
    private String mClientId;

    /**
     * Full endpoint chosen by setRequestUrl. It is read when the token arrives, not when the
     * public method is called.
     */
    private String mCustomerRequestUrl;
    private String mTokenUrl;
    private String mBaseCustomerRequestUrl;
    /**
     * Model passed by the latest public call and modified in place with app, channel, partner,
     * client and member ids. Gson serializes it after the token arrives, and onRegistrationSuccess
     * reads the submitted name, email, phone, VIN, color and address back from it.
     */
    private JavaServicesCustomerRequestModel mCustomerRequest;

    /**
     * Selects the URL in setRequestUrl and the callback in both the success and error listeners,
     * so it must be set before getAuthToken queues anything.
     */
    private RequestType mRequestType;
    private Context mApplicationContext;
    private ConsumerApplication mConsumerApplication;
    private JavaServicesRegistrationUICallback mRegistrationUICallback;
    private JavaServicesVehiclesUICallback mVehicleUICallback;
    private JavaServicesVehicleDetailsCallback mVehicleDetailsCallback;

    /**
     * One queue per process, built lazily from the application context in getRequestQueue and
     * shared by all instances of this class.
     */
    private static RequestQueue sRequestQueue;


    /**
     * One value per kind of public call. ADD_VEHICLE, ADD_TOWABLE_VEHICLE and ADD_RVV_VEHICLE
     * share the same success and failure handling, and both deleteVehicle overloads use
     * DELETE_VEHICLE.
     */
    enum RequestType {REGISTER_USER, MY_VEHICLE, ADD_VEHICLE, ADD_TOWABLE_VEHICLE, ADD_RVV_VEHICLE, DELETE_VEHICLE,
        GET_VEHICLE_LENGTH, GET_ENGINE_MANUFACTURER, GET_ENGINE_LOCATION, GET_RV_TYPE
    }

    /**
     * The context must implement each callback interface a caller will use. The public methods
     * cast it to JavaServicesRegistrationUICallback, JavaServicesVehiclesUICallback or
     * JavaServicesVehicleDetailsCallback before getAuthToken, so a mismatch throws
     * ClassCastException and nothing is queued.
     */
    public JavaServicesNetworkRequest(Context applicationContext) {

        mApplicationContext = applicationContext;
        mBaseCustomerRequestUrl = BASE_CUSTOMER_REQUEST_PROD_URL;
        mTokenUrl = REGISTRATION_AUTH_TOKEN_PROD_URL;
    }


    /**
     * Registration sets the default ids first. It then puts the stored client id into
     * mClientIdGoodSam or mClientId, depending on the build check.
     */
    public void registerUser(JavaServicesCustomerRequestModel customerRequestModel) {
        mCustomerRequest = customerRequestModel;
        setCustomerRequestModel();

        // The test asks whether the resource value occurs inside the fixed literal, not whether
        // the two are equal. The same test gates every build-specific branch in this class.
        if ("com.syvadex.ars.speed".contains(mApplicationContext.getString(R.string.app_id_goodsam))) {
            mCustomerRequest.mClientIdGoodSam = AppPreferenceHelper.getClientId(mApplicationContext);
        } else {
            mCustomerRequest.mClientId = AppPreferenceHelper.getClientId(mApplicationContext);
        }
        setRequestUrl(RequestType.REGISTER_USER);
        mRegistrationUICallback = (JavaServicesRegistrationUICallback) mApplicationContext;
        getAuthToken();
    }


    /**
     * Listing vehicles sets the URL before setCustomerRequestModel. In the app_id_goodsam build it
     * then clears the build-specific ids and the name and partner fields, and sets the generic
     * mClientId, mAppId and mChannelId instead.
     */
    public void getListOfVehicles(JavaServicesCustomerRequestModel customerRequestModel) {
        mCustomerRequest = customerRequestModel;
        setRequestUrl(RequestType.MY_VEHICLE);
        setCustomerRequestModel();

        if ("com.syvadex.ars.speed".contains(mApplicationContext.getString(R.string.app_id_goodsam))) {
            // Default Gson omits null fields, so setting these to null removes them from the
            // posted JSON rather than sending nulls.
            mCustomerRequest.mClientIdGoodSam = null;
            mCustomerRequest.mClientId = AppPreferenceHelper.getClientId(mApplicationContext);
            mCustomerRequest.mMemberIdGoodSam = null;
            mCustomerRequest.mAppIdGoodSam = null;
            mCustomerRequest.mAppId = mApplicationContext.getString(R.string.java_api_app_id);
            mCustomerRequest.mFirstName = null;
            mCustomerRequest.mLastName = null;
            mCustomerRequest.mChannelId = mApplicationContext.getString(R.string.java_api_channel_id);
            mCustomerRequest.mPartnerCode = null;
        } else {
            mCustomerRequest.mClientId = AppPreferenceHelper.getClientId(mApplicationContext);
        }

        mVehicleUICallback = (JavaServicesVehiclesUICallback) mApplicationContext;
        getAuthToken();
    }

    /**
     * Delete without vehicle details: only the ids are filled in, so whatever vehicle fields the
     * caller put in the model are sent as given.
     */
    public void deleteVehicle(JavaServicesCustomerRequestModel customerRequestModel) {
        mCustomerRequest = customerRequestModel;
        setRequestUrl(RequestType.DELETE_VEHICLE);
        setCustomerRequestModel();

        if ("com.syvadex.ars.speed".contains(mApplicationContext.getString(R.string.app_id_goodsam))){
            mCustomerRequest.mClientIdGoodSam = AppPreferenceHelper.getClientId(mApplicationContext);
            mCustomerRequest.mMemberIdGoodSamDelete = AppPreferenceHelper.getMemberId(mApplicationContext);
        }else{
            mCustomerRequest.mClientId = AppPreferenceHelper.getClientId(mApplicationContext);
        }

        mVehicleUICallback = (JavaServicesVehiclesUICallback) mApplicationContext;
        getAuthToken();
    }
	/**
	 * In the app_id_goodsam build this overload also copies year, make and model from
	 * deleteVehicle and sets mVehicleType to passengerOrTowable. In other builds it behaves like
	 * the one-argument deleteVehicle.
	 */
	public void deleteVehicle(JavaServicesCustomerRequestModel customerRequestModel, VehicleModel deleteVehicle, String passengerOrTowable) {
        mCustomerRequest = customerRequestModel;
        setRequestUrl(RequestType.DELETE_VEHICLE);
        setCustomerRequestModel();

        if ("com.syvadex.ars.speed".contains(mApplicationContext.getString(R.string.app_id_goodsam))){
            mCustomerRequest.mClientIdGoodSam = AppPreferenceHelper.getClientId(mApplicationContext);
            mCustomerRequest.mMemberIdGoodSamDelete = AppPreferenceHelper.getMemberId(mApplicationContext);
            mCustomerRequest.mYear = Integer.valueOf(deleteVehicle.mYear);
            mCustomerRequest.mMake = deleteVehicle.mMake;
            mCustomerRequest.mModel = deleteVehicle.mModel;
            mCustomerRequest.mVehicleType = passengerOrTowable;
            // The null phone number is left out of the Gson body.
            mCustomerRequest.mMobileNumber = null;
        }else{
            mCustomerRequest.mClientId = AppPreferenceHelper.getClientId(mApplicationContext);
        }

        mVehicleUICallback = (JavaServicesVehiclesUICallback) mApplicationContext;
        getAuthToken();
    }

    /**
     * For a passenger add, the app_id_goodsam build sends the stored member id in
     * mMemberIdGoodSam. The towable and RV adds use mMemberIdGoodSamAdd, and the deletes use
     * mMemberIdGoodSamDelete.
     */
    public void addVehicle(JavaServicesCustomerRequestModel customerRequestModel) {
        mCustomerRequest = customerRequestModel;
        setRequestUrl(RequestType.ADD_VEHICLE);
        setCustomerRequestModel();

        if ("com.syvadex.ars.speed".contains(mApplicationContext.getString(R.string.app_id_goodsam))){
            mCustomerRequest.mClientIdGoodSam = AppPreferenceHelper.getClientId(mApplicationContext);
            mCustomerRequest.mMemberIdGoodSam = AppPreferenceHelper.getMemberId(mApplicationContext);
        }else{
            mCustomerRequest.mClientId = AppPreferenceHelper.getClientId(mApplicationContext);
        }


        mVehicleUICallback = (JavaServicesVehiclesUICallback) mApplicationContext;
        getAuthToken();
    }

    /**
     * setRequestUrl has no build check for this type, so a towable add posts to the
     * addTowableVehicle endpoint in every build. The id filling mirrors addRVVVehicle.
     */
    public void addTowableVehicle(JavaServicesCustomerRequestModel customerRequestModel) {
        mCustomerRequest = customerRequestModel;
        setRequestUrl(RequestType.ADD_TOWABLE_VEHICLE);
        setCustomerRequestModel();

        if ("com.syvadex.ars.speed".contains(mApplicationContext.getString(R.string.app_id_goodsam))){
            mCustomerRequest.mClientIdGoodSam = AppPreferenceHelper.getClientId(mApplicationContext);
            mCustomerRequest.mMemberIdGoodSamAdd = AppPreferenceHelper.getMemberId(mApplicationContext);
        }else{
            mCustomerRequest.mClientId = AppPreferenceHelper.getClientId(mApplicationContext);
        }

        mVehicleUICallback = (JavaServicesVehiclesUICallback) mApplicationContext;
        getAuthToken();
    }

    /**
     * Same steps as addTowableVehicle except the request type, which selects the addRVVehicle
     * endpoint.
     */
    public void addRVVVehicle(JavaServicesCustomerRequestModel customerRequestModel) {
        mCustomerRequest = customerRequestModel;
        setRequestUrl(RequestType.ADD_RVV_VEHICLE);
        setCustomerRequestModel();

        if ("com.syvadex.ars.speed".contains(mApplicationContext.getString(R.string.app_id_goodsam))){
            mCustomerRequest.mClientIdGoodSam = AppPreferenceHelper.getClientId(mApplicationContext);
            mCustomerRequest.mMemberIdGoodSamAdd = AppPreferenceHelper.getMemberId(mApplicationContext);
        }else{
            mCustomerRequest.mClientId = AppPreferenceHelper.getClientId(mApplicationContext);
        }

        mVehicleUICallback = (JavaServicesVehiclesUICallback) mApplicationContext;
        getAuthToken();
    }

    /**
     * The four vehicle-detail lookups skip setCustomerRequestModel and the client id lookup, so
     * the model is posted exactly as the caller built it. Their results go to
     * JavaServicesVehicleDetailsCallback.
     */
    public void getEngineManufacturer(JavaServicesCustomerRequestModel customerRequestModel) {
        mCustomerRequest = customerRequestModel;
        setRequestUrl(RequestType.GET_ENGINE_MANUFACTURER);

        mVehicleDetailsCallback = (JavaServicesVehicleDetailsCallback) mApplicationContext;
        getAuthToken();
    }

    public void getEngineLocation(JavaServicesCustomerRequestModel customerRequestModel) {
        mCustomerRequest = customerRequestModel;
        setRequestUrl(RequestType.GET_ENGINE_LOCATION);

        mVehicleDetailsCallback = (JavaServicesVehicleDetailsCallback) mApplicationContext;
        getAuthToken();
    }

    public void getVehicleLength(JavaServicesCustomerRequestModel customerRequestModel) {
        mCustomerRequest = customerRequestModel;
        setRequestUrl(RequestType.GET_VEHICLE_LENGTH);

        mVehicleDetailsCallback = (JavaServicesVehicleDetailsCallback) mApplicationContext;
        getAuthToken();
    }

    public void getRVType(JavaServicesCustomerRequestModel customerRequestModel) {
        mCustomerRequest = customerRequestModel;
        setRequestUrl(RequestType.GET_RV_TYPE);

        mVehicleDetailsCallback = (JavaServicesVehicleDetailsCallback) mApplicationContext;
        getAuthToken();
    }

    /**
     * Fills the app id in every build, and the channel id and partner code only outside the
     * app_id_goodsam build. Callers may overwrite these afterwards, as getListOfVehicles does.
     */
    private void setCustomerRequestModel() {
        if ("com.syvadex.ars.speed".contains(mApplicationContext.getString(R.string.app_id_goodsam))){
            mCustomerRequest.mAppIdGoodSam = mApplicationContext.getString(R.string.java_api_app_id);
        }else{
            mCustomerRequest.mAppId = mApplicationContext.getString(R.string.java_api_app_id);
            mCustomerRequest.mChannelId = mApplicationContext.getString(R.string.java_api_channel_id);
            mCustomerRequest.mPartnerCode = mApplicationContext.getString(R.string.java_api_partner_code);
        }
    }


    /**
     * Records the request type and builds mCustomerRequestUrl as the base URL plus an endpoint
     * name. For example, REGISTER_USER in a build matching neither resource check gives the base
     * followed by registerCustomer. MY_VEHICLE in the app_id_goodsam build gives the base followed
     * by myVehicle, because that case checks only app_id_encompass.
     */
    private void setRequestUrl(RequestType type) {
        mRequestType = type;
        switch (type) {
            case REGISTER_USER:
                // The app_id_encompass test runs first, so if both resource values matched, the
                // encompass endpoint would win.
                if ("com.syvadex.ars.speed".contains(mApplicationContext.getString(R.string.app_id_encompass))){
                    mCustomerRequestUrl = mBaseCustomerRequestUrl + CUSTOMER_REGISTRATION_ENCOMPASS;
                } else if ("com.syvadex.ars.speed".contains(mApplicationContext.getString(R.string.app_id_goodsam))){
                    mCustomerRequestUrl = mBaseCustomerRequestUrl + CUSTOMER_REGISTRATION_GOODSAM;
                }else{
                    mCustomerRequestUrl = mBaseCustomerRequestUrl + CUSTOMER_REGISTRATION;
                }
                break;
            case MY_VEHICLE:
                if ("com.syvadex.ars.speed".contains(mApplicationContext.getString(R.string.app_id_encompass))){
                    mCustomerRequestUrl = mBaseCustomerRequestUrl + MY_VEHICLE_ENCOMPASS;
                } else {
                    mCustomerRequestUrl = mBaseCustomerRequestUrl + MY_VEHICLE;
                }
                break;
            case ADD_VEHICLE:
                if ("com.syvadex.ars.speed".contains(mApplicationContext.getString(R.string.app_id_goodsam))) {
                    mCustomerRequestUrl = mBaseCustomerRequestUrl + ADD_VEHICLE_PASSENGER_GOODSAM;
                }else {
                    mCustomerRequestUrl = mBaseCustomerRequestUrl + ADD_VEHICLE;
                }
                break;
            case ADD_TOWABLE_VEHICLE:
                mCustomerRequestUrl = mBaseCustomerRequestUrl + ADD_VEHICLE_TOWABLE_GOODSAM;
                break;
            case ADD_RVV_VEHICLE:
                mCustomerRequestUrl = mBaseCustomerRequestUrl + ADD_VEHICLE_RV_GOODSAM;
                break;
            case DELETE_VEHICLE:
                if ("com.syvadex.ars.speed".contains(mApplicationContext.getString(R.string.app_id_goodsam))) {
                    mCustomerRequestUrl = mBaseCustomerRequestUrl + DELETE_VEHICLE_GOODSAM;
                }else {
                    mCustomerRequestUrl = mBaseCustomerRequestUrl + DELETE_VEHICLE;
                }
                break;
            case GET_ENGINE_MANUFACTURER:
                mCustomerRequestUrl = mBaseCustomerRequestUrl + GET_ENGINE_MANUFACTURER_GOODSAM;
                break;
            case GET_ENGINE_LOCATION:
                mCustomerRequestUrl = mBaseCustomerRequestUrl + GET_ENGINE_LOCATION_GOODSAM;
                break;
            case GET_VEHICLE_LENGTH:
                mCustomerRequestUrl = mBaseCustomerRequestUrl + GET_VEHICLE_LENGTH_GOODSAM;
                break;
            case GET_RV_TYPE:
                mCustomerRequestUrl = mBaseCustomerRequestUrl + GET_RV_TYPE_GOODSAM;
                break;
        }
    }

    /**
     * First stage of every call: a POST to the token URL whose listeners either continue with the
     * customer request or report failure. It returns at once, and results arrive later through the
     * queue's default main-thread delivery.
     */
    private void getAuthToken() {
        CustomStringRequest customStringRequest = new CustomStringRequest(Request.Method.POST, mTokenUrl, getAuthTokenResponseListener, getAuthTokenErrorListener);
        RequestQueue queue = getRequestQueue(mApplicationContext);
        queue.add(customStringRequest);
    }

    /**
     * Synchronized lazy creation, so concurrent first calls build a single queue. Using
     * getApplicationContext keeps the static queue from holding a shorter-lived context.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }

    /**
     * Second stage: parses the token, serializes mCustomerRequest and queues the customer POST
     * with the token. It uses mCustomerRequest and mCustomerRequestUrl as they are at this moment.
     */
    private Response.Listener<String> getAuthTokenResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {

            try {
                JSONObject authTokenResponseJsonObject = new JSONObject(s);
                // getString throws JSONException if the key is absent, which drops to the catch
                // below.
                mAccessToken = authTokenResponseJsonObject.getString(ACCESS_TOKEN_STRING);

                // create customer request
                Gson gson = new Gson();
                // Gson produces a string, which is parsed into a JSONObject because
                // CustomJsonObjectRequest takes a JSONObject body.
                String customerRequest = gson.toJson(mCustomerRequest);
                JSONObject customerRequestJsonObj = new JSONObject(customerRequest);



                ARSWLAppLogger.debugLog("My Vehicle Request from Java web services :    "
                        + customerRequestJsonObj.toString());

                // The token goes in as the last argument, and the success and error listeners are
                // the two dispatchers declared below.
                CustomJsonObjectRequest customJsObjectRequest = new CustomJsonObjectRequest(Request.Method.POST, mCustomerRequestUrl, customerRequestJsonObj, getJsonObjectResponseListener, getCustomerRequestErrorListener,
                        mAccessToken);

                ARSWLAppLogger.debugLog("My Vehicle Request from Java web services mCustomerRequestUrl:    "
                        + mCustomerRequestUrl);

                RequestQueue queue = getRequestQueue(mApplicationContext);
                queue.add(customJsObjectRequest);
            } catch (Exception ex) {
                // Any failure here, such as an unparsable token body, goes to the customer error
                // listener. For REGISTER_USER it therefore reaches onRegistrationFailure with
                // true, the flag used for customer-request failures.
                getCustomerRequestErrorListener.onErrorResponse(new VolleyError(ex));
            }
        }
    };

    /**
     * Token failures of registration pass false as the second argument. Failures of the customer
     * request itself pass true (see onRegistrationFailure), so the flag tells the two stages
     * apart. Other request types get the same failure callback as their customer request.
     */
    private Response.ErrorListener getAuthTokenErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (mRequestType == RequestType.REGISTER_USER) {
                mRegistrationUICallback.onRegistrationFailure(error, false);
            } else {
                getCustomerRequestErrorListener.onErrorResponse(error);
            }
        }
    };

    /**
     * Dispatches the customer response by mRequestType. Only REGISTER_USER does work of its own,
     * saving data in onRegistrationSuccess before notifying the UI, and DELETE_VEHICLE passes no
     * body to its callback.
     */
    private Response.Listener<JSONObject> getJsonObjectResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {

            switch (mRequestType) {
                case REGISTER_USER:
                    ARSWLAppLogger.debugLog("Register USer response from Java web services :    "
                            + jsonObject.toString());

                    // Runs before the UI callback, so the preferences are already updated when the
                    // callback's onRegistrationSuccess is invoked.
                    onRegistrationSuccess(jsonObject);
                    mRegistrationUICallback.onRegistrationSuccess(jsonObject);
                    break;
                case MY_VEHICLE:
                    ARSWLAppLogger.debugLog("My Vehicle response from Java web services :    "
                            + jsonObject.toString());

                    mVehicleUICallback.onGetMyVehiclesSuccess(jsonObject);
                    break;
                case ADD_VEHICLE:
                case ADD_RVV_VEHICLE:
                case ADD_TOWABLE_VEHICLE:
                    ARSWLAppLogger.debugLog("Add Vehicle response from Java web services :    "
                            + jsonObject.toString());

                    mVehicleUICallback.onAddVehicleSuccess(jsonObject);
                    break;
                case DELETE_VEHICLE:
                    ARSWLAppLogger.debugLog("Delete Vehicle response from Java web services :    "
                            + jsonObject.toString());

                    mVehicleUICallback.onDeleteSuccess();
                    break;
                case GET_ENGINE_MANUFACTURER:
                    mVehicleDetailsCallback.onGetEngineManufacturerSuccess(jsonObject);
                    break;
                case GET_ENGINE_LOCATION:
                    mVehicleDetailsCallback.onGetEngineLocationSuccess(jsonObject);
                    break;
                case GET_VEHICLE_LENGTH:
                    mVehicleDetailsCallback.onGetLengthSuccess(jsonObject);
                    break;
                case GET_RV_TYPE:
                    mVehicleDetailsCallback.onGetRvTypeSuccess(jsonObject);
                    break;
            }
        }
    };


    private void onRegistrationFailure(VolleyError error) {
        mRegistrationUICallback.onRegistrationFailure(error, true);
    }

    /**
     * Any exception thrown by the callback is caught and dropped here, so it does not propagate
     * into Volley's delivery. The other failure paths call their callbacks directly.
     */
    private void onAddVehicleFailure(VolleyError error) {

        try {
            mVehicleUICallback.onAddVehicleFailure(error);
        } catch (Exception ex) {

        }
    }

    /**
     * Saves the registration outcome to AppPreferenceHelper. A missing expiration or client id key
     * is caught and leaves that value null, so the stored value is not overwritten. The benefit,
     * tow-price and valid-user flags, the name, email and phone, and the address are written on
     * every call.
     */
    private void onRegistrationSuccess(JSONObject jsonObject) {
        mJsonResponse = jsonObject.toString();

        String expirationTime = null;
        try {
            expirationTime = jsonObject.getString(MEMBERSHIP_EXPIRATION_TIME_STRING);
            //printing the membership Expiration time from the JSON object
            Log.d("Expiration", expirationTime); }

        catch (JSONException jsonEx) {

        }

        String clientId = null;

        // Encompass and app_id_goodsam builds read the clientID key, and other builds read
        // clientId. A key in the other case is not found and leaves clientId null.
        if ("com.syvadex.ars.speed".contains(mApplicationContext.getString(R.string.app_id_encompass)) || "com.syvadex.ars.speed".contains(mApplicationContext.getString(R.string.app_id_goodsam))){
            try {
                clientId = jsonObject.getString(CLIENT_ID_STRING_EMCOMPASS);
            } catch (JSONException jsonEx) {

            }
        }else{
            try {
                clientId = jsonObject.getString(CLIENT_ID_STRING);
            } catch (JSONException jsonEx) {

            }
        }

        AppPreferenceHelper.setHasbenefit(mApplicationContext, true);
        AppPreferenceHelper.setShowTowPrice(mApplicationContext, false);
        AppPreferenceHelper.setValidUser(mApplicationContext, true);

        // Only a found id replaces the stored client id, so a response without one keeps the id
        // that later calls read from AppPreferenceHelper.
        if (clientId != null) {
            AppPreferenceHelper.setClientId(mApplicationContext, clientId);
        }

        // save user name, mobile number, vinnumber and address in preferences
        AppPreferenceHelper.setFirstName(mApplicationContext, mCustomerRequest.mFirstName);
        AppPreferenceHelper.setLastName(mApplicationContext, mCustomerRequest.mLastName);
        AppPreferenceHelper.setEmail(mApplicationContext, mCustomerRequest.mEmail);
        if ("com.syvadex.ars.speed".contains(mApplicationContext.getString(R.string.app_id_goodsam))) {
            // The phone comes from mMobileNumberGoodSam or mMobileNumber depending on the build
            // check, and Utils.getFormatPhoneNumber formats it before saving.
            AppPreferenceHelper.setMobileNumber(mApplicationContext, Utils.getFormatPhoneNumber(mCustomerRequest.mMobileNumberGoodSam));
        } else {
            AppPreferenceHelper.setMobileNumber(mApplicationContext, Utils.getFormatPhoneNumber(mCustomerRequest.mMobileNumber));
        }
        // VIN and color are saved only together. If either is null, neither preference is touched
        // and the earlier stored values stay.
        if (mCustomerRequest.mVin != null && mCustomerRequest.mColor != null) {
            AppPreferenceHelper.setRegisteredVinNumber(mApplicationContext, mCustomerRequest.mVin);
            AppPreferenceHelper.setColor(mApplicationContext, mCustomerRequest.mColor);
        }
        AppPreferenceHelper.setRegisteredAddress(mApplicationContext, mCustomerRequest);

        // An empty or absent expiration leaves the stored expiration unchanged.
        if (expirationTime != null && !expirationTime.isEmpty()) {
            AppPreferenceHelper.setExpirationTime(mApplicationContext, expirationTime);
        }
    }

    /**
     * Maps failures to the failure callback for mRequestType. These include customer-request
     * failures and the token failures of non-registration types forwarded by
     * getAuthTokenErrorListener. The MY_VEHICLE callback receives no error object.
     */
    private Response.ErrorListener getCustomerRequestErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            switch (mRequestType) {
                case REGISTER_USER:
                    // networkResponse can be null for errors without an HTTP response, such as a
                    // timeout or the VolleyError built from an exception in the token listener.
                    // String.valueOf turns that null into text instead of throwing.
                    ARSWLAppLogger.debugLog("REGISTER_USER Error response from Java web services :    "
                            + String.valueOf(error.networkResponse)
                    );

                    onRegistrationFailure(error);
                    break;

                case MY_VEHICLE:
                    ARSWLAppLogger.debugLog("MY_VEHICLE Error response from Java web services :    "
                            + error.toString()
                    );
                    mVehicleUICallback.onGetMyVehiclesFailure();
                    break;

                case ADD_VEHICLE:
                case ADD_RVV_VEHICLE:
                case ADD_TOWABLE_VEHICLE:
                    ARSWLAppLogger.debugLog("ADD_TOWABLE_VEHICLE/ADD_RVV_VEHICLE/ADD_VEHICLE Error response from Java web services :    "
                            + error.toString()
                    );
                    onAddVehicleFailure(error);
                    break;
                case DELETE_VEHICLE:
                    ARSWLAppLogger.debugLog("DELETE_VEHICLE Error response from Java web services :    "
                            + error.toString()
                    );
                    mVehicleUICallback.onDeleteFailure(error);
                    break;
                case GET_ENGINE_MANUFACTURER:
                    mVehicleDetailsCallback.onGetEngineManufacturerFailure(error);
                    break;
                case GET_ENGINE_LOCATION:
                    ARSWLAppLogger.debugLog("REGISTER_USER Error response from Java web services :    "
                            + error.toString()
                    );
                    mVehicleDetailsCallback.onGetEngineLocationFailure(error);
                    break;
                case GET_VEHICLE_LENGTH:
                    mVehicleDetailsCallback.onGetLengthFailure(error);
                    break;
                case GET_RV_TYPE:
                    ARSWLAppLogger.debugLog("REGISTER_USER Error response from Java web services :    "
                            + error.toString()
                    );
                    mVehicleDetailsCallback.onGetRvTypeFailure(error);
                    break;
            }
        }
    };
}
