/*
 * Drives the vehicle-details step of the roadside flow, where the user picks year, make, model and
 * colour through spinners owned by VehicleDetailsFragment. Data moves in a chain: onCreate builds
 * the year list, and the fragment's year and make listeners lead to getMakeInfo and getModelInfo,
 * whose SDK callbacks fill the next spinner and hide the progress bar. When the application
 * reports an editing request, setupForEditing makes each spinner reselect the vehicle saved in
 * AppPreferenceHelper, and the model step clears the flag. onCreate also fetches benefits for
 * logged-in users who are not editing, and the Next button saves the chosen vehicle and logs an
 * analytics event before navigating.
 */
package com.syvadex.arsconsumer;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.syvadex.ars.roadsideservices.models.request.ARSGetBenefitsRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleMakesRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleModelsRequest;
import com.syvadex.ars.roadsideservices.models.response.ARSGetBenefitsResponse;
import com.syvadex.arsconsumer.dao.BenefitsServiceCall;
import com.syvadex.arsconsumer.model.BenefitsInfoModel;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.NetworkValidation;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.fragment.VehicleDetailsFragment;
import com.syvadex.arsconsumerui.listener.OnMakeSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnYearSpinnerSelectedListener;
import com.syvadex.arsconsumerui.model.ColorListItem;
import com.syvadex.arsconsumerui.view.ActivityActionButton;
import com.syvadex.arsconsumerui.view.ColorSpinner;
import com.syvadex.arsconsumerui.view.StringSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

public class VehicleDetailsActivity extends RoadsideFlowActivity {

    private static final String TAG = "VehicleDetailsActivity";

    private ActivityActionButton bNext;
    private ProgressBar pbLoading;

    private ColorSpinner csVehicleColor;
    private StringSpinner spVehicleMake;
    private StringSpinner spVehicleModel;
    private StringSpinner spVehicleYear;

    private BenefitsServiceCall mBenefitsServiceCall;
    private ConsumerApplication mConsumerApplication;
    private ArrayList<ColorListItem> mColorListItems;
    private String mSelectedColor = null;
    private String mSessionId;

    /**
     * When true, each spinner init below reselects the saved vehicle's value. Assigned in initView
     * only after the three null inits, so those run with the default false.
     */
    private boolean setupForEditing = false; //Set this variable if you are editing existing information

    /**
     * Matches colour names case-insensitively against the cached colour list and returns null when
     * nothing matches.
     */
    private ColorListItem getColorListItemFromName(String name) {
        for (ColorListItem colorListItem : getColorListItems()) {
            if (colorListItem.getName().equalsIgnoreCase(name)) {
                return colorListItem;
            }
        }

        return null;
    }

    private VehicleDetailsFragment mVehicleDetailsFragment;

    /**
     * Shows the progress bar under the same two conditions getModelInfo checks, so the bar is only
     * made visible when a request will actually be sent, and that request's callbacks hide it
     * again.
     */
    private OnMakeSpinnerSelectedListener getOnMakeSpinnerSelectedListener() {
        return new OnMakeSpinnerSelectedListener() {
            @Override
            public void onMakeSelected(int year, String make) {
                if (getConsumerApplication().shouldMakeNetworkRequest() && (NetworkValidation.validateDataConnectionAvailable(VehicleDetailsActivity.this))) {
                    pbLoading.setVisibility(View.VISIBLE);
                }
                getModelInfo(year, make);
            }
        };
    }

    private OnYearSpinnerSelectedListener getOnYearSpinnerSelectedListener() {
        return new OnYearSpinnerSelectedListener() {

            @Override
            public void onYearSpinnerSelected(int year) {
                if (getConsumerApplication().shouldMakeNetworkRequest() && (NetworkValidation.validateDataConnectionAvailable(VehicleDetailsActivity.this))) {
                    pbLoading.setVisibility(View.VISIBLE);
                }
                getMakeInfo(year);
            }
        };
    }

    /**
     * The fragment fills the spinner first, and then, while editing, the saved make is looked up
     * by position in the freshly filled list.
     */
    private void initMakeSpinnerFromList(List<String> makeList) {
        mVehicleDetailsFragment.initMakeSpinnerFromList(makeList);
        if (setupForEditing) {
            int posNew = spVehicleMake.getPosition(AppPreferenceHelper.getVehicleInfo1(this).getMake());
            spVehicleMake.setSelection(posNew);
        }
    }

