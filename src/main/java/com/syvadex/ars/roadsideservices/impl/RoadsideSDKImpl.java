/*
 * Sends the roadside SDK's requests over Volley and turns their answers into SDKListener calls.
 * initialize must run first: it reads a bundled JSON of endpoint names and relative paths,
 * prefixes each path with the chosen environment's base URL (or replaces every value with "UT" for
 * the unit-test environment) and stores the result in a static map that the operations read
 * through getEnvValue. Most operations check initialization and the request's validate(), then
 * either answer from bundled raw JSON in UT mode or enqueue a POST or GET. The answer reaches a
 * listener field that deserializes it with Gson and calls whichever caller listener that operation
 * last stored in its callback slot. Error listeners map HTTP failures into ARSSDKError objects,
 * and session creation and refresh put an access-token request in front of their main step.
 */
package com.syvadex.ars.roadsideservices.impl;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.syvadex.ars.roadsideservices.RescueHelper;
import com.syvadex.ars.roadsideservices.RoadsideSDK;
import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.auth.AccessTokenRequest;
import com.syvadex.ars.roadsideservices.auth.AuthGetRequest;
import com.syvadex.ars.roadsideservices.auth.AuthJsonObjectRequest;
import com.syvadex.ars.roadsideservices.auth.CCardTokenRequest;
import com.syvadex.ars.roadsideservices.models.ARSAccessTokenError;
import com.syvadex.ars.roadsideservices.models.ARSAuthError;
import com.syvadex.ars.roadsideservices.models.ARSEnvironmentConfig;
import com.syvadex.ars.roadsideservices.models.ARSEnvironmentConfigResponse;
import com.syvadex.ars.roadsideservices.models.ARSGetETAModel;
import com.syvadex.ars.roadsideservices.models.ARSNetworkError;
import com.syvadex.ars.roadsideservices.models.ARSOpenAPIError;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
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
import com.syvadex.ars.roadsideservices.utils.ARSResqueLogger;
import com.syvadex.ars.roadsideservices.utils.Constants;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK methods' implementation
 */

public class RoadsideSDKImpl implements RoadsideSDK {

    /**
     * Environment chosen in initialize; passed to every debugLog call and compared against PD when
     * validateCCardBundle picks its endpoint.
     */
    private RoadsideSDK.SupportedEnvironments environment;
    /**
     * Application context stored by initialize. enqueueRequest needs it to build the Volley queue,
     * and RescueHelper.clearStoredState needs it in the create and cancel success listeners, so no
     * request can be sent before initialize has run.
     */
    private Context context;

    /**
     * Fully qualified class name, used as the Log tag and prefixed to many debug messages.
     */
    private static final String logTag = RoadsideSDKImpl.class.getName();

    /**
     * Built on the first enqueueRequest call from the stored context and reused for every later
     * request.
     */
    private RequestQueue requestQueue;

    /**
     * initialize sets this to true before it parses the configuration, so it stays true even when
     * parsing fails. While it is false, most operations answer with the bundled
     * error_response.json instead of doing any work; validateCCard checks it only after its token
     * call.
     */
    private boolean initialized = false;

    /**
     * Base URL for the four networked environments; stays null under UT, where endpoint values are
     * replaced by the "UT" marker instead.
     */
    private String baseUrl;

    /**
     * One listener slot per operation. Each public method writes its caller's listener here before
     * sending, and the matching success and error listener fields read the slot when Volley
     * delivers the answer, so the listener notified is the one stored at delivery time, not at
     * send time. The five create*ServiceRequest methods share createServiceCallback.
     */
    private SDKListener<ARSGetServiceAreaValidationResponse> serviceAreaCallback;
    private SDKListener<ARSCreateServiceRequestResponse> createServiceCallback;
    private SDKListener<ARSGetProviderListResponse> providersCallback;
    private SDKListener<ARSGetServiceRequestInfoResponse> serviceRequestInfoCallback;
    private SDKListener<ARSGetETAResponse> etaCallback;
    private SDKListener<ARSSessionModel> sessionCallback;
    private SDKListener<String[]> vehicleMakeCallback;
    private SDKListener<String[]> vehicleModelCallback;
    private SDKListener<String> cancelCallback;
    private SDKListener<String> feedbackCallback;
    /**
     * Written by validateCCard and read by the credit-card success and error listeners, which only
     * run after the card-token step has finished.
     */
    private SDKListener<ARSCreditCardResponse> creditCardCallback;
    private SDKListener<ARSCCardBundleResponse> cCardBundleCallback;
    private SDKListener<ARSGetTowLocationsResponse> towLocationsCallback;
    private SDKListener<ARSGetAccessTokenResponse> accessTokenCallback;
    private SDKListener<ARSGetServiceCostResponse> serviceCostCallback;
    private SDKListener<ARSGetBenefitsResponse> benefitsCallback;
    /**
     * Written by requestCCardToken; receives the raw token response body as an unparsed string.
     */
    private SDKListener<String> cCardTokenCallback;



    /**
     * Maps endpoint variable names such as GET_BENEFITS to a full URL or the "UT" marker. It is
     * static, so every instance reads the same map, and storeEnvConfig only adds or overwrites
     * keys, never removes them.
     */
    private static HashMap<String, String> envConfig = new HashMap<>();

    /**
     * Check required listeners are not null
     */
    private <T> void requireListener(SDKListener<T> listener) {
        // InvalidParameterException is unchecked (it extends IllegalArgumentException), so a null
        // listener fails at the call itself rather than when a response arrives and a listener
        // field tries to use it.
        if (listener == null) {
            throw new InvalidParameterException();
        }
    }

    /**
     * Loads JSON that has env and interface URLs configuration
     */
    public String loadEnvConfig() {
        // Reads the whole resource as one UTF-8 string through the class loader, so the JSON must
        // be packaged at res/raw/get_env_config.json on the classpath. An IOException while
        // reading returns null, which initialize passes straight to the JSONObject constructor.
        String jsonString;
        InputStream inputStream = null;
        try {

            inputStream = this.getClass().getClassLoader()
                    .getResourceAsStream("res/raw/get_env_config.json");

            // Sizes the buffer from available() and fills it with a single read call, relying on
            // the stream reporting its full length and delivering it in one read.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            jsonString = new String(buffer, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on every path; a failure to close is only logged at debug level
            // and does not change the returned value.
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.d(logTag, e.getMessage());
                }
        }

