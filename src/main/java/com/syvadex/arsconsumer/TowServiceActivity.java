/*
 * Drives the tow drop-off screen: it finds the breakdown point from a device fix or a typed place,
 * asks the roadside SDK for nearby tow locations, and shows them both as map markers and as a
 * provider list whose indexes match the SDK response. The user picks a drop-off from a list row, a
 * marker or a typed place. Each of these paths fills the shared selection fields (markerSelected,
 * selectedMarker, placeTow, selectedProviderListItem), draws a driving route and prices the tow
 * from the service cost and the distance. Google web lookups add ratings, place details and road
 * distance. Continue hands the chosen tow location to the SDK, and the request button stays
 * disabled until both a vehicle and a contact are set.
 */
package com.syvadex.arsconsumer;

import android.content.Intent;
import android.graphics.Paint;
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
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSDealerLocation;
import com.syvadex.ars.roadsideservices.models.ARSLocation;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.ARSServiceCost;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.syvadex.ars.roadsideservices.models.ARSWhereToGo;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequestPayload;
import com.syvadex.ars.roadsideservices.models.request.ARSTowLocationsRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSTowLocationsRequestPayload;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceCostResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetTowLocationsResponse;
import com.syvadex.arsconsumer.model.JavaServicesCustomerRequestModel;
import com.syvadex.arsconsumer.model.VehicleListModel;
import com.syvadex.arsconsumer.network.JavaServicesNetworkRequest;
import com.syvadex.arsconsumer.network.JavaServicesVehiclesUICallback;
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
import com.syvadex.arsconsumerui.roadsideassistance.view.ProviderListView;
import com.syvadex.arsconsumerui.view.ARSDialog;
import com.syvadex.arsconsumerui.view.SimpleDividerItemDecoration;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.android.m4b.maps.model.Polyline;
import com.google.android.m4b.maps.model.PolylineOptions;
import com.google.gson.Gson;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Receives the vehicle-list result fetched in onCreate and is the failure listener for the
 * auto-managed Places client. The other vehicle callbacks are implemented empty.
 */
public class TowServiceActivity extends RoadsideFlowActivity implements JavaServicesVehiclesUICallback, GoogleApiClient.OnConnectionFailedListener{

    private ConsumerMapFragment mConsumerMapFragment;
    private GoogleMap mGoogleMap;
    /**
     * Marker whose info window shows the current choice. For a provider it is the matching entry
     * of markerArrayList; for a typed destination it is currentMarker. showDetails dereferences
     * it, so it must be set before that call.
     */
    private Marker selectedMarker;
    private Button requestServiceButton;
    private LinearLayout contact, vehicle;
    private TextView mAddContact,mAddVehicle;
    private JavaServicesNetworkRequest mNetworkRequest;
    private JavaServicesCustomerRequestModel mRequestModel;
    private ConsumerApplication mConsumerApplication;
    /**
     * Last tow locations response. Its locations list is the index source for markerArrayList,
     * latLngArrayList and providerListItems. It is null after clearData or an SDK error.
     */
    private ARSGetTowLocationsResponse arsGetTowLocationsResponse;
    /**
     * Bounds that collect the breakdown point, provider points and route points for
     * moveMapToShowAllMarkers. It is rebuilt when a provider replaces a typed destination and set
     * to null by clearData.
     */
    private LatLngBounds.Builder builder;
    private LinearLayout llDealerPhoneNumber, llSelectedProviderInfo;
    private TextView tvTotalDistance, tvTotalCost, tvDealerName, tvDealerAddress, tvDealerPhoneNumber,
            tvDealerOpenHours, current_location_text, destination_location_text;
    private RatingBar rbRating;
    private Button continueButton, listButton, mapButton;
    private Polyline polyline;
    private GeocoderAddress mGeocoderAddress;
    private Address mCurrentAddress;
    private Address mDestinationAddress;
    /**
     * Rows shown in the provider list, rebuilt by setNearbyTowLocationsList; row i describes
     * response location i.
     */
    ArrayList<ProviderListItem> providerListItems;
    private ARSServiceCost mTowServiceCost;
    /**
     * Pricing state. mTowCost starts as the base cost from setTowInformation and is later replaced
     * by the rounded total. mIncludedMiles and mCostPerMile come from the service cost or, for
     * some variants, from stored benefits. mExtraTowDistance holds the miles past the included
     * ones.
     */
    private double mCostPerMile = 0, mIncludedMiles = 0, mTowCost = 0, mExtraTowDistance = 0;
    private ProviderListView mProviderInfoListView;
    /**
     * Index of the highlighted provider in markerArrayList and the parallel lists, or -1 for none.
     * It starts at 0 before any selection.
     */
    private int markerSelected = 0;
    /**
     * mTotalTowCost holds the breakdown text, such as "Base $75.00 + Extra Miles $30.00" or "N/A";
     * mComputedCost holds the single total, such as "$105.00".
     */
    private String mTotalTowCost = "", mComputedCost = "";
    /**
     * requestServerAgain makes onResume retry initServiceCost after a failure. firstTime lets the
     * location listener accept only the first fix after each reset.
     */
    private boolean requestServerAgain = false, firstTime = true;
    /**
     * Handler on the UI thread, used to delay the location check in fetchCurrentLocation.
     */
    private Handler handler = new Handler();
    private ProgressBar pbLoading;
    private ImageButton mResetMapButton;
    /**
     * Provider positions, appended in response order so each index matches markerArrayList.
     */
    private ArrayList<LatLng> latLngArrayList ;
    private ArrayList<Marker> markerArrayList ;
    private LinearLayout llDealerOpenHours;
    private FrameLayout vehicle_contact_card;
    private RelativeLayout listViewLayout,mapViewLayout;
    private ImageView ivdestinationClear, ivCurrentClear;
    /**
     * Provider row chosen from the list. Continue uses its position to look up the response
     * location. It is null when the choice is a marker or a typed place.
     */
    private ProviderListItem selectedProviderListItem;
    /**
     * Tow location built by showDetails from a typed place. It is handed to the SDK when Continue
     * finds currentMarker set.
     */
    private ARSDealerLocation dealerLocationManual;
    private LinearLayout collapsedView;
    private RelativeLayout expandedView;
    /**
     * Place picked as a typed destination; non-null only while that destination is the active
     * choice. showDetails reads its coordinates, name, address and phone.
     */
    private Place placeTow;
    private String locPhoneNumber;
    private ImageView ivdestinationClearList;
    private String mWebsiteAddress;
    /**
     * currentMarker is the pin for a typed destination; currentLocationMarker is the pin for the
     * breakdown point.
     */
    private Marker currentLocationMarker, currentMarker;
    private String mCountryRestrictions;
    /**
     * Allowed country codes split from the stored comma list; for example "US,CA" gives two
     * entries. validateServiceArea compares against them.
     */
    String[] countryCodes;
    private PlaceAutocompleteAdapter mAdapter;
    protected GoogleApiClient googleApiClient;
    /**
     * Breakdown origin used for every distance, route and tow-location lookup. It comes from the
     * first location fix, a typed current place, or the map fragment's default location.
     */
    private LatLng disablementLocationLatLng;
    /**
     * This is the Distance Matrix distance in miles, read from its distance text, for
     * example "12.3" from "12.3 mi".
     */
    private String mNewTotalDistance;
    private ProviderListItemOnClickListener mProviderListItemOnClickListener;
    /**
     * Volley queue created on first use by getTowRequestQueue and stopped in onDestroy.
     */
    private RequestQueue mRequestQueue;

    @BindView(R.id.ivPaymentImage)
    ImageView ivPaymentImage;

    @BindView(R.id.tv_TotalCost_service)
    TextView tv_TotalCost_service;

    @BindView(R.id.tvETA)
    TextView tvETA;

    @BindView(R.id.llTotalCost)
    LinearLayout llTotalCost;

    @BindView(R.id.tvTotalRating)
    TextView tvTotalRating;

    @BindView(R.id.contactImage)
    ImageView contactImage;

    @BindView(R.id.vehicleImage)
    ImageView vehicleImage;

    @BindView(R.id.tvWebsiteAddress)
    TextView tvWebsiteAddress;

    @BindView(R.id.llWebsiteAddress)
    LinearLayout llWebsiteAddress;

    @BindView(com.syvadex.arsconsumer.R.id.currentLocationtv)
    AutoCompleteTextView currentLocationtv;

    @BindView(com.syvadex.arsconsumer.R.id.ic_destination)
    ImageView ic_destination;

    @BindView(com.syvadex.arsconsumer.R.id.destinationtv)
    AutoCompleteTextView destinationtv;

    @BindView(com.syvadex.arsconsumer.R.id.destinationtvlist)
    AutoCompleteTextView destinationtvlist;

    private TextView tvTotalCost_serviceTypeLayout, tvTotalCost_service;

    /**
     * Returns the screen to its state before a drop-off was chosen. It clears the map overlays,
     * the typed destination, the provider markers, points, response and list rows, and hides the
     * detail panels. Callers run it before setting a new breakdown location, so later indexes
     * start from empty lists.
     */
    private void clearData(){

        mGoogleMap = mConsumerMapFragment.getGoogleMap();
        if(mGoogleMap != null){
            // Clearing the map removes every marker and the route, so the stored Marker references
            // are dropped below to match.
            mGoogleMap.clear();

        }

        if(placeTow!=null){
            placeTow=null;

        }

        destinationtvlist.getText().clear();

        destinationtv.getText().clear();

        ic_destination.setImageResource(R.drawable.ic_new_pin);

        llSelectedProviderInfo.setVisibility(View.GONE);

        listButton.setVisibility(View.GONE);

        // -1 means no provider is highlighted. The value is also pushed to the adapter below so no
        // row stays selected.
        markerSelected=-1;

        if (currentMarker != null) {
            currentMarker.remove();
            currentMarker=null;
        }

        if(markerArrayList!=null){
            markerArrayList.clear();
        }

        arsGetTowLocationsResponse=null;

        if(providerListItems!=null){
            providerListItems.clear();
        }

        if(latLngArrayList!=null){
            latLngArrayList.clear();
            builder=null;
        }
        
        if(mProviderInfoListView!=null&&mProviderInfoListView.getProviderAdapter().getmSelectedPosition()!=-1)
        {
            llSelectedProviderInfo.setVisibility(View.GONE);
            selectedMarker=null;
            selectedProviderListItem=null;
            mProviderInfoListView.getProviderAdapter().setmSelectedPosition(markerSelected);
            mProviderInfoListView.getProviderAdapter().notifyDataSetChanged();
            mProviderInfoListView.setVisibility(View.GONE);
        }

        // Refreshes the list view from the emptied rows so stale providers disappear.
        mProviderInfoListView.inflateList(providerListItems);

        if(vehicle_contact_card.getVisibility()== View.VISIBLE){

            vehicle_contact_card.setVisibility(View.GONE);
        }

        destination_location_text.setVisibility(View.GONE);
    }

