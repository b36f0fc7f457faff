package com.syvadex.arsconsumer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.syvadex.arsconsumer.model.JavaServicesCustomerRequestModel;
import com.syvadex.arsconsumer.network.JavaServicesNetworkRequest;
import com.syvadex.arsconsumer.network.JavaServicesRegistrationUICallback;
import com.syvadex.arsconsumer.util.StringValidation;
import com.syvadex.arsconsumer.util.Utils;

import org.json.JSONObject;

/**
 * Registers the driver and the vehicle by VIN with the member Java services. On success the
 * service selection opens; JavaServicesNetworkRequest has stored the member details by then.
 */
public class VinBasedRegistrationActivity extends AppCompatActivity implements JavaServicesRegistrationUICallback {

    private EditText etFirstName;
    private EditText etLastName;
    private EditText etEmailAddress;
    private EditText etPhoneNumber;
    private EditText etVinNumber;
    private EditText etVehicleColor;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vin_based_registration);
        etFirstName = (EditText) findViewById(R.id.etFirstName);
        etLastName = (EditText) findViewById(R.id.etLastName);
        etEmailAddress = (EditText) findViewById(R.id.etEmailAddress);
        etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
        etVinNumber = (EditText) findViewById(R.id.etVinNumber);
        etVehicleColor = (EditText) findViewById(R.id.etVehicleColor);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        findViewById(R.id.registerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidInput()) {
                    JavaServicesCustomerRequestModel model = new JavaServicesCustomerRequestModel();
                    model.mFirstName = etFirstName.getText().toString().trim();
                    model.mLastName = etLastName.getText().toString().trim();
                    model.mEmail = etEmailAddress.getText().toString().trim();
                    model.mMobileNumber = Utils.getPhoneNumberWithoutSpecialCharacter(etPhoneNumber.getText().toString());
                    model.mVin = etVinNumber.getText().toString().trim();
                    model.mColor = etVehicleColor.getText().toString().trim();
                    progressBar.setVisibility(View.VISIBLE);
                    new JavaServicesNetworkRequest(VinBasedRegistrationActivity.this).registerUser(model);
                }
            }
        });
    }

    /**
     * Every field is checked, so each invalid one shows its error.
     */
    private boolean isValidInput() {
        boolean valid = StringValidation.validateFieldWithRegex(etFirstName, getString(R.string.first_name_error_message), true, getString(R.string.first_name_regex));
        valid &= StringValidation.validateFieldWithRegex(etLastName, getString(R.string.last_name_error_message), true, getString(R.string.last_name_regex));
        valid &= StringValidation.validateFieldWithRegex(etEmailAddress, getString(R.string.email_error_message), true, getString(R.string.email_regex));
        valid &= StringValidation.validateFieldWithRegex(etPhoneNumber, getString(R.string.mobile_number_error_message), true, getString(R.string.mobilenumber_regex));
        valid &= StringValidation.validateFieldWithRegex(etVinNumber, getString(R.string.vin_error_message), true, getString(R.string.vin_regex));
        valid &= StringValidation.validateFieldWithRegex(etVehicleColor, getString(R.string.color_error_message), true, getString(R.string.color_regex));
        return valid;
    }

    @Override
    public void onRegistrationSuccess(JSONObject response) {
        progressBar.setVisibility(View.GONE);
        startActivity(new Intent(this, SelectServiceActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    public void onRegistrationFailure(VolleyError error, boolean isCustomerRequestFailure) {
        progressBar.setVisibility(View.GONE);
        Utils.showFailureDialog(this, error);
    }
}
