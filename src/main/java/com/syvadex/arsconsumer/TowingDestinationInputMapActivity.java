/*
 * Lets the user pick a tow destination on a map and shows its distance and estimated tow price
 * before moving to the next step of the roadside flow. On creation it marks the stored disablement
 * location and, for the two partner app ids it checks, requests service costs whose first "tow"
 * entry sets the base price, included miles and per-mile rate. Choosing a place replaces the
 * destination marker, frames both points and calls showDetails, which measures the straight-line
 * distance and prices it through setTotalTowCost. The next button copies the chosen place,
 * distances and cost into the shared service request and preferences before navigating.
 */
package com.syvadex.arsconsumer;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSDealerLocation;
import com.syvadex.ars.roadsideservices.models.ARSLocation;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.ARSServiceCost;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequestPayload;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceCostResponse;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.NetworkValidation;
import com.syvadex.arsconsumerui.fragment.ConsumerMapFragment;
import com.syvadex.arsconsumerui.listener.OnGoogleMapInitializedListener;
import com.syvadex.arsconsumerui.roadsideassistance.view.ProviderInfoView;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Iterator;

/**
 * Step in the Towing flow.
 * We are showing a the user selected location on the map.
 * We are providing the option to search for another location using the auto complete text view.
 * On the button click we are navigating to the next step in Towing flow.
 */
public class TowingDestinationInputMapActivity extends RoadsideFlowActivity {

    private static final String LOG = "TowingDestinationMap";
    private ImageButton ibNextActivity, ibResetMapLocation;
    private ProviderInfoView providerInfoView;
    private ConsumerApplication mConsumerApplication;
    private Context mActivityContext;
    private Activity mActivity;
    /**
     * The place last chosen in the autocomplete; it stays null until a place is selected, and both
     * showDetails and the next button read it.
     */
    private Place placeTow;
    /**
     * Bounds holding the disablement point and the chosen destination; null until the first
     * selection, which is how the reset button chooses between centering and framing.
     */
    private LatLngBounds.Builder builder;
    private Marker currentMarker;
    /**
     * Starting point for every distance and the first marker, read from preferences in onCreate.
     */
    private LatLng diablementLocationLatLng;
    private GoogleMap mGoogleMap;
    private PlaceAutocompleteFragment placeAutocompleteFragment;
    private ConsumerMapFragment mConsumerMapFragment;

    /**
     * Both are in miles: the total comes from showDetails, and the extra part is how far the total
     * goes past the included miles, or 0.0 when it doesn't.
     */
    private double mTotalDistance, mExtraTowDistance = 0.0;
    /**
     * Either a dollar string such as "$87.00" or "N/A" when no base tow cost is known; set by
     * setTotalTowCost.
     */
    private String mTotalTowCost;
    /**
     * These three stay null until the cost response arrives, so a place chosen earlier is priced
     * as "N/A".
     */
    private Double mCostPerMile;
    private Double mIncludedMiles;
    private Double mTowCost;

    @Override
    protected void trackPageView9() {
        ConsumerApplication consumerApplication = getConsumerApplication();
        consumerApplication.getSiteCatalystTracker().trackPageView("/mobile_app/ARS/Towing Destination");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_towing_destination_input);
        mConsumerApplication = (ConsumerApplication) getApplication();
        mActivityContext = this;
        mActivity = this;

        providerInfoView = (ProviderInfoView) findViewById(R.id.providerInfoView);

        ibNextActivity = (ImageButton) providerInfoView.findViewById(R.id.ibNextActivity);
        ibNextActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen place becomes the tow location on the shared service request, so a
                // place must have been selected before this runs.
                ARSDealerLocation arsDealerLocation = new ARSDealerLocation();
                arsDealerLocation.setLatitude(placeTow.getLatLng().latitude);
                arsDealerLocation.setLongitude(placeTow.getLatLng().longitude);
                arsDealerLocation.setAddress(placeTow.getAddress().toString());
                arsDealerLocation.setName(placeTow.getName().toString());

