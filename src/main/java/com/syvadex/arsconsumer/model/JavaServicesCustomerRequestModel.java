package com.syvadex.arsconsumer.model;

/**
 * Body of the member Java service calls; Gson sends only the fields that are set.
 */
public class JavaServicesCustomerRequestModel {
    public String mAppId;
    public String mAppIdGoodSam;
    public String mChannelId;
    public String mPartnerCode;
    public String mClientId;
    public String mClientIdGoodSam;
    public String mFirstName;
    public String mLastName;
    public String mEmail;
    public String mMobileNumber;
    public String mMobileNumberGoodSam;
    public String mMemberId;
    public String mMemberIdGoodSam;
    public String mMemberIdGoodSamAdd;
    public String mMemberIdGoodSamDelete;
    public String mPolicyNumber;
    public String mZip;
    public String mZipCode;
    public String mVin;
    public String mColor;
    public Integer mYear;
    public String mMake;
    public String mModel;
    public String mVehicleType;
    public String mVehicleId;
    public String mOwnershipStartDate;
    public String mIsRenewal;
    public String mRVType;
    public String mLengthOrClass;
    public String mEngineManufacturer;
    public String mEngineLocation;
}
