/*
 * Lets the user register a vehicle by choosing year, make, model and colour in a
 * VehicleDetailsFragment, with the same cascade as the details step. Picking a year calls
 * getMakeInfo, and picking a make calls getModelInfo; each sends an SDK request only when network
 * use is allowed and a connection exists, and fills the next spinner on success. SDK errors are
 * shown in an ARSDialog carrying the SDK's message. There is no progress bar and no restoring of a
 * saved vehicle. The year list and the register button's state are refreshed on every onResume,
 * and the colour list is cached on the fragment.
 */
package com.syvadex.arsconsumer;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleMakesRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleModelsRequest;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.NetworkValidation;
import com.syvadex.arsconsumerui.fragment.VehicleDetailsFragment;
import com.syvadex.arsconsumerui.listener.OnMakeSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnYearSpinnerSelectedListener;
import com.syvadex.arsconsumerui.model.ColorListItem;
import com.syvadex.arsconsumerui.view.ARSDialog;
import com.syvadex.arsconsumerui.view.ActivityActionButton;
import com.syvadex.arsconsumerui.view.ColorSpinner;
import com.syvadex.arsconsumerui.view.StringSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class VehicleRegistrationActivity extends RoadsideFlowActivity {

    private ActivityActionButton aabtnRegisterVehicle;

    private ColorSpinner csVehicleColor;
    private StringSpinner spVehicleMake;
    private StringSpinner spVehicleModel;
    private StringSpinner spVehicleYear;
    private VehicleDetailsFragment mVehicleDetailsFragment;

    /**
     * Passes the selected year and make straight through with no extra UI work, unlike the details
     * screen.
     */
    private OnMakeSpinnerSelectedListener getOnMakeSpinnerSelectedListener() {
        return new OnMakeSpinnerSelectedListener() {
            @Override
            public void onMakeSelected(int year, String make) {
                getModelInfo(year, make);
            }
        };
    }

    private OnYearSpinnerSelectedListener getOnYearSpinnerSelectedListener() {
        return new OnYearSpinnerSelectedListener() {
            @Override
            public void onYearSpinnerSelected(int year) {
                getMakeInfo(year);
            }
        };
    }

    /**
     * Connects the fragment's spinners, register button and listeners, then clears the three
     * cascading spinners with null lists before the colours are loaded.
     */
    private void initView() {
        mVehicleDetailsFragment = (VehicleDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.vehicleDetailsFragment);
        spVehicleYear = mVehicleDetailsFragment.getVehicleYearSpinner();
        spVehicleMake = mVehicleDetailsFragment.getVehicleMakeSpinner();
        spVehicleModel = mVehicleDetailsFragment.getVehicleModelSpinner();
        csVehicleColor = mVehicleDetailsFragment.getVehicleColorSpinner();
        aabtnRegisterVehicle = (ActivityActionButton) findViewById(R.id.aabtnRegisterVehicle);

        mVehicleDetailsFragment.setActivityActionButton(aabtnRegisterVehicle);
        mVehicleDetailsFragment.setOnYearSpinnerSelectedListener(getOnYearSpinnerSelectedListener());
        mVehicleDetailsFragment.setOnMakeSpinnerSelectedListener(getOnMakeSpinnerSelectedListener());

        mVehicleDetailsFragment.initYearSpinnerFromList(null);
        mVehicleDetailsFragment.initMakeSpinnerFromList(null);
        mVehicleDetailsFragment.initModelSpinnerFromList(null);

        getColorInfo();
    }

    /**
     * On any touch while some view holds focus, the soft keyboard is hidden first. The event is
     * then always passed on, so normal touch handling still runs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void getColorInfo() {
        csVehicleColor.addSpinnerData(getColorListItems());
        csVehicleColor.update();
    }

    /**
     * Keeps the colour list on the fragment rather than on this activity. ARSConfig is read only
     * while the fragment has no list, and the fragment's copy is what gets returned.
     */
    public ArrayList<ColorListItem> getColorListItems() {
        if (mVehicleDetailsFragment.getColorListItems() == null) {
            mVehicleDetailsFragment.setColorListItems(ARSConfig.getVehicleColors());
        }
        return mVehicleDetailsFragment.getColorListItems();
    }

    @Override
    public ConsumerApplication getConsumerApplication() {
        return (ConsumerApplication) getApplication();
    }

    /**
     * Makes are loaded only when the application allows network requests and a data connection is
     * present. Otherwise the make spinner keeps its empty null-initialised state.
     */
    public void getMakeInfo(int year) {
        if (getConsumerApplication().shouldMakeNetworkRequest() && (NetworkValidation.validateDataConnectionAvailable(this))) {
            final ARSGetVehicleMakesRequest arsGetVehicleMakesRequest = new ARSGetVehicleMakesRequest();
            arsGetVehicleMakesRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
            arsGetVehicleMakesRequest.setAppId("YOUR_APP_ID");
            arsGetVehicleMakesRequest.setYear(year);
            getConsumerApplication().getARSSDKServiceRequest().getVehicleMake(arsGetVehicleMakesRequest, new SDKListener<String[]>() {
                @Override
                public void onError(ARSSDKError arssdkError) {
                    // Unlike the details screen, the SDK error message is shown to the user in a
                    // dialog tagged "dialog_error_message".
                    ARSDialog.newInstance(getString(R.string.error), arssdkError.getErrorMessage()).show(getFragmentManager(), "dialog_error_message");
                }

                @Override
                public void onSuccess(String[] vehicleMakeArray) {
                    mVehicleDetailsFragment.initMakeSpinnerFromList(Arrays.asList(vehicleMakeArray));
                }
            });
        }
    }

    public void getModelInfo(int year, String make) {
        if (getConsumerApplication().shouldMakeNetworkRequest() && (NetworkValidation.validateDataConnectionAvailable(this))) {
            final ARSGetVehicleModelsRequest arsGetVehicleModelsRequest = new ARSGetVehicleModelsRequest();
            arsGetVehicleModelsRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
            arsGetVehicleModelsRequest.setAppId("YOUR_APP_ID");
            arsGetVehicleModelsRequest.setYear(year);
            arsGetVehicleModelsRequest.setMake(make);
            getConsumerApplication().getARSSDKServiceRequest().getVehicleModel(arsGetVehicleModelsRequest, new SDKListener<String[]>() {
                @Override
                public void onError(ARSSDKError arssdkError) {
                    ARSDialog.newInstance(getString(R.string.error), arssdkError.getErrorMessage()).show(getFragmentManager(), "dialog_error_message");
                }

                @Override
                public void onSuccess(String[] vehicleModelArray) {
                    // A null model array leaves the model spinner unchanged, and no error is
                    // shown.
                    if (vehicleModelArray != null) {
                        if (vehicleModelArray != null) {

                            mVehicleDetailsFragment.initModelSpinnerFromList(Arrays.asList(vehicleModelArray));
                        }
                    }
                }
            });
        }
    }

    public VehicleDetailsFragment getVehicleDetailsFragment() {
        return this.mVehicleDetailsFragment;
    }

    /**
     * Same local year list as the details screen, built from 1970 up to the current year and
     * pushed to the fragment on each pass of the loop. It is skipped entirely when network use is
     * disallowed or no connection is found.
     */
    public void getYearInfo() {
        if (getConsumerApplication().shouldMakeNetworkRequest() && (NetworkValidation.validateDataConnectionAvailable(this))) {
            List<String> yearNumbers = new ArrayList<String>();
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            for (int i = 1970; i <= currentYear; i++) {
                yearNumbers.add(Integer.toString(i));
                mVehicleDetailsFragment.initYearSpinnerFromList(yearNumbers);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_registration);
        initView();
    }

    /**
     * Runs on every resume rather than once in onCreate, so the year list is rebuilt and the
     * register button's enabled state is re-evaluated whenever the screen returns to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        getYearInfo();
        mVehicleDetailsFragment.toggleNextButton();
    }

    /**
     * This screen records no page view.
     */
    @Override
    protected void trackPageView() {
    }
}
