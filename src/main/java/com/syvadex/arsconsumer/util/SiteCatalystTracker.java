package com.syvadex.arsconsumer.util;

import android.content.Context;
import android.location.Location;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.syvadex.arsconsumer.R;

import java.io.IOException;
import java.util.Hashtable;

/*
* Tracker to send events to the SiteCatalyst analytics system
* */

public class SiteCatalystTracker {

    private Context mApplicationContext;
    private boolean mIsProduction;

    /**
     * Leaves the context unset. populateSomeDefaults, and so every page view and action tracker,
     * then throws NullPointerException.
     */
    public SiteCatalystTracker(){
    }

    /*
    * Constructor for the SiteCatalystTracker
    *
    * @param{Context} applicationContext - the application context from the calling activity
    * @param{boolean} isProduction - pass true if it is a production build or false if it is development
    * */
    public SiteCatalystTracker(Context applicationContext, boolean isProduction){
        mApplicationContext = applicationContext;
        mIsProduction = isProduction;

        // Select the correct configuration file based on the production flag
        if(mIsProduction){
            // Must run after mApplicationContext is assigned, since initTracker reads the assets
            // through it.
            initTracker("ADBMobileConfigProduction.json");
        } else{
            initTracker("ADBMobileConfigDevelopment.json");
        }

        Config.setContext(mApplicationContext);
        Config.setDebugLogging(!isProduction);

        // Start Analytics collection
        Config.collectLifecycleData();
    }

    //Tracker Implementation
    private void initTracker(final String configFile){
        try {
            Config.overrideConfigStream(mApplicationContext.getAssets().open(configFile));
        } catch (IOException e) {
        }
    }

    /*
    * Adds prop14, combining prop12 and prop13, when the hashtable contains both.
    * */
    public Hashtable handleProp12AndProp13(Hashtable context) {

        boolean bContainsProp12 = false;
        boolean bContainsProp13 = false;

        //See if the hashtable contains prop12
        if(context.containsKey("prop12")){
            bContainsProp12 = true;
        }

        //See if the hashtable contains prop13
        if(context.containsKey("prop13")){
            bContainsProp13 = true;
        }

        //Does the hashtable contain both prop12 and prop13
        if(bContainsProp12 && bContainsProp13) {
            // Overwrites any existing prop14. Example: prop12 "A" and prop13 "B" give "A | B".
            // Hashtable holds no null values, so both parts are present.
            context.put("prop14", context.get("prop12") + " | " + context.get("prop13"));
        }

        return context;
    }

    /*
        * Called by both the trackPageView and the trackAction methods to populate the default
        * values such as the currency, developing channel, and the server.
        * */
    public Hashtable populateSomeDefaults(Hashtable context){
        // These keys overwrite any values the caller set. The caller's table is changed in place
        // and then returned.
        context.put("ch", mApplicationContext.getString(R.string.sitecatalyst_channel));
        context.put("cc", "USD");
        context.put("server", "examplemobiledevelopment");

        // Turn on debugging for all builds
        Config.setDebugLogging(true);

        return context;
    }

    /*
    * Track data associated with a unique page view on the website or application page.
    *
    * @param{String} viewId - View Id.
    * */
    public void trackPageView(String viewId){
        // A fresh table never holds prop12 or prop13, so no prop14 handling is needed here.
        Hashtable context = new  Hashtable();
        context = populateSomeDefaults(context);
        context.put("eVar3", viewId);
        Analytics.trackState(viewId, context);
    }

    /*
    * Track data associated with a unique page view on the website or application page.
    *
    * @param{String} viewId - View Id.
    * @param{Hashtable} A map of the context data variables to send.
    * */
    public void trackPageViewContextData(String viewId, Hashtable context){
        context = populateSomeDefaults(context);
        // Set after the defaults, so it replaces any eVar3 the caller passed.
        context.put("eVar3", viewId);
        context = handleProp12AndProp13(context);
        Analytics.trackState(viewId, context);
    }

    /*
    * Track data associated with a unique action on the website or application page.
    *
    * @param{String} actionId - Id of the action.
    * @param{Hashtable} A map of the context data variables to send.
    * */
    public void trackActionContextData(String actionId, Hashtable context){
        context = populateSomeDefaults(context);
        context = handleProp12AndProp13(context);
        Analytics.trackAction(actionId, context);
    }

    /*
    * Resumes lifecycle data collection.
    * */
    public void trackSCStartActivity() {
        // Pair this call with trackSCStopActivity so lifecycle collection resumes after each
        // pause.
        Config.collectLifecycleData();
    }

    /*
    * Pauses lifecycle data collection.
    * */
    public void trackSCStopActivity() {
        Config.pauseCollectingLifecycleData();
    }

    /*
    * Track the current user location.
    *
    * @param{Location} location - Current user location.
    * */
    public void trackSCUserLocation(Location location) {
        Analytics.trackLocation(location, null);
    }

    /*
    * Track the current user location including context data.
    *
    * @param{Location} location - Current user location.
    * @param{Hashtable} A map of the context data variables to send.
    * */
    public void trackSCUserLocationContextData(Location location, Hashtable context) {
        // Unlike the page and action trackers, this adds no default channel, currency or server
        // values.
        context = handleProp12AndProp13(context);
        Analytics.trackLocation(location, context);
    }

    /*
    * Sends all queued hits without waiting for the next tracking call or lifecycle event.
    * */
    public void trackSCSendQ() {
        Analytics.sendQueuedHits();
    }
}
