/*
 * Wraps a service request info response, keeping its request, provider and driver, and turns the
 * request's incident address into a map coordinate. The constructor copies the three parts once,
 * and setters can replace each part later.
 */
package com.syvadex.arsconsumer.model;

import com.syvadex.ars.roadsideservices.models.ARSDriver;
import com.syvadex.ars.roadsideservices.models.ARSProvider;
import com.syvadex.ars.roadsideservices.models.ARSServiceRequestInfo;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceRequestInfoResponse;
import com.google.android.m4b.maps.model.LatLng;

public class ServiceRequestModel {

    private ARSServiceRequestInfo mServiceRequest;
    private ARSProvider mProvider;
    private ARSDriver mDriver;

    /**
     * The response must be non-null, because each part is read from it directly.
     */
    public ServiceRequestModel(ARSGetServiceRequestInfoResponse response) {
        mServiceRequest = response.getServiceRequest();
        mProvider = response.getProvider();
        mDriver = response.getDriver();
    }

    public ARSDriver getDriver() {
        return mDriver;
    }

    public ARSProvider getProvider() {
        return mProvider;
    }

    /**
     * Reads through the stored request, so the request must be non-null when this is called.
     */
    public String getRequestId() {
        return mServiceRequest.getId();
    }

    public ARSServiceRequestInfo getServiceRequest() {
        return mServiceRequest;
    }

    /**
     * Falls back to LatLng(0, 0) when the request or its incident address is missing. Otherwise an
     * address at latitude 40.1 and longitude -75.2 gives LatLng(40.1, -75.2).
     */
    public LatLng makeLatLngFromRequest() {

        if (mServiceRequest != null && mServiceRequest.getIncidentAddress() != null) {
            return new LatLng(mServiceRequest.getIncidentAddress().getLatitude(),
                    mServiceRequest.getIncidentAddress().getLongitude());
        }

        return new LatLng(0, 0);
    }

    public void setDriver(ARSDriver mDriver) {
        this.mDriver = mDriver;
    }

    public void setProvider(ARSProvider mProvider) {
        this.mProvider = mProvider;
    }

    public void setServiceRequest(ARSServiceRequestInfo mServiceRequest) {
        this.mServiceRequest = mServiceRequest;
    }
}
