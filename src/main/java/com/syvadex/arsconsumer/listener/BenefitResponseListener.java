/*
 * Callback contract for the benefits lookup: onSuccess receives the filled model, and onError
 * receives SDK failures and failed coverage checks.
 */
package com.syvadex.arsconsumer.listener;

import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.arsconsumer.model.BenefitsInfoModel;

public interface BenefitResponseListener {
    void onSuccess(BenefitsInfoModel benefitsInfoModel);
    void onProgress(String message);
    void onError(ARSSDKError arsError);
}
