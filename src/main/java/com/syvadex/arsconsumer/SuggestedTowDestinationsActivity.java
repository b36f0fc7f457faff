package com.syvadex.arsconsumer;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.CardView;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSDealerLocation;
import com.syvadex.ars.roadsideservices.models.ARSLocation;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.ARSService;
import com.syvadex.ars.roadsideservices.models.ARSServiceCost;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.syvadex.ars.roadsideservices.models.ARSWhereToGo;
import com.syvadex.ars.roadsideservices.models.request.ARSGetBenefitsRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequestPayload;
import com.syvadex.ars.roadsideservices.models.request.ARSTowLocationsRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSTowLocationsRequestPayload;
import com.syvadex.ars.roadsideservices.models.response.ARSGetBenefitsResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceCostResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetTowLocationsResponse;
import com.syvadex.arsconsumer.model.BenefitsInfoModel;
import com.syvadex.arsconsumer.util.ARSWLAppLogger;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.NetworkValidation;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.fragment.ConsumerMapFragment;
import com.syvadex.arsconsumerui.listener.ARSDialogListener;
import com.syvadex.arsconsumerui.listener.OnSelectedCurrentLocationChangedListener;
import com.syvadex.arsconsumerui.roadsideassistance.listener.ProviderListItemOnClickListener;
import com.syvadex.arsconsumerui.roadsideassistance.model.GeocoderAddress;
import com.syvadex.arsconsumerui.roadsideassistance.model.ProviderListItem;
import com.syvadex.arsconsumerui.roadsideassistance.view.ProviderInfoView;
import com.syvadex.arsconsumerui.roadsideassistance.view.ProviderListView;
import com.syvadex.arsconsumerui.view.ARSDialog;
import com.syvadex.arsconsumerui.view.SimpleDividerItemDecoration;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.m4b.maps.CameraUpdate;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.Polyline;
import com.google.android.m4b.maps.model.PolylineOptions;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;

import org.w3c.dom.Document;

/**
 * Relies on RoadsideFlowActivity for getConsumerApplication, which supplies the SDK request object
 * and the analytics tracker used throughout.
 */
public class SuggestedTowDestinationsActivity extends RoadsideFlowActivity {

    private GeocoderAddress mGeocoderAddress;
    private ConsumerMapFragment mConsumerMapFragment;
    private GoogleMap mGoogleMap;
    private PlaceAutocompleteFragment mCurrentLocationFragment;
    private PlaceAutocompleteFragment mDestinationLocationFragment;
    private Address mCurrentAddress;
    private Address mDestinationAddress;
    private ProgressBar pbLoading;
    private ProviderListView mProviderInfoListView;
    private ProviderInfoView mProviderInfoView;
    private ProviderListItemOnClickListener mProviderListItemOnClickListener;
    private CardView cvDestinationLocation;
    private LinearLayout llProviderInfo;
    private ImageButton mResetMapButton;
    private ConsumerApplication mConsumerApplication;
    /**
     * Pricing inputs and outputs: setTowInformation fills the included miles, base cost and
     * per-mile rate from the service-cost response, and setTotalTowCost reads them and writes
     * mExtraTowDistance and a rounded mTowCost, which the next button saves to preferences.
     */
    private double mExtraTowDistance = 0.0;
    private double mCostPerMile = 0.0;
    private double mIncludedMiles = 0.0;
    private double mTowCost = 0.0;
    /**
     * First service-cost entry of type tow; while it is null, setTotalTowCost skips its base-price
     * branch and leaves the price strings as they were.
     */
    private ARSServiceCost mTowServiceCost;
    /**
     * Locations from the last tow request, indexed like markerArrayList; it is set to null by
     * clearData and on a failed request, which stops tab switches from rebuilding the map and
     * list.
     */
    private ARSGetTowLocationsResponse arsGetTowLocationsResponse;
    /**
     * Route origin and first bounds point, set from a GPS fix, the starting-point autocomplete
     * box, the stored preference, or the map fragment's default location.
     */
    private LatLng diablementLocationLatLng;
    /**
     * Row chosen in the list; when the list is visible, the next button uses its position to pick
     * the destination from the response.
     */
    private ProviderListItem selectedProviderListItem;
    /**
     * Highlighted marker, either a tow marker or the green manual destination marker; the
     * map-click listener keeps its info window showing.
     */
    private Marker selectedMarker;
    private TabLayout tablayout;
    private TextView tvNoDestinationSelected;
    /**
     * Index into markerArrayList, latLngArrayList and the response locations, with -1 meaning no
     * tow marker is selected; it starts at 0 until clearData or a marker lookup sets it.
     */
    private int markerSelected = 0;
    /**
     * mTotalTowCost holds breakdown text such as "Base $75.00 + Extra Miles $9.00"; mComputedCost
     * holds the single amount shown as the price and stored in each list row.
     */
    private String mTotalTowCost = "";
    private String mComputedCost = "";
    /**
     * Set when a request fails or returns no tow cost; onResume reads it to request the service
     * cost again.
     */
    private boolean requestServerAgain = false;
    /**
     * Main-thread handler, created with the activity, that runs the delayed location check in
     * fetchCurrentLocation.
     */
    private Handler handler = new Handler();
    /**
     * Lets the location callback act on only the first non-null fix; the reset button sets it back
     * to true to accept a new one.
     */
    private boolean firstTime = true;
    /**
     * List rows built in response order, with each row's position equal to its location's index.
     */
    ArrayList<ProviderListItem> nearbyProviderItems;
    /**
     * Filled in the same loop over the response, so entry i of each list belongs to response
     * location i.
     */
    private ArrayList<Marker> markerArrayList;
    private ArrayList<LatLng> latLngArrayList;
    /**
     * Comma-separated country codes from preferences; countryRestrictionList holds the split
     * values that validateServiceArea checks.
     */
    private String mCountryRestrictions;
    /**
     * Built by showDetails from the autocomplete place; the next button hands it to the SDK
     * request while the manual destination marker exists.
     */
    private ARSDealerLocation dealerLocationManual;
    /**
     * currentLocationMarker marks the starting point; currentMarker is the green marker for a
     * destination typed into the autocomplete box.
     */
    private Marker currentLocationMarker, currentMarker;
    String[] countryRestrictionList;
    /**
     * Bounds the camera is fitted to; null after clearData, and drawRoute extends it with every
     * route point.
     */
    private LatLngBounds.Builder builder;
    /**
     * Route line currently on the map; drawRoute removes it before adding the next one.
     */
    private Polyline polyline;
    private String locPhoneNumber;
    /**
     * Ensures the list receives only one divider decoration, however often the rows are rebuilt.
     */
    private boolean dividerAdded = false;
    /**
     * Destination chosen in the autocomplete box; while non-null, showDetails fills the info panel
     * from it, and marker taps, list taps and clearData set it back to null.
     */
    private Place placeTow;
    TextView currentLocationText, destinationLocationText;

    /**
     * Sends this screen's fixed page name to the tracker returned by getSiteCatalystTracker.
     */
    @Override
    protected void trackPageView7() {
        getConsumerApplication().getSiteCatalystTracker().trackPageView("/mobile_app/ARS/Suggest Locations");
    }

