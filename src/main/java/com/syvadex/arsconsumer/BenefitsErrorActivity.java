/*
 * Error screen that offers two actions: a dialer button for the customer-service number, and a PPU
 * button that opens ConfirmationActivity and closes this screen. The number comes from preferences
 * when it is already stored; otherwise the SDK is initialized first and the number is read from
 * preferences once that succeeds.
 */
package com.syvadex.arsconsumer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.view.ActivityActionButton;
import com.syvadex.arsconsumerui.view.DialerButton;

public class BenefitsErrorActivity extends RoadsideActivity {

   private DialerButton btnDialerCSR;
   private ActivityActionButton btnPPU;
    private String mCSRNumber;
    private View.OnClickListener finishActivityListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent confirmationActivity = new Intent(BenefitsErrorActivity.this, ConfirmationActivity.class);
            startActivity(confirmationActivity);
            // Calling finish after starting the next screen removes this one from the back stack,
            // so Back from the confirmation screen does not return here.
            finish();
        }
    };

    @Override
    protected void initViews() {

    }

    public String getCSRNumber() {
        return mCSRNumber;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefits_error_actions);
        btnDialerCSR = (DialerButton) findViewById(R.id.btnCallCenter);
        btnPPU =  (ActivityActionButton) findViewById(R.id.btnPPU);
        btnPPU.setOnClickListener(finishActivityListener);
        // getCSRContactNumber is read twice here and must not return null, since isEmpty is called
        // on its result.
        if (!AppPreferenceHelper.getCSRContactNumber(this).isEmpty()) {
            setCSRNumber(AppPreferenceHelper.getCSRContactNumber(this));
            btnDialerCSR.setCSRNumber(getCSRNumber());
        } else {
            getConsumerApplication().getARSSDKServiceRequest().initialize(getApplicationContext(), new SDKListener<String>() {
                @Override
                public void onSuccess(String data) {
                    // The callback's data argument is ignored and the number is reread from
                    // preferences, so it is set only if initialize stored it there.
                    setCSRNumber(AppPreferenceHelper.getCSRContactNumber(BenefitsErrorActivity.this));
                    btnDialerCSR.setCSRNumber(getCSRNumber());
                }

                @Override
                public void onError(ARSSDKError ARSSDKError) {
                    // Any exception thrown while showing the dialog is caught and discarded, so a
                    // failure here never propagates out of the callback.
                    try {
                        Utils.callCustomerCareDialog(BenefitsErrorActivity.this);
                    } catch (Exception e) {
                    }
                }
            });
        }

    }

    public void setCSRNumber(String CSRNumber) {
        this.mCSRNumber = CSRNumber;
    }
}
