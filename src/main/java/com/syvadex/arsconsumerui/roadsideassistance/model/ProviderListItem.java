/*
 * Holds one provider row's display strings plus the model object it was built from, and can
 * compare rows and format the distance with its unit.
 */
package com.syvadex.arsconsumerui.roadsideassistance.model;

import java.text.DecimalFormat;

public class ProviderListItem<T> {
    public String name;
    public String address;
    public String distance;
    public String distanceMeasurement;
    public int position;
    public String openTime;
    public String closeTime;
    public String phoneNumber;
    public String totalCost;
    public String rating;
    public String place_id;

    /**
     * Model object of a caller-chosen type that the row was built from; only getProviderModel
     * reads it.
     */
    private T mProviderModel;

    public ProviderListItem(int position, String name, String address, String distance, String distanceMeasurement,
                            String openTime, String closeTime, String phoneNumber, String totalCost, String rating,
                            String place_id, T providerModel) {

        this.name = name;
        this.address = address;
        this.distance = distance;
        this.distanceMeasurement = distanceMeasurement;
        this.position = position;
        this.openTime = openTime;
        this.closeTime = closeTime;
        this.phoneNumber = phoneNumber;
        this.totalCost = totalCost;
        this.rating = rating;
        this.place_id = place_id;
        this.mProviderModel = providerModel;
    }

    /**
     * Rows match when name, address, distance and totalCost are all equal; position, the other
     * fields and the model are ignored. A null argument gives false, and this row's four compared
     * fields must be non-null.
     */
    public boolean equals(ProviderListItem providerListItem){
        boolean isEqual = false;
        if (providerListItem != null){
            if (this.name.equals(providerListItem.name) && this.address.equals(providerListItem.address)
                    && this.distance.equals(providerListItem.distance) && this.totalCost.equals(providerListItem.totalCost)){
                isEqual = true;
            }
        }
        return isEqual;
    }

    public String getFormattedDistance() {
        DecimalFormat df = new DecimalFormat("#.##");
        String formattedDistance = distance;
        try {
            // Rounds to at most two decimals in the default locale, e.g. "3.14159" with unit "km"
            // gives "3.14 km" and "2.0" gives "2 km"; text that is not a number is kept as is.
            formattedDistance = df.format(Double.parseDouble(distance));
        } catch (NumberFormatException nfe) {
            formattedDistance = distance;
        }

        return formattedDistance + " " + distanceMeasurement;
    }

    public T getProviderModel(){
       return mProviderModel;
    }

}
