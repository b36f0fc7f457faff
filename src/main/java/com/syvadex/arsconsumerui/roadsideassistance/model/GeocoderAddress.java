/*
 * Resolves a map coordinate to a street address through the Geocoder passed in: getFromLatLng asks
 * for one match, and getAddressFromLatLng joins that match's address lines into one string.
 */
package com.syvadex.arsconsumerui.roadsideassistance.model;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.m4b.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

public class GeocoderAddress {

	private Geocoder mGeocoder;
	
	public GeocoderAddress(Geocoder geocoder){
		mGeocoder = geocoder;
	}

	public String getAddressFromLatLng(LatLng latLng) throws IOException {
	    StringBuilder address = new StringBuilder();
	    Address geocoderAddress = getFromLatLng(latLng);
	    if (geocoderAddress != null) {
			// Indices run from 0 to getMaxAddressLineIndex inclusive, and each line gets a
			// trailing space, so lines "A" and "B" give "A B ".
			for (int i = 0; i <= geocoderAddress.getMaxAddressLineIndex(); i++) {
				address.append(geocoderAddress.getAddressLine(i)).append(" ");
			}
		}
	    return address.toString();
	}
	
	public Address getFromLatLng(LatLng latLng) throws IOException{
		List<Address> mGeocoderAddressList = mGeocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
		// No match yields null, which getAddressFromLatLng turns into an empty string.
		Address mGeocoderAddress = (mGeocoderAddressList.isEmpty()) ? null : mGeocoderAddressList.get(0);
		return mGeocoderAddress;
	}
}
