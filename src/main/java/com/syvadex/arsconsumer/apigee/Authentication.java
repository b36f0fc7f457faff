package com.syvadex.arsconsumer.apigee;

import android.content.SharedPreferences;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syvadex.arsconsumer.ConsumerApplication;
import com.syvadex.arsconsumer.model.CreateIdentityModel;
import com.syvadex.arsconsumer.model.CreateSessionModel;
import com.syvadex.arsconsumer.model.CreateTokenModel;
import com.syvadex.arsconsumer.model.SecurityQuestionModel;
import com.syvadex.arsconsumer.model.UserRegistrationModel;
import com.syvadex.arsconsumer.util.ARSWLAppLogger;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the member sign-in service (the apigee identity API). Tokens, their expiries and the
 * session expiry are kept in the app preferences, expiries in epoch seconds.
 */
public class Authentication {

    public static final String BASE_URL = "https://api.service.example/identity/v1";

    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String EXPIRES_IN = "expires_in";
    private static final String REFRESH_EXPIRES_IN = "refresh_token_expires_in";
    private static final long SESSION_LIFETIME_SECONDS = 30 * 60;

    private final ConsumerApplication mApplication;
    private RequestQueue mQueue;

    public Authentication(ConsumerApplication application) {
        mApplication = application;
    }

