/*
 * Shows the signed-in user's vehicles in a RecyclerView and lets the user add, delete and renew
 * them. The inner adapter puts a user-details row and an add-vehicle row ahead of the vehicle
 * rows, and reads mVehicleList directly. That list comes from a network request on the first visit
 * and from the copy cached in preferences afterwards. Adding a vehicle uses either a VIN form or a
 * fragment with year, make, model and colour spinners. Those spinners are filled step by step:
 * years are built locally, makes are fetched for a year, and models for a year and make. Each
 * request is made on a fresh JavaServicesNetworkRequest built with this activity, which answers
 * through the callback methods below; these hide the progress bar, refresh the list and cache it.
 * Many branches depend on whether an app-id string resource is a substring of a fixed package
 * string.
 */
package com.syvadex.arsconsumer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleMakesRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleModelsRequest;
import com.syvadex.arsconsumer.model.JavaServicesCustomerRequestModel;
import com.syvadex.arsconsumer.model.VehicleListModel;
import com.syvadex.arsconsumer.model.VehicleModel;
import com.syvadex.arsconsumer.network.JavaServicesNetworkRequest;
import com.syvadex.arsconsumer.network.JavaServicesVehicleDetailsCallback;
import com.syvadex.arsconsumer.network.JavaServicesVehiclesUICallback;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.NetworkValidation;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.fragment.VehicleDetailsFragment;
import com.syvadex.arsconsumerui.listener.ARSDialogListener;
import com.syvadex.arsconsumerui.listener.OnColorSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnMakeSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnModelSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnYearSpinnerSelectedListener;
import com.syvadex.arsconsumerui.model.ColorListItem;
import com.syvadex.arsconsumerui.view.ARSDialog;
import com.syvadex.arsconsumerui.view.ActivityActionButton;
import com.syvadex.arsconsumerui.view.ColorSpinner;
import com.syvadex.arsconsumerui.view.CustomLinearLayoutManager;
import com.syvadex.arsconsumerui.view.SimpleDividerItemDecoration;
import com.syvadex.arsconsumerui.view.StringSpinner;
import com.android.volley.VolleyError;
import com.dynatrace.android.callback.Callback;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements both JavaServices callback interfaces, so every JavaServicesNetworkRequest built with
 * this activity reports its success or failure to the on...Success and on...Failure methods here.
 */
public class MyVehiclesActivity extends RoadsideActivity implements JavaServicesVehicleDetailsCallback, JavaServicesVehiclesUICallback {

    private static final String TAG = "MyVehiclesActivity";
    /**
     * Intent extra key. When the extra is true, the warranty-expiry check is skipped both in init
     * and in onGetMyVehiclesSuccess.
     */
    public static final String ALREADY_SHOWN_RENEWAL_POPUP = "RenewalPopup";

    /**
     * Replaced by a new instance before each request. Any reply arrives through this activity's
     * callback methods, not through the instance itself.
     */
    public JavaServicesNetworkRequest mNetworkRequest;
    private RecyclerView rvVehiclesList;
    private CustomLinearLayoutManager mLayoutManager;
    private Button btnGetRoadsideHelp, btAddVehicle;
    private ImageView ivAddVehicle;
    private MyVehiclesAdapter mAdapter;
    /**
     * The adapter is an inner class that reads this field on every call, so assigning a new list
     * and then calling notifyDataSetChanged is enough to show it.
     */
    private ArrayList<VehicleModel> mVehicleList = new ArrayList<>();
    /**
     * Rebuilt from scratch for each request, so no value from an earlier request carries over into
     * the next one.
     */
    private JavaServicesCustomerRequestModel mRequestModel;
    /**
     * List indexes, not adapter positions, of the rows last picked for delete and renewal.
     * onDeleteSuccess removes mDeletedVehiclePosition after the server confirms.
     */
    private int mDeletedVehiclePosition, mRenewalVehiclePosition;
    private AlertDialog mAlertDialog;
    private ProgressBar mProgressBar;
    private ColorSpinner csVehicleColor;
    /**
     * Filled on first use by getColorListItems and reused afterwards.
     */
    private ArrayList<ColorListItem> mColorListItems;
    private TextView tvUserEmailAddress, tvUserMobileNumber, tvUserName;
    /**
     * Picks the vehicle category. The spinner listeners compare it with "Auto", toggleSubmitButton
     * with "Motorized", and addVehicle() with "Motorized" and "Towable" to choose the endpoint.
     * The passenger button sets it to "Auto".
     */
    private String mCurrentVehicleType = "Auto";
    /**
     * RV detail spinners. Position 0 counts as nothing chosen in toggleSubmitButton, and
     * addVehicle() subtracts 1 from the selected position to index the matching response list.
     */
    private StringSpinner mEngineManufacturerList, mEngineLocationList, mLengthList, mRvTypeList;
    private ArrayList<String> mEngineManufacturerStringList, mEngineLocationStringList, mLengthStringList, mRvTypeStringList;
    /**
     * Passed as the starting day to the date picker opened from the start-of-ownership field.
     */
    private int mYear, mMonth, mDay;
    /**
     * Looked up by id only when an add flow starts, so it is null until then. The spinner helpers,
     * toggleSubmitButton and addVehicle() dereference it, so they must run after that lookup.
     */
    private VehicleDetailsFragment mVehicleDetailsFragment;


    /**
     * Gson target for the engine-manufacturer reply. The display text fills the spinner, and the
     * id is sent by addVehicle() for the selected entry.
     */
    public class EngineManufacturerResponseModel {
        @SerializedName("engineManufacturer")
        public ArrayList<Manufacturer> manufacturerList;


        public class Manufacturer {
            @SerializedName("id")
            public @NonNull String id;

            @SerializedName("engineManufacturer")
            public @NonNull
            String engineManufacturer;
        }
    }

    /**
     * Gson target for the engine-location reply. The display text fills the spinner, and the id is
     * what addVehicle() sends.
     */
    public class EngineLocationResponseModel {
        @SerializedName("engineLocation")
        public ArrayList<EngineLocation> engineLocationList;


        public class EngineLocation {
            @SerializedName("engineLocation")
            public @NonNull String engineLocation;

            @SerializedName("id")
            public @NonNull
            String id;
        }
    }

    /**
     * Gson target for the length reply requested after a model is picked. The length text is both
     * shown and sent as mLengthOrClass.
     */
    public class LengthResponseModel {
        @SerializedName("length")
        public ArrayList<Length> lengthList;


        public class Length {
            @SerializedName("length")
            public @NonNull
            String length;
        }
    }

    /**
     * Gson target for the RV-type reply. mRvType is shown in the spinner and mId is sent as
     * mRVType.
     */
    public class RvTypeResponseModel {
        @SerializedName("rvType")
        public ArrayList<RvType> rvTypeList;

        public class RvType {
            @SerializedName("id")
            @NonNull
            public String mId;

            @SerializedName("rvType")
            @NonNull
            public String mRvType;
        }
    }


    /**
     * Kept after parsing so that addVehicle() can turn a spinner position back into the id or
     * value at the same index of the reply.
     */
    private EngineManufacturerResponseModel mEngineManufacturerResponse;
    private EngineLocationResponseModel mEngineLocationResponse;
    private LengthResponseModel mLengthResponse;
    private RvTypeResponseModel mRvTypeResponse;

    /**
     * When true, init does not start the first vehicle-list request.
     */
    public static boolean mIsUnitTesting = false;