        return jsonString;
    }

    /**
     * Store the env and interface URLs configuration
     */
    public void storeEnvConfig(ARSEnvironmentConfigResponse responseModel) {
        // A null response leaves the map as it was. Pairs are put in array order, so a varname
        // listed twice keeps its later value, and names from an earlier call that are missing now
        // remain in the map.
        if (responseModel != null) {
            for (ARSEnvironmentConfig environmentConfig : responseModel.environmentconfig) {
                envConfig.put(environmentConfig.varname, environmentConfig.varvalue);
            }
        }
    }

    /**
     * Get value of interface URL
     */
    public String getEnvValue(String var) {
        // Unknown names give an empty string, never null, so callers can apply
        // equalsIgnoreCase("UT") or replace without a null check. An empty string is not the UT
        // marker, so such an operation takes its network path and builds its URL from that empty
        // string.
        String retVal = envConfig.get(var);
        if (retVal == null)
            return "";
        else
            return retVal;
    }

    /**
     * Enqueue any Volley request
     */
    public <T> void enqueueRequest(Request<T> request) {
        // set timeout to 1 min.
        request.setRetryPolicy(new DefaultRetryPolicy(
                60000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue is created lazily because the context only exists after initialize. The policy
        // set just above allows zero retries, so a timeout or connection failure goes straight to
        // the request's error listener after the single 60000 ms attempt.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        requestQueue.add(request);
    }

    /**
     * Generic handler for malformed or invalid requests
     */
    public <T> void reportMalformedRequest(SDKListener<T> callback) {
        // Code 100 marks input the SDK rejects itself: a null request, a failing validate(), a
        // failed field check, a body that cannot become a JSONObject, or an unparseable
        // environment configuration in initialize.
        ARSSDKError error = new ARSSDKError();
        error.setErrorCode(100);
        error.setErrorMessage("Request is not constructed properly, please input all values in request");
        callback.onError(error);
    }


    /**
     * Generic handler for server-side errors
     */
    public <T> void reportServerError(SDKListener<T> callback) {
        // Code 101 is the fallback when a response or failure cannot be mapped: a success listener
        // hit an exception while parsing, an error carried no network response, or credential
        // encoding in getAccessToken threw.
        ARSSDKError error = new ARSSDKError();
        error.setErrorCode(101);
        error.setErrorMessage("Server error, please try again");
        callback.onError(error);
    }

    /**
     * Reads a file under res/raw/ in the same way as loadEnvConfig; it supplies
     * error_response.json for uninitialized calls and the canned UT answers. A read IOException
     * returns null, and Gson.fromJson then yields a null object for the listener.
     */
    public String readRawResource(String filepath) {
        String jsonString;
        InputStream inputStream = null;
        try {

            inputStream = this.getClass().getClassLoader()
                    .getResourceAsStream("res/raw/" + filepath);

            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            jsonString = new String(buffer, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.d(logTag, e.getMessage());
                }
        }
        return jsonString;
    }


    /**
     * SDK Methods
     */

    @Override
    public void initialize(Context context, RoadsideSDK.SupportedEnvironments env, SDKListener<String> initializationCallback) {
        // Context, flag and environment are stored before the configuration is read, so they are
        // set even when the JSON is malformed and the listener receives the code-100 error.
        this.context = context;
        initialized = true;
        this.environment = env;
        try {
            // The string is parsed twice: first into a JSONObject, which is what can throw the
            // caught JSONException, then its re-serialized text into ARSEnvironmentConfigResponse
            // with Gson.
            JSONObject envObject = new JSONObject(loadEnvConfig());
            ARSEnvironmentConfigResponse envConfig = (new Gson()).fromJson(envObject.toString(), ARSEnvironmentConfigResponse.class);
            // Both log lines read entry 0, so the configuration must contain at least one entry
            // for initialization to reach the environment rewrite.
            ARSResqueLogger.debugLog(logTag + envConfig.environmentconfig[0].varname, env);
            ARSResqueLogger.debugLog(logTag + envConfig.environmentconfig[0].varvalue, env);
            // Each networked environment turns every stored relative path into an absolute URL by
            // prefixing its base; a path value of /x under QA1 becomes the QA1 base URL followed
            // by /x. The four branches differ only in the base URL they assign.
            if (env == SupportedEnvironments.QA1) {
                baseUrl = "https://api-qa.service.example/services/roadside/v1";
                for (int i = 0; i < envConfig.environmentconfig.length; i++)
                    envConfig.environmentconfig[i].varvalue = baseUrl + envConfig.environmentconfig[i].varvalue;
            } else if (env == SupportedEnvironments.QA2) {
                baseUrl = "https://api-dev.service.example/services/roadside/v1";
                for (int i = 0; i < envConfig.environmentconfig.length; i++)
                    envConfig.environmentconfig[i].varvalue = baseUrl + envConfig.environmentconfig[i].varvalue;
            } else if (env == SupportedEnvironments.SANDBOX) {
                baseUrl = "https://api-sandbox.service.example/services/roadside/v1";
                for (int i = 0; i < envConfig.environmentconfig.length; i++)
                    envConfig.environmentconfig[i].varvalue = baseUrl + envConfig.environmentconfig[i].varvalue;
            } else if (env == SupportedEnvironments.PD) {
                baseUrl = "https://api.service.example/services/roadside/v1";
                for (int i = 0; i < envConfig.environmentconfig.length; i++)
                    envConfig.environmentconfig[i].varvalue = baseUrl + envConfig.environmentconfig[i].varvalue;
            } else if (env == SupportedEnvironments.UT) {
                // UT replaces every value with the literal "UT", the marker each operation tests
                // with equalsIgnoreCase before answering from canned data. An environment matching
                // none of these branches stores the paths unchanged.
                for (int i = 0; i < envConfig.environmentconfig.length; i++)
                    envConfig.environmentconfig[i].varvalue = "UT";
            }
            // The rewritten values reach the static map only here, after the environment branch,
            // and success is reported with the string "Success".
            storeEnvConfig(envConfig);
            initializationCallback.onSuccess("Success");
        } catch (JSONException e) {
            // A malformed configuration is reported as code 100 through the initialization
            // listener while initialized remains true.
            reportMalformedRequest(initializationCallback);
        }

    }

    @Override
    public void getAccessToken(String clientSecret, String clientId, final SDKListener<ARSGetAccessTokenResponse> callback) {

        requireListener(callback);
        // getAccessToken stores its listener in a shared field. createNewSession and
        // refreshSession pass their own anonymous listeners through here, so each token request
        // points the shared field back at its own listener just before its result is delivered.
        accessTokenCallback = callback;

        // Before initialize the bundled error_response.json is delivered. After it, null or empty
        // credentials are rejected with code 100 before any encoding or request.
        if (!initialized) {
            Gson gson = new Gson();
            callback.onError(gson.fromJson(readRawResource("error_response.json"), ARSSDKError.class));
        } else {
            if (clientSecret == null || clientSecret.isEmpty() || clientId == null || clientId.isEmpty()) {
                reportMalformedRequest(callback);
                return;
            }
            // Credentials are joined as id:secret. Client id "abc" and secret "xyz" give
            // "abc:xyz", whose Base64 form is YWJjOnh5eg==, followed by the line break that
            // Base64.DEFAULT appends; AccessTokenRequest receives this together with the client
            // id.
            String plainCreds = clientId + ":" + clientSecret;
            String base64CredsBytes = null;
            String url;
            try {
                byte[] plainCredsBytes = plainCreds.getBytes("UTF-8");
                base64CredsBytes = Base64.encodeToString(plainCredsBytes, Base64.DEFAULT);
                // The UT check comes after the credential check and encoding, so UT mode still
                // needs non-empty credentials and then returns the bundled access_token.json
                // without sending anything.
                url = getEnvValue("GET_AUTH_TOKEN");
                if (url.contentEquals("UT")) {
                    Gson gson = new Gson();
                    callback.onSuccess(gson.fromJson(readRawResource("access_token.json"), ARSGetAccessTokenResponse.class));
                    return;
                }
                if (base64CredsBytes == null) return;
            } catch (Exception e) {
                reportServerError(callback);
                return;
            }
            // The token endpoint is called with POST and the client-credentials grant in the query
            // string; the wrappers pass the outcome on to accessTokenSuccessListener or
            // accessTokenErrorListener.
            enqueueRequest(new AccessTokenRequest(Request.Method.POST, clientId, base64CredsBytes, url + "?grant_type=client_credentials", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    accessTokenCallback = callback;
                    accessTokenSuccessListener.onResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    accessTokenCallback = callback;
                    accessTokenErrorListener.onErrorResponse(error);
                }
            }));
        }
    }

    @Override
    public void createNewSession(final ARSCreateSessionNewRequest request, final SDKListener<ARSSessionModel> callback) {
        requireListener(callback);
        // Checks run in order: initialization, then a present request passing validate(), then UT
        // mode; only when all pass does the token request start.
        if (!initialized) {
            Gson gson = new Gson();
            callback.onError(gson.fromJson(readRawResource("error_response.json"), ARSSDKError.class));
        } else if (request != null && request.validate()) {
            // UT mode returns a fixed mock session id and token without calling getAccessToken or
            // createSession.
            if (getEnvValue("CREATE_SESSION").equalsIgnoreCase("UT")) {
                ARSSessionModel model = new ARSSessionModel();
                model.setSessionId("mock_B3lpH1GPaepMKZ8lGSFGQgqe1111");
                model.setAccessToken("mock_4a7ac318-3ef4-49e9-b181-caa399f111111");
                callback.onSuccess(model);
            } else {
                // Two network steps: the new access token is stored on the request, then
                // createSession sends that same request with it as authorization. Passing it to
                // createSession means ARSCreateSessionNewRequest is an ARSCreateSessionRequest.
                getAccessToken(request.getClientSecret(), request.getClientId(), new SDKListener<ARSGetAccessTokenResponse>() {

                    @Override
                    public void onSuccess(final ARSGetAccessTokenResponse response) {
                        request.setAccessToken(response.getAccessToken());
                        createSession(request, new SDKListener<ARSSessionModel>() {

                            @Override
                            public void onSuccess(ARSSessionModel response) {
                                // The session model is given the token that authorized the session
                                // call, so the caller gets session id and token together in one
                                // object.
                                response.setAccessToken(request.getAccessToken());
                                callback.onSuccess(response);
                            }

                            @Override
                            public void onError(ARSSDKError error) {
                                callback.onError(error);
                            }
                        });
                    }

                    @Override
                    public void onError(ARSSDKError error) {
                        // A token failure ends the chain here; createSession is never called.
                        callback.onError(error);
                    }
                });
            }

        } else {
            reportMalformedRequest(callback);
        }
    }

    @Override
    public void createSession(final ARSCreateSessionRequest request, SDKListener<ARSSessionModel> callback) {
        requireListener(callback);
        // The slot is written before validation so both the catch block below and the session
        // listeners reach this caller.
        sessionCallback = callback;
        if (!initialized) {
            Gson gson = new Gson();
            callback.onError(gson.fromJson(readRawResource("error_response.json"), ARSSDKError.class));
        } else if (request != null && request.validate()) {
            // The request's payload object, not the request itself, is serialized and becomes the
            // POST body.
            String jsonRequest = (new Gson()).toJson(request.getCreateSessionRequestPayload());
            ARSResqueLogger.debugLog(logTag + jsonRequest, environment);
            // In UT mode this method enqueues nothing and calls no listener; createNewSession
            // answers UT itself before it would reach this point.
            if (!getEnvValue("CREATE_SESSION").equalsIgnoreCase("UT")) {
                try {
                    JSONObject jsonBody = new JSONObject(jsonRequest);
                    // The request's own access token authorizes the POST to CREATE_SESSION, and
                    // sessionSuccessListener turns the reply into ARSSessionModel.
                    enqueueRequest(new AuthJsonObjectRequest(Request.Method.POST, getEnvValue("CREATE_SESSION"), jsonBody, sessionSuccessListener, sessionErrorListener, request.getAccessToken()));
                } catch (Exception e) {
                    reportMalformedRequest(sessionCallback);
                }
            }

        } else {
            reportMalformedRequest(callback);
        }
    }

    @Override
    public void getBenefits(final ARSGetBenefitsRequest request, SDKListener<ARSGetBenefitsResponse> callback) {
        requireListener(callback);
        benefitsCallback = callback;
        if (!initialized) {
            Gson gson = new Gson();
            callback.onError(gson.fromJson(readRawResource("error_response.json"), ARSSDKError.class));
        } else if (request != null && request.validate()) {

            // UT answers with get_benefits.json. Otherwise a GET carries sessionId and appId as
            // query values: session s1 and app a1 give the GET_BENEFITS URL followed by
            // ?sessionId=s1&appId=a1.
            if (getEnvValue("GET_BENEFITS").equalsIgnoreCase("UT")) {
                Gson gson = new Gson();
                callback.onSuccess(gson.fromJson(readRawResource("get_benefits.json"), ARSGetBenefitsResponse.class));
            } else {
                enqueueRequest(new AuthGetRequest(
                        Request.Method.GET,
                        request.getAccessToken(),
                        getEnvValue("GET_BENEFITS") + "?sessionId=" + request.getSessionId() + "&appId=" + request.getAppId(),
                        benefitsSuccessListener,
                        benefitsErrorListener));
            }
        } else {
            reportMalformedRequest(callback);
        }
    }

    @Override
    public void getVehicleMake(ARSGetVehicleMakesRequest request, SDKListener<String[]> callback) {
        requireListener(callback);
        vehicleMakeCallback = callback;
        if (!initialized) {
            Gson gson = new Gson();
            callback.onError(gson.fromJson(readRawResource("error_response.json"), ARSSDKError.class));
        } else if (request != null && request.validate()) {
            // Beyond validate(), the year must also pass RescueHelper.isNonZero; a failing year is
            // reported as code 100.
            if (RescueHelper.isNonZero(request.getYear())) {
                // UT returns the constant Constants.UT_MAKE_RESPONSE array. The network reply
                // arrives as one string that vehicleMakeSuccessListener splits into an array.
                if (getEnvValue("GET_MAKE").equalsIgnoreCase("UT")) {
                    callback.onSuccess(Constants.UT_MAKE_RESPONSE);
                } else {
                    enqueueRequest(new AuthGetRequest(Request.Method.GET,
                            request.getAccessToken(),
                            getEnvValue("GET_MAKE") + "?appId=" + request.getAppId() + "&year=" + request.getYear(),
                            vehicleMakeSuccessListener,
                            vehicleMakeErrorListener));
                }
            } else {
                reportMalformedRequest(vehicleMakeCallback);
            }
        } else {
            reportMalformedRequest(callback);
        }
    }

    @Override
    public void getVehicleModel(ARSGetVehicleModelsRequest request, SDKListener<String[]> callback) {
        requireListener(callback);
        vehicleModelCallback = callback;
        if (!initialized) {
            Gson gson = new Gson();
            callback.onError(gson.fromJson(readRawResource("error_response.json"), ARSSDKError.class));
        } else if (request != null && request.validate()) {
            // Year and make are checked together by RescueHelper.isValidEntry before any request
            // is built.
            if (RescueHelper.isValidEntry(request.getYear(), request.getMake())) {
                if (getEnvValue("GET_MODEL").equalsIgnoreCase("UT")) {
                    callback.onSuccess(Constants.UT_MODEL_RESPONSE);
                } else {
                    // The {make} placeholder in the GET_MODEL path is replaced by the make, then
                    // appId and year are appended as query values.
                    enqueueRequest(new AuthGetRequest(Request.Method.GET,
                            request.getAccessToken(),
                            getEnvValue("GET_MODEL").replace("{make}", request.getMake()) + "?appId=" + request.getAppId() + "&year=" + request.getYear(),
                            vehicleModelSuccessListener,
                            vehicleModelErrorListener));
                }
            } else {
                reportMalformedRequest(callback);
            }
        } else {
            reportMalformedRequest(callback);
        }
    }

    /**
     * Has no listener check, initialization check or UT branch. The token POST carries authToken,
     * and its raw body string reaches cCardTokenCallback through cCardTokenSuccessListener.
     */
    public void requestCCardToken(String url, String authToken, SDKListener<String> callback) {
        cCardTokenCallback = callback;
        try {
            enqueueRequest(new CCardTokenRequest(Request.Method.POST, authToken, url, cCardTokenSuccessListener, cCardTokenErrorListener));
        } catch (Exception e) {
            reportMalformedRequest(creditCardCallback);
        }
    }

    @Override
    public void validateCCard(ARSCreditCardRequest request, final String url, String authToken, String creditCardAuthToken, final SDKListener<ARSCreditCardResponse> callback) {
        requireListener(callback);
        creditCardCallback = callback;
        final String creditCardurl = url;
        // Two network steps: first a card-token request, where the authToken argument supplies the
        // endpoint (with the client-credentials grant appended) and creditCardAuthToken the
        // credential; then, inside its success callback, the validation POST to url.
        // Initialization and request validation are checked only in the second step, after the
        // token round trip.
        try {
            //Make request for CC auth token
            requestCCardToken(authToken + "?grant_type=client_credentials", creditCardAuthToken, new SDKListener<String>() {
                @Override
                public void onSuccess(String response) {

                    try {
                        JSONObject responseObject = new JSONObject(response);
                        // The token goes into the static Constants.AUTHORIZATION_CREDIT_CARD and
                        // is read back as the validation request's authorization. If the body is
                        // not JSON or lacks access_token, the trace is printed and the flow
                        // continues with whatever value that field already held.
                        Constants.AUTHORIZATION_CREDIT_CARD = responseObject.getString("access_token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //Proceed with credit card validation service request
                    if (!initialized) {
                        Gson gson = new Gson();
                        callback.onError(gson.fromJson(readRawResource("error_response.json"), ARSSDKError.class));
                    } else if (request != null && request.validate()) {
                        Gson gson = new Gson();
                        String jsonRequest = gson.toJson(request.getCardRequestPayload());
                        ARSResqueLogger.debugLog(logTag + jsonRequest, environment);
                        // UT mode is decided by the CREATE_TIRE_REQUEST entry and answers with
                        // credit_card_response.json, but only after the token request has
                        // completed.
                        if (getEnvValue("CREATE_TIRE_REQUEST").equalsIgnoreCase("UT")) {
                            callback.onSuccess(gson.fromJson(readRawResource("credit_card_response.json"), ARSCreditCardResponse.class));
                        } else {
                            try {
                                JSONObject jsonBody = new JSONObject(jsonRequest);
                                // The validation reply is parsed by creditCardSuccessListener into
                                // ARSCreditCardResponse and delivered to creditCardCallback.
                                AuthJsonObjectRequest rq = new AuthJsonObjectRequest(
                                        Request.Method.POST, creditCardurl, jsonBody, creditCardSuccessListener, creditCardErrorListener, Constants.AUTHORIZATION_CREDIT_CARD);
                                enqueueRequest(rq);
                            } catch (Exception e) {
                                reportMalformedRequest(creditCardCallback);
                            }
                        }
                    } else {
                        reportMalformedRequest(callback);
                    }
                }

                @Override
                public void onError(ARSSDKError error) {
                    // Token errors go straight to the caller's listener, and no validation request
                    // is sent.
                    callback.onError(error);
                }
            });
        } catch (Exception e) {
            reportMalformedRequest(cCardTokenCallback);
        }
    }

    @Override
    public void validateCCardBundle(ARSCCardBundleRequest request, String url, final SDKListener<ARSCCardBundleResponse> callback) {
        requireListener(callback);
        cCardBundleCallback = callback;
        // There is no UT branch; an initialized SDK with a valid request always sends this request
        // over the network.
        if (!initialized) {
            Gson gson = new Gson();
            callback.onError(gson.fromJson(readRawResource("error_response.json"), ARSSDKError.class));
        } else if (request != null && request.validate()) {
            // The payload from getcCardBundleRequestPayload is serialized and logged before any
            // sending.
            String jsonRequest = (new Gson()).toJson(request.getcCardBundleRequestPayload());
            ARSResqueLogger.debugLog("validateCCardBundle Json request object   " + jsonRequest.toString(), environment);

            try {
                JSONObject jsonBody = new JSONObject(jsonRequest);
                // PD overwrites the static Constants.CCARD_BUNDLE_URL before use; other
                // environments send to whatever that constant currently holds, including a value
                // left by an earlier PD call in the same process.
                if(environment == RoadsideSDK.SupportedEnvironments.PD)
                    Constants.CCARD_BUNDLE_URL = "https://tokenizer.service.example/EnterpriseTokenizerService/EnterpriseTokenizerService.svc/ValidateAndTokenize";
                enqueueRequest(new AuthJsonObjectRequest(
                        Request.Method.POST, Constants.CCARD_BUNDLE_URL, jsonBody, cCardBundleSuccessListener, cCardBundleErrorListener, request.getAccessToken()));

            } catch (Exception e) {
                reportMalformedRequest(cCardBundleCallback);
            }
        } else {
            reportMalformedRequest(callback);
        }
    }

    @Override
    public void getServiceCost(final ARSServiceCostRequest request, SDKListener<ARSGetServiceCostResponse> callback) {
        requireListener(callback);
        serviceCostCallback = callback;
        if (!initialized) {
            Gson gson = new Gson();
            callback.onError(gson.fromJson(readRawResource("error_response.json"), ARSSDKError.class));
        } else if (request != null && request.validate()) {
            Gson gson = new Gson();
            String jsonRequest = gson.toJson(request.getServiceCostRequestPayload());
            // UT answers with get_service_cost.json. Otherwise the payload is the POST body, while
            // appId and the equipment class id travel in the query string.
            if (getEnvValue("GET_SERVICE_COST").equalsIgnoreCase("UT")) {
                callback.onSuccess(gson.fromJson(readRawResource("get_service_cost.json"), ARSGetServiceCostResponse.class));
            } else {
                try {
                    JSONObject jsonBody = new JSONObject(jsonRequest);
                    enqueueRequest(new AuthJsonObjectRequest(
                            Request.Method.POST, getEnvValue("GET_SERVICE_COST") + "?appId=" + request.getAppId() + "&equipmentClass=" + request.getEquipmentClassId(), jsonBody, serviceCostSuccessListener, serviceCostErrorListener, request.getAccessToken()));

                } catch (Exception e) {
                    reportMalformedRequest(serviceCostCallback);
                }
            }
        } else {
            reportMalformedRequest(callback);
        }
    }

    @Override
    public void createTireServiceRequest(ARSCreateServiceRequest request, SDKListener<ARSCreateServiceRequestResponse> callback) {
        requireListener(callback);
        // The slot is written at entry and again after validation; both writes store the same
        // listener.
        createServiceCallback = callback;
        if (!initialized) {
            Gson gson = new Gson();
            callback.onError(gson.fromJson(readRawResource("error_response.json"), ARSSDKError.class));
        } else if (request != null && request.validate()) {
            createServiceCallback = callback;
            Gson gson = new Gson();
            String jsonRequest = gson.toJson(request.getCreateServiceRequest());
            ARSResqueLogger.debugLog(logTag + jsonRequest, environment);
            // The service request's appId is copied into the static RescueHelper.partnerCode
            // before sending, so it is set even if the request fails; a successful cancel later
            // empties it.
            RescueHelper.partnerCode = request.getCreateServiceRequest().getServiceRequest().getAppId();
            // UT answers with create_service_request_response.json, the same file the battery,
            // gas, lockout and tow variants return.
            if (getEnvValue("CREATE_TIRE_REQUEST").equalsIgnoreCase("UT")) {
                callback.onSuccess(gson.fromJson(readRawResource("create_service_request_response.json"), ARSCreateServiceRequestResponse.class));
            } else {
                try {
                    JSONObject jsonBody = new JSONObject(jsonRequest);
                    // The reply goes to createServiceSuccessListener, which resets RescueHelper
                    // state before notifying the caller.
                    enqueueRequest(new AuthJsonObjectRequest(
                            Request.Method.POST, getEnvValue("CREATE_TIRE_REQUEST"), jsonBody, createServiceSuccessListener, createServiceErrorListener, request.getAccessToken()));

                } catch (Exception e) {
                    reportMalformedRequest(createServiceCallback);
                }
            }
        } else {
            reportMalformedRequest(callback);
        }
    }

    @Override
    public void createBatteryServiceRequest(ARSCreateServiceRequest request, SDKListener<ARSCreateServiceRequestResponse> callback) {
        requireListener(callback);
        createServiceCallback = callback;
        if (!initialized) {
            Gson gson = new Gson();
            callback.onError(gson.fromJson(readRawResource("error_response.json"), ARSSDKError.class));
        } else if (request != null && request.validate()) {
            createServiceCallback = callback;
            Gson gson = new Gson();
            String jsonRequest = gson.toJson(request.getCreateServiceRequest());
            ARSResqueLogger.debugLog(logTag + " " + jsonRequest, environment);
            RescueHelper.partnerCode = request.getCreateServiceRequest().getServiceRequest().getAppId();
            // Same flow as the tire request; only the CREATE_BATTERY_REQUEST endpoint variable and
            // the log text differ.
            if (getEnvValue("CREATE_BATTERY_REQUEST").equalsIgnoreCase("UT")) {
                callback.onSuccess(gson.fromJson(readRawResource("create_service_request_response.json"), ARSCreateServiceRequestResponse.class));
            } else {
                try {
                    JSONObject jsonBody = new JSONObject(jsonRequest);
                    enqueueRequest(new AuthJsonObjectRequest(
                            Request.Method.POST, getEnvValue("CREATE_BATTERY_REQUEST"), jsonBody, createServiceSuccessListener, createServiceErrorListener, request.getAccessToken()));

                } catch (Exception e) {
                    reportMalformedRequest(createServiceCallback);
                }
            }
        } else {
            reportMalformedRequest(callback);
        }
    }

    @Override
    public void createGasServiceRequest(ARSCreateServiceRequest request, SDKListener<ARSCreateServiceRequestResponse> callback) {
        requireListener(callback);
        createServiceCallback = callback;
        if (!initialized) {
            Gson gson = new Gson();
            callback.onError(gson.fromJson(readRawResource("error_response.json"), ARSSDKError.class));
        } else if (request != null && request.validate()) {
            createServiceCallback = callback;
            Gson gson = new Gson();
            String jsonRequest = gson.toJson(request.getCreateServiceRequest());
            ARSResqueLogger.debugLog(logTag + jsonRequest, environment);
            RescueHelper.partnerCode = request.getCreateServiceRequest().getServiceRequest().getAppId();
            // Same flow as the tire request, using the CREATE_GAS_REQUEST endpoint variable.
            if (getEnvValue("CREATE_GAS_REQUEST").equalsIgnoreCase("UT")) {
                callback.onSuccess(gson.fromJson(readRawResource("create_service_request_response.json"), ARSCreateServiceRequestResponse.class));
            } else {
                try {
                    JSONObject jsonBody = new JSONObject(jsonRequest);
                    enqueueRequest(new AuthJsonObjectRequest(
                            Request.Method.POST, getEnvValue("CREATE_GAS_REQUEST"), jsonBody, createServiceSuccessListener, createServiceErrorListener, request.getAccessToken()));

                } catch (Exception e) {
                    reportMalformedRequest(createServiceCallback);
                }
            }
        } else {
            reportMalformedRequest(callback);
        }
    }

    @Override
    public void createLockoutServiceRequest(ARSCreateServiceRequest request, SDKListener<ARSCreateServiceRequestResponse> callback) {
        requireListener(callback);
        createServiceCallback = callback;
        // Checks are ordered differently from the other create methods: a null request and a
        // missing initialization both answer with error_response.json, and only a present request
        // failing validate() gets code 100. The payload is not logged.
        if (request != null && initialized) {
            if (!request.validate()) {
                reportMalformedRequest(callback);
            } else {
                createServiceCallback = callback;
                Gson gson = new Gson();
                String jsonRequest = gson.toJson(request.getCreateServiceRequest());
                RescueHelper.partnerCode = request.getCreateServiceRequest().getServiceRequest().getAppId();
                if (getEnvValue("CREATE_LOCKOUT_REQUEST").equalsIgnoreCase("UT")) {
                    callback.onSuccess(gson.fromJson(readRawResource("create_service_request_response.json"), ARSCreateServiceRequestResponse.class));
                } else {
                    try {
                        JSONObject jsonBody = new JSONObject(jsonRequest);
                        enqueueRequest(new AuthJsonObjectRequest(
                                Request.Method.POST, getEnvValue("CREATE_LOCKOUT_REQUEST"), jsonBody, createServiceSuccessListener, createServiceErrorListener, request.getAccessToken()));

                    } catch (Exception e) {
                        reportMalformedRequest(createServiceCallback);
                    }
                }
            }
        } else {
            Gson gson = new Gson();
            callback.onError(gson.fromJson(readRawResource("error_response.json"), ARSSDKError.class));
        }
    }

    @Override
    public void createTowServiceRequest(ARSCreateServiceRequest request, SDKListener<ARSCreateServiceRequestResponse> callback) {
        requireListener(callback);
        createServiceCallback = callback;
        if (!initialized) {
            Gson gson = new Gson();
            callback.onError(gson.fromJson(readRawResource("error_response.json"), ARSSDKError.class));
        } else if (request != null && request.validate()) {
            createServiceCallback = callback;
            Gson gson = new Gson();
            String jsonRequest = gson.toJson(request.getCreateServiceRequest());
            ARSResqueLogger.debugLog(logTag + "  " + jsonRequest, environment);
            RescueHelper.partnerCode = request.getCreateServiceRequest().getServiceRequest().getAppId();

            // Same flow as the tire request with CREATE_TOW_REQUEST; when sent, the body is logged
            // twice.
            if (getEnvValue("CREATE_TOW_REQUEST").equalsIgnoreCase("UT")) {
                callback.onSuccess(gson.fromJson(readRawResource("create_service_request_response.json"), ARSCreateServiceRequestResponse.class));
            } else {
                try {
                    JSONObject jsonBody = new JSONObject(jsonRequest);
                    ARSResqueLogger.debugLog("createTowRequest ... " + jsonRequest.toString(), environment);
                    enqueueRequest(new AuthJsonObjectRequest(
                            Request.Method.POST, getEnvValue("CREATE_TOW_REQUEST"), jsonBody, createServiceSuccessListener, createServiceErrorListener, request.getAccessToken()));

                } catch (Exception e) {
                    reportMalformedRequest(createServiceCallback);
                }
            }
        } else {
            reportMalformedRequest(callback);
        }
    }

    @Override
    public void getETA(ARSGetETAModel request, SDKListener<ARSGetETAResponse> callback) {
        requireListener(callback);
        etaCallback = callback;
        if (!initialized) {
            Gson gson = new Gson();
            callback.onError(gson.fromJson(readRawResource("error_response.json"), ARSSDKError.class));
        } else if (request != null && request.validate()) {
            // Both coordinates must also pass RescueHelper.bothNonZero; otherwise code 100 is
            // reported.
            if (RescueHelper.bothNonZero(request.getLatitude(), request.getLongitude())) {
                // UT returns fixed ETA strings built in code, "15" for non-tow and "45" for tow,
                // rather than reading a resource.
                if (getEnvValue("GET_ETA").equalsIgnoreCase("UT")) {
                    ARSGetETAResponse eTA = new ARSGetETAResponse();
                    eTA.setNonTowETA("15");
                    eTA.setTowETA("45");
                    callback.onSuccess(eTA);
                } else {
                    // GET with the coordinates and partner code in the query string: latitude
                    // 40.1, longitude -75.2 and partner p1 give
                    // ?latitude=40.1&longitude=-75.2&partnerCode=p1 after the GET_ETA URL.
                    enqueueRequest(new AuthGetRequest(
                            Request.Method.GET,
                            request.getAccessToken(),
                            getEnvValue("GET_ETA") + "?latitude=" + request.getLatitude() + "&longitude=" + request.getLongitude() + "&partnerCode=" + request.getPartnerCode(),
                            etaSuccessListener,
                            etaErrorListener));
                }
            } else {
                reportMalformedRequest(etaCallback);
            }
        } else {
            reportMalformedRequest(callback);
        }
    }

    @Override
    public void getServiceRequestInfo(ARSGetServiceRequestInfo request, SDKListener<ARSGetServiceRequestInfoResponse> callback) {
        requireListener(callback);
        serviceRequestInfoCallback = callback;
        if (!initialized) {
            Gson gson = new Gson();
            callback.onError(gson.fromJson(readRawResource("error_response.json"), ARSSDKError.class));
        } else if (request != null && request.validate()) {
            if (getEnvValue("GET_SERVICE_REQUEST_INFO").equalsIgnoreCase("UT")) {
                callback.onSuccess((new Gson()).fromJson(readRawResource("get_service_request_info_response.json"), ARSGetServiceRequestInfoResponse.class));
            } else {
                // {reqId} in the GET_SERVICE_REQUEST_INFO path becomes the request id, and the
                // session id follows as a query value.
                enqueueRequest(new AuthGetRequest(
                        Request.Method.GET,
                        request.getAccessToken(),
                        getEnvValue("GET_SERVICE_REQUEST_INFO").replace("{reqId}", request.getRequestId()) + "?sessionId=" + request.getSesssionId(),
                        serviceRequestInfoSuccessListener,
                        serviceRequestInfoErrorListener));
            }
        } else {
            reportMalformedRequest(callback);
        }
    }

    @Override
    public void getProviders(ARSGetProvidersRequest request, SDKListener<ARSGetProviderListResponse> callback) {
        requireListener(callback);
        providersCallback = callback;
        if (!initialized) {
            Gson gson = new Gson();
            callback.onError(gson.fromJson(readRawResource("error_response.json"), ARSSDKError.class));
        } else if (request != null && request.validate()) {
            if (getEnvValue("GET_PROVIDERS").equalsIgnoreCase("UT")) {
                callback.onSuccess((new Gson()).fromJson(readRawResource("get_providers_response.json"), ARSGetProviderListResponse.class));
            } else {
                // The same {reqId} substitution is applied to GET_PROVIDERS, then /providers is
                // added to the path before the sessionId and consumerId query values.
                enqueueRequest(new AuthGetRequest(
                        Request.Method.GET,
                        request.getAccessToken(),
                        getEnvValue("GET_PROVIDERS").replace("{reqId}", request.getRequestId()) + "/providers?sessionId=" + request.getSesssionId() + "&consumerId=" + request.getConsumerId(),
                        providersSuccessListener,
                        providersErrorListener));
            }
        } else {
            reportMalformedRequest(callback);
        }
    }

    @Override
    public void getTowLocations(final ARSTowLocationsRequest request, SDKListener<ARSGetTowLocationsResponse> callback) {
        requireListener(callback);
        towLocationsCallback = callback;
        if (!initialized) {
            Gson gson = new Gson();
            callback.onError(gson.fromJson(readRawResource("error_response.json"), ARSSDKError.class));
        } else if (request != null && request.validate()) {
            Gson gson = new Gson();
            String jsonRequest = gson.toJson(request.getTowLocationsRequestPayload());
            ARSResqueLogger.debugLog(logTag + jsonRequest, environment);
            // UT answers with get_tow_locations.json; otherwise the payload is POSTed and
            // towLocationsSuccessListener parses the reply.
            if (getEnvValue("GET_TOW_LOCATIONS").equalsIgnoreCase("UT")) {
                callback.onSuccess(gson.fromJson(readRawResource("get_tow_locations.json"), ARSGetTowLocationsResponse.class));
            } else {
                try {
                    JSONObject jsonBody = new JSONObject(jsonRequest);
                    enqueueRequest(new AuthJsonObjectRequest(
                            Request.Method.POST, getEnvValue("GET_TOW_LOCATIONS"), jsonBody, towLocationsSuccessListener, towLocationsErrorListener, request.getAccessToken()));

                } catch (Exception e) {
                    reportMalformedRequest(towLocationsCallback);
                }
            }
        } else {
            reportMalformedRequest(callback);
        }
    }

    @Override
    public void getServiceAreaValidation(ARSGetServiceAreaValidationRequest request, SDKListener<ARSGetServiceAreaValidationResponse> callback) {
        requireListener(callback);
        serviceAreaCallback = callback;
        if (!initialized) {
            Gson gson = new Gson();
            callback.onError(gson.fromJson(readRawResource("error_response.json"), ARSSDKError.class));
        } else if (request != null && request.validate()) {
            if (getEnvValue("GET_SERVICE_AREA_VALIDATION").equalsIgnoreCase("UT")) {
                callback.onSuccess(new Gson().fromJson(readRawResource("service_area_validation_response.json"), ARSGetServiceAreaValidationResponse.class));
            } else {
                // GET with latitude, longitude and zip code as query values; unlike getETA there
                // is no coordinate check beyond validate().
                enqueueRequest(new AuthGetRequest(
                        Request.Method.GET,
                        request.getAccessToken(),
                        getEnvValue("GET_SERVICE_AREA_VALIDATION") + "?latitude=" + request.getLatitude() + "&longitude=" + request.getLongitude() + "&zipCode=" + request.getZipCode(),
                        serviceAreaSuccessListener,
                        serviceAreaErrorListener));
            }
        } else {
            reportMalformedRequest(callback);
        }
    }

    /**
     * Success Listeners
     */

    public Response.Listener<String> accessTokenSuccessListener = new Response.Listener<String>() {
        // Parses the token body into ARSGetAccessTokenResponse and delivers it to whichever
        // listener accessTokenCallback holds; the getAccessToken wrappers set that field just
        // before this runs.
        @Override
        public void onResponse(String response) {

            Gson gson = new Gson();
            ARSResqueLogger.debugLog("getAccessTokenSuccessfulResponse ... ", environment);
            accessTokenCallback.onSuccess(gson.fromJson(response, ARSGetAccessTokenResponse.class));
        }
    };

    public Response.Listener<String> providersSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Any exception while logging or parsing, including one from a null body, becomes code
            // 101 for providersCallback.
            try {
                Gson gson = new Gson();
                ARSResqueLogger.debugLog("getProviderSuccessfulResponse ... " + response.toString(), environment);
                providersCallback.onSuccess(gson.fromJson(response, ARSGetProviderListResponse.class));
            } catch (Exception e) {
                reportServerError(providersCallback);
            }
        }
    };

    public Response.Listener<String> etaSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // A null body gives code 101; otherwise Gson builds ARSGetETAResponse from the text.
            if (response == null) {
                reportServerError(etaCallback);
            } else {
                Gson gson = new Gson();
                ARSResqueLogger.debugLog("getETASuccessfulResponse ... " + response.toString(), environment);
                etaCallback.onSuccess(gson.fromJson(response.toString(), ARSGetETAResponse.class));
            }
        }
    };

    public Response.Listener<JSONObject> createServiceSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Before the reply is even checked, RescueHelper.enabled becomes false and stored
            // state is cleared through the context; cancelSuccessListener later sets enabled back
            // to true. A null reply then gives code 101.
            RescueHelper.enabled = false;
            RescueHelper.clearStoredState(context);
            if (response == null) {
                reportServerError(createServiceCallback);
            } else {
                Gson gson = new Gson();
                ARSResqueLogger.debugLog("getCreateServiceRequestSuccessfulResponse ... " + response.toString(), environment);
                createServiceCallback.onSuccess(gson.fromJson(response.toString(), ARSCreateServiceRequestResponse.class));
            }
        }
    };

    public Response.Listener<JSONObject> serviceCostSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Parses the JSON reply into ARSGetServiceCostResponse for serviceCostCallback.
            Gson gson = new Gson();
            ARSResqueLogger.debugLog("getServiceCostSuccessfulResponse ... " + response.toString(), environment);
            serviceCostCallback.onSuccess(gson.fromJson(response.toString(), ARSGetServiceCostResponse.class));
        }
    };

    public Response.Listener<String> cCardTokenSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Passes the body on unparsed; validateCCard's inner listener is the one that extracts
            // access_token.
            ARSResqueLogger.debugLog("getCCardTokenSuccessfulResponse ... ", environment);
            cCardTokenCallback.onSuccess(response);
        }
    };


    private Response.Listener<JSONObject> feedbackSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // The reply is only logged; createFeedback's caller receives the fixed string
            // "Success" whatever the body holds.
            ARSResqueLogger.debugLog("getCreateFeedbackSuccessfulResponse ... " + response.toString(), environment);
            feedbackCallback.onSuccess("Success");
        }
    };

    private Response.Listener<JSONObject> cancelSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Undoes the state the create requests set up: enabled back to true, partnerCode
            // emptied and stored state cleared, before the caller gets "Success".
            RescueHelper.enabled = true;
            RescueHelper.partnerCode = "";
            RescueHelper.clearStoredState(context);
            ARSResqueLogger.debugLog("getCancelServiceRequestSuccessfulResponse ... " + response.toString(), environment);
            cancelCallback.onSuccess("Success");
        }
    };

    public Response.Listener<String> benefitsSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // As with providers, any exception during logging or parsing becomes code 101 for
            // benefitsCallback.
            try {
                Gson gson = new Gson();
                ARSResqueLogger.debugLog("getBenefitsSuccessfulResponse ... " + response.toString(), environment);
                benefitsCallback.onSuccess(gson.fromJson(response, ARSGetBenefitsResponse.class));
            } catch (Exception e) {
                reportServerError(benefitsCallback);
            }
        }
    };

    public Response.Listener<JSONObject> creditCardSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Handles the second step of validateCCard only; failures of the token step come
            // through cCardTokenErrorListener instead.
            Gson gson = new Gson();
            ARSResqueLogger.debugLog("getValidateCreditCardSuccessfulResponse ... " + response.toString(), environment);
            creditCardCallback.onSuccess(gson.fromJson(response.toString(), ARSCreditCardResponse.class));
        }
    };

    public Response.Listener<JSONObject> cCardBundleSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Parses the bundle reply into ARSCCardBundleResponse for cCardBundleCallback.
            Gson gson = new Gson();
            ARSResqueLogger.debugLog("getValidateCCardBundleSuccessfulResponse ... " + response.toString(), environment);
            cCardBundleCallback.onSuccess(gson.fromJson(response.toString(), ARSCCardBundleResponse.class));
        }
    };

    public Response.Listener<JSONObject> towLocationsSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Parses the tow-location reply into ARSGetTowLocationsResponse for
            // towLocationsCallback.
            Gson gson = new Gson();
            ARSResqueLogger.debugLog("getTowLocationsSuccessfulResponse ... " + response.toString(), environment);
            towLocationsCallback.onSuccess(gson.fromJson(response.toString(), ARSGetTowLocationsResponse.class));
        }
    };

    public Response.Listener<String> vehicleMakeSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (response == null) {
                reportServerError(vehicleMakeCallback);
            } else {

                // Turns a JSON string array into String[] with text edits rather than a JSON
                // parser: ["A","B"] loses brackets and quotes to A,B and splits into {"A","B"}.
                // Spaces after commas stay in the items, an item containing a comma, bracket or
                // quote is split or altered, and [] yields one empty string.
                String responseString = response.replace("[", "").replace("]", "");
                responseString = responseString.replace("\"", "");
                String[] stringArray =
                        responseString.split(",");

                ARSResqueLogger.debugLog("getVehicleMakeResponse ... " + responseString.toString(), environment);
                vehicleMakeCallback.onSuccess(stringArray);
            }
        }
    };
    public Response.Listener<String> vehicleModelSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (response == null) {
                reportServerError(vehicleModelCallback);
            } else {
                // Same text-based splitting as the make listener, delivered to
                // vehicleModelCallback.
                String responseString = response.replace("[", "").replace("]", "");
                responseString = responseString.replace("\"", "");
                String[] stringArray =
                        responseString.split(",");

                ARSResqueLogger.debugLog("getVehicleModelResponse ... " + responseString.toString(), environment);
                vehicleModelCallback.onSuccess(stringArray);
            }
        }
    };
    public Response.Listener<String> serviceRequestInfoSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Parses the service request info reply into ARSGetServiceRequestInfoResponse for
            // serviceRequestInfoCallback.
            Gson gson = new Gson();
            ARSResqueLogger.debugLog("getServiceRequestInfoSuccessfulResponse ... " + response.toString(), environment);
            serviceRequestInfoCallback.onSuccess(gson.fromJson(response, ARSGetServiceRequestInfoResponse.class));
        }
    };

    public Response.Listener<String> serviceAreaSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Parses the service-area reply into ARSGetServiceAreaValidationResponse for
            // serviceAreaCallback.
            Gson gson = new Gson();
            ARSResqueLogger.debugLog("getServiceAreaValidationResponse ... " + response.toString(), environment);
            serviceAreaCallback.onSuccess(gson.fromJson(response, ARSGetServiceAreaValidationResponse.class));
        }
    };

    public Response.Listener<JSONObject> sessionSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Parses the session reply into ARSSessionModel; when the call came from
            // createNewSession, its inner listener then adds the access token.
            Gson gson = new Gson();
            ARSResqueLogger.debugLog("createSessionSuccessfulResponse ... " + response.toString(), environment);
            sessionCallback.onSuccess(gson.fromJson(response.toString(), ARSSessionModel.class));
        }
    };

    /*
    Error Listeners
     */

    public Response.ErrorListener accessTokenErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Status 401 is parsed as an auth error with a top-level message, any other status as
            // a network error. When Volley reports a failure without a network response, such as a
            // timeout, reading networkResponse throws and the catch reports code 101.
            try {
                ARSResqueLogger.debugLog("getAccessTokenErrorResponse ... " + error.toString(), environment);
                ARSSDKError sdkError;
                if (error.networkResponse.statusCode == 401) {
                    sdkError = parseAuthError(error);
                } else
                    sdkError = parseNetworkError(error);

                ARSResqueLogger.debugLog("getAccessTokenErrorResponse ... " + (new Gson()).toJson(sdkError.getmARSOpenAPIError()).toString(), environment);
                // The parse methods already ran attachOpenApiError, so it parses the same body a
                // second time here; if this pass fails, the value attached earlier stays in place.
                accessTokenCallback.onError(attachOpenApiError(error, sdkError));
            } catch (Exception e) {
                reportServerError(accessTokenCallback);
            }

        }
    };

    public Response.ErrorListener providersErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // For 401 this listener and the other operation listeners use parseAccessTokenError,
            // which reads the fault format; only the access-token and card-token listeners use
            // parseAuthError.
            try {
                ARSResqueLogger.debugLog("getProvidersErrorResponse ... " + error.toString(), environment);
                ARSSDKError sdkError;
                if (error.networkResponse.statusCode == 401) {
                    sdkError = parseAccessTokenError(error);
                } else
                    sdkError = parseNetworkError(error);

                ARSResqueLogger.debugLog("getProvidersErrorResponse  ... " + (new Gson()).toJson(sdkError.getmARSOpenAPIError()).toString(), environment);
                providersCallback.onError(attachOpenApiError(error, sdkError));
            } catch (Exception e) {
                reportServerError(providersCallback);
            }

        }
    };

    public Response.ErrorListener etaErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // ETA failures map like the providers case and reach etaCallback.
            try {
                ARSResqueLogger.debugLog("getETAErrorResponse ... " + error.toString(), environment);
                ARSSDKError sdkError;
                if (error.networkResponse.statusCode == 401) {
                    sdkError = parseAccessTokenError(error);
                } else
                    sdkError = parseNetworkError(error);

                ARSResqueLogger.debugLog("getETAErrorResponse  ... " + (new Gson()).toJson(sdkError.getmARSOpenAPIError()).toString(), environment);
                etaCallback.onError(attachOpenApiError(error, sdkError));
            } catch (Exception e) {
                reportServerError(etaCallback);
            }

        }
    };

    public Response.ErrorListener createServiceErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Used by all five create operations; unlike the success listener it leaves
            // RescueHelper state unchanged.
            try {
                ARSResqueLogger.debugLog("getCreateServiceRequestErrorResponse ... " + error.toString(), environment);
                ARSSDKError sdkError;
                if (error.networkResponse.statusCode == 401) {
                    sdkError = parseAccessTokenError(error);
                } else
                    sdkError = parseNetworkError(error);

                ARSResqueLogger.debugLog("getCreateServiceRequestErrorResponse  ... " + (new Gson()).toJson(sdkError.getmARSOpenAPIError()).toString(), environment);
                createServiceCallback.onError(attachOpenApiError(error, sdkError));
            } catch (Exception e) {
                reportServerError(createServiceCallback);
            }

        }
    };

    public Response.ErrorListener serviceCostErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Service-cost failures map like the providers case and reach serviceCostCallback.
            try {
                ARSResqueLogger.debugLog("getServiceCostErrorResponse ... " + error.toString(), environment);
                ARSSDKError sdkError;
                if (error.networkResponse.statusCode == 401) {
                    sdkError = parseAccessTokenError(error);
                } else
                    sdkError = parseNetworkError(error);

                ARSResqueLogger.debugLog("getServiceCostErrorResponse  ... " + (new Gson()).toJson(sdkError.getmARSOpenAPIError()).toString(), environment);
                serviceCostCallback.onError(attachOpenApiError(error, sdkError));
            } catch (Exception e) {
                reportServerError(serviceCostCallback);
            }

        }
    };

    public Response.ErrorListener cCardTokenErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Card-token failures use parseAuthError for 401, like the access-token listener; the
            // error reaches validateCCard's inner listener, which forwards it to the caller.
            try {
                ARSResqueLogger.debugLog("getCCardTokenErrorResponse ... " + error.toString(), environment);
                ARSSDKError sdkError;
                if (error.networkResponse.statusCode == 401) {
                    sdkError = parseAuthError(error);
                } else
                    sdkError = parseNetworkError(error);

                ARSResqueLogger.debugLog("getCCardTokenErrorResponse  ... " + (new Gson()).toJson(sdkError.getmARSOpenAPIError()).toString(), environment);
                cCardTokenCallback.onError(attachOpenApiError(error, sdkError));
            } catch (Exception e) {
                reportServerError(cCardTokenCallback);
            }

        }
    };

    private Response.ErrorListener feedbackErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Feedback failures map like the providers case and reach feedbackCallback.
            try {
                ARSResqueLogger.debugLog("createFeedbackErrorResponse ... " + error.toString(), environment);
                ARSSDKError sdkError;
                if (error.networkResponse.statusCode == 401) {
                    sdkError = parseAccessTokenError(error);
                } else
                    sdkError = parseNetworkError(error);

                ARSResqueLogger.debugLog("createFeedbackErrorResponse  ... " + (new Gson()).toJson(sdkError.getmARSOpenAPIError()).toString(), environment);
                feedbackCallback.onError(attachOpenApiError(error, sdkError));
            } catch (Exception e) {
                reportServerError(feedbackCallback);
            }

        }
    };

    private Response.ErrorListener cancelErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed cancel leaves RescueHelper's enabled flag, partner code and stored state as
            // they were.
            try {
                ARSResqueLogger.debugLog("cancelServiceRequestErrorResponse ... " + error.toString(), environment);
                ARSSDKError sdkError;
                if (error.networkResponse.statusCode == 401) {
                    sdkError = parseAccessTokenError(error);
                } else
                    sdkError = parseNetworkError(error);

                ARSResqueLogger.debugLog("cancelServiceRequestErrorResponse  ... " + (new Gson()).toJson(sdkError.getmARSOpenAPIError()).toString(), environment);
                cancelCallback.onError(attachOpenApiError(error, sdkError));
            } catch (Exception e) {
                reportServerError(cancelCallback);
            }

        }
    };

    public Response.ErrorListener benefitsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Benefits failures map like the providers case and reach benefitsCallback.
            try {
                ARSResqueLogger.debugLog("getBenefitsErrorResponse ... " + error.toString(), environment);
                ARSSDKError sdkError;
                if (error.networkResponse.statusCode == 401) {
                    sdkError = parseAccessTokenError(error);
                } else
                    sdkError = parseNetworkError(error);

                ARSResqueLogger.debugLog("getBenefitsErrorResponse  ... " + (new Gson()).toJson(sdkError.getmARSOpenAPIError()).toString(), environment);
                benefitsCallback.onError(attachOpenApiError(error, sdkError));
            } catch (Exception e) {
                reportServerError(benefitsCallback);
            }

        }
    };

    public Response.ErrorListener creditCardErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Covers only the validation request of validateCCard; the card-token step has its own
            // error listener.
            try {
                ARSResqueLogger.debugLog("getValidateCreditCardErrorResponse ... " + error.toString(), environment);
                ARSSDKError sdkError;
                if (error.networkResponse.statusCode == 401) {
                    sdkError = parseAccessTokenError(error);
                } else
                    sdkError = parseNetworkError(error);

                ARSResqueLogger.debugLog("getValidateCreditCardErrorResponse  ... " + (new Gson()).toJson(sdkError.getmARSOpenAPIError()).toString(), environment);
                creditCardCallback.onError(attachOpenApiError(error, sdkError));
            } catch (Exception e) {
                reportServerError(creditCardCallback);
            }

        }
    };

    public Response.ErrorListener cCardBundleErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Bundle failures map like the providers case and reach cCardBundleCallback.
            try {
                ARSResqueLogger.debugLog("getValidateCCardBundleErrorResponse ... " + error.toString(), environment);
                ARSSDKError sdkError;
                if (error.networkResponse.statusCode == 401) {
                    sdkError = parseAccessTokenError(error);
                } else
                    sdkError = parseNetworkError(error);

                ARSResqueLogger.debugLog("getValidateCCardBundleErrorResponse  ... " + (new Gson()).toJson(sdkError.getmARSOpenAPIError()).toString(), environment);
                cCardBundleCallback.onError(attachOpenApiError(error, sdkError));
            } catch (Exception e) {
                reportServerError(cCardBundleCallback);
            }
        }
    };

    public Response.ErrorListener towLocationsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Tow-location failures map like the providers case and reach towLocationsCallback.
            try {
                ARSResqueLogger.debugLog("getTowLocationsErrorResponse ... " + error.toString(), environment);
                ARSSDKError sdkError;
                if (error.networkResponse.statusCode == 401) {
                    sdkError = parseAccessTokenError(error);
                } else
                    sdkError = parseNetworkError(error);

                ARSResqueLogger.debugLog("getTowLocationsErrorResponse  ... " + (new Gson()).toJson(sdkError.getmARSOpenAPIError()).toString(), environment);
                towLocationsCallback.onError(attachOpenApiError(error, sdkError));
            } catch (Exception e) {
                reportServerError(towLocationsCallback);
            }
        }
    };

    public Response.ErrorListener vehicleMakeErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Make lookup failures map like the providers case and reach vehicleMakeCallback.
            try {
                ARSResqueLogger.debugLog("getMakeErrorResponse ... " + error.toString(), environment);
                ARSSDKError sdkError;
                if (error.networkResponse.statusCode == 401) {
                    sdkError = parseAccessTokenError(error);
                } else
                    sdkError = parseNetworkError(error);

                ARSResqueLogger.debugLog("getMakeErrorResponse  ... " + (new Gson()).toJson(sdkError.getmARSOpenAPIError()).toString(), environment);
                vehicleMakeCallback.onError(attachOpenApiError(error, sdkError));
            } catch (Exception e) {
                reportServerError(vehicleMakeCallback);
            }
        }
    };
    public Response.ErrorListener vehicleModelErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Model lookup failures map like the providers case and reach vehicleModelCallback.
            try {
                ARSResqueLogger.debugLog("getModelErrorResponse ... " + error.toString(), environment);
                ARSSDKError sdkError;
                if (error.networkResponse.statusCode == 401) {
                    sdkError = parseAccessTokenError(error);
                } else
                    sdkError = parseNetworkError(error);

                ARSResqueLogger.debugLog("getModelErrorResponse  ... " + (new Gson()).toJson(sdkError.getmARSOpenAPIError()).toString(), environment);
                vehicleModelCallback.onError(attachOpenApiError(error, sdkError));
            } catch (Exception e) {
                reportServerError(vehicleModelCallback);
            }
        }
    };
    public Response.ErrorListener serviceRequestInfoErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Service request info failures map like the providers case and reach
            // serviceRequestInfoCallback.
            try {
                ARSResqueLogger.debugLog("getServiceRequestInfoErrorResponse ... " + error.toString(), environment);
                ARSSDKError sdkError;
                if (error.networkResponse.statusCode == 401) {
                    sdkError = parseAccessTokenError(error);
                } else
                    sdkError = parseNetworkError(error);

                ARSResqueLogger.debugLog("getServiceRequestInfoErrorResponse  ... " + (new Gson()).toJson(sdkError.getmARSOpenAPIError()).toString(), environment);
                serviceRequestInfoCallback.onError(attachOpenApiError(error, sdkError));
            } catch (Exception e) {
                reportServerError(serviceRequestInfoCallback);
            }
        }
    };

    public Response.ErrorListener serviceAreaErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Service-area failures map like the providers case and reach serviceAreaCallback.
            try {
                ARSResqueLogger.debugLog("getServiceAreaValidationErrorResponse ... " + error.toString(), environment);
                ARSSDKError sdkError;
                if (error.networkResponse.statusCode == 401) {
                    sdkError = parseAccessTokenError(error);
                } else
                    sdkError = parseNetworkError(error);

                ARSResqueLogger.debugLog("getServiceAreaValidationErrorResponse  ... " + (new Gson()).toJson(sdkError.getmARSOpenAPIError()).toString(), environment);
                serviceAreaCallback.onError(attachOpenApiError(error, sdkError));
            } catch (Exception e) {
                reportServerError(serviceAreaCallback);
            }
        }
    };
    public Response.ErrorListener sessionErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // When createSession was called by createNewSession, the error reaches that method's
            // inner listener, which forwards it unchanged to the original caller.
            try {
                ARSResqueLogger.debugLog("getCreateSessionErrorResponse ... " + error.toString(), environment);
                ARSSDKError sdkError;
                if (error.networkResponse.statusCode == 401) {
                    sdkError = parseAccessTokenError(error);
                } else
                    sdkError = parseNetworkError(error);

                ARSResqueLogger.debugLog("getCreateSessionErrorResponse  ... " + (new Gson()).toJson(sdkError.getmARSOpenAPIError()).toString(), environment);
                sessionCallback.onError(attachOpenApiError(error, sdkError));
            } catch (Exception e) {
                reportServerError(sessionCallback);
            }
        }
    };

    @Override
    public void cancelServiceRequest(final ARSCancelServiceRequest request, SDKListener<String> callback) {
        requireListener(callback);
        cancelCallback = callback;
        if (!initialized) {
            Gson gson = new Gson();
            callback.onError(gson.fromJson(readRawResource("error_response.json"), ARSSDKError.class));
        } else if (request != null && request.validate()) {
            Gson gson = new Gson();
            // The cancel payload is serialized and logged before the UT check.
            String jsonRequest = gson.toJson(request.getCancelServiceRequestPayload());
            ARSResqueLogger.debugLog(logTag + jsonRequest, environment);
            // UT answers "Success" without touching RescueHelper state, unlike the network success
            // path.
            if (getEnvValue("CANCEL_SERVICE_REQUEST").equalsIgnoreCase("UT")) {
                callback.onSuccess("Success");
            } else {
                try {
                    JSONObject jsonBody = new JSONObject(jsonRequest);
                    // {reqId} in CANCEL_SERVICE_REQUEST becomes the request id and the payload is
                    // POSTed; success runs cancelSuccessListener.
                    enqueueRequest(new AuthJsonObjectRequest(
                            Request.Method.POST, getEnvValue("CANCEL_SERVICE_REQUEST").replace("{reqId}", request.getRequestId()), jsonBody, cancelSuccessListener, cancelErrorListener, request.getAccessToken()));
                } catch (Exception e) {
                    reportMalformedRequest(cancelCallback);
                }
            }
        } else {
            reportMalformedRequest(callback);
        }
    }

    @Override
    public void createFeedback(final ARSCreateFeedbackRequest request, SDKListener<String> callback) {
        requireListener(callback);
        feedbackCallback = callback;
        if (!initialized) {
            Gson gson = new Gson();
            callback.onError(gson.fromJson(readRawResource("error_response.json"), ARSSDKError.class));
        } else if (request != null && request.validate()) {
            Gson gson = new Gson();
            String jsonRequest = gson.toJson(request.getCreateFeedbackRequestPayload());
            ARSResqueLogger.debugLog(logTag + jsonRequest, environment);
            // UT answers "Success"; otherwise the payload is POSTed to CREATE_FEEDBACK and the
            // caller also gets "Success" once the reply arrives.
            if (getEnvValue("CREATE_FEEDBACK").equalsIgnoreCase("UT")) {
                callback.onSuccess("Success");
            } else {
                try {
                    JSONObject jsonBody = new JSONObject(jsonRequest);
                    enqueueRequest(new AuthJsonObjectRequest(
                            Request.Method.POST, getEnvValue("CREATE_FEEDBACK"), jsonBody, feedbackSuccessListener, feedbackErrorListener, request.getAccessToken()));
                } catch (Exception e) {
                    reportMalformedRequest(feedbackCallback);
                }
            }
        } else {
            reportMalformedRequest(callback);
        }
    }

    @Override
    public String friendsAndFamilyURL(String partnerId, String customerId, String sessionId) {

        // Builds the URL locally, with no request, no initialization check and no environment
        // choice: partner p1, customer c2 and session s3 give the fixed base followed by p1/c2/s3.
        // A null argument appears in the path as the text null.
        final String GET_URL = "https://stage.webportal.example/wd/f/";

        return GET_URL + partnerId + "/" + customerId + "/" + sessionId;
    }

    @Override
    public void refreshSession(String sessionId, String clientId, String clientSecret, final SDKListener<ARSSessionModel> callback) {
        requireListener(callback);
        if (!initialized) {
            Gson gson = new Gson();
            callback.onError(gson.fromJson(readRawResource("error_response.json"), ARSSDKError.class));
        } else {
            // UT mode returns the same mock session id and token as createNewSession.
            if (getEnvValue("CREATE_SESSION").equalsIgnoreCase("UT")) {
                ARSSessionModel model = new ARSSessionModel();
                model.setSessionId("mock_B3lpH1GPaepMKZ8lGSFGQgqe1111");
                model.setAccessToken("mock_4a7ac318-3ef4-49e9-b181-caa399f111111");
                callback.onSuccess(model);
            } else {
                // All three values must be non-null and non-empty. Only a new access token is
                // fetched; the given session id is paired with it without contacting the session
                // endpoint.
                if (sessionId != null && !sessionId.isEmpty() && clientId != null && !clientId.isEmpty() && clientSecret != null && !clientSecret.isEmpty()) {
                    getAccessToken(clientSecret, clientId, new SDKListener<ARSGetAccessTokenResponse>() {

                        @Override
                        public void onSuccess(ARSGetAccessTokenResponse response) {
                            ARSSessionModel model = new ARSSessionModel();
                            model.setSessionId(sessionId);
                            model.setAccessToken(response.getAccessToken());
                            callback.onSuccess(model);
                        }

                        @Override
                        public void onError(ARSSDKError error) {
                            callback.onError(error);
                        }
                    });
                } else {
                    reportMalformedRequest(callback);
                }

            }
        }
    }

    private ARSSDKError parseNetworkError(VolleyError error) throws UnsupportedEncodingException {
        ARSSDKError arsError = new ARSSDKError();
        // Expects a body holding an errors list and takes the first entry's message, with the HTTP
        // status as error code: a 500 reply whose first error message is "x" gives code 500 and
        // message "x". An empty list or a body that does not fit throws, and the calling error
        // listener then reports code 101.
        String responseBody = new String(error.networkResponse.data, "UTF-8");
        ARSNetworkError arsNetworkError = (new Gson()).fromJson(responseBody, ARSNetworkError.class);
        arsError.setErrorMessage(arsNetworkError.getErrors().get(0).getMessage());
        arsError.setErrorCode(error.networkResponse.statusCode);
        ARSResqueLogger.debugLog("parseNetworkError ... " + error.toString(), environment);
        ARSResqueLogger.debugLog("parseNetworkError  ... " + (new Gson()).toJson(arsError.getmARSOpenAPIError()).toString(), environment);
        return attachOpenApiError(error, arsError);
    }

    private ARSSDKError parseAuthError(VolleyError error) throws UnsupportedEncodingException {
        ARSSDKError arsError = new ARSSDKError();
        // Same steps as parseNetworkError, except the message is a single top-level field of the
        // body.
        String responseBody = new String(error.networkResponse.data, "UTF-8");
        ARSAuthError arsNetworkError = (new Gson()).fromJson(responseBody, ARSAuthError.class);
        arsError.setErrorMessage(arsNetworkError.getMessage());
        arsError.setErrorCode(error.networkResponse.statusCode);
        ARSResqueLogger.debugLog("parseAuthError ... " + error.toString(), environment);
        ARSResqueLogger.debugLog("parseAuthError  ... " + (new Gson()).toJson(arsError.getmARSOpenAPIError()).toString(), environment);
        return attachOpenApiError(error, arsError);
    }

    private ARSSDKError parseAccessTokenError(VolleyError error) throws UnsupportedEncodingException {
        ARSSDKError arsError = new ARSSDKError();
        // Takes the message from fault.faultstring; a body without a fault object throws, and the
        // calling listener reports code 101.
        String responseBody = new String(error.networkResponse.data, "UTF-8");
        ARSAccessTokenError arsNetworkError = (new Gson()).fromJson(responseBody, ARSAccessTokenError.class);
        arsError.setErrorMessage(arsNetworkError.getFault().getFaultstring());
        arsError.setErrorCode(error.networkResponse.statusCode);
        ARSResqueLogger.debugLog("parseAccessTokenError ... " + error.toString(), environment);
        ARSResqueLogger.debugLog("parseAccessTokenError  ... " + (new Gson()).toJson(arsError.getmARSOpenAPIError()).toString(), environment);
        return attachOpenApiError(error, arsError);
    }

    private ARSSDKError attachOpenApiError(VolleyError error, ARSSDKError arsError) {
        // Parses the same body again as ARSOpenAPIError so callers can read the server's own error
        // structure next to code and message. Any exception is swallowed and the error is returned
        // without it, so this step does not stop an error from reaching its listener.
        try {
            NetworkResponse networkResponse = error.networkResponse;
            String errorResponse = new String(networkResponse.data, "UTF-8");
            ARSOpenAPIError openAPIError = new Gson().fromJson(errorResponse, ARSOpenAPIError.class);
            arsError.setmARSOpenAPIError(openAPIError);
        } catch (Exception e) {
        }
        return arsError;
    }

}
