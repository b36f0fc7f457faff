/*
 * Screen in the roadside flow where the user picks how to choose a tow destination: giving an
 * address they know, or asking for suggested locations. onCreate adjusts what is shown for the
 * branded build that is running, by matching BuildConfig.APPLICATION_ID against app-id strings
 * from resources. Each button click first records an analytics event with the button's label and
 * then lets the button move on to its next activity. Each lifecycle override reports to the
 * Callback monitor before calling super.
 */
package com.syvadex.arsconsumer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvadex.arsconsumerui.view.ActivityActionButton;
import com.dynatrace.android.callback.Callback;

import java.util.Hashtable;

public class DropOffLocationActivity extends RoadsideFlowActivity {


    ActivityActionButton provideAddressButton;
    ActivityActionButton suggestLocationsButton;
    private TextView tvInfoMessage;

    /**
     * Sends one click event with an empty action name: prop12 carries this screen's path and
     * prop13 the label of the tapped button.
     */
    private void logSiteCatalystClickEvent(String tagname) {
        Hashtable<String, Object> props = new Hashtable<>();
        props.put("prop12", "/mobile_app/ARS/DropOff Location");
        props.put("prop13", tagname);
        getConsumerApplication().getSiteCatalystTracker().trackActionContextData("", props);
    }

    @Override
    protected void trackPageView() {
        getConsumerApplication().getSiteCatalystTracker().trackPageView("/mobile_app/ARS/DropOff Location");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drop_off_location);

        provideAddressButton = (ActivityActionButton) findViewById(R.id.tvProvideAddress);
        suggestLocationsButton = (ActivityActionButton) findViewById(R.id.tvSuggestLocations);
        tvInfoMessage = (TextView) findViewById(R.id.tvInfoMessage);

        // contains is a substring test, so any build whose application ID includes either string
        // hides the suggestion option.
        if (BuildConfig.APPLICATION_ID.contains(getString(R.string.app_id_encompass)) || BuildConfig.APPLICATION_ID.contains(getString(R.string.app_id_goodsam))) {
            suggestLocationsButton.setVisibility(View.GONE);
        }

        // For amc, ghr or verizon builds the info message is shown, but only verizon replaces its
        // text, so amc and ghr keep whatever text the layout defines; every other build hides it.
        if (BuildConfig.APPLICATION_ID.contains(getString(R.string.app_id_amc))
                || BuildConfig.APPLICATION_ID.contains(getString(R.string.app_id_ghr))
                || BuildConfig.APPLICATION_ID.contains(getString(R.string.app_id_verizon))) {
            tvInfoMessage.setVisibility(View.VISIBLE);
            if (BuildConfig.APPLICATION_ID.contains(getString(R.string.app_id_verizon))) {
                tvInfoMessage.setText(getString(R.string.covered_miles_drop_off_location));
            }
        } else {
            tvInfoMessage.setVisibility(View.GONE);
        }

        provideAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons log the same prop12 path, so this label is the only thing that
                // tells the two click events apart.
                logSiteCatalystClickEvent("Tow Me To A Location I Know");
                provideAddressButton.navigateToNextActivity();
            }
        });

        suggestLocationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logSiteCatalystClickEvent("Suggest Locations");
                suggestLocationsButton.navigateToNextActivity();
            }
        });


    }

    @Override
    public void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Callback.onPause(this);
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        Callback.onPostCreate(this);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    public void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    public void onResume() {
        Callback.onResume(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        Callback.onStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        Callback.onStop(this);
        super.onStop();
    }
}
