package com.syvadex.arsconsumer.model;

/**
 * One vehicle of the member, as returned by the myVehicle Java service.
 */
public class VehicleModel {
    public String mYear;
    public String mMake;
    public String mModel;
    public String mVin;
    public String mColor;
    public String mRvType;
    public String mVehicleType;
    public String mVehicleId;
    public String mVehicleCoverageLimit;
    public String mExpiryDate;
    public String mWillExpire;
    public boolean mWarrantyExpired;
    public String mIsPendingRenewal;
}
