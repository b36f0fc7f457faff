package com.syvadex.arsconsumer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.request.ARSCancelServiceRequest;
import com.syvadex.ars.roadsideservices.services.GetProviderPollingService;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumerui.view.ARSDialog;

import mvp.view.RescueTrackerActivity;

/**
 * Asks the user to confirm, then cancels the stored rescue request through the SDK. Keeping the
 * request returns to the tracker, which closed itself when this screen opened.
 */
public class CancelServiceActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private Button btnConfirmCancel;

    private ConsumerApplication getConsumerApplication() {
        return (ConsumerApplication) getApplication();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_service);
        getConsumerApplication().getARSSDKServiceRequest().setActivityContext(this);
        progressBar = (ProgressBar) findViewById(R.id.progressCancel);
        btnConfirmCancel = (Button) findViewById(R.id.btnConfirmCancel);

        btnConfirmCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelServiceRequest();
            }
        });
        findViewById(R.id.btnKeepRequest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, RescueTrackerActivity.class));
        finish();
    }

    private void cancelServiceRequest() {
        btnConfirmCancel.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        ARSCancelServiceRequest request = new ARSCancelServiceRequest();
        request.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
        request.setRequestId(AppPreferenceHelper.getRescueRequestId(this));
        ARSCancelServiceRequest.Payload payload = new ARSCancelServiceRequest.Payload();
        payload.setSessionId(AppPreferenceHelper.getRescueSessionId(this));
        request.setCancelServiceRequestPayload(payload);

        getConsumerApplication().getARSSDKServiceRequest().cancelServiceRequest(request, new SDKListener<String>() {
            @Override
            public void onSuccess(String response) {
                progressBar.setVisibility(View.GONE);
                // The request is over: polling stops and the launch no longer routes to the tracker.
                stopService(new Intent(CancelServiceActivity.this, GetProviderPollingService.class));
                AppPreferenceHelper.setServiceExist(CancelServiceActivity.this, false);
                AppPreferenceHelper.setProviderUpdates(CancelServiceActivity.this, false);
                startActivity(new Intent(CancelServiceActivity.this, SelectServiceActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }

            @Override
            public void onError(ARSSDKError error) {
                progressBar.setVisibility(View.GONE);
                btnConfirmCancel.setEnabled(true);
                ARSDialog.newInstance(getString(R.string.error), error.getErrorMessage())
                        .show(getFragmentManager(), "error_message");
            }
        });
    }
}
