/*
 * Lets the user pick one of their saved vehicles, or enter another by year, make, model and color,
 * and stores the choice as the request's vehicle before moving to the next step. onCreate builds
 * the views through initView. onResume, when network requests are allowed, calls fetchVehicle,
 * which fills the vehicle spinner either from the list cached in preferences or from a network
 * call whose answer arrives in onGetMyVehiclesSuccess or onGetMyVehiclesFailure. Choosing an entry
 * copies that VehicleModel into read-only fields through updateVehicleDetails; in two builds an
 * extra last "Other" entry shows an embedded VehicleDetailsFragment whose year, make and model
 * spinners are chained through SDK lookups. The Next button then builds an ARSVehicle from
 * whichever view is showing.
 */
package com.syvadex.arsconsumer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleMakesRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleModelsRequest;
import com.syvadex.arsconsumer.model.JavaServicesCustomerRequestModel;
import com.syvadex.arsconsumer.model.VehicleListModel;
import com.syvadex.arsconsumer.model.VehicleModel;
import com.syvadex.arsconsumer.network.JavaServicesNetworkRequest;
import com.syvadex.arsconsumer.network.JavaServicesVehiclesUICallback;
import com.syvadex.arsconsumer.util.ARSWLAppLogger;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.NetworkValidation;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.fragment.VehicleDetailsFragment;
import com.syvadex.arsconsumerui.listener.ARSDialogListener;
import com.syvadex.arsconsumerui.listener.OnMakeSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnYearSpinnerSelectedListener;
import com.syvadex.arsconsumerui.model.ColorListItem;
import com.syvadex.arsconsumerui.view.ARSDialog;
import com.syvadex.arsconsumerui.view.ActivityActionButton;
import com.syvadex.arsconsumerui.view.ColorSpinner;
import com.syvadex.arsconsumerui.view.StringSpinner;
import com.android.volley.VolleyError;
import com.dynatrace.android.callback.Callback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the vehicles UI callback so the JavaServicesNetworkRequest built with this activity
 * in initView can hand back list results; of those callbacks only the get-list success and failure
 * do any work here.
 */
public class MyVehicleDetailsActivity extends RoadsideFlowActivity implements JavaServicesVehiclesUICallback {
    private static final String TAG = "VehicleDetailsActivity";
    /**
     * Replaced with a new ARSVehicle on every Next click, filled from either the saved vehicle or
     * the Other form, then stored with setVehicleInfo1.
     */
    ARSVehicle vehicle;
    private TextView tvMyVehicles;
    private TextView tvInfo;
    private EditText mYear;
    private EditText mMake;
    private EditText mModel;
    private EditText mVin;
    private EditText mRvType;
    private EditText mColor;
    private TextView tvBtnGoToMyVehicles;
    private ProgressBar mProgressBar;
    private LinearLayout layoutGoToMyVehicles;

    /**
     * Display labels kept index-aligned with mVehiclesList, so spinner position i shows "year make
     * model" of vehicle i; the Other-entry builds append one more label with no vehicle behind it.
     */
    private ArrayList<String> mVehicleStringList = new ArrayList<>();
    private ArrayList<VehicleModel> mVehiclesList = new ArrayList<>();
    private StringSpinner mVehicleListSelector;
    private JavaServicesNetworkRequest mNetworkRequest;
    private JavaServicesCustomerRequestModel mRequestModel;
    /**
     * Vehicle currently shown in the read-only fields; it stays null until updateVehicleDetails
     * runs, and the Next handler saves nothing while it is null unless the Other form is in use.
     */
    private VehicleModel mVehicleModel;
    private ConsumerApplication mConsumerApplication;

    /**
     * Year, make, model and color spinners are assigned only in the Other-entry branch of
     * initView, so these getters return null in every other build.
     */
    public StringSpinner getVehicleYearSpinner() {
        return spVehicleYear;
    }

    public StringSpinner getVehicleModelSpinner() {
        return spVehicleModel;
    }

    public StringSpinner getVehicleMakeSpinner() {
        return spVehicleMake;
    }

    public ColorSpinner getVehicleColorSpinner() {
        return csVehicleColor;
    }

    @Override
    public ConsumerApplication getConsumerApplication() {
        return (ConsumerApplication) getApplication();
    }

    public String getSelectedColor() {
        return mSelectedColor;
    }

