package com.syvadex.utility.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.syvadex.utility.library.Logging;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;

/**
 * Receives location updates from both the network and GPS providers. It runs in one-shot mode
 * until registerForLocationUpdates is called, and in continuous mode after that.
 */
public class CurrentLocation implements LocationListener
{
    private static String TAG = CurrentLocation.class.getSimpleName();
	/**
	 * Once set to true by registerForLocationUpdates, nothing here sets this back to false. A
	 * later retrieveCurrentLocation therefore also forwards every update.
	 */
	private boolean isUpdateLocationCalled = false;
	private LocationManager locationManager;
	private Location lastBestCurrentLocation;
	private long requiredAccuracyInMetres;
	private long startedListeningTime;
	private long maxSecondsWaitForAccurateLocation;
	private CurrentLocationListener locationListener;
	private Context context;
	private Location mostAccurateLocationSoFar;

	/**
	 * Constructor
	 * 
	 * @param listener
	 *            class that implements the listener interface
	 * @param baseContext
	 */
	public CurrentLocation(CurrentLocationListener listener, Context baseContext)
	{
		locationListener = listener;
		context = baseContext;
		locationManager = (LocationManager) baseContext
				.getSystemService(Context.LOCATION_SERVICE);

	}

	/**
	 * A static method that places the specified marker on a location.
	 * Convenience method in case only the LatLng object is passed
	 * 
	 * @param map
	 *            the Google map / Object of the Location
	 * @param marker
	 *            the marker to use
	 * @param latLng
	 *            the latitude and longitude to place the marker
	 */
	public static void placeLatLngMarkerOnMap(GoogleMap map, Marker marker,
			LatLng latLng)
	{
		// Only latitude and longitude are carried over, under an empty provider name.
		Location location = new Location("");
		location.setLatitude(latLng.latitude);
		location.setLongitude(latLng.longitude);

		placeLocationMarkerOnMap(map, marker, location);
	}