    /**
     * Model is the last link of the year, make, model chain, so clearing setupForEditing here ends
     * the restore. Later user changes to year or make are then not pulled back to the saved
     * vehicle.
     */
    private void initModelSpinnerFromList(List<String> modelList) {
        mVehicleDetailsFragment.initModelSpinnerFromList(modelList);
        if (setupForEditing) {
            int posNew = spVehicleModel.getPosition(AppPreferenceHelper.getVehicleInfo1(this).getModel());
            spVehicleModel.setSelection(posNew);
            setupForEditing = false;
        }
    }

    /**
     * Wires the fragment's spinners and listeners to this activity, then clears the three
     * cascading spinners with null lists before the editing flag is read. The colour spinner is
     * filled afterwards, so it sees the flag and can restore the saved colour.
     */
    private void initView() {
        mVehicleDetailsFragment = (VehicleDetailsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.vehicleDetailsFragment);

        bNext = (ActivityActionButton) findViewById(R.id.bNext);
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);

        spVehicleYear = mVehicleDetailsFragment.getVehicleYearSpinner();
        spVehicleMake = mVehicleDetailsFragment.getVehicleMakeSpinner();
        spVehicleModel = mVehicleDetailsFragment.getVehicleModelSpinner();
        csVehicleColor = mVehicleDetailsFragment.getVehicleColorSpinner();

        mVehicleDetailsFragment.setActivityActionButton(bNext);
        mVehicleDetailsFragment.setOnYearSpinnerSelectedListener(getOnYearSpinnerSelectedListener());
        mVehicleDetailsFragment.setOnMakeSpinnerSelectedListener(getOnMakeSpinnerSelectedListener());

        initYearSpinnerFromList(null);
        initMakeSpinnerFromList(null);
        initModelSpinnerFromList(null);
        setupForEditing = getConsumerApplication().isEditingRequest();
        getColorInfo();

        bNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshots the fragment's current selections into a new ARSVehicle and saves it,
                // overwriting the vehicle that the editing restore reads.
                ARSVehicle vehicleInfo = new ARSVehicle();
                vehicleInfo.setYear(String.valueOf(mVehicleDetailsFragment.getSelectedYear()));
                vehicleInfo.setMake(mVehicleDetailsFragment.getSelectedMake());
                vehicleInfo.setModel(mVehicleDetailsFragment.getSelectedModel());
                vehicleInfo.setColor(mVehicleDetailsFragment.getSelectedColor());
                AppPreferenceHelper.setVehicleInfo1(VehicleDetailsActivity.this, vehicleInfo);// Store for later use

                logSiteCatalystClickEvent(String.valueOf(mVehicleDetailsFragment.getSelectedYear()),
                        mVehicleDetailsFragment.getSelectedMake(),
                        mVehicleDetailsFragment.getSelectedModel(),
                        mVehicleDetailsFragment.getSelectedColor());

