/*
 * Base for roadside screens that keeps a logged-in user's session usable and runs the slide-out
 * drawer. On each resume it reloads the authentication object and, for a logged-in user, takes one
 * of three paths. It creates a session while the access token is valid but the session id is not,
 * refreshes an expired access token, or clears preferences and restarts at login once the refresh
 * token has expired too. The listeners chain these calls: refresh success starts session creation,
 * session success stores the id and expiry, refresh failure logs out, and session failure opens
 * the customer care dialog.
 */
package com.syvadex.arsconsumer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syvadex.arsconsumer.apigee.Authentication;
import com.syvadex.arsconsumer.model.CreateSessionModel;
import com.syvadex.arsconsumer.network.JavaServicesRegistrationUICallback;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.view.Navdrawer;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RoadsideActivity extends BaseActivity implements JavaServicesRegistrationUICallback {
    /**
     * Set in onCreateOptionsMenu; the drawer listener swaps its icon between the open and closed
     * states.
     */
    private MenuItem mMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onRoadsideSetup();
    }

    /**
     * Empty hook for subclasses, called once from onCreate after the superclass setup has run.
     */
    protected void onRoadsideSetup() {
    }

    /**
     * Empty hook that onResume calls first, so a subclass can record its page view on every return
     * to the screen.
     */
    protected void trackPageView6() {
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when no drawer is open or
        // none exists.
        if (getNavdrawer() != null && getNavdrawer().isDrawerOpen()) {
            getNavdrawer().closeDrawer();
            // Resets the drawer's public open flag together with closing it.
            getNavdrawer().mIsDrawerOpen = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_main_menu, menu);
        mMenuItem = menu.findItem(R.id.menu_button);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the two handled ids; any other id returns false so the system keeps
        // looking for a handler.
        switch (item.getItemId()) {
            case R.id.menu_button:
                toggleDrawer();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracking and drawer setup run before the login checks, and the authentication object is
        // fetched again on each resume so the listeners below use the current one.
        trackPageView6();
        init(R.id.drawer);
        mAuthObject = getConsumerApplication().getAuthenticationObject();

        if (AppPreferenceHelper.getIsLoggedIn(this.getApplicationContext())) {
            // Creates a session only when the session id is invalid and the access token is still
            // good; when both are fine, no call is made. With now = 100, an access expiry of 150
            // and an invalid session leads here, while an expiry of exactly 100 falls to the next
            // branch because equal counts as passed.
            if (!AppPreferenceHelper.isSessionIdValid(this.getApplicationContext()) && !checkExpiryHasPassed(mAuthObject.getAccessExpiry())) {
                CreateSessionModel createSessionModel = new CreateSessionModel("2744");
                mAuthObject.makeCreateSessionCall(createSessionModel, mAuthObject.getAccessToken(), initCreateSessionResponseListener(), initCreateSessionErrorListener());

            } else if (checkExpiryHasPassed(mAuthObject.getAccessExpiry())) {
                // With the access token expired, a live refresh token fetches a new one; otherwise
                // the user is logged out.
                if (!checkExpiryHasPassed(mAuthObject.getRefreshExpiry())) {
                    mAuthObject.makeRefreshTokenCall(mAuthObject.getRefreshToken(), initRefreshTokenResponseListener(), initRefreshTokenErrorListener());
                } else {
                    AppPreferenceHelper.clearPrefs(this);
                    AppPreferenceHelper.setIsLoggedIn(this, false);
                    // NEW_TASK with CLEAR_TASK empties the back stack, so back from the login
                    // screen cannot return here.
                    startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
            }
        }

        Navdrawer nd = (Navdrawer) findViewById(R.id.drawer);
        // Skipped when the layout has no drawer view; otherwise set on each resume, and
        // setDrawerListener replaces the previous listener rather than adding another.
        if (nd != null)
            nd.getDrawer().setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    // Opening shows the close icon and records the menu page view; closing
                    // restores the menu icon.
                    mMenuItem.setIcon(R.drawable.ic_close);
                    getConsumerApplication().getSiteCatalystTracker()
                            .trackPageView("/mobile_app/ARS/HamburgerMenu");
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    mMenuItem.setIcon(R.drawable.ic_menu);
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });

    }

    /**
     * Assigned in onResume and read by the refresh response listener, so it holds the object
     * fetched on the latest resume.
     */
    private Authentication mAuthObject;

    @Override
    public void onRegistrationSuccess(JSONObject jsonObject) {

    }

    @Override
    public void onRegistrationFailure(VolleyError error, boolean isUserUnverified) {

    }


    // The expiry is given in epoch seconds.
    public boolean checkExpiryHasPassed(long epochExpiry) {

        // Dividing milliseconds by 1000 truncates to whole seconds: 5,999 ms gives 5, and an
        // expiry of 5 then counts as passed because equality returns true.
        long currentTime = (Calendar.getInstance().getTime().getTime()) / 1000;
        return epochExpiry <= currentTime;
    }


    /**
     * Builds a new listener on each call; a network failure, or a bad session response passed on
     * from below, opens the customer care dialog.
     */
    public Response.ErrorListener initCreateSessionErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    Utils.callCustomerCareDialog(RoadsideActivity.this);
                } catch (Exception e) {

                }
            }
        };
    }

    public Response.Listener<JSONObject> initCreateSessionResponseListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Walks response.result.value.sessionid, so for
                    // {"response":{"result":{"value":{"sessionid":"s1"}}}} the stored id is s1; a
                    // missing key or wrong type throws JSONException.
                    JSONObject responseObj = response.getJSONObject("response");
                    JSONObject resultObj = responseObj.getJSONObject("result");
                    JSONObject valueObj = resultObj.getJSONObject("value");
                    String sessionId = valueObj.getString("sessionid");
                    getConsumerApplication().setSessionId(sessionId);
                    // Session expiry is set only after the id is stored, so both change together.
                    getConsumerApplication().getAuthenticationObject().setSessionExpiry();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body goes to the error listener, so the user sees the same
                    // customer care dialog as on a network failure.
                    initCreateSessionErrorListener().onErrorResponse(new VolleyError(e));
                }
            }
        };
    }

    public Response.ErrorListener initRefreshTokenErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // When there is a response body, it is decoded as UTF-8 and parsed; parse
                    // errors are only printed.
                    Log.e("VolleyError", error.toString());
                    if (error.networkResponse != null) {
                        String responseBody = new String(error.networkResponse.data, "utf-8");
                        try {
                            new JSONObject(responseBody);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Whatever the failure, the user is logged out, preferences are cleared and the
                // task restarts at login.
                AppPreferenceHelper.setIsLoggedIn(RoadsideActivity.this, false);
                AppPreferenceHelper.clearPrefs(RoadsideActivity.this);
                startActivity(new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        };
    }

    public Response.Listener<String> initRefreshTokenResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    CreateSessionModel createSessionModel = new CreateSessionModel("2744");
                    // storeAccessInformation turns the raw response into a JSONObject, and that
                    // object rather than a token string starts the session call, chaining the
                    // refresh into session creation.
                    JSONObject responseObj = mAuthObject.storeAccessInformation(response);
                    mAuthObject.makeCreateSessionCall(createSessionModel, responseObj, initCreateSessionResponseListener(), initCreateSessionErrorListener());

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("JSON Error", e.toString());
                    // A response that fails to parse takes the refresh failure path and logs the
                    // user out.
                    initRefreshTokenErrorListener().onErrorResponse(new VolleyError(e));
                }
            }
        };
    }
}
