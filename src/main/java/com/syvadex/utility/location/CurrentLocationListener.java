package com.syvadex.utility.location;

import android.location.Location;

/**
 * Receives the location found by CurrentLocation.
 */
public interface CurrentLocationListener
{
	void onCurrentLocationComplete(Location location);
}
