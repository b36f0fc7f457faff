package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

/**
 * Service-specific details; only the one of the requested service is set.
 */
public class ARSServiceTypeOptions {

    @SerializedName("gas") private String gas;
    @SerializedName("tire") private ARSTire tire;
    @SerializedName("battery") private ARSBattery battery;
    @SerializedName("lockoutType") private String lockoutType;

    public void setGas(String gas) {
        this.gas = gas;
    }

    public void setTire(ARSTire tire) {
        this.tire = tire;
    }

    public void setBattery(ARSBattery battery) {
        this.battery = battery;
    }

    public void setLockoutType(String lockoutType) {
        this.lockoutType = lockoutType;
    }
}