    /**
     * Used both as the request code for the renewal screen and as the resultCode compared in
     * onActivityResult.
     */
    public static final int RENEWAL_VEHICLE_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override in this class calls the matching Callback hook before its super
        // call.
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vehicles);
        // Runs after setContentView, because every findViewById in init needs the layout to be
        // inflated.
        init();
    }

    /**
     * Left empty; all view setup happens in init.
     */
    @Override
    protected void initViews() {}

    private void init() {
        mEngineManufacturerList = (StringSpinner) findViewById(R.id.engineManufacturerModel);
        mEngineLocationList = (StringSpinner) findViewById(R.id.engineLocationModel);
        mLengthList = (StringSpinner) findViewById(R.id.lengthModel);
        mRvTypeList = (StringSpinner) findViewById(R.id.rvTypeModel);
        rvVehiclesList = (RecyclerView) findViewById(R.id.rvVehiclesList);
        btnGetRoadsideHelp = (Button) findViewById(R.id.btGetRoadsideHelp);
        btAddVehicle = (Button) findViewById(R.id.btAddVehicle);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        // A layout manager whose scrolling can be turned off; setEnableAllFields uses that while
        // the add form is open.
        mLayoutManager = new CustomLinearLayoutManager(MyVehiclesActivity.this);
        // Starts with an empty list, so the adapter shows only its two leading rows until data
        // arrives.
        mVehicleList = new ArrayList<VehicleModel>();
        mAdapter = new MyVehiclesAdapter();
        rvVehiclesList.setLayoutManager(mLayoutManager);
        rvVehiclesList.setAdapter(mAdapter);
        rvVehiclesList.addItemDecoration(new SimpleDividerItemDecoration(MyVehiclesActivity.this));
        // Logs the click event, then opens the service-selection screen.
        btnGetRoadsideHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getConsumerApplication().logSiteCatalystClickEvent(Arrays.asList("prop12", "prop13"), Arrays.asList("/mobile_app/ARS/MyVehicles", "GetRoadsideHelp"));
                startActivity(new Intent(MyVehiclesActivity.this, SelectServiceActivity.class));
            }
        });

        // Both checks must pass for anything to load. Otherwise the list stays empty and the
        // empty-state view keeps its layout default.
        if (getConsumerApplication().shouldMakeNetworkRequest() && NetworkValidation.validateDataConnectionAvailable(MyVehiclesActivity.this)) {
            // The first visit fetches from the server. Later visits reuse the list cached by
            // onGetMyVehiclesSuccess or onDeleteSuccess.
            if (!AppPreferenceHelper.isMyVehiclesCalled(MyVehiclesActivity.this)) {
                if (!mIsUnitTesting)
                    getListOfVehicles();
            } else {
                VehicleListModel vehicleListModel = AppPreferenceHelper.getMyVehicleList(MyVehiclesActivity.this);
                mVehicleList = vehicleListModel.mVehicleModelList;
                // A cached list that is null leaves the empty label hidden; only a non-null list
                // with zero items shows it.
                if (mVehicleList != null && mVehicleList.size() == 0)
                    findViewById(R.id.emptyList).setVisibility(View.VISIBLE);
                else
                    findViewById(R.id.emptyList).setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();

                // The expiry check runs only when the intent has not already marked the popup as
                // shown, and only for one app id.
                if (!getIntent().getBooleanExtra(ALREADY_SHOWN_RENEWAL_POPUP, false)) {
                    // String.contains is true when the resource text appears inside the fixed
                    // package string, for example when the resource equals it exactly.
                    if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_ferrari)))
                        Utils.isWarrantyExpired(AppPreferenceHelper.getMyVehicleList(MyVehiclesActivity.this), MyVehiclesActivity.this);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result code equals 1, the list is reloaded and a dialog shows the
        // "RenewalResponse" extra. data must be non-null here because it is read without a check.
        if (resultCode == RENEWAL_VEHICLE_REQUEST_CODE) {
            getListOfVehicles();
            ARSDialog.newInstance(null, getString(R.string.renewal_vin_success_message, data.getStringExtra("RenewalResponse"))).show(getFragmentManager(), "");
        }
    }

    /**
     * Forwards to the fragment. initAddVehicleLayout passes null before any list is available, and
     * the SDK callbacks pass the fetched list later.
     */
    private void initMakeSpinnerFromList(List<String> list) {
        mVehicleDetailsFragment.initMakeSpinnerFromList(list);
    }

    private void initModelSpinnerFromList(List<String> list) {
        mVehicleDetailsFragment.initModelSpinnerFromList(list);
    }

    private void initYearSpinnerFromList(List<String> list) {
        mVehicleDetailsFragment.initYearSpinnerFromList(list);
    }

    /**
     * Runs only for three app ids. Listeners are attached before the spinners are reset, so later
     * user picks start the next fetch. The year, make and model spinners are reset in that order,
     * then the colours and years are filled, and finally the fragment's next button is
     * re-evaluated.
     */
    private void initAddVehicleLayout() {
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
            csVehicleColor = mVehicleDetailsFragment.getVehicleColorSpinner();
            mVehicleDetailsFragment.setOnYearSpinnerSelectedListener(getOnYearSpinnerSelectedListener());
            mVehicleDetailsFragment.setOnMakeSpinnerSelectedListener(getOnMakeSpinnerSelectedListener());
            mVehicleDetailsFragment.setOnModelSpinnerSelectedListener(getOnModelSpinnerSelectedListener());
            mVehicleDetailsFragment.setOnColorSpinnerSelectedListener(getOnColorSpinnerSelectedListener());
            initYearSpinnerFromList(null);
            initMakeSpinnerFromList(null);
            initModelSpinnerFromList(null);
            getColorInfo();
            getYearInfo(mCurrentVehicleType);
            mVehicleDetailsFragment.toggleNextButton();

        }
    }

    /**
     * A year pick fetches that year's makes. For any type other than "Auto" it also resets the
     * length spinner, since length depends on the full vehicle, and re-checks the submit button.
     */
    private OnYearSpinnerSelectedListener getOnYearSpinnerSelectedListener() {
        return new OnYearSpinnerSelectedListener() {
            @Override
            public void onYearSpinnerSelected(int selectedYear) {
                mProgressBar.setVisibility(View.VISIBLE);
                getMakeInfo(selectedYear);
                if (!mCurrentVehicleType.contentEquals("Auto")) {
                    mLengthList.reset();
                    toggleSubmitButton();
                }
            }
        };
    }

    /**
     * A make pick fetches models for the year and make. Non-Auto types reset length and re-check
     * submit, as the year listener does.
     */
    private OnMakeSpinnerSelectedListener getOnMakeSpinnerSelectedListener() {
        return new OnMakeSpinnerSelectedListener() {
            @Override
            public void onMakeSelected(int selectedYear, String selectedMake) {
                mProgressBar.setVisibility(View.VISIBLE);
                getModelInfo(selectedYear, selectedMake);
                if (!mCurrentVehicleType.contentEquals("Auto")) {
                    mLengthList.reset();
                    toggleSubmitButton();
                }
            }
        };
    }

    /**
     * Only for non-Auto types: builds a request from year, make, model and type with client id "1"
     * and asks for the vehicle length. The reply fills mLengthList in onGetLengthSuccess.
     */
    private OnModelSpinnerSelectedListener getOnModelSpinnerSelectedListener() {
        return new OnModelSpinnerSelectedListener() {
            @Override
            public void onModelSelected(int year, String make, String model) {
                if (!mCurrentVehicleType.contentEquals("Auto")) {
                    mLengthList.reset();
                    toggleSubmitButton();
                    mRequestModel = new JavaServicesCustomerRequestModel();
                    mRequestModel.mYear = year;
                    mRequestModel.mMake = make;
                    mRequestModel.mModel = model;
                    mRequestModel.mVehicleType = mCurrentVehicleType;
                    mRequestModel.mClientIdGoodSam = "1";
                    mNetworkRequest = new JavaServicesNetworkRequest(MyVehiclesActivity.this);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mNetworkRequest.getVehicleLength(mRequestModel);
                }
            }
        };
    }

    /**
     * The colour pick matters only to the submit button of non-Auto types.
     */
    private OnColorSpinnerSelectedListener getOnColorSpinnerSelectedListener() {
        return new OnColorSpinnerSelectedListener() {
            @Override
            public void onColorSpinnerSelected() {
                if (!mCurrentVehicleType.contentEquals("Auto"))
                    toggleSubmitButton();
            }
        };
    }

    /**
     * Builds the year strings from 1970 through the device's current year, both included, so the
     * list has (current year - 1969) entries. The result goes into the fragment's year spinner.
     */
    public void getYearInfo(String vehicleType) {
        mProgressBar.setVisibility(View.VISIBLE);
        // The list is built only when the app allows network requests and a data connection
        // exists, although no request is sent.
        if (getConsumerApplication().shouldMakeNetworkRequest() && NetworkValidation.validateDataConnectionAvailable(this)) {
            ArrayList<String> yearList = new ArrayList<>();
            int latestYearOfVehicle = Calendar.getInstance().get(Calendar.YEAR) ;
            for (int i = 1970; i <= latestYearOfVehicle; i++) {
                yearList.add(Integer.toString(i));
                initYearSpinnerFromList(yearList);
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public ConsumerApplication getConsumerApplication() {
        return ((ConsumerApplication) getApplication());
    }

    @Override
    protected void onResume() {
        Callback.onResume(this);
        super.onResume();
        getConsumerApplication().getSiteCatalystTracker().trackPageView("/mobile_app/ARS/MyVehicles");

    }

    /**
     * A colour spinner with fewer than 2 items is treated as not yet filled, so the colour list is
     * added once. Later calls only move the selection back to the first item. csVehicleColor must
     * have been set by initAddVehicleLayout.
     */
    public void getColorInfo() {
        if (csVehicleColor.getItemCount() < 2) {
            csVehicleColor.addSpinnerData(getColorListItems());
            csVehicleColor.update();
        } else
            csVehicleColor.setSelection(0);
    }


    /**
     * Sends the stored access token, an app id and the year through the SDK. A success fills the
     * make spinner with the returned array. An error logs the message, hides the progress bar and
     * opens the customer-care dialog.
     */
    public void getMakeInfo(int year) {
        mProgressBar.setVisibility(View.VISIBLE);
        if (getConsumerApplication().shouldMakeNetworkRequest() && NetworkValidation.validateDataConnectionAvailable(this)) {
            ARSGetVehicleMakesRequest vehicleMakesRequest = new ARSGetVehicleMakesRequest();
            vehicleMakesRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(MyVehiclesActivity.this));
            vehicleMakesRequest.setAppId("YOUR_ARS_APP_ID");
            vehicleMakesRequest.setYear(year);

            getConsumerApplication().getARSSDKServiceRequest().getVehicleMake(vehicleMakesRequest, new SDKListener<String[]>() {
                @Override
                public void onError(ARSSDKError arsSDKError) {
                    Log.d(TAG, arsSDKError.getErrorMessage());
                    mProgressBar.setVisibility(View.GONE);
                    // The empty catch keeps any exception thrown while showing the dialog from
                    // leaving the SDK's error callback.
                    try {
                        Utils.callCustomerCareDialog(MyVehiclesActivity.this);
                    } catch (Exception ex ){
                    }
                }

                @Override
                public void onSuccess(String[] vehicleMakes) {
                    initMakeSpinnerFromList(Arrays.asList(vehicleMakes));
                    mProgressBar.setVisibility(View.GONE);
                }
            });

        }
    }


    /**
     * Same flow as getMakeInfo, with the make added to the request. A success with a null array
     * leaves the model spinner unchanged but still hides the progress bar.
     */
    public void getModelInfo(int selectedYear, String selectedMake) {
        mProgressBar.setVisibility(View.VISIBLE);

        if (getConsumerApplication().shouldMakeNetworkRequest() && NetworkValidation.validateDataConnectionAvailable(this)) {

            ARSGetVehicleModelsRequest vehicleModelsRequest = new ARSGetVehicleModelsRequest();
            vehicleModelsRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(MyVehiclesActivity.this));
            vehicleModelsRequest.setAppId("YOUR_ARS_APP_ID");

            vehicleModelsRequest.setYear(selectedYear);
            vehicleModelsRequest.setMake(selectedMake);
            getConsumerApplication().getARSSDKServiceRequest().getVehicleModel(vehicleModelsRequest, new SDKListener<String[]>() {
                @Override
                public void onError(ARSSDKError arsSDKError) {
                    Log.d(TAG, arsSDKError.getErrorMessage());
                    mProgressBar.setVisibility(View.GONE);

                    try {
                        Utils.callCustomerCareDialog(MyVehiclesActivity.this);
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onSuccess(String[] strings) {
                    // Arrays.asList would throw on a null array, so the spinner update is skipped
                    // in that case.
                    if (strings != null) {
                        initModelSpinnerFromList(Arrays.asList(strings));
                    }
                    mProgressBar.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Sends the unformatted mobile number. The reply arrives in onGetMyVehiclesSuccess or
     * onGetMyVehiclesFailure, and either one hides the progress bar shown here.
     */
    public void getListOfVehicles() {
        mRequestModel = new JavaServicesCustomerRequestModel();
        mRequestModel.mMobileNumber = AppPreferenceHelper.getMobileNumberWithoutFormat(MyVehiclesActivity.this);
        mNetworkRequest = new JavaServicesNetworkRequest(MyVehiclesActivity.this);
        mProgressBar.setVisibility(View.VISIBLE);
        mNetworkRequest.getListOfVehicles(mRequestModel);
    }

    @Override
    public void onPause() {
        Callback.onPause(this);
        super.onPause();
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

    @Override
    public void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    public void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        Callback.onPostCreate(this);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onGetMyVehiclesSuccess(JSONObject response) {

        mProgressBar.setVisibility(View.GONE);
        Log.d("myVehiclesResponse", "MyVehiclesResponse " + response.toString());

        VehicleListModel vehicleListModel = new Gson().fromJson(response.toString(), VehicleListModel.class);
        mVehicleList = vehicleListModel.mVehicleModelList;
        // Its return value is ignored, so whatever it does acts on the list passed in. It runs
        // before the cache is written.
        Utils.removeDayMonthFromYear(mVehicleList);

        if (mVehicleList == null) {
            mVehicleList = new ArrayList<>();
        }
        if (vehicleListModel.mVehicleModelList != null) {
            // This is the cache that init reads on later visits, in place of a network call.
            AppPreferenceHelper.setMyVehicleList(MyVehiclesActivity.this, vehicleListModel);
        }
        mAdapter.notifyDataSetChanged();

        rvVehiclesList.setVisibility(View.VISIBLE);
        // findViewById returns null for ids the current layout lacks, so each view is checked
        // before it is hidden.
        if (findViewById(R.id.vehicleTypes) != null) {
            findViewById(R.id.vehicleTypes).setVisibility(View.GONE);
        }
        if (findViewById(R.id.vehicleDetails) != null) {
            findViewById(R.id.vehicleDetails).setVisibility(View.GONE);
        }

        // The same one-time, single-app-id expiry check as in init, but run on the freshly parsed
        // model.
        if (!getIntent().getBooleanExtra(ALREADY_SHOWN_RENEWAL_POPUP, false)) {
            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_ferrari))) {
                Utils.isWarrantyExpired(vehicleListModel, MyVehiclesActivity.this);
            }
        }

        if (findViewById(R.id.emptyList) != null) {
            if (mVehicleList != null && mVehicleList.size() == 0)
                findViewById(R.id.emptyList).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.emptyList).setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetMyVehiclesFailure() {
        mProgressBar.setVisibility(View.GONE);
        if (findViewById(R.id.emptyList) != null) {
            if (mVehicleList.size() == 0)
                findViewById(R.id.emptyList).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.emptyList).setVisibility(View.GONE);
        }
    }

    @Override
    public void onAddVehicleSuccess(JSONObject jsonObject) {
        mProgressBar.setVisibility(View.GONE);
        mAdapter.showHeader(true);
        mAdapter.setEnableAllFields(true);
        getListOfVehicles();
    }

    @Override
    public void onAddVehicleFailure(VolleyError volleyError) {
        mProgressBar.setVisibility(View.GONE);
        Utils.showFailureDialog(MyVehiclesActivity.this, volleyError);
        findViewById(R.id.btnSubmit).setClickable(true);

    }

    @Override
    public void onDeleteSuccess() {
        mProgressBar.setVisibility(View.GONE);
        if (mVehicleList.size() == 1 && !"com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) && !"com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam)) && !"com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
            AppPreferenceHelper.clearPrefs(this);
            Intent intent = new Intent(MyVehiclesActivity.this, VinBasedRegistrationActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot return to
            // this screen after the data is cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (mVehicleList.size() == 1 && "com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam))) {
            AppPreferenceHelper.clearPrefs(MyVehiclesActivity.this);
            Intent intent = new Intent(MyVehiclesActivity.this, ValidateUserActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            // Uses the index stored in onPositiveClicked before the delete request was sent.
            mVehicleList.remove(mDeletedVehiclePosition);
            mAdapter.notifyDataSetChanged();

            VehicleListModel vehicleListModel = new VehicleListModel();
            vehicleListModel.mVehicleModelList = mVehicleList;
            AppPreferenceHelper.setMyVehicleList(MyVehiclesActivity.this, vehicleListModel);
            if (mVehicleList.size() == 0)
                findViewById(R.id.emptyList).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.emptyList).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeleteFailure(VolleyError volleyError) {
        mProgressBar.setVisibility(View.GONE);
        Utils.showErrorDialogRegistration(MyVehiclesActivity.this, getString(R.string.vehicle_deletion_failure_msg));
    }

    @Override
    public void onBackPressed() {
        if (findViewById(R.id.vehicleDetails).getVisibility() == View.VISIBLE) {
            findViewById(R.id.vehicleTypes).setVisibility(View.VISIBLE);
            findViewById(R.id.vehicleDetails).setVisibility(View.GONE);
        } else if (findViewById(R.id.vehicleTypes).getVisibility() == View.VISIBLE) {
            findViewById(R.id.vehicleTypes).setVisibility(View.GONE);
            rvVehiclesList.setVisibility(View.VISIBLE);
            findViewById(R.id.ilAddNewVehicle).setVisibility(View.GONE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else
            super.onBackPressed();
    }

    /**
     * Loads the colour list from ARSConfig on the first call and returns the same list on later
     * calls.
     */
    public ArrayList<ColorListItem> getColorListItems() {
        if (mColorListItems == null)
            mColorListItems = ARSConfig.getVehicleColors();
        return mColorListItems;
    }

    /**
     * Offers a call or cancel. The towable and RV type buttons in showVehicleDetails open it.
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
     */
    public void callCustomerCareDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(getString(R.string.goodsam_heavy_medium_duty_vehicle_msg));
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton(getString(R.string.call_title), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + "(555) 010-0100"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        // Cancel only closes the dialog; the add flow stays where it was.
        alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.create().show();
    }

    // Rejects any input chunk that contains whitespace
    InputFilter mWhitespaceFilter = new InputFilter() {

        // Returning "" replaces the inserted chunk with nothing, and returning null keeps it as
        // typed. Pasting "AB C" therefore inserts nothing at all, not "ABC".
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (Character.isWhitespace(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * Row layout with the header shown: position 0 is user details, 1 is the add-vehicle row, and
     * vehicles start at 2. With the header hidden, the add-vehicle row is 0 and vehicles start at
     * 1. With 3 vehicles the count is 5 or 4.
     */
    public class MyVehiclesAdapter extends RecyclerView.Adapter<MyVehiclesAdapter.ViewHolder> {
        private final int ITEM_TYPE_USER_DETAILS = 0;
        private final int ITEM_TYPE_ADD_VEHICLE = 1;
        private final int ITEM_TYPE_VEHICLE_ITEM = 2;
        /**
         * List index of the row most recently bound. updateExpiryDate reads it.
         */
        private int mPosition = 0;
        /**
         * Set to false while the add form is open, which removes the user-details row and disables
         * the row actions.
         */
        private boolean mShowHeader = true;

        public void showHeader(boolean show) {
            mShowHeader = show;
        }

        @Override
        public int getItemCount() {
            return mShowHeader ? mVehicleList.size() + 2 : mVehicleList.size() + 1;
        }

        @Override
        public long getItemId(int i) {
            return super.getItemId(i);
        }

        @Override
        public int getItemViewType(int i) {
            // The header flag changes both the row types and the offsets used in onBindViewHolder,
            // so a change must be followed by notifyDataSetChanged.
            return mShowHeader ? getItemTypeWithHeader(i) : getItemTypeWithoutHeader(i);
        }

        private int getItemTypeWithHeader(int i) {
            if (i == 0)
                return ITEM_TYPE_USER_DETAILS;
            else if (i == 1)
                return ITEM_TYPE_ADD_VEHICLE;
            else
                return ITEM_TYPE_VEHICLE_ITEM;
        }

        private int getItemTypeWithoutHeader(int i) {
            if (i == 0)
                return ITEM_TYPE_ADD_VEHICLE;
            else
                return ITEM_TYPE_VEHICLE_ITEM;
        }

        @Override
        public MyVehiclesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;

            if (viewType == ITEM_TYPE_USER_DETAILS)
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_my_vehicles_user_details, parent, false);
            else if (viewType == ITEM_TYPE_ADD_VEHICLE) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_add_vehicle_header, parent, false);

                // These VIN-form listeners are attached for every app id except one.
                if (!"com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam))) {

                    view.findViewById(R.id.ivVinInfo).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is kept in a field so the close button's listener,
                            // created later, can dismiss it.
                            AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(MyVehiclesActivity.this);
                            View view = getLayoutInflater().inflate(R.layout.item_vin_info_alert, null);
                            mAlertDialogBuilder.setView(view);
                            mAlertDialog = mAlertDialogBuilder.create();
                            mAlertDialog.show();
                            view.findViewById(R.id.btnCloseDialog).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mAlertDialog.dismiss();
                                }
                            });
                        }
                    });

                    // Hides the Get Roadside Help button while the VIN field has focus and shows
                    // it again when focus leaves. The colour field below behaves the same way.
                    view.findViewById(R.id.etAddVinNumber).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasfocus) {
                            if (hasfocus) {
                                btnGetRoadsideHelp.setVisibility(View.GONE);

                            } else {
                                btnGetRoadsideHelp.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    view.findViewById(R.id.etAddColor).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasfocus) {
                            if (hasfocus) {
                                btnGetRoadsideHelp.setVisibility(View.GONE);

                            } else {
                                btnGetRoadsideHelp.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                // At 10 or more vehicles both add controls are disabled. The click handler and
                // both addVehicle methods repeat the under-10 check.
                if (mVehicleList.size() >= 10) {
                    view.findViewById(R.id.ivAddVehicle).setEnabled(false);
                    btAddVehicle.setEnabled(false);
                } else {
                    view.findViewById(R.id.ivAddVehicle).setEnabled(true);
                    btAddVehicle.setEnabled(true);
                }
                btAddVehicle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getConsumerApplication().logSiteCatalystClickEvent(Arrays.asList("prop12", "prop13"), Arrays.asList("/mobile_app/ARS/MyVehicles", "AddVehicle"));
                        if(mVehicleList.size() < 10) {
                            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
                                findViewById(R.id.emptyList).setVisibility(View.GONE);
                                findViewById(R.id.otherVehicleDetails).setVisibility(View.VISIBLE);
                                btAddVehicle.setVisibility(View.GONE);
                                findViewById(R.id.addVehicleVinBased).setVisibility(View.GONE);
                                // The fragment must already exist in the layout under this id; it
                                // is found, not created.
                                mVehicleDetailsFragment = (VehicleDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.otherVehicleDetails);
                                mVehicleDetailsFragment.setActivityActionButton((ActivityActionButton) findViewById(R.id.btnSubmit));
                                initAddVehicleLayout();
                            } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam))) {

                                showVehicleDetails();
                                findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        findViewById(R.id.btnSubmit).setClickable(false);
                                        btAddVehicle.setVisibility(View.VISIBLE);
                                        if (NetworkValidation.validateDataConnectionAvailable(MyVehiclesActivity.this)) {
                                            addVehicle();
                                        }
                                    }
                                });
                                // Returning here skips the VIN form setup and header hiding below,
                                // because the type chooser replaces the list view.
                                return;
                            } else
                                findViewById(R.id.otherVehicleDetails).setVisibility(View.GONE);


                            ((EditText) findViewById(R.id.etAddVinNumber)).getText().clear();
                            ((EditText) findViewById(R.id.etAddVinNumber)).setFilters(new InputFilter[]{mWhitespaceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.vin_text_size_17))});
                            ((EditText) findViewById(R.id.etAddColor)).getText().clear();

                            ((EditText) findViewById(R.id.startOfOwnershipEdt)).getText().clear();
                            // Null-checked because the start-of-ownership field may be missing
                            // from the layout.
                            final EditText startOfOwnershipEdit = (EditText) findViewById(R.id.startOfOwnershipEdt);
                            if (startOfOwnershipEdit != null) {

                                startOfOwnershipEdit.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View view, MotionEvent motionEvent) {

                                        // Only the touch-down event acts: it hides the keyboard
                                        // and opens the date picker, which fills the field.
                                        // Returning false lets the EditText handle the touch as
                                        // usual.
                                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(startOfOwnershipEdit.getWindowToken(), 0);

                                            Utils.showDatePickerDialog(MyVehiclesActivity.this, mYear, mMonth, mDay, startOfOwnershipEdit);
                                            startOfOwnershipEdit.setError(null);
                                        }
                                        return false;
                                    }
                                });
                            }


                            // Cancel brings back the header row and unlocks the controls. It shows
                            // the empty label again if there are no vehicles.
                            findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showHeader(true);
                                    notifyDataSetChanged();
                                    setEnableAllFields(true);
                                    btAddVehicle.setVisibility(View.VISIBLE);
                                    if (mVehicleList.isEmpty())
                                        findViewById(R.id.emptyList).setVisibility(View.VISIBLE);


                                }
                            });
                            findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
                                // The button is made unclickable first so a second tap cannot send
                                // another request. Three app ids submit straight from the
                                // fragment. The others validate the VIN and colour first. Each
                                // failure path, including having no connection, makes the button
                                // clickable again.
                                @Override
                                public void onClick(View view) {
                                    findViewById(R.id.btnSubmit).setClickable(false);
                                    if (NetworkValidation.validateDataConnectionAvailable(MyVehiclesActivity.this)) {
                                        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
                                            addVehicle();
                                        } else {
                                            EditText editText = (EditText) findViewById(R.id.etAddVinNumber);
                                            // The VIN must fully match the regex after trimming,
                                            // and the colour must be non-empty. If either fails,
                                            // the error is shown on the field and the button is
                                            // made clickable again.
                                            if (validateFieldWithRegex(editText, getString(R.string.vin_error_message), getString(R.string.vin_regex))) {
                                                EditText editTextColor = (EditText) findViewById(R.id.etAddColor);

                                                // Only when both checks pass is the request sent.
                                                // addVehicle upper-cases the VIN before sending it.
                                                if (validateColor(editTextColor, getString(R.string.color_error_message)) && !editTextColor.getText().toString().isEmpty()) {

                                                    EditText startOfOwnership = (EditText) findViewById(R.id.startOfOwnershipEdt);

                                                    addVehicle(editText.getText().toString(), editTextColor.getText().toString(), startOfOwnership.getText().toString());
                                                    btAddVehicle.setVisibility(View.VISIBLE);

                                                } else {
                                                    findViewById(R.id.btnSubmit).setClickable(true);
                                                }
                                            } else {
                                                findViewById(R.id.btnSubmit).setClickable(true);
                                            }
                                        }
                                    } else {
                                        findViewById(R.id.btnSubmit).setClickable(true);
                                        btAddVehicle.setVisibility(View.GONE);
                                    }
                                }
                            });
                            // Hides the header and locks the controls, which also shows the add
                            // layout. It then turns list scrolling and the help button back on,
                            // undoing those two parts of setEnableAllFields(false), and scrolls to
                            // the top.
                            showHeader(false);
                            notifyDataSetChanged();
                            setEnableAllFields(false);
                            mLayoutManager.setScrollEnabled(true);
                            findViewById(R.id.btGetRoadsideHelp).setEnabled(true);
                            mLayoutManager.scrollToPositionWithOffset(0, 0);
                        }
                    }
                });
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehicle_details, parent, false);
            }
            return new ViewHolder(view);
        }

        /**
         * Only the vehicle row layout contains tvYearColorVehicle. Holders for the two leading
         * rows therefore leave these fields null and get no listeners.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivDeleteVehicle, ivRenewVehicle;
            public TextView tvYearColor, tvMakeModel, tvVinTxt, tvVinExpiryTxt;
            public ImageView ivExpiryInfoIcon;

            public ViewHolder(final View v) {
                super(v);
                if (v.findViewById(R.id.tvYearColorVehicle) != null) {
                    tvYearColor = (TextView) v.findViewById(R.id.tvYearColorVehicle);
                    tvMakeModel = (TextView) v.findViewById(R.id.tvMakeModelVehicle);
                    tvVinTxt = (TextView) v.findViewById(R.id.tvVinTxt);
                    tvVinExpiryTxt = (TextView) v.findViewById(R.id.tvExpiryDate);
                    ivDeleteVehicle = (ImageView) v.findViewById(R.id.ivDeleteVehicle);

                    ivExpiryInfoIcon = (ImageView) v.findViewById(R.id.ivExpiryInfoIcon);
                    ivDeleteVehicle.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            getConsumerApplication().logSiteCatalystClickEvent(Arrays.asList("prop12", "prop13"), Arrays.asList("/mobile_app/ARS/MyVehicles", "RemoveVehicle"));
                            Log.d("Holder", " position " + getAdapterPosition());
                            String body, positive, negative;

                            // Every app id except two gets the last-vehicle warning with YES/NO
                            // buttons; the others get the normal remove prompt.
                            if (mVehicleList.size() == 1 && (!"com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) && !"com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp)))) {
                                body = getString(R.string.my_vehicle_details_last_vehicle_delete_warning);
                                positive = getString(R.string.yes).toUpperCase();
                                negative = getString(R.string.no).toUpperCase();
                            } else {
                                body = getString(R.string.vehicle_delete_vehicle_confirmation);
                                positive = getString(R.string.remove_txt);
                                negative = getString(R.string.button_cancel_text);
                            }
                            // ARSDialogListener is Parcelable, so these parcel methods are
                            // required. They carry no state.
                            ARSDialog.newInstance(null, body, positive, negative, new ARSDialogListener() {
                                @Override
                                public int describeContents() {
                                    return 0;
                                }

                                @Override
                                public void writeToParcel(Parcel parcel, int i) {

                                }

                                @Override
                                public void onPositiveClicked() {
                                    // Subtracts the two leading rows. For example, adapter
                                    // position 4 is list index 2. Delete is only enabled while the
                                    // header is shown, so the offset is always 2 here.
                                    mDeletedVehiclePosition = (getAdapterPosition() - 2);
                                    VehicleModel vehicleModel = mVehicleList.get(mDeletedVehiclePosition);
                                    // One app id deletes using the whole vehicle model and its
                                    // type; the others use the VIN and vehicle id.
                                    if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam))) {
                                        deleteVehicle(vehicleModel.mVin, vehicleModel, vehicleModel.mVehicleType);
                                    } else
                                        deleteVehicle(vehicleModel.mVin, vehicleModel.mVehicleId);
                                }

                                @Override
                                public void onNegativeClicked() {

                                }
                            }).show(getFragmentManager(), "");

                        }
                    });
                    if (ivExpiryInfoIcon != null) {
                        ivExpiryInfoIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Utils.showWarrantyExpiredWithCancelDialog(MyVehiclesActivity.this);

                            }
                        });
                    }
                    ivRenewVehicle = (ImageView) v.findViewById(R.id.ivRenewVehicle);
                    ivRenewVehicle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Uses the same offset of 2 as delete, since renew is also enabled
                            // only while the header is shown.
                            mRenewalVehiclePosition = (getAdapterPosition() - 2);
                            VehicleModel vehicleModel = mVehicleList.get(mRenewalVehiclePosition);
                            renewalWarranty(vehicleModel);
                        }
                    });
                }

            }
        }

        /**
         * true hides the keyboard and the add layout; false shows the add layout. In both cases
         * list scrolling, the help button, the add icon and the add button all follow the flag.
         */
        private void setEnableAllFields(boolean enableAllFields) {
            if (enableAllFields) {
                hideKeyboard();
                findViewById(R.id.ilAddNewVehicle).setVisibility(View.GONE);
            } else
                findViewById(R.id.ilAddNewVehicle).setVisibility(View.VISIBLE);

            mLayoutManager.setScrollEnabled(enableAllFields);

            findViewById(R.id.btGetRoadsideHelp).setEnabled(enableAllFields);
            // findViewById on the activity returns the first matching view, which is the add icon
            // in the add-vehicle row when that row is attached.
            findViewById(R.id.ivAddVehicle).setEnabled(enableAllFields);
            btAddVehicle.setEnabled(enableAllFields);

        }

        private void hideKeyboard() {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = getCurrentFocus();

            // getCurrentFocus returns null when no view has focus; the keyboard is then left as it
            // is.
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        private boolean validateFieldWithRegex(@NonNull EditText editText, String errorText, String regex) {
            // The text is trimmed before matching. String.matches requires the whole string to
            // match the regex. On failure the error message is shown on the field itself.
            if (!editText.getText().toString().trim().matches(regex)) {
                editText.setError(errorText);
                return false;
            }

            return true;
        }

        private boolean validateColor(@NonNull EditText editText, String errorText) {
            // The only colour rule is that the field is not empty; any other text passes.
            if (!editText.getText().toString().isEmpty()) {
                return true;
            }
            editText.setError(errorText);
            return false;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int realPosition;

            // Position 0 always returns here. When the header is hidden it is the add-vehicle row,
            // and the user-name lookup just finds nothing.
            if (position == 0) {
                if (holder.itemView.findViewById(R.id.tvUserName) != null) {
                    tvUserName = (TextView) holder.itemView.findViewById(R.id.tvUserName);
                    tvUserMobileNumber = (TextView) holder.itemView.findViewById(R.id.tvMobileNumber);
                    tvUserEmailAddress = (TextView) holder.itemView.findViewById(R.id.tvUserEmailAddress);
                    tvUserName.setText(AppPreferenceHelper.getFirstName(MyVehiclesActivity.this) + " " + AppPreferenceHelper.getLastName(MyVehiclesActivity.this));
                    tvUserMobileNumber.setText(AppPreferenceHelper.getMobileNumber(MyVehiclesActivity.this));
                    tvUserEmailAddress.setText(AppPreferenceHelper.getEmail(MyVehiclesActivity.this));
                }
                return;
            }

            // Only the add-vehicle row has this icon, so this re-applies the 10-vehicle limit each
            // time that row is bound.
            ivAddVehicle = (ImageView) holder.itemView.findViewById(R.id.ivAddVehicle);
            if (ivAddVehicle != null) {
                if (mVehicleList.size() >= 10) {
                    ivAddVehicle.setEnabled(false);
                    btAddVehicle.setEnabled(false);
                } else {
                    ivAddVehicle.setEnabled(true);
                    btAddVehicle.setEnabled(true);
                }
            }
            // Converts the adapter position to a list index: minus 2 with the header shown, minus
            // 1 without. For example, with the header hidden, position 2 is index 1.
            if (mShowHeader) {
                if (position == 1)
                    return;

                realPosition = position - 2;
            } else
                realPosition = position - 1;

            // Must be set before updateExpiryDate runs, because that method reads
            // mVehicleList.get(mPosition) for the date.
            mPosition = realPosition;

            // Shows the combined year-and-colour string when a colour is present, and the year
            // alone otherwise.
            if (mVehicleList.get(realPosition).mColor != null && !mVehicleList.get(realPosition).mColor.isEmpty()) {
                holder.tvYearColor.setText(MyVehiclesActivity.this.getString(R.string.vehicle_details_year_color, mVehicleList.get(realPosition).mYear, mVehicleList.get(realPosition).mColor));
            } else {
                holder.tvYearColor.setText(mVehicleList.get(realPosition).mYear);
            }

            // Four app ids show make and model and hide the expiry line; the rest show only the
            // model.
            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
                holder.tvMakeModel.setText(mVehicleList.get(realPosition).mMake + " " + mVehicleList.get(realPosition).mModel);
                holder.tvVinExpiryTxt.setVisibility(View.GONE);
            } else {
                holder.tvMakeModel.setText(mVehicleList.get(realPosition).mModel);
            }
            if (mVehicleList.get(realPosition).mVin != null && !mVehicleList.get(realPosition).mVin.isEmpty()) {
                holder.tvVinTxt.setText(mVehicleList.get(realPosition).mVin);
            }
            // Row actions are disabled while the add form is open, which is when mShowHeader is
            // false.
            holder.ivDeleteVehicle.setEnabled(mShowHeader);
            holder.ivRenewVehicle.setEnabled(mShowHeader);
            holder.ivExpiryInfoIcon.setEnabled(mShowHeader);
            // Colour and icon visibility are reset on every bind because holders are reused, and
            // an earlier row may have left red text or visible icons.
            holder.tvVinExpiryTxt.setTextColor(ContextCompat.getColor(MyVehiclesActivity.this, R.color.black));
            if (holder.ivExpiryInfoIcon != null) {
                holder.ivExpiryInfoIcon.setVisibility(View.GONE);
                holder.ivRenewVehicle.setVisibility(View.GONE);

            }

            // One app id uses the renewal-aware expiry display. The others show a plain formatted
            // date, in red when the warranty has expired.
            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_ferrari))) {
                updateExpiryDate(holder.tvVinExpiryTxt, mVehicleList.get(realPosition), holder.ivExpiryInfoIcon, holder.ivRenewVehicle);
            } else {
                if ((mVehicleList.get(realPosition).mExpiryDate != null && !mVehicleList.get(realPosition).mExpiryDate.isEmpty())) {
                    holder.tvVinExpiryTxt.setText(getString(R.string.vehicle_details_vin_expiry, formatExpiryDate(mVehicleList.get(realPosition).mExpiryDate)));
                    if (mVehicleList.get(realPosition).mWarrantyExpired)
                        holder.tvVinExpiryTxt.setTextColor(ContextCompat.getColor(MyVehiclesActivity.this, R.color.red_light));
                }
                // Two app ids hide the expiry line even when a date exists.
                if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
                    holder.tvVinExpiryTxt.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Three cases, keyed on mIsPendingRenewal. A non-null value without "Y" shows the date,
         * and turns it red with icons when expired or when mWillExpire is "Y". Null shows the date
         * or "Expires in one year", or "Expired" with icons and a dialog when expired. A value
         * containing "Y" shows the pending-renewal text in red and hides both icons.
         */
        private void updateExpiryDate(TextView tvVinExpiryTxt, VehicleModel vehicleModel, View ivExpiryInfoIcon, View ivVehicleRenew) {

            if (vehicleModel.mIsPendingRenewal != null && !vehicleModel.mIsPendingRenewal.contains("Y")) {
                tvVinExpiryTxt.setText(getString(R.string.vehicle_details_vin_expiry, formatExpiryDate(mVehicleList.get(mPosition).mExpiryDate)));
                if (vehicleModel.mWarrantyExpired || vehicleModel.mWillExpire.contentEquals("Y")) {
                    tvVinExpiryTxt.setTextColor(ContextCompat.getColor(MyVehiclesActivity.this, R.color.red_light));
                    if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_ferrari))) {
                        ivExpiryInfoIcon.setVisibility(View.VISIBLE);
                        ivVehicleRenew.setVisibility(View.VISIBLE);
                    }
                }
            } else if (vehicleModel.mIsPendingRenewal == null) {
                if (mVehicleList.get(mPosition).mExpiryDate != null) {
                    tvVinExpiryTxt.setText(getString(R.string.vehicle_details_vin_expiry, formatExpiryDate(mVehicleList.get(mPosition).mExpiryDate)));
                } else {
                    tvVinExpiryTxt.setText("Expires in one year");
                }
                if (vehicleModel.mWarrantyExpired || vehicleModel.mWillExpire.contentEquals("Y")) {
                    if (vehicleModel.mIsPendingRenewal == null) {
                        tvVinExpiryTxt.setText("Expired");
                    }
                    tvVinExpiryTxt.setTextColor(ContextCompat.getColor(MyVehiclesActivity.this, R.color.red_light));
                    if (ivExpiryInfoIcon != null) {
                        ivExpiryInfoIcon.setVisibility(View.VISIBLE);
                        ivVehicleRenew.setVisibility(View.VISIBLE);
                    }
                    // The dialog is shown from inside binding, so it opens again each time an
                    // expired row of this kind is bound.
                    Utils.showWarrantyExpiredWithCancelDialog(MyVehiclesActivity.this);

                } else {
                    if (vehicleModel.mIsPendingRenewal == null) {
                        tvVinExpiryTxt.setText("Expires in one year");
                    }
                }
            } else {
                tvVinExpiryTxt.setText(getString(R.string.vehicle_renewal_pending));
                tvVinExpiryTxt.setTextColor(ContextCompat.getColor(MyVehiclesActivity.this, R.color.red_light));

                if (ivExpiryInfoIcon != null) {
                    ivExpiryInfoIcon.setVisibility(View.GONE);
                    ivVehicleRenew.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Turns a "yyyy-MM-dd HH:mm:ss" string into "MM-dd-yy", using the default locale and time
         * zone. Null input returns null. Text that cannot be parsed also returns null, after
         * printing the stack trace.
         */
        private String formatExpiryDate(String date) {
            SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat newDateFormat = new SimpleDateFormat("MM-dd-yy");

            String newFormat = null;
            if (date == null)
                return null;
            try {
                Date myDate = currentDateFormat.parse(date);
                newFormat = newDateFormat.format(myDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return newFormat;
        }
    }

    /**
     * Sends two independent requests, engine location and then engine manufacturer, each with a
     * new model and client id "1". Their replies can arrive in either order, and whichever arrives
     * first hides the progress bar.
     */
    private void getRvInfo() {
        mRequestModel = new JavaServicesCustomerRequestModel();
        mNetworkRequest = new JavaServicesNetworkRequest(MyVehiclesActivity.this);
        mProgressBar.setVisibility(View.VISIBLE);
        mRequestModel.mClientIdGoodSam = "1";
        mNetworkRequest.getEngineLocation(mRequestModel);


        mNetworkRequest = new JavaServicesNetworkRequest(MyVehiclesActivity.this);
        mRequestModel = new JavaServicesCustomerRequestModel();
        mRequestModel.mClientIdGoodSam = "1";
        mNetworkRequest.getEngineManufacturer(mRequestModel);
    }

    /**
     * One listener shared by all four RV spinners; any pick re-checks whether submit can be
     * enabled.
     */
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            toggleSubmitButton();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private void listenToVehicleUpdates() {
        mRvTypeList.setOnItemSelectedListener(mOnItemSelectedListener);
        mLengthList.setOnItemSelectedListener(mOnItemSelectedListener);
        mEngineLocationList.setOnItemSelectedListener(mOnItemSelectedListener);
        mEngineManufacturerList.setOnItemSelectedListener(mOnItemSelectedListener);

    }

    /**
     * Saves the chosen vehicle in preferences for the renewal screen to read. onActivityResult
     * reloads the list when that screen returns code 1.
     */
    private void renewalWarranty(VehicleModel vehicleModel) {
        AppPreferenceHelper.setSelectedVehicleForRenewal(MyVehiclesActivity.this, vehicleModel);
        startActivityForResult(new Intent(MyVehiclesActivity.this, VinBasedRenewalActivity.class).putExtra("Renewal", "VinRenewal"), RENEWAL_VEHICLE_REQUEST_CODE);
    }

    /**
     * "Motorized" needs year, make and model plus RV type, length, engine location and
     * manufacturer at positions above 0. Every other type needs year, make, model, colour, RV type
     * and length. A year of -1 means no year is chosen.
     */
    private void toggleSubmitButton() {
        if (mCurrentVehicleType.contentEquals("Motorized")) {
            if (mVehicleDetailsFragment.getSelectedYear() != -1
                    && mVehicleDetailsFragment.getSelectedMake() != null
                    && mVehicleDetailsFragment.getSelectedModel() != null
                    && mRvTypeList.getSelectedItemPosition() > 0
                    && mLengthList.getSelectedItemPosition() > 0
                    && mEngineLocationList.getSelectedItemPosition() > 0
                    && mEngineManufacturerList.getSelectedItemPosition() > 0) {
                findViewById(R.id.btnSubmit).setEnabled(true);
            } else {
                findViewById(R.id.btnSubmit).setEnabled(false);
            }
        } else {
            if (mVehicleDetailsFragment.getSelectedYear() != -1
                    && mVehicleDetailsFragment.getSelectedMake() != null
                    && mVehicleDetailsFragment.getSelectedModel() != null
                    && mVehicleDetailsFragment.getSelectedColor() != null
                    && mRvTypeList.getSelectedItemPosition() > 0
                    && mLengthList.getSelectedItemPosition() > 0) {
                findViewById(R.id.btnSubmit).setEnabled(true);
            } else {
                findViewById(R.id.btnSubmit).setEnabled(false);
            }
        }
    }

    @Override
    public void onGetEngineManufacturerSuccess(JSONObject info) {
        mProgressBar.setVisibility(View.GONE);

        Gson gson = new Gson();
        mEngineManufacturerStringList = new ArrayList<>();
        mEngineManufacturerResponse = gson.fromJson(info.toString(), EngineManufacturerResponseModel.class);

        for (EngineManufacturerResponseModel.Manufacturer manufacturers : mEngineManufacturerResponse.manufacturerList) {
            mEngineManufacturerStringList.add(manufacturers.engineManufacturer);
        }
        mEngineManufacturerList.addSpinnerData(mEngineManufacturerStringList);
        mEngineManufacturerList.update();

    }

    @Override
    public void onGetEngineManufacturerFailure(VolleyError volleyError) {
        mProgressBar.setVisibility(View.GONE);
        Utils.showFailureDialog(MyVehiclesActivity.this, volleyError);
    }

    @Override
    public void onGetEngineLocationSuccess(JSONObject info) {
        mProgressBar.setVisibility(View.GONE);

        Gson gson = new Gson();
        mEngineLocationStringList = new ArrayList<>();
        mEngineLocationResponse = gson.fromJson(info.toString(), EngineLocationResponseModel.class);

        for (EngineLocationResponseModel.EngineLocation engineLocations : mEngineLocationResponse.engineLocationList) {
            mEngineLocationStringList.add(engineLocations.engineLocation);
        }
        mEngineLocationList.addSpinnerData(mEngineLocationStringList);
        mEngineLocationList.update();
    }

    @Override
    public void onGetEngineLocationFailure(VolleyError volleyError) {
        mProgressBar.setVisibility(View.GONE);
        Utils.showFailureDialog(MyVehiclesActivity.this, volleyError);
    }

    @Override
    public void onGetLengthSuccess(JSONObject info) {
        mProgressBar.setVisibility(View.GONE);
        Gson gson = new Gson();
        mLengthStringList = new ArrayList<>();
        mLengthResponse = gson.fromJson(info.toString(), LengthResponseModel.class);

        for (LengthResponseModel.Length lengths : mLengthResponse.lengthList) {
            mLengthStringList.add(lengths.length);
        }
        mLengthList.addSpinnerData(mLengthStringList);
        mLengthList.update();

    }

    @Override
    public void onGetLengthFailure(VolleyError volleyError) {
        mProgressBar.setVisibility(View.GONE);
        Utils.showFailureDialog(MyVehiclesActivity.this, volleyError);
    }

    @Override
    public void onGetRvTypeSuccess(JSONObject info) {
        mProgressBar.setVisibility(View.GONE);

        Gson gson = new Gson();
        mRvTypeStringList = new ArrayList<>();
        mRvTypeResponse = gson.fromJson(info.toString(), RvTypeResponseModel.class);

        for (RvTypeResponseModel.RvType rvTypes : mRvTypeResponse.rvTypeList) {
            mRvTypeStringList.add(rvTypes.mRvType);
        }
        mRvTypeList.addSpinnerData(mRvTypeStringList);
        mRvTypeList.update();
    }

    @Override
    public void onGetRvTypeFailure(VolleyError volleyError) {
        mProgressBar.setVisibility(View.GONE);
        Utils.showFailureDialog(MyVehiclesActivity.this, volleyError);
    }

    /**
     * Shows the up arrow, the add layout and the type chooser, and hides the list. The passenger
     * button sets type "Auto", finds the fragment, builds its spinners and hides the four RV
     * spinners. The towable and RV buttons only open the call dialog.
     */
    private void showVehicleDetails() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.ilAddNewVehicle).setVisibility(View.VISIBLE);
        findViewById(R.id.vehicleTypes).setVisibility(View.VISIBLE);
        rvVehiclesList.setVisibility(View.GONE);
        final TextView vehicleDetailsTitle = (TextView) findViewById(R.id.vehicleDetailsTitle);
        findViewById(R.id.passengerVehicle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                vehicleDetailsTitle.setText(getString(R.string.add_vehicle_passenger_title));
                mVehicleDetailsFragment = (VehicleDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.otherVehicleDetails);
                mVehicleDetailsFragment.setActivityActionButton((ActivityActionButton) findViewById(R.id.btnSubmit));
                mCurrentVehicleType = "Auto";
                initAddVehicleLayout();
                findViewById(R.id.vehicleTypes).setVisibility(View.GONE);
                findViewById(R.id.vehicleDetails).setVisibility(View.VISIBLE);
                mVehicleDetailsFragment.getVehicleColorSpinner().setVisibility(View.VISIBLE);

                mLengthList.setVisibility(View.GONE);
                mRvTypeList.setVisibility(View.GONE);
                mEngineLocationList.setVisibility(View.GONE);
                mEngineManufacturerList.setVisibility(View.GONE);

            }
        });
        // Attached here, before any type is picked, so later RV spinner picks re-check the submit
        // button.
        listenToVehicleUpdates();
        findViewById(R.id.towableVehicle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCustomerCareDialog();
            }
        });
        findViewById(R.id.rvVehicle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCustomerCareDialog();
            }
        });

    }

    /**
     * VIN-form add. It does nothing at 10 or more vehicles. It sends the mobile number, the
     * upper-cased VIN and the colour. The ownership start date is sent for one app id only.
     */
    private void addVehicle(String vin, String color, String startOfOwnership) {
        if(mVehicleList.size() < 10) {
            mRequestModel = new JavaServicesCustomerRequestModel();
            mRequestModel.mMobileNumber = AppPreferenceHelper.getMobileNumberWithoutFormat(MyVehiclesActivity.this);
            mRequestModel.mVin = vin.toUpperCase();
            mRequestModel.mColor = color;
            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_ferrari)))
                mRequestModel.mOwnershipStartDate = startOfOwnership;
            mNetworkRequest = new JavaServicesNetworkRequest(MyVehiclesActivity.this);
            mProgressBar.setVisibility(View.VISIBLE);
            mNetworkRequest.addVehicle(mRequestModel);
        }
    }

    /**
     * Sends the mobile number and vehicle id. The upper-cased VIN is added only for app ids other
     * than the three.
     */
    private void deleteVehicle(String vin, String vehicleId) {
        mRequestModel = new JavaServicesCustomerRequestModel();
        mRequestModel.mMobileNumber = AppPreferenceHelper.getMobileNumberWithoutFormat(MyVehiclesActivity.this);
        if (!"com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) && !"com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam)) && !"com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp)))
            mRequestModel.mVin = vin.toUpperCase();

        mRequestModel.mVehicleId = vehicleId;

        mNetworkRequest = new JavaServicesNetworkRequest(MyVehiclesActivity.this);
        mProgressBar.setVisibility(View.VISIBLE);
        mNetworkRequest.deleteVehicle(mRequestModel);
    }

    /**
     * Variant used by one app id. It passes the whole vehicle model and its type to the request
     * instead of a vehicle id.
     */
    private void deleteVehicle(String vin, VehicleModel vehicleModel, String vehicleType) {
        mRequestModel = new JavaServicesCustomerRequestModel();
        mRequestModel.mMobileNumber = AppPreferenceHelper.getMobileNumberWithoutFormat(MyVehiclesActivity.this);
        if (!"com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) && !"com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam)) && !"com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp)))
            mRequestModel.mVin = vin.toUpperCase();

        mNetworkRequest = new JavaServicesNetworkRequest(MyVehiclesActivity.this);
        mProgressBar.setVisibility(View.VISIBLE);
        mNetworkRequest.deleteVehicle(mRequestModel, vehicleModel, vehicleType);

    }

    /**
     * Fragment-based add. Year, make, model and colour come from the fragment's selections. For
     * one app id, "Motorized" also sends RV type, length, manufacturer and location and clears the
     * colour, while "Towable" sends RV type and length. Spinner position 3 reads index 2 of the
     * stored reply, so those replies must already be loaded.
     */
    private void addVehicle() {
        if(mVehicleList.size() < 10) {
            mRequestModel = new JavaServicesCustomerRequestModel();
            mRequestModel.mYear = mVehicleDetailsFragment.getSelectedYear();
            mRequestModel.mMake = mVehicleDetailsFragment.getSelectedMake();
            mRequestModel.mColor = mVehicleDetailsFragment.getSelectedColor();
            mRequestModel.mModel = mVehicleDetailsFragment.getSelectedModel();
            mNetworkRequest = new JavaServicesNetworkRequest(MyVehiclesActivity.this);

            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam))) {
                if (mCurrentVehicleType.contentEquals("Motorized")) {
                    mRequestModel.mRVType = mRvTypeResponse.rvTypeList.get((mRvTypeList.getSelectedItemPosition() - 1)).mId;
                    mRequestModel.mLengthOrClass = mLengthResponse.lengthList.get((mLengthList.getSelectedItemPosition() - 1)).length;
                    mRequestModel.mEngineManufacturer = mEngineManufacturerResponse.manufacturerList.get(mEngineManufacturerList.getSelectedItemPosition() - 1).id;
                    mRequestModel.mEngineLocation = mEngineLocationResponse.engineLocationList.get((mEngineLocationList.getSelectedItemPosition() - 1)).id;
                    mRequestModel.mColor = null;
                    mNetworkRequest.addRVVVehicle(mRequestModel);
                } else if (mCurrentVehicleType.contentEquals("Towable")) {
                    mRequestModel.mRVType = mRvTypeResponse.rvTypeList.get((mRvTypeList.getSelectedItemPosition() - 1)).mId;
                    mRequestModel.mLengthOrClass = mLengthResponse.lengthList.get((mLengthList.getSelectedItemPosition() - 1)).length;
                    mNetworkRequest.addTowableVehicle(mRequestModel);
                } else {
                    mNetworkRequest.addVehicle(mRequestModel);
                }
            } else {
                // Only the path for the other app ids adds the mobile number to the request.
                mRequestModel.mMobileNumber = AppPreferenceHelper.getMobileNumberWithoutFormat(MyVehiclesActivity.this);
                mNetworkRequest.addVehicle(mRequestModel);
            }

            // The progress bar is shown after the request is sent; the success or failure callback
            // hides it.
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }
}
