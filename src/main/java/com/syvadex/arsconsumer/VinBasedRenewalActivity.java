/*
 * Collects the details for renewing the vehicle saved as selected for renewal, prefilled from
 * stored preferences, and sends them as a renewal registration. Pages are not separate screens:
 * the Next and back handlers switch them by showing and hiding layouts, and the current visibility
 * is the only page state. Register checks the VIN, builds a request model and hands it to the
 * network request, which reports back through the two registration callbacks on this activity. On
 * success the entered values are saved and the expiration date from the response goes back to the
 * caller as the result.
 */
package com.syvadex.arsconsumer;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.syvadex.arsconsumer.model.JavaServicesCustomerRequestModel;
import com.syvadex.arsconsumer.model.VehicleModel;
import com.syvadex.arsconsumer.network.JavaServicesNetworkRequest;
import com.syvadex.arsconsumer.network.JavaServicesRegistrationUICallback;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.view.TextWatcher.PhoneNumberTextFormatter;
import com.android.volley.VolleyError;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Serves as its own network callback, so both registration outcomes arrive in this activity's
 * onRegistrationSuccess and onRegistrationFailure.
 */
public class VinBasedRenewalActivity extends RoadsideActivity implements JavaServicesRegistrationUICallback
{
    /**
     * These two layouts are the vehicle confirmation page and the user details page; back handling
     * reads the second one's visibility to decide whether to leave the screen.
     */
    private View mVehicleDetailsLayout;
    private View mUserDetailsLayout;

    private EditText etFirstName;
    private EditText etLastName;
    private EditText etMobileNumber;
    private EditText etVinNumber;
    private EditText etEmailAddress;
    private EditText etVehicleColor;

    private EditText startOfOwnershipEdt;
    /**
     * Reset to today's date each time the date picker opens, and used only as the picker's
     * starting date.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    private View ferrariFieldsLayout;
    private View llUserAddressDetails;
    private EditText etAddress;
    private EditText etCity;
    private EditText etStateProvince;
    private EditText etZipCode;

    private Button nextBtn;
    private Button registerBtn;

    private TextView tvInfoMessage;
    private TextView btCallCustomerCare;

    /**
     * Created in init with this activity as its callback, so one request object serves every
     * Register tap.
     */
    private JavaServicesNetworkRequest mRegistrationRequest;

    /**
     * Replaced with a fresh model on each valid Register tap, so no values carry over from an
     * earlier attempt.
     */
    private JavaServicesCustomerRequestModel mRegistrationModel;


    public static final String INTENT_EXTRA_RENEWAL = "Renewal";

    public static final String INTENT_EXTRA_RENEWAL_VALUE = "VinRenewal";

    public static final String INTENT_EXTRA_RENEWAL_RESPONSE = "RenewalResponse";

    /**
     * JSON key read from the success response to get the next expiration date.
     */
    public static final String NEXT_EXPIRATION_DATE = "nextExpirationDate";

    public static final String RENEWAL_PROCESS_TIME_IN_HRS = "48";