    private RequestQueue getQueue() {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(mApplication);
        }
        return mQueue;
    }

    private SharedPreferences getPrefs() {
        return AppPreferenceHelper.getAppPrefs(mApplication);
    }

    private void postForm(final Map<String, String> form, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        getQueue().add(new StringRequest(Request.Method.POST, BASE_URL + "/token", listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        });
    }

    private void sendJson(int method, String path, JSONObject body, final String bearerToken,
                          Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        getQueue().add(new JsonObjectRequest(method, BASE_URL + path, body, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                if (bearerToken != null) {
                    headers.put("Authorization", "Bearer " + bearerToken);
                }
                return headers;
            }
        });
    }

    private static JSONObject registrationJson(UserRegistrationModel user) {
        JSONObject json = new JSONObject();
        try {
            json.put("firstName", user.getFirstName());
            json.put("lastName", user.getLastName());
            json.put("membershipId", user.getMembershipId());
            json.put("zipCode", user.getZipcode());
        } catch (JSONException e) {
            ARSWLAppLogger.debugLog("Registration body: " + e);
        }
        return json;
    }

    private static JSONObject questionJson(SecurityQuestionModel question) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uuid", question.getUUID());
        json.put("question", question.getSecurityQuestion());
        json.put("answer", question.getSecurityAnswer());
        return json;
    }

    public void makeCreateTokenCall(CreateTokenModel model, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        Map<String, String> form = new HashMap<>();
        form.put("grant_type", "password");
        form.put("username", model.getUsername());
        form.put("password", model.getPassword());
        postForm(form, listener, errorListener);
    }

    public void makeRefreshTokenCall(String refreshToken, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        Map<String, String> form = new HashMap<>();
        form.put("grant_type", "refresh_token");
        form.put("refresh_token", refreshToken);
        postForm(form, listener, errorListener);
    }

    public void makeValidateUserCall(UserRegistrationModel user, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        sendJson(Request.Method.POST, "/users/validate", registrationJson(user), null, listener, errorListener);
    }

    public void makeGetSecurityQuestionsCall(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        sendJson(Request.Method.GET, "/securityquestions", null, null, listener, errorListener);
    }

    public void makeCreateUserCall(CreateIdentityModel identity, UserRegistrationModel user,
                                   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject body = registrationJson(user);
        try {
            body.put("userId", identity.getUserId());
            body.put("password", identity.getPassword());
            body.put("securityQuestions", new JSONArray()
                    .put(questionJson(identity.getSecurityQuestion1()))
                    .put(questionJson(identity.getSecurityQuestion2())));
        } catch (JSONException e) {
            ARSWLAppLogger.debugLog("Create user body: " + e);
        }
        sendJson(Request.Method.POST, "/users", body, null, listener, errorListener);
    }

    /**
     * accessToken is the token answer as stored by storeAccessInformation.
     */
    public void makeCreateSessionCall(CreateSessionModel model, JSONObject accessToken,
                                      Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject body = new JSONObject();
        try {
            body.put("appId", model.getAppId());
        } catch (JSONException e) {
            ARSWLAppLogger.debugLog("Create session body: " + e);
        }
        sendJson(Request.Method.POST, "/sessions", body, accessToken.optString(ACCESS_TOKEN), listener, errorListener);
    }

    public void makeGetUserSecurityQuestionsCall(String userId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        sendJson(Request.Method.GET, "/users/" + Uri.encode(userId) + "/securityquestions", null, null, listener, errorListener);
    }

    /**
     * answers holds one SecurityQuestionModel per question asked, with the user's answer.
     */
    public void makeResetPasswordCall(String userId, SecurityQuestionModel[] answers, String password,
                                      Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject body = new JSONObject();
        try {
            JSONArray questions = new JSONArray();
            for (SecurityQuestionModel answer : answers) {
                questions.put(questionJson(answer));
            }
            body.put("password", password);
            body.put("securityQuestions", questions);
        } catch (JSONException e) {
            ARSWLAppLogger.debugLog("Reset password body: " + e);
        }
        sendJson(Request.Method.POST, "/users/" + Uri.encode(userId) + "/password", body, null, listener, errorListener);
    }

    public void makeGetUserIdCall(String membershipId, String zipCode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject body = new JSONObject();
        try {
            body.put("membershipId", membershipId);
            body.put("zipCode", zipCode);
        } catch (JSONException e) {
            ARSWLAppLogger.debugLog("User id body: " + e);
        }
        sendJson(Request.Method.POST, "/users/lookup", body, null, listener, errorListener);
    }

    /**
     * Stores the tokens of a token answer with their expiries and marks the user logged in.
     *
     * @return the answer as JSON
     */
    public JSONObject storeAccessInformation(String response) throws JSONException {
        JSONObject token = new JSONObject(response);
        long now = AppPreferenceHelper.getCurrentTimeInSeconds();
        getPrefs().edit()
                .putString(AppPreferenceHelper.SP_ACCESS_TOKEN, token.toString())
                .putString(AppPreferenceHelper.SP_REFRESH_TOKEN, token.getString(REFRESH_TOKEN))
                .putLong(AppPreferenceHelper.SP_ACCESS_TOKEN_EXPIRY, now + token.getLong(EXPIRES_IN))
                .putLong(AppPreferenceHelper.SP_REFRESH_TOKEN_EXPIRY, now + token.getLong(REFRESH_EXPIRES_IN))
                .apply();
        AppPreferenceHelper.setIsLoggedIn(mApplication, true);
        return token;
    }

    /**
     * The stored token answer; empty when none is stored.
     */
    public JSONObject getAccessToken() {
        try {
            return new JSONObject(getPrefs().getString(AppPreferenceHelper.SP_ACCESS_TOKEN, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public String getRefreshToken() {
        return getPrefs().getString(AppPreferenceHelper.SP_REFRESH_TOKEN, "");
    }

    public long getAccessExpiry() {
        return getPrefs().getLong(AppPreferenceHelper.SP_ACCESS_TOKEN_EXPIRY, 0);
    }

    public long getRefreshExpiry() {
        return getPrefs().getLong(AppPreferenceHelper.SP_REFRESH_TOKEN_EXPIRY, 0);
    }

    /**
     * Called once a sign-in session id has been stored.
     */
    public void setSessionExpiry() {
        getPrefs().edit().putLong(AppPreferenceHelper.SP_SESSION_ID_EXPIRY,
                AppPreferenceHelper.getCurrentTimeInSeconds() + SESSION_LIFETIME_SECONDS).apply();
    }

    /**
     * Called once a roadside SDK session has been created.
     */
    public void setARSSessionExpiry() {
        getPrefs().edit().putLong(AppPreferenceHelper.SP_RESCUE_SESSION_ID_EXPIRY,
                AppPreferenceHelper.getCurrentTimeInSeconds() + SESSION_LIFETIME_SECONDS).apply();
    }
}
