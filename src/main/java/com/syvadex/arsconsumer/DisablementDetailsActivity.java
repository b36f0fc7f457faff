/*
 * Collects a free-text description of the vehicle's problem, shows a live count of the characters
 * left, and on Continue stores the text in app preferences and opens the screen for the service
 * type stored there earlier. A touch anywhere first hides the soft keyboard, then is handled as
 * usual. Each lifecycle override calls a monitoring callback before passing on to the superclass.
 */
package com.syvadex.arsconsumer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumerui.view.ActivityActionButton;

/**
 * Disablement details Activity
 */
public class DisablementDetailsActivity extends RoadsideFlowActivity {

    /**
     * Text from this field is saved as the additional comments on Continue, and its length drives
     * the counter below.
     */
    private EditText etDetails;
    /**
     * Updated on every text change in etDetails.
     */
    TextView characterCounter;
    private ActivityActionButton btnContinue;

    /**
     * Invoked to track the page on Adobe SiteCatalyst
     */
    @Override
    protected void trackPageView() {
        // Reports this screen to the application's tracker under a fixed page path.
        getConsumerApplication().getSiteCatalystTracker().trackPageView("/mobile_app/ARS/Disablement Details");
    }

    /**
     * Hides the soft keyboard on any touch while a view has focus.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no focused view there is no window token to pass, so the keyboard is only hidden
        // when a view has focus.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        // The event still goes through normal dispatch, so the touched button or field still
        // responds after the keyboard is hidden.
        return super.dispatchTouchEvent( event );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Same pattern in every lifecycle method: the monitoring callback runs first, then the
        // superclass method.
        com.dynatrace.android.callback.Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls, or they find no views.
        setContentView(R.layout.activity_disablement_details);

        characterCounter = (TextView) findViewById(R.id.tvCounter);
        etDetails = (EditText) findViewById(R.id.etDetails);
        btnContinue = (ActivityActionButton) findViewById(R.id.btnContinue);

        // Kept as a named reference because inside the anonymous listener "this" means the
        // listener, not the activity.
        final DisablementDetailsActivity currentActivity = this;

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saved before navigating so the next screen can read the comments from
                // preferences.
                AppPreferenceHelper.setAdditionalComments(currentActivity, etDetails.getText().toString());

                Intent currentServiceIntent = new Intent();
                // The service code was stored in preferences by an earlier screen; each case
                // chooses the next activity by its class name.
                switch (AppPreferenceHelper.getCurrentlySelectedService(currentActivity)) {
                    case 1:
                        // Fuel Activity
                        if ( "com.syvadex.ars.speed".contains(getString(R.string.app_id_mini)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_ferrari)) ||
                                "com.syvadex.ars.speed".contains(getString(R.string.app_id_maserati)) ) {
                            // When the fixed package string contains any of the three app id
                            // strings, the fuel type is preset to unleaded and the fuel choice
                            // screen is skipped in favour of vehicle details.
                            AppPreferenceHelper.setServiceTypeFuel(currentActivity, getApplication().getString(R.string.fuel_type_unleaded));
                            currentServiceIntent.setClassName(currentActivity, "com.syvadex.arsconsumer.MyVehicleDetailsActivity");
                        } else {
                            currentServiceIntent.setClassName(currentActivity, "com.syvadex.arsconsumer.FuelActivity");
                        }
                        break;
                    case 2:
                        // Tire Activity
                        currentServiceIntent.setClassName(currentActivity, "com.syvadex.arsconsumer.FlatTireActivity");
                        break;
                    case 3:
                        // Drop-off location
                        if ( "com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam))) {
                            currentServiceIntent.setClassName(currentActivity, "com.syvadex.arsconsumer.DropOffLocationActivity");
                        } else {
                            currentServiceIntent.setClassName(currentActivity, "com.syvadex.arsconsumer.DropOffLocationActivity");
                        }
                        break;
                    case 4:
                        // Battery Activity
                        currentServiceIntent.setClassName(currentActivity, "com.syvadex.arsconsumer.JumpStartActivity");
                        break;
                    case 6:
                        // Lockout Activity
                        currentServiceIntent.setClassName(currentActivity, "com.syvadex.arsconsumer.LockoutActivity");
                        break;
                }
                // The intent carries no extras; the next screen gets its data from preferences.
                startActivity(currentServiceIntent);
            }
        });

        // This code will allow the user to see how many characters they have left.
        // This code has the ability to calculate the characters remaining.
        etDetails.addTextChangedListener(new TextWatcher() {
            // Required by TextWatcher but unused; only onTextChanged updates the counter.
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Characters remaining out of 150
                int characterCount = 150 - s.length();
                // The count is 150 minus the current text length, so with 40 characters typed the
                // label reads "Remaining Characters: 110". It only displays the count and does not
                // limit input.
                characterCounter.setText("Remaining Characters: " + characterCount);
            }
        });

    }

    /**
     * The remaining overrides only add the monitoring callback around the default lifecycle
     * behaviour.
     */
    @Override
    public void onDestroy() {
        com.dynatrace.android.callback.Callback.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        com.dynatrace.android.callback.Callback.onPause(this);
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        com.dynatrace.android.callback.Callback.onPostCreate(this);
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        com.dynatrace.android.callback.Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    public void onRestart() {
        com.dynatrace.android.callback.Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    public void onResume() {
        com.dynatrace.android.callback.Callback.onResume(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        com.dynatrace.android.callback.Callback.onStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        com.dynatrace.android.callback.Callback.onStop(this);
        super.onStop();
    }
}