                // While editing, the button is pointed at ConfirmationActivity instead of its
                // default target, sending the user straight back to confirmation.
                if(getConsumerApplication().isEditingRequest()){
                    bNext.setActivityName("com.syvadex.arsconsumer.ConfirmationActivity");
                }
                bNext.navigateToNextActivity();
            }
        });
    }

    /**
     * Same pattern as the make and model inits, except that it leaves setupForEditing set, so the
     * make and model steps can restore as well.
     */
    private void initYearSpinnerFromList(List<String> yearList) {
        mVehicleDetailsFragment.initYearSpinnerFromList(yearList);
        if (setupForEditing) {
            int posNew = spVehicleYear.getPosition(AppPreferenceHelper.getVehicleInfo1(this).getYear());
            spVehicleYear.setSelection(posNew);
        }
    }

    /**
     * Joins the four arguments in call order with " | ", so a click yields "year | make | model |
     * color" under the key prop16, sent with an empty action name.
     */
    private void logSiteCatalystClickEvent(String CarDetails, String prop16, String filterDetails, String date){

        Hashtable<String,String> contextData = new Hashtable<String,String>();
        contextData.put("prop16",CarDetails+" | "+prop16+" | "+filterDetails+" | "+date);
        getConsumerApplication().getSiteCatalystTracker().trackActionContextData("", contextData);
    }

    @Override
    protected void trackPageView() {

        getConsumerApplication().getSiteCatalystTracker().trackPageView("/mobile_app/ARS/Choose Vehicle");
    }

    /**
     * Colours are local data, so this fills the spinner synchronously. While editing, the saved
     * colour's name is mapped back to its list item to find the position to select.
     */
    public void getColorInfo() {
        csVehicleColor.addSpinnerData(getColorListItems());
        csVehicleColor.update();
        if (setupForEditing) {
            ColorListItem colorListItemFromName = getColorListItemFromName(AppPreferenceHelper.getVehicleInfo1(this).getColor().toString());
            int position2 = csVehicleColor.getPosition(colorListItemFromName);
            csVehicleColor.setSelection(position2);
        }
    }

    /**
     * Loads the colour list from ARSConfig on first use and reuses that same list on later calls.
     */
    public ArrayList<ColorListItem> getColorListItems() {
        if (mColorListItems == null) {
            mColorListItems = ARSConfig.getVehicleColors();
        }
        return mColorListItems;
    }

    @Override
    public ConsumerApplication getConsumerApplication() {
        return (ConsumerApplication) getApplication();
    }

    /**
     * Does nothing when the application says not to make network requests or no data connection is
     * found. Otherwise it asks the SDK for the makes of the given year.
     */
    public void getMakeInfo(int year) {
        if (getConsumerApplication().shouldMakeNetworkRequest() && (NetworkValidation.validateDataConnectionAvailable(this))) {
            ARSGetVehicleMakesRequest arsGetVehicleMakesRequest = new ARSGetVehicleMakesRequest();
            arsGetVehicleMakesRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
            arsGetVehicleMakesRequest.setAppId("YOUR_APP_ID");
            arsGetVehicleMakesRequest.setYear(year);
            getConsumerApplication().getARSSDKServiceRequest().getVehicleMake(arsGetVehicleMakesRequest, new SDKListener<String[]>() {
                @Override
                public void onError(ARSSDKError arssdkError) {
                    // Any exception thrown while showing the customer-care dialog is ignored, so
                    // the callback still completes after the progress bar has been hidden.
                    Log.d(TAG, arssdkError.getErrorMessage());
                    pbLoading.setVisibility(View.GONE);
                    try {
                        Utils.callCustomerCareDialog(VehicleDetailsActivity.this);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onSuccess(String[] vehicleMakeArray) {
                    // Feeding the result through initMakeSpinnerFromList rather than straight to
                    // the fragment lets an editing session reselect the saved make.
                    initMakeSpinnerFromList(Arrays.asList(vehicleMakeArray));
                    pbLoading.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Uses the same network guard as getMakeInfo and sends both year and make to the SDK's model
     * lookup.
     */
    public void getModelInfo(int year, String make) {
        if (getConsumerApplication().shouldMakeNetworkRequest() && (NetworkValidation.validateDataConnectionAvailable(this))) {
            ARSGetVehicleModelsRequest arsGetVehicleModelsRequest = new ARSGetVehicleModelsRequest();
            arsGetVehicleModelsRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
            arsGetVehicleModelsRequest.setAppId("YOUR_APP_ID");
            arsGetVehicleModelsRequest.setYear(year);
            arsGetVehicleModelsRequest.setMake(make);
            getConsumerApplication().getARSSDKServiceRequest().getVehicleModel(arsGetVehicleModelsRequest, new SDKListener<String[]>() {
                @Override
                public void onError(ARSSDKError arssdkError) {
                    Log.d(TAG, arssdkError.getErrorMessage());
                    pbLoading.setVisibility(View.GONE);
                    try {
                        Utils.callCustomerCareDialog(VehicleDetailsActivity.this);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onSuccess(String[] vehicleModelArray) {
                    // A null result leaves the model spinner as it was, but the progress bar is
                    // still hidden below. Before a non-null list is loaded, the selection is reset
                    // to the first entry.
                    if (vehicleModelArray != null) {
                        spVehicleModel.setSelection(0);
                        initModelSpinnerFromList(Arrays.asList(vehicleModelArray));
                    }
                    pbLoading.setVisibility(View.GONE);
                }
            });
        }
    }

    public String getSelectedColor() {
        return mSelectedColor;
    }

    public ColorSpinner getVehicleColorSpinner() {
        return csVehicleColor;
    }

    public StringSpinner getVehicleMakeSpinner() {
        return spVehicleMake;
    }

    public StringSpinner getVehicleModelSpinner() {
        return spVehicleModel;
    }

    public StringSpinner getVehicleYearSpinner() {
        return spVehicleYear;
    }

    /**
     * Builds the years locally rather than over the network, yet uses the same guard, so it
     * produces nothing offline. The spinner is re-initialised on every pass with the growing list.
     * It ends holding 1970 through the current year, which is currentYear minus 1970 plus one
     * entries, for example 3 entries when the current year is 1972.
     */
    public void getYearInfo() {
        if (getConsumerApplication().shouldMakeNetworkRequest() && (NetworkValidation.validateDataConnectionAvailable(this))) {
            List<String> yearNumbers = new ArrayList<String>();
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            for (int i = 1970; i <= currentYear; i++) {
                yearNumbers.add(Integer.toString(i));
                initYearSpinnerFromList(yearNumbers);
                pbLoading.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_details);
        initView();

        // Read after initView, which has already used getConsumerApplication directly.
        mConsumerApplication = getConsumerApplication();
        mSessionId = getConsumerApplication().getSessionId();

        // Benefits are requested only for a logged-in user who is not editing an existing request.
        // The results are stored as preference flags rather than shown on this screen.
        if (AppPreferenceHelper.getIsLoggedIn(this) && (!AppPreferenceHelper.isEditingRequest(this))) {
            ARSGetBenefitsRequest arsGetBenefitsRequest = new ARSGetBenefitsRequest();
            arsGetBenefitsRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
            arsGetBenefitsRequest.setAppId("YOUR_APP_ID");
            arsGetBenefitsRequest.setSessionId(AppPreferenceHelper.getRescueSessionId(this));
            getConsumerApplication().getARSSDKServiceRequest().getBenefits(arsGetBenefitsRequest, new SDKListener<ARSGetBenefitsResponse>() {
                @Override
                public void onError(ARSSDKError arssdkError) {
                    // On failure, the tow price is hidden and the benefits-error flag is raised.
                    AppPreferenceHelper.setShowTowPrice(VehicleDetailsActivity.this, false);
                    AppPreferenceHelper.setBenefitsError(VehicleDetailsActivity.this, true);
                }

                @Override
                public void onSuccess(ARSGetBenefitsResponse arsGetBenefitsResponse) {
                    BenefitsInfoModel benefitsInfoModel = new BenefitsInfoModel();
                    // ShowTowPrice is set true first and then switched to false only for a
                    // non-null response, so a null response leaves it true and clears the
                    // benefits-error flag.
                    AppPreferenceHelper.setShowTowPrice(VehicleDetailsActivity.this, true);
                    if (arsGetBenefitsResponse != null) {
                        AppPreferenceHelper.setHasbenefit(VehicleDetailsActivity.this, true);
                        AppPreferenceHelper.setShowTowPrice(VehicleDetailsActivity.this, false);
                        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))) {
                            getConsumerApplication().getARSSDKServiceRequest().setBenefitsInfoModel(arsGetBenefitsResponse);
                            benefitsInfoModel.setSPDUserVehicleInfoArr(arsGetBenefitsResponse.getServices());
                            benefitsInfoModel.setSPDDriverInfoArr(arsGetBenefitsResponse.getOperators());
                            benefitsInfoModel.setSPDVehicleMaxCoverageArr(arsGetBenefitsResponse.getVehicles());
                            benefitsInfoModel.setHasBenefits(true);
                        }
                    } else {
                        AppPreferenceHelper.setBenefitsError(VehicleDetailsActivity.this, false);
                    }

                    // Coverage counts as present only when a max-coverage list exists and its
                    // first entry's amount parses to an integer above zero. In every other case
                    // hasBenefits is forced to false, even after it was set true above.
                    boolean coverageAmountResult = benefitsInfoModel.getSPDVehicleMaxCoverageArr() != null
                            && Integer.parseInt(benefitsInfoModel.getSPDVehicleMaxCoverageArr().get(0).getCoverageAmount()) > 0;
                    if (!coverageAmountResult) {
                        benefitsInfoModel.setHasBenefits(false);
                    }
                }
            });
        }
        // Runs after the benefits request has been sent, without waiting for it. Filling the year
        // spinner is what starts the make and model chain through the fragment's listeners.
        getYearInfo();
        mVehicleDetailsFragment.toggleNextButton();
    }
}
