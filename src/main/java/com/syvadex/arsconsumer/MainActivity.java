/*
 * Lets a user pick the location for a roadside service request, shows the chosen service type and
 * its guest price, and enables the request button only after a vehicle and a contact have been
 * set. onCreate reads preferences and intent extras, builds the Places client and autocomplete
 * adapter, and wires three location inputs: the map fragment's location callback, the starting
 * AutoCompleteTextView and the PlaceAutocompleteFragment. Each input writes mCurrentAddress, which
 * validateServiceArea checks against countryCodes before a state code is saved in preferences. The
 * vehicle and contact state is shared through the static Utils.vehicleSet and Utils.contactSet
 * flags, which toggleRequestButton and the request click handler both read. Separate SDK calls
 * fetch the service cost for users who are not valid, and callCSR dials customer service once the
 * phone permission is granted.
 */
package com.syvadex.arsconsumer;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSLocation;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.syvadex.ars.roadsideservices.models.request.ARSGetBenefitsRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequestPayload;
import com.syvadex.ars.roadsideservices.models.response.ARSGetBenefitsResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceCostResponse;
import com.syvadex.arsconsumer.model.BenefitsInfoModel;
import com.syvadex.arsconsumer.model.JavaServicesCustomerRequestModel;
import com.syvadex.arsconsumer.model.VehicleListModel;
import com.syvadex.arsconsumer.network.JavaServicesNetworkRequest;
import com.syvadex.arsconsumer.network.JavaServicesVehiclesUICallback;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.NetworkValidation;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.fragment.ConsumerMapFragment;
import com.syvadex.arsconsumerui.listener.ARSDialogListener;
import com.syvadex.arsconsumerui.listener.OnSelectedCurrentLocationChangedListener;
import com.syvadex.arsconsumerui.roadsideassistance.model.GeocoderAddress;
import com.syvadex.arsconsumerui.util.PermissionsManager;
import com.syvadex.arsconsumerui.view.ARSDialog;
import com.android.volley.VolleyError;
import com.dynatrace.android.callback.Callback;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.m4b.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Hashtable;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

/**
 * Implements the vehicles UI callback so the JavaServicesNetworkRequest built in getVehiclesList
 * reports back here, and the connection-failed listener that enableAutoManage requires.
 */
