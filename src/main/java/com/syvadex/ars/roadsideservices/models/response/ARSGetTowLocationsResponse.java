/*
 * Holds the tow-destination reply, a list of ARSDealerLocation deserialized by Gson from the
 * "locations" key.
 */
package com.syvadex.ars.roadsideservices.models.response;

import android.support.annotation.NonNull;

import com.syvadex.ars.roadsideservices.models.ARSDealerLocation;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

public class ARSGetTowLocationsResponse {
    /**
     * A missing key leaves null, while a JSON [] gives an empty list. Check for null before
     * iterating.
     */
    @SerializedName("locations") @NonNull private List<ARSDealerLocation> locations = null;

    public List<ARSDealerLocation> getLocations() {
        return locations;
    }

    public void setLocations(List<ARSDealerLocation> locations) {
        this.locations = locations;
    }

    public boolean validateModel(Validator validator) {

        Set<ConstraintViolation<ARSGetTowLocationsResponse>> violations = validator.validate(this);

        return violations.isEmpty();
    }

    public ARSGetTowLocationsResponse withLocations(List<ARSDealerLocation> locations) {
        this.locations = locations;
        return this;
    }
}
