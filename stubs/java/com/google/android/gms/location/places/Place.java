// Stand-in for com.google.android.gms.location.places.Place (legacy Places API, not served): a place found by
// android.location.Geocoder.
package com.google.android.gms.location.places;

import android.location.Address;

import com.google.android.m4b.maps.model.LatLng;

public class Place {
    private final String mId;
    private final Address mAddress;

    public Place(String id, Address address) {
        mId = id;
        mAddress = address;
    }

    public String getId() {
        return mId;
    }

    public CharSequence getName() {
        return mAddress.getFeatureName() != null ? mAddress.getFeatureName() : getAddress();
    }

    public CharSequence getAddress() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= mAddress.getMaxAddressLineIndex(); i++) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(mAddress.getAddressLine(i));
        }
        return text.toString();
    }

    public LatLng getLatLng() {
        return mAddress.hasLatitude() && mAddress.hasLongitude()
                ? new LatLng(mAddress.getLatitude(), mAddress.getLongitude()) : null;
    }

    public CharSequence getPhoneNumber() {
        return mAddress.getPhone();
    }

    /** A found place holds no buffer, so it is its own frozen copy. */
    public Place freeze() {
        return this;
    }

    /** The Geocoder knows no ratings: -1 means none, as in the Places API. */
    public float getRating() {
        return -1f;
    }
}
