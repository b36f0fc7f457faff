package com.syvadex.arsconsumer.network;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Screens that list, add or delete the member's vehicles through JavaServicesNetworkRequest.
 */
public interface JavaServicesVehiclesUICallback {
    void onGetMyVehiclesSuccess(JSONObject response);

    void onGetMyVehiclesFailure();

    void onAddVehicleSuccess(JSONObject response);

    void onAddVehicleFailure(VolleyError error);

    void onDeleteSuccess();

    void onDeleteFailure(VolleyError error);
}
