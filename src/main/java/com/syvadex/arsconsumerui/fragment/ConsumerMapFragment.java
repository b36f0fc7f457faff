/*
 * Shows a map and finds the device location through a Google API client and the fused location
 * provider, then reports the chosen point to a listener. XML attributes come in through onInflate.
 * onCreateView restores saved state, finds the child map fragment and sets a default point.
 * onActivityCreated builds the permissions manager and the API client. onResume connects the
 * client, and onConnected starts map setup. When the map is ready it gets a camera listener, reads
 * the last known location and may start updates; the first fix moves the camera and stops updates
 * again, and onPause disconnects the client.
 */
package com.syvadex.arsconsumerui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.listener.OnGoogleMapInitializedListener;
import com.syvadex.arsconsumerui.listener.OnSelectedCurrentLocationChangedListener;
import com.syvadex.arsconsumerui.util.PermissionsManager;
import com.syvadex.utility.location.LocationConstants;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.m4b.maps.CameraUpdate;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapFragment;
import com.google.android.m4b.maps.OnMapReadyCallback;
import com.google.android.m4b.maps.model.BitmapDescriptor;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;

/**
 * The fragment itself is the client's connection callbacks and the location listener, so the same
 * instance passed to requestLocationUpdates is the one removeLocationUpdates later unregisters.
 */