public class MainActivity extends RoadsideFlowActivity implements JavaServicesVehiclesUICallback, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Fully opaque and clickable only while both Utils.contactSet and Utils.vehicleSet are true;
     * toggleRequestButton keeps that state in step.
     */
    public Button bRequestService;
    /**
     * Auto-managed by this activity through enableAutoManage; the autocomplete adapter and the
     * place-by-id lookup both use it.
     */
    protected GoogleApiClient googleApiClient;
    /**
     * Public so a caller can swap it through setConsumerMapFragment; onCreate assigns it from the
     * fragment manager and, outside unit tests, fetches it again before use.
     */
    public ConsumerMapFragment mConsumerMapFragment;
    /**
     * Shown once an address resolves; tapping it runs the current-location lookup again, or offers
     * location settings if location is off.
     */
    public ImageButton ibResetMapLocation;
    /**
     * Holds the "Current location" label, shown together with ivCurrentClear whenever an address
     * is applied; the clear icon hides both.
     */
    private TextView current_location_text;
    private ImageView ivCurrentClear;
    private ImageView mFindCurrentLocation;
    private FrameLayout flMapFragment;
    private TextView mTvCurrentLocationDesc;
    private TextView tvServiceType;
    private TextView tvTotalCost_serviceTypeLayout;
    private ImageView ivSelectedService;
    /**
     * Created near the end of onCreate, after the map listener is registered; every location
     * callback calls it, so no callback may run before it is assigned.
     */
    private GeocoderAddress mGeocoderAddress;
    /**
     * Last address resolved from any input; null until one resolves. The request button shows the
     * invalid-country dialog while it is null, and onRestart uses null as the sign to look up the
     * location again.
     */
    private Address mCurrentAddress;
    /**
     * Supplies place predictions to the starting field; the clicked item's placeId drives the
     * place lookup.
     */
    private PlaceAutocompleteAdapter mAdapter;
    /**
     * Intent extras; may be null when the activity is started without any.
     */
    public Bundle bundle;
    /**
     * Read from the "shouldRequestLocation" extra with a default of true; controls whether the map
     * fragment starts location updates.
     */
    private boolean shouldRequestLocation;
    @BindView(R.id.contactImage)
    ImageView contactImage;
    @BindView(R.id.vehicleImage)
    ImageView vehicleImage;
    @BindView(R.id.llContact)
    LinearLayout layoutBottomSheet;
    @BindView(R.id.llAddVehicle)
    LinearLayout btnBottomSheet;
    @BindView(R.id.addContact)
    TextView mAddContactText;
    @BindView(R.id.addVehicle)
    TextView mAddVehicleText;
    @BindView(R.id.ivPaymentImage)
    ImageView ivPaymentImage;
    /**
     * Built once in onCreate by splitting mCountryRestrictions on commas, e.g. "US,PR" gives
     * {"US","PR"}; validateServiceArea compares each entry case-insensitively.
     */
    String[] countryCodes;
    /**
     * Comma-separated list taken from preferences, or the US country code resource when none is
     * stored. setCountryRestrictions changes only this string, not countryCodes.
     */
    private String mCountryRestrictions;
    /**
     * Equals this activity; the delayed runnable and the SDK callbacks use it.
     */
    private Context mContext;
    /**
     * Recreated on each getVehiclesList call and carries only the unformatted mobile number.
     */
    private JavaServicesCustomerRequestModel mRequestModel;
    private JavaServicesNetworkRequest mNetworkRequest;
    /**
     * Hidden when geocoding yields no address; onResume hides the find-location button while this
     * row is visible.
     */
    private LinearLayout mLLCurrentLocation;
    /**
     * Visible while a location lookup is pending. It is hidden when an address resolves, when
     * geocoding throws, when the user declines the settings dialog, and on every resume.
     */
    private ProgressBar progressBarLoader;
    private PlaceAutocompleteFragment placeAutocompleteFragment;
    private LinearLayout mLLVehicle;
    private LinearLayout mLLContact;

    /**
     * Shows place predictions while typing and also mirrors the address of each located point.
     */
    @BindView(R.id.start)
    AutoCompleteTextView starting;

    /**
     * Permissions
     */

    private PermissionsManager mPermissionsManager;
    @BindView(R.id.tvETA)
    TextView tvETA;
    /**
     * Created while the activity is constructed on the main thread, so its delayed runnable can
     * touch views directly.
     */
    final Handler uiHandler = new Handler();
    /**
     * When true, onCreate skips the map fragment setup, the delayed location check and the map
     * listener, so the screen can run without a map.
     */
    public boolean isUnitTesting = false;
    /**
     * Created in onCreate; the request button builds a separate instance for each credit card
     * request.
     */
    private ServiceRequestManager serviceRequestManager;
    private boolean mMemberExipred = false;

    /**
     * Replaces the map fragment reference the listeners use; a value set before onCreate is
     * overwritten by the lookup there.
     */
    public void setConsumerMapFragment(ConsumerMapFragment mConsumerMapFragment) {
        this.mConsumerMapFragment = mConsumerMapFragment;
    }

    /**
     * Looks up the user's vehicles by the unformatted mobile number. This activity is passed as
     * the callback, so the result arrives in onGetMyVehiclesSuccess, which saves it to
     * preferences, or in onGetMyVehiclesFailure.
     */
    private void getVehiclesList() {
        mRequestModel = new JavaServicesCustomerRequestModel();
        mNetworkRequest = new JavaServicesNetworkRequest(this);
        mRequestModel.mMobileNumber = AppPreferenceHelper.getMobileNumberWithoutFormat(this);
        mNetworkRequest.getListOfVehicles(mRequestModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override calls the matching Callback hook before its super call.
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView so the @BindView fields resolve; they stay null until this
        // runs.
        ButterKnife.bind(this);
        mContext = this;
        serviceRequestManager = new ServiceRequestManager(MainActivity.this);

        // Reset the vehicle selection flag
        Utils.vehicleSet = false;

        // Set the title
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // The vehicle list is fetched only when the app id matches neither the amc nor the ghr
        // resource, the user is not a guest, the list has not been fetched yet, the application
        // allows network requests, and a data connection is available.
        if (!BuildConfig.APPLICATION_ID.contains(getString(R.string.app_id_amc)) &&
                !BuildConfig.APPLICATION_ID.contains(getString(R.string.app_id_ghr))) {
            if (!AppPreferenceHelper.getContinueAsGuest(this)) {
                if (!AppPreferenceHelper.isMyVehiclesCalled(this))
                    if (getConsumerApplication().shouldMakeNetworkRequest() && NetworkValidation.validateDataConnectionAvailable(this))
                        getVehiclesList();
            }
        }

        // The preference read is repeated for the assignment; the US code is the fallback both
        // here and in the null check below.
        if (AppPreferenceHelper.getCountryCodes(this) != null)
            mCountryRestrictions = AppPreferenceHelper.getCountryCodes(this);
        else
            mCountryRestrictions = getString(R.string.us_country_code);

        if (mCountryRestrictions == null)
            mCountryRestrictions = getString(R.string.us_country_code);

        // The catch falls back to a single-entry list holding only the US code.
        try {
            countryCodes = mCountryRestrictions.split(",");
        } catch (PatternSyntaxException e) {
            countryCodes = new String[]{getString(R.string.us_country_code)};
        }

        /*  Initialize permissions manager for checking permissions
         */
        mPermissionsManager = new PermissionsManager(this, findViewById(R.id.content));

        // Without extras, shouldRequestLocation stays true.
        bundle = getIntent().getExtras();
        shouldRequestLocation = true;

        if(bundle != null) {
            shouldRequestLocation = bundle.getBoolean("shouldRequestLocation", true);
        }

        progressBarLoader = (ProgressBar) findViewById(R.id.progressBarLoader);
        bRequestService = (Button) findViewById(R.id.bRequestService);
        // Must be assigned before the map setup below; setConsumerMapFragment values are replaced
        // here.
        mConsumerMapFragment = (ConsumerMapFragment) getFragmentManager().findFragmentById(R.id.consumerMapFragment);

        // enableAutoManage with client id 0 ties connect and disconnect to this activity's
        // lifecycle and sends unresolved connection failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, 0, this)
                .addApi(Places.GEO_DATA_API)
                .build();

        // Predictions for the starting field are queried through the same googleApiClient the
        // place lookups use.
        mAdapter = new PlaceAutocompleteAdapter(this, android.R.layout.simple_list_item_1,
                googleApiClient, null, null);

        ibResetMapLocation = (ImageButton) findViewById(R.id.ibResetMapLocation);
        // Text size and hint are set on the fragment's inner search input, reached through the
        // Places UI view id.
        placeAutocompleteFragment = (PlaceAutocompleteFragment)
                getFragmentManager().findFragmentById(R.id.placeAutocompleteFragment);
        ((EditText) placeAutocompleteFragment.getView().findViewById(R.id.place_autocomplete_search_input)).setTextSize(16);
        ((EditText) placeAutocompleteFragment.getView().findViewById(R.id.place_autocomplete_search_input)).setHint(getString(R.string.current_location_hint));

        mTvCurrentLocationDesc = (TextView) findViewById(R.id.tvCurrentLocationDesc);
        tvServiceType = (TextView) findViewById(R.id.tvServiceType);
        tvTotalCost_serviceTypeLayout = (TextView) findViewById(R.id.tvTotalCost_serviceTypeLayout);
        ivSelectedService = (ImageView) findViewById(R.id.ivSelectedService);
        // Runs after the service-type views are found, because it writes to them and to the action
        // bar title.
        setUpCostAndServiceType();

        mLLCurrentLocation = (LinearLayout) findViewById(R.id.llCurrentLocation);
        mFindCurrentLocation = (ImageView) findViewById(R.id.findCurrentLocation);
        mLLVehicle = (LinearLayout) findViewById(R.id.vehicle);
        mLLContact = (LinearLayout) findViewById(R.id.contact);
        current_location_text = (TextView) findViewById(R.id.current_location_text);
        ivCurrentClear = (ImageView) findViewById(R.id.ivCurrentClear);

        // vehicleSet was reset to false above, so the button always starts disabled here whatever
        // contactSet holds.
        toggleRequestButton();

        /* Show the add contact label for signed-in users outside the GHR app.
         */
        if (!AppPreferenceHelper.getContinueAsGuest(this) && !BuildConfig.APPLICATION_ID.contains(getString(R.string.app_id_ghr))) {
            // Signed-in users outside the ghr app see the add-contact label; guests and ghr keep
            // the layout's text.
            mAddContactText.setText(" Add Contact");
        }

        /* If the open dealer mini status flag is set to true, set the find dealership button for
        *  find current location button
        */
        if (AppPreferenceHelper.getOpenDealerMiniStatus(this)) {
            // The getDrawable overload that takes a theme exists from Lollipop on; older versions
            // use the one-argument form. The dealer mini status flag selects the dealership icon
            // instead of the location icon.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mFindCurrentLocation.setImageDrawable(getResources().getDrawable(R.drawable.find_dealership_button, getApplicationContext().getTheme()));

            } else {
                mFindCurrentLocation.setImageDrawable(getResources().getDrawable(R.drawable.find_dealership_button));
            }
        }
        /* If the flag is false, then set find current location button with ic_location_button icon
        */
        else {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mFindCurrentLocation.setImageDrawable(getResources().getDrawable(R.drawable.ic_location_button, getApplicationContext().getTheme()));

            } else {
                mFindCurrentLocation.setImageDrawable(getResources().getDrawable(R.drawable.ic_location_button));
            }
        }

        // All map wiring below is skipped under unit testing, and with it the delayed check and
        // the first map listener.
        if (!isUnitTesting) {

            /*
            * Re-fetch the map fragment and commit pending fragment transactions
            * before the map fragment is used.
            */
            if (!isFinishing()) {
                mConsumerMapFragment = (ConsumerMapFragment) getFragmentManager().findFragmentById(R.id.consumerMapFragment);
                getFragmentManager().beginTransaction().commitAllowingStateLoss();
            }

            // The flag is passed to the fragment before any location is requested from it.
            mConsumerMapFragment.shouldRequestLocation(shouldRequestLocation);
            mConsumerMapFragment.setFromSuggestedTowDestinationsActivity(false);

            // The loader stays visible from here until a location resolves or one of the hide
            // paths runs.
            if (progressBarLoader != null)
             progressBarLoader.setVisibility(View.VISIBLE);

            // After one second, location-off opens the settings dialog; location-on logs a "GPS"
            // event and replaces the map listener registered below with the one from
            // setSelectedCurrentLocationListener, which also starts updates.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isLocationEnabled = Utils.isLocationEnabled(mContext);
                    if (!isLocationEnabled) {
                        showConfirmationDialogIfLocationDisableInSetting();
                    } else {
                        logSiteCatalystClickEvent("GPS");
                        setSelectedCurrentLocationListener();
                    }
                }
            },1000);

            // Resets the manual state to a single space each time the screen is created; a typed
            // place selection later overwrites it with a state code.
            AppPreferenceHelper.setManualState(this, " ");

            // First listener, active until the delayed runnable replaces it. Unlike the later one,
            // it turns off zoom controls, saves the state with setState, and neither hides the
            // loader nor shows the invalid-country dialog.
            mConsumerMapFragment.setOnSelectedCurrentLocationChangedListener(new OnSelectedCurrentLocationChangedListener() {
                @Override
                public void onSelectedCurrentLocationChanged(LatLng currentLatLng) {
                    try {
                        if (currentLatLng != null) {
                            // Reverse geocoding goes through GeocoderAddress and can throw
                            // IOException; the catch below only prints it, leaving the earlier
                            // texts and address in place.
                            mCurrentAddress = mGeocoderAddress.getFromLatLng(currentLatLng);
                            placeAutocompleteFragment.setText(mGeocoderAddress.getAddressFromLatLng(currentLatLng));
                            starting.setText(mGeocoderAddress.getAddressFromLatLng(currentLatLng));
                            starting.dismissDropDown();
                            mTvCurrentLocationDesc.setText(mGeocoderAddress.getAddressFromLatLng(currentLatLng));

                            // The marker is redrawn only once the map is ready; clear() removes
                            // earlier markers so only the current pin remains.
                            if(mCurrentAddress != null) {
                                mFindCurrentLocation.setVisibility(View.GONE);
                                ibResetMapLocation.setVisibility(View.VISIBLE);
                                if(mConsumerMapFragment.getGoogleMap() != null) {
                                    mConsumerMapFragment.setCurrentLatLng(currentLatLng);
                                    mConsumerMapFragment.getGoogleMap().clear();
                                    mConsumerMapFragment.getGoogleMap().getUiSettings().setZoomControlsEnabled(false);
                                    mConsumerMapFragment.markLocationWithMarkerDrawable(currentLatLng, R.drawable.ic_current_pin);
                                    current_location_text.setVisibility(View.VISIBLE);
                                    current_location_text.setText("Current location");
                                    ivCurrentClear.setVisibility(View.VISIBLE);
                                }
                            }
                            else {
                                // With no address for the point, the location row is hidden.
                                mLLCurrentLocation.setVisibility(View.GONE);
                            }

                            // A state code is saved only when the admin area is a key in
                            // stateNameToCodeMap and the country passes validateServiceArea; an
                            // admin area missing from the map saves nothing.
                            if(mCurrentAddress != null && mCurrentAddress.getAdminArea() != null && StatesAndAbbrevations.stateNameToCodeMap.get(mCurrentAddress.getAdminArea()) != null
                                    && validateServiceArea(mCurrentAddress.getCountryCode())) {
                                AppPreferenceHelper.setState(MainActivity.this, StatesAndAbbrevations.stateNameToCodeMap.get(mCurrentAddress.getAdminArea()).toString());
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        starting.setAdapter(mAdapter);
        starting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The place id comes from the adapter item at the clicked position.
                final String placeId = String.valueOf(mAdapter.getItem(i).placeId);
                PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                        .getPlaceById(googleApiClient, placeId);
                // The lookup is asynchronous. The buffer is released on both branches, and
                // freeze() copies the place so it stays usable after release.
                placeResult.setResultCallback(new ResultCallback<PlaceBuffer>() {
                    @Override
                    public void onResult(PlaceBuffer places) {
                        if (!places.getStatus().isSuccess()) {
                            places.release();
                            return;
                        } else {
                            final Place place = places.get(0).freeze();
                            places.release();
                            // Closes the keyboard once a place is chosen, so the map is visible
                            // again.
                            hideKeyboard();
                            if (place.getLatLng() != null) {
                                // "Manual" marks a typed choice, as opposed to the "GPS" logged
                                // for device location.
                                logSiteCatalystClickEvent("Manual");
                                LatLng latLng = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
                                if (mConsumerMapFragment != null) {
                                    mConsumerMapFragment.setCurrentLatLng(latLng);
                                    // The selection becomes both the current and the default
                                    // location; the camera moves only if the map is already
                                    // loaded.
                                    mConsumerMapFragment.setDefaultLocation(latLng);
                                    if (mConsumerMapFragment.getGoogleMap() != null && mConsumerMapFragment.getCurrentLatLng() != null) {
                                        mConsumerMapFragment.moveCameraToCurrentLocation();
                                    }
                                    // On IOException, mCurrentAddress keeps its earlier value, so
                                    // the state check below runs against that address.
                                    try {
                                        placeAutocompleteFragment.setText(mGeocoderAddress.getAddressFromLatLng(latLng));
                                        mCurrentAddress = mGeocoderAddress.getFromLatLng(latLng);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The second if is the body of the first. A typed place saves its
                                // code with setManualState, whereas the GPS listener uses
                                // setState.
                                if(mCurrentAddress != null && mCurrentAddress.getAdminArea() != null && StatesAndAbbrevations.stateNameToCodeMap.get(mCurrentAddress.getAdminArea()) != null)
                                if (validateServiceArea(mCurrentAddress.getCountryCode()))
                                    AppPreferenceHelper.setManualState(MainActivity.this, StatesAndAbbrevations.stateNameToCodeMap.get(mCurrentAddress.getAdminArea()).toString());
                            }
                        }
                    }
                });
            }
        });

        // Clearing resets only the text field and the label; mCurrentAddress and the map point
        // stay, so the request button still uses the last location.
        ivCurrentClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                starting.getText().clear();
                current_location_text.setVisibility(View.GONE);
                ivCurrentClear.setVisibility(View.GONE);
            }
        });

        // Uses the application context, so the geocoder does not hold on to this activity.
        mGeocoderAddress = new GeocoderAddress(new Geocoder(getApplicationContext()));

        // Re-runs the lookup only when location is enabled and the map fragment exists; otherwise
        // it offers the settings dialog.
        ibResetMapLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isLocationEnabled = Utils.isLocationEnabled(MainActivity.this);
                if (isLocationEnabled) {
                    if (mConsumerMapFragment != null) {
                        // The loader is shown first; the replaced listener hides it once an
                        // address resolves or geocoding throws.
                        progressBarLoader.setVisibility(View.VISIBLE);
                        setSelectedCurrentLocationListener();
                    }
                } else {
                    showConfirmationDialogIfLocationDisableInSetting();
                }

            }
        });

        /**
         * Listen to place selection and move to below view with map to mark
         * the selected place location
         */
        placeAutocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onError(Status status) {
                // Selection errors are only logged; the screen keeps its current location.
                Log.d("MainActivity", "Error: " + status.getStatusMessage());
            }

            @Override
            public void onPlaceSelected(Place place) {
                if (place.getLatLng() != null) {
                    logSiteCatalystClickEvent("Manual");
                    LatLng latLng = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
                    if (mConsumerMapFragment != null) {
                        mConsumerMapFragment.setCurrentLatLng(latLng);
                        mConsumerMapFragment.setDefaultLocation(latLng);
                        if (mConsumerMapFragment.getGoogleMap() != null && mConsumerMapFragment.getCurrentLatLng() != null) {
                            mConsumerMapFragment.moveCameraToCurrentLocation();
                        }
                        try {
                            placeAutocompleteFragment.setText(mGeocoderAddress.getAddressFromLatLng(latLng));
                            mCurrentAddress = mGeocoderAddress.getFromLatLng(latLng);

                            current_location_text.setVisibility(View.VISIBLE);
                            current_location_text.setText("Current location");
                            ivCurrentClear.setVisibility(View.VISIBLE);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    // Saves the manual state code only for a mapped admin area in an accepted
                    // country, as the autocomplete path does.
                    if(mCurrentAddress != null && mCurrentAddress.getAdminArea() != null && StatesAndAbbrevations.stateNameToCodeMap.get(mCurrentAddress.getAdminArea()) != null)
                         if(validateServiceArea(mCurrentAddress.getCountryCode()))
                            AppPreferenceHelper.setManualState(MainActivity.this, StatesAndAbbrevations.stateNameToCodeMap.get(mCurrentAddress.getAdminArea()).toString());
                }
            }
        });

        // Make the credit card request once the location, vehicle and contact are set
        bRequestService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against repeated taps before any work runs.
                Utils.preventMultipleClick(bRequestService);

                // Refreshes the displayed address from the map's current point before validating;
                // a geocoding failure leaves the old texts.
                if (mConsumerMapFragment.getCurrentLatLng() != null) {


                    try {

                        placeAutocompleteFragment.setText(mGeocoderAddress.getAddressFromLatLng(mConsumerMapFragment.getCurrentLatLng()));
                        mTvCurrentLocationDesc.setText(mGeocoderAddress.getAddressFromLatLng(mConsumerMapFragment.getCurrentLatLng()));

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // No address, or an address whose country fails validateServiceArea, shows the
                // invalid-country dialog. An accepted country saves the map point as the
                // disablement location, then sends the request only if both flags are set;
                // otherwise it shows a "Set Vehicle" toast when the vehicle is missing, else "Set
                // Contact".
                if(mCurrentAddress != null) {
                    if (validateServiceArea(mCurrentAddress.getCountryCode())) {

                        AppPreferenceHelper.setDisablementLocation(MainActivity.this, mConsumerMapFragment.getCurrentLatLng());

                        if (Utils.vehicleSet && Utils.contactSet) {
                            new ServiceRequestManager(MainActivity.this).makeCreditCardRequest();

                        } else if (!Utils.vehicleSet) {
                            Toast.makeText(MainActivity.this, "Set Vehicle", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(MainActivity.this, "Set Contact", Toast.LENGTH_SHORT).show();

                    }
                    else {
                        ARSDialog.newInstance(null, getString(R.string.invalid_country_msg)).show(getFragmentManager(), "error_message");
                    }
                }
                else {
                    ARSDialog.newInstance(null, getString(R.string.invalid_country_msg)).show(getFragmentManager(), "error_message");
                }
            }
        });

        // Starts the service cost call last, after all views and listeners are set up.
        performSPDServiceCalls();
    }

    /**
     * Replaces the map listener with one that, once an address resolves, hides the loader and
     * warns when the country is outside the service area. Updates start only when
     * shouldRequestLocation is true. It is called from the delayed runnable, the reset button and
     * onRestart.
     */
    private void setSelectedCurrentLocationListener() {
        mConsumerMapFragment.shouldRequestLocation(shouldRequestLocation);
        if (shouldRequestLocation) {
            mConsumerMapFragment.startLocationUpdates();
        }

        mConsumerMapFragment.setOnSelectedCurrentLocationChangedListener(new OnSelectedCurrentLocationChangedListener() {
            @Override
            public void onSelectedCurrentLocationChanged(LatLng currentLatLng) {
                try {
                    if (currentLatLng != null) {
                        mCurrentAddress = mGeocoderAddress.getFromLatLng(currentLatLng);
                        placeAutocompleteFragment.setText(mGeocoderAddress.getAddressFromLatLng(currentLatLng));
                        starting.setText(mGeocoderAddress.getAddressFromLatLng(currentLatLng));
                        starting.dismissDropDown();
                        mTvCurrentLocationDesc.setText(mGeocoderAddress.getAddressFromLatLng(currentLatLng));

                        // The loader is hidden only on this branch or in the IOException catch; a
                        // point with no address leaves it visible.
                        if(mCurrentAddress != null) {
                            mFindCurrentLocation.setVisibility(View.GONE);
                            ibResetMapLocation.setVisibility(View.VISIBLE);
                            if(mConsumerMapFragment.getGoogleMap() != null) {
                                mConsumerMapFragment.setCurrentLatLng(currentLatLng);
                                mConsumerMapFragment.getGoogleMap().clear();
                                mConsumerMapFragment.markLocationWithMarkerDrawable(currentLatLng, R.drawable.ic_current_pin);
                                current_location_text.setVisibility(View.VISIBLE);
                                current_location_text.setText("Current location");
                                ivCurrentClear.setVisibility(View.VISIBLE);
                            }

                            if(progressBarLoader != null)
                                progressBarLoader.setVisibility(View.GONE);

                            // Unlike the first listener, this one saves no state code; it only
                            // warns, e.g. a point whose country code is absent from countryCodes
                            // and is not the US code opens the dialog.
                            if(!validateServiceArea(mCurrentAddress.getCountryCode())) {
                                ARSDialog.newInstance(null, getString(R.string.invalid_country_msg)).show(getFragmentManager(), "error_message");
                            }

                        }
                        else {
                            mLLCurrentLocation.setVisibility(View.GONE);
                        }
                    }
                } catch (IOException e) {
                    if(progressBarLoader != null)
                        progressBarLoader.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Called from callCSR when the phone permission is missing; callCSR then returns false, and
     * the dial happens only through onRequestPermissionsResult.
     */
    private void initPermissions() {
        /* Request the call permission only */
        mPermissionsManager.requestCallPermission(getString(R.string.permissions_phone_call), getString(R.string.button_ok_text));
    }

    /**
     * Request code 1 is forwarded to the map fragment. Code 3 goes to the permissions manager, and
     * callCSR runs when it returns true. Any other code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                mConsumerMapFragment.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;

            case 3:
                if (mPermissionsManager.handleOnRequestPermissionsResult(requestCode, permissions, grantResults,
                        getString(R.string.permissions_grant), getString(R.string.permissions_denied))) {
                    /* Call customer service from here */
                    callCSR();
                }
                break;
        }
    }


    public Address getCurrentAddress() {
        return mCurrentAddress;
    }

    public LinearLayout getmLLCurrentLocation() {
        return mLLCurrentLocation;
    }

    public PlaceAutocompleteFragment getPlaceAutocompleteFragment() {
        return placeAutocompleteFragment;
    }

    public TextView getmTvCurrentLocationDesc() {
        return mTvCurrentLocationDesc;
    }


    /**
     * Changes only the stored string; countryCodes, which validateServiceArea reads, was split
     * once in onCreate and stays as it was.
     */
    public void setCountryRestrictions(String mCountryRestrictions) {
        this.mCountryRestrictions = mCountryRestrictions;
    }

    /**
     * Lets a caller supply the address that the request handler and validation read.
     */
    public void setCurrentAddress(Address mCurrentAddress) {
        this.mCurrentAddress = mCurrentAddress;
    }

    /**
     * Connection failures reported by the auto-managed client are ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * The home button hides the keyboard first, if it is active and a view has focus, then acts as
     * back, which also clears the dealer mini status.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive() && getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

            onBackPressed();
            return true;
        } else return super.onOptionsItemSelected(item);
    }


    /**
     * Refreshes the vehicle label when a vehicle was chosen on another screen, hides the loader
     * even if a lookup is pending, and re-evaluates the request button from the shared flags.
     */
    @Override
    protected void onResume() {

        Callback.onResume(this);

        super.onResume();

        if (Utils.vehicleSet) {
            setVehicleText();
        }

        if(progressBarLoader != null && mFindCurrentLocation != null) {
            progressBarLoader.setVisibility(View.GONE);
        }

        // While the location row is visible, the find-location button stays hidden.
        if (mLLCurrentLocation != null && mLLCurrentLocation.getVisibility() == View.VISIBLE) {
            if (mFindCurrentLocation != null)
                mFindCurrentLocation.setVisibility(View.GONE);
        }

        toggleRequestButton();
    }


    /**
     * Any missing flag dims the button to 0.2 alpha and disables it; both flags set restore full
     * opacity.
     */
    public void toggleRequestButton() {
        if (Utils.contactSet && Utils.vehicleSet) {
            bRequestService.setAlpha(1.0f);
            bRequestService.setEnabled(true);
        } else {
            bRequestService.setAlpha(0.2f);
            bRequestService.setEnabled(false);
        }
    }

    /**
     * Makes the payment image visible before setting the drawable, since it may be hidden in the
     * layout.
     */
    public void setIvPaymentImage(int id) {
        ivPaymentImage.setVisibility(View.VISIBLE);
        ivPaymentImage.setImageResource(id);

    }

    /**
     * Neither this nor setContactText sets the Utils flags; the button enables only if the caller
     * has already set them.
     */
    public void setVehicleText(String vehicleText) {
        mAddVehicleText.setText(vehicleText);
        toggleRequestButton();
        vehicleImage.setImageResource(R.drawable.ic_vehicle_selected);
    }

    /**
     * Builds the label from the saved vehicle as year, make, model and color joined by single
     * spaces, e.g. "2018 MakeX ModelY Blue".
     */
    public void setVehicleText() {
        ARSVehicle vehicle = AppPreferenceHelper.getVehicleInfo1(this);
        mAddVehicleText.setText(vehicle.getYear() + " " + vehicle.getMake() + " " + vehicle.getModel() + " " + vehicle.getColor());
        toggleRequestButton();
        vehicleImage.setImageResource(R.drawable.ic_vehicle_selected);
    }

    /**
     * Shows the chosen contact and switches to the selected contact icon.
     */
    public void setContactText(String contact) {
        mAddContactText.setText(contact);
        toggleRequestButton();
        contactImage.setImageResource(R.drawable.ic_contact_selected);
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
    public void onPause() {
        Callback.onPause(this);
        super.onPause();
    }

    /**
     * On return from another screen, such as the location settings opened by the dialog, the
     * lookup runs again only when location is now enabled and no address has resolved yet. The
     * loader view is fetched again if its reference is null.
     */
    @Override
    protected void onRestart() {
        Callback.onRestart(this);
        super.onRestart();

        boolean isLocationEnabled = Utils.isLocationEnabled(MainActivity.this);
        if (isLocationEnabled) {

            if (mCurrentAddress == null){

                if (progressBarLoader != null){
                    progressBarLoader.setVisibility(View.VISIBLE);
                }
                else {
                    progressBarLoader = (ProgressBar) findViewById(R.id.progressBarLoader);
                    progressBarLoader.setVisibility(View.VISIBLE);
                }

                logSiteCatalystClickEvent("GPS");
                setSelectedCurrentLocationListener();
            }
        }
    }

    @Override
    public void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();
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

    /**
     * The service cost call runs only for users whose isValidUser preference is false.
     */
    private void performSPDServiceCalls() {
        if (!AppPreferenceHelper.isValidUser(this)) {
            initGetServiceCost();
        }
    }

    /**
     * Fetches benefits with the saved access token and session id. On success, tow price is hidden
     * and a null response returns early. For the amc or verizon app ids, the model is filled from
     * the response, and hasBenefits drops to false when the first vehicle's coverage amount parses
     * to 0 or less, e.g. "0".
     */
    private void initBenefitsCall(final BenefitsInfoModel benefitsInfoModel) {

        ARSGetBenefitsRequest benefitsRequest = new ARSGetBenefitsRequest();
        benefitsRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(mContext));
        benefitsRequest.setAppId("YOUR_APP_ID");
        benefitsRequest.setSessionId(AppPreferenceHelper.getRescueSessionId(mContext));
        getConsumerApplication().getARSSDKServiceRequest().getBenefits(benefitsRequest, new SDKListener<ARSGetBenefitsResponse>() {
            @Override
            public void onSuccess(final ARSGetBenefitsResponse responseModel) {

                AppPreferenceHelper.setShowTowPrice(MainActivity.this, false);
                if (responseModel != null) {

                    AppPreferenceHelper.setHasbenefit(MainActivity.this, true);
                    AppPreferenceHelper.setShowTowPrice(MainActivity.this, false);

                    if (BuildConfig.APPLICATION_ID.contains(getString(R.string.app_id_amc)) || BuildConfig.APPLICATION_ID.contains(getString(R.string.app_id_verizon))) {
                        getConsumerApplication().getARSSDKServiceRequest().setBenefitsInfoModel(responseModel);
                        benefitsInfoModel.setSPDUserVehicleInfoArr(responseModel.getServices());
                        benefitsInfoModel.setSPDDriverInfoArr(responseModel.getOperators());
                        benefitsInfoModel.setSPDVehicleMaxCoverageArr(responseModel.getVehicles());
                        benefitsInfoModel.setHasBenefits(true);
                        if (Integer.parseInt(benefitsInfoModel.getSPDVehicleMaxCoverageArr().get(0).getCoverageAmount()) <= 0)
                            benefitsInfoModel.setHasBenefits(false);
                    }

                    AppPreferenceHelper.setBenefitsError(MainActivity.this, false);

                } else {
                    AppPreferenceHelper.setBenefitsError(MainActivity.this, false);
                    return;
                }

                // amc shows the expired dialog for any status other than "COMPLETED". Other apps
                // check in order: a non-"Active" status; a claim limit reached, e.g. max "3" with
                // usage 3; and, only when the limit is "Unlimited", an expiry date earlier than
                // now.
                if (BuildConfig.APPLICATION_ID.contains(getString(R.string.app_id_amc))) {
                    if (!responseModel.getStatus().equalsIgnoreCase("COMPLETED")) {
                        Utils.callCustomerCareDialog(MainActivity.this, getString(R.string.my_vehicle_details_expired_vehicle_selected));
                    }
                } else {
                    if (!responseModel.getStatus().equalsIgnoreCase("Active")) {
                        Utils.callCustomerCareDialog(MainActivity.this.mContext, getString(R.string.my_vehicle_details_expired_vehicle_selected));
                    } else if (!responseModel.getMaxClaimCount().equalsIgnoreCase("Unlimited")) {
                        if (Integer.parseInt(responseModel.getMaxClaimCount()) <= Integer.parseInt(String.valueOf(responseModel.getUsageCount()))) {
                            Utils.callCustomerCareDialog(MainActivity.this.mContext, getString(R.string.ars_member_benefits_exhausted));
                        }
                    } else if (responseModel.getMembershipExpDate() != null &&
                            Utils.getExpirationTime(responseModel.getMembershipExpDate()) < System.currentTimeMillis()) {
                        Utils.callCustomerCareDialog(MainActivity.this.mContext, getString(R.string.ars_member_expire, responseModel.getMembershipExpDate()));
                    }
                }
            }

            // On failure, tow price is shown. A logged-in amc user sees the amc error dialog and
            // gets the benefits error flag; everyone else sees the customer care dialog.
            @Override
            public void onError(ARSSDKError error) {
                AppPreferenceHelper.setShowTowPrice(MainActivity.this, true);
                if (BuildConfig.APPLICATION_ID.contains(getString(R.string.app_id_amc)) && AppPreferenceHelper.getIsLoggedIn(MainActivity.this)) {

                    ARSDialog.newInstance(null, getString(R.string.ars_member_benefits_error_amc_loggedIn)).show(getFragmentManager(), "error_message");

                    AppPreferenceHelper.setBenefitsError(MainActivity.this, true);
                } else {
                    Utils.callCustomerCareDialog(mContext, getString(R.string.ars_member_benefits_error));
                }
            }
        });
    }

    /**
     * Builds a service cost request with equipment class "Light" and empty zip, distance, dispatch
     * date and coupon values, then stores a successful response on the SDK request object for
     * later screens.
     */
    private void initGetServiceCost() {
        ARSServiceCostRequest costRequest = new ARSServiceCostRequest();
        costRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
        costRequest.setAppId("YOUR_APP_ID");
        costRequest.setEquipmentClassId("Light");

        ARSServiceCostRequestPayload costReqPay = new ARSServiceCostRequestPayload();

        ARSLocation arsLocationCurrent = new ARSLocation();
        // One fixed ARSLocation instance is used for the current location, the destination
        // location and the destination address.
        arsLocationCurrent.setLatitude(42.096621);
        arsLocationCurrent.setLongitude(-87.870679);

        costReqPay.setSessionId(AppPreferenceHelper.getRescueSessionId(this));
        costReqPay.setZipCode("");
        costReqPay.setActionId("action_id");
        costReqPay.setARSCurrentLocation(arsLocationCurrent);
        costReqPay.setARSDestinationLocation(arsLocationCurrent);
        costReqPay.setConsumerId(AppPreferenceHelper.getConsumerId(this));

        // The member flag is "Y" only for the amc app with a logged-in user; every other case
        // sends "N".
        if (BuildConfig.APPLICATION_ID.contains(getString(R.string.app_id_amc))) {
            if (AppPreferenceHelper.getIsLoggedIn(this)) {
                costReqPay.setMemberFlag("Y");
            } else {
                costReqPay.setMemberFlag("N");
            }
        } else {
            costReqPay.setMemberFlag("N");
        }

        costReqPay.setLoginId("loginid");

        // Partner codes are checked in the order amc, ghr, aarp, so an id containing several of
        // these gets the first match; no match sends an empty code.
        if (BuildConfig.APPLICATION_ID.contains(getString(R.string.app_id_amc)))
            costReqPay.setPartnerCode(getString(R.string.partner_code_AMC));
        else if (BuildConfig.APPLICATION_ID.contains(getString(R.string.app_id_ghr)))
            costReqPay.setPartnerCode(getString(R.string.partner_code_GHR));
        else if (BuildConfig.APPLICATION_ID.contains(getString(R.string.app_id_aarp)))
            costReqPay.setPartnerCode(getString(R.string.partner_code_AARP));
        else
            costReqPay.setPartnerCode("");

        costReqPay.setDistance("");

        costReqPay.setDispatchDate("");
        costReqPay.setDestinationAddress(arsLocationCurrent);
        costReqPay.setCouponCode("");

        costRequest.setServiceCostRequestPayload(costReqPay);

        getConsumerApplication().getARSSDKServiceRequest().getServiceCost(costRequest, new SDKListener<ARSGetServiceCostResponse>() {
            @Override
            public void onSuccess(ARSGetServiceCostResponse responseModel) {
                // Only the success result is kept.
                getConsumerApplication().getARSSDKServiceRequest().setServiceCost(responseModel);
            }

            @Override
            public void onError(ARSSDKError error) {
                String errorCode = String.valueOf(error.getErrorCode());
                String errorMessage = error.getErrorMessage();
            }
        });
    }

    /**
     * Offers the system location settings when location is off. Positive opens them, and onRestart
     * retries the lookup when the user returns. Negative hides the find-location button and the
     * loader and moves the camera to the default location if the map is ready.
     */
    private void showConfirmationDialogIfLocationDisableInSetting() {

        try {
            ARSDialog.newInstance("", getString(R.string.dialog_content_location_disable_in_setting),
                    getString(R.string.dialog_positive_button_generic_settings),
                    getString(R.string.dialog_negative_button_generic), new ARSDialogListener() {

                        // The listener implements the Parcel methods as no-ops, so nothing of its
                        // state is written.
                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {

                        }

                        @Override
                        public void onNegativeClicked() {
                            if(progressBarLoader != null && mFindCurrentLocation != null) {
                                mFindCurrentLocation.setVisibility(View.GONE);
                                progressBarLoader.setVisibility(View.GONE);

                                if(mConsumerMapFragment != null && mConsumerMapFragment.getGoogleMap() != null)
                                    mConsumerMapFragment.moveCameraToDefaultLocation();
                            }
                        }

                        @Override
                        public void onPositiveClicked() {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    }).show(getFragmentManager(), "dialog_error_message");
        } catch (Exception e) {

        }
    }

    /**
     * Service ids 1, 2, 4 and 6 map to fuel, flat tire, car won't start and locked out, setting
     * the icon, label and action bar title. Guests also see the matching price. Any other id
     * leaves the views as laid out.
     */
    private void setUpCostAndServiceType() {
        switch (AppPreferenceHelper.getCurrentlySelectedService(this)) {
            case 1:
                if(AppPreferenceHelper.getContinueAsGuest(this)){
                    tvTotalCost_serviceTypeLayout.setVisibility(View.VISIBLE);
                    tvTotalCost_serviceTypeLayout.setText(Utils.getFuelCost());
                }
                ivSelectedService.setImageDrawable(getResources().getDrawable(R.drawable.ic_fuel_type));
                tvServiceType.setText(getString(R.string.select_service_need_fuel));
                getSupportActionBar().setTitle(getString(R.string.select_service_need_fuel));
                break;

            case 2:
                if(AppPreferenceHelper.getContinueAsGuest(this)){
                    tvTotalCost_serviceTypeLayout.setVisibility(View.VISIBLE);
                    tvTotalCost_serviceTypeLayout.setText(Utils.getFlatTireCost());
                }
                ivSelectedService.setImageDrawable(getResources().getDrawable(R.drawable.ic_tirechange_type));
                tvServiceType.setText(getString(R.string.select_service_flat_tire));
                getSupportActionBar().setTitle(getString(R.string.select_service_flat_tire));
                break;

            case 4:
                if(AppPreferenceHelper.getContinueAsGuest(this)){
                    tvTotalCost_serviceTypeLayout.setText(Utils.getCarWontStartCost());
                    tvTotalCost_serviceTypeLayout.setVisibility(View.VISIBLE);
                }
                ivSelectedService.setImageDrawable(getResources().getDrawable(R.drawable.ic_jump_type));
                tvServiceType.setText(getString(R.string.select_service_car_wont_start));
                getSupportActionBar().setTitle(getString(R.string.select_service_car_wont_start));
                break;

            case 6:
                if(AppPreferenceHelper.getContinueAsGuest(this)){
                    tvTotalCost_serviceTypeLayout.setText(Utils.getLockedOutCost());
                    tvTotalCost_serviceTypeLayout.setVisibility(View.VISIBLE);
                }
                ivSelectedService.setImageDrawable(getResources().getDrawable(R.drawable.ic_lockout_type));
                tvServiceType.setText(getString(R.string.select_service_locked_out));
                getSupportActionBar().setTitle(getString(R.string.select_service_locked_out));
                break;
        }
    }

    /**
     * Opens the vehicle details bottom sheet when the vehicle row is tapped, after guarding
     * against double taps.
     */
    @OnClick(R.id.llAddVehicle)
    public void showBottomSheetDialog() {
        Utils.preventMultipleClick(btnBottomSheet);
        VehicleDetailsBottomSheetFragment myVehicleBottomSheetFragment = new VehicleDetailsBottomSheetFragment();
        myVehicleBottomSheetFragment.show(getSupportFragmentManager(), myVehicleBottomSheetFragment.getTag());
    }

    /**
     * Opens SelectDriverActivity as a bottom sheet over this screen when the contact row is
     * tapped, with the same double-tap guard.
     */
    @OnClick(R.id.llContact)
    public void showBottomSheetDialogFragment() {
        Utils.preventMultipleClick(layoutBottomSheet);
        SelectDriverActivity bottomSheetFragment = new SelectDriverActivity();
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
    }

    /**
     * Add and delete results from the vehicles callback are not handled on this screen.
     */
    @Override
    public void onAddVehicleSuccess(JSONObject result) {
    }

    @Override
    public void onAddVehicleFailure(VolleyError error) {
    }

    @Override
    public void onDeleteSuccess() {
    }

    @Override
    public void onDeleteFailure(VolleyError error) {
    }

    /**
     * Hides the keyboard on every touch event, including taps on the search fields, before normal
     * dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Sends a context-data action with an empty name: prop12 holds the location page path and
     * prop13 the source, "GPS" or "Manual".
     */
    private void logSiteCatalystClickEvent(String status) {

            Hashtable<String, Object> contextData = new Hashtable<String, Object>();

            contextData.put("prop12","/mobile_app/ARS/Current Location");
            contextData.put("prop13",status);

            getConsumerApplication().getSiteCatalystTracker().trackActionContextData("", contextData);
    }

    /**
     * Track the location page view
     */
    @Override
    protected void trackLocationPage() {
        // Records the location page view under the same path the click events use.
        getConsumerApplication().getSiteCatalystTracker().trackPageView("/mobile_app/ARS/Current Location");
    }

    /**
     * Returns true without dialing when the application does not require a permission check. With
     * the permission, it opens the dialer with the SDK's contact number. If building that number
     * throws, it re-initializes the SDK, dials on success, shows an error dialog on failure, and
     * returns true at once. Without the permission, it requests it and returns false.
     */
    public boolean callCSR(){
        boolean isCalled = true;

        if (getConsumerApplication().shouldRequestPermission()) {
            /* check whether the phone permission is granted */
            if (mPermissionsManager.hasSelfPermission("android.permission.CALL_PHONE")) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent srvcCallIntent = new Intent(Intent.ACTION_DIAL);
                try {
                    srvcCallIntent.setData(Uri.parse("tel:" + getConsumerApplication().getARSSDKServiceRequest().getCsrContactNumber()));
                }
                catch (Exception ex) {
                    /* Re-initialize the SDK when the contact number is not available */
                    getConsumerApplication().getARSSDKServiceRequest().initialize(this, new SDKListener<String>() {
                        @Override
                        public void onSuccess(final String response) {
                            srvcCallIntent.setData(Uri.parse("tel:" + getConsumerApplication().getARSSDKServiceRequest().getCsrContactNumber()));
                            startActivity(srvcCallIntent);
                        }

                        @Override
                        public void onError(final ARSSDKError error) {
                            ARSDialog.newInstance(getString(R.string.error), getString(R.string.service_error_msg)).show(getFragmentManager(),"error");
                        }
                    });
                    // Returns before the dial below, which would otherwise run without a number;
                    // the callback does the dial once the SDK is ready.
                    return true;
                }
                startActivity(srvcCallIntent);
                isCalled = true;
            } else {
                initPermissions();
                isCalled = false;
            }
        }

        return isCalled;
    }

    /**
     * Parses the response with Gson into VehicleListModel and saves it to preferences for the
     * vehicle sheet.
     */
    @Override
    public void onGetMyVehiclesSuccess(JSONObject response) {
        Gson gson = new Gson();
        VehicleListModel vehicleListModel = gson.fromJson(response.toString(), VehicleListModel.class);
        AppPreferenceHelper.setMyVehicleList(this, vehicleListModel);
    }

    @Override
    public void onGetMyVehiclesFailure() {

    }

    /**
     * Clears the dealer mini status, so the next creation of this screen shows the location icon
     * instead of the dealership one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppPreferenceHelper.setOpenDealerMiniStatus(this, false);
    }

    /**
     * Null or empty gives false. The US code is always accepted whatever countryCodes holds.
     * Otherwise any case-insensitive match wins. With {"US","CA"}: "ca" gives true, "MX" gives
     * false and "" gives false.
     */
    public boolean validateServiceArea(String countryCode){

        boolean isValid = false;

        Log.d("11validateServiceArea: ", String.valueOf(countryCode));

        if(countryCode == null || countryCode.isEmpty())
            return isValid;

        if(countryCode.equalsIgnoreCase(getString(R.string.us_country_code))){
            isValid = true;
            return isValid;
        }
        else {
            if (countryCodes != null && countryCodes.length > 0) {
                for (int i = 0; i < countryCodes.length; i++) {
                    if (countryCode.equalsIgnoreCase(countryCodes[i])) {
                        isValid = true;
                        return isValid;
                    }
                }
            }
        }

        return isValid;
    }
}