	/**
	 * A static method that places the specified marker on a location
	 * 
	 * @param map
	 *            the Google map / Object of the Location
	 * @param marker
	 *            the marker to use
	 * @param location
	 *            the location to place the marker
	 */
	public static void placeLocationMarkerOnMap(GoogleMap map, Marker marker,
			Location location)
	{
		// This is the setup to get a MapView displaying the callers
		// location...
		if (map != null) // only do something if a google map is available
		{
			// This removes everything previously added to the map, not just one marker.
			map.clear(); // clear any previous markers

			// if a Location is not provided we will use the default
			// coordinates
			if (location == null)
			{
				location = new Location("");
				location.setLatitude(LocationConstants.CurrentLocationDefaultLatitude);
				location.setLongitude(LocationConstants.CurrentLocationDefaultLongitude);
			}

			LatLng thisLatLng = new LatLng(location.getLatitude(),
					location.getLongitude());

			// if in default coordinates, the marker has no title and a wider zoom
			if (location.getLatitude() == LocationConstants.CurrentLocationDefaultLatitude
					&& location.getLongitude() == LocationConstants.CurrentLocationDefaultLongitude)
			{
				// Exact equality with the defaults means a real fix lying exactly on them is also
				// shown untitled and at zoom 8.
				map.addMarker(new MarkerOptions().position(thisLatLng))
						.setDraggable(true);
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(thisLatLng, 8));
			}
			else
			// Marker is set on the actual location, and draggable
			{
				map.addMarker(
						new MarkerOptions().position(thisLatLng).title(
								"Current Location")).setDraggable(true);
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(thisLatLng, 14));
			}

		}
	}

	/**
	 * A static method that places the specified marker on a location
	 * 
	 * @param map
	 *            the Google map / Object of the Location
	 * @param marker
	 *            the marker to use
	 * @param location
	 *            the location to place the marker
	 */
	public static void placeLocationMarkerOnMap(GoogleMap map, Marker marker,
			Location location, float zoomLevel)
	{
		if (map != null) // only do something if a google map is available
		{
			map.clear(); // clear any previous markers
			// Unlike the three-argument overload, a null location is not replaced by the defaults
			// here, so location must be non-null.
			LatLng thisLatLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			map.addMarker(
					new MarkerOptions().position(thisLatLng).title(
							"Current Location")).setDraggable(true);

			// A negative zoom falls back to 14. The camera animates here instead of jumping.
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(thisLatLng,
					zoomLevel < 0 ? 14 : zoomLevel));
		}
	}

	/**
	 * A static method that places the specified marker on a location
	 * 
	 * @param map
	 *            the Google map / Object of the Location
	 * @param marker
	 *            the marker to use
	 * @param latlan
	 *            the latitude and longitude to place the marker
	 */
	public static void placeLocationMarkerOnMap(GoogleMap map, Marker marker,
			LatLng latlan, float zoomLevel, String markerTitle)
	{
		if (map != null) // only do something if a google map is available
		{
			map.clear(); // clear any previous markers
			// A null or empty title is shown as "Info".
			if (markerTitle == null || markerTitle.length() < 1)
				markerTitle = "Info";

			Marker maker = map.addMarker(new MarkerOptions().position(latlan)
					.title(markerTitle));
			maker.setDraggable(false);
			maker.setSnippet("current location");

			// This zooms in and out to the new marker
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(latlan)
					.zoom(zoomLevel < 1 ? 17 : zoomLevel).bearing(90).tilt(30)
					.build();

			// A zoom below 1 falls back to 17, with the camera rotated to bearing 90 and tilted 30
			// degrees.
			map.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));

		}
	}

	/**
	 * Return the last best current location held
	 * 
	 * @return
	 */
	public Location getLastBestCurrentLocation()
	{
		return lastBestCurrentLocation;
	}

	/**
	 * Try to get last know location from all the providers
	 * 
	 * @return
	 */
	public Location getLastKnownLocation()
	{
		// Returns the newer of the two providers' cached fixes, or null when neither has one.
		Location locGPS, locNetwork;
		locGPS = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		locNetwork = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (locGPS != null || locNetwork != null)
		{
			// get the newest of the old locations
			if (locGPS != null)
			{
				// On equal times the GPS fix is kept.
				if (locNetwork != null && locNetwork.getTime() > locGPS.getTime())
					locGPS = locNetwork;
			}
			else
				locGPS = locNetwork;
		}
		return locGPS;
	}

	/**
	 * Is the GPS provider enabled or not
	 * 
	 * @return
	 */
	public boolean isGpsEnabled()
	{
		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Is the NETWORK provider enabled or not
	 * 
	 * @return
	 */
	public boolean isNetworkEnabled()
	{
		return locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Action when location has updated
	 */
	@Override
	public void onLocationChanged(Location location)
	{
		Logging.log("d", TAG, "locationChanged - level of accuracy: "
				+ location.getAccuracy());
		// This holds the newest update, which is not necessarily the most accurate.
		lastBestCurrentLocation = location;

		if (isUpdateLocationCalled == false) // wait for an accurate location,
												// then stop updates
		{
			// A fix reporting an accuracy of 0 also passes this check.
			if (location.getAccuracy() <= requiredAccuracyInMetres)
			{
				// Updates are removed before the callback, so no further update reaches the
				// listener after completion.
				removeUpdates();
				locationListener.onCurrentLocationComplete(location);
			}
			else
			{
				// A fix with accuracy 0 never replaces an earlier best, but the first fix is
				// always taken. The best fix is cleared at the start of each
				// retrieveCurrentLocation call.
				if (mostAccurateLocationSoFar != null
						&& (location.getAccuracy() != 0 && location.getAccuracy() < mostAccurateLocationSoFar
								.getAccuracy()))
					mostAccurateLocationSoFar = location;

				else if (mostAccurateLocationSoFar == null)
					mostAccurateLocationSoFar = location;
				// see if we have listened for more than the max time limit
				if (startedListeningTime + (maxSecondsWaitForAccurateLocation * 1000) < System
						.currentTimeMillis())
				{
					// The deadline is only checked when an update arrives. For example, with a
					// start at 1,000,000 ms and a 30 s wait, the first update after 1,030,000 ms
					// completes with the best fix. If no update arrives, the listener is never
					// called.
					removeUpdates();
					locationListener
							.onCurrentLocationComplete(mostAccurateLocationSoFar);
				}
			}
		}
		else
			// registered for continuous updates
			locationListener.onCurrentLocationComplete(location);
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	/**
	 * Allows the caller to register for location updates assuming they want to
	 * be alerted when the hit the required accuracy of slightly less
	 * 
	 * @param accuracy
	 * @param maxSecondsWaitForAccurateLocation
	 */
	public void registerForLocationUpdates(long accuracy,
			int maxSecondsWaitForAccurateLocation)
	{
		// In this mode every update is forwarded. The accuracy and wait values stored below are
		// only read by the one-shot path.
		isUpdateLocationCalled = true;
		this.requiredAccuracyInMetres = accuracy;
		this.maxSecondsWaitForAccurateLocation = maxSecondsWaitForAccurateLocation;
		startedListeningTime = System.currentTimeMillis();

		// A minimum time and distance of 0 ask for updates as often as each provider delivers
		// them. Both providers feed this same listener.
		locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 0, 0, this);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
				0, this);
	}

	/**
	 * Remove the location updates from the location manager
	 */
	public void removeUpdates()
	{
		locationManager.removeUpdates(this);
	}

	/**
	 * Returns a recent last known location, if any
	 * @return
	 */
	public Location retrieveBestLastKnownLocation()
	{
		// only use a last known location that is less than 5 seconds old
		Location gpsLocation = null;
		// gpsNetworkLocation holds the GPS provider's cached fix, and getBestProviderLocation
		// holds the network provider's.
		Location gpsNetworkLocation = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location getBestProviderLocation = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		// A GPS fix is accepted at any accuracy if it is under 5000 ms old. For example, with now
		// at 10,000 and a fix time of 6,000, the age of 4,000 is accepted. A network fix must also
		// report accuracy under 30.
		if (gpsNetworkLocation != null
				&& (System.currentTimeMillis() - gpsNetworkLocation.getTime() < 5000))
		{
			Logging.log("e", "current",
					"gpsLocation.getTi" + gpsNetworkLocation.getTime()
							+ " System.currentTimeM: "
							+ System.currentTimeMillis());
			gpsLocation = gpsNetworkLocation;
			lastBestCurrentLocation = gpsLocation;
		}
		else if (getBestProviderLocation != null
				&& getBestProviderLocation.getAccuracy() < 30
				&& (System.currentTimeMillis() - getBestProviderLocation
						.getTime() < 5000))
		{
			Logging.log("e", "current",
					"location acc:" + getBestProviderLocation.getAccuracy()
							+ "networkLocation.getTime: "
							+ getBestProviderLocation.getTime()
							+ " System.currentTimeM: "
							+ System.currentTimeMillis());
			gpsLocation = getBestProviderLocation;
			lastBestCurrentLocation = gpsLocation;
		}
		else
			gpsLocation = null;

		return gpsLocation;

	}

	/**
	 * Starts listening for location updates until the required accuracy is
	 * reached or the maximum wait time has passed
	 */
	public void retrieveCurrentLocation(long accuracy, int maxSecondsRetries)
	{
		// The wait starts from this call. mostAccurateLocationSoFar is cleared here.
		mostAccurateLocationSoFar = null;
		this.requiredAccuracyInMetres = accuracy;
		startedListeningTime = System.currentTimeMillis();
		this.maxSecondsWaitForAccurateLocation = maxSecondsRetries;
		locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 0, 0, this);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				0, 0, this);
	}
} //  CurrentLocation
