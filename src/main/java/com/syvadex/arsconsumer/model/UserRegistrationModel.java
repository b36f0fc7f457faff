/*
 * Holds registration details (first and last name, membership id and zip code) and implements
 * Parcelable so the object can be passed between Android components. writeToParcel and the private
 * Parcel constructor must handle the fields in exactly the same order, and the platform uses
 * CREATOR to rebuild the object from a Parcel.
 */
package com.syvadex.arsconsumer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserRegistrationModel implements Parcelable {

    /**
     * The public constructor does not set this, so it stays 0 there. It is still written first and
     * read first in the parcel.
     */
    private int mData;
    private String mFirstName;
    private String mLastName;
    private String mMembershipId;
    private String mZipcode;

    public static final Parcelable.Creator<UserRegistrationModel> CREATOR = new Parcelable.Creator<UserRegistrationModel>() {
        public UserRegistrationModel createFromParcel(Parcel in) {
            return new UserRegistrationModel(in);
        }

        public UserRegistrationModel[] newArray(int size) {
            return new UserRegistrationModel[size];
        }
    };

    public UserRegistrationModel(String firstName, String lastName, String membershipId, String zip) {
        this.mFirstName = firstName;
        this.mLastName = lastName;
        this.mMembershipId = membershipId;
        this.mZipcode = zip;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getMembershipId() {
        return mMembershipId;
    }

    public String getZipcode() {
        return mZipcode;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mData);
        out.writeString(this.mFirstName);
        out.writeString(this.mLastName);
        out.writeString(this.mMembershipId);
        out.writeString(this.mZipcode);
    }

    private UserRegistrationModel(Parcel in) {
        this.mData = in.readInt();
        this.mFirstName = in.readString();
        this.mLastName = in.readString();
        this.mMembershipId = in.readString();
        this.mZipcode = in.readString();
    }
}
