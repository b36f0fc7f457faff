/*
 * Lets the user pick a fuel type for a roadside request, saves that choice as a preference, logs
 * it to the Site Catalyst tracker and moves on through the tapped ActivityActionButton. onCreate
 * wires the buttons and adjusts the screen by comparing app id resources against a fixed string.
 * onClick then runs one branch per button: store the choice, log it, redirect to the confirmation
 * screen if a request is being edited, and navigate. trackPage reports the page view under the
 * same path that each click event uses for prop12.
 */
package com.syvadex.arsconsumer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumerui.view.ActivityActionButton;

import java.util.Hashtable;

/**
 * Get the Fuel Type.
 *
 */
public class FuelActivity extends RoadsideFlowActivity implements View.OnClickListener {
    private ActivityActionButton aabtnFuelDiesel;
    private ActivityActionButton aabtnFuelUnleaded;
    private ActivityActionButton aabtnDieselExhaustFluid;
    private View grayline;
    private TextView tvInfoMessage;

    /**
     * logFuelSelectedSiteCatalyst
     * <p>
     * Method called to log site catalyst tracking.
     */
    private void logFuelSelectedSiteCatalyst(final String prop13Value) {
        // Hashtable rejects null keys and values, so a null prop13Value makes put throw a
        // NullPointerException instead of logging.
        final Hashtable<String, Object> contextData = new Hashtable<String, Object>();
        contextData.put("prop12", "/mobile_app/ARS/Fuel");
        contextData.put("prop13", prop13Value);
        getConsumerApplication().getSiteCatalystTracker().trackActionContextData("pageName", contextData);
    }


    @Override
    protected void trackPage() {
        getConsumerApplication().getSiteCatalystTracker().trackPageView("/mobile_app/ARS/Fuel");
    }


    /* (non-Javadoc)
    * @see android.view.View.OnClickListener#onClick(android.view.View)
    */
    @Override
    public void onClick(View view) {
        // This runs before the view is matched, so the service type id is set to 1 even for a
        // click that matches none of the branches below.
        getConsumerApplication().getARSSDKServiceRequest().setSelectedServiceTypeId(1);

        if (view.equals(aabtnFuelDiesel)) {
            AppPreferenceHelper.setServiceTypeFuel(this, getApplication().getString(R.string.fuel_type_diesel));
            logFuelSelectedSiteCatalyst("Diesel");
            // While editing an existing request, the button's target is changed to
            // ConfirmationActivity before navigating, so the user goes back to the confirmation
            // screen instead of the normal next step.
            if (getConsumerApplication().isEditingRequest()) {
                aabtnFuelDiesel.setActivityName("com.syvadex.arsconsumer.ConfirmationActivity");
            }
            aabtnFuelDiesel.navigateToNextActivity();

        } else if (view.equals(aabtnFuelUnleaded)) {
            AppPreferenceHelper.setServiceTypeFuel(this, getApplication().getString(R.string.fuel_type_unleaded));
            logFuelSelectedSiteCatalyst("Unleaded");
            if (getConsumerApplication().isEditingRequest()) {
                aabtnFuelUnleaded.setActivityName("com.syvadex.arsconsumer.ConfirmationActivity");
            }
            aabtnFuelUnleaded.navigateToNextActivity();
        } else if (view.equals(aabtnDieselExhaustFluid)) {
            AppPreferenceHelper.setServiceTypeFuel(this, getApplication().getString(R.string.fuel_type_dieselexhaustfluid));
            // Unlike the two branches above, which log fixed English labels, this one logs the
            // string resource, so the logged value follows the resource text.
            logFuelSelectedSiteCatalyst(getString(R.string.fuel_type_dieselexhaustfluid));
            if (getConsumerApplication().isEditingRequest()) {
                aabtnDieselExhaustFluid.setActivityName("com.syvadex.arsconsumer.ConfirmationActivity");
            }
            aabtnDieselExhaustFluid.navigateToNextActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fuel);

        aabtnFuelDiesel = (ActivityActionButton) findViewById(R.id.button_diesel);
        aabtnFuelUnleaded = (ActivityActionButton) findViewById(R.id.button_unleaded);
        aabtnDieselExhaustFluid = (ActivityActionButton) findViewById(R.id.button_dieselexhaustfluid);
        grayline = (View) findViewById(R.id.gray_line);
        tvInfoMessage = (TextView) findViewById(R.id.tvInfoMessage);

        // Each check asks whether the fixed literal contains the app id resource as a substring;
        // when any of the three does, the encompass info message replaces the layout's text.
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))
                || "com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam))) {
            tvInfoMessage.setText(getString(R.string.fuel_info_msg_encompass));
        }

        // The diesel exhaust fluid button and its divider are made visible and given a listener
        // only when this check passes; otherwise its clicks never reach onClick.
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_bmw))) {
            aabtnDieselExhaustFluid.setVisibility(View.VISIBLE);
            grayline.setVisibility(View.VISIBLE);
            aabtnDieselExhaustFluid.setOnClickListener(this);
        }
        aabtnFuelDiesel.setOnClickListener(this);
        aabtnFuelUnleaded.setOnClickListener(this);
    }
}
