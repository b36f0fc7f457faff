package com.syvadex.arsconsumer.network;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Screens that read the RV and towable vehicle choices through JavaServicesNetworkRequest.
 */
public interface JavaServicesVehicleDetailsCallback {
    void onGetEngineManufacturerSuccess(JSONObject response);

    void onGetEngineManufacturerFailure(VolleyError error);

    void onGetEngineLocationSuccess(JSONObject response);

    void onGetEngineLocationFailure(VolleyError error);

    void onGetLengthSuccess(JSONObject response);

    void onGetLengthFailure(VolleyError error);

    void onGetRvTypeSuccess(JSONObject response);

    void onGetRvTypeFailure(VolleyError error);
}