    /**
     * Returning to the screen, for example from the location settings opened by the
     * disabled-location dialog, restarts the location lookup only when location is now enabled and
     * no starting address exists yet. The progress bar is looked up again when the field is still
     * null.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (Utils.isLocationEnabled(SuggestedTowDestinationsActivity.this)) {
            if (mCurrentAddress == null) {
                if (pbLoading != null) {
                    pbLoading.setVisibility(View.VISIBLE);
                } else {
                    pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
                    pbLoading.setVisibility(View.VISIBLE);
                }
                logSiteCatalystClickEvent("GPS");
                setSelectedCurrentLocationListener();
            }
        }
    }

    /**
     * Binds views and fragments and installs each listener: tab switches, the destination and
     * starting-point autocomplete boxes with their clear buttons, and the reset-map button. It has
     * to run after setContentView because every lookup goes through findViewById or the fragment
     * manager.
     */
    private void init() {
        currentLocationText=(TextView)findViewById(R.id.current_location_text);
        destinationLocationText=(TextView)findViewById(R.id.destination_location_text);
        // Geocoder wrapper used to turn every LatLng into an Address (for country and state
        // checks) or an address string for the text boxes.
        mGeocoderAddress = new GeocoderAddress(new Geocoder(getApplicationContext()));
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        llProviderInfo = (LinearLayout) findViewById(R.id.llProviderInfo);
        llProviderInfo.setVisibility(View.GONE);
        cvDestinationLocation = (CardView) findViewById(R.id.cvDestinationLocation);
        mDestinationLocationFragment = (PlaceAutocompleteFragment)
                getFragmentManager().findFragmentById(R.id.DestinationLocationFragment);
        mConsumerMapFragment = (ConsumerMapFragment) getFragmentManager().findFragmentById(R.id.consumerMapFragment);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.commitAllowingStateLoss();
        mConsumerMapFragment.setFromSuggestedTowDestinationsActivity(true);
        mProviderInfoListView = (ProviderListView) findViewById(R.id.providerInfoListView);
        mProviderInfoListView.setProviderListItemOnClickListener(getProviderListItemOnClickListener());
        mResetMapButton = (ImageButton) findViewById(R.id.ibResetMapLocation);
        arsGetTowLocationsResponse = new ARSGetTowLocationsResponse();
        // When the package-name literal contains the app_id_goodsam or app_id_encompass string,
        // the Map/List tabs stay hidden; those builds also skip initNearbyTowLocations elsewhere
        // in this class, so they have no list to switch to.
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass))) {
            tablayout.setVisibility(View.GONE);

        }
        latLngArrayList = new ArrayList<>();
        markerArrayList = new ArrayList<>();
        // Has to run before the listeners below fire because it assigns mProviderInfoView and
        // tvNoDestinationSelected, which the place-selected and tab callbacks dereference.
        initTowChargesForDropOffLocation();
        final TabLayout.Tab mapTab;
        final TabLayout.Tab listTab;
        // The list tab is created first but the map tab is added first, so the map is at position
        // 0; the tow-locations callback relies on that when it checks getSelectedTabPosition() ==
        // 0.
        listTab = tablayout.newTab();
        mapTab = tablayout.newTab();
        mapTab.setText(getString(R.string.textMap));
        listTab.setText(getString(R.string.textList));

        tablayout.addTab(mapTab);
        tablayout.addTab(listTab);
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // On each tab switch, setMapData reinstalls the map listeners and starting marker
                // and the list rows are rebuilt, but only while a non-empty response is held.
                if (arsGetTowLocationsResponse != null && arsGetTowLocationsResponse.getLocations() != null && arsGetTowLocationsResponse.getLocations().size() > 0) {
                    setMapData();
                    setNearbyTowLocationsList();
                }

                llProviderInfo.setVisibility(View.GONE);
                if (tab == listTab) {
                    if (mConsumerMapFragment.getView() != null) {
                        mConsumerMapFragment.getView().setVisibility(View.GONE);
                    }
                    mProviderInfoListView.setVisibility(View.VISIBLE);
                    mResetMapButton.setVisibility(View.GONE);
                    // Shows the previously chosen list row in the panel again; when an
                    // autocomplete destination exists, showDetails then replaces the panel
                    // contents and the list selection is reset to -1.
                    if (selectedProviderListItem != null) {
                        updateProviderListItemInfo(selectedProviderListItem);
                        if (placeTow != null) {
                            mProviderInfoListView.getProviderAdapter().setmSelectedPosition(-1);
                            showDetails();
                        }
                    }

                    // The autocomplete destination takes over the list tab's panel even when no
                    // row was chosen.
                    if (placeTow != null) {
                        mProviderInfoListView.getProviderAdapter().setmSelectedPosition(-1);
                        showDetails();
                    }
                } else if (tab == mapTab) {
                    if (mConsumerMapFragment.getView() != null) {
                        mConsumerMapFragment.getView().setVisibility(View.VISIBLE);

                        // On the map tab the autocomplete destination takes precedence; otherwise
                        // a previously tapped tow marker gets the camera fitted to builder and its
                        // details shown again.
                        if (placeTow != null) {
                           mProviderInfoListView.getProviderAdapter().setmSelectedPosition(-1);
                            showDetails();
                        } else if (selectedMarker != null) {
                            if (builder != null)
                                mConsumerMapFragment.moveMapToShowAllMarkers(builder);
                            updateProviderMapMarkerInfo(selectedMarker);
                        }
                    }

                    mResetMapButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {


            }
        });

        mDestinationLocationFragment = (PlaceAutocompleteFragment)
                getFragmentManager().findFragmentById(R.id.DestinationLocationFragment);
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass))) {
            mDestinationLocationFragment.setHint(getString(R.string.destination_location_manual));
        } else {
            mDestinationLocationFragment.setHint(getString(R.string.destination_location_text));
        }
        EditText etPlaceContainer = (EditText) mDestinationLocationFragment.getView().findViewById(R.id.place_autocomplete_search_input);
        etPlaceContainer.setTextSize(16);
        // Picking a destination in the autocomplete box replaces any tow-marker selection with a
        // green marker at the place, a route to it and the place's details.
        mDestinationLocationFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                if (place.getLatLng() != null) {
                    // Turns the highlighted tow marker back to azure; markerSelected indexes
                    // markerArrayList here, so it must still refer to a marker from the current
                    // response.
                    if (selectedMarker != null && markerSelected != -1 && markerArrayList != null && markerArrayList.size() > 0) {
                        markerArrayList.get(markerSelected).setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
                        selectedMarker = null;
                    }
                    mProviderInfoView.setVisibility(View.GONE);
                    mGoogleMap = mConsumerMapFragment.getGoogleMap();
                    // Only one manual destination marker exists at a time, so the previous one is
                    // removed before a new one is added.
                    if (currentMarker != null)
                        currentMarker.remove();
                    if (builder == null) {
                        builder = new LatLngBounds.Builder();

                    }

                    // With no starting point yet (no GPS fix and no stored location), the map
                    // fragment's default location becomes the route origin, because showDetails
                    // and drawRoute both dereference diablementLocationLatLng.
                    if(diablementLocationLatLng==null)
                        diablementLocationLatLng=mConsumerMapFragment.getDefaultLocation();



                    builder.include(diablementLocationLatLng);
                    LatLng latLng = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
                    builder.include(latLng);
                    // mDestinationAddress is what the next button checks for country; an
                    // IOException leaves the previous address in place and only prints the trace.
                    try {
                        mDestinationAddress = mGeocoderAddress.getFromLatLng(latLng);
                        destinationLocationText.setVisibility(View.VISIBLE);
                        destinationLocationText.setText("Destination location");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The route is requested before the marker is added; its handler later extends
                    // builder with every route point and animates the camera.
                    drawRoute(diablementLocationLatLng, latLng);
                    setMapData();

                    if (mGoogleMap != null) {
                        currentMarker = mConsumerMapFragment.markCurrentLocationWithDrawable(latLng, BitmapDescriptorFactory.HUE_GREEN);
                        selectedMarker = currentMarker;
                        mConsumerMapFragment.moveMapToShowAllMarkers(builder);
                    }
                    // placeTow must be set before showDetails, which dereferences it, and the list
                    // selection is cleared so the next button does not take its list branch.
                    placeTow = place;
                    if (mProviderInfoListView != null) {
                        selectedProviderListItem = null;
                        mProviderInfoListView.getProviderAdapter().setmSelectedPosition(-1);
                        mProviderInfoListView.getProviderAdapter().notifyDataSetChanged();
                    }
                    showDetails();
                }
            }

            @Override
            public void onError(Status status) {

            }
        });

        // Clears only the box text and its label; markers, route and placeTow stay until another
        // pick or clearData.
        ImageButton clearText = (ImageButton) mDestinationLocationFragment.getView().findViewById(R.id.place_autocomplete_clear_button);
        clearText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                destinationLocationText.setVisibility(View.GONE);
                mDestinationLocationFragment.setText("");
            }
        });

        mCurrentLocationFragment = (PlaceAutocompleteFragment)
                getFragmentManager().findFragmentById(R.id.CurrentLocationFragment);
        mCurrentLocationFragment.setHint(getString(R.string.current_location_hint));
        EditText etPlaceContainer1 = (EditText) mCurrentLocationFragment.getView().findViewById(R.id.place_autocomplete_search_input);
        etPlaceContainer1.setTextSize(16);
        // Resets the stored manual state to a single space on every init; the starting-point
        // listener overwrites it when the geocoded admin area is found in stateNameToCodeMap.
        AppPreferenceHelper.setManualState(this, " ");
        mCurrentLocationFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                // A new starting point invalidates everything tied to the old one, so clearData
                // runs first; the point then becomes the map fragment's current and default
                // location and the route origin.
                if (place.getLatLng() != null) {
                    cvDestinationLocation.setVisibility(View.VISIBLE);
                    clearData();
                    LatLng latLng = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
                    mConsumerMapFragment.setCurrentLatLng(latLng);
                    mConsumerMapFragment.setDefaultLocation(latLng);
                    diablementLocationLatLng = latLng;
                    try {
                        mCurrentAddress = mGeocoderAddress.getFromLatLng(latLng);
                        mCurrentLocationFragment.setText(mGeocoderAddress.getAddressFromLatLng(latLng));
                        currentLocationText.setVisibility(View.VISIBLE);
                        currentLocationText.setText("Current location");
                        // Moves focus to the destination box so the user can type the destination
                        // next.
                        EditText etPlaceContainer = (EditText) mDestinationLocationFragment.getView().findViewById(R.id.place_autocomplete_search_input);
                        etPlaceContainer.requestFocus();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Tow locations load only for a supported country and outside the
                    // goodsam/encompass builds; those builds get a fresh builder holding just the
                    // starting point, so setMapData can place its marker and fit the camera. A
                    // null address or an unsupported country shows the invalid-country dialog and
                    // still marks the point.
                    if (mCurrentAddress != null && validateServiceArea(mCurrentAddress.getCountryCode())) {
                        if (!"com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam)) && !"com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass)))
                            initNearbyTowLocations();
                        else {
                            builder = new LatLngBounds.Builder();
                            builder.include(diablementLocationLatLng);
                            setMapData();
                        }

                        // Stores the state code that stateNameToCodeMap gives for the geocoded
                        // admin area; a null or unknown admin area leaves the earlier value.
                        if (mCurrentAddress.getAdminArea() != null && StatesAndAbbrevations.stateNameToCodeMap.get(mCurrentAddress.getAdminArea()) != null) {
                            AppPreferenceHelper.setManualState(SuggestedTowDestinationsActivity.this, StatesAndAbbrevations.stateNameToCodeMap.get(mCurrentAddress.getAdminArea()).toString());
                        }


                    } else {
                        ARSDialog.newInstance(null, getString(R.string.invalid_country_msg)).show(getFragmentManager(), "error_message");
                        if (mConsumerMapFragment != null && mConsumerMapFragment.getGoogleMap() != null) {
                            currentLocationMarker = mConsumerMapFragment.markLocationWithMarkerDrawable(diablementLocationLatLng, R.drawable.ic_disablement_location);
                            if (mConsumerMapFragment.getCurrentLatLng() != null) {
                                mConsumerMapFragment.moveCameraToSpecifiedLocation(mConsumerMapFragment.getCurrentLatLng());
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Status status) {

            }
        });
        // Clearing the starting point also drops all destination data through clearData.
        ImageButton clearText1 = (ImageButton) mCurrentLocationFragment.getView().findViewById(R.id.place_autocomplete_clear_button);
        clearText1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                currentLocationText.setVisibility(View.GONE);
                destinationLocationText.setVisibility(View.GONE);
                mCurrentLocationFragment.setText("");
                clearData();
            }
        });

        // Reset goes back to GPS: firstTime is set to true so the location listener accepts the
        // next fix again; when location is disabled, the settings dialog appears instead.
        mResetMapButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isLocationEnabled(SuggestedTowDestinationsActivity.this)) {
                    clearData();
                    firstTime = true;
                    setSelectedCurrentLocationListener();
                    if (mConsumerMapFragment != null && mConsumerMapFragment.getGoogleMap() != null && mConsumerMapFragment.getCurrentLatLng() != null) {
                        mConsumerMapFragment.moveCameraToSpecifiedLocation(mConsumerMapFragment.getCurrentLatLng());
                    }
                } else {
                    showConfirmationDialogIfLocationDisableInSetting();
                }
            }
        });
    }

    /**
     * Returns the screen to a no-destination state. It drops map objects, the manual destination
     * and its text, markers, the response, list rows and bounds, and sets markerSelected to -1. It
     * leaves diablementLocationLatLng, mCurrentAddress, mDestinationAddress and the cost fields
     * untouched.
     */
    private void clearData() {
        if (!"com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam)) && !"com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass)))
            tablayout.setVisibility(View.VISIBLE);
        mGoogleMap = mConsumerMapFragment.getGoogleMap();
        if (mGoogleMap != null) {
            // GoogleMap.clear removes every marker and polyline, including the starting marker,
            // which setMapData adds again later.
            mGoogleMap.clear();
        }
        if (placeTow != null) {
            placeTow = null;
        }
        EditText etPlaceContainer = (EditText) mDestinationLocationFragment.getView().findViewById(R.id.place_autocomplete_search_input);
        etPlaceContainer.getText().clear();
        mProviderInfoView.setVisibility(View.GONE);
        markerSelected = -1;
        if (currentMarker != null) {
            currentMarker.remove();
            currentMarker = null;
        }
        if (markerArrayList != null) {
            markerArrayList.clear();
        }
        // With the response null, tab switches skip rebuilding the map and the list.
        arsGetTowLocationsResponse = null;
        if (nearbyProviderItems != null)
            nearbyProviderItems.clear();
        if (latLngArrayList != null) {
            latLngArrayList.clear();
            // builder is nulled together with the cleared positions; the destination listener and
            // the response handler create a new one before using it.
            builder = null;
        }
        // The panel is hidden and the adapter position set to -1 (the value just stored in
        // markerSelected) only when a list row was selected.
        if (mProviderInfoListView != null && mProviderInfoListView.getProviderAdapter().getmSelectedPosition() != -1) {
            llProviderInfo.setVisibility(View.GONE);
            selectedMarker = null;
            selectedProviderListItem = null;
            mProviderInfoListView.getProviderAdapter().setmSelectedPosition(markerSelected);
            mProviderInfoListView.getProviderAdapter().notifyDataSetChanged();
            mProviderInfoListView.setVisibility(View.GONE);
        }
        // Inflating with the cleared, or still null, list empties the rows on screen.
        mProviderInfoListView.inflateList(nearbyProviderItems);
    }

    /**
     * Shows the spinner and checks the location setting after a 100 ms delay on the main-thread
     * handler; with location disabled the settings dialog appears, otherwise the map fragment is
     * asked for a fix.
     */
    private void fetchCurrentLocation() {
        pbLoading.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isLocationEnabled(SuggestedTowDestinationsActivity.this)) {
                    pbLoading.setVisibility(View.GONE);
                    showConfirmationDialogIfLocationDisableInSetting();
                } else {
                    logSiteCatalystClickEvent("GPS");
                    setSelectedCurrentLocationListener();
                    pbLoading.setVisibility(View.GONE);
                }
            }
        }, 100);
    }

    /**
     * Creates the list-row click listener once and caches it. A click first drops the autocomplete
     * destination; if its marker existed, the bounds are rebuilt from the starting point and all
     * tow positions. The adapter's selected position then decides: -1 clears the panel, highlight,
     * route and destination text, and any other position selects the marker at that index, routes
     * to it and shows the row.
     */
    private ProviderListItemOnClickListener getProviderListItemOnClickListener() {
        if (mProviderListItemOnClickListener == null) {
            mProviderListItemOnClickListener = new ProviderListItemOnClickListener() {
                @Override
                public void onClick(ProviderListItem providerListItem) {
                    placeTow = null;
                    if (currentMarker != null) {
                        currentMarker.remove();
                        builder = new LatLngBounds.Builder();
                        builder.include(diablementLocationLatLng);
                        if (latLngArrayList != null && latLngArrayList.size() > 0) {
                            for (LatLng latLng : latLngArrayList) {
                                builder.include(latLng);
                            }
                        }
                    }

                    if (mProviderInfoListView != null && mProviderInfoListView.getProviderAdapter().getmSelectedPosition() == -1 && providerListItem != null) {
                        llProviderInfo.setVisibility(View.GONE);
                        mProviderInfoView.setVisibility(View.GONE);
                        if (markerSelected != -1 && markerArrayList != null && markerArrayList.size() > 0) {
                            markerArrayList.get(markerSelected).setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
                        }
                        selectedMarker = null;
                        selectedProviderListItem = null;
                        if (polyline != null)
                            polyline.remove();
                        EditText etPlaceContainer = (EditText) mDestinationLocationFragment.getView().findViewById(R.id.place_autocomplete_search_input);
                        etPlaceContainer.getText().clear();
                    } else if (mProviderInfoListView != null && providerListItem != null && markerArrayList != null && markerArrayList.size() > 0) {
                        // The adapter position is used directly as an index into markerArrayList,
                        // so rows and markers must come from the same response in the same order.
                        selectedMarker = markerArrayList.get(mProviderInfoListView.getProviderAdapter().getmSelectedPosition());

                        drawRoute(diablementLocationLatLng, selectedMarker.getPosition());

                        updateProviderListItemInfo(providerListItem);
                    } else {
                        updateProviderListItemInfo(providerListItem);
                    }
                }
            };
        }
        return mProviderListItemOnClickListener;
    }

    /**
     * Fetches membership benefits with the access token and session id stored in preferences. On
     * success it hides tow prices and, for app_id_amc and app_id_verizon builds, copies services,
     * operators and vehicles into benefitsInfo and stores tow allowances. It then checks status,
     * claim count or expiry and may show a customer-care dialog; a null response only clears the
     * benefits-error flag.
     */
    private void initBenefitsCall(final BenefitsInfoModel benefitsInfo) {
        ARSGetBenefitsRequest getBenefitsRequest = new ARSGetBenefitsRequest();
        getBenefitsRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(getApplicationContext()));
        getBenefitsRequest.setAppId("YOUR_APP_ID");
        getBenefitsRequest.setSessionId(AppPreferenceHelper.getRescueSessionId(getApplicationContext()));
        getConsumerApplication().getARSSDKServiceRequest().getBenefits(getBenefitsRequest, new SDKListener<ARSGetBenefitsResponse>() {
            @Override
            public void onSuccess(ARSGetBenefitsResponse benefitsInfoModel) {
                AppPreferenceHelper.setShowTowPrice(SuggestedTowDestinationsActivity.this, false);
                if (benefitsInfoModel != null) {
                    AppPreferenceHelper.setHasbenefit(SuggestedTowDestinationsActivity.this, true);
                    AppPreferenceHelper.setShowTowPrice(SuggestedTowDestinationsActivity.this, false);
                    if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))) {
                        getConsumerApplication().getARSSDKServiceRequest().setBenefitsInfoModel(benefitsInfoModel);
                        benefitsInfo.setSPDUserVehicleInfoArr(benefitsInfoModel.getServices());
                        benefitsInfo.setSPDDriverInfoArr(benefitsInfoModel.getOperators());
                        benefitsInfo.setSPDVehicleMaxCoverageArr(benefitsInfoModel.getVehicles());
                        benefitsInfo.setHasBenefits(true);
                        // Coverage is read from the first vehicle only and parsed as an integer:
                        // "0" or a negative amount marks the user as having no benefits, and an
                        // empty vehicle list or a non-numeric amount throws inside the callback.
                        if (Integer.parseInt(((ARSVehicle) benefitsInfo.getSPDVehicleMaxCoverageArr().get(0)).getCoverageAmount()) <= 0) {
                            benefitsInfo.setHasBenefits(false);
                        }

                        // For each service of type tow (any letter case), the included quantity
                        // and extra-unit amount end up in preferences, where setTotalTowCost later
                        // reads them as included miles and cost per mile.
                        for (ARSService userVehicleInfo : benefitsInfo.getSPDUserVehicleInfoArr()) {
                            if (userVehicleInfo.getType().equalsIgnoreCase("tow")) {
                                AppPreferenceHelper.setIncludedMiles(SuggestedTowDestinationsActivity.this, String.valueOf(mIncludedMiles));
                                AppPreferenceHelper.setIncludedMiles(SuggestedTowDestinationsActivity.this, userVehicleInfo.getTowIncludedQty());
                                AppPreferenceHelper.setTowCost(SuggestedTowDestinationsActivity.this, userVehicleInfo.getTowExtraUnitAmt());
                            }
                        }
                    }
                    AppPreferenceHelper.setBenefitsError(SuggestedTowDestinationsActivity.this, false);
                } else {
                    AppPreferenceHelper.setBenefitsError(SuggestedTowDestinationsActivity.this, false);
                    return;
                }

                // Status rules: app_id_amc builds require "COMPLETED", while others require
                // "Active". Active members are then checked on claims: a max of "3" with usage 3
                // gives the benefits-exhausted dialog. When the max is "Unlimited", the membership
                // expiry date is compared with the current time instead.
                if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc))) {
                    if (!benefitsInfoModel.getStatus().equalsIgnoreCase("COMPLETED")) {
                        Utils.callCustomerCareDialog(SuggestedTowDestinationsActivity.this, getString(R.string.my_vehicle_details_expired_vehicle_selected));
                    }
                } else {
                    if (!benefitsInfoModel.getStatus().equalsIgnoreCase("Active")) {
                        Utils.callCustomerCareDialog(SuggestedTowDestinationsActivity.this, getString(R.string.my_vehicle_details_expired_vehicle_selected));
                    } else {
                        if (!benefitsInfoModel.getMaxClaimCount().equalsIgnoreCase("Unlimited")) {
                            if (Integer.parseInt(benefitsInfoModel.getMaxClaimCount()) <= Integer.parseInt(String.valueOf(benefitsInfoModel.getUsageCount()))) {
                                Utils.callCustomerCareDialog(SuggestedTowDestinationsActivity.this, getString(R.string.ars_member_benefits_exhausted));
                            }
                        } else {
                            if (benefitsInfoModel.getMembershipExpDate() != null && Utils.getExpirationTime(benefitsInfoModel.getMembershipExpDate()) < System.currentTimeMillis()) {
                                Utils.callCustomerCareDialog(SuggestedTowDestinationsActivity.this, getString(R.string.ars_member_expire, benefitsInfoModel.getMembershipExpDate()));
                            }
                        }
                    }
                }
            }

            // A failure turns tow prices on. Logged-in app_id_amc users and app_id_verizon builds
            // get an error dialog, the benefits-error flag and a service-cost request so a price
            // can still be computed; everyone else gets the customer-care dialog.
            @Override
            public void onError(ARSSDKError error) {
                AppPreferenceHelper.setShowTowPrice(SuggestedTowDestinationsActivity.this, true);
                if (("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc)) && AppPreferenceHelper.getIsLoggedIn(SuggestedTowDestinationsActivity.this)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))) {
                    ARSDialog.newInstance(null, getString(R.string.ars_member_benefits_error_amc_loggedIn)).show(getFragmentManager(), "error_message");
                    AppPreferenceHelper.setBenefitsError(SuggestedTowDestinationsActivity.this, true);
                    initServiceCost();
                } else {
                    Utils.callCustomerCareDialog(SuggestedTowDestinationsActivity.this, getString(R.string.ars_member_benefits_error));
                }
            }
        });
    }

    /**
     * Requests tow destinations around the starting point when the application allows network
     * requests and a data connection exists; otherwise nothing happens and the spinner is not
     * shown.
     */
    private void initNearbyTowLocations() {
        if (mConsumerApplication.shouldMakeNetworkRequest() && NetworkValidation.validateDataConnectionAvailable(this)) {
            pbLoading.setVisibility(View.VISIBLE);
            // The local final copy pins the origin at request time, so the bounds built in the
            // callback use that point even if the field changes before the response arrives.
            final LatLng diablementLocationLatLng = this.diablementLocationLatLng;
            String memberId = "";
            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))) {
                memberId = AppPreferenceHelper.getMemberId(SuggestedTowDestinationsActivity.this);
            } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass))) {
                memberId = AppPreferenceHelper.getMemberId(SuggestedTowDestinationsActivity.this);
            }
            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_motorrad))) {

            }
            final ARSTowLocationsRequest getTowLocationsRequest = new ARSTowLocationsRequest();
            getTowLocationsRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(SuggestedTowDestinationsActivity.this));
            ARSTowLocationsRequestPayload towLocationsRequestPayload = new ARSTowLocationsRequestPayload();
            // The session id is sent for valid non-guest users, and in app_id_amc builds only when
            // logged in; other requests go without one.
            if (AppPreferenceHelper.isValidUser(this) && !AppPreferenceHelper.getContinueAsGuest(this)) {
                towLocationsRequestPayload.setSessionId(AppPreferenceHelper.getRescueSessionId(SuggestedTowDestinationsActivity.this));
            } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc))) {
                if (AppPreferenceHelper.getIsLoggedIn(this)) {
                    towLocationsRequestPayload.setSessionId(AppPreferenceHelper.getRescueSessionId(SuggestedTowDestinationsActivity.this));
                }
            }

            ARSWhereToGo whereToGo = new ARSWhereToGo();
            whereToGo.setContactNumber(AppPreferenceHelper.getMobileNumberWithoutFormat(SuggestedTowDestinationsActivity.this));
            whereToGo.setCountryCd(Utils.getCountryCode(SuggestedTowDestinationsActivity.this));
            whereToGo.setConsumerId(AppPreferenceHelper.getConsumerId(SuggestedTowDestinationsActivity.this));
            whereToGo.setAppId("YOUR_APP_ID");
            whereToGo.setLongitude(diablementLocationLatLng.longitude);
            whereToGo.setLatitude(diablementLocationLatLng.latitude);
            whereToGo.setSource("ANDROID");
            towLocationsRequestPayload.setWhereToGo(whereToGo);
            getTowLocationsRequest.setTowLocationsRequestPayload(towLocationsRequestPayload);
            getConsumerApplication().getARSSDKServiceRequest().getTowLocations(getTowLocationsRequest, new SDKListener<ARSGetTowLocationsResponse>() {
                @Override
                public void onSuccess(ARSGetTowLocationsResponse response) {
                    try {
                        pbLoading.setVisibility(View.GONE);
                        // A null response or a null location list throws on this logging call, and
                        // the catch below turns that into the tow-unavailable dialog.
                        ARSWLAppLogger.debugLog("Is tow coverd   .......1 " + response.getLocations().size());
                        arsGetTowLocationsResponse = response;
                        builder = new LatLngBounds.Builder();
                        builder.include(diablementLocationLatLng);
                        if (response != null) {
                            ARSWLAppLogger.debugLog("Is tow coverd   .......2 " + response.getLocations().size());
                            // Each location adds an azure marker, a LatLng and a bounds point in
                            // response order, which keeps index i in markerArrayList,
                            // latLngArrayList and the response on the same place.
                            for (ARSDealerLocation TowLoc : response.getLocations()) {
                                ARSWLAppLogger.debugLog("Is tow coverd   .......3 " + TowLoc.getIsTowCovered());
                                LatLng latLng = new LatLng(TowLoc.getLatitude(), TowLoc.getLongitude());
                                Marker marker1 = mConsumerMapFragment.markCurrentLocationWithDrawable(latLng, BitmapDescriptorFactory.HUE_AZURE);
                                markerArrayList.add(marker1);
                                latLngArrayList.add(latLng);
                                builder.include(latLng);
                            }
                        }
                        // An empty result shows the tow-unavailable dialog; otherwise map
                        // listeners and list rows are built and the visible views follow the
                        // selected tab, where position 0 is the map.
                        if (markerArrayList.isEmpty()) {
                            showErrorDialogIfTowUnavailable();
                        } else {
                            setMapData();
                            setNearbyTowLocationsList();
                            if (tablayout.getSelectedTabPosition() == 0) {
                                mConsumerMapFragment.getView().setVisibility(View.VISIBLE);
                                mProviderInfoListView.setVisibility(View.GONE);
                                mProviderInfoView.setVisibility(View.GONE);
                                mResetMapButton.setVisibility(View.VISIBLE);
                            } else {
                                mConsumerMapFragment.getView().setVisibility(View.GONE);
                                mProviderInfoListView.setVisibility(View.VISIBLE);
                                mProviderInfoView.setVisibility(View.GONE);
                                mResetMapButton.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while handling the response ends here, including one
                        // thrown while showing the dialog itself.
                        try {
                            showErrorDialogIfTowUnavailable();
                        } catch (Exception ignored) {
                        }
                    }
                }

                @Override
                public void onError(ARSSDKError error) {
                    try {
                        // A failure drops the old response so tab switches skip rebuilding, and
                        // marks requestServerAgain for onResume.
                        requestServerAgain = true;
                        arsGetTowLocationsResponse = null;
                        pbLoading.setVisibility(View.GONE);
                        ARSDialog.newInstance(getString(R.string.dialog_title_tow_destinations_unavailable),
                                getString(R.string.dialog_content_tow_destinations_unavailable_otherApps)).show(getFragmentManager(), "error_message");
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Requests service costs with the session and consumer id from preferences. The member flag is
     * "Y" only for logged-in app_id_amc users, and the partner code is picked by app id, left
     * empty when none match. One fixed ARSLocation object serves as current location, destination
     * location and destination address.
     */
    private void initServiceCost() {
        if (mConsumerApplication.shouldMakeNetworkRequest() && NetworkValidation.validateDataConnectionAvailable((this))) {
            ARSServiceCostRequest serviceCostRequest = new ARSServiceCostRequest();
            serviceCostRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
            serviceCostRequest.setAppId("YOUR_APP_ID");
            serviceCostRequest.setEquipmentClassId("Light");
            ARSServiceCostRequestPayload serviceCostRequestPayload = new ARSServiceCostRequestPayload();

            ARSLocation currentLocation = new ARSLocation();
            currentLocation.setLatitude(42.096621);
            currentLocation.setLongitude(-87.870679);

            serviceCostRequestPayload.setSessionId(AppPreferenceHelper.getRescueSessionId(this));
            String actionID = "action_id";
            serviceCostRequestPayload.setActionId(actionID);
            serviceCostRequestPayload.setARSCurrentLocation(currentLocation);
            serviceCostRequestPayload.setARSDestinationLocation(currentLocation);
            serviceCostRequestPayload.setConsumerId(AppPreferenceHelper.getConsumerId(this));
            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc)) && AppPreferenceHelper.getIsLoggedIn(this)) {
                serviceCostRequestPayload.setMemberFlag("Y");
            } else {
                serviceCostRequestPayload.setMemberFlag("N");
            }
            serviceCostRequestPayload.setLoginId("loginid");
            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc))) {
                serviceCostRequestPayload.setPartnerCode(getString(R.string.partner_code_AMC));
            } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr))) {
                serviceCostRequestPayload.setPartnerCode(getString(R.string.partner_code_GHR));
            } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))) {
                serviceCostRequestPayload.setPartnerCode(getString(R.string.partner_code_Verizon));
            } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
                serviceCostRequestPayload.setPartnerCode(getString(R.string.partner_code_AARP));
            } else {
                serviceCostRequestPayload.setPartnerCode("");
            }
            serviceCostRequestPayload.setDestinationAddress(currentLocation);
            serviceCostRequest.setServiceCostRequestPayload(serviceCostRequestPayload);
            getConsumerApplication().getARSSDKServiceRequest().getServiceCost(serviceCostRequest, new SDKListener<ARSGetServiceCostResponse>() {
                @Override
                public void onSuccess(ARSGetServiceCostResponse result) {
                    // The first entry whose service type is tow becomes mTowServiceCost and feeds
                    // setTowInformation. A list without a tow entry, empty or not, sets
                    // requestServerAgain and shows the cost error dialog. A null result or null
                    // list shows the customer-care dialog instead.
                    if (result != null && result.getServiceCosts() != null) {
                        ((ConsumerApplication) getApplication()).getARSSDKServiceRequest().setServiceCost(result);
                        boolean showErrorDialog = true;
                        if (result.getServiceCosts().size() > 0) {
                            for (ARSServiceCost serviceCost : result.getServiceCosts()) {
                                if (serviceCost.getServiceType().equalsIgnoreCase("tow")) {
                                    showErrorDialog = false;
                                    mTowServiceCost = serviceCost;
                                    setTowInformation(mTowServiceCost);
                                    break;
                                }
                            }
                        }
                        if (showErrorDialog) {
                            requestServerAgain = true;
                            showServiceCostErrorDialog();
                        }
                    } else {
                        Utils.callCustomerCareDialog(SuggestedTowDestinationsActivity.this);
                    }
                }

                @Override
                public void onError(ARSSDKError error) {
                    showServiceCostErrorDialog();
                }
            });
        }
    }

    /**
     * Binds the info panel and the no-destination text and installs the next button's handler.
     * That handler does nothing unless both mCurrentAddress and mDestinationAddress are set, and
     * it shows the invalid-country dialog unless both pass validateServiceArea.
     */
    private void initTowChargesForDropOffLocation() {
        tvNoDestinationSelected = (TextView) findViewById(R.id.tvNoDestinationSelected);
        mProviderInfoView = (ProviderInfoView) findViewById(R.id.providerInfoView);
        mProviderInfoView.setOnNextActivityButtonClickedListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentAddress != null && mDestinationAddress != null) {
                    AppPreferenceHelper.setDisablementLocation(SuggestedTowDestinationsActivity.this, diablementLocationLatLng);
                    if (validateServiceArea(mCurrentAddress.getCountryCode()) && validateServiceArea(mDestinationAddress.getCountryCode())) {
                        ARSDealerLocation dealerLocation = null;
                        // Destination source, in order: the chosen list row when the list is
                        // showing (looked up by its position in the response), then the
                        // autocomplete place while its marker exists, else the response location
                        // at markerSelected. The last case needs markerSelected to be a valid
                        // index, as it is after a tow marker was tapped.
                        if (mProviderInfoListView.getVisibility() == View.VISIBLE && selectedProviderListItem != null) {
                            dealerLocation = arsGetTowLocationsResponse.getLocations().get(selectedProviderListItem.position);
                            ((ConsumerApplication) getApplication()).getARSSDKServiceRequest().setTowLocation(dealerLocation);
                        } else if (currentMarker != null) {
                            ((ConsumerApplication) getApplication()).getARSSDKServiceRequest().setTowLocation(dealerLocationManual);
                        } else {
                            dealerLocation = arsGetTowLocationsResponse.getLocations().get(markerSelected);
                            ((ConsumerApplication) getApplication()).getARSSDKServiceRequest().setTowLocation(dealerLocation);
                        }

                        // With the open-dealer-mini preference on, the flow ends in an external
                        // map app at the destination instead of the next screen.
                        if (AppPreferenceHelper.getOpenDealerMiniStatus(SuggestedTowDestinationsActivity.this)) {
                            if (dealerLocation != null)
                                startIntentForDirection(dealerLocation.getLatitude(), dealerLocation.getLongitude(), dealerLocation.getAddress().toString());
                            else
                                startIntentForDirection(dealerLocationManual.getLatitude(), dealerLocationManual.getLongitude(),
                                        dealerLocationManual.getAddress().toString());
                        } else {

                            // Saves the values left by the latest setTotalTowCost run; mTowCost is
                            // formatted with two decimals, so 84.5 becomes "84.50", and service
                            // type 3 is recorded before navigating.
                            AppPreferenceHelper.setExtraTowDistance(SuggestedTowDestinationsActivity.this, String.valueOf(getExtraTowDistace()));
                            AppPreferenceHelper.setIncludedMiles(SuggestedTowDestinationsActivity.this, String.valueOf(mIncludedMiles));
                            ((ConsumerApplication) getApplication()).getARSSDKServiceRequest().setTowCost(String.format("%.02f", mTowCost));
                            mConsumerApplication.getARSSDKServiceRequest().setSelectedServiceTypeId(3);
                            logSiteCatalystClickEvent("Confirm Destination");
                            // While editing an existing request, the panel is pointed at
                            // ConfirmationActivity instead of its default next screen.
                            if (mConsumerApplication.isEditingRequest()) {
                                mProviderInfoView.setNextActivityName("com.syvadex.arsconsumer.ConfirmationActivity");
                            }
                            mProviderInfoView.navigateToNextActivity();
                        }
                    } else {
                        ARSDialog.newInstance(null, getString(R.string.invalid_country_msg)).show(getFragmentManager(), "error_message");
                    }
                }
            }
        });
    }

    /**
     * Tags every click event with the same page name in prop12 and the given link name in prop13,
     * such as "GPS" or "Confirm Destination".
     */
    private void logSiteCatalystClickEvent(String linkName) {
        Hashtable<String, Object> contextData = new Hashtable<String, Object>();
        contextData.put("prop12", "/mobile_app/ARS/DropOff Location");
        contextData.put("prop13", linkName);
        mConsumerApplication.getSiteCatalystTracker().trackActionContextData("", contextData);
    }

    /**
     * Installs the map listeners, adds the starting-point marker and fits the camera to builder.
     * The reset button listener is reinstalled here with the same behaviour as in init. When the
     * map is not ready, the method returns right after that, so no marker or map listener is set.
     */
    private void setMapData() {
        mResetMapButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isLocationEnabled(SuggestedTowDestinationsActivity.this)) {
                    clearData();
                    firstTime = true;
                    setSelectedCurrentLocationListener();
                    if (mConsumerMapFragment != null && mConsumerMapFragment.getGoogleMap() != null && mConsumerMapFragment.getCurrentLatLng() != null) {
                        mConsumerMapFragment.moveCameraToSpecifiedLocation(mConsumerMapFragment.getCurrentLatLng());
                    }
                } else {
                    showConfirmationDialogIfLocationDisableInSetting();
                }
            }
        });
        mGoogleMap = mConsumerMapFragment.getGoogleMap();
        if (mGoogleMap == null) {
            return;
        }
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A marker tap routes from the starting point to the tapped marker. Tapping
                // anything other than the manual destination marker removes that marker and drops
                // placeTow. While a manual marker existed, the bounds are rebuilt from the
                // starting point and all tow positions, so the manual point no longer widens them.
                drawRoute(diablementLocationLatLng, marker.getPosition());
                if (!marker.equals(currentMarker)) {
                    placeTow = null;
                }
                if (currentMarker != null) {
                    if (!marker.equals(currentMarker)) {
                        currentMarker.remove();
                        currentMarker = null;
                    }

                    builder = new LatLngBounds.Builder();
                    builder.include(diablementLocationLatLng);
                    if (latLngArrayList != null && latLngArrayList.size() > 0) {
                        for (LatLng latLng : latLngArrayList) {
                            builder.include(latLng);
                        }
                    }


                }
                // Returning false lets the map apply its default marker-click handling as well as
                // the panel update.
                return updateProviderMapMarkerInfo(marker);
            }
        });
        if (mGoogleMap != null) {
            // Each call adds another starting-point marker; the map's clear call in clearData is
            // what removes earlier ones.
            currentLocationMarker = mConsumerMapFragment.markLocationWithMarkerDrawable(diablementLocationLatLng, R.drawable.ic_disablement_location);
            mConsumerMapFragment.moveMapToShowAllMarkers(builder);
        }

        // A tap on the map shows the selected marker's info window again if it is hidden, so the
        // selection stays labelled.
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (selectedMarker != null) {
                    if (!selectedMarker.isInfoWindowShown()) {
                        selectedMarker.showInfoWindow();
                    }
                }
            }
        });
    }

    /**
     * Turns the held response into list rows, one per location, with the row position equal to the
     * location's index. Each row stores whatever mComputedCost holds after setTotalTowCost runs
     * for that location's distance, so the shared cost fields end up reflecting the last location.
     * A null response or an empty list shows the not-loaded message.
     */
    private void setNearbyTowLocationsList() {
        nearbyProviderItems = new ArrayList<>();
        if (arsGetTowLocationsResponse != null) {
            int i = 0;
            for (ARSDealerLocation TowLoc : arsGetTowLocationsResponse.getLocations()) {
                if (TowLoc != null) {
                    // Phone numbers are reformatted inside the response objects themselves, so
                    // later readers of the response get the formatted value.
                    TowLoc.setContactNumber(Utils.getFormatPhoneNumber(TowLoc.getContactNumber()));
                }
                setTotalTowCost(TowLoc.getDistance().toString());
                ProviderListItem providerListItem = new ProviderListItem(i, TowLoc.getName(), TowLoc.getAddress(), TowLoc.getDistance().toString(), "mi", TowLoc.getOpenFrom(), TowLoc.getCloseAt(), TowLoc.getContactNumber(), mComputedCost, TowLoc.getRating(), TowLoc.getPlace_id(), TowLoc);
                nearbyProviderItems.add(providerListItem);
                i++;
            }
            mProviderInfoListView.inflateList(nearbyProviderItems);
            // RecyclerView stacks each added decoration, so the divider is added on the first
            // build only.
            if (!dividerAdded) {
                mProviderInfoListView.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
                dividerAdded = true;
            }
        }
        if (nearbyProviderItems.isEmpty()) {
            tvNoDestinationSelected.setText(getString(R.string.suggested_locations_list_not_loaded_error_message));
            tvNoDestinationSelected.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the map fragment for location updates and handles only the first non-null fix while
     * firstTime is true. That fix becomes the starting point and is geocoded into the starting
     * box. When an address results, updates stop, the starting marker is placed, and for a
     * supported country tow locations load (outside goodsam/encompass builds) and the state code
     * is saved. An IOException from geocoding skips all of that, while firstTime stays false.
     */
    private void setSelectedCurrentLocationListener() {
        mConsumerMapFragment.shouldRequestLocation(true);
        mConsumerMapFragment.setOnSelectedCurrentLocationChangedListener(new OnSelectedCurrentLocationChangedListener() {
            @Override
            public void onSelectedCurrentLocationChanged(LatLng latLng) {
                if (firstTime) {
                    if (latLng != null) {
                        firstTime = false;
                        try {
                            pbLoading.setVisibility(View.GONE);
                            diablementLocationLatLng = latLng;
                            mCurrentAddress = mGeocoderAddress.getFromLatLng(latLng);
                            currentLocationText.setVisibility(View.VISIBLE);
                            currentLocationText.setText("Current Location");
                            try {
                                EditText etPlaceContainer = (EditText) mCurrentLocationFragment.getView().findViewById(R.id.place_autocomplete_search_input);
                                etPlaceContainer.setText(mGeocoderAddress.getAddressFromLatLng(latLng));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            EditText etPlaceContainer = (EditText) mDestinationLocationFragment.getView().findViewById(R.id.place_autocomplete_search_input);
                            etPlaceContainer.requestFocus();
                            if (mCurrentAddress != null) {
                                mConsumerMapFragment.shouldRequestLocation(false);
                                mConsumerMapFragment.setCurrentLatLng(latLng);
                                mConsumerMapFragment.setDefaultLocation(latLng);
                                if (mConsumerMapFragment.getGoogleMap() != null) {

                                    currentLocationMarker = mConsumerMapFragment.markLocationWithMarkerDrawable(diablementLocationLatLng, R.drawable.ic_disablement_location);
                                }
                                mResetMapButton.setVisibility(View.VISIBLE);
                                if (validateServiceArea(mCurrentAddress.getCountryCode())) {
                                    if (!"com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam)) && !"com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass)))
                                        initNearbyTowLocations();
                                    if (mCurrentAddress != null && mCurrentAddress.getAdminArea() != null && StatesAndAbbrevations.stateNameToCodeMap.get(mCurrentAddress.getAdminArea()) != null) {
                                        AppPreferenceHelper.setState(SuggestedTowDestinationsActivity.this, StatesAndAbbrevations.stateNameToCodeMap.get(mCurrentAddress.getAdminArea()).toString());
                                    }
                                } else {
                                    ARSDialog.newInstance(null, getString(R.string.invalid_country_msg)).show(getFragmentManager(), "error_message");

                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Prices a distance in miles, given as a string, through the shared cost fields. The first
     * branch needs a positive base cost and the open-dealer-mini preference off. For example, base
     * 75, 5 included miles, 3 per mile and "8" give an extra 3 miles, the text "Base $75.00 +
     * Extra Miles $9.00" and, for logged-out users, "$84.00". A distance within the allowance
     * gives "Base $75.00". A non-numeric distance throws NumberFormatException to the caller.
     */
    private void setTotalTowCost(String distance) {
        float distanceMilesFloat = Float.parseFloat(distance);
        if (mTowServiceCost != null && mTowServiceCost.getCost() != null && !AppPreferenceHelper.getOpenDealerMiniStatus(SuggestedTowDestinationsActivity.this)) {
            if (mTowServiceCost.getCost() > 0) {
                Double sum = mTowServiceCost.getCost();
                if (distanceMilesFloat > mIncludedMiles) {
                    mExtraTowDistance = distanceMilesFloat - mIncludedMiles;
                    mTotalTowCost = String.format("Base $%.02f + Extra Miles $%.02f", sum, mCostPerMile * mExtraTowDistance);
                    sum += mCostPerMile * mExtraTowDistance;
                    if (!AppPreferenceHelper.getIsLoggedIn(this))
                        mComputedCost = String.format("$%.02f", sum);
                } else {
                    mExtraTowDistance = 0.0;
                    mTotalTowCost = String.format("Base $%.02f", sum);
                    if (!AppPreferenceHelper.getIsLoggedIn(this))
                        mComputedCost = String.format("$%.02f", sum);
                }
                // mTowCost is the sum rounded HALF_UP to two decimals with US symbols, so 84.456
                // becomes "84.46"; a whole sum formats as "84" before it is parsed back.
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                df.setRoundingMode(RoundingMode.HALF_UP);
                mTowCost = Float.parseFloat(df.format(sum));
            } else {
                mTotalTowCost = "N/A";
            }
        }
        // For app_id_verizon and app_id_aarp builds with a non-guest user and stored allowance
        // values (included miles not "N/A"), the stored values replace mIncludedMiles and
        // mCostPerMile, which the first branch also reads on later calls. Only miles beyond the
        // allowance are priced: 10 included, 4 per mile and 15 miles give 5 extra miles and
        // "$20.00".
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
            if (!AppPreferenceHelper.getContinueAsGuest(this) && AppPreferenceHelper.getIncludedMiles(this) != null && AppPreferenceHelper.getTowCost(this) != null &&
                    !AppPreferenceHelper.getIncludedMiles(this).isEmpty() && !AppPreferenceHelper.getIncludedMiles(this).equalsIgnoreCase("N/A") && !AppPreferenceHelper.getTowCost(this).isEmpty()) {
                mIncludedMiles = Double.parseDouble(AppPreferenceHelper.getIncludedMiles(this));
                mCostPerMile = Double.parseDouble(AppPreferenceHelper.getTowCost(this));
                if (distanceMilesFloat > mIncludedMiles) {
                    AppPreferenceHelper.setTotalTowDistance(this, String.valueOf(distanceMilesFloat));
                    AppPreferenceHelper.setVZWHasBenefit(this, true);
                    mExtraTowDistance = distanceMilesFloat - mIncludedMiles;
                    mComputedCost = String.format("$%.02f", mCostPerMile * mExtraTowDistance);
                    AppPreferenceHelper.setExtraTowDistance(this, String.valueOf(mExtraTowDistance));
                } else {
                    AppPreferenceHelper.setVZWHasBenefit(this, false);
                }
            }
        }
    }

    /**
     * Offers the system location settings. Declining makes the map fragment's default location the
     * starting point, marks it, writes its address into the starting box and geocodes it into
     * mCurrentAddress. Any exception while building or showing the dialog is caught and dropped.
     */
    private void showConfirmationDialogIfLocationDisableInSetting() {
        try {
            ARSDialog.newInstance("", getString(R.string.dialog_content_location_disable_in_setting),
                    getString(R.string.dialog_positive_button_generic_settings), getString(R.string.dialog_negative_button_generic),
                    new ARSDialogListener() {
                        @Override
                        public void onPositiveClicked() {
                            Intent dialogIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(dialogIntent);
                        }

                        @Override
                        public void onNegativeClicked() {
                            pbLoading.setVisibility(View.GONE);
                            if (mConsumerMapFragment != null) {
                                diablementLocationLatLng = mConsumerMapFragment.getDefaultLocation();
                                if (mConsumerMapFragment.getGoogleMap() != null) {
                                    mConsumerMapFragment.moveCameraToDefaultLocation();
                                    currentLocationMarker = mConsumerMapFragment.markLocationWithMarkerDrawable(mConsumerMapFragment.getDefaultLocation(), R.drawable.ic_disablement_location);
                                }
                                try {
                                    EditText etPlaceContainer = (EditText) mCurrentLocationFragment.getView().findViewById(R.id.place_autocomplete_search_input);
                                    etPlaceContainer.setText(mGeocoderAddress.getAddressFromLatLng(mConsumerMapFragment.getDefaultLocation()));
                                    // With mCurrentAddress set from the default location, the next
                                    // button's address check can pass without a GPS fix.
                                    mCurrentAddress = mGeocoderAddress.getFromLatLng(diablementLocationLatLng);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel parcel, int i) {

                        }
                    }).show(getFragmentManager(), "dialog_error_message");
        } catch (Exception e) {
        }
    }

    /**
     * Offers the wireless settings screen when no tow cost could be loaded; the negative button
     * runs no code of its own, and onResume repeats initServiceCost while requestServerAgain is
     * set.
     */
    private void showServiceCostErrorDialog() {
        try {
            ARSDialog.newInstance(getString(R.string.dialog_title_tow_service_cost_unavailable),
                    getString(R.string.dialog_content_tow_service_cost_unavailable),
                    getString(R.string.dialog_positive_button_generic),
                    getString(R.string.dialog_negative_button_generic),
                    new ARSDialogListener() {
                        @Override
                        public void onPositiveClicked() {
                            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            startActivity(intent);
                        }

                        @Override
                        public void onNegativeClicked() {

                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel parcel, int i) {

                        }
                    }).show(getFragmentManager(), "dialog_error_message");
        } catch (Exception e) {}
    }

    /**
     * Returns the distance last stored by setTotalTowCost, updateProviderInfo or showDetails; the
     * next button saves it to preferences.
     */
    public double getExtraTowDistace() {
        return mExtraTowDistance;
    }

    /**
     * Breakdown text from the latest setTotalTowCost run; empty before any run and "N/A" when the
     * base cost is not positive.
     */
    public String getTotalTowCost() {
        return mTotalTowCost;
    }

    /**
     * Fills the info panel for one destination. The distance string is first stored whole in
     * mExtraTowDistance, and setTotalTowCost then replaces it with the extra miles when a price
     * applies. Opening hours show only in app_id_verizon builds with a non-empty openTime; other
     * builds hide hours and number through setLocationTimeAndNumberGone. Prices appear only with
     * the show-tow-price preference on and the user logged out.
     */
    private void updateProviderInfo(String address, String name, String distance, String formatedDistance, String openTime, String closeTime,
                                    String phoneNumber) {
        mProviderInfoView.setLocationAddress(address);
        mProviderInfoView.setLocationName(name);
        mExtraTowDistance = Double.valueOf(distance);
        mProviderInfoView.setDistance(formatedDistance);
        String _phoneNumber = Utils.getFormatPhoneNumber(phoneNumber);
        if(_phoneNumber != null && !_phoneNumber.isEmpty()) {
            mProviderInfoView.setTvDealerPhoneNumber(_phoneNumber);
        }

        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))) {

            if (_phoneNumber != null && !_phoneNumber.isEmpty()) {
                mProviderInfoView.setTvDealerPhoneNumber(_phoneNumber);
            }

            if (openTime != null && !openTime.isEmpty()) {
                mProviderInfoView.findViewById(R.id.tvLocationTime).setVisibility(View.VISIBLE);
                mProviderInfoView.setLocationTime(openTime, closeTime);
            } else {
                mProviderInfoView.findViewById(R.id.tvLocationTime).setVisibility(View.GONE);
            }
        } else {
            mProviderInfoView.setLocationTimeAndNumberGone();
        }

        setTotalTowCost(distance);
        if (AppPreferenceHelper.getShowTowPrice(this) && !AppPreferenceHelper.getIsLoggedIn(this)) {
            mProviderInfoView.setAddPrice(getTotalTowCost());
            mProviderInfoView.setPrice(mComputedCost);
        } else {
            mProviderInfoView.setAddPrice("");
            mProviderInfoView.setPrice("");
        }

    }

    /**
     * Shows a list row in the panel, keeps it as selectedProviderListItem and writes its address
     * into the destination box. A null row hides the panel and shows the no-destination text
     * instead.
     */
    private void updateProviderListItemInfo(ProviderListItem providerListItem) {
        if (providerListItem != null) {
            selectedProviderListItem = providerListItem;

            llProviderInfo.setVisibility(View.VISIBLE);
            // The formatted number is written back into the row object, which the next render
            // reads.
            selectedProviderListItem.phoneNumber = Utils.getFormatPhoneNumber(selectedProviderListItem.phoneNumber);
            updateProviderInfo(selectedProviderListItem.address, selectedProviderListItem.name, selectedProviderListItem.distance, selectedProviderListItem.getFormattedDistance(),
                    selectedProviderListItem.openTime, selectedProviderListItem.closeTime, selectedProviderListItem.phoneNumber);
            tvNoDestinationSelected.setVisibility(View.GONE);
            mProviderInfoView.setVisibility(View.VISIBLE);
            try {
                EditText etPlaceContainer = (EditText) mDestinationLocationFragment.getView().findViewById(R.id.place_autocomplete_search_input);
                etPlaceContainer.setText(com.syvadex.arsconsumerui.util.Utils.capFirstLetterOfWords(selectedProviderListItem.address));
                // The destination address is geocoded from the response entry at the adapter
                // position, so the next button can check its country; with no adapter selection
                // the previous address remains, and any exception only prints the trace.
                if (mProviderInfoListView.getProviderAdapter().getmSelectedPosition() != -1)
                    mDestinationAddress = mGeocoderAddress.getFromLatLng(new LatLng(arsGetTowLocationsResponse.getLocations().get(mProviderInfoListView.getProviderAdapter().getmSelectedPosition()).getLatitude(), arsGetTowLocationsResponse.getLocations().get(mProviderInfoListView.getProviderAdapter().getmSelectedPosition()).getLongitude()));
                destinationLocationText.setVisibility(View.VISIBLE);
                destinationLocationText.setText("Destination location");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            selectedProviderListItem = null;
            mProviderInfoView.setVisibility(View.GONE);
            tvNoDestinationSelected.setVisibility(View.VISIBLE);
            llProviderInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a marker tap: the previous highlight goes back to azure and the tapped marker's
     * index is found by equality in markerArrayList. For a tow marker, the panel, destination box,
     * list selection and info window are synced to that index. A marker outside the list, such as
     * the starting marker or the manual destination, leaves markerSelected at -1 and shows
     * nothing. It returns false in every case.
     */
    private boolean updateProviderMapMarkerInfo(Marker marker) {
        if (markerSelected != -1 && markerArrayList != null && markerArrayList.size() > 0 && markerSelected < markerArrayList.size()) {
            markerArrayList.get(markerSelected).setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
        }
        markerSelected = -1;
        if (markerArrayList != null && markerArrayList.size() > 0) {
            for (int i = 0; i < markerArrayList.size(); i++) {
                if (markerArrayList.get(i).equals(marker)) {
                    markerSelected = i;
                    break;
                }
            }
        }

        if (markerSelected != -1) {
            llProviderInfo.setVisibility(View.VISIBLE);
            mProviderInfoView.setVisibility(View.VISIBLE);
            LatLng latLng = latLngArrayList.get(markerSelected);

            // Haversine distance from the disablement location to the marker
            double RADIUS_OF_EARTH_METERS = 6371000;
            double dLat = Math.toRadians(latLng.latitude - diablementLocationLatLng.latitude);
            double dLng = Math.toRadians(latLng.longitude - diablementLocationLatLng.longitude);
            double sindLat = Math.sin(dLat / 2);
            double sindLng = Math.sin(dLng / 2);
            double va1 = Math.pow(sindLat, 2) + Math.pow(sindLng, 2)
                    * Math.cos(Math.toRadians(diablementLocationLatLng.latitude)) * Math.cos(Math.toRadians(latLng.latitude));
            double va2 = 2 * Math.atan2(Math.sqrt(va1), Math.sqrt(1 - va1));
            float distanceInMeters = (float) (RADIUS_OF_EARTH_METERS * va2);
            // Converts the straight-line distance to miles (1609.34 m × 0.000621371 ≈ 1.0 mi) and
            // prices it; updateProviderInfo below prices again with the row's listed distance, and
            // that later call sets the final cost fields.
            setTotalTowCost(String.valueOf(distanceInMeters * 0.000621371));
            // Stores the tapped location on the SDK request right away, before the user confirms.
            getConsumerApplication().getARSSDKServiceRequest().setTowLocation(arsGetTowLocationsResponse.getLocations().get(markerSelected));
            updateProviderInfo(arsGetTowLocationsResponse.getLocations().get(markerSelected).getAddress(), arsGetTowLocationsResponse.getLocations().get(markerSelected).getName(), nearbyProviderItems.get(markerSelected).distance,
                    nearbyProviderItems.get(markerSelected).getFormattedDistance(), nearbyProviderItems.get(markerSelected).openTime, nearbyProviderItems.get(markerSelected).closeTime, nearbyProviderItems.get(markerSelected).phoneNumber);
            mProviderInfoView.setVisibility(View.VISIBLE);


            // Green marks the current pick; the first step of the next tap turns it back to azure.
            markerArrayList.get(markerSelected).setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));

            try {
                EditText etPlaceContainer = (EditText) mDestinationLocationFragment.getView().findViewById(R.id.place_autocomplete_search_input);
                etPlaceContainer.setText(com.syvadex.arsconsumerui.util.Utils.capFirstLetterOfWords(arsGetTowLocationsResponse.getLocations().get(markerSelected).getAddress()));
                mDestinationAddress = mGeocoderAddress.getFromLatLng(new LatLng(arsGetTowLocationsResponse.getLocations().get(markerSelected).getLatitude(), arsGetTowLocationsResponse.getLocations().get(markerSelected).getLongitude()));
                destinationLocationText.setVisibility(View.VISIBLE);
                destinationLocationText.setText("Destination location");
                // Syncing the row, adapter position and selectedMarker keeps the list tab and the
                // next button on the same location; an exception anywhere in this block, including
                // from geocoding, skips the remaining steps silently.
                selectedProviderListItem = nearbyProviderItems.get(markerSelected);

                mProviderInfoListView.getProviderAdapter().setmSelectedPosition(markerSelected);
                selectedMarker = markerArrayList.get(markerSelected);
                // The info window then shows the panel's distance text as its title.
                selectedMarker.setTitle(mProviderInfoView.getDistance());
                selectedMarker.showInfoWindow();
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * Starts a driving-route request and draws the result when the handler receives it. The
     * handler is created on the calling thread, normally the main thread, so drawing happens
     * there. It expects msg.obj to be a DOM Document, turns it into points with GMapV2Direction,
     * extends builder with each point and replaces the previous polyline. Any exception is printed
     * and no new line is added.
     */
    protected void drawRoute(LatLng mPickupLatLng, LatLng mDestinationLatLng) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    Document doc = (Document) msg.obj;
                    GMapV2Direction md = new GMapV2Direction();

                    ArrayList<LatLng> directionPoint = md.getDirection(doc);
                    PolylineOptions rectLine = new PolylineOptions().width(25).color(
                            getResources().getColor(R.color.google_map_path_color));
                    for (int i = 0; i < directionPoint.size(); i++) {

                        rectLine.add(directionPoint.get(i));
                       builder.include(directionPoint.get(i));
                    }

                    mGoogleMap = mConsumerMapFragment.getGoogleMap();
                    // Fits the camera to an area as wide as the screen and 120 px shorter, with
                    // 120 px padding; a 1080 px wide screen gives a 1080 × 960 area.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(),
                            getResources().getDisplayMetrics().widthPixels,
                            getResources().getDisplayMetrics().widthPixels - 120, 120);
                    mGoogleMap.animateCamera(cu);

                    if (polyline != null) {
                        polyline.remove();
                    }
                    polyline = mGoogleMap.addPolyline(rectLine);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        // The API key comes from the google_maps_api_key resource, and the travel mode is fixed to
        // driving.
        new DrawPathAsyncTask(handler,
                mPickupLatLng,
                mDestinationLatLng,
                "driving",
                getString(R.string.google_maps_api_key)).execute();
    }
    //For Navigation

    public void startIntentForDirection(double lat, double lng, String address){
        // Opens any app that handles geo URIs at the destination with zoom 16; for example, lat
        // 40.5, lng -74.25 and "1 Main St" give geo:40.5,-74.25?q=1%20Main%20St&z=16.
        String uri = "geo:" + lat + "," + lng;
        Uri geoLocation = Uri.parse(uri + "?q=" + Uri.encode(address) + "&z=16");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(geoLocation);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Sets up the layout and country list, runs init, then chooses the starting point: the stored
     * one or a fresh GPS fix. Guests and non-valid users also request the service cost.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggested_tow_locations_list_new);
        mConsumerApplication = (ConsumerApplication) getApplication();

        // Without stored codes only the us_country_code resource is allowed; a stored "US,CA"
        // splits into two entries that validateServiceArea checks.
        if (AppPreferenceHelper.getCountryCodes(this) != null) {
            mCountryRestrictions = AppPreferenceHelper.getCountryCodes(this);
        } else {
            mCountryRestrictions = getString(R.string.us_country_code);
        }

        try {
            countryRestrictionList = mCountryRestrictions.split(",");
        } catch (PatternSyntaxException ex) {
            countryRestrictionList = new String[]{getString(R.string.us_country_code)};
        }

        // init must run before the branch below, which uses mGeocoderAddress and
        // mCurrentLocationFragment from it.
        init();
        // The stored starting point is reused when editing a request, or when the open-dealer-mini
        // preference is off and the selected service type is not 3 (the type this screen records
        // on confirm); otherwise a fresh fix is requested.
        if ((!AppPreferenceHelper.getOpenDealerMiniStatus(this) && getConsumerApplication().getARSSDKServiceRequest().getSelectedServiceTypeId() != 3) || AppPreferenceHelper.isEditingRequest(this)) {
            try {
                mCurrentAddress = mGeocoderAddress.getFromLatLng(AppPreferenceHelper.getDisablementLocation(this));
                diablementLocationLatLng = AppPreferenceHelper.getDisablementLocation(this);
                EditText etPlaceContainer = (EditText) mCurrentLocationFragment.getView().findViewById(R.id.place_autocomplete_search_input);
                etPlaceContainer.setText(mGeocoderAddress.getAddressFromLatLng(AppPreferenceHelper.getDisablementLocation(this)));
                if (mCurrentAddress != null && validateServiceArea(mCurrentAddress.getCountryCode()))
                    if (!"com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam)) && !"com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass)))
                        initNearbyTowLocations();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            fetchCurrentLocation();
        }

        // Guests and users who are not valid get the tow service cost right away; other users get
        // no service-cost request here.
        if (!AppPreferenceHelper.isValidUser(this) || AppPreferenceHelper.getContinueAsGuest(SuggestedTowDestinationsActivity.this)) {
            initServiceCost();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The up button hides the soft keyboard when a focused view holds it, then goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            InputMethodManager inputManager = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);

            if( inputManager.isActive() && getCurrentFocus() != null){
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        0);}
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    /**
     * Only request code 1 is passed on to the map fragment; other codes get no handling here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                mConsumerMapFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Repeats the service-cost request for guests and non-valid users while requestServerAgain is
     * true; the flag is not reset here, so each resume sends the request again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (requestServerAgain && (!AppPreferenceHelper.isValidUser(this) || AppPreferenceHelper.getContinueAsGuest(SuggestedTowDestinationsActivity.this))) {
            initServiceCost();
        }
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Copies the included distance, base cost and per-mile rate only when all three are present;
     * otherwise the previous values stay. For example, "5", 75.0 and "3" give 5 included miles,
     * base 75 and 3 per mile.
     */
    public void setTowInformation(ARSServiceCost serviceCost) {
        if (serviceCost.getTowIncludedDistanceQty() != null && serviceCost.getCost() != null && serviceCost.getCostPerMile() != null) {
            mIncludedMiles = Float.parseFloat(serviceCost.getTowIncludedDistanceQty());
            mTowCost = serviceCost.getCost();
            mCostPerMile = Double.parseDouble(serviceCost.getCostPerMile());
        }
    }

    /**
     * Shows the place chosen in the destination box. placeTow and diablementLocationLatLng must be
     * non-null, since both are dereferenced; without selectedMarker no info window or route is shown.
     */
    public void showDetails(){
        Location currentLocation = new Location("");
        currentLocation.setLatitude(diablementLocationLatLng.latitude / 1E6);
        currentLocation.setLongitude(diablementLocationLatLng.longitude / 1E6);

        double lat1 = diablementLocationLatLng.latitude;
        double lng1 = diablementLocationLatLng.longitude;
        double lat2 = placeTow.getLatLng().latitude;
        double lng2 = placeTow.getLatLng().longitude;

        // Haversine distance from the disablement location to the chosen place
        double RADIUS_OF_EARTH_METERS = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);
        double va1 = Math.pow(sindLat, 2) + Math.pow(sindLng, 2)
                * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        double va2 = 2 * Math.atan2(Math.sqrt(va1), Math.sqrt(1 - va1));
        float distanceInMeters = (float) (RADIUS_OF_EARTH_METERS * va2);
        // Meters to miles, e.g. 8046.7 m × 0.000621371 ≈ 5.0 mi; the same product feeds
        // setTotalTowCost as a string.
        Double distanceMiles = distanceInMeters * 0.000621371;
        setTotalTowCost(String.valueOf(distanceInMeters * 0.000621371));
        llProviderInfo.setVisibility(View.VISIBLE);
        mProviderInfoView.setVisibility(View.VISIBLE);
        mProviderInfoView.setLocationAddress(placeTow.getAddress().toString());
        mProviderInfoView.setLocationName(placeTow.getName().toString());
        // Shown with two decimals and a unit suffix, so 5.0 becomes "5.00mi".
        mProviderInfoView.setDistance(String.format("%.02f", distanceInMeters * 0.000621371) + "mi");
        mProviderInfoView.getLocationTimeView().setVisibility(View.GONE);
        // The number is blanked first so a place without one does not keep the previous
        // destination's number.
        mProviderInfoView.setTvDealerPhoneNumber("");
        locPhoneNumber = Utils.getFormatPhoneNumber(String.valueOf(placeTow.getPhoneNumber()));
        if (locPhoneNumber != null && !locPhoneNumber.isEmpty()) {
            mProviderInfoView.setTvDealerPhoneNumber(locPhoneNumber);
        }
        if (AppPreferenceHelper.getShowTowPrice(this) && !AppPreferenceHelper.getIsLoggedIn(this)) {
            mProviderInfoView.setAddPrice(mTotalTowCost);
            mProviderInfoView.setPrice(mComputedCost);
        } else {
            mProviderInfoView.setAddPrice("");
            mProviderInfoView.setPrice("");
        }

        // This is the object the next button hands to the SDK request while the manual destination
        // marker exists.
        dealerLocationManual = new ARSDealerLocation();
        dealerLocationManual.setLatitude(placeTow.getLatLng().latitude);
        dealerLocationManual.setLongitude(placeTow.getLatLng().longitude);
        dealerLocationManual.setAddress(placeTow.getAddress().toString());
        dealerLocationManual.setName(placeTow.getName().toString());

        // Same allowance pricing as the second branch of setTotalTowCost, limited to
        // app_id_verizon builds and using the double-precision distance.
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))) {
            if (!AppPreferenceHelper.getContinueAsGuest(this) && AppPreferenceHelper.getIncludedMiles(this) != null && AppPreferenceHelper.getTowCost(this) != null &&
                    !AppPreferenceHelper.getIncludedMiles(this).isEmpty() && !AppPreferenceHelper.getIncludedMiles(this).equalsIgnoreCase("N/A") && !AppPreferenceHelper.getTowCost(this).isEmpty()) {
                mIncludedMiles = Double.parseDouble(AppPreferenceHelper.getIncludedMiles(this));
                mCostPerMile = Double.parseDouble(AppPreferenceHelper.getTowCost(this));
                if (distanceMiles > mIncludedMiles) {
                    AppPreferenceHelper.setTotalTowDistance(this, String.valueOf(distanceMiles));
                    AppPreferenceHelper.setVZWHasBenefit(this, true);
                    mExtraTowDistance = distanceMiles - mIncludedMiles;
                    mComputedCost = String.format("$%.02f", mCostPerMile * mExtraTowDistance);
                    AppPreferenceHelper.setExtraTowDistance(this, String.valueOf(mExtraTowDistance));
                } else {
                    AppPreferenceHelper.setVZWHasBenefit(this, false);
                }
            }
        }
        // Only with a selected marker, normally the green manual one, are its title set and the
        // route drawn again.
        if (selectedMarker != null) {
            selectedMarker.setTitle(mProviderInfoView.getDistance());
            selectedMarker.showInfoWindow();
            drawRoute(diablementLocationLatLng, selectedMarker.getPosition());
        }

    }

    /**
     * Shown when no tow destination is available. Calling dials the stored support number with
     * every character except digits and dots removed, so "1-800-555-0100" becomes "18005550100",
     * and then closes this screen. Declining returns to SelectServiceActivity with
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void showErrorDialogIfTowUnavailable() {
        ARSDialog.newInstance(getString(R.string.dialog_title_tow_destinations_unavailable),
                getString(R.string.dialog_content_tow_destinations_unavailable), getString(R.string.call_center),
                getString(R.string.dialog_negative_button_generic),
                new ARSDialogListener() {
                    @Override
                    public void onPositiveClicked() {
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                        dialIntent.setData(Uri.parse("tel:" + AppPreferenceHelper.getCSRContactNumber(SuggestedTowDestinationsActivity.this).replaceAll("[^\\d.]", "")));
                        startActivity(dialIntent);
                        finish();
                    }

                    @Override
                    public void onNegativeClicked() {
                        Intent intent = new Intent(SuggestedTowDestinationsActivity.this, SelectServiceActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int i) {

                    }
                }).show(getFragmentManager(), "dialog_error_message");
    }

    /**
     * Decides whether a country code is served. Null or empty gives false, and a match with the
     * us_country_code resource gives true. Anything else needs a case-insensitive match in
     * countryRestrictionList: with "US,CA" stored, "ca" passes and "MX" fails.
     */
    public boolean validateServiceArea(String country) {
        boolean isServiceArea = false;
        if (country == null || country.isEmpty()) {
        } else if (country.equalsIgnoreCase(getString(R.string.us_country_code))) {
            isServiceArea = true;
        } else
            if (countryRestrictionList != null && countryRestrictionList.length > 0) {
            for (int i = 0; i < countryRestrictionList.length; i++) {
                if (country.equalsIgnoreCase(countryRestrictionList[i])) {
                    isServiceArea = true;
                    break;
                }
            }
        }

        return isServiceArea;
    }
}
