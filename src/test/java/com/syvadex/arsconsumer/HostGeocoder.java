package com.syvadex.arsconsumer;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The host's geocoding service for the app-flow tests: a name finds the places whose address holds it; a point is reverse-geocoded to the nearest place. */
@Implements(Geocoder.class)
public class HostGeocoder {
    private static final Object[][] PLACES = {
            {"1200 Skokie Blvd, Northbrook, IL 60062", "1200 Skokie Blvd", "Northbrook", "Illinois", "60062", "US", 42.14, -87.82},
            {"100 Ouellette Ave, Windsor, ON N9A 6T3", "100 Ouellette Ave", "Windsor", "Ontario", "N9A 6T3", "CA", 42.3149, -83.0364},
            {"Lebanon, KS 66952, USA", null, "Lebanon", "Kansas", "66952", "US", 39.833333, -98.583333},
            {"Denver, CO 80202, USA", null, "Denver", "Colorado", "80202", "US", 39.7392, -104.9903}};

    private static Address address(Object[] place, double lat, double lng) {
        Address a = new Address(Locale.US);
        a.setAddressLine(0, (String) place[0]);
        a.setThoroughfare((String) place[1]);
        a.setLocality((String) place[2]);
        a.setAdminArea((String) place[3]);
        a.setPostalCode((String) place[4]);
        a.setCountryCode((String) place[5]);
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }

    private static double distance(Object[] place, double lat, double lng) {
        return Math.hypot(lat - (double) place[6], lng - (double) place[7]);
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int max) {
        Object[] nearest = PLACES[0];
        for (Object[] place : PLACES) if (distance(place, lat, lng) < distance(nearest, lat, lng)) nearest = place;
        List<Address> list = new ArrayList<>();
        list.add(address(nearest, lat, lng));
        return list;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int max) {
        List<Address> list = new ArrayList<>();
        for (Object[] place : PLACES)
            if (((String) place[0]).toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US)))
                list.add(address(place, (double) place[6], (double) place[7]));
        return list;
    }

    @Implementation
    protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
        listener.onGeocode(getFromLocationName(name, max));
    }
}