                ((ConsumerApplication) getApplication()).getARSSDKServiceRequest().setTowLocation(arsDealerLocation);

                // Distances and included miles are stored as strings in preferences for the later
                // steps of the flow to read.
                AppPreferenceHelper.setTotalTowDistance(TowingDestinationInputMapActivity.this, String.valueOf(mTotalDistance));
                AppPreferenceHelper.setExtraTowDistance(TowingDestinationInputMapActivity.this, String.valueOf(mExtraTowDistance));
                AppPreferenceHelper.setIncludedMiles(TowingDestinationInputMapActivity.this, String.valueOf(mIncludedMiles));
                ((ConsumerApplication) getApplication()).getARSSDKServiceRequest().setTowCost(String.format("%.02f", mTowCost));
                ((ConsumerApplication) getApplication()).getARSSDKServiceRequest().setSelectedServiceTypeId(3);

                // When an existing request is being edited, the flow goes straight to the
                // confirmation screen and the normal next step is skipped.
                if (((ConsumerApplication) getApplication()).isEditingRequest()) {
                    providerInfoView.setNextActivityName("com.syvadex.arsconsumer.ConfirmationActivity");
                }

                providerInfoView.navigateToNextActivity();

            }
        });

        ibResetMapLocation = (ImageButton) findViewById(R.id.ibResetMapLocation);
        diablementLocationLatLng = AppPreferenceHelper.getDisablementLocation(this);
        mActivityContext = this;
        placeAutocompleteFragment = (PlaceAutocompleteFragment)
                getFragmentManager().findFragmentById(R.id.placeAutocompleteFragment);
        mConsumerMapFragment = (ConsumerMapFragment) getFragmentManager()
                .findFragmentById(R.id.consumerMapFragment);

        ibResetMapLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any selection only the disablement point exists, so the camera centers on
                // it; afterwards it frames both markers.
                if (builder == null) {
                    mConsumerMapFragment.moveCameraToSpecifiedLocation(diablementLocationLatLng);
                } else {
                    mConsumerMapFragment.moveMapToShowAllMarkers(builder);
                }
            }
        });

        // Fetches the tow service cost for the partner apps that support it.
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr))) {
            // Runs once per creation, so prices depend on this single asynchronous request
            // finishing before a place is picked.
            initTowServiceCost();
        }

        //On selecting a location we are hiding the provider info view and plotting the new location based on the lat-lon on the map and calculating the distance.
        placeAutocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {

                // The info view is hidden while the map updates and showDetails makes it visible
                // again with the new data.
                providerInfoView.setVisibility(View.GONE);
                mGoogleMap = mConsumerMapFragment.getGoogleMap();

                // A fresh builder each time keeps earlier destinations out of the framed area.
                builder = new LatLngBounds.Builder();
                builder.include(diablementLocationLatLng);

                LatLng latLngSelected = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
                builder.include(latLngSelected);

                // Only one destination marker is kept; the old one is removed before the new one
                // is added.
                if (currentMarker != null) {
                    currentMarker.remove();
                }

                currentMarker = mConsumerMapFragment.markCurrentLocationWithDrawable(latLngSelected, 0);
                mConsumerMapFragment.moveMapToShowAllMarkers(builder);
                // The place is stored before showDetails, which reads it to compute the distance
                // and fill the view.
                placeTow = place;

                showDetails();
            }

            @Override
            public void onError(Status status) {
            }
        });

        //Map will initialize this listener on loading.
        mConsumerMapFragment.setOnGoogleMapInitializedListener(new OnGoogleMapInitializedListener() {
            @Override
            public void onOnGoogleMapInitialized() {
                // The disablement marker and camera move happen only when requests are allowed and
                // a data connection exists.
                if (mConsumerApplication.shouldMakeNetworkRequest() && NetworkValidation.validateDataConnectionAvailable(mActivity)) {
                    mConsumerMapFragment.markCurrentLocationWithDrawable(diablementLocationLatLng, 120);
                    mConsumerMapFragment.moveCameraToSpecifiedLocation(diablementLocationLatLng);
                }
            }
        });
    }

    /**
     * Builds a cost request from stored token, session, consumer id and disablement location,
     * sends it through the SDK, and on success hands the first tow entry to setTowInformation.
     */
    private void initTowServiceCost() {

        if (mConsumerApplication.shouldMakeNetworkRequest() && NetworkValidation.validateDataConnectionAvailable(this)) {
            ARSServiceCostRequest request = new ARSServiceCostRequest();
            request.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
            request.setAppId("YOUR_APP_ID");
            request.setEquipmentClassId("Light");

            ARSServiceCostRequestPayload serviceCostRequestPayload = new ARSServiceCostRequestPayload();

            ARSLocation arsCurrentLocation = new ARSLocation();
            arsCurrentLocation.setLongitude(AppPreferenceHelper.getDisablementLocation(this).longitude);
            arsCurrentLocation.setLatitude(AppPreferenceHelper.getDisablementLocation(this).latitude);

            ARSLocation arsDestinationAddress = new ARSLocation();

            serviceCostRequestPayload.setSessionId(AppPreferenceHelper.getRescueSessionId(this));
            serviceCostRequestPayload.setActionId("action_id");
            serviceCostRequestPayload.setARSCurrentLocation(arsCurrentLocation);
            serviceCostRequestPayload.setARSDestinationLocation(arsDestinationAddress);
            serviceCostRequestPayload.setConsumerId(AppPreferenceHelper.getConsumerId(this));

            // The member flag is "Y" only for the first partner id with a logged-in user; every
            // other case sends "N".
            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc)) && AppPreferenceHelper.getIsLoggedIn(this)) {
                serviceCostRequestPayload.setMemberFlag("Y");
            } else {
                serviceCostRequestPayload.setMemberFlag("N");
            }

            serviceCostRequestPayload.setLoginId("loginid");
            // The partner code follows the same app id checks as the caller, with an empty code if
            // neither matches.
            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc))) {
                serviceCostRequestPayload.setPartnerCode(getString(R.string.partner_code_AMC));
            } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr))) {
                serviceCostRequestPayload.setPartnerCode(getString(R.string.partner_code_GHR));
            }else{
                serviceCostRequestPayload.setPartnerCode("");
            }


            serviceCostRequestPayload.setDistance("");
            serviceCostRequestPayload.setDispatchDate("");
            serviceCostRequestPayload.setDestinationAddress(arsCurrentLocation);
            serviceCostRequestPayload.setCouponCode("");


            request.setServiceCostRequestPayload(serviceCostRequestPayload);

            // The result arrives asynchronously; errors are ignored, so the tow fields stay null
            // and prices show as "N/A".
            mConsumerApplication.getARSSDKServiceRequest().getServiceCost(request, new SDKListener<ARSGetServiceCostResponse>() {
                @Override
                public void onSuccess(ARSGetServiceCostResponse response) {

                    // The whole response is kept on the shared service request, whether or not it
                    // contains a tow entry.
                    mConsumerApplication.getARSSDKServiceRequest().setServiceCost(response);

                    // Entries are scanned in order and the loop stops at the first whose service
                    // type equals "tow" ignoring case; later tow entries are ignored.
                    if (response.getServiceCosts().size() > 0) {
                        // Only the first tow entry is used.
                        for (ARSServiceCost arsServiceCost : response.getServiceCosts()) {
                            if (arsServiceCost.getServiceType().equalsIgnoreCase("tow")) {
                                setTowInformation(arsServiceCost);
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onError(ARSSDKError error) {

                }
            });

        }

    }

    private void setTowInformation(ARSServiceCost arsServiceCost) {
        // Included miles and cost per mile arrive as strings and are parsed here, so a non-numeric
        // value throws NumberFormatException.
        mIncludedMiles = Double.parseDouble(arsServiceCost.getTowIncludedDistanceQty()); //set the quantity of included miles
        mTowCost = arsServiceCost.getCost(); //set the towing cost
        mCostPerMile = Double.valueOf(arsServiceCost.getCostPerMile()); //set the price per mile
    }

    // Here we are displaying the provider info view and setting the data to be displayed on it.
    public void showDetails() {

        // Fills the info view for the chosen place, using the haversine formula for the
        // great-circle distance from the disablement point.
        Location locationA = new Location("");

        LatLng pointA = diablementLocationLatLng;

        LatLng pointB = new LatLng(placeTow.getLatLng().latitude, placeTow.getLatLng().longitude);

        locationA.setLatitude(pointA.latitude / 1E6);
        locationA.setLongitude(pointA.longitude / 1E6);

        double earthRadius = 6371000;

        // Latitude and longitude differences are turned into radians before the formula uses them.
        double latitudeA = Math.toRadians(pointB.latitude - pointA.latitude);
        double longitudeA = Math.toRadians(pointB.longitude - pointA.longitude);

        double a = Math.sin(latitudeA / 2) * Math.sin(latitudeA / 2) + Math.cos(Math.toRadians(pointA.latitude)) * Math.cos(Math.toRadians(pointB.latitude)) * Math.sin(longitudeA / 2) * Math.sin(longitudeA / 2);
        // c is the central angle in radians; a 1 degree latitude difference gives c about
        // 0.017453, so distance is about 111195 metres.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        float distance = (float) (earthRadius * c);
        // Metres to miles: 111195 × 0.000621371 is about 69.09 miles, which is also the figure
        // shown with two decimals below.
        mTotalDistance = distance * 0.000621371;

        // The price must be computed before the view is filled, since setPrice reads
        // mTotalTowCost.
        setTotalTowCost(mTotalDistance);

        providerInfoView.setVisibility(View.VISIBLE);
        providerInfoView.setLocationAddress(placeTow.getAddress().toString());
        providerInfoView.setLocationName(placeTow.getName().toString());
        providerInfoView.setDistance(String.format("%.02f", (distance * 0.000621371))+"mi"); // Converting the distance to miles.
        providerInfoView.getLocationTimeView().setVisibility(View.GONE);
        providerInfoView.setTvDealerPhoneNumber("");

        // A stored preference decides whether the price is shown or left blank.
        if (AppPreferenceHelper.getShowTowPrice(this)) {
            providerInfoView.setPrice(mTotalTowCost);
        } else {
            providerInfoView.setPrice("");
        }
    }

    /**
     * Prices the tow as the base cost plus the per-mile rate times any miles past the included
     * distance, and records those extra miles.
     */
    private void setTotalTowCost(double distanceTraveled) {
        // Calculate the total tow cost
        if (mTowCost != null && mTowCost > 0) {
            double cost = mTowCost;

            // Example: base 75, included 5, rate 4 and 8 miles give 3 extra miles and 75 + 12 =
            // 87, shown as "$87.00"; at 3 miles the extra is 0.0 and the price is "$75.00".
            if (distanceTraveled > mIncludedMiles) {
                mExtraTowDistance = distanceTraveled - mIncludedMiles;
                cost += (mCostPerMile * mExtraTowDistance);
            } else {
                mExtraTowDistance = 0.0;
            }

            mTotalTowCost = String.format("$%.02f", cost);

            DecimalFormat df = new DecimalFormat("#.##");
            df.setRoundingMode(RoundingMode.HALF_UP);
        } else {
            // A null or non-positive base cost means no price is known, and the extra distance
            // keeps its previous value.
            mTotalTowCost = "N/A";
        }
    }

    /**
     * Miles past the included distance from the last priced selection.
     */
    public double getExtraTowDistace() {
        return mExtraTowDistance;
    }

    /**
     * Formatted price from the last selection, or null if no place has been priced yet.
     */
    public String getTotalTowCost() {
        return mTotalTowCost;
    }

    /**
     * Replaces the map fragment found in onCreate; the listeners set there stay on the earlier
     * fragment.
     */
    public void setConsumerMapFragment(ConsumerMapFragment consumerMapFragment) {
        mConsumerMapFragment = consumerMapFragment;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go straight to the map fragment.
        mConsumerMapFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch while a view has focus hides the soft keyboard, and the event is still
        // dispatched as usual.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }
}