    /**
     * Holds the most recently shown VIN info dialog, which its close button dismisses.
     */
    private AlertDialog mAlertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vin_based_renewal);
        init();
    }

    @Override
    protected void onRoadsideSetup()
    {
        /**
         * Nothing to set up for this screen.
         */
    }

    private void init()
    {
        mRegistrationRequest = new JavaServicesNetworkRequest(this);

        // The vehicle's VIN and color are read below without a null check, so a vehicle must have
        // been saved for renewal before this screen opens.
        VehicleModel jvmVehicle = AppPreferenceHelper.getSelectedVehicleForRenewal(this);

        mVehicleDetailsLayout = findViewById(R.id.llVehicleInfo);
        mUserDetailsLayout = findViewById(R.id.llUserDetails);

        ferrariFieldsLayout = findViewById(R.id.ferrariFieldsLayout);
        llUserAddressDetails = findViewById(R.id.llUserAddressDetails);


        etFirstName = (EditText) findViewById(R.id.etFirstName);
        etFirstName.setText(AppPreferenceHelper.getFirstName(this));

        etLastName = (EditText) findViewById(R.id.etLastName);
        etLastName.setText(AppPreferenceHelper.getLastName(this));

        etMobileNumber = (EditText) findViewById(R.id.etPhoneNumber);
        etMobileNumber.setText(AppPreferenceHelper.getMobileNumber(this));
        // Reformats the number as the user types; the stored request strips the formatting again.
        etMobileNumber.addTextChangedListener(new PhoneNumberTextFormatter());

        etEmailAddress = (EditText) findViewById(R.id.etEmailAddress);
        etEmailAddress.setText(AppPreferenceHelper.getEmail(this));

        etVinNumber = (EditText) findViewById(R.id.etVinNumber);
        etVinNumber.setText(jvmVehicle.mVin);
        // The VIN comes from the selected vehicle and cannot be edited, but Register still checks
        // it against the VIN pattern.
        etVinNumber.setEnabled(false);

        startOfOwnershipEdt = (EditText) findViewById(R.id.startOfOwnershipEdt);

        etVehicleColor = (EditText) findViewById(R.id.etVehicleColor);
        etVehicleColor.setText(jvmVehicle.mColor);

        nextBtn = (Button) findViewById(R.id.nextButton);
        registerBtn = (Button) findViewById(R.id.registerButton);

        btCallCustomerCare = (TextView) findViewById(R.id.btCallCustomerCare);

        tvInfoMessage = (TextView) findViewById(R.id.tvInfoMessage);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        nextBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Which page comes next depends on whether the app id resource is a substring of
                // this fixed id. When it is, the vehicle confirmation page opens once the user
                // fields pass validation.
                if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_ferrari)))
                {
                    if (!isValidUserCredentials())
                    {
                        return;
                    }
                    //switch to next page
                    mVehicleDetailsLayout.setVisibility(View.VISIBLE);
                    tvInfoMessage.setText(getString(R.string.renewal_vin_vehicle_details_title));
                    registerBtn.setText(getString(R.string.renewal_vin_vehicle_details_confirm_yes_button));
                    registerBtn.setVisibility(View.VISIBLE);
                    ferrariFieldsLayout.setVisibility(View.GONE);
                    mUserDetailsLayout.setVisibility(View.GONE);
                    llUserAddressDetails.setVisibility(View.GONE);
                    nextBtn.setVisibility(View.GONE);
                }
                else if (llUserAddressDetails.getVisibility() == View.VISIBLE)
                {
                    mVehicleDetailsLayout.setVisibility(View.VISIBLE);
                    tvInfoMessage.setText(getString(R.string.renewal_vin_vehicle_details_title));
                    registerBtn.setText(getString(R.string.renewal_vin_vehicle_details_confirm_yes_button));
                    registerBtn.setVisibility(View.VISIBLE);
                    llUserAddressDetails.setVisibility(View.GONE);
                    nextBtn.setVisibility(View.GONE);
                }
                else if (isValidUserCredentials())
                {
                    llUserAddressDetails.setVisibility(View.VISIBLE);
                    nextBtn.setVisibility(View.VISIBLE);
                    mUserDetailsLayout.setVisibility(View.GONE);
                    ferrariFieldsLayout.setVisibility(View.GONE);
                    registerBtn.setVisibility(View.GONE);
                }
            }
        });


        registerBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the VIN is checked here, because the user fields were already checked on
                // the way through Next.
                if (isValidVinCredentials())
                {
                    mRegistrationModel = new JavaServicesCustomerRequestModel();

                    mRegistrationModel.mFirstName = etFirstName.getText().toString();
                    mRegistrationModel.mLastName = etLastName.getText().toString();
                    // Sends digits only, while the field itself keeps the formatted text.
                    mRegistrationModel.mMobileNumber = Utils.getPhoneNumberWithoutSpecialCharacter(etMobileNumber.getText().toString());
                    mRegistrationModel.mColor = etVehicleColor.getText().toString();
                    mRegistrationModel.mVin = etVinNumber.getText().toString();
                    mRegistrationModel.mEmail = etEmailAddress.getText().toString();
                    mRegistrationModel.mIsRenewal = "Y";

                    mRegistrationRequest.registerUser(mRegistrationModel);
                    // The progress bar stays visible until the success or failure callback hides
                    // it.
                    showProgressBar();
                }
            }
        });

        findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        findViewById(R.id.imvVinInfo).setOnClickListener(view -> showVinInfoImgDialog());
    }

    private boolean isValidUserAddressLayoutFormat()
    {
        // Each field is trimmed and must fully match its pattern: address of 1 to 30 letters,
        // digits, spaces or '#'; city of 1 to 11; state of exactly two letters; zip of 5 to 7
        // letters, digits or hyphens, so "K1A-0B" passes.
        return validateFieldWithRegex(etAddress, getString(R.string.first_name_error_message), "[A-Za-z0-9 #]{1,30}")
                && validateFieldWithRegex(etCity, getString(R.string.first_name_error_message), "[A-Za-z0-9 ]{1,11}")
                && validateFieldWithRegex(etStateProvince, getString(R.string.first_name_error_message), "[A-Za-z]{2}")
                && validateFieldWithRegex(etZipCode, getString(R.string.first_name_error_message), "[A-Za-z0-9-]{5,7}");
    }


    private boolean isValidUserCredentials()
    {
        // The && chain stops at the first field that fails, so only that field shows an error; a
        // later field is checked again on the next press.
        return validateFieldWithRegex(etFirstName, getString(R.string.first_name_error_message), getString(R.string.first_name_regex))
                && validateFieldWithRegex(etLastName, getString(R.string.last_name_error_message), getString(R.string.last_name_regex))
                && validateFieldWithRegex(etEmailAddress, getString(R.string.email_error_message), getString(R.string.email_regex))
                && validateFieldWithRegex(etMobileNumber, getString(R.string.mobile_number_error_message), getString(R.string.mobilenumber_regex));
    }

    private boolean isValidVinCredentials()
    {
        return validateFieldWithRegex(etVinNumber, getString(R.string.vin_error_message), getString(R.string.vin_regex));
    }

    // Steps back to the previous layout; from the user details layout, leaves the screen.
    public void backPressManagement()
    {

        // On the first page, back leaves the screen through the base class, because this class's
        // own onBackPressed only routes here.
        if (mUserDetailsLayout.getVisibility() == View.VISIBLE)
        {
            super.onBackPressed();
        }
        else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_ferrari)))
        {
            mUserDetailsLayout.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
            mVehicleDetailsLayout.setVisibility(View.GONE);
            registerBtn.setVisibility(View.GONE);
            ferrariFieldsLayout.setVisibility(View.GONE);
            llUserAddressDetails.setVisibility(View.GONE);
        }
        else
        {
            //Hide the address layout and show the confirm details title.
            llUserAddressDetails.setVisibility(View.GONE);
            tvInfoMessage.setText(getString(R.string.renewal_vin_confirm_details_title));

            //Button display and Hide
            nextBtn.setVisibility(View.VISIBLE);
            mUserDetailsLayout.setVisibility(View.VISIBLE);
            mVehicleDetailsLayout.setVisibility(View.GONE);
            registerBtn.setVisibility(View.GONE);

            ferrariFieldsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed()
    {
        backPressManagement();
    }

    @Override
    public void onRegistrationSuccess(JSONObject response)
    {
        hideProgressBar();

        // Names and email are saved trimmed; the phone number is saved as shown, with its
        // formatting.
        AppPreferenceHelper.setFirstName(this, etFirstName.getText().toString().trim());
        AppPreferenceHelper.setLastName(this, etLastName.getText().toString().trim());
        AppPreferenceHelper.setEmail(this, etEmailAddress.getText().toString().trim());
        AppPreferenceHelper.setMobileNumber(this, etMobileNumber.getText().toString());

        AppPreferenceHelper.setRegisteredVinNumber(this, etVinNumber.getText().toString());

        String expirationDate = "";
        try
        {
            // getString throws when the key is missing; the catch then keeps the empty string, so
            // the caller always receives a non-null extra.
            expirationDate = response.getString(NEXT_EXPIRATION_DATE);
        }
        catch (Exception e)
        {

        }
        // Result code 1 with the expiration date, or an empty string, under the renewal response
        // key.
        setResult(1, new Intent().putExtra(INTENT_EXTRA_RENEWAL_RESPONSE, expirationDate));
        finish();

    }


    @Override
    public void onRegistrationFailure(VolleyError error, boolean disableBtn)
    {
        hideProgressBar();
        // Shows the network error to the user; the entered values stay in the fields, so Register
        // can be tapped again.
        Utils.showFailureDialog(this, error);
    }

    public void hideProgressBar()
    {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    public void showProgressBar()
    {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }

    public void showDatePickerDialog()
    {

        Calendar cal = Calendar.getInstance();
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
            {

                // The returned flag is not used; a rejected date just reopens the picker at
                // today's date.
                validateFutureDate(dayOfMonth, month, year);

            }
        }, mYear, mMonth, mDay);
        // Limits the picker to dates up to now, so future days cannot be selected in the dialog
        // itself.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();

    }

    public void showVinInfoImgDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Get the layout inflater
        LayoutInflater inflater = this.getLayoutInflater();

        // Inflated without a parent, and the builder sets it as the dialog's content view.
        View dialogLayout = inflater.inflate(R.layout.item_vin_info_alert, null);

        builder.setView(dialogLayout);
        mAlertDialog = builder.create();
        mAlertDialog.show();


        // Closing dismisses the dialog, and each tap on the info icon builds a new dialog that
        // replaces the field.
        dialogLayout.findViewById(R.id.btnCloseDialog).setOnClickListener(view -> mAlertDialog.dismiss());
    }

    public boolean validateFieldWithRegex(@NonNull EditText field, String errorMsg, String regex)
    {
        // Leading and trailing spaces are trimmed before matching, and String.matches needs the
        // whole value to match, so "  Ann " is tested as "Ann".
        String fieldValue = field.getText().toString().trim();
        if (!fieldValue.matches(regex))
        {
            // Shows the message on the field itself; the return value lets callers chain checks
            // with &&.
            field.setError(errorMsg);
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Months are zero-based, as in Calendar and DatePicker. With today 10 March: 11 March passes
     * (one day ahead is allowed), 12 March reopens the picker, any April date of the same year
     * reopens it, any later year reopens it, and every earlier date passes.
     */
    public boolean validateFutureDate(int day, int month, int year)
    {

        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        int currentMonth = cal.get(Calendar.MONTH);
        int currentDay = cal.get(Calendar.DAY_OF_MONTH);

        boolean validFlag;

        if (((day) > (currentDay + 1)) && year == currentYear && month == currentMonth)
        {
            validFlag = false;
            showDatePickerDialog();
        }
        else if (month > currentMonth && year == currentYear)
        {
            validFlag = false;
            showDatePickerDialog();
        }
        else if (year > currentYear)
        {
            validFlag = false;
            showDatePickerDialog();
        }
        else
        {
            validFlag = true;
        }

        return validFlag;
    }


}
