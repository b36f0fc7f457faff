/*
 * Adapts the roadside SDK's benefits callback to the app's BenefitResponseListener.
 * arsGetBenefitsResponseSDKListener copies services, operators and vehicles from the SDK response
 * into the BenefitsInfoModel, then reports success only when the first vehicle has a positive
 * coverage amount. Call progress is kept in the ServiceStatus enum constants, whose boolean flags
 * are static state shared by every instance of this class. The model given to the two-argument
 * constructor is filled in place, so the caller's own reference sees the results.
 */
package com.syvadex.arsconsumer.dao;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.syvadex.ars.roadsideservices.models.response.ARSGetBenefitsResponse;
import com.syvadex.arsconsumer.dao.wrapper.BenefitsInfo;
import com.syvadex.arsconsumer.listener.BenefitResponseListener;
import com.syvadex.arsconsumer.model.BenefitsInfoModel;

public class BenefitsServiceCall {

    private BenefitsInfoModel mBenefitsInfoModel;
    private String mSessionId;
    private BenefitsInfo mBenefitsInfo;
    private String TAG = getClass().getSimpleName();

    /**
     * Leaves every field null, but onSuccess of the returned SDK listener dereferences the model,
     * so the two-argument constructor is needed before a response arrives.
     */
    public BenefitsServiceCall() {

    }

    public BenefitsServiceCall(String sessionId, BenefitsInfoModel benefitsInfoModel) {
        mSessionId = sessionId;
        mBenefitsInfoModel = benefitsInfoModel;
        mBenefitsInfo = new BenefitsInfo();
    }

    public BenefitsInfoModel getBenefitsInfoModel() {
        return mBenefitsInfoModel;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setBenefitsInfo(BenefitsInfo mBenefitsInfo) {
        this.mBenefitsInfo = mBenefitsInfo;
    }

    /**
     * Each constant carries a mutable flag, and because enum constants are singletons, setStatus
     * changes it for all code in the process. NOT_CALLED starts true and IN_PROGRESS starts false.
     */
    public enum ServiceStatus {
        NOT_CALLED(true),
        IN_PROGRESS(false);

        private boolean status;

        ServiceStatus(boolean status) {
            this.status = status;
        }

        public boolean getStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }
    }

    public SDKListener<ARSGetBenefitsResponse> arsGetBenefitsResponseSDKListener(final BenefitResponseListener listener){
        return new SDKListener<ARSGetBenefitsResponse>() {
            @Override
            public void onError(ARSSDKError arsError) {
                // The in-progress flag is cleared on failure here, just as on success.
                ServiceStatus.IN_PROGRESS.setStatus(false);
                listener.onError(arsError);
            }

            @Override
            public void onSuccess(ARSGetBenefitsResponse arsSDKBenefitInfo) {
                mBenefitsInfoModel.setSPDUserVehicleInfoArr(arsSDKBenefitInfo.getServices());
                mBenefitsInfoModel.setSPDDriverInfoArr(arsSDKBenefitInfo.getOperators());
                mBenefitsInfoModel.setSPDVehicleMaxCoverageArr(arsSDKBenefitInfo.getVehicles());
                // Set to true first and reset to false below if the coverage check fails.
                mBenefitsInfoModel.setHasBenefits(true);

                ServiceStatus.IN_PROGRESS.setStatus(false);
                // Only the first vehicle's coverage decides hasBenefits. An empty list counts as
                // no benefits, and a non-integer amount throws
                // NumberFormatException. "0" or "-5" counts as no benefits.
                if (mBenefitsInfoModel.getSPDVehicleMaxCoverageArr().isEmpty()) {
                    mBenefitsInfoModel.setHasBenefits(false);
                    // Missing coverage is reported through onError with an empty ARSSDKError, not
                    // through onSuccess.
                    listener.onError(new ARSSDKError());
                    return;
                }
                ARSVehicle arsVehicle = mBenefitsInfoModel.getSPDVehicleMaxCoverageArr().get(0);
                String coverageAmount = arsVehicle.getCoverageAmount();
                if (Integer.parseInt(coverageAmount) <= 0) {

                    mBenefitsInfoModel.setHasBenefits(false);
                    listener.onError(new ARSSDKError());
                    return;
                }

                listener.onSuccess(mBenefitsInfoModel);
            }
        };
    }

    public void triggerBenefitServiceCall(final BenefitResponseListener listener) {
        // Only ever sets NOT_CALLED to false. On the first call NOT_CALLED is true, so it becomes
        // false; later calls find both flags false while IN_PROGRESS stays false, and change
        // nothing.
        if (ServiceStatus.NOT_CALLED.getStatus() || ServiceStatus.IN_PROGRESS.getStatus()) {
            ServiceStatus.NOT_CALLED.setStatus(false);
        }
    }
}
