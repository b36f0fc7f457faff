package com.syvadex.arsconsumer;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.syvadex.arsconsumer.util.ARSWLAppLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for the address fields: the typed text is looked up with the platform geocoder and
 * each address found becomes a row. A row's placeId is the address text that
 * Places.GeoDataApi.getPlaceById resolves again. The client, bounds and filter the screens pass
 * are not needed for that lookup.
 */
public class PlaceAutocompleteAdapter extends ArrayAdapter<PlaceAutocompleteAdapter.PlaceAutocomplete> implements Filterable {

    private static final int MAX_RESULTS = 5;

    private final Geocoder mGeocoder;

    public PlaceAutocompleteAdapter(Context context, int resource, GoogleApiClient googleApiClient,
                                    LatLngBounds bounds, Object placeFilter) {
        super(context, resource, new ArrayList<PlaceAutocomplete>());
        mGeocoder = new Geocoder(context);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null) {
                    ArrayList<PlaceAutocomplete> list = getAutocomplete(constraint.toString());
                    results.values = list;
                    results.count = list.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                setNotifyOnChange(false);
                clear();
                if (results != null && results.count > 0) {
                    addAll((ArrayList<PlaceAutocomplete>) results.values);
                }
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return resultValue instanceof PlaceAutocomplete ? ((PlaceAutocomplete) resultValue).description : super.convertResultToString(resultValue);
            }
        };
    }

    private ArrayList<PlaceAutocomplete> getAutocomplete(String query) {
        ArrayList<PlaceAutocomplete> list = new ArrayList<>();
        try {
            List<Address> addresses = mGeocoder.getFromLocationName(query, MAX_RESULTS);
            for (Address address : addresses) {
                String text = addressText(address);
                list.add(new PlaceAutocomplete(text, text));
            }
        } catch (IOException | IllegalArgumentException e) {
            ARSWLAppLogger.debugLog("Place autocomplete failed: " + e);
        }
        return list;
    }

    private static String addressText(Address address) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(address.getAddressLine(i));
        }
        return text.length() > 0 ? text.toString() : address.getFeatureName();
    }

    /**
     * One suggestion row.
     */
    public static class PlaceAutocomplete {
        public CharSequence placeId;
        public CharSequence description;

        PlaceAutocomplete(CharSequence placeId, CharSequence description) {
            this.placeId = placeId;
            this.description = description;
        }

        @Override
        public String toString() {
            return description.toString();
        }
    }
}