public class ConsumerMapFragment extends Fragment implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    private String mPermissionDenied;
    private String mPermissionGranted;
    private Drawable mCurrentLocationIcon;
    private GoogleMap mGoogleMap;
    private LatLng mCurrentLatLng;
    private LatLng mDefaultLatLng; //if currentLatLng not available, use default
    /**
     * Last known location or latest fix. It stays null until setUserLocation or onLocationChanged
     * fills it, and the camera listener chooses its reporting branch on whether it is null.
     */
    private Location mLocation;
    /**
     * Set in onCreateView. initGoogleMap calls getMapAsync on it whenever mGoogleMap is still
     * null.
     */
    private MapFragment supportMapFragment;
    private OnGoogleMapInitializedListener onGoogleMapInitializedListener;
    private OnSelectedCurrentLocationChangedListener mSelectedCurrentLocationChangedListener;
    private PermissionsManager mPermissionsManager;
    /**
     * Holds the descriptor most recently built by mGetMarker; each call replaces it.
     */
    private BitmapDescriptor mMarker = null;
    private ImageView ivCurrentLocation;
    /**
     * Set by moveToInitialLocation even when no location was available. While true, onConnected
     * skips map setup; a permission grant clears it.
     */
    private boolean mHasMovedToInitialLocation = false;
    /**
     * Gates the permission prompt, the last-location read and the location updates.
     */
    private boolean mShouldRequestLocation = false;
    private static String TAG = ConsumerMapFragment.class.getName();
    /**
     * Zoom used by the move-camera methods. moveToInitialLocation passes its own literal 16.0f
     * instead.
     */
    private int mDefaultZoom = 16;
    private GoogleApiClient mGoogleApiClient;
    protected LocationRequest locationRequest;
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Half of 10000, so updates arrive no more often than every 5000 ms.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * When true, the camera listener reports the device location instead of the camera target.
     */
    private boolean fromSuggestedTowDestinationsActivity = false;

    /**
     * The same keys are written in onSaveInstanceState and read back in mSetAttributesFromBundle.
     */
    private static String BUNDLE_PERMISSION_DENIED = "bundlePermissionDeniedString";
    private static String BUNDLE_PERMISSION_GRANTED = "bundlePermissionGrantedString";
    private static String BUNDLE_SHOULD_REQUEST_LOCATION = "bundleShouldRequestLocationBoolean";
    private static String BUNDLE_SELECTED_LOCATION = "bundleSelectedLocationDrawable";

    public ConsumerMapFragment() { }

    /**
     * Below Lollipop the map is looked up in the activity's fragment manager; from Lollipop on it
     * is looked up in this fragment's child manager. The result is null if no fragment has that
     * id.
     */
    private MapFragment getMapFragment() {
        return (MapFragment) (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                ? getFragmentManager()
                : getChildFragmentManager()).findFragmentById(R.id.supportMapFragment);
    }

    /**
     * Decodes the resource, then draws it onto a new bitmap of the same width, height and config.
     * The copy is wrapped as a marker descriptor and kept in mMarker.
     */
    private BitmapDescriptor mGetMarker(int resourceID) {
        Bitmap source = BitmapFactory.decodeResource(getActivity().getResources(), resourceID);
        Bitmap newSource = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Canvas canvas = new Canvas(newSource);
        canvas.drawBitmap(source, 0, 0, new Paint());
        mMarker = BitmapDescriptorFactory.fromBitmap(newSource);
        return mMarker;
    }

    /**
     * A missing request flag restores as true. The icon is rebuilt only when a bitmap was saved,
     * so other drawable types keep their current value.
     */
    private void mSetAttributesFromBundle(Bundle bundle){
        setPermissionDenied(bundle.getString(BUNDLE_PERMISSION_DENIED));
        setPermissionGranted(bundle.getString(BUNDLE_PERMISSION_GRANTED));
        shouldRequestLocation(bundle.getBoolean(BUNDLE_SHOULD_REQUEST_LOCATION, true));
        Bitmap selectedLocationBitmap = bundle.getParcelable(BUNDLE_SELECTED_LOCATION);
        if(selectedLocationBitmap!=null){
            mCurrentLocationIcon = new BitmapDrawable(getResources(), selectedLocationBitmap);
        }
    }

    /**
     * Does nothing until the map exists. Once it does, every camera change reports a point: with a
     * location and the flag off, it reports the camera target; with the flag on, it reports the
     * device location whatever the camera shows; with no location, it reports mDefaultLatLng. For
     * example, panning before any fix reports the default set in onCreateView.
     */
    private void mSetUpMap(){
        Log.d(TAG, "mSetUpMap()");
        if(mGoogleMap!=null) {
            mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    if(mLocation!=null){
                        if(!isFromSuggestedTowDestinationsActivity()){
                            mCurrentLatLng = cameraPosition.target;
                            mDefaultLatLng = mCurrentLatLng;
                            if(mSelectedCurrentLocationChangedListener!=null)
                                mSelectedCurrentLocationChangedListener.onSelectedCurrentLocationChanged(mDefaultLatLng);
                        } else {
                            mCurrentLatLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                            mDefaultLatLng = mCurrentLatLng;
                            if(mSelectedCurrentLocationChangedListener!=null)
                                mSelectedCurrentLocationChangedListener.onSelectedCurrentLocationChanged(mDefaultLatLng);
                        }
                    } else {
                        if(mSelectedCurrentLocationChangedListener!=null)
                            mSelectedCurrentLocationChangedListener.onSelectedCurrentLocationChanged(mDefaultLatLng);
                    }
                }
            });
            // Relies on mPermissionsManager and mGoogleApiClient, which onActivityCreated builds
            // before the client can connect.
            setUserLocation();
            if(mShouldRequestLocation) {
                startLocationUpdates();
            }
        }
    }

    /**
     * The flag is set first, so it stays true even when mLocation is null and the camera does not
     * move. This also keeps onConnected from re-running setup.
     */
    private void moveToInitialLocation(){
        mHasMovedToInitialLocation = true;
        if(mLocation!=null) {
            mCurrentLatLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            mDefaultLatLng = mCurrentLatLng;
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCurrentLatLng, 16.0f));
        }
    }

    /**
     * The local variable shadows the field, and onActivityCreated assigns the result. Building the
     * request here ensures locationRequest exists before startLocationUpdates uses it.
     */
    protected synchronized GoogleApiClient buildGoogleApiClient() {
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        createLocationRequest();
        return mGoogleApiClient;
    }

    /**
     * Asks for high-accuracy fixes about every 10 s, and accepts them as often as every 5 s.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public LatLng getCurrentLatLng() {
        return this.mCurrentLatLng;
    }

    public LatLng getDefaultLocation() {
        return this.mDefaultLatLng;
    }

    public GoogleMap getGoogleMap(){
        return this.mGoogleMap;
    }

    public String getPermissionDeniedText(){
        return this.mPermissionDenied;
    }

    public String getPermissionGrantedText(){
        return this.mPermissionGranted;
    }

    public int getmDefaultZoom(){
        return this.mDefaultZoom;
    }

    /**
     * The first call sets up the map asynchronously; once the map exists, later calls re-run
     * mSetUpMap directly.
     */
    public void initGoogleMap(){
        if(mGoogleMap==null){
            supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mGoogleMap = googleMap;
                    //customize user interface for GoogleMap
                    mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
                    mGoogleMap.getUiSettings().setZoomControlsEnabled(true);

                    // Center US if location not available
                    CameraPosition googlePlex = new CameraPosition.Builder()
                            .target(new LatLng(LocationConstants.CurrentLocationDefaultLatitude, LocationConstants.CurrentLocationDefaultLongitude))
                            .bearing(0f)
                            .tilt(0f)
                            .build();
                    // Centres on the constant default point. The builder sets no zoom, so the
                    // starting zoom comes from the CameraPosition builder's defaults.
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(googlePlex));

                    // A SecurityException from location calls inside mSetUpMap is logged. When
                    // that happens, the initialized listener is not notified.
                    try {
                        mSetUpMap();
                        if(onGoogleMapInitializedListener!=null) {
                            onGoogleMapInitializedListener.onOnGoogleMapInitialized();
                        }
                    } catch (SecurityException se){
                        Log.w(TAG, se.getMessage());
                    }
                }
            });
        } else {
            mSetUpMap();
        }
    }

    public boolean isFromSuggestedTowDestinationsActivity() {
        return this.fromSuggestedTowDestinationsActivity;
    }

    /**
     * The float goes to defaultMarker as the marker hue. No resource is looked up.
     */
    public Marker markCurrentLocationWithDrawable(LatLng targetLatLng, float resourceId) {
        return mGoogleMap.addMarker(new MarkerOptions().position(targetLatLng).icon(BitmapDescriptorFactory.defaultMarker(resourceId)));
    }

    public Marker markCurrentLocationWithDrawable(LatLng targetLatLng, BitmapDescriptor bitmapDescriptor) {
        return mGoogleMap.addMarker(new MarkerOptions().position(targetLatLng).icon(bitmapDescriptor));
    }

    /**
     * Decodes the resource again on every call through mGetMarker.
     */
    public Marker markLocationWithMarkerDrawable(LatLng targetLatLng, int resourceID){
        return mGoogleMap.addMarker(new MarkerOptions().icon(mGetMarker(resourceID)).position(targetLatLng));
    }

    /**
     * These camera moves need the map to be ready; before onMapReady, mGoogleMap is null.
     */
    public void moveCameraToCurrentLocation(){
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCurrentLatLng, mDefaultZoom));
    }

    public void moveCameraToDefaultLocation(){
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mDefaultLatLng, mDefaultZoom));
    }

    public void moveCameraToSpecifiedLocation(LatLng targetLatLng){
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(targetLatLng, mDefaultZoom));
    }

    /**
     * Both dimensions start from the screen width. For a 1080-pixel-wide screen, the bounds are
     * fitted into 1080 by 960 pixels with 120 pixels of padding, and the camera animates there.
     */
    public void moveMapToShowAllMarkers(LatLngBounds.Builder builder){
        final int zoomWidth = getResources().getDisplayMetrics().widthPixels;
        final int zoomHeight = getResources().getDisplayMetrics().widthPixels;
        final int padding = 120; // offset from edges of the map in pixels

        final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), zoomWidth, zoomHeight-padding, padding);
        mGoogleMap.animateCamera(cu);
    }

    /**
     * The permissions manager needs getView(), which exists only after onCreateView. The client is
     * built last, so it is ready for the connect call in onResume.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPermissionsManager = new PermissionsManager(getActivity(), getView());
        if(mShouldRequestLocation) {
            mPermissionsManager.requestLocationPermission("We require your location information.", "Okay");
        }
        mGoogleApiClient = buildGoogleApiClient();
    }

    /**
     * Runs on each connect, including the reconnect after a pause. Once the camera has made its
     * initial move, setup is not repeated.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if(!mHasMovedToInitialLocation){
            initGoogleMap();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) { }

    @Override
    public void onConnectionSuspended(int cause) { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_consumer_map, container, false);
        // Saved values are applied before the default point is set, and the default point is reset
        // on every view creation.
        if(savedInstanceState!=null)
            mSetAttributesFromBundle(savedInstanceState);
        // Any lookup failure is ignored, and the field keeps its previous value.
        try {
            supportMapFragment = getMapFragment();
        } catch(Exception e) {
        }
        setDefaultLocation(new LatLng(LocationConstants.CurrentLocationDefaultLatitude, LocationConstants.CurrentLocationDefaultLongitude)); //set default on us
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Attributes are read through the application context. Missing strings fall back to defaults
     * in the setters, and location requests are always enabled here.
     */
    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        Context applicationContext = context.getApplicationContext();
        super.onInflate(applicationContext, attrs, savedInstanceState);
        TypedArray typedArray = applicationContext.obtainStyledAttributes(attrs, R.styleable.ConsumerMapFragment);
        setPermissionDenied(typedArray.getString(R.styleable.ConsumerMapFragment_arsPermissionDeniedText));
        setPermissionGranted(typedArray.getString(R.styleable.ConsumerMapFragment_arsPermissionGrantedText));
        mCurrentLocationIcon = typedArray.getDrawable(R.styleable.ConsumerMapFragment_arsCurrentLocationDrawable);
        typedArray.recycle();
        shouldRequestLocation(true);
    }

    /**
     * Each fix records the location, moves the camera and stops updates. So each call to
     * startLocationUpdates yields at most one handled fix.
     */
    @Override
    public void onLocationChanged(Location location) {
        mCurrentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        mLocation = location;
        moveToInitialLocation();
        stopLocationUpdates();
    }

    /**
     * Disconnecting here means the next onResume reconnects, which fires onConnected again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // On a grant the move flag is reset and the last location re-read. If that location is
        // null, location updates are started and the first fix moves the camera.
        if(mPermissionsManager.handleOnRequestPermissionsResult(requestCode, permissions, grantResults, mPermissionGranted, mPermissionDenied)){
            mHasMovedToInitialLocation = false;
            setUserLocation();
            if(mLocation!=null) {
                moveToInitialLocation();
            } else if(mShouldRequestLocation) {
                startLocationUpdates();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mGoogleApiClient.connect();
    }

    /**
     * A saved request flag of false survives re-creation; without a saved value,
     * mSetAttributesFromBundle assumes true.
     */
    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);
        saveInstanceState.putString(BUNDLE_PERMISSION_DENIED, mPermissionDenied);
        saveInstanceState.putString(BUNDLE_PERMISSION_GRANTED, mPermissionGranted);
        saveInstanceState.putBoolean(BUNDLE_SHOULD_REQUEST_LOCATION, mShouldRequestLocation);
        if(mCurrentLocationIcon instanceof BitmapDrawable){
            // Only a BitmapDrawable icon is saved. Other drawable types are not stored.
            Bitmap selectedLocationBitmap = ((BitmapDrawable) mCurrentLocationIcon).getBitmap();
            saveInstanceState.putParcelable(BUNDLE_SELECTED_LOCATION, selectedLocationBitmap);
        }
    }

    public void setCurrentLatLng(LatLng val){
        this.mCurrentLatLng = val;
    }

    public void setDefaultLocation(LatLng targetLatLng){
        this.mDefaultLatLng = targetLatLng;
    }

    public void setFromSuggestedTowDestinationsActivity(boolean val) {
        this.fromSuggestedTowDestinationsActivity = val;
    }

    public void setOnGoogleMapInitializedListener(OnGoogleMapInitializedListener onGoogleMapInitializedListener){
        this.onGoogleMapInitializedListener = onGoogleMapInitializedListener;
    }

    public void setOnSelectedCurrentLocationChangedListener(OnSelectedCurrentLocationChangedListener cb){
        this.mSelectedCurrentLocationChangedListener = cb;
    }

    /**
     * A null text, such as an absent XML attribute or a missing bundle entry, becomes the fallback
     * message.
     */
    public void setPermissionDenied(String text){
        if(text==null) {
            this.mPermissionDenied = "Permission Denied";
        } else {
            this.mPermissionDenied = text;
        }
    }

    /**
     * Same null rule as setPermissionDenied, with its own fallback message.
     */
    public void setPermissionGranted(String text){
        if(text==null){
            this.mPermissionGranted = "Permission Granted";
        }  else {
            this.mPermissionGranted = text;
        }
    }

    /**
     * Needs the request flag and either fine or coarse permission; otherwise mLocation is left as
     * it was. getLastLocation may itself return null, which leads callers to start updates.
     */
    public void setUserLocation(){
        if(mShouldRequestLocation && (mPermissionsManager.hasSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) || mPermissionsManager.hasSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION))) {
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
    }

    public void shouldRequestLocation(boolean val) {
        this.mShouldRequestLocation = val;
    }

    public boolean shouldRequestLocation(){
        return mShouldRequestLocation;
    }

    /**
     * Does nothing without permission or a connected client. A SecurityException is swallowed, so
     * no updates start and no error is reported.
     */
    public void startLocationUpdates(){
        if(mPermissionsManager.hasSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) || mPermissionsManager.hasSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            try {
                if (mGoogleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
                }
            } catch (SecurityException se) {

            }
        }
    }

    /**
     * Unregisters this fragment only while connected; after a disconnect, nothing is removed here.
     */
    public void stopLocationUpdates(){
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }
}