    private StringSpinner spVehicleYear;
    private StringSpinner spVehicleMake;
    private StringSpinner spVehicleModel;
    private ColorSpinner csVehicleColor;
    private VehicleDetailsFragment mVehicleDetailsFragment;
    /**
     * True only while an edited request's year, make, model and color are being restored into the
     * fragment's spinners; initModelSpinnerFromList clears it once the last level is restored.
     */
    private String mSelectedColor = null;
    private ArrayList<ColorListItem> mColorListItems;
    private boolean setupForEditing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override passes the event to the imported Callback hook before the
        // framework's own handling.
        Callback.onCreate(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vehicle_details);

        initView();
        // Other-entry builds start with the saved-vehicle view; the form appears only after Other
        // is selected or when Other is the sole entry.
        findViewById(R.id.otherVehicleDetails).setVisibility(View.GONE);//the vehicle list is shown instead
        mConsumerApplication = (ConsumerApplication) getApplication();
    }

    /**
     * Choosing a year starts the make lookup; the progress bar is hidden again by getMakeInfo's
     * early return or by its SDK callbacks.
     */
    private OnYearSpinnerSelectedListener getOnYearSpinnerSelectedListener() {
        OnYearSpinnerSelectedListener r = new OnYearSpinnerSelectedListener() {
            @Override
            public void onYearSpinnerSelected(int selectedYear) {
                mProgressBar.setVisibility(View.VISIBLE);
                getMakeInfo(selectedYear);
            }
        };

        return r;
    }

    /**
     * Choosing a make starts the model lookup for that year and make, the second link of the year,
     * make, model chain.
     */
    private OnMakeSpinnerSelectedListener getOnMakeSpinnerSelectedListener() {
        OnMakeSpinnerSelectedListener r = new OnMakeSpinnerSelectedListener() {
            @Override
            public void onMakeSelected(int selectedYear, String selectedMake) {
                mProgressBar.setVisibility(View.VISIBLE);
                getModelInfo(selectedYear, selectedMake);
            }
        };

        return r;
    }

    /**
     * Runs from onResume and rebuilds the spinner each time, so returning from the vehicle
     * management screen shows the current list instead of a stale one.
     */
    private void fetchVehicle() {
        // Clears the previous round's entries so that a repeated onResume doesn't append the same
        // labels to the spinner twice.
        if (mVehiclesList != null) {
            mVehiclesList.clear();
            mVehicleStringList.clear();
            mVehicleListSelector.clearSpinnerItems();
        }

        // If preferences say the list hasn't been fetched yet, a signed-in user who isn't a guest
        // triggers a network request and the spinner is filled later in onGetMyVehiclesSuccess;
        // otherwise the cached list is used directly.
        if (!AppPreferenceHelper.isMyVehiclesCalled(this)) {

            if (!AppPreferenceHelper.getContinueAsGuest(this) && AppPreferenceHelper.isValidUser(this)) {
                getVehiclesList();
            } else {
                // App-id checks throughout test whether the resource value occurs as a substring
                // of the fixed string, so the branch taken depends on the build's string
                // resources. Here guests of the Other-entry builds get a single Other entry, which
                // showTvIfListOnlyOneElement turns into a label and the open form.
                if ("com.syvadex.ars.speed".contains(this.getString(R.string.app_id_verizon)) ||
                        "com.syvadex.ars.speed".contains(this.getString(R.string.app_id_aarp))) {
                    // Verizon app
                    mVehicleStringList.add("Other");
                    mVehicleListSelector.addSpinnerData(mVehicleStringList);
                    showTvIfListOnlyOneElement(mVehicleStringList);
                }
            }
        } else {
            // The cached list can be null, so the loop and the empty-list check below both guard
            // for it.
            mVehiclesList = AppPreferenceHelper.getMyVehicleList(this).mVehicleModelList;
            if (mVehiclesList != null) {
                for (VehicleModel vehicleModel : mVehiclesList) {
                    mVehicleStringList.add(vehicleModel.mYear + " " + vehicleModel.mMake + " " + vehicleModel.mModel);
                }
            }

            // Other-entry builds append Other after the saved vehicles so it always sits at index
            // size - 1, which onItemSelected relies on.
            if (!"com.syvadex.ars.speed".contains(this.getString(R.string.app_id_verizon)) &&
                    !"com.syvadex.ars.speed".contains(this.getString(R.string.app_id_aarp))) {
                // not Verizon
                mVehicleListSelector.addSpinnerData(mVehicleStringList);
                showTvIfListOnlyOneElement(mVehicleStringList);
            } else {
                // Verizon
                mVehicleStringList.add("Other");
                mVehicleListSelector.addSpinnerData(mVehicleStringList);
                showTvIfListOnlyOneElement(mVehicleStringList);
            }
            // For this app id a missing or empty list opens a dialog: Add Vehicle goes to
            // MyVehiclesActivity, while Cancel restarts the flow at SelectServiceActivity as a new
            // task with the old task cleared, and finishes this screen.
            if ("com.syvadex.ars.speed".contains(this.getString(R.string.app_id_goodsam)) &&
                    (mVehiclesList == null || mVehiclesList.isEmpty())) {
                ARSDialogListener listener = new ARSDialogListener() {
                    @Override
                    public void onPositiveClicked() {
                        startActivity(new Intent(MyVehicleDetailsActivity.this, MyVehiclesActivity.class));

                    }

                    @Override
                    public void onNegativeClicked() {
                        Intent intent = new Intent(MyVehicleDetailsActivity.this, SelectServiceActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                    // The listener has to satisfy Parcelable; returning 0 and writing nothing
                    // means no state of the listener is carried through a parcel.
                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }
                };

                ARSDialog.newInstance(null, getString(R.string.my_vehicle_empty_text), "Add Vehicle", "Cancel",
                        listener)
                        .show(getFragmentManager(), "");
            }
        }
    }

    /**
     * Binds the views, creates the network helper that calls back into this activity, then
     * configures per app id which fields show, what the secondary button does, the Next handler,
     * the vehicle spinner listener and, for Other-entry builds, the embedded form.
     */
    private void initView() {
        mVehicleListSelector = (StringSpinner) findViewById(R.id.myVehiclesList);
        mNetworkRequest = new JavaServicesNetworkRequest(this);

        mYear = (EditText) findViewById(R.id.vehicleYear);
        mMake = (EditText) findViewById(R.id.vehicleMake);
        mModel = (EditText) findViewById(R.id.vehicleModel);
        mVin = (EditText) findViewById(R.id.vehicleVin);
        mRvType = (EditText) findViewById(R.id.vehicleRvType);
        mColor = (EditText) findViewById(R.id.vehicleColor);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvMyVehicles = (TextView) findViewById(R.id.tvMyVehicles);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        tvBtnGoToMyVehicles = (TextView) findViewById(R.id.btnGoToMyVehicles);
        layoutGoToMyVehicles = (LinearLayout) findViewById(R.id.layoutGoToMyVehicles);

        // Guests have no saved vehicles to manage, so the link is hidden; INVISIBLE keeps its
        // space in the layout rather than collapsing it.
        if ("com.syvadex.ars.speed".contains(this.getString(R.string.app_id_verizon)) ||
                "com.syvadex.ars.speed".contains(this.getString(R.string.app_id_aarp))) {
            // Verizon app
            if (AppPreferenceHelper.getContinueAsGuest(this)) {
                layoutGoToMyVehicles.setVisibility(View.INVISIBLE);
            }
        }

        // Saved-vehicle fields only display values copied in by updateVehicleDetails and can't be
        // typed into.
        mYear.setEnabled(false);
        mMake.setEnabled(false);
        mModel.setEnabled(false);
        mVin.setEnabled(false);
        if ("com.syvadex.ars.speed".contains(this.getString(R.string.app_id_goodsam))) {
            mVin.setVisibility(View.GONE);
        }

        // Every build but one keeps color read-only and links to MyVehiclesActivity; in the
        // remaining build the user types the color, which Next validates, and the button shows and
        // dials the CSR number.
        if (!"com.syvadex.ars.speed".contains(this.getString(R.string.app_id_encompass))) {
            mColor.setEnabled(false);
            tvBtnGoToMyVehicles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyVehicleDetailsActivity.this, MyVehiclesActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            // encompass
            tvInfo.setText(this.getString(R.string.my_vehicle_details_encompass));
            tvBtnGoToMyVehicles.setText(AppPreferenceHelper.getCSRContactNumber(this));
            tvBtnGoToMyVehicles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // user wants to call the CSR number
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // Everything but digits and dots is stripped before building the tel: URI, so
                    // "(555) 123-4567" becomes "5551234567"; ACTION_DIAL only fills in the dialer
                    // and doesn't place the call.
                    String csr = AppPreferenceHelper.getCSRContactNumber(MyVehicleDetailsActivity.this).replaceAll("[^\\d.]", "");
                    Uri number = Uri.parse("tel:" + csr);
                    intent.setData(number);
                    startActivity(intent);
                }
            });
        }
        if ("com.syvadex.ars.speed".contains(this.getString(R.string.app_id_verizon)) ||
                "com.syvadex.ars.speed".contains(this.getString(R.string.app_id_aarp))) {
            mVin.setVisibility(View.GONE);
        }

        View nextButton = findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh object per click means no value from an earlier click can leak into the
                // vehicle that gets saved.
                vehicle = new ARSVehicle();
                // Fragment values are used only when the Other form is actually visible; a saved
                // vehicle picked in an Other-entry build goes through the else branch like in
                // every other build.
                if (("com.syvadex.ars.speed".contains(MyVehicleDetailsActivity.this.getString(R.string.app_id_verizon)) ||
                        "com.syvadex.ars.speed".contains(MyVehicleDetailsActivity.this.getString(R.string.app_id_aarp))) &&
                        findViewById(R.id.otherVehicleDetails).getVisibility() == View.VISIBLE) {
                    // Verizon app with "Other" vehicle
                    vehicle.setYear(String.valueOf(mVehicleDetailsFragment.getSelectedYear()));
                    vehicle.setMake(mVehicleDetailsFragment.getSelectedMake());
                    vehicle.setModel(mVehicleDetailsFragment.getSelectedModel());
                    vehicle.setColor(mVehicleDetailsFragment.getSelectedColor());
                } else {
                    if ("com.syvadex.ars.speed".contains(MyVehicleDetailsActivity.this.getString(R.string.app_id_encompass))) { //Save result for encompass app
                        // On a color that fails the regex, the field gets focus and the soft
                        // keyboard is raised so the error set by validateFieldWithRegex is in
                        // view, and nothing is saved.
                        if (!isValidCredentials()) {
                            View color_focus = mColor;
                            if (color_focus != null) {
                                color_focus.requestFocus();
                                InputMethodManager inputMethodManager =
                                        (InputMethodManager) MyVehicleDetailsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.showSoftInput(color_focus, InputMethodManager.SHOW_IMPLICIT);
                            }
                            return;
                        }
                    }
                    // Nothing is saved until a vehicle has been shown, for example while the list
                    // is still loading or when it came back empty.
                    if (mYear.getText().toString().isEmpty() || mModel.getText().toString().isEmpty() ||
                            mVehicleModel == null) {
                        return;
                    }

                    if ("com.syvadex.ars.speed".contains(MyVehicleDetailsActivity.this.getString(R.string.app_id_encompass))) {
                        // This build also refuses an empty VIN field; the coverage limit is copied
                        // only when non-empty, and in both cases the VIN comes from the model
                        // rather than the text field.
                        if (mVin.getText().toString().isEmpty())
                            return;

                        if (mVehicleModel.mVehicleCoverageLimit == null ||
                                mVehicleModel.mVehicleCoverageLimit.equals("")) {
                            vehicle.setVin(mVehicleModel.mVin);
                        } else {
                            vehicle.setCoverageAmount(mVehicleModel.mVehicleCoverageLimit);
                            vehicle.setVin(mVehicleModel.mVin);
                        }
                    }

                    vehicle.setMake(mVehicleModel.mMake);
                    vehicle.setModel(mVehicleModel.mModel);
                    vehicle.setYear(mVehicleModel.mYear);
                    // Only in this build is the typed color used; it is also stored in preferences
                    // so updateVehicleDetails can refill the field next time.
                    if ("com.syvadex.ars.speed".contains(MyVehicleDetailsActivity.this.getString(R.string.app_id_encompass))) {
                        vehicle.setColor(mColor.getText().toString());
                        AppPreferenceHelper.setColor(MyVehicleDetailsActivity.this, mColor.getText().toString());
                    } else {
                        vehicle.setColor(mVehicleModel.mColor);
                    }
                }

                // The vehicle is stored whichever branch built it; editing an existing request
                // returns to ConfirmationActivity, while a new request continues to
                // SelectDriverActivity.
                AppPreferenceHelper.setVehicleInfo1(MyVehicleDetailsActivity.this, vehicle);

                if (getConsumerApplication().isEditingRequest()) {
                    startActivity(new Intent(MyVehicleDetailsActivity.this, ConfirmationActivity.class));
                } else {
                    startActivity(new Intent(MyVehicleDetailsActivity.this, SelectDriverActivity.class));
                }
            }
        });

        // Spinner positions map straight into mVehiclesList. In Other-entry builds two saved
        // vehicles give labels [v0, v1, Other]: position 2 equals size - 1 and opens the form,
        // while 0 or 1 shows that vehicle.
        mVehicleListSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if ("com.syvadex.ars.speed".contains(MyVehicleDetailsActivity.this.getString(R.string.app_id_verizon)) ||
                        "com.syvadex.ars.speed".contains(MyVehicleDetailsActivity.this.getString(R.string.app_id_aarp))) {
                    // Verizon app
                    // if "Other" was selected, we need to show the layout for added a different vehicle
                    if (position == mVehicleStringList.size() - 1) { //Added a extra item in the list called "Other" so user will always choose a value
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
                // leave it as is
            }
        });


        // The activity keeps references to the fragment's spinners and wires the year and make
        // listeners so each choice fetches the next level; the Next button is handed to the
        // fragment as well.
        if ("com.syvadex.ars.speed".contains(this.getString(R.string.app_id_verizon)) ||
                "com.syvadex.ars.speed".contains(this.getString(R.string.app_id_aarp))) {
            mVehicleDetailsFragment = (VehicleDetailsFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.otherVehicleDetails);
            mVehicleDetailsFragment.setActivityActionButton(((ActivityActionButton) findViewById(R.id.btnNext)));
            spVehicleYear = mVehicleDetailsFragment.getVehicleYearSpinner();
            spVehicleMake = mVehicleDetailsFragment.getVehicleMakeSpinner();
            spVehicleModel = mVehicleDetailsFragment.getVehicleModelSpinner();
            csVehicleColor = mVehicleDetailsFragment.getVehicleColorSpinner();
            mVehicleDetailsFragment.setOnYearSpinnerSelectedListener(getOnYearSpinnerSelectedListener());
            mVehicleDetailsFragment.setOnMakeSpinnerSelectedListener(getOnMakeSpinnerSelectedListener());

            // The spinners start empty while setupForEditing is still false, so nothing is
            // restored yet. The flag is set only afterwards, then color and years are filled; a
            // restored year selection leads to the make lookup and a restored make to the model
            // lookup, each restoring its saved value in turn.
            initYearSpinnerFromList(null);
            initMakeSpinnerFromList(null);
            initModelSpinnerFromList(null);
            setupForEditing = getConsumerApplication().isEditingRequest();
            getColorInfo();
            getYearInfo();
        } else {
            findViewById(R.id.otherVehicleDetails).setVisibility(View.GONE);//the vehicle list is shown instead
        }
    }

    /**
     * Fills the fragment's year spinner and, only while restoring an edited request, selects the
     * year saved earlier with setVehicleInfo1.
     */
    private void initYearSpinnerFromList(List<String> yearsList) {
        mVehicleDetailsFragment.initYearSpinnerFromList(yearsList);
        if (setupForEditing) {
            int position = spVehicleYear.getPosition(AppPreferenceHelper.getVehicleInfo1(this).getYear());
            ARSWLAppLogger.debugLog(AppPreferenceHelper.getVehicleInfo1(this).getYear());
            spVehicleYear.setSelection(position);
        }
    }

    /**
     * Same pattern for makes, called with the SDK's answer from getMakeInfo.
     */
    private void initMakeSpinnerFromList(List<String> makesList) {
        mVehicleDetailsFragment.initMakeSpinnerFromList(makesList);
        if (setupForEditing) {
            int position = spVehicleMake.getPosition(AppPreferenceHelper.getVehicleInfo1(this).getMake());
            spVehicleMake.setSelection(position);
        }
    }

    /**
     * Model is the last level of the chain, so restoring ends here; clearing the flag stops later
     * user choices from being reset to the saved values.
     */
    private void initModelSpinnerFromList(List<String> modelsList) {
        mVehicleDetailsFragment.initModelSpinnerFromList(modelsList);
        if (setupForEditing) {
            int position = spVehicleModel.getPosition(AppPreferenceHelper.getVehicleInfo1(this).getModel());
            spVehicleModel.setSelection(position);
            setupForEditing = false;
        }
    }

    /**
     * showOtherVehicles lets the fragment control Next; switching back to a saved vehicle always
     * re-enables it at full opacity.
     */
    private void showVehicleSelected() {
        findViewById(R.id.btnNext).setEnabled(true);
        findViewById(R.id.btnNext).setAlpha(1.0f);
        findViewById(R.id.selectedVehicleDetails).setVisibility(View.VISIBLE);
        findViewById(R.id.otherVehicleDetails).setVisibility(View.GONE);
    }

    /**
     * Hands Next's state to the fragment, which knows whether its year, make and model are
     * complete, then swaps the saved-vehicle view for the form.
     */
    private void showOtherVehicles() {
        mVehicleDetailsFragment.toggleNextButton();
        findViewById(R.id.selectedVehicleDetails).setVisibility(View.GONE);
        findViewById(R.id.otherVehicleDetails).setVisibility(View.VISIBLE);
    }

    /**
     * With exactly one label there is nothing to choose, so a plain label replaces the spinner and
     * that entry is applied at once. In Other-entry builds a sole label is Other, meaning no saved
     * vehicles, so the form opens; elsewhere vehicle 0 is shown. Zero or several labels keep the
     * spinner visible.
     */
    private void showTvIfListOnlyOneElement(ArrayList<String> stringList) {
        if (stringList.size() == 1) {
            //We show just a label if my vehicles list has just one element
            tvMyVehicles.setText(stringList.get(0));
            mVehicleListSelector.setVisibility(View.GONE);
            tvMyVehicles.setVisibility(View.VISIBLE);
            if ("com.syvadex.ars.speed".contains(this.getString(R.string.app_id_verizon)) ||
                    "com.syvadex.ars.speed".contains(this.getString(R.string.app_id_aarp))) {
                // Verizon app
                showOtherVehicles();
            } else {
                // not a Verizon app
                updateVehicleDetails(0);
            }
        } else {
            tvMyVehicles.setVisibility(View.GONE);
            mVehicleListSelector.setVisibility(View.VISIBLE);
        }
    }

    /**
     * position must index a real vehicle in mVehiclesList; callers never pass the Other position,
     * and in the one-label case only index 0 of a non-Other list.
     */
    private void updateVehicleDetails(int position) {
        mVehicleModel = mVehiclesList.get(position);
        mYear.setText(mVehiclesList.get(position).mYear);
        mMake.setText(mVehiclesList.get(position).mMake);
        mModel.setText(mVehiclesList.get(position).mModel);
        mVin.setText(mVehiclesList.get(position).mVin);
        mColor.setText(mVehiclesList.get(position).mColor);

        // This build overrides the vehicle's own color with the one last typed and saved in
        // preferences.
        if ("com.syvadex.ars.speed".contains(this.getString(R.string.app_id_encompass))) {
            mColor.setText(AppPreferenceHelper.getColor(this));
        }

        mColor.setVisibility(View.VISIBLE);

        // For this app id a vehicle with an RV type shows color only when it has one, and keeps
        // both the RV type field and VIN hidden even though the type is filled in.
        if ("com.syvadex.ars.speed".contains(this.getString(R.string.app_id_goodsam)) &&
                mVehiclesList.get(position).mRvType != null) {
            if (mVehiclesList.get(position).mColor == null ||
                    mVehiclesList.get(position).mColor.isEmpty()) {
                mColor.setVisibility(View.GONE);
            } else {
                mColor.setVisibility(View.VISIBLE);
            }
            mRvType.setText(mVehiclesList.get(position).mRvType);
            mRvType.setVisibility(View.GONE);
            mVin.setVisibility(View.GONE);
        }
    }

    /**
     * Looks vehicles up by the unformatted mobile number; the answer comes back through
     * onGetMyVehiclesSuccess or onGetMyVehiclesFailure, and both hide the progress bar.
     */
    private void getVehiclesList() {
        mRequestModel = new JavaServicesCustomerRequestModel();

        mRequestModel.mMobileNumber = AppPreferenceHelper.getMobileNumberWithoutFormat(this);

        mProgressBar.setVisibility(View.VISIBLE);
        mNetworkRequest.getListOfVehicles(mRequestModel);
    }

    @Override
    public void onGetMyVehiclesSuccess(JSONObject jsonObject) {
        mProgressBar.setVisibility(View.GONE);
        // The response object is parsed with Gson into VehicleListModel; if its list field is
        // absent, the lists cleared in fetchVehicle stay empty, so the spinner gets no saved
        // vehicles, or just Other.
        VehicleListModel vehicleModels = new Gson().fromJson(jsonObject.toString(), VehicleListModel.class);
        if (vehicleModels.mVehicleModelList != null) {
            mVehiclesList = vehicleModels.mVehicleModelList;
            Utils.removeDayMonthFromYear(mVehiclesList);
            mVehicleStringList.clear();
            if (mVehiclesList != null) {
                for (VehicleModel vehicleModel : vehicleModels.mVehicleModelList) {
                    mVehicleStringList.add(vehicleModel.mYear + " " + vehicleModel.mMake + " " + vehicleModel.mModel);
                }
            }
        }
        // Same filling rule as the cached path in fetchVehicle, so both sources produce the same
        // spinner layout.
        if (!"com.syvadex.ars.speed".contains(this.getString(R.string.app_id_verizon)) &&
                !"com.syvadex.ars.speed".contains(this.getString(R.string.app_id_aarp))) {
            // not Verizon
            mVehicleListSelector.addSpinnerData(mVehicleStringList);
            showTvIfListOnlyOneElement(mVehicleStringList);
        } else {
            // Verizon
            mVehicleStringList.add("Other");
            mVehicleListSelector.addSpinnerData(mVehicleStringList);
            showTvIfListOnlyOneElement(mVehicleStringList);
        }
        // Same empty-list dialog as in fetchVehicle, here for a list that came from the network.
        if ("com.syvadex.ars.speed".contains(this.getString(R.string.app_id_goodsam)) &&
                mVehiclesList.isEmpty()) {
            ARSDialogListener listener = new ARSDialogListener() {
                @Override
                public void onPositiveClicked() {
                    startActivity(new Intent(MyVehicleDetailsActivity.this, MyVehiclesActivity.class));

                }

                @Override
                public void onNegativeClicked() {
                    Intent intent = new Intent(MyVehicleDetailsActivity.this, SelectServiceActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {

                }
            };

            ARSDialog.newInstance(null, getString(R.string.my_vehicle_empty_text), "Add Vehicle", "Cancel",
                    listener)
                    .show(getFragmentManager(), "");
        }
    }

    /**
     * On failure the Other-entry builds still get a single Other entry, which opens the form so
     * the user can continue without saved vehicles; other builds are left with an empty spinner.
     */
    @Override
    public void onGetMyVehiclesFailure() {
        mProgressBar.setVisibility(View.GONE);
        mVehicleStringList.clear(); //Just to be safe we clear this list
        if ("com.syvadex.ars.speed".contains(this.getString(R.string.app_id_verizon)) ||
                "com.syvadex.ars.speed".contains(this.getString(R.string.app_id_aarp))) {
            // Verizon app
            mVehicleStringList.add("Other");
            mVehicleListSelector.addSpinnerData(mVehicleStringList);
            showTvIfListOnlyOneElement(mVehicleStringList);
        }
    }

    /**
     * Years are built locally from 1970 to the current calendar year inclusive, which is
     * currentYear - 1969 entries; no request is sent, yet the method still returns early when
     * requests are disabled or there's no data connection.
     */
    public void getYearInfo() {
        if (!getConsumerApplication().shouldMakeNetworkRequest() ||
                !NetworkValidation.validateDataConnectionAvailable(this))
            return;
        ArrayList<String> years = new ArrayList<>();
        final int ARSStartYear = 1970;
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int year = ARSStartYear; year <= currentYear; year++) {
            years.add(Integer.toString(year));
            initYearSpinnerFromList(years);
            mProgressBar.setVisibility(View.GONE);
            ARSWLAppLogger.debugLog("" + years.size());
        }
    }

    /**
     * Asks the SDK for the models of the chosen year and make using the stored access token. On
     * error it logs the message, hides the progress bar and tries to show the customer care
     * dialog, ignoring any exception raised while showing it.
     */
    public void getModelInfo(int year, String make) {
        if (!getConsumerApplication().shouldMakeNetworkRequest() ||
                !NetworkValidation.validateDataConnectionAvailable(this)) {
            mProgressBar.setVisibility(View.GONE);
            return;
        }
        ARSGetVehicleModelsRequest arsGetVehicleModelsRequest = new ARSGetVehicleModelsRequest();
        arsGetVehicleModelsRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
        arsGetVehicleModelsRequest.setAppId("YOUR_APP_ID");
        arsGetVehicleModelsRequest.setYear(year);
        arsGetVehicleModelsRequest.setMake(make);
        SDKListener<String[]> sdkListener = new SDKListener<String[]>() {
            @Override
            public void onSuccess(String[] models) {
                if (models != null) {
                    initModelSpinnerFromList(Arrays.asList(models));
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(ARSSDKError arsError) {
                Log.d(TAG, arsError.getErrorMessage());
                mProgressBar.setVisibility(View.GONE);
                try {
                    Utils.callCustomerCareDialog(MyVehicleDetailsActivity.this);
                } catch (Exception ex) {
                    // the dialog could not be shown
                }
            }
        };
        getConsumerApplication().getARSSDKServiceRequest().getVehicleModel(arsGetVehicleModelsRequest, sdkListener);
    }

    /**
     * Same request pattern as getModelInfo, one level up: the year alone yields the list of makes.
     */
    public void getMakeInfo(int year) {
        if (!getConsumerApplication().shouldMakeNetworkRequest() ||
                !NetworkValidation.validateDataConnectionAvailable(this)) {
            mProgressBar.setVisibility(View.GONE);
            return;
        }

        ARSGetVehicleMakesRequest arsGetVehicleMakesRequest = new ARSGetVehicleMakesRequest();
        arsGetVehicleMakesRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
        arsGetVehicleMakesRequest.setAppId("YOUR_APP_ID");
        arsGetVehicleMakesRequest.setYear(year);
        SDKListener<String[]> sdkListener = new SDKListener<String[]>() {
            @Override
            public void onSuccess(String[] makes) {
                initMakeSpinnerFromList(Arrays.asList(makes));
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(ARSSDKError arsError) {
                Log.d(TAG, arsError.getErrorMessage());
                mProgressBar.setVisibility(View.GONE);
                try {
                    Utils.callCustomerCareDialog(MyVehicleDetailsActivity.this);
                } catch (Exception ex) {
                    // the dialog could not be shown
                }
            }
        };

        getConsumerApplication().getARSSDKServiceRequest().getVehicleMake(arsGetVehicleMakesRequest, sdkListener);
    }

    /**
     * Fills the color spinner, then, only while restoring an edited request, selects the saved
     * color found by case-insensitive name.
     */
    public void getColorInfo() {

        csVehicleColor.addSpinnerData(getColorListItems());
        csVehicleColor.update();
        if (!setupForEditing)
            return;

        ColorListItem colorListItem = getColorListItemFromName(AppPreferenceHelper.getVehicleInfo1(this).getColor().toString());
        int position = csVehicleColor.getPosition(colorListItem);
        csVehicleColor.setSelection(position);
    }

    /**
     * Loaded from ARSConfig on first use and cached, so the spinner and the name lookup share one
     * list.
     */
    public ArrayList<ColorListItem> getColorListItems() {
        if (mColorListItems == null) {
            mColorListItems = ARSConfig.getVehicleColors();
        }
        return mColorListItems;
    }

    /**
     * Returns the first item whose name matches ignoring case, e.g. "red" matches "Red", or null
     * when no item matches.
     */
    private ColorListItem getColorListItemFromName(String colorName) {
        ArrayList<ColorListItem> colors = getColorListItems();
        for (ColorListItem colorListItem : colors) {
            if (colorListItem.getName().equalsIgnoreCase(colorName))
                return colorListItem;
        }
        return null;
    }

    /**
     * Only the color field is checked, against the R.string.color_regex pattern.
     */
    private boolean isValidCredentials() {
        boolean isColor = validateFieldWithRegex(mColor, getString(R.string.color_error_message),
                getString(R.string.color_regex));
        if (isColor)
            return true;

        return false;
    }

    /**
     * Validates a field with a custom regex and sets an error when the field's content is not in the expected format
     */
    public boolean validateFieldWithRegex(@NonNull EditText field, String errorMessage, String regex) {
        // Trimmed first, so surrounding spaces don't cause a failure; String.matches requires the
        // whole text to fit the regex, not just a part of it.
        String msg = field.getText().toString();
        msg = msg.trim();
        if (msg.matches(regex))
            return true;
        else {
            field.setError(errorMessage);
            return false;
        }
    }

    /**
     * fetchVehicle runs on every resume rather than once in onCreate, so the list reloads after
     * returning from MyVehiclesActivity; with requests disabled or no connection the spinner keeps
     * what it had.
     */
    @Override
    protected void onResume() {
        Callback.onResume(this);

        super.onResume();
        if (!getConsumerApplication().shouldMakeNetworkRequest() ||
                !NetworkValidation.validateDataConnectionAvailable(this))
            return;

        fetchVehicle();
    }

    @Override
    public void onAddVehicleSuccess(JSONObject jsonObject) {
        // Not used
    }

    @Override
    public void onAddVehicleFailure(VolleyError volleyError) {
        // Not used
    }

    @Override
    public void onDeleteSuccess() {
        // Not used
    }

    @Override
    public void onDeleteFailure(VolleyError volleyError) {
        // Not used
    }

    /**
     * Joins the four parts with " | " into one prop16 value, so ("a", "b", "c", "d") gives "a | b
     * | c | d", and tracks it as an action with an empty name.
     */
    private void logSiteCatalystClickEvent(String carrier, String pageName, String eventDetails, String linkName) {
        Hashtable<String, String> contextData = new Hashtable<String, String>();

        contextData.put("prop16",
                carrier + " | " + pageName + " | " + eventDetails + " | " + linkName);


        ConsumerApplication myApplication = getConsumerApplication();

        myApplication.getSiteCatalystTracker().trackActionContextData("", contextData);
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
