/*
 * Presents a sheet where the user picks one of their saved vehicles or, in some builds, enters a
 * vehicle through year, make, model and color spinners, then stores the choice and closes.
 * onCreate inflates the layout and calls initView, which finds every view and attaches every
 * listener; onResume then calls fetchVehicle to fill the saved-vehicle selector from preferences.
 * In the spinner builds, a chosen year triggers an SDK lookup of makes, and a chosen make triggers
 * a lookup of models, with the progress bar shown until each callback returns. The four mSelected
 * fields are the shared state that toggleNextButton checks and that the Next handler copies into
 * an ARSVehicle saved through AppPreferenceHelper. Build-specific branches test whether an app-id
 * string resource is contained in a fixed package-name string.
 */
package com.syvadex.arsconsumer;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleMakesRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleModelsRequest;
import com.syvadex.arsconsumer.model.VehicleModel;
import com.syvadex.arsconsumer.util.ARSWLAppLogger;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.NetworkValidation;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.fragment.VehicleDetailsFragment;
import com.syvadex.arsconsumerui.listener.OnColorSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnMakeSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnModelSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnYearSpinnerSelectedListener;
import com.syvadex.arsconsumerui.model.ColorListItem;
import com.syvadex.arsconsumerui.view.ActivityActionButton;
import com.syvadex.arsconsumerui.view.ColorSpinner;
import com.syvadex.arsconsumerui.view.StringSpinner;
import com.dynatrace.android.callback.Callback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class VehicleDetailsBottomSheetActivity extends AppCompatActivity {
    private static final String TAG = "VehicleDetailBottomSt";
    private AdapterView.OnItemSelectedListener mOnMakeSelectedListener;
    private OnModelSpinnerSelectedListener mOnModelSpinnerSelectedListener;
    private AdapterView.OnItemSelectedListener mOnModelSelectedListener;
    private AdapterView.OnItemSelectedListener mOnYearSelectedListener;
    private OnYearSpinnerSelectedListener mOnYearSpinnerSelectedListener;
    private OnMakeSpinnerSelectedListener mOnMakeSpinnerSelectedListener;
    private OnColorSpinnerSelectedListener mOnColorSpinnerSelectedListener;
    private ArrayList<ColorListItem> mColorListItems;
    private AdapterView.OnItemSelectedListener mOnVehicleColorSelectedListener;
    /**
     * -1 means no year is chosen; toggleNextButton treats -1 as missing.
     */
    private int mSelectedYear;
    /**
     * A null value in these three fields means the user has made no choice; toggleNextButton
     * treats null as missing.
     */
    private String mSelectedMake;
    private String mSelectedModel;
    private String mSelectedColor;
    private StringSpinner mVehicleListSelector;
    /**
     * Display labels, index-aligned with mVehiclesList, possibly followed by a trailing "Other"
     * entry that has no matching vehicle.
     */
    private ArrayList<String> mVehicleStringList = new ArrayList<>();
    /**
     * Saved vehicles backing the selector. fetchVehicle may replace this reference with the list
     * read from preferences.
     */
    private ArrayList<VehicleModel> mVehiclesList = new ArrayList<>();
    private Context mContext;
    /**
     * The saved vehicle last shown by updateVehicleDetails. While it is null, the saved-vehicle
     * path of the Next handler returns without saving.
     */
    private VehicleModel mVehicleModel;
    private EditText mYear;
    private EditText mColor;
    private EditText mMake;
    private EditText mModel;
    private EditText mVin;
    private TextView tvMyVehicles;
    private EditText mRvType;
    /**
     * True when the application reports that an existing request is being edited; getColorInfo
     * then preselects the stored color.
     */
    private boolean setupForEditing;
    private ProgressBar mProgressBar;
    private RelativeLayout otherVehicleDetails;
    private StringSpinner spVehicleYear;
    private StringSpinner spVehicleMake;
    private StringSpinner spVehicleModel;
    private ColorSpinner csVehicleColor;
    private LinearLayout jumpStartOptions, fuelLayout;
    private AppCompatCheckBox selectDiesel, selectUnleaded;
    private ActivityActionButton btnNext;
    /**
     * Rebuilt on every Next click, then persisted when that click reaches the save step.
     */
    com.syvadex.ars.roadsideservices.models.ARSVehicle vehicleInfo;
    private ImageView toolbar_close;

    /**
     * Starts with all sentinels set, so toggleNextButton keeps Next disabled until year, make,
     * model and color are all chosen.
     */
    public VehicleDetailsBottomSheetActivity() {
        mSelectedYear = -1;
        mSelectedMake = null;
        mSelectedModel = null;
        mSelectedColor = null;
        setupForEditing = false;
    }

    /**
     * Rebuilds the saved-vehicle selector. Clearing first keeps repeated onResume calls from
     * duplicating entries. Each label is "year make model"; for example, year "2015", make "A" and
     * model "B" give "2015 A B".
     */
    private void fetchVehicle() {
        if (mVehiclesList != null) {
            mVehiclesList.clear();
            mVehicleStringList.clear();
            mVehicleListSelector.clearSpinnerItems();
        }
        // The stored list replaces the current one only when the preference flag is set. Otherwise
        // the just-cleared list stays in place.
        if (AppPreferenceHelper.isMyVehiclesCalled(mContext)) {
            mVehiclesList = AppPreferenceHelper.getMyVehicleList(mContext).mVehicleModelList;
        }
        if (mVehiclesList != null && mVehiclesList.size() > 0) {
            for (VehicleModel vehicleModel: mVehiclesList) {
                mVehicleStringList.add(vehicleModel.mYear + " " + vehicleModel.mMake + " " + vehicleModel.mModel);
            }
        }
        // In the spinner builds, a trailing "Other" item is appended. Its index, size - 1, is what
        // the selector listener uses to open the spinner form. Both spinner branches do the same
        // work.
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))
                || "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
            mVehicleStringList.add("Other");
            mVehicleListSelector.addSpinnerData(mVehicleStringList);
            // With no saved vehicles, the list holds only "Other", so showTvIfListOnlyOneElement
            // opens the spinner form directly.
            showTvIfListOnlyOneElement(mVehicleStringList);
        } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr))
                || "com.syvadex.ars.speed".contains(getString(R.string.app_id_amc))) {
            mVehicleStringList.add("Other");
            mVehicleListSelector.addSpinnerData(mVehicleStringList);
            showTvIfListOnlyOneElement(mVehicleStringList);
        } else {
            // Other builds get no "Other" entry, so with zero saved vehicles the selector stays
            // empty.
            mVehicleListSelector.addSpinnerData(mVehicleStringList);
            showTvIfListOnlyOneElement(mVehicleStringList);
        }
    }

    /**
     * Matches names case-insensitively and returns the first hit, or null when no color matches.
     */
    private ColorListItem getColorListItemFromName(String name) {
        for (ColorListItem listItem : getColorListItems()) {
            if (listItem.getName().equalsIgnoreCase(name))
                return listItem;
        }

        return null;
    }

    /**
     * Returns a new relay each call. It shows the progress bar and requests models. The bar is
     * hidden again by getModelInfo, either in its callbacks or in its branch that makes no
     * request.
     */
    private OnMakeSpinnerSelectedListener getOnMakeSpinnerSelectedListener() {
        return new OnMakeSpinnerSelectedListener() {
            @Override
            public void onMakeSelected(int year, String make) {
                mProgressBar.setVisibility(View.VISIBLE);
                getModelInfo(year, make);
            }
        };
    }

    /**
     * Created once and reused. Position 0 is taken as no choice and clears the color. Any later
     * position stores that item's name, then Next is re-evaluated.
     */
    private AdapterView.OnItemSelectedListener getOnVehicleColorSelectedListener() {
        if (mOnVehicleColorSelectedListener == null) {
            mOnVehicleColorSelectedListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) {
                        ColorListItem listItem = (ColorListItem) csVehicleColor.getSelectedItem();
                        setSelectedColor(listItem.getName());
                        toggleNextButton();
                        if (mOnColorSpinnerSelectedListener != null)
                            mOnColorSpinnerSelectedListener.onColorSpinnerSelected();
                    } else {
                        setSelectedColor(null);
                        toggleNextButton();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            };
        }

        return mOnVehicleColorSelectedListener;
    }

    /**
     * Created once and reused. Choosing a make forwards the current year and the make to the make
     * relay, which initView sets to load models. Going back to position 0 empties the model
     * spinner and clears the make, so a model never stays selected without a make.
     */
    private AdapterView.OnItemSelectedListener getOnVehicleMakeSelectedListener() {
        if (mOnMakeSelectedListener == null) {
            mOnMakeSelectedListener = new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) {
                        setSelectedMake((String) spVehicleMake.getSelectedItem());
                        toggleNextButton();
                        if (mOnMakeSpinnerSelectedListener != null)
                            mOnMakeSpinnerSelectedListener.onMakeSelected(getSelectedYear(), getSelectedMake());
                    } else {
                        spVehicleModel.reset();
                        setSelectedMake(null);
                        toggleNextButton();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            };
        }

        return mOnMakeSelectedListener;
    }

    /**
     * Created once and reused. A real model is stored and forwarded only when a model relay has
     * been registered through setOnModelSpinnerSelectedListener. Position 0 clears the model.
     */
    private AdapterView.OnItemSelectedListener getOnVehicleModelSelectedListener() {
        if (mOnModelSelectedListener == null) {
            mOnModelSelectedListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) {
                        setSelectedModel((String) spVehicleModel.getSelectedItem());
                        toggleNextButton();
                        if (mOnModelSpinnerSelectedListener != null)
                            mOnModelSpinnerSelectedListener.onModelSelected(getSelectedYear(), getSelectedMake(), getSelectedModel());
                    } else {
                        setSelectedModel(null);
                        toggleNextButton();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            };
        }

        return mOnModelSelectedListener;
    }

    /**
     * Created once and reused. Choosing the placeholder resets the make and model spinners, so the
     * lower levels never keep values that belonged to a cleared year.
     */
    private AdapterView.OnItemSelectedListener getOnVehicleYearSelectedListener() {
        if (mOnYearSelectedListener == null) {
            mOnYearSelectedListener = new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) {

                        // Year items are decimal strings built by getYearInfo, so "2015" parses to
                        // 2015.
                        setSelectedYear(Integer.parseInt((String) spVehicleYear.getSelectedItem()));
                        toggleNextButton();
                        if (mOnYearSpinnerSelectedListener != null)
                            mOnYearSpinnerSelectedListener.onYearSpinnerSelected(getSelectedYear());
                    } else {
                        setSelectedYear(-1);
                        spVehicleMake.reset();
                        spVehicleModel.reset();
                        toggleNextButton();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            };
        }

        return mOnYearSelectedListener;
    }

    /**
     * Returns a new relay each call. It shows the progress bar and loads makes for the chosen
     * year; getMakeInfo hides the bar on every path.
     */
    private OnYearSpinnerSelectedListener getOnYearSpinnerSelectedListener() {
        return new OnYearSpinnerSelectedListener() {
            @Override
            public void onYearSpinnerSelected(int year) {
                mProgressBar.setVisibility(View.VISIBLE);
                getMakeInfo(year);
            }
        };
    }

    /**
     * Must run after setContentView, because every view here comes from findViewById. Sections are
     * shown or hidden by the stored service value and by build, then all listeners are attached.
     */
    private void initView() {
        toolbar_close =findViewById(R.id.toolbar_close);
        toolbar_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VehicleDetailsBottomSheetActivity.this.finish();
            }
        });
        jumpStartOptions = findViewById(R.id.jumpStartOptions);
        fuelLayout = findViewById(R.id.fuelLayout);
        selectDiesel = findViewById(R.id.selectDiesel);
        selectUnleaded = findViewById(R.id.selecteUnleaded);
        // A stored service value of 4 reveals the jump-start options layout, and a value of 1
        // reveals the fuel choices. Both layouts otherwise keep their layout visibility.
        if (AppPreferenceHelper.getCurrentlySelectedService(mContext) == 4) {
            jumpStartOptions.setVisibility(View.VISIBLE);
        }

        if (AppPreferenceHelper.getCurrentlySelectedService(mContext) == 1) {
            fuelLayout.setVisibility(View.VISIBLE);
        }
        mVehicleListSelector = findViewById(R.id.myVehiclesList);
        otherVehicleDetails = findViewById(R.id.otherVehicleDetails);
        // The spinner form stays hidden until showOtherVehicles reveals it.
        otherVehicleDetails.setVisibility(View.GONE);
        spVehicleYear =  findViewById(R.id.spVehicleYear);
        spVehicleMake = findViewById(R.id.spVehicleMake);
        spVehicleModel = findViewById(R.id.spVehicleModel);
        csVehicleColor = findViewById(R.id.csVehicleColor);
        // The spinner listeners are attached in every build. The year and make relays that drive
        // the SDK lookups are registered further down, and only in the spinner builds.
        spVehicleYear.setOnItemSelectedListener(getOnVehicleYearSelectedListener());
        spVehicleMake.setOnItemSelectedListener(getOnVehicleMakeSelectedListener());
        spVehicleModel.setOnItemSelectedListener(getOnVehicleModelSelectedListener());
        csVehicleColor.setOnItemSelectedListener(getOnVehicleColorSelectedListener());
        mYear = findViewById(R.id.vehicleYear);
        mMake = findViewById(R.id.vehicleMake);
        mModel = findViewById(R.id.vehicleModel);
        mVin = findViewById(R.id.vehicleVin);
        mRvType = findViewById(R.id.vehicleRvType);
        mColor = findViewById(R.id.vehicleColor);
        mProgressBar = findViewById(R.id.progressBar);

        tvMyVehicles = findViewById(R.id.tvMyVehicles);
        btnNext = findViewById(R.id.btnNext);

        // Saved-vehicle details are display-only. Color stays editable only in the build that
        // validates a typed color.
        mYear.setEnabled(false);
        mMake.setEnabled(false);
        mModel.setEnabled(false);
        mVin.setEnabled(false);

        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam))) {
            mVin.setVisibility(View.GONE);
        }

        if (!"com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass))) {
            mColor.setEnabled(false);
        }

        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))
                || "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
            mVin.setVisibility(View.GONE);
        }

        // Makes the two fuel boxes mutually exclusive. Calling setChecked(false) on the other box
        // fires that box's listener with isChecked false, which does nothing, so the two listeners
        // never loop. Unchecking a box leaves the stored fuel type unchanged.
        selectDiesel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked) {
                    selectUnleaded.setChecked(false);
                    AppPreferenceHelper.setServiceTypeFuel(mContext, getString(R.string.fuel_type_diesel));
                }
            }
        });

        selectUnleaded.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked) {
                    selectDiesel.setChecked(false);
                    AppPreferenceHelper.setServiceTypeFuel(mContext, getString(R.string.fuel_type_unleaded));
                }
            }
        });

        // Handles Next on three paths. The spinner path copies the mSelected fields. In the
        // color-entry build, an invalid color returns early. Otherwise the saved-vehicle path
        // copies the chosen saved vehicle. The spinner path and the saved-vehicle path both end in
        // the save step and finish.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vehicleInfo = new com.syvadex.ars.roadsideservices.models.ARSVehicle();
                // Vehicle entered through the year/make/model/color spinners
                if (("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc))
                        || "com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr))
                        || "com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))
                        || "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp)))
                        && otherVehicleDetails.getVisibility() == View.VISIBLE) {
                    // The year int becomes its decimal string; for example, 2015 becomes "2015".
                    vehicleInfo.setYear(String.valueOf(getSelectedYear()));
                    vehicleInfo.setMake(getSelectedMake());
                    vehicleInfo.setModel(getSelectedModel());
                    vehicleInfo.setColor(getSelectedColor());
                } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass)) && !isValidCredentials()) {
                        if (null != mColor) {
                            mColor.requestFocus();
                            InputMethodManager imm = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(mColor, InputMethodManager.SHOW_IMPLICIT);
                        }
                        return;
                } else {
                    // Empty year or model text, or no chosen saved vehicle, leaves the sheet open
                    // with nothing saved.
                    if (mYear.getText().toString().isEmpty() || mModel.getText().toString().isEmpty()) {
                        return;
                    }

                    if (mVehicleModel == null) {
                        return;
                    }
                    if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass))) {
                        // The color-entry build also requires a VIN on screen. The VIN itself is
                        // taken from the saved vehicle, and the coverage amount is copied only
                        // when it is non-empty.
                        if (mVin.getText().toString().isEmpty()) {
                            return;
                        }
                        if (mVehicleModel.mVehicleCoverageLimit == null || mVehicleModel.mVehicleCoverageLimit.equals("")) {
                            vehicleInfo.setVin(mVehicleModel.mVin);
                        } else {
                            vehicleInfo.setCoverageAmount(mVehicleModel.mVehicleCoverageLimit);
                            vehicleInfo.setVin(mVehicleModel.mVin);
                        }
                    }

                    vehicleInfo.setMake(mVehicleModel.mMake);
                    vehicleInfo.setModel(mVehicleModel.mModel);
                    vehicleInfo.setYear(mVehicleModel.mYear);
                    // The color-entry build saves the typed color and also stores it in
                    // preferences, so updateVehicleDetails can show it again next time.
                    if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass))) {
                        vehicleInfo.setColor(mColor.getText().toString());
                        AppPreferenceHelper.setColor(mContext, mColor.getText().toString());
                    }
                    else
                        vehicleInfo.setColor(mVehicleModel.mColor);

                }
                // Persists the vehicle and sets the shared Utils.vehicleSet flag before closing.
                AppPreferenceHelper.setVehicleInfo1(mContext, vehicleInfo);
                Utils.vehicleSet = true;
                finish();
            }
        });

        // In the spinner builds, the last position is the "Other" label appended by fetchVehicle.
        // For example, two saved vehicles sit at positions 0 and 1, and "Other" sits at 2, which
        // equals size - 1 and opens the form. In other builds, every position maps to a saved
        // vehicle.
        mVehicleListSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))
                        || "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))
                        || "com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr))
                        || "com.syvadex.ars.speed".contains(getString(R.string.app_id_amc))) {
                    if (position == mVehicleStringList.size() - 1){
                        showOtherVehicles();
                    } else {
                        showVehicleSelected();
                        updateVehicleDetails(position);
                    }
                } else {
                    updateVehicleDetails(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Spinner builds register the relays so that year loads makes and make loads models, and
        // empty all three lookup spinners. They read the edit flag before getColorInfo, because
        // getColorInfo reads it, then load colors and years.
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))
                || "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))
                || "com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr))
                || "com.syvadex.ars.speed".contains(getString(R.string.app_id_amc))) {
            spVehicleYear = getVehicleYearSpinner();
            spVehicleMake = getVehicleMakeSpinner();
            spVehicleModel = getVehicleModelSpinner();
            csVehicleColor = getVehicleColorSpinner();

            setOnYearSpinnerSelectedListener(getOnYearSpinnerSelectedListener());
            setOnMakeSpinnerSelectedListener(getOnMakeSpinnerSelectedListener());

            initYearSpinnerFromList(null);
            initMakeSpinnerFromList(null);
            initModelSpinnerFromList(null);

            setupForEditing = (getConsumerApplication().isEditingRequest());

            getColorInfo();
            getYearInfo();

        } else {
            otherVehicleDetails.setVisibility(View.GONE);
        }
    }

    /**
     * Only the color field is checked. The result is whatever validateFieldWithRegex returns, and
     * the field shows the error message on a mismatch.
     */
    private boolean isValidCredentials() {
        boolean isValid = true;
        isValid = validateFieldWithRegex(mColor, getString(R.string.color_error_message), getString(R.string.color_regex));
        return isValid;
    }

    /**
     * Joins the four parts with " | " into the prop16 value; for example, "S", "Sub", "Sec" and
     * "B" become "S | Sub | Sec | B". The value is sent through the application's tracker with an
     * empty action name.
     */
    private void logSiteCatalystClickEvent(String screenName, String subSection, String section, String buttonName) {
        Hashtable<String, String> values = new Hashtable<>();
        values.put("prop16", screenName + " | " + subSection + " | " + section + " | " + buttonName);
        ConsumerApplication consumerApplication = getConsumerApplication();
        consumerApplication.getSiteCatalystTracker().trackActionContextData("", values);
    }

    /**
     * The selections are re-read from the spinners before toggleNextButton, so Next matches the
     * spinner selections rather than the previous stored vehicle.
     */
    private void showOtherVehicles() {
        // Position 0 is the placeholder, so it maps to the -1 or null sentinel. For example, a
        // year spinner showing "2015" at position 3 gives 2015.
        setSelectedYear(spVehicleYear.getSelectedItemPosition() > 0 ? Integer.parseInt((String) spVehicleYear.getSelectedItem()) : -1);
        setSelectedMake(spVehicleMake.getSelectedItemPosition() > 0 ? (String) spVehicleMake.getSelectedItem() : null);
        setSelectedModel(spVehicleModel.getSelectedItemPosition() > 0 ? (String) spVehicleModel.getSelectedItem() : null);
        setSelectedColor(csVehicleColor.getSelectedItemPosition() > 0 ? ((ColorListItem) csVehicleColor.getSelectedItem()).getName() : null);
        toggleNextButton();
        // Swaps the panels: saved-vehicle details are hidden and the spinner form is shown.
        findViewById(R.id.selectedVehicleDetails).setVisibility(View.GONE);
        findViewById(R.id.otherVehicleDetails).setVisibility(View.VISIBLE);
    }

    /**
     * A single entry is shown as plain text instead of a dropdown. In the spinner builds,
     * fetchVehicle always appends "Other", so a single entry means no saved vehicles and the form
     * opens. Other builds show the details of vehicle 0.
     */
    private void showTvIfListOnlyOneElement(final ArrayList<String> vehicleList) {
        if (vehicleList.size() == 1) {
            tvMyVehicles.setText(vehicleList.get(0));
            mVehicleListSelector.setVisibility(View.GONE);
            tvMyVehicles.setVisibility(View.VISIBLE);
            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))
                    || "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
                showOtherVehicles();
            } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc))
                    || "com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr))) {
                showOtherVehicles();
            } else {
                updateVehicleDetails(0);
            }
        } else {
            tvMyVehicles.setVisibility(View.GONE);
            mVehicleListSelector.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Enables Next outright without checking the mSelected fields, because a saved vehicle
     * supplies all four values.
     */
    private void showVehicleSelected() {
        findViewById(R.id.btnNext).setEnabled(true);
        findViewById(R.id.btnNext).setAlpha(1f);
        findViewById(R.id.selectedVehicleDetails).setVisibility(View.VISIBLE);
        findViewById(R.id.otherVehicleDetails).setVisibility(View.GONE);
    }

    /**
     * The position must be a valid index into mVehiclesList. The saved year must parse as an int,
     * or parseInt throws NumberFormatException. The text fields and the mSelected state are filled
     * from the same vehicle.
     */
    private void updateVehicleDetails(final int position) {

        mVehicleModel = mVehiclesList
                .get(position);
        mYear.setText(mVehiclesList.get(position).mYear);
        setSelectedYear(Integer.parseInt(mYear.getText().toString()));
        mMake.setText(mVehiclesList.get(position).mMake);
        setSelectedMake(mMake.getText().toString());
        mModel.setText(mVehiclesList.get(position).mModel);
        setSelectedModel(mModel.getText().toString());
        mVin.setText(mVehiclesList.get(position).mVin);
        mColor.setText(mVehiclesList.get(position).mColor);
        setSelectedColor(mVehiclesList.get(position).mColor);


        // The color-entry build shows the color the user last typed instead of the saved vehicle's
        // color.
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass))) {
            mColor.setText(AppPreferenceHelper.getColor(mContext));
        }

        mColor.setVisibility(View.VISIBLE);

        // For vehicles that have an RV type in that build, color is shown only when non-empty, and
        // the RV type and VIN fields are hidden.
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam))
                && (null != mVehiclesList.get(position).mRvType)) {

            if ((null != mVehiclesList.get(position).mColor)
                    && !mVehiclesList.get(position).mColor.isEmpty())
                mColor.setVisibility(View.VISIBLE);
            else
                mColor.setVisibility(View.GONE);

            mRvType.setText(mVehiclesList.get(position).mRvType);


            mRvType.setVisibility(View.GONE);
            mVin.setVisibility(View.GONE);

        }
    }

    /**
     * Adds the slide-down exit animation to every close, including the close icon and Next.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    /**
     * Fills the color spinner. In edit mode, it selects the color stored with the previously saved
     * vehicle, matched case-insensitively by name.
     */
    public void getColorInfo() {
        csVehicleColor.addSpinnerData(getColorListItems());
        csVehicleColor.update();
        if (setupForEditing) {
            ColorListItem colorListItem = getColorListItemFromName(AppPreferenceHelper.getVehicleInfo1(mContext).getColor().toString());
            int i = csVehicleColor.getPosition(colorListItem);
            csVehicleColor.setSelection(i);
        }
    }
    /**
     * Loaded once from ARSConfig and cached. setColorListItems can replace the cache.
     */
    public ArrayList<ColorListItem> getColorListItems() {
        if (mColorListItems == null) {
            mColorListItems = ARSConfig.getVehicleColors();
        }
        return mColorListItems;
    }

    public ConsumerApplication getConsumerApplication() {
        return (ConsumerApplication) getApplication();
    }

    /**
     * Requests makes only when the application allows network calls and a data connection exists;
     * otherwise it only hides the progress bar. On success, the sorted makes refill the make
     * spinner. On error, the message is logged and a customer-care dialog is attempted, and any
     * exception from that attempt is swallowed.
     */
    public void getMakeInfo(int year) {
        boolean shouldMakeNetworkRequest = getConsumerApplication().shouldMakeNetworkRequest();
        if (shouldMakeNetworkRequest && NetworkValidation.validateDataConnectionAvailable(this)) {
            ARSGetVehicleMakesRequest request = new ARSGetVehicleMakesRequest();
            request.setAccessToken(AppPreferenceHelper.getRescueAccessToken(mContext));
            request.setAppId("2744");
            request.setYear(year);
            getConsumerApplication().getARSSDKServiceRequest().getVehicleMake(request, new SDKListener<String[]>() {
                @Override
                public void onSuccess(String[] result) {
                    initMakeSpinnerFromList(Arrays.asList(result));
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(ARSSDKError error) {
                    Log.d(TAG, error.getErrorMessage());
                    mProgressBar.setVisibility(View.GONE);
                    try{
                            Utils.callCustomerCareDialog(mContext);
                    }catch (Exception e){}

                }
            });
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Same gating and error handling as getMakeInfo. Only a non-null result refills the model
     * spinner and hides the progress bar.
     */
    public void getModelInfo(int year, String make) {
        boolean shouldMakeNetworkRequest = getConsumerApplication().shouldMakeNetworkRequest();
        if (shouldMakeNetworkRequest && NetworkValidation.validateDataConnectionAvailable(this)) {
            ARSGetVehicleModelsRequest request = new ARSGetVehicleModelsRequest();
            request.setAccessToken(AppPreferenceHelper.getRescueAccessToken(mContext));
            request.setAppId("2744");
            request.setYear(year);
            request.setMake(make);
            getConsumerApplication().getARSSDKServiceRequest().getVehicleModel(request, new SDKListener<String[]>() {
                @Override
                public void onSuccess(String[] result) {
                    if (result != null) {
                        initModelSpinnerFromList(Arrays.asList(result));
                        mProgressBar.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onError(ARSSDKError error) {
                    Log.d(TAG, error.getErrorMessage());
                    mProgressBar.setVisibility(View.GONE);
                    try{
                             Utils.callCustomerCareDialog(mContext);
                    }catch (Exception e){}
                }
            });
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public String getSelectedColor() {
        return mSelectedColor;
    }

    public String getSelectedMake() {
        return mSelectedMake;
    }

    public String getSelectedModel() {
        return mSelectedModel;
    }

    public int getSelectedYear() {
        return mSelectedYear;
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
     * Builds years from 1970 through the current calendar year, inclusive, so a current year Y
     * gives Y - 1969 entries. The year spinner is refilled from the growing list on each pass, and
     * the last pass leaves the full list, sorted newest first. When the network gate fails, the
     * spinner keeps whatever it already held.
     */
    public void getYearInfo() {
        boolean shouldMakeNetworkRequest = getConsumerApplication().shouldMakeNetworkRequest();
        if (shouldMakeNetworkRequest && NetworkValidation.validateDataConnectionAvailable(this)) {

            ArrayList<String> yearArr = new ArrayList<>();
            int currYear = Calendar.getInstance().get(Calendar.YEAR);
            for (int i = 1970; i <= currYear; i++) {
                yearArr.add(Integer.toString(i));
                initYearSpinnerFromList(yearArr);
                mProgressBar.setVisibility(View.GONE);

                ARSWLAppLogger.debugLog("" + yearArr.size());
            }

        }
    }

    /**
     * Copies the input before sorting, so the caller's list, which may be fixed-size from
     * Arrays.asList, is left as it was. A null list leaves the spinner reset with no added data.
     * Both the make and model spinners are then set back to position 0.
     */
    public void initMakeSpinnerFromList(List<String> list) {
        spVehicleMake.reset();

        if (list != null) {
            ArrayList<String> stringList = new ArrayList<>(list);
            Collections.sort(stringList, VehicleDetailsFragment.StringAscComparator);
            spVehicleMake.addSpinnerData(stringList);
        }

        spVehicleMake.update();
        spVehicleMake.setSelection(0);
        spVehicleModel.setSelection(0);
    }

    /**
     * Same as the make version, except that only the model spinner is reset and reselected.
     */
    public void initModelSpinnerFromList(List<String> list) {
        spVehicleModel.reset();

        if (list != null) {
            ArrayList<String> stringList = new ArrayList<>(list);
            Collections.sort(stringList, VehicleDetailsFragment.StringAscComparator);
            spVehicleModel.addSpinnerData(stringList);
        }

        spVehicleModel.update();
        spVehicleModel.setSelection(0);
    }

    /**
     * Sorts with the descending comparator, so years run newest first after the placeholder.
     */
    public void initYearSpinnerFromList(List<String> list) {
        spVehicleYear.reset();

        if (list != null) {
            ArrayList<String> stringList = new ArrayList<>(list);
            Collections.sort(stringList, VehicleDetailsFragment.StringDescComparator);
            spVehicleYear.addSpinnerData(stringList);
        }

        spVehicleYear.update();
        spVehicleYear.setSelection(0);
    }

    /**
     * The Callback hook runs before super. mContext holds the application context, which the
     * preference calls use. The action bar is hidden, and initView runs once the layout exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_sheet_fragment_vehicle);
        mContext = getApplicationContext();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        initView();
    }

    /**
     * Like the other lifecycle overrides, this calls the matching Callback hook before the
     * superclass method.
     */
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

    /**
     * Reloads saved vehicles on every resume, so the selector reflects any changes made elsewhere.
     */
    @Override
    protected void onResume() {
        Callback.onResume(this);
        super.onResume();
        fetchVehicle();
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

    /**
     * Replaces the cached list that getColorListItems returns and that getColorInfo loads into the
     * spinner.
     */
    public void setColorListItems(ArrayList<ColorListItem> colorListItems) {
        mColorListItems = colorListItems;
    }

    public void setOnColorSpinnerSelectedListener(OnColorSpinnerSelectedListener listener) {
        mOnColorSpinnerSelectedListener = listener;
    }

    public void setOnMakeSpinnerSelectedListener(OnMakeSpinnerSelectedListener listener) {
        mOnMakeSpinnerSelectedListener = listener;
    }

    public void setOnModelSpinnerSelectedListener(OnModelSpinnerSelectedListener listener) {
        mOnModelSpinnerSelectedListener = listener;
    }

    public void setOnYearSpinnerSelectedListener(OnYearSpinnerSelectedListener listener) {
        mOnYearSpinnerSelectedListener = listener;
    }

    public void setSelectedColor(String color) {
        mSelectedColor = color;
    }

    public void setSelectedMake(String make) {
        mSelectedMake = make;
    }

    public void setSelectedModel(String model) {
        mSelectedModel = model;
    }

    public void setSelectedYear(int year) {
        mSelectedYear = year;
    }

    /**
     * Next is enabled only when year is not -1 and make, model and color are all non-null. For
     * example, year 2015 with make and model set but color null keeps Next at alpha 0.2 and
     * disabled.
     */
    public void toggleNextButton() {
        if (getSelectedYear() == -1 || getSelectedMake() == null || getSelectedModel() == null || getSelectedColor() == null) {
            btnNext.setAlpha(0.2f);
            btnNext.setEnabled(false);
        } else {
            btnNext.setAlpha(1f);
            btnNext.setEnabled(true);
        }
    }

    /**
     * Trims before matching, and the regex must match the whole trimmed text. On failure, the
     * error is set on the field. Success leaves any earlier error untouched.
     */
    public boolean validateFieldWithRegex(@NonNull EditText editText, String errorMessage, String regex) {
        boolean isValid = false;
        if (editText.getText().toString().trim().matches(regex)) {
            isValid = true;
        } else {
            editText.setError(errorMessage);
        }
        return isValid;
    }
}
