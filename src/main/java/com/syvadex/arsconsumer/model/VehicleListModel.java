package com.syvadex.arsconsumer.model;

import java.util.ArrayList;

/**
 * The member's vehicles as returned by the myVehicle Java service.
 */
public class VehicleListModel {
    public ArrayList<VehicleModel> mVehicleModelList;
}