    /**
     * Shows the spinner and checks after 100 ms whether device location is on. If it is off, the
     * settings dialog is offered. Otherwise the click is logged and the one-shot location listener
     * is registered; its first fix loads the tow locations.
     */
    private void fetchCurrentLocation() {

        pbLoading.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!Utils.isLocationEnabled(TowServiceActivity.this)){
                    pbLoading.setVisibility(View.GONE);
                    showConfirmationDialogIfLocationDisableInSetting();
                }else {
                    logSiteCatalystClickEvent("GPS");
                    setSelectedCurrentLocationListener();
                    pbLoading.setVisibility(View.GONE);
                }

            }
        }, 100);
    }

    /*
* Row's item click listener.
*/
    private ProviderListItemOnClickListener getProviderListItemOnClickListener() {
        // Created once and reused, so the list view keeps a single listener object. The adapter's
        // selected position picks the branch: -1 with an item means the tapped row was just
        // deselected, so the choice is dropped. Any other position makes that row the choice and
        // highlights its marker.
        if (mProviderListItemOnClickListener == null) {
            mProviderListItemOnClickListener = new ProviderListItemOnClickListener() {

                @Override
                public void onClick(ProviderListItem item) {

                    // A list choice replaces any typed destination.
                    placeTow=null;

                    // When a typed destination marker exists, it is removed and the bounds are
                    // rebuilt from the breakdown point and the provider points only, which leaves
                    // out the typed point.
                    if(currentMarker != null){
                        currentMarker.remove();

                        builder = new LatLngBounds.Builder();
                        builder.include(disablementLocationLatLng);
                        if (latLngArrayList != null && latLngArrayList.size() > 0) {
                            for (LatLng tModel : latLngArrayList) {
                                builder.include(tModel);
                            }
                        }
                    }

                    if(mProviderInfoListView!=null && mProviderInfoListView.getProviderAdapter().getmSelectedPosition()==-1 && item!=null)//selected view
                    {
                        llSelectedProviderInfo.setVisibility(View.GONE);
                        destination_location_text.setVisibility(View.GONE);
                        destinationtv.getText().clear();
                        destinationtvlist.getText().clear();
                        // Restores the normal pin on the previously highlighted marker.
                        if(markerSelected!=-1&&markerArrayList!=null&&markerArrayList.size()>0){
                            markerArrayList.get(markerSelected).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_nearby_location_pin));
                        }
                        selectedMarker=null;
                        selectedProviderListItem=null;
                        if(polyline != null){
                            polyline.remove();
                        }
                    }else {//initial view
                        if (mProviderInfoListView != null && item != null && markerArrayList != null && markerArrayList.size() > 0) {
                            if(markerSelected!=-1){
                                markerArrayList.get(markerSelected).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_nearby_location_pin));
                            }
                            // The adapter position indexes markerArrayList directly, because
                            // markers were added in response order, the same order used to number
                            // the rows.
                            markerSelected = mProviderInfoListView.getProviderAdapter().getmSelectedPosition();
                            selectedMarker = markerArrayList.get(markerSelected);
                            markerArrayList.get(markerSelected).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_selected_marker));
                            selectedMarker.setTitle(item.getFormattedDistance());
                            selectedMarker.showInfoWindow();
                            drawPathOnMap(disablementLocationLatLng, selectedMarker.getPosition());
                            mProviderInfoListView.getProviderAdapter().setmSelectedPosition(markerSelected);
                            mProviderInfoListView.getProviderAdapter().notifyDataSetChanged();
                            // With a place id, the Places details lookup fills phone, hours and
                            // website. Without one, those rows are hidden.
                            if (item.place_id != null) {
                                makeListWebSiteCall(item.place_id);
                            } else {
                                llWebsiteAddress.setVisibility(View.GONE);
                                llDealerOpenHours.setVisibility(View.GONE);
                                llDealerPhoneNumber.setVisibility(View.GONE);
                            }
                        }
                        // Runs even when there are no markers, so the detail panel still shows the
                        // row's data.
                        updateProviderListItemInfo(item);
                    }
                }
            };
        }
        return mProviderListItemOnClickListener;
    }

    /**
     * Requests the user's vehicles by unformatted mobile number. The result arrives in
     * onGetMyVehiclesSuccess, which stores it in preferences.
     */
    private void getVehiclesList() {
        mRequestModel = new JavaServicesCustomerRequestModel();
        mNetworkRequest = new JavaServicesNetworkRequest(this);
        mRequestModel.mMobileNumber = AppPreferenceHelper.getMobileNumberWithoutFormat(this);
        mNetworkRequest.getListOfVehicles(mRequestModel);


    }

    /**
     * Looks up the remaining views and installs every listener. It must run after onCreate builds
     * mAdapter, because all three address fields use it. initTowChargesForDropOffLocation runs in
     * here before any listener touches rbRating, llDealerOpenHours or the other provider-panel
     * views.
     */
    private void init(){
        // Resets the static vehicle flag, so the request button starts disabled until a vehicle is
        // chosen.
        Utils.vehicleSet = false;
        vehicle_contact_card = (FrameLayout) findViewById(R.id.vehicle_contact_card);
        listButton = (Button) findViewById(R.id.listButton);
        mapButton = (Button) findViewById(R.id.mapButton);
        requestServiceButton = (Button) findViewById(R.id.requestServiceButton);
        listViewLayout = (RelativeLayout) findViewById(R.id.listViewLayout);
        mapViewLayout = (RelativeLayout) findViewById(R.id.mapViewLayout);
        llSelectedProviderInfo = (LinearLayout) findViewById(R.id.llSelectedProviderInfo);
        llSelectedProviderInfo.setVisibility(View.GONE);
        contact = (LinearLayout)findViewById(R.id.contact);
        vehicle = (LinearLayout)findViewById(R.id.vehicle);
        current_location_text = (TextView) findViewById(R.id.current_location_text);
        destination_location_text = (TextView) findViewById(R.id.destination_location_text);
        mAddContact = (TextView) findViewById(R.id.addContact);
        mAddVehicle = (TextView) findViewById(R.id.addVehicle);
        tvTotalCost_serviceTypeLayout = (TextView) findViewById(R.id.tvTotalCost_serviceTypeLayout);
        tvTotalCost_service = (TextView) findViewById(R.id.tvTotalCost_service);
        mGeocoderAddress = new GeocoderAddress(new Geocoder(getApplicationContext()));
        pbLoading = (ProgressBar)findViewById(R.id.pbLoading);
        mConsumerMapFragment = (ConsumerMapFragment) getFragmentManager().findFragmentById(R.id.consumerMapFragment);

        // Commits an empty transaction, allowing state loss, before the map fragment is
        // configured.
        getFragmentManager().beginTransaction().commitAllowingStateLoss();

        mConsumerMapFragment.setFromSuggestedTowDestinationsActivity(true);
        mProviderInfoListView =(ProviderListView)findViewById(R.id.providerInfoListView);
        mProviderInfoListView.setProviderListItemOnClickListener(getProviderListItemOnClickListener());

        mResetMapButton = (ImageButton)findViewById(R.id.ibResetMapLocation);
        ivdestinationClearList = (ImageView)findViewById(R.id.ivdestinationClearList);
        ivdestinationClear = (ImageView)findViewById(R.id.ivdestinationClear);
        ivCurrentClear = (ImageView)findViewById(R.id.ivCurrentClear);

        toggleRequestButton();

        // Starts with an empty response object; a tow locations success replaces it.
        arsGetTowLocationsResponse = new ARSGetTowLocationsResponse();

        latLngArrayList = new ArrayList<>();
        markerArrayList = new ArrayList<>();

        initTowChargesForDropOffLocation();

        // Variant check: true when the fixed string contains the resource value. The same test
        // switches behavior per app variant throughout this class.
        if (!AppPreferenceHelper.getContinueAsGuest(this)&&
                !"com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr)))// Not for Anonymous user and GHR user.
            mAddContact.setText("Add Contact");

        tvWebsiteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebsiteAddress!=null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mWebsiteAddress));
                    startActivity(intent);
                }
            }
        });

        // Stores a single space as the manual state. A typed current place later overwrites it
        // from its admin area.
        AppPreferenceHelper.setManualState(this," ");

        currentLocationtv.setAdapter(mAdapter);
        destinationtv.setAdapter(mAdapter);
        destinationtvlist.setAdapter(mAdapter);
        currentLocationtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The Places lookup turns the suggestion's place id into full place data
                // asynchronously. The buffer is released on every path, and freeze() copies the
                // place so it stays usable after release.
                final String placeId = String.valueOf(mAdapter.getItem(position).placeId);
                PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(googleApiClient, placeId);
                placeResult.setResultCallback(new ResultCallback<PlaceBuffer>() {
                    @Override
                    public void onResult(@NonNull PlaceBuffer places) {

                        if (!places.getStatus().isSuccess()) {
                            // Request did not complete successfully
                            places.release();
                            return;
                        }
                        // Get the Place object from the buffer.
                        final Place place = places.get(0).freeze();
                        places.release();
                        hideKeyboard();

                        if(place.getLatLng()!=null){
                            // A new breakdown location makes all provider data invalid, so
                            // everything is cleared before the new point is stored.
                            clearData();

                            LatLng lut = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);

                            mConsumerMapFragment.setCurrentLatLng(lut);

                            mConsumerMapFragment.setDefaultLocation(lut);

                            disablementLocationLatLng=lut;

                            try {
                                mCurrentAddress = mGeocoderAddress.getFromLatLng(lut);

                                current_location_text.setVisibility(View.VISIBLE);

                                current_location_text.setText("Current location");

                                ivCurrentClear.setVisibility(View.VISIBLE);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // Providers are loaded only for a resolved address in an allowed
                            // country. Otherwise an error dialog is shown and only the breakdown
                            // pin is drawn.
                            if(mCurrentAddress != null && validateServiceArea(mCurrentAddress.getCountryCode())) {

                                // For these two variants no tow locations are fetched; the map is
                                // only framed around the breakdown point.
                                if("com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam))||
                                        "com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass))){

                                    builder = new LatLngBounds.Builder();
                                    builder.include(disablementLocationLatLng);
                                    setMapData();

                                }else {
                                    initNearbyTowLocations();
                                }

                                // Stores the state code when the name-to-code table has an entry
                                // for the address's admin area.
                                if((mCurrentAddress.getAdminArea())!=null && StatesAndAbbrevations.stateNameToCodeMap.get(mCurrentAddress.getAdminArea()) != null){
                                    AppPreferenceHelper.setManualState(TowServiceActivity.this,StatesAndAbbrevations.stateNameToCodeMap.get(mCurrentAddress.getAdminArea()).toString());
                                }

                            } else {
                                ARSDialog.newInstance(null, getString(R.string.invalid_country_msg))
                                        .show(getFragmentManager(), "error_message");
                                if(mConsumerMapFragment != null && mConsumerMapFragment.getGoogleMap() != null) {
                                    currentLocationMarker = mConsumerMapFragment.markLocationWithMarkerDrawable(disablementLocationLatLng, R.drawable.ic_current_pin);
                                    if (mConsumerMapFragment.getCurrentLatLng() != null)
                                        mConsumerMapFragment.moveCameraToSpecifiedLocation(mConsumerMapFragment.getCurrentLatLng());
                                }
                            }
                        }
                    }
                });
            }
        });

        // Typed destination from the map-view field. The place becomes the active drop-off and
        // replaces any provider choice.
        destinationtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                final String placeId = String.valueOf(mAdapter.getItem(position).placeId);

                PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                        .getPlaceById(googleApiClient, placeId);
                placeResult.setResultCallback(new ResultCallback<PlaceBuffer>() {
                    @Override
                    public void onResult(@NonNull PlaceBuffer places) {

                        if (!places.getStatus().isSuccess()) {
                            // Request did not complete successfully
                            places.release();
                            return;
                        }
                        // Get the Place object from the buffer.
                        final Place place = places.get(0).freeze();
                        places.release();

                        hideKeyboard();

                        if(place.getLatLng()!=null){

                            listButton.setVisibility(View.GONE);
                            vehicle_contact_card.setVisibility(View.GONE);

                            // Removes the highlight from the previous provider marker before the
                            // typed destination takes over.
                            if (selectedMarker != null && markerSelected != -1 && markerArrayList!=null&&markerArrayList.size()>0) {

                                markerArrayList.get(markerSelected).setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));

                                selectedMarker = null;
                            }

                            llSelectedProviderInfo.setVisibility(View.GONE);

                            mGoogleMap = mConsumerMapFragment.getGoogleMap();

                            if (currentMarker != null)
                                currentMarker.remove();

                            // Keeps an existing builder, so provider points stay inside the framed
                            // bounds together with the new destination.
                            if(builder==null){

                                builder = new LatLngBounds.Builder();

                            }

                            // Falls back to the fragment's default location when no fix or typed
                            // current place exists yet.
                            if(disablementLocationLatLng==null){
                                disablementLocationLatLng=mConsumerMapFragment.getDefaultLocation();
                            }

                            builder.include(disablementLocationLatLng);

                            LatLng latLng1 = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);

                            builder.include(latLng1);

                            try {
                                mDestinationAddress = mGeocoderAddress.getFromLatLng(latLng1);

                                destination_location_text.setVisibility(View.VISIBLE);

                                destination_location_text.setText("Destination location");

                                ic_destination.setImageResource(R.drawable.desti_selected);

                                ivdestinationClearList.setVisibility(View.VISIBLE);

                                ivdestinationClear.setVisibility(View.VISIBLE);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // Route and camera are set up before showDetails. showDetails needs
                            // placeTow and selectedMarker, which are assigned just below, so those
                            // assignments must stay ahead of that call.
                            drawPathOnMap(disablementLocationLatLng, latLng1);

                            setMapData();

                            if (mGoogleMap != null) {

                                currentMarker = mGoogleMap.addMarker(new MarkerOptions().position(latLng1)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_selected_marker)));
                                selectedMarker = currentMarker;
                                mConsumerMapFragment.moveMapToShowAllMarkers(builder);
                            }
                            placeTow = place;

                            // Deselects any list row, so Continue takes the currentMarker branch.
                            if(mProviderInfoListView != null) {
                                selectedProviderListItem = null;
                                mProviderInfoListView.getProviderAdapter().setmSelectedPosition(-1);
                                mProviderInfoListView.getProviderAdapter().notifyDataSetChanged();
                            }
                            showDetails();
                        }
                    }
                });
            }
        });

        // Typed destination from the list-view field. Besides the map-field steps, it asks the
        // Distance Matrix service for the road distance, loads place details and rating, fills
        // both address fields and switches back to the map view.
        destinationtvlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                final String placeId = String.valueOf(mAdapter.getItem(position).placeId);

                PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                        .getPlaceById(googleApiClient, placeId);
                placeResult.setResultCallback(new ResultCallback<PlaceBuffer>() {
                    @Override
                    public void onResult(@NonNull PlaceBuffer places) {

                        if (!places.getStatus().isSuccess()) {
                            // Request did not complete successfully
                            places.release();
                            return;
                        }
                        // Get the Place object from the buffer.
                        final Place place = places.get(0).freeze();
                        places.release();

                        LatLng lut = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);

                        try {
                            // Both ends are turned into address text. When the road distance
                            // arrives, makeDistanceCalculation stores it and calls showDetails
                            // again with that figure.
                            makeDistanceCalculation(mGeocoderAddress.getAddressFromLatLng(disablementLocationLatLng),mGeocoderAddress.getAddressFromLatLng(lut));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // A place without a rating reports a negative value, so the 0.0 reset
                        // below stays in place.
                        float ratingTextView = place.getRating();

                        if(place.getId()!=null){
                            makeListWebSiteCall(place.getId());
                        }else{
                            llWebsiteAddress.setVisibility(View.GONE);
                            llDealerOpenHours.setVisibility(View.GONE);
                            llDealerPhoneNumber.setVisibility(View.GONE);
                        }

                        rbRating.setRating((float) 0.0);
                        tvTotalRating.setText(String.valueOf(0.0));

                        if(ratingTextView >= 0)
                        {
                            rbRating.setRating(ratingTextView);

                            tvTotalRating.setText(String.valueOf(ratingTextView));
                        }

                        hideKeyboard();

                        listViewLayout.setVisibility(View.GONE);

                        mapViewLayout.setVisibility(View.VISIBLE);

                        if(place.getLatLng()!=null){

                            listButton.setVisibility(View.GONE);

                            // Here the old highlight is reset to the plain pin, while the map-view
                            // field uses the azure default marker.
                            if (selectedMarker != null && markerSelected != -1 && markerArrayList!=null&&markerArrayList.size()>0) {

                                markerArrayList.get(markerSelected).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_new_pin));

                                selectedMarker = null;

                            }

                            llSelectedProviderInfo.setVisibility(View.GONE);

                            mGoogleMap = mConsumerMapFragment.getGoogleMap();

                            if (currentMarker != null)
                                currentMarker.remove();

                            if(builder==null){

                                builder = new LatLngBounds.Builder();

                            }

                            if(disablementLocationLatLng==null){
                                disablementLocationLatLng=mConsumerMapFragment.getDefaultLocation();
                            }

                            builder.include(disablementLocationLatLng);

                            builder.include(lut);

                            try {
                                mDestinationAddress=mGeocoderAddress.getFromLatLng(lut);
                                destinationtv.setText(place.getAddress());
                                destinationtvlist.setText(place.getAddress());

                                destinationtv.dismissDropDown();

                                 destination_location_text.setVisibility(View.VISIBLE);

                                destination_location_text.setText("Destination location");

                                ic_destination.setImageResource(R.drawable.desti_selected);

                                 ivdestinationClearList.setVisibility(View.VISIBLE);

                                ivdestinationClear.setVisibility(View.VISIBLE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            drawPathOnMap(disablementLocationLatLng, lut);

                            setMapData();

                            if (mGoogleMap != null) {

                                currentMarker = mGoogleMap.addMarker(new MarkerOptions().position(lut)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_selected_marker)));

                                selectedMarker = currentMarker;
                                mConsumerMapFragment.moveMapToShowAllMarkers(builder);

                            }

                            placeTow = place;

                            if(mProviderInfoListView != null) {
                                selectedProviderListItem = null;
                                mProviderInfoListView.getProviderAdapter().setmSelectedPosition(-1);
                                mProviderInfoListView.getProviderAdapter().notifyDataSetChanged();
                            }

                            showDetails();

                            listViewLayout.setVisibility(View.GONE);
                            mapViewLayout.setVisibility(View.VISIBLE);

                        }

                    }
                });
        }});

        // Touching the map-view destination switches to the list view, where destinationtvlist
        // takes the input. This field is made non-focusable, and returning false lets the touch
        // continue normally.
        destinationtv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mapViewLayout.setVisibility(View.GONE);

                listViewLayout.setVisibility(View.VISIBLE);

                mProviderInfoListView.setVisibility(View.VISIBLE);

                mapButton.setVisibility(View.VISIBLE);

                vehicle_contact_card.setVisibility(View.GONE);

                destinationtvlist.dismissDropDown();

                destinationtv.setFocusable(false);

                if(event.getAction() == MotionEvent.ACTION_UP){
                    hideKeyboard();
                }

                hideKeyboard();

                return false;
            }});

        // Always clears the typed text. Marker state is reset only when a choice exists: the
        // highlighted marker gets the plain pin, placeTow and currentMarker are dropped,
        // markerSelected becomes -1 in both the field and the adapter, and the route is removed.
        ivdestinationClearList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                destinationtvlist.getText().clear();

                destinationtv.getText().clear();

                ivdestinationClearList.setVisibility(View.GONE);

                if (selectedMarker != null){

                    ic_destination.setImageResource(R.drawable.ic_new_pin);

                    if(markerSelected!=-1 && markerArrayList!=null && markerArrayList.size()>0){

                        markerArrayList.get(markerSelected).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_new_pin));
                        selectedMarker = null;

                    }

                    if(placeTow!=null){
                        placeTow=null;
                    }
                    llSelectedProviderInfo.setVisibility(View.GONE);
                    markerSelected = -1;
                    if (currentMarker != null) {
                        currentMarker.remove();
                        currentMarker=null;
                    }
                    mProviderInfoListView.getProviderAdapter().setmSelectedPosition(markerSelected);
                    mProviderInfoListView.getProviderAdapter().notifyDataSetChanged();

                    if(polyline != null){
                        polyline.remove();
                    }
                }
                                }
        });

        // Does the same reset as the list-view clear button, and also hides the destination label
        // and this button.
        ivdestinationClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                destinationtvlist.getText().clear();

                destinationtv.getText().clear();

                destination_location_text.setVisibility(View.GONE);

                ivdestinationClear.setVisibility(View.GONE);

                if (selectedMarker != null){

                    ic_destination.setImageResource(R.drawable.ic_new_pin);

                    if(markerSelected!=-1 && markerArrayList!=null && markerArrayList.size()>0){

                        markerArrayList.get(markerSelected).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_new_pin));
                        selectedMarker = null;

                    }

                    if(placeTow!=null){
                        placeTow=null;
                    }
                    llSelectedProviderInfo.setVisibility(View.GONE);
                    markerSelected = -1;
                    if (currentMarker != null) {
                        currentMarker.remove();
                        currentMarker=null;
                    }
                    mProviderInfoListView.getProviderAdapter().setmSelectedPosition(markerSelected);
                    mProviderInfoListView.getProviderAdapter().notifyDataSetChanged();

                    if(polyline != null){
                        polyline.remove();
                    }
                }
            }
        });

        // Clearing the current location wipes all provider data through clearData, because the tow
        // locations depend on the breakdown point.
        ivCurrentClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentLocationtv.getText().clear();
                current_location_text.setVisibility(View.GONE);
                clearData();
                ivCurrentClear.setVisibility(View.GONE);

            }
        });

        // Any touch on the list destination field hides the provider panel; returning false keeps
        // normal text handling.
        destinationtvlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                llSelectedProviderInfo.setVisibility(View.GONE);

                return false;
            }
        });

        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapViewLayout.setVisibility(View.GONE);
                listViewLayout.setVisibility(View.VISIBLE);
                mProviderInfoListView.setVisibility(View.VISIBLE);
            }
        });

        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listViewLayout.setVisibility(View.GONE);
                mapViewLayout.setVisibility(View.VISIBLE);
                hideKeyboard();
            }
        });
        // preventMultipleClick guards against repeated taps. The credit-card request starts only
        // when both static flags are set; otherwise a toast names the missing item, checking
        // vehicle first.
        requestServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.preventMultipleClick(requestServiceButton);
                if (Utils.vehicleSet && Utils.contactSet) {
                    new ServiceRequestManager(TowServiceActivity.this).makeCreditCardRequest();
                } else if(!Utils.vehicleSet) {
                    Toast.makeText(TowServiceActivity.this, "Set Vehicle", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(TowServiceActivity.this, "Set Contact", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opens the contact picker sheet; the vehicle row below opens the vehicle sheet the same
        // way.
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utils.preventMultipleClick(contact);

                SelectDriverActivity cc = new SelectDriverActivity();
                cc.show(getSupportFragmentManager(),cc.getTag());


            }
        });

        vehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Utils.preventMultipleClick(vehicle);

                VehicleDetailsBottomSheetFragment cc = new VehicleDetailsBottomSheetFragment();
                cc.show(getSupportFragmentManager(),cc.getTag());

            }
        });

        // Recenters on the device location. clearData wipes the old choice, firstTime re-arms the
        // one-shot listener, and the camera moves to the last known point. setMapData later
        // installs an identical listener.
        mResetMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(Utils.isLocationEnabled(TowServiceActivity.this)){
                    clearData();
                    firstTime = true;
                    setSelectedCurrentLocationListener();
                    if(mConsumerMapFragment != null && mConsumerMapFragment.getGoogleMap() != null ) {

                        if(mConsumerMapFragment.getCurrentLatLng() != null)
                            mConsumerMapFragment.moveCameraToSpecifiedLocation(mConsumerMapFragment.getCurrentLatLng());
                    }
                }else {
                    showConfirmationDialogIfLocationDisableInSetting();
                }
            }
        });
    }

    /**
     * GetNearbyTowLocations API call to get the list of nearby tow locations
     */
    private void initNearbyTowLocations() {

        // Runs only when the application allows network requests and a data connection exists.
        // Otherwise nothing happens and no dialog is shown.
        if (mConsumerApplication.shouldMakeNetworkRequest() &&
                NetworkValidation.validateDataConnectionAvailable(TowServiceActivity.this)) {

            pbLoading.setVisibility(View.VISIBLE);

            LatLng disablementLoc = disablementLocationLatLng;

            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))) {

                AppPreferenceHelper.getMemberId(this);

            } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam))||
                    "com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass))) {

                AppPreferenceHelper.getMemberId(this);

            }

            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_motorrad))) {


            }

            ARSTowLocationsRequest request = new ARSTowLocationsRequest();

            request.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
            
            ARSTowLocationsRequestPayload requestPayload = new ARSTowLocationsRequestPayload();

            // A session id is attached for a valid non-guest user, or for one variant when logged
            // in; all other callers send none.
            if (AppPreferenceHelper.isValidUser(this) && !AppPreferenceHelper.getContinueAsGuest(this)) {
                requestPayload.setSessionId(AppPreferenceHelper.getRescueSessionId(this));
            } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc)) &&
                    AppPreferenceHelper.getIsLoggedIn(this)){
                requestPayload.setSessionId(AppPreferenceHelper.getRescueSessionId(this));
            }

            ARSWhereToGo whereToGo = new ARSWhereToGo();
            whereToGo.setContactNumber(AppPreferenceHelper.getMobileNumberWithoutFormat(this));
            whereToGo.setCountryCd(Utils.getCountryCode(this));
            whereToGo.setConsumerId(AppPreferenceHelper.getConsumerId(this));

            // The app id and the source are fixed values sent with every request.
            whereToGo.setAppId("2744");

            whereToGo.setLongitude(disablementLoc.longitude);
            whereToGo.setLatitude(disablementLoc.latitude);
            whereToGo.setSource("ANDROID");

            requestPayload.setWhereToGo(whereToGo);

            request.setTowLocationsRequestPayload(requestPayload);

            // The SDK calls back with either onError or onSuccess, and both hide the spinner.
            getConsumerApplication().getARSSDKServiceRequest().getTowLocations(request, new SDKListener<ARSGetTowLocationsResponse>() {
                @Override
                public void onError(ARSSDKError error) {

                    try {

                        // Sets requestServerAgain and drops any previous response. Exceptions
                        // while showing the dialog are ignored.
                        requestServerAgain = true;

                        arsGetTowLocationsResponse=null;

                        pbLoading.setVisibility(View.GONE);

                        ARSDialog.newInstance(getString(R.string.dialog_title_tow_destinations_unavailable),
                                getString(R.string.dialog_content_tow_destinations_unavailable_otherApps))
                                .show(getFragmentManager(), "error_message");
                    }catch (Exception ex){
                    }
                }

                @Override
                public void onSuccess(ARSGetTowLocationsResponse response) {
                    try {


                    listButton.setVisibility(View.VISIBLE);

                    pbLoading.setVisibility(View.GONE);

                    // A null response throws here and lands in the catch below, which shows the
                    // unavailable dialog.
                    ARSWLAppLogger.debugLog("Is tow coverd   .......1 " + response.getLocations().size());

                        arsGetTowLocationsResponse = response;

                    builder = new LatLngBounds.Builder();
                    builder.include(disablementLocationLatLng);

                    if (response != null) {

                        ARSWLAppLogger.debugLog("Is tow coverd   .......2 " + response.getLocations().size());

                        // Each location adds one marker and one point, in response order, to lists
                        // that clearData empties. This keeps index i pointing to the same provider
                        // in the markers, points, rows and response. Each location also starts a
                        // rating lookup that rebuilds the list later.
                        for (ARSDealerLocation arsDealerLocation : response.getLocations()) {

                            ARSWLAppLogger.debugLog("Is tow coverd   .......3 " + arsDealerLocation.getIsTowCovered());

                                LatLng latLng = new LatLng(arsDealerLocation.getLatitude(), arsDealerLocation.getLongitude());

                                Marker towMarker = mConsumerMapFragment.markCurrentLocationWithDrawable(latLng, BitmapDescriptorFactory.fromResource(R.drawable.ic_nearby_location_pin));
                                markerArrayList.add(towMarker);

                                latLngArrayList.add(latLng);

                                builder.include(latLng);

                                makeListRatingCall(arsDealerLocation.getName(), arsDealerLocation.getAddress(), arsDealerLocation);

                        }
                    }

                        // No markers means no providers, for example an empty locations list, and
                        // that is reported as unavailable. Otherwise the map and the list are
                        // filled.
                        if(markerArrayList.isEmpty()){

                            showErrorDialogIfTowUnavailable();

                        }else {
                            setMapData();
                            setNearbyTowLocationsList();
                        }

                    }catch (Exception ex) {
                        ex.printStackTrace();
                        showErrorDialogIfTowUnavailable();
                    }

                }
            });

        }

    }

    /**
     * Initializing Provider View details related to the row selected
     */
    private void initSelectedProviderView() {
        tvDealerName = (TextView) findViewById(R.id.tvDealerName);
        tvTotalCost = (TextView) findViewById(R.id.tvTotalCost);
        rbRating=(RatingBar) findViewById(R.id.rbRating);
        tvTotalDistance = (TextView) findViewById(R.id.tvTotalDistance);
        continueButton = (Button) findViewById(R.id.continueButton);
        collapsedView = (LinearLayout) findViewById(R.id.collapsedView);
        llDealerOpenHours = (LinearLayout) findViewById(R.id.llDealerOpenHours);
        llDealerPhoneNumber = (LinearLayout) findViewById(R.id.llDealerPhoneNumber);
        expandedView = (RelativeLayout) findViewById(R.id.expandedView);
        tvDealerAddress = (TextView) findViewById(R.id.tvDealerAddress);
        tvDealerPhoneNumber = (TextView) findViewById(R.id.tvDealerPhoneNumber);
        tvDealerOpenHours = (TextView) findViewById(R.id.tvDealerOpenHours);
        // Underlines the phone number as a link. Tapping it opens the dialer with "tel:" plus the
        // shown text; no call is placed.
        tvDealerPhoneNumber.setPaintFlags(tvDealerPhoneNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        collapsedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The collapsed header toggles the expanded details.
                if (expandedView.getVisibility() == View.GONE){
                    expandedView.setVisibility(View.VISIBLE);
                }else{
                    expandedView.setVisibility(View.GONE);
                }
            }
        });

        tvDealerPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + tvDealerPhoneNumber.getText().toString()));
                startActivity(callIntent);
            }
        });
    }

    /**
     * ARSGetServiceCost API call to get the service cost for all the service types.
     * For Tow service type, sets the data to display the tow charges
     */
    private void initServiceCost() {
        if (mConsumerApplication.shouldMakeNetworkRequest() &&
                NetworkValidation.validateDataConnectionAvailable(this)) {

            // Built only when network access is allowed. Failures set the retry flag used by
            // onResume.
            ARSServiceCostRequest ARSRequestModel = new ARSServiceCostRequest();
            ARSRequestModel.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
            ARSRequestModel.setAppId("2744");
            ARSRequestModel.setEquipmentClassId("Light");
            ARSServiceCostRequestPayload requestPayload = new ARSServiceCostRequestPayload();
            ARSLocation location = new ARSLocation();
            // Current location, destination and destination address all use the same fixed
            // coordinates, together with fixed app id, equipment class, action id and login id.
            location.setLongitude(-87.870679);
            location.setLatitude(42.096621);
            requestPayload.setSessionId(AppPreferenceHelper.getRescueSessionId(this));
            requestPayload.setActionId("action_id");

            requestPayload.setARSCurrentLocation(location);
            requestPayload.setARSDestinationLocation(location);
            requestPayload.setConsumerId(AppPreferenceHelper.getConsumerId(this));

            // The member flag is "Y" only for one variant when logged in. The partner code comes
            // from the first variant that matches, and is empty otherwise.
            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc)) &&
                    AppPreferenceHelper.getIsLoggedIn(this)) {
                requestPayload.setMemberFlag("Y");
            } else {
                requestPayload.setMemberFlag("N");
            }

            requestPayload.setLoginId("loginid");
            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc))) {
                requestPayload.setPartnerCode(getString(R.string.partner_code_AMC));
            } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr))) {
                requestPayload.setPartnerCode(getString(R.string.partner_code_GHR));
            } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))) {
                requestPayload.setPartnerCode(getString(R.string.partner_code_Verizon));
            } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
                requestPayload.setPartnerCode(getString(R.string.partner_code_AARP));
            } else {
                requestPayload.setPartnerCode("");
            }
            requestPayload.setDestinationAddress(location);

            ARSRequestModel.setServiceCostRequestPayload(requestPayload);

            getConsumerApplication().getARSSDKServiceRequest().getServiceCost(ARSRequestModel, new SDKListener<ARSGetServiceCostResponse>() {
                @Override
                public void onError(ARSSDKError error) {
                    requestServerAgain = true;
                    showServiceCostErrorDialog();
                }

                @Override
                public void onSuccess(ARSGetServiceCostResponse response) {
                    // A missing body or cost list opens the customer-care dialog without setting
                    // the retry flag.
                    if(response==null||response.getServiceCosts()==null){
                        Utils.callCustomerCareDialog(TowServiceActivity.this);
                        return;
                    }

                    ((ConsumerApplication)getApplication()).getARSSDKServiceRequest().setServiceCost(response);

                    // Only the first service cost whose type is "tow", in any case, is used; it
                    // loads the included miles, base cost and per-mile rate. Without one, the
                    // retry flag is set so onResume calls this again, and an error dialog is
                    // shown.
                    boolean isTowServicePresent = false;
                    if(response.getServiceCosts().size()>0){
                        for(ARSServiceCost serviceCost: response.getServiceCosts()){
                            if(serviceCost.getServiceType().equalsIgnoreCase("tow")){mTowServiceCost=serviceCost;
                                isTowServicePresent=true;
                                setTowInformation(mTowServiceCost);
                                break;
                            }
                        }
                    }

                    if(!isTowServicePresent){
                        requestServerAgain = true;  //To avoid,if tow service cost couldn't be fetched
                        showServiceCostErrorDialog();
                    }
                }
            });
        }
    }

    /**
     * Providing a clickListener for ‘Continue’ button in provider view layout for Tow service
     */
    private void initTowChargesForDropOffLocation() {

        // Looks up the provider panel views first, because continueButton is found there.
        initSelectedProviderView();
        continueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Nothing happens unless both the origin and the drop-off addresses were geocoded.
                if ((mCurrentAddress != null && mDestinationAddress != null)) {

                    AppPreferenceHelper.setDisablementLocation(TowServiceActivity.this, disablementLocationLatLng);

                    if(validateServiceArea(mCurrentAddress.getCountryCode()) && validateServiceArea(mDestinationAddress.getCountryCode())) {

                        // Picks the tow location. A visible list with a chosen row uses the
                        // response location at the row's position. Otherwise a typed destination,
                        // marked by currentMarker, uses dealerLocationManual. Otherwise the
                        // response location at markerSelected is used.
                        ARSDealerLocation arsDealerLocation = null;

                        if (mProviderInfoListView.getVisibility()==View.VISIBLE && selectedProviderListItem != null) {

                             arsDealerLocation = (ARSDealerLocation) arsGetTowLocationsResponse.getLocations().get(selectedProviderListItem.position);

                            ((ConsumerApplication)getApplication()).getARSSDKServiceRequest().setTowLocation(arsDealerLocation);
                        }
                        else if((currentMarker !=null)){

                            ((ConsumerApplication)getApplication()).getARSSDKServiceRequest().setTowLocation(dealerLocationManual);
                        }
                        else
                        {
                             arsDealerLocation = (ARSDealerLocation) arsGetTowLocationsResponse.getLocations().get(markerSelected);

                            ((ConsumerApplication)getApplication()).getARSSDKServiceRequest().setTowLocation(arsDealerLocation);}

                        // When the dealer-mini preference is on, directions to the chosen point
                        // open in place of the normal flow.
                        if (AppPreferenceHelper.getOpenDealerMiniStatus(TowServiceActivity.this)) {
                            if(arsDealerLocation !=null) {
                                startIntentForDirection(arsDealerLocation.getLatitude(), arsDealerLocation.getLongitude(), arsDealerLocation.getAddress().toString());
                            }else{

                                startIntentForDirection(dealerLocationManual.getLatitude(),dealerLocationManual.getLongitude(),dealerLocationManual.getAddress().toString());
                            }
                        } else {

                            // Stores the extra and included miles and the tow cost with two
                            // decimals (105.0 becomes "105.00"). It then sets the service type id
                            // to 3 and shows the vehicle and contact card.
                            AppPreferenceHelper.setExtraTowDistance(TowServiceActivity.this,String.valueOf(getExtraTowDistace()));
                            AppPreferenceHelper.setIncludedMiles(TowServiceActivity.this,String.valueOf(mIncludedMiles));

                            ((ConsumerApplication) getApplication())
                                    .getARSSDKServiceRequest().setTowCost(String.format("%.02f", mTowCost));

                            mConsumerApplication.getARSSDKServiceRequest().setSelectedServiceTypeId(3);
                            logSiteCatalystClickEvent("Confirm Destination");
                            llSelectedProviderInfo.setVisibility(View.GONE);
                            vehicle_contact_card.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ARSDialog.newInstance(null, getString(R.string.invalid_country_msg))
                                .show(getFragmentManager(), "error_message");
                    }

                    listButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends an analytics action whose context holds a fixed page path in prop12 and the given tag
     * id in prop13.
     */
    private void logSiteCatalystClickEvent(String tagId) {
        Hashtable<String, Object> contextData = new Hashtable<String, Object>();
        contextData.put("prop12", "/mobile_app/ARS/DropOff Location");
        contextData.put("prop13", tagId);

        mConsumerApplication.getSiteCatalystTracker().trackActionContextData("", contextData);
    }

    /**
     * Setting the tow destination markers in Map on success of ARSGetTowLocations API call
     */
    private void setMapData() {

        // Installs the same reset behavior as in init, then wires the marker and map click
        // handlers.
        mResetMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(Utils.isLocationEnabled(TowServiceActivity.this)){
                    clearData();
                    firstTime = true;
                    setSelectedCurrentLocationListener();
                    if(mConsumerMapFragment != null && mConsumerMapFragment.getGoogleMap() != null ) {

                        if(mConsumerMapFragment.getCurrentLatLng() != null)
                            mConsumerMapFragment.moveCameraToSpecifiedLocation(mConsumerMapFragment.getCurrentLatLng());
                    }
                }else {
                    showConfirmationDialogIfLocationDisableInSetting();
                }
            }
        });

        mGoogleMap = mConsumerMapFragment.getGoogleMap();

        // Tapping a marker draws the route to it. A marker other than the typed destination drops
        // placeTow and removes currentMarker, and the bounds are rebuilt from the breakdown and
        // provider points. updateProviderMapMarkerInfo returns false, so the map still runs its
        // default marker behavior.
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker)
            {

                listButton.setVisibility(View.VISIBLE);

                drawPathOnMap(disablementLocationLatLng, marker.getPosition());

                if(!marker.equals(currentMarker)) {
                    placeTow=null;
                }

                if (currentMarker != null) {
                    if(!marker.equals(currentMarker)) {
                        currentMarker.remove();
                        currentMarker=null;
                    }
                    builder = new LatLngBounds.Builder();
                    builder.include(disablementLocationLatLng);
                    if (latLngArrayList != null && latLngArrayList.size() > 0) {
                        for(LatLng tModel : latLngArrayList){
                            builder.include(tModel);
                        }

                    }
                }
                return updateProviderMapMarkerInfo(marker);
            }
        });

        if(mGoogleMap != null) {

        // Adds the breakdown pin and fits the camera to builder, which callers prepare beforehand.
        currentLocationMarker = mConsumerMapFragment.markLocationWithMarkerDrawable(disablementLocationLatLng, R.drawable.ic_current_pin);
        mConsumerMapFragment.moveMapToShowAllMarkers(builder);
        }

        // A tap on the map brings back the selected marker's info window if it was closed.
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point)
            {
                if(selectedMarker != null && !selectedMarker.isInfoWindowShown()) {
                    selectedMarker.showInfoWindow();
                }
            }
        });

    }

    /**
     * From ProviderListView class(RecyclerView), using the ProviderListItem POJO to set the provider list
     */
    private void setNearbyTowLocationsList() {

        // Rebuilt from scratch on every call, because every rating response calls this again with
        // updated ratings and place ids.
        providerListItems = new ArrayList<>();

        if (arsGetTowLocationsResponse != null) {
            int i = 0;
            for (ARSDealerLocation towLocation : arsGetTowLocationsResponse.getLocations()) {

                if (towLocation != null) {
                    // Formats the phone number on the response object itself, so each rebuild
                    // passes the already formatted number through the formatter again.
                    towLocation.setContactNumber(Utils.getFormatPhoneNumber(towLocation.getContactNumber()));
                }

                // Prices this distance first, so the row captures mComputedCost as it stands after
                // the call. Index i ties the row to response location i, which Continue reaches
                // through the row's position.
                setTotalTowCost(towLocation.getDistance().toString());

                ProviderListItem item = new ProviderListItem(i, towLocation.getName(), towLocation.getAddress(),
                        towLocation.getDistance().toString(), "mi", towLocation.getOpenFrom(), towLocation.getCloseAt(),
                        towLocation.getContactNumber(),mComputedCost,towLocation.getRating(),towLocation.getPlace_id(),towLocation);
                providerListItems.add(item);
                i++;

            }

            mProviderInfoListView.inflateList(providerListItems);
            mProviderInfoListView.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        }
        if(providerListItems.isEmpty()){
        }

    }

    /**
     * Selects current location co-ordinates and handles other current location related features
     */
    private void setSelectedCurrentLocationListener() {
        // Asks the fragment for location updates. The callback handles only the first non-null fix
        // while firstTime is true, then flips it, so later fixes are ignored until a reset sets it
        // again.
        mConsumerMapFragment.shouldRequestLocation(true);
        mConsumerMapFragment.setOnSelectedCurrentLocationChangedListener(new OnSelectedCurrentLocationChangedListener() {
            @Override
            public void onSelectedCurrentLocationChanged(LatLng selectedLocation) {
                if (firstTime) {
                    if(selectedLocation != null) {
                        firstTime = false;
                        try {
                            pbLoading.setVisibility(View.GONE);
                            disablementLocationLatLng=selectedLocation;
                            mCurrentAddress = mGeocoderAddress.getFromLatLng(selectedLocation);

                            current_location_text.setVisibility(View.VISIBLE);

                            current_location_text.setText("Current location");

                            ivCurrentClear.setVisibility(View.VISIBLE);

                            try {
                                currentLocationtv.setText(mGeocoderAddress.getAddressFromLatLng(selectedLocation));
                                currentLocationtv.dismissDropDown();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // Once an address is found, location updates stop and the fix becomes
                            // the fragment's current and default point, shown with the breakdown
                            // pin.
                            if (mCurrentAddress != null) {
                                mConsumerMapFragment.shouldRequestLocation(false);
                                mConsumerMapFragment.setCurrentLatLng(selectedLocation);
                                mConsumerMapFragment.setDefaultLocation(selectedLocation);

                                if(mConsumerMapFragment.getGoogleMap() != null ) {

                                    currentLocationMarker = mConsumerMapFragment.markLocationWithMarkerDrawable(disablementLocationLatLng, R.drawable.ic_current_pin);
                                }
                                mResetMapButton.setVisibility(View.VISIBLE);

                                // In an allowed country most variants load tow locations, while
                                // two variants skip that step. The state code is stored when the
                                // table knows the admin area.
                                if (validateServiceArea(mCurrentAddress.getCountryCode())) {

                                    if("com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam))||
                                            "com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass))){

                                    }else {

                                        initNearbyTowLocations();// If current address is valid, call getTowLocations API
                                    }
                                    if (mCurrentAddress != null && mCurrentAddress.getAdminArea() != null && StatesAndAbbrevations.stateNameToCodeMap.get(mCurrentAddress.getAdminArea()) != null)
                                        AppPreferenceHelper.setState(TowServiceActivity.this,StatesAndAbbrevations.stateNameToCodeMap.get(mCurrentAddress.getAdminArea()).toString());
                                } else {
                                    ARSDialog.newInstance(null, getString(R.string.invalid_country_msg))
                                            .show(getFragmentManager(), "error_message");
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
     * Display the tow charges charges details for respective Tow service provider locations
     * @param distance - distance between the provider location and disablement location
     */

    private void setTotalTowCost(String distance){

        double total = 0.0;

        // Parsed as a float, so a non-numeric distance throws NumberFormatException to the caller.
        float distanceT = Float.parseFloat(distance);

        // Base pricing applies only when a tow cost is known and the dealer-mini preference is
        // off. Example: base 75, 5 included miles, 4 per mile and 12.5 miles give 7.5 extra miles,
        // the breakdown "Base $75.00 + Extra Miles $30.00" and a total of 105. mComputedCost
        // changes only when the user is not logged in.
        if(mTowServiceCost != null && mTowServiceCost.getCost()!=null&&!AppPreferenceHelper.getOpenDealerMiniStatus(this)) {
            if(mTowServiceCost.getCost() > 0.00) {
                total = mTowServiceCost.getCost();

                if (distanceT > mIncludedMiles) {
                    mExtraTowDistance = (distanceT-mIncludedMiles);
                    mTotalTowCost = String.format("Base $%.02f + Extra Miles $%.02f", total, mCostPerMile * mExtraTowDistance);
                    total += mCostPerMile * mExtraTowDistance;
                    if(!AppPreferenceHelper.getIsLoggedIn(this))
                        mComputedCost = String.format("$%.02f", total);
                } else {
                    mExtraTowDistance = 0.0;
                    mTotalTowCost = String.format("Base $%.02f", total);
                    if(!AppPreferenceHelper.getIsLoggedIn(this))
                        mComputedCost = String.format("$%.02f", total);
                }

                // Rounds the total to two decimals half-up with US symbols (105.125 gives
                // "105.13") and stores the result in mTowCost.
                DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
                df.setRoundingMode(RoundingMode.HALF_UP);
                mTowCost = Float.parseFloat(df.format(total));
            } else {
                mTotalTowCost = "N/A";
            }

        }

            // For these variants, a non-guest user with stored included miles and per-mile cost,
            // neither empty nor "N/A", gets benefit pricing. The stored values replace the
            // service-cost ones, and only miles past the benefit are charged. Example: 10
            // included, 3.5 per mile and 15 miles give 5 extra miles and "$17.50". Within the
            // benefit, the cost labels are cleared.
            if("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) ||
                "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp)))//For VZW & AARP
        {
            //VZW Tow Benefits.
            if (!AppPreferenceHelper.getContinueAsGuest(this) && AppPreferenceHelper.getIncludedMiles(this) != null
                    && AppPreferenceHelper.getTowCost(this) != null && !AppPreferenceHelper.getIncludedMiles(this).isEmpty() &&
                    !AppPreferenceHelper.getIncludedMiles(this).equalsIgnoreCase("N/A") &&
                    !AppPreferenceHelper.getTowCost(this).isEmpty()) {
                    mIncludedMiles = Double.parseDouble(AppPreferenceHelper.getIncludedMiles(this));
                    mCostPerMile = Double.parseDouble(AppPreferenceHelper.getTowCost(this));

            if (distanceT > mIncludedMiles) {

                AppPreferenceHelper.setTotalTowDistance(this,String.valueOf(distanceT));
                AppPreferenceHelper.setVZWHasBenefit(this,true);
                mExtraTowDistance = (distanceT - mIncludedMiles);
                mComputedCost = String.format("$%.02f", mCostPerMile * mExtraTowDistance);
                AppPreferenceHelper.setExtraTowDistance(this,String.valueOf(mExtraTowDistance));
                tvTotalCost.setText(mComputedCost);
                tvTotalCost_serviceTypeLayout.setText(mComputedCost);
                tvTotalCost_service.setText(getTotalTowCost());
                tv_TotalCost_service.setText(String.format("Covered Benefits in Miles: %.02f mi", Float.parseFloat(AppPreferenceHelper.getIncludedMiles(this))));
                llTotalCost.setVisibility(View.VISIBLE);
            } else { // If not used, no charges are displayed.
                AppPreferenceHelper.setVZWHasBenefit(this,false);
                tvTotalCost.setText("");
                tvTotalCost_serviceTypeLayout.setText("");
                tvTotalCost_service.setText("");
                tv_TotalCost_service.setText("");
                llTotalCost.setVisibility(View.GONE);

            }
          }
         }
    }

    /**
     * Navigates the user to location settings if device location is disabled
     */
    private void showConfirmationDialogIfLocationDisableInSetting() {
        // Any exception while building or showing the dialog is dropped.
        try {
            ARSDialog.newInstance("", getString(R.string.dialog_content_location_disable_in_setting),
                    getString(R.string.dialog_positive_button_generic_settings),
                    getString(R.string.dialog_negative_button_generic),
                    new ARSDialogListener() {
                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void onNegativeClicked() {
                            // Declining falls back to the fragment's default location as the
                            // breakdown point, draws its pin and geocodes it so later checks have
                            // an address.
                            pbLoading.setVisibility(View.GONE);
                            if (mConsumerMapFragment != null) {
                                disablementLocationLatLng = mConsumerMapFragment.getDefaultLocation();
                                if (mConsumerMapFragment.getGoogleMap() != null) {
                                    mConsumerMapFragment.moveCameraToDefaultLocation();
                                    currentLocationMarker = mConsumerMapFragment.markLocationWithMarkerDrawable(mConsumerMapFragment
                                            .getDefaultLocation(), R.drawable.ic_current_pin);

                                }
                                try {
                                    mCurrentAddress = mGeocoderAddress.getFromLatLng(disablementLocationLatLng);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onPositiveClicked() {
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {
                            //Empty method
                        }
                    })
                    .show(getFragmentManager(), "dialog_error_message");
        } catch (Exception exception) {
        }
    }

    /**
     * Displays an error dialog if ARSGetServiceCost API call fails
     */
    private void showServiceCostErrorDialog() {
        try {
            ARSDialog.newInstance(getString(R.string.dialog_title_tow_service_cost_unavailable),
                    getString(R.string.dialog_content_tow_service_cost_unavailable),
                    getString(R.string.dialog_positive_button_generic),
                    getString(R.string.dialog_negative_button_generic),
                    new ARSDialogListener() {
                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void onNegativeClicked() {
                        }

                        @Override
                        public void onPositiveClicked() {
                            // The positive button opens the wireless settings screen; the negative
                            // button only closes the dialog.
                            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            startActivity(intent);
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {
                        }
                    })
                    .show(getFragmentManager(), "dialog_error_message");
        } catch (Exception exception) {
        }
    }

    /**
     * Updates the content to the text view in expanded view
     * @param address - address
     * @param name - place name
     * @param formattedDistance - distance from the disablement location
     * @param rating - rating for the place
     */
    private void updateProviderInfo(String address, String name, String distnc, String formattedDistance, String openTime, String closeTime,
                                    String phoneNumberOfDealer,String rating) {

        tvDealerAddress.setText(com.syvadex.arsconsumerui.util.Utils.capFirstLetterOfWords(address));
        tvDealerName.setText(com.syvadex.arsconsumerui.util.Utils.capFirstLetterOfWords(name));
        // Holds the full distance for a moment. setTotalTowCost below replaces it with the miles
        // past the included ones when its pricing runs.
        mExtraTowDistance = Double.valueOf(distnc);
        tvTotalDistance.setText(formattedDistance);

        if (rating != null && !rating.isEmpty()) {

            tvTotalRating.setText(rating);

            // The rating text must parse as a float, for example "4.3".
            rbRating.setRating(Float.parseFloat(rating));
        } else {
            tvTotalRating.setText(String.valueOf(0.0));
        }

        phoneNumberOfDealer = Utils.getFormatPhoneNumber(phoneNumberOfDealer);
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr))) {

        } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))) {

            if (phoneNumberOfDealer != null && !phoneNumberOfDealer.isEmpty()) {

            }
            if (openTime != null && !openTime.isEmpty()) {

            }
        }

        setTotalTowCost(distnc);
        // Prices are shown only when the show-price preference is on and the user is not logged
        // in; the breakdown goes to both service labels.
        if(AppPreferenceHelper.getShowTowPrice(this) && !AppPreferenceHelper.getIsLoggedIn(this))
        {
            tvTotalCost.setText(mComputedCost);
            tvTotalCost_serviceTypeLayout.setText(mComputedCost);
            tvTotalCost_service.setText(getTotalTowCost());
            tv_TotalCost_service.setText(getTotalTowCost());
            llTotalCost.setVisibility(View.VISIBLE);
        }
        else
        {
            tvTotalCost.setText("");
            tvTotalCost_serviceTypeLayout.setText("");
            tvTotalCost_service.setText("");
            tv_TotalCost_service.setText("");
            llTotalCost.setVisibility(View.GONE);
        }
    }

    /**
     * Updating the provider information on click on item in the recycler view
     * @param providerListItem - POJO object having the provider detials
     */
    private void updateProviderListItemInfo(ProviderListItem providerListItem) {
        // A null item clears the selection and hides the panel.
        if (providerListItem != null) {
            selectedProviderListItem = providerListItem;
            llSelectedProviderInfo.setVisibility(View.VISIBLE);
            selectedProviderListItem.phoneNumber = Utils.getFormatPhoneNumber(selectedProviderListItem.phoneNumber);
            updateProviderInfo(selectedProviderListItem.address, selectedProviderListItem.name,
                    selectedProviderListItem.distance,
                    selectedProviderListItem.getFormattedDistance(),
                    selectedProviderListItem.openTime,
                    selectedProviderListItem.closeTime,
                    selectedProviderListItem.phoneNumber,selectedProviderListItem.rating);

            try {

                // The drop-off address is geocoded from the response location at the adapter's
                // selected position, which relies on rows and response sharing indexes.
                if(mProviderInfoListView.getProviderAdapter().getmSelectedPosition()!=-1){
                    mDestinationAddress=mGeocoderAddress.getFromLatLng(new LatLng(arsGetTowLocationsResponse.getLocations().get(mProviderInfoListView.getProviderAdapter().getmSelectedPosition()).getLatitude(),arsGetTowLocationsResponse.getLocations().get(mProviderInfoListView.getProviderAdapter().getmSelectedPosition()).getLongitude()));
                }
                hideKeyboard();
                destinationtv.setText(selectedProviderListItem.address);
                destinationtvlist.setText(selectedProviderListItem.address);
                destinationtv.dismissDropDown();
                destination_location_text.setVisibility(View.VISIBLE);
                destination_location_text.setText("Destination location");
                ic_destination.setImageResource(R.drawable.desti_selected);
                ivdestinationClearList.setVisibility(View.VISIBLE);
                ivdestinationClear.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Ends on the map view with the panel open.
            listViewLayout.setVisibility(View.GONE);
            mapViewLayout.setVisibility(View.VISIBLE);
        } else {
            selectedProviderListItem = null;
            llSelectedProviderInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Displaying Provider information on click of a marker in the markers Google Map
     * @param selectedMarker - a map item on the map view
     * @return false to allow the default marker behavior to occur
     */
    private boolean updateProviderMapMarkerInfo(Marker selectedMarker) {

        // Restores the plain pin on the previous highlight, after checking the index against the
        // list size.
        if (markerSelected != -1 && markerArrayList!=null&& markerArrayList.size()>0 && markerSelected<markerArrayList.size()) {

            markerArrayList.get(markerSelected).
                    setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_nearby_location_pin));

        }

        markerSelected=-1;

        // Finds the tapped marker's index by equality. Markers that are not in the list, such as
        // the breakdown pin or a typed destination, leave it at -1, and nothing more happens.
        if(markerArrayList!=null&& markerArrayList.size()>0)
        for(int i = 0; i < markerArrayList.size(); i++) {
            if(markerArrayList.get(i).equals(selectedMarker)) {
                markerSelected = i;
                break;
            }
        }

        if(markerSelected != -1) {

            llSelectedProviderInfo.setVisibility(View.VISIBLE);
            LatLng temp=latLngArrayList.get(markerSelected);
            // Haversine straight-line distance in metres between the breakdown point and the
            // provider, converted to miles with 0.000621371; for example, 10,000 m is about 6.21
            // miles. A stored road distance takes precedence over it.
            final int earthRadius = 6371000; // radius of earth in m
            double latDistance = Math.toRadians(temp.latitude - disablementLocationLatLng.latitude);
            final double lonDistance = Math.toRadians(temp.longitude - disablementLocationLatLng.longitude);
            final double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                    + Math.cos(Math.toRadians(disablementLocationLatLng.latitude)) * Math.cos(Math.toRadians(temp.latitude))
                    * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
            final double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            float distance = (float) (earthRadius * c);
            if (mNewTotalDistance != null && !mNewTotalDistance.isEmpty()) {
                setTotalTowCost(mNewTotalDistance);
            } else {
                setTotalTowCost((String.valueOf((distance) * 0.000621371)));
            }
            if (providerListItems.get(markerSelected).place_id != null) {
                makeListWebSiteCall(providerListItems.get(markerSelected).place_id);
            } else {
                llWebsiteAddress.setVisibility(View.GONE);
                llDealerOpenHours.setVisibility(View.GONE);
                llDealerPhoneNumber.setVisibility(View.GONE);
            }
            // The chosen provider goes to the SDK immediately, before Continue is pressed.
            getConsumerApplication().getARSSDKServiceRequest().setTowLocation((ARSDealerLocation) arsGetTowLocationsResponse
                    .getLocations().get(markerSelected));
            updateProviderInfo(((ARSDealerLocation) arsGetTowLocationsResponse.getLocations().get(markerSelected)).getAddress(),
                    ((ARSDealerLocation) arsGetTowLocationsResponse.getLocations().get(markerSelected)).getName(),
                    providerListItems.get(markerSelected).distance,
                    providerListItems.get(markerSelected).getFormattedDistance(),
                    providerListItems.get(markerSelected).openTime,
                    providerListItems.get(markerSelected).closeTime,
                    providerListItems.get(markerSelected).phoneNumber,providerListItems.get(markerSelected).rating);
            markerArrayList.get(markerSelected).
                    setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_selected_marker));
            // Any exception from here on is swallowed; the marker highlight set above still
            // stands.
            try {

                destinationtv.setText(((ARSDealerLocation) arsGetTowLocationsResponse.getLocations().get(markerSelected)).getAddress());
                destinationtvlist.setText(((ARSDealerLocation) arsGetTowLocationsResponse.getLocations().get(markerSelected)).getAddress());
                destinationtv.dismissDropDown();
                destinationtvlist.dismissDropDown();
                mDestinationAddress=mGeocoderAddress.getFromLatLng(new LatLng(arsGetTowLocationsResponse.getLocations().get(markerSelected).getLatitude(),arsGetTowLocationsResponse.getLocations().get(markerSelected).getLongitude()));
                destination_location_text.setVisibility(View.VISIBLE);
                destination_location_text.setText("Drop-off location");
                ic_destination.setImageResource(R.drawable.desti_selected);
                ivdestinationClearList.setVisibility(View.VISIBLE);
                ivdestinationClear.setVisibility(View.VISIBLE);
                selectedProviderListItem = providerListItems.get(markerSelected);
                mProviderInfoListView.getProviderAdapter().setmSelectedPosition(markerSelected);
                mProviderInfoListView.getProviderAdapter().notifyDataSetChanged();
                this.selectedMarker = markerArrayList.get(markerSelected);
                this.selectedMarker.setTitle(selectedProviderListItem.getFormattedDistance());
                this.selectedMarker.showInfoWindow();
            }catch (Exception e){
            }
        }

        return false;
    }

    /**
     * Draws a polyline between the disablement location and the provider location
     * @param source - disablement location
     * @param destination - provider's location
     */
    protected void drawPathOnMap(final LatLng source, final LatLng destination) {

        // Created on the calling thread, the UI thread here, so handleMessage runs there and can
        // change the map.
        Handler mDrawHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    Document document = (Document) msg.obj;
                    GMapV2Direction md = new GMapV2Direction();
                    // GMapV2Direction extracts the route points from the directions document that
                    // DrawPathAsyncTask posts in msg.obj.
                    ArrayList<LatLng> directionPoint = md.getDirection(document);
                    // create polyline
                    PolylineOptions rectLine = new PolylineOptions().width(15).color(
                            getResources().getColor(R.color.google_map_path_color)).geodesic(true);

                    // draw route on map
                    for (int i = 0; i < directionPoint.size(); i++) {
                        rectLine.add(directionPoint.get(i));
                        // Route points also extend the shared builder field, while the camera fits
                        // a new bounds of only source and destination.
                        builder.include(directionPoint.get(i));
                    }
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(source);
                    builder.include(destination);
                    int width = getResources().getDisplayMetrics().widthPixels;
                    int height =getResources().getDisplayMetrics().heightPixels;
                    // Map padding is 5, 600, 5, 50 px. The bounds padding is 10% of screen height,
                    // for example 192 px on a 1920 px screen.
                    mGoogleMap.setPadding(5, 600, 5, 50);
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),width,height, (int) (height * 0.10)));
                    // Only one route is shown at a time: the old polyline is removed before the
                    // new one is added.
                    if (polyline != null)
                        polyline.remove();
                    polyline = mConsumerMapFragment.getGoogleMap().addPolyline(rectLine);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        String mApiKey = getString(R.string.google_maps_api_key);
        // Directions in driving mode are fetched off the UI thread and delivered to the handler
        // above.
        DrawPathAsyncTask task = new DrawPathAsyncTask(mDrawHandler, source, destination, "driving", mApiKey);
        task.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Monitoring callback runs before super, as in the other lifecycle methods.
        com.dynatrace.android.callback.Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tow_service);

        // ButterKnife binds the annotated fields. This must come before init, which uses them.
        ButterKnife.bind(this);

        mConsumerApplication = (ConsumerApplication) getApplication();
       
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("Tow");
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Vehicles are fetched for non-guest users of variants other than two, only while the
        // stored "already called" flag is unset and network access exists.
        if (!"com.syvadex.ars.speed".contains(getString(R.string.app_id_amc)) &&
                !"com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr))
                && !AppPreferenceHelper.getContinueAsGuest(this) &&
                !AppPreferenceHelper.isMyVehiclesCalled(this) &&
                getConsumerApplication().shouldMakeNetworkRequest() &&
                NetworkValidation.validateDataConnectionAvailable(this)) {
            getVehiclesList();
        }

        // Stored country codes override the default. The US code is used when none are stored or
        // the split fails.
        if(AppPreferenceHelper.getCountryCodes(this)!=null)
            mCountryRestrictions = AppPreferenceHelper.getCountryCodes(TowServiceActivity.this);

        else
            mCountryRestrictions = getString(R.string.us_country_code);

        try {
            countryCodes = mCountryRestrictions.split(",");
        }catch (PatternSyntaxException exception){
            countryCodes = new String[]{getString(R.string.us_country_code)};
        }


        // The auto-managed client connects and disconnects with the activity lifecycle and reports
        // failures to onConnectionFailed. It must exist before the autocomplete adapter that
        // queries it.
        googleApiClient = new GoogleApiClient
                .Builder(this)
                .enableAutoManage(this,0,this)
                .addApi(Places.GEO_DATA_API)
                .build();

        mAdapter = new PlaceAutocompleteAdapter(this, android.R.layout.simple_list_item_1,
                googleApiClient, null, null);

        // init needs mAdapter, and fetchCurrentLocation needs the views and map fragment that init
        // finds.
        init();

        fetchCurrentLocation();

        // The service cost is loaded only for invalid users or guests; without it, setTotalTowCost
        // skips base pricing.
        if (!AppPreferenceHelper.isValidUser(this) || AppPreferenceHelper.getContinueAsGuest(this))
            initServiceCost();
    }


    /**
     * Displaying an error dialog when no tow providers found
     */
    public void showErrorDialogIfTowUnavailable()
    {
        ARSDialog.newInstance(getString(R.string.dialog_title_tow_destinations_unavailable),
                getString(R.string.dialog_content_tow_destinations_unavailable),
                getString(R.string.call_center),
                getString(R.string.dialog_negative_button_generic),
                new ARSDialogListener() {
                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void onNegativeClicked() {
                        // Declining returns to SelectServiceActivity and clears the activities
                        // above it.
                        Intent intent = new Intent(TowServiceActivity.this, SelectServiceActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public void onPositiveClicked() {

                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        // Strips everything except digits and dots from the stored support number,
                        // so "1-800-555-0199" becomes "18005550199". It then opens the dialer and
                        // closes this screen.
                        callIntent.setData(Uri.parse("tel:" + AppPreferenceHelper.getCSRContactNumber(TowServiceActivity.this).replaceAll("[^\\d.]", "")));
                        startActivity(callIntent);
                        finish();
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        //Empty method
                    }
                })
                .show(getFragmentManager(), "dialog_error_message");
    }
    @Override
    public void onDeleteSuccess() {

    }

    @Override
    public void onDeleteFailure(VolleyError error) {

    }

    @Override
    public void onAddVehicleSuccess(JSONObject response) {

    }

    @Override
    public void onAddVehicleFailure(VolleyError errorResponse) {

    }

    @Override
    public void onGetMyVehiclesSuccess(JSONObject response) {

        // Parses the JSON into VehicleListModel with Gson and stores it in preferences.
        Gson gson = new Gson();
        VehicleListModel mListOfMyVehicles = gson.fromJson(response.toString(), VehicleListModel.class);
        AppPreferenceHelper.setMyVehicleList(this, mListOfMyVehicles);
    }

    @Override
    public void onGetMyVehiclesFailure() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Hides the soft keyboard when a field has focus, then goes back.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive() && getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onDestroy() {
        com.dynatrace.android.callback.Callback.onDestroy(this);
        // Stopping the queue halts pending Google web requests, so their listeners are not run
        // after the activity is gone.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        com.dynatrace.android.callback.Callback.onPause(this);
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        com.dynatrace.android.callback.Callback.onPostCreate(this);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        com.dynatrace.android.callback.Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is forwarded to the map fragment.
        if (requestCode == 1)
            mConsumerMapFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        com.dynatrace.android.callback.Callback.onRestart(this);
        super.onRestart();

        // On return with location enabled but no address yet, for example after turning location
        // on in settings, this re-arms the one-shot listener. pbLoading is looked up again if it
        // is missing.
        if (Utils.isLocationEnabled(this) && mCurrentAddress == null) {

            if (pbLoading != null)
                pbLoading.setVisibility(View.VISIBLE);
            else {
                pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
                pbLoading.setVisibility(View.VISIBLE);
            }
            logSiteCatalystClickEvent("GPS");

            firstTime = true;
            setSelectedCurrentLocationListener();
        }
    }

    @Override
    public void onResume() {
        com.dynatrace.android.callback.Callback.onResume(this);
        super.onResume();
        // Refreshes the vehicle text, retries the service cost for guests and invalid users when
        // flagged, and updates the request button.
        if (Utils.vehicleSet) {
            setVehicleText();
        }

        if (requestServerAgain && (!AppPreferenceHelper.isValidUser(this) || AppPreferenceHelper.getContinueAsGuest(this)))
            initServiceCost();

        toggleRequestButton();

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


    public void setContactText(String text) {
        mAddContact.setText(text);
        contactImage.setImageResource(R.drawable.ic_contact_selected);
        toggleRequestButton();
    }

    /**
     * Reads the stored vehicle and shows year, make, model and color separated by spaces.
     */
    public void setVehicleText() {
        ARSVehicle vehicleSelected = AppPreferenceHelper.getVehicleInfo1(TowServiceActivity.this);
        mAddVehicle.setText(vehicleSelected.getYear()
                + " " + vehicleSelected.getMake() + " "
                + vehicleSelected.getModel() + " "
                + vehicleSelected.getColor());
        toggleRequestButton();
    }

    public void setVehicleText(String text) {
        mAddVehicle.setText(text);
        vehicleImage.setImageResource(R.drawable.ic_vehicle_selected);
        toggleRequestButton();
    }

    public void setIvPaymentImage(int resID){
        ivPaymentImage.setVisibility(View.VISIBLE);
        ivPaymentImage.setImageResource(resID);
    }

    public void toggleRequestButton() {
        // Enabled only when both static flags are set. Otherwise the button is disabled and dimmed
        // to 20% opacity.
        if(Utils.contactSet && Utils.vehicleSet) {
            requestServiceButton.setAlpha(1.0f);
            requestServiceButton.setEnabled(true);
        } else {
            requestServiceButton.setAlpha(0.2f);
            requestServiceButton.setEnabled(false);
        }
    }

    /**
     * Shows 12-hour open and close times when both inputs exist and convert to non-empty text;
     * otherwise it shows today's default hours.
     */
    public void setLocationTime(String openTime, String closeTime) {
        String openTime12 = com.syvadex.arsconsumerui.util.Utils.convert24HourTo12Hour(openTime);
        String closeTime12 = com.syvadex.arsconsumerui.util.Utils.convert24HourTo12Hour(closeTime);
        if(openTime != null && closeTime != null && !openTime12.equals("") && !closeTime12.equals("")) {
            tvDealerOpenHours.setText(getString(R.string.strDealerLocationTime, openTime12, closeTime12));
        } else {
            tvDealerOpenHours.setText(com.syvadex.arsconsumerui.util.Utils.getDefaultOpenCloseHourForDealer(this,
                    com.syvadex.arsconsumerui.util.Utils.getCurrentDay()));
        }
    }

    public double getExtraTowDistace() {

        return mExtraTowDistance;
    }

    public String getTotalTowCost() {
        return mTotalTowCost;
    }

    @Override
    protected void trackPageView8() {
        getConsumerApplication().getSiteCatalystTracker().trackPageView("/mobile_app/ARS/Suggest Locations");
    }

    /**
     * This method hides the keyboard.
     */
    public void hideKeyboard() {
        // Clears focus from the focused view and hides the keyboard for its window. Does nothing
        // when no view has focus.
        View view = getCurrentFocus();

        if (view != null) {
            view.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    /**
     * Pricing changes only when included distance, cost and per-mile rate are all present. The
     * included distance is parsed as a float, so "5" gives 5.0.
     */
    public void setTowInformation(ARSServiceCost arsServiceCost){

        if(arsServiceCost.getTowIncludedDistanceQty()!=null &&
                arsServiceCost.getCost()!=null &&
                arsServiceCost.getCostPerMile()!=null) {
            mIncludedMiles = Float.parseFloat(arsServiceCost.getTowIncludedDistanceQty());
            mTowCost = arsServiceCost.getCost();
            mCostPerMile = Double.parseDouble(arsServiceCost.getCostPerMile());
        }

    }

    /**
     * True when the code equals the US code resource or any configured code, ignoring case; null
     * or empty codes give false. Entries are compared exactly as split, so spaces around a code
     * prevent a match.
     */
    public boolean validateServiceArea(String countryCode){

        boolean result =false;


        if(countryCode != null && !countryCode.isEmpty()){


            if(countryCode.equalsIgnoreCase(getString(R.string.us_country_code))){

                result = true;
            } else if(countryCodes != null && countryCodes.length > 0) {

                for(int i = 0;i< countryCodes.length;i++) {

                        if (countryCode.equalsIgnoreCase(countryCodes[i])) {

                            result = true;
                            break;
                        }
                }
            }
        }

        return result;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Created on first use and kept in mRequestQueue so onDestroy can stop it.
     */
    private RequestQueue getTowRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    /**
     * Gets the road distance between two address strings from the Distance Matrix service in
     * imperial units, reading only the first origin and destination pair. On success it stores
     * mNewTotalDistance and refreshes the details; errors are ignored and keep the previous value.
     */
    public void makeDistanceCalculation(String place1, String place2) {

        String url= "https://maps.googleapis.com/maps/api/distancematrix/json?units=imperial&origins="+Uri.encode(place1)+"&destinations="+Uri.encode(place2);

        Log.i("Diatance1 :",url);

        // The API key is appended after logging so it does not end up in the log
        url += "&key="+getString(R.string.google_maps_api_key);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("rows")
                            .getJSONObject(0).getJSONArray("elements");

                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    JSONObject jsonDistance = jsonObject.getJSONObject("distance");
                    JSONObject jsonDuration = jsonObject.getJSONObject("duration");
                    String delims = "\\s";
                    // Splits the text on whitespace: "1,234 mi" gives "1234", and "500 ft" gives
                    // 500 / 5280, about 0.095 miles.
                    String[] tokens = jsonDistance.getString("text").split(delims);
                    mNewTotalDistance = tokens[0].replace(",", "");
                    if (tokens.length > 1 && tokens[1].equals("ft")) {
                        mNewTotalDistance = String.valueOf(Double.parseDouble(mNewTotalDistance) / 5280);
                    }

                    // showDetails needs placeTow and selectedMarker, which the list-destination
                    // path sets after starting this request.
                    showDetails();

                    Log.i("Diatance :",jsonDistance.getString("text"));
                    Log.i("Time :",jsonDuration.getString("text"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // All calls share one request queue.
        RequestQueue requestQueue = getTowRequestQueue();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Looks up the dealer by name plus address with Find Place. It writes the first candidate's
     * place id and a one-decimal rating (4.33 becomes "4.3") into the dealer object, then rebuilds
     * the list. With no candidates nothing changes. A candidate without a rating keeps its place
     * id, but the rebuild is skipped because getString throws.
     */
    public void makeListRatingCall(String name, String address, final ARSDealerLocation dealerlocation) {

        String url = "https://maps.googleapis.com/maps/api/place/findplacefromtext/json?input=" + Uri.encode(name +
                address) + "&inputtype=textquery&fields=formatted_address,name,rating,opening_hours,types,id,place_id&key=" + String.format(getString(R.string.google_maps_api_key));

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    JSONArray jsonArray = response.getJSONArray("candidates");
                    if(jsonArray != null && jsonArray.length() != 0) {

                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String place_id = jsonObject.getString("place_id");
                        dealerlocation.setPlace_id(place_id);

                        String ratingStr = jsonObject.getString("rating");

                        dealerlocation.setRating(String.format("%.1f",Float.parseFloat(ratingStr)));

                        // The list is rebuilt per response, so it updates once for each matched
                        // dealer.
                        setNearbyTowLocationsList();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        RequestQueue requestQueue = getTowRequestQueue();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Fetches phone, hours and website for a place id. All three rows are hidden first and shown
     * only for fields that are present. A missing phone throws before hours and website are read,
     * so all three stay hidden.
     */
    public void makeListWebSiteCall(String place_id) {

        String url= "https://maps.googleapis.com/maps/api/place/details/json?placeid="+place_id+"&fields=name,rating,formatted_phone_number,website,opening_hours&key="+getString(R.string.google_maps_api_key);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    mWebsiteAddress = "";
                    llWebsiteAddress.setVisibility(View.GONE);
                    llDealerPhoneNumber.setVisibility(View.GONE);
                    llDealerOpenHours.setVisibility(View.GONE);
                    JSONObject jsonresult = response.getJSONObject("result");

                    String phoneNo = response.getJSONObject("result").getString("formatted_phone_number");

                    if(phoneNo!=null&& !phoneNo.isEmpty()) {
                        llDealerPhoneNumber.setVisibility(View.VISIBLE);
                        tvDealerPhoneNumber.setText(phoneNo);
                    }

                        try {
                                JSONObject jsonObject = jsonresult.getJSONObject("opening_hours");

                            if (jsonObject != null) {

                                JSONArray jsonArrayWeekdaytxt = jsonObject.getJSONArray("weekday_text");

                                llDealerOpenHours.setVisibility(View.GONE);

                                // Shows the weekday_text line that contains today's English day
                                // name, such as the "Monday" line on a Monday; otherwise the hours
                                // row stays hidden.
                                for (int i = 0; i < jsonArrayWeekdaytxt.length(); i++) {

                                    SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE", Locale.ENGLISH); // the day of the week spelled out completely

                                    String day = simpleDateformat.format(System.currentTimeMillis());

                                    String tokens = jsonArrayWeekdaytxt.getString(i);

                                    if (tokens.contains(day)) {

                                        llDealerOpenHours.setVisibility(View.VISIBLE);
                                        tvDealerOpenHours.setText(tokens);

                                    }
                                }
                            }
                        } catch (JSONException e)
                        {}

                    // The website row stays hidden when the field is missing or empty; tapping it
                    // opens the URL.
                    mWebsiteAddress = response.getJSONObject("result").getString("website");

                    if(mWebsiteAddress!=null && !mWebsiteAddress.isEmpty()){
                        llWebsiteAddress.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        RequestQueue requestQueue = getTowRequestQueue();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Fills the panel for a typed destination and needs disablementLocationLatLng, placeTow and
     * selectedMarker to be set. The distance is the stored road distance when present, otherwise
     * the straight-line figure in miles. Price, phone and a manual ARSDealerLocation for Continue
     * follow.
     */
    public void showDetails(){

        Location locationA = new Location("");
        locationA.setLatitude(disablementLocationLatLng.latitude / 1E6);
        locationA.setLongitude(disablementLocationLatLng.longitude / 1E6);

        // Haversine: earth radius 6,371,000 m times the central angle gives metres, and
        // 0.000621371 converts them to miles.
        double latDistance = Math.toRadians(placeTow.getLatLng().latitude - disablementLocationLatLng.latitude);
        final double lonDistance = Math.toRadians(placeTow.getLatLng().longitude - disablementLocationLatLng.longitude);

        final int earthRadius = 6371000; // radius of earth in m
        final double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(Math.toRadians(disablementLocationLatLng.latitude)) * Math.cos(Math.toRadians(placeTow.getLatLng().latitude))
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        final double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        float distance = (float) (earthRadius * c);

        Double distance_l;

        if (mNewTotalDistance != null && !mNewTotalDistance.isEmpty()) {

            setTotalTowCost(mNewTotalDistance);

            distance_l = Double.valueOf(mNewTotalDistance);

        } else {

            setTotalTowCost((String.valueOf((distance) * 0.000621371)));

            distance_l = Double.valueOf((distance) * 0.000621371);
        }

        llSelectedProviderInfo.setVisibility(View.VISIBLE);

        tvDealerAddress.setText(placeTow.getAddress().toString());
        tvDealerName.setText(placeTow.getName().toString());
        tvTotalDistance.setText(String.format(getString(R.string.standard_tow_miles_string), distance_l));

        locPhoneNumber = Utils.getFormatPhoneNumber(String.valueOf(placeTow.getPhoneNumber()));

        if (locPhoneNumber != null && !locPhoneNumber.isEmpty()) {
            llDealerPhoneNumber.setVisibility(View.VISIBLE);
            tvDealerPhoneNumber.setText(locPhoneNumber);
        }

        // Uses the same price-visibility rule as updateProviderInfo.
        if(AppPreferenceHelper.getShowTowPrice(this) && !AppPreferenceHelper.getIsLoggedIn(this)) {
            tvTotalCost.setText(mComputedCost);
            tvTotalCost_service.setText(mTotalTowCost);
            tvTotalCost_service.setVisibility(View.VISIBLE);
            tvTotalCost_serviceTypeLayout.setText(mComputedCost);
            tv_TotalCost_service.setText(mTotalTowCost);
            llTotalCost.setVisibility(View.VISIBLE);
        }else{
            tvTotalCost_service.setText("");
            tvTotalCost.setText("");
            tvTotalCost_serviceTypeLayout.setText("");
            tv_TotalCost_service.setText("");
            llTotalCost.setVisibility(View.GONE);
        }

        // Continue hands this to the SDK when currentMarker is set.
        dealerLocationManual = new ARSDealerLocation();
        dealerLocationManual.setLatitude(placeTow.getLatLng().latitude);
        dealerLocationManual.setLongitude(placeTow.getLatLng().longitude);
        dealerLocationManual.setAddress(placeTow.getAddress().toString());
        dealerLocationManual.setName(placeTow.getName().toString());

        // Benefit pricing for one variant, following the same rules as setTotalTowCost but applied
        // to the distance chosen above.
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) &&
                !AppPreferenceHelper.getContinueAsGuest(this) && AppPreferenceHelper.getIncludedMiles(this) != null
                && AppPreferenceHelper.getTowCost(this) != null
                && !AppPreferenceHelper.getIncludedMiles(this).isEmpty() &&
                !AppPreferenceHelper.getIncludedMiles(this).equalsIgnoreCase("N/A") &&
                !AppPreferenceHelper.getTowCost(this).isEmpty()) {
            mIncludedMiles = Double.parseDouble(AppPreferenceHelper.getIncludedMiles(this));
            mCostPerMile = Double.parseDouble(AppPreferenceHelper.getTowCost(this));

            if (distance_l > mIncludedMiles) {

                AppPreferenceHelper.setTotalTowDistance(this, String.valueOf(distance_l));
                AppPreferenceHelper.setVZWHasBenefit(this, true);
                mExtraTowDistance = (distance_l - mIncludedMiles);
                mComputedCost = String.format("$%.02f", mCostPerMile * mExtraTowDistance);
                AppPreferenceHelper.setExtraTowDistance(this, String.valueOf(mExtraTowDistance));
                tvTotalCost.setText(mComputedCost);
                tvTotalCost_serviceTypeLayout.setText(mComputedCost);
                tvTotalCost_service.setText(getTotalTowCost());
                tv_TotalCost_service.setText(String.format("Covered Benefits in Miles: %.02f mi", Float.parseFloat(AppPreferenceHelper.getIncludedMiles(this))));
                llTotalCost.setVisibility(View.VISIBLE);
            } else { // If not used, no charges are displayed.
                AppPreferenceHelper.setVZWHasBenefit(this, false);
                tvTotalCost.setText("");
                tvTotalCost_serviceTypeLayout.setText("");
                tvTotalCost_service.setText("");
                tv_TotalCost_service.setText("");
                llTotalCost.setVisibility(View.GONE);

            }
        }

        // The marker title shows the formatted distance, and the route is drawn again to that
        // marker.
        selectedMarker.setTitle(tvTotalDistance.getText().toString());
        selectedMarker.showInfoWindow();

        drawPathOnMap(disablementLocationLatLng, selectedMarker.getPosition());

        hideKeyboard();

        // The list button appears except for the two variants that do not load providers.
        if(!"com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam))&&
                !"com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass))){

            listButton.setVisibility(View.VISIBLE);

        }

    }

}
