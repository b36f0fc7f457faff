/*
 * Holds the result of a benefits lookup: a flag for whether benefits exist, plus lists of roadside
 * service, operator and vehicle records. Each list starts empty, so a getter returns an empty list
 * rather than null until a setter replaces it.
 */
package com.syvadex.arsconsumer.model;

import com.syvadex.ars.roadsideservices.models.ARSOperator;
import com.syvadex.ars.roadsideservices.models.ARSService;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;

import java.util.ArrayList;
import java.util.List;

public class BenefitsInfoModel {

    private boolean hasBenefits;

    /**
     * Setters do not copy: they store the caller's list reference as given.
     */
    private List<ARSService> mSPDUservehcleInfoArr = new ArrayList<>();
    private List<ARSOperator> mSPDDriverInfoArr = new ArrayList<>();
    private List<ARSVehicle> mSPDVehicleMaxCoverageArr = new ArrayList<>();

    public boolean getHasBenefits() {
        return hasBenefits;
    }

    /**
     * Getters return the stored list itself, so any change the caller makes to it shows up in this
     * model.
     */
    public List<ARSOperator> getSPDDriverInfoArr() {
        return mSPDDriverInfoArr;
    }

    public List<ARSService> getSPDUserVehicleInfoArr() {
        return mSPDUservehcleInfoArr;
    }

    public List<ARSVehicle> getSPDVehicleMaxCoverageArr() {
        return mSPDVehicleMaxCoverageArr;
    }

    public void setHasBenefits(boolean hasBenefits) {
        this.hasBenefits = hasBenefits;
    }

    public void setSPDDriverInfoArr(List<ARSOperator> SPDDriverInfoArr) {
        mSPDDriverInfoArr = SPDDriverInfoArr;
    }

    public void setSPDUserVehicleInfoArr(List<ARSService> SPDUservehcleInfoArr) {
        mSPDUservehcleInfoArr = SPDUservehcleInfoArr;
    }

    public void setSPDVehicleMaxCoverageArr(List<ARSVehicle> SPDVehicleMaxCoverageArr) {
        mSPDVehicleMaxCoverageArr = SPDVehicleMaxCoverageArr;
    }

}
