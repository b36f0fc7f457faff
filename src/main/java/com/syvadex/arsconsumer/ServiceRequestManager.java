/*
 * Turns the details a user has already entered and stored into a roadside service request and
 * submits it, sometimes validating a payment card first. makeCreditCardRequest is the entry point.
 * It calls initPPUAndLoginFlag to set the login, pay-per-use and benefit flags, then picks one of
 * three paths: validate the card directly, validate it through the card bundle service, or go
 * straight to makeServiceRequest. Both validation callbacks call makeServiceRequest when they
 * succeed. makeServiceRequest builds the request in getARSServiceRequest from AppPreferenceHelper
 * values, the application-wide ARSSDKServiceRequest object and reverse-geocoded coordinates, then
 * sends it through the SDK call that matches the selected service type id. On success it stores
 * the new ids and replaces the task with the confirmation screen; the progress dialog, cCardBundle
 * and the geocoder results are instance state shared across these asynchronous steps.
 */
package com.syvadex.arsconsumer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.widget.Toast;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSBattery;
import com.syvadex.ars.roadsideservices.models.ARSCCardInfo;
import com.syvadex.ars.roadsideservices.models.ARSDestinationAddress;
import com.syvadex.ars.roadsideservices.models.ARSDisablementAddress;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.ARSServiceRequest;
import com.syvadex.ars.roadsideservices.models.ARSServiceTypeOptions;
import com.syvadex.ars.roadsideservices.models.ARSTire;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.syvadex.ars.roadsideservices.models.ARSVehicles;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSApplicationId;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCCardBundleRequest;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCCardBundleRequestPayload;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCCardHeader;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCCardPayload;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCCardRequestPayload;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCCardSendingSystemInfo;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCardNumber;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSClientId;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCreditCardExpirationDt;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCreditCardRequest;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSPaymentMerchantId;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSPostalCode;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSProperties;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSSessionId;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSToken;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSValidateAndTokenizeRqExt;
import com.syvadex.ars.roadsideservices.models.creditcard.response.ARSCCardBundleResponse;
import com.syvadex.ars.roadsideservices.models.creditcard.response.ARSCreditCardResponse;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateServiceRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateServiceRequestPayload;
import com.syvadex.ars.roadsideservices.models.response.ARSCreateServiceRequestResponse;
import com.syvadex.arsconsumer.util.ARSWLAppLogger;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import mvp.view.RescueDetailsConfirmationActivity;

public class ServiceRequestManager {

    /**
     * "Y"/"N" string flags, sent unchanged as the loggedIn and ppu values of every request. The
     * defaults describe a guest paying per use until initPPUAndLoginFlag overwrites them.
     */
    private String mIsLoggedIn = "N";
    private String mIsPPU = "Y";
    /**
     * Read by makeCreditCardRequest to choose the validation path. It is loaded from preferences
     * only when a benefits model exists, and initPPUAndLoginFlag forces it to false for guests.
     */
    private boolean mHasBenefits = false;
    /**
     * When true, makeCreditCardRequest takes the card bundle path, and getARSServiceRequest
     * attaches cCardBundle even when mIsPPU is "N". Unlike mHasBenefits, the guest branch does not
     * clear it.
     */
    private boolean mVZWHasBenefits = false;
    private boolean mAllowCreateServiceCallFlag = true;
    /**
     * Built from a successful card validation and persisted through
     * AppPreferenceHelper.setCCardInfo. getArscCardInfo reads the card info back from preferences
     * rather than from this field.
     */
    private ARSCCardInfo arscCardInfo = null;
    /**
     * Created lazily by showProgressDialog and reused by every network step. A bundle validation
     * followed by the service request therefore shows and dismisses the same instance.
     */
    private ProgressDialog progressDialog;
    /**
     * Encrypted card data taken from the bundle validation response. getARSServiceRequest copies
     * it into the request only under its partner or benefits conditions, so it must be filled
     * before makeServiceRequest runs on those paths.
     */
    private String cCardBundle;
    /**
     * Both address builders reassign these two fields on each call. After getARSServiceRequest
     * runs, addressList holds the result of whichever lookup ran last, usually the destination.
     */
    private Geocoder geocoder;
    private List<Address> addressList;
    private ArrayList<String> monthList;
    private ArrayList<String> yearList;
    /**
     * Used for preferences, string resources, dialogs and starting the confirmation activity.
     * getConsumerApplication casts its application context, so it must belong to the
     * ConsumerApplication app.
     */
    private Context activity;
    SelectDriverActivity selectDriverActivity = new SelectDriverActivity();

    /**
     * Keeps only the context; no flags are loaded here. Callers must go through
     * makeCreditCardRequest or call initPPUAndLoginFlag, or the request carries the field
     * defaults.
     */
    public ServiceRequestManager(Context activity) {
        this.activity = activity;
    }

    // Creates the service request for the selected service type
    public void makeServiceRequest() {
        // The id comes from the shared SDK object, so whatever screen stored the user's choice
        // decides which SDK create call is used below.
        int selectdServiceType = getARSSDKServiceRequest().getSelectedServiceTypeId();
        // The spinner goes up before the asynchronous SDK call; each case's onError and onSuccess
        // dismiss it. For an id other than 1, 2, 3, 4 or 6, no case matches and nothing is sent.
        showProgressDialog();
        // Each case builds the same envelope (session id payload plus access token) and differs
        // only in which create method it calls. The type-specific content comes from
        // getARSServiceRequest through its servicetype argument.
        switch (selectdServiceType) {
            case 2: {

                // Tire case, sent with createTireServiceRequest. getARSServiceTypeOptions attaches
                // the fixed ARSTire values, and getARSServiceRequest attaches a single ARSVehicle.
                ARSCreateServiceRequestPayload arsCreateServiceRequest = new ARSCreateServiceRequestPayload();
                // The stored session id goes into the payload. The success handler replaces it
                // with the one the server returns, so each request uses the newest session.
                arsCreateServiceRequest.setSessionId(AppPreferenceHelper.getRescueSessionId(activity));

                arsCreateServiceRequest.setServiceRequest(getARSServiceRequest(getARSSDKServiceRequest().getSelectedServiceTypeId()));

                ARSCreateServiceRequest request = new ARSCreateServiceRequest();
                // The access token sits on the outer request, while the session id sits on the
                // inner payload.
                request.setAccessToken(AppPreferenceHelper.getRescueAccessToken(activity));
                request.setCreateServiceRequest(arsCreateServiceRequest);
                Log.d("11makeRequest: ", "creating service request");

                // The SDK reports back through the listener; this method returns right after the
                // call, with the spinner still showing.
                getConsumerApplication().getARSSDKServiceRequest().createTireServiceRequest(request, new SDKListener<ARSCreateServiceRequestResponse>() {
                    @Override
                    public void onError(ARSSDKError arsSdkError) {
                        // The spinner closes before onErrorResponse opens the customer care
                        // dialog, so the two dialogs are not stacked.
                        dismissDialog();
                        onErrorResponse(arsSdkError);

                    }

                    @Override
                    public void onSuccess(ARSCreateServiceRequestResponse arsCreateServiceRequest) {
                        // Success clears the static Utils.vehicleSet and Utils.contactSet flags,
                        // which other screens share, before the response is stored.
                        dismissDialog();
                        mAllowCreateServiceCallFlag = true;

                        Utils.vehicleSet = false;
                        Utils.contactSet = false;

                        try {
                            AppPreferenceHelper.setRescueSessionId(activity, arsCreateServiceRequest.getSessionId()); // To reset the session Id with the new session Id
                            // The response object is kept on the shared SDK object, and the
                            // request and call ids are persisted before navigateToNextActivity
                            // starts the confirmation screen. Any exception thrown in this block
                            // is caught and ignored, which skips the steps after it.
                            getARSSDKServiceRequest().setARSCreateServiceRequestResponse(arsCreateServiceRequest);
                            AppPreferenceHelper.setRescueRequestId(activity, arsCreateServiceRequest.getRequestId());
                            AppPreferenceHelper.setRescueCallId(activity, arsCreateServiceRequest.getCallId());
                            // Starts RescueDetailsConfirmationActivity with the current task
                            // cleared. setServiceExist is written just after this call.
                            navigateToNextActivity();
                            AppPreferenceHelper.setServiceExist(activity, true);
                            if ("release".contains("debug")) {
                                Toast.makeText(activity, "Call Id : " + arsCreateServiceRequest.getCallId(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
                break;
            }

            // Tow case, sent with createTowServiceRequest. Type 3 gets no service type options
            // (getARSServiceTypeOptions returns null), gets an ARSVehicles object, and takes its
            // destination from the tow location.
            case 3: {

                // Same building order as the other cases; the request object is only held in a
                // local variable before it is put in the payload.
                ARSServiceRequest arsServiceRequest = getARSServiceRequest(getARSSDKServiceRequest().getSelectedServiceTypeId());

                ARSCreateServiceRequestPayload createServiceRequestPayload = new ARSCreateServiceRequestPayload();
                createServiceRequestPayload.setSessionId(AppPreferenceHelper.getRescueSessionId(activity));

                createServiceRequestPayload.setServiceRequest(arsServiceRequest);

                ARSCreateServiceRequest request = new ARSCreateServiceRequest();
                request.setAccessToken(AppPreferenceHelper.getRescueAccessToken(activity));
                request.setCreateServiceRequest(createServiceRequestPayload);
                Log.d("11makeRequest: ", "creating service request");

                getConsumerApplication().getARSSDKServiceRequest().createTowServiceRequest(request, new SDKListener<ARSCreateServiceRequestResponse>() {
                    @Override
                    public void onError(ARSSDKError arsSdkError) {
                        dismissDialog();
                        onErrorResponse(arsSdkError);
                    }

                    @Override
                    public void onSuccess(ARSCreateServiceRequestResponse arsCreateServiceRequest) {
                        dismissDialog();
                        mAllowCreateServiceCallFlag = true;
                        Utils.vehicleSet = false;
                        Utils.contactSet = false;
                        try {
                            AppPreferenceHelper.setRescueSessionId(activity, arsCreateServiceRequest.getSessionId()); // To reset the session Id with the new session Id
                            getARSSDKServiceRequest().setARSCreateServiceRequestResponse(arsCreateServiceRequest);
                            AppPreferenceHelper.setRescueRequestId(activity, arsCreateServiceRequest.getRequestId());
                            AppPreferenceHelper.setRescueCallId(activity, arsCreateServiceRequest.getCallId());
                            navigateToNextActivity();
                            AppPreferenceHelper.setServiceExist(activity, true);
                            if ("release".contains("debug")) {
                                Toast.makeText(activity, "Call Id : " + arsCreateServiceRequest.getCallId(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
                break;
            }

            // Lockout case, sent with createLockoutServiceRequest. Its options carry the fixed
            // lockout type "keysInVehicle", and the vehicle goes in as ARSVehicles.
            case 6: {

                ARSCreateServiceRequestPayload createServiceRequestPayload = new ARSCreateServiceRequestPayload();
                createServiceRequestPayload.setSessionId(AppPreferenceHelper.getRescueSessionId(activity));

                createServiceRequestPayload.setServiceRequest(getARSServiceRequest(getARSSDKServiceRequest().getSelectedServiceTypeId()));

                ARSCreateServiceRequest request = new ARSCreateServiceRequest();
                request.setAccessToken(AppPreferenceHelper.getRescueAccessToken(activity));
                request.setCreateServiceRequest(createServiceRequestPayload);
                Log.d("11makeRequest: ", "creating service request");

                getConsumerApplication().getARSSDKServiceRequest().createLockoutServiceRequest(request, new SDKListener<ARSCreateServiceRequestResponse>() {
                    @Override
                    public void onError(ARSSDKError arsSdkError) {
                        dismissDialog();
                        onErrorResponse(arsSdkError);
                    }

                    @Override
                    public void onSuccess(ARSCreateServiceRequestResponse arsCreateServiceRequest) {

                        dismissDialog();
                        mAllowCreateServiceCallFlag = true;
                        Utils.vehicleSet = false;
                        Utils.contactSet = false;
                        try {
                            AppPreferenceHelper.setRescueSessionId(activity, arsCreateServiceRequest.getSessionId()); // To reset the session Id with the new session Id
                            getARSSDKServiceRequest().setARSCreateServiceRequestResponse(arsCreateServiceRequest);
                            AppPreferenceHelper.setRescueRequestId(activity, arsCreateServiceRequest.getRequestId());
                            AppPreferenceHelper.setRescueCallId(activity, arsCreateServiceRequest.getCallId());
                            navigateToNextActivity();
                            AppPreferenceHelper.setServiceExist(activity, true);
                            if ("release".contains("debug")) {
                                Toast.makeText(activity, "Call Id : " + arsCreateServiceRequest.getCallId(), Toast.LENGTH_LONG).show();
                                // This case alone also writes the call id to ARSWLAppLogger next
                                // to the toast.
                                ARSWLAppLogger.debugLog("Call Id : " + arsCreateServiceRequest.getCallId());
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
                break;
            }

            // Battery case, sent with createBatteryServiceRequest. Its options carry an ARSBattery
            // built from the stored car-won't-start confirmation.
            case 4: {

                ARSCreateServiceRequestPayload createServiceRequestPayload = new ARSCreateServiceRequestPayload();
                createServiceRequestPayload.setSessionId(AppPreferenceHelper.getRescueSessionId(activity));

                createServiceRequestPayload.setServiceRequest(getARSServiceRequest(getARSSDKServiceRequest().getSelectedServiceTypeId()));

                ARSCreateServiceRequest request = new ARSCreateServiceRequest();
                request.setAccessToken(AppPreferenceHelper.getRescueAccessToken(activity));
                request.setCreateServiceRequest(createServiceRequestPayload);
                Log.d("11makeRequest: ", "creating service request");

                getConsumerApplication().getARSSDKServiceRequest().createBatteryServiceRequest(request, new SDKListener<ARSCreateServiceRequestResponse>() {
                    @Override
                    public void onError(ARSSDKError arsSdkError) {
                        // Here the error dialog is requested before the spinner is dismissed, the
                        // reverse of the other cases. Both dialogs still end up handled.
                        onErrorResponse(arsSdkError);
                        dismissDialog();
                    }

                    @Override
                    public void onSuccess(ARSCreateServiceRequestResponse arsCreateServiceRequest) {
                        mAllowCreateServiceCallFlag = true;
                        dismissDialog();
                        Utils.vehicleSet = false;
                        Utils.contactSet = false;

                        try {
                            AppPreferenceHelper.setRescueSessionId(activity, arsCreateServiceRequest.getSessionId()); // To reset the session Id with the new session Id
                            getARSSDKServiceRequest().setARSCreateServiceRequestResponse(arsCreateServiceRequest);
                            AppPreferenceHelper.setRescueRequestId(activity, arsCreateServiceRequest.getRequestId());
                            AppPreferenceHelper.setRescueCallId(activity, arsCreateServiceRequest.getCallId());
                            navigateToNextActivity();
                            AppPreferenceHelper.setServiceExist(activity, true);
                            if ("release".contains("debug")) {
                                Toast.makeText(activity, "Call Id : " + arsCreateServiceRequest.getCallId(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
                break;
            }

            // Gas case, sent with createGasServiceRequest. Its options carry the stored fuel
            // choice, and it uses a single ARSVehicle like the tire case.
            case 1: {

                ARSCreateServiceRequestPayload createServiceRequestPayload = new ARSCreateServiceRequestPayload();
                createServiceRequestPayload.setSessionId(AppPreferenceHelper.getRescueSessionId(activity));

                createServiceRequestPayload.setServiceRequest(getARSServiceRequest(getARSSDKServiceRequest().getSelectedServiceTypeId()));

                ARSCreateServiceRequest request = new ARSCreateServiceRequest();
                request.setAccessToken(AppPreferenceHelper.getRescueAccessToken(activity));
                request.setCreateServiceRequest(createServiceRequestPayload);
                Log.d("11makeRequest: ", "creating service request");

                getConsumerApplication().getARSSDKServiceRequest().createGasServiceRequest(request, new SDKListener<ARSCreateServiceRequestResponse>() {
                    @Override
                    public void onError(ARSSDKError arsSdkError) {
                        dismissDialog();
                        onErrorResponse(arsSdkError);
                    }

                    @Override
                    public void onSuccess(ARSCreateServiceRequestResponse arsCreateServiceRequest) {
                        dismissDialog();
                        mAllowCreateServiceCallFlag = true;
                        Utils.vehicleSet = false;
                        Utils.contactSet = false;
                        try {

                            AppPreferenceHelper.setRescueSessionId(activity, arsCreateServiceRequest.getSessionId()); // To reset the session Id with the new session Id
                            getARSSDKServiceRequest().setARSCreateServiceRequestResponse(arsCreateServiceRequest);
                            AppPreferenceHelper.setRescueRequestId(activity, arsCreateServiceRequest.getRequestId());
                            AppPreferenceHelper.setRescueCallId(activity, arsCreateServiceRequest.getCallId());
                            navigateToNextActivity();

                            AppPreferenceHelper.setServiceExist(activity, true);
                            if ("release".contains("debug")) {
                                Toast.makeText(activity, "Call Id : " + arsCreateServiceRequest.getCallId(), Toast.LENGTH_LONG).show();

                            }
                        } catch (Exception ex) {
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * Turns the stored confirmation answer into the stopped-while-driving flag of the battery
     * options.
     */
    private ARSBattery getARSBattery() {
        ARSBattery arsBattery = new ARSBattery();
        String batteryOptionCheckedText = AppPreferenceHelper.getSpServiceTypeCarWontStartConfirmation(activity);

        // Case-insensitive comparison with the localized "yes" resource string. Any other stored
        // text, including the localized "no", gives false.
        if (batteryOptionCheckedText.equalsIgnoreCase(activity.getString(R.string.car_wont_start_confirmation_yes))) {
            arsBattery.setVehicleStoppedWhileDriving(true);
        } else {
            arsBattery.setVehicleStoppedWhileDriving(false);
        }
        return arsBattery;
    }

    /**
     * Builds the destination from coordinates, with an optional free-text destination. Latitude
     * and longitude are always set from the arguments, even when geocoding fails.
     */
    private ARSDestinationAddress getARSDestinationAddress(Double latitude, Double longitude, String destination) {
        ARSDestinationAddress destinationAddress = new ARSDestinationAddress();
        // Asks for at most one reverse-geocoded result. An IOException, such as no geocoding
        // service or network, is treated the same as finding no address.
        geocoder = new Geocoder(activity, Locale.getDefault());
        try {
            addressList = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
            addressList = null;
        }

        if (destination != null)
            destinationAddress.setAddressLine1(destination.split(",")[0]);
        else if (addressList != null && !addressList.isEmpty())
            destinationAddress.setAddressLine1(addressList.get(0).getAddressLine(0));

        destinationAddress.setAddressLine2("");
        if (addressList != null && !addressList.isEmpty()) {
            // Falls back to the sub-locality when the geocoder gives no locality.
            if (addressList.get(0).getLocality() != null)
                destinationAddress.setCity(addressList.get(0).getLocality());
            else
                destinationAddress.setCity(addressList.get(0).getSubLocality());


            // A full state name found in StatesAndAbbrevations.stateNameToCodeMap becomes its
            // code. Otherwise the code is "PR" when the country code is PR, or else the raw admin
            // area is kept; a null admin area leaves the state unset.
            if (addressList.get(0).getAdminArea() != null) {
                if (StatesAndAbbrevations.stateNameToCodeMap.get(addressList.get(0).getAdminArea()) != null)
                    destinationAddress.setState(StatesAndAbbrevations.stateNameToCodeMap.get(addressList.get(0).getAdminArea()).toString());
                else if (addressList.get(0).getCountryCode().equalsIgnoreCase("PR"))
                    destinationAddress.setState("PR");
                else
                    destinationAddress.setState(addressList.get(0).getAdminArea());
            }
            // The two-letter code "US" is widened to "USA"; any other country code is passed
            // through unchanged.
            if (addressList.get(0).getCountryCode().equalsIgnoreCase("US"))
                destinationAddress.setCountry("USA");
            else
                destinationAddress.setCountry(addressList.get(0).getCountryCode());

            destinationAddress.setZipCode(addressList.get(0).getPostalCode());
        }
        destinationAddress.setLatitude(latitude);
        destinationAddress.setLongitude(longitude);

        return destinationAddress;
    }

    /**
     * Builds the address where the vehicle is. With no geocoding result it returns an address
     * holding only latitude and longitude.
     */
    private ARSDisablementAddress getARSDisablementAddress(Double latitude, Double longitude) {
        ARSDisablementAddress disablementAddress = new ARSDisablementAddress();
        geocoder = new Geocoder(activity, Locale.getDefault());
        try {
            addressList = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
            addressList = null;
        }
        // Covers both a failed lookup (list set to null in the catch) and a lookup that found
        // nothing.
        if (addressList == null || addressList.isEmpty()) {
            disablementAddress.setLatitude(latitude);
            disablementAddress.setLongitude(longitude);
            return disablementAddress;
        }
        // Keeps only the part of the first address line before the first comma, so a full address
        // line reduces to its street part.
        disablementAddress.setAddressLine1(addressList.get(0).getAddressLine(0).split(",")[0]);
        disablementAddress.setAddressLine2(" ");
        // Locality only. Unlike the destination builder, there is no sub-locality fallback, so the
        // city can be null.
        disablementAddress.setCity(addressList.get(0).getLocality());

        if (addressList.get(0).getAdminArea() != null) {
            if (StatesAndAbbrevations.stateNameToCodeMap.get(addressList.get(0).getAdminArea()) != null)
                disablementAddress.setState(StatesAndAbbrevations.stateNameToCodeMap.get(addressList.get(0).getAdminArea()).toString());
            else if (addressList.get(0).getCountryCode().equalsIgnoreCase("PR"))
                disablementAddress.setState("PR");
            else
                disablementAddress.setState(addressList.get(0).getAdminArea());
        }
        // The raw two-letter country code is sent, without the "US" to "USA" mapping the
        // destination builder applies.
        disablementAddress.setCountry(addressList.get(0).getCountryCode());
        disablementAddress.setZipCode(addressList.get(0).getPostalCode());
        disablementAddress.setLatitude(latitude);
        disablementAddress.setLongitude(longitude);
        return disablementAddress;
    }

    /**
     * Builds the request body shared by all service types. It reads the flags set by
     * initPPUAndLoginFlag, the selected driver and the tow location from the shared SDK object,
     * and contact, vehicle and location data from preferences.
     */
    private ARSServiceRequest getARSServiceRequest(int servicetype) {

        ARSServiceRequest serviceRequest = new ARSServiceRequest();
        serviceRequest.setAppId("YOUR_APP_ID");
        ARSWLAppLogger.debugLog("11AppId YOUR_APP_ID");
        // Both flags come from the fields, so the values depend on initPPUAndLoginFlag having run
        // earlier in this instance.
        serviceRequest.setPpuFlag(mIsPPU);
        serviceRequest.setLoggedIn(mIsLoggedIn);
        serviceRequest.setPartnerTransactionId("123");
        // The selected driver is looked up twice, once for each name part.
        serviceRequest.setFirstName(getARSSDKServiceRequest().getARSDriverSelected(activity).getFirstName());
        serviceRequest.setLastName(getARSSDKServiceRequest().getARSDriverSelected(activity).getLastName());
        serviceRequest.setEmail(AppPreferenceHelper.getEmail(activity));
        serviceRequest.setContactNumber(AppPreferenceHelper.getMobileNumber(activity));
        ARSWLAppLogger.debugLog("11MobileNumber" + " " + AppPreferenceHelper.getMobileNumber(activity));
        serviceRequest.setConsumerId(AppPreferenceHelper.getConsumerId(activity));
        serviceRequest.setDeviceTimeZone(Utils.getDeviceTimeZone());
        serviceRequest.setAdditionalComments(AppPreferenceHelper.getAdditionalComments(activity));
        // Null for tow (type 3) and for any unlisted type, so those requests carry no service type
        // options.
        serviceRequest.setServiceTypeOptions(getARSServiceTypeOptions(servicetype));
        // The stored disablement location is read twice for its two coordinates, and those
        // coordinates are then reverse geocoded.
        serviceRequest.setDisablementAddress(getARSDisablementAddress(AppPreferenceHelper.getDisablementLocation(activity).latitude,
                AppPreferenceHelper.getDisablementLocation(activity).longitude));
        if (servicetype == 3 && getARSSDKServiceRequest().getTowLocation() != null && getARSSDKServiceRequest().getTowLocation().getZipCd() != null) {

            ARSDestinationAddress destinationAddress = new ARSDestinationAddress();
            destinationAddress.setZipCode(getARSSDKServiceRequest().getTowLocation().getZipCd());
            destinationAddress.setAddressLine1(getARSSDKServiceRequest().getTowLocation().getAddress());
            destinationAddress.setAddressLine2(getARSSDKServiceRequest().getTowLocation().getStreet());
            destinationAddress.setCity(getARSSDKServiceRequest().getTowLocation().getCityName());
            destinationAddress.setCountry(getARSSDKServiceRequest().getTowLocation().getCountryCd());
            destinationAddress.setLatitude(getARSSDKServiceRequest().getTowLocation().getLatitude());
            destinationAddress.setLongitude(getARSSDKServiceRequest().getTowLocation().getLongitude());
            destinationAddress.setState(getARSSDKServiceRequest().getTowLocation().getStateCd());

            serviceRequest.setDestinationAddress(destinationAddress);
        } else if (servicetype == 3 && getARSSDKServiceRequest().getTowLocation() != null)
            serviceRequest.setDestinationAddress(getARSDestinationAddress(getARSSDKServiceRequest().getTowLocation().getLatitude(),
                    getARSSDKServiceRequest().getTowLocation().getLongitude(),
                    getConsumerApplication().getARSSDKServiceRequest().getTowLocation().getAddress()));
        else
            serviceRequest.setDestinationAddress(getARSDestinationAddress(AppPreferenceHelper.getDisablementLocation(activity).latitude,
                    AppPreferenceHelper.getDisablementLocation(activity).longitude, null));

        // Tow, battery and lockout send the vehicle as ARSVehicles through setVehicles. Tire and
        // gas send ARSVehicle through setVehicle; both objects are filled from the same stored
        // vehicle.
        if (servicetype == 4 || servicetype == 6 || servicetype == 3) {
            serviceRequest.setVehicles(getARSVehicles());
        }
        if (servicetype == 2 || servicetype == 1) {
            serviceRequest.setVehicle(getARSVehicle());
        }

        // Pay-per-use requests always carry the stored card info. The encrypted bundle is added
        // only when a partner app id resource matches the package string.
        if (getIsPPU().equalsIgnoreCase("Y")) {
            serviceRequest.setCCardInfo(getArscCardInfo());
            // String.contains checks whether the resource value is a substring of the package
            // string, so a resource holding any part of that string also matches.
            if ("com.syvadex.ars.speed".contains(activity.getString(R.string.app_id_verizon)) || "com.syvadex.ars.speed".contains(activity.getString(R.string.app_id_aarp))) {
                serviceRequest.setCCardBundle(cCardBundle);
            }
        }

        // A logged-in request that is not pay-per-use still carries the bundle when
        // mVZWHasBenefits is set. That flag also routed makeCreditCardRequest through the bundle
        // validation that fills cCardBundle.
        if (getIsPPU().equalsIgnoreCase("N") && mVZWHasBenefits) {
            serviceRequest.setCCardBundle(cCardBundle);
        }

        return serviceRequest;
    }

    /**
     * Maps the service type id to the options the SDK expects. Exactly one option kind is set per
     * supported type.
     */
    private ARSServiceTypeOptions getARSServiceTypeOptions(int servicetype) {
        ARSServiceTypeOptions serviceTypeOptions = new ARSServiceTypeOptions();
        switch (servicetype) {

            case 2:
                serviceTypeOptions.setTire(getARSTire());
                break;

            case 4:
                serviceTypeOptions.setBattery(getARSBattery());
                break;
            case 6:
                // Lockout always uses this one fixed type value; nothing from the user changes it.
                serviceTypeOptions.setLockoutType("keysInVehicle");
                break;
            case 1:
                serviceTypeOptions.setGas(AppPreferenceHelper.getServiceTypeFuel(activity));
                break;
            // Tow and unknown ids return null instead of an empty options object.
            default:
                serviceTypeOptions = null;
                break;
        }
        return serviceTypeOptions;

    }

    /**
     * Every value is fixed: an empty vehicle type, the front-left tire, and a spare present.
     * Nothing is read from preferences.
     */
    private ARSTire getARSTire() {
        ARSTire arsTire = new ARSTire();

        arsTire.setVehicleType("");
        arsTire.setReplacementTire("frontLeft");
        arsTire.setGotSpare(true);

        return arsTire;
    }

    /**
     * Each getter line calls getVehicleInfoModel1 again, re-reading preferences six times. Because
     * that method overwrites the equipment class, the class sent is always "Light".
     */
    private ARSVehicle getARSVehicle() {
        ARSVehicle arsVehicle = new ARSVehicle();
        arsVehicle.setMake(getVehicleInfoModel1().getMake());
        arsVehicle.setModel(getVehicleInfoModel1().getModel());
        arsVehicle.setColor(getVehicleInfoModel1().getColor());
        arsVehicle.setYear(getVehicleInfoModel1().getYear());
        arsVehicle.setVin(getVehicleInfoModel1().getVin());
        arsVehicle.setEquipmentClass(getVehicleInfoModel1().getEquipmentClass());

        return arsVehicle;
    }

    /**
     * Same copy as getARSVehicle, but into the ARSVehicles type that the tow, battery and lockout
     * requests use.
     */
    private ARSVehicles getARSVehicles() {
        ARSVehicles arsVehicle = new ARSVehicles();
        arsVehicle.setMake(getVehicleInfoModel1().getMake());
        arsVehicle.setModel(getVehicleInfoModel1().getModel());
        arsVehicle.setColor(getVehicleInfoModel1().getColor());
        arsVehicle.setYear(getVehicleInfoModel1().getYear());
        arsVehicle.setVin(getVehicleInfoModel1().getVin());
        arsVehicle.setEquipmentClass(getVehicleInfoModel1().getEquipmentClass());

        return arsVehicle;
    }

    // Validates the credit card through the card bundle service, then creates the service request
    private void makeValidateCreditCardBundleServiceCall() {

        // When the application reports that no network request should be made, the method returns
        // before any spinner, so the caller gets no callback and no message.
        if (!getConsumerApplication().shouldMakeNetworkRequest()) return;

        // The stored card number is trimmed of surrounding whitespace before it goes into the
        // bundle request.
        final String enteredCreditCardNumber = AppPreferenceHelper.getCreditCardNumber(activity).trim();
        showProgressDialog();

        ARSCCardBundleRequest arsCCardBundleRequest = new ARSCCardBundleRequest();
        arsCCardBundleRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(activity));

        ARSCCardBundleRequestPayload arsCardBundleRequestPayload = new ARSCCardBundleRequestPayload();
        // These payload flags are constants, the same on every bundle request.
        arsCardBundleRequestPayload.setType("");
        arsCardBundleRequestPayload.setAdditionalItems(false);
        arsCardBundleRequestPayload.setAdditionalItemsSpecified(true);
        arsCardBundleRequestPayload.setAdditionalProperties(false);
        arsCardBundleRequestPayload.setAdditionalPropertiesSpecified(false);

        ARSProperties arsProperties = new ARSProperties();

        ARSApplicationId arsApplicationId = new ARSApplicationId();
        // These two checks pick a provisional application id type by partner. The environment
        // branch below overwrites it with a resource value when the same partner matches.
        if ("com.syvadex.ars.speed".contains(activity.getString(R.string.app_id_verizon)))
            arsApplicationId.setType("YOUR_FIRST_PARTNER_APPLICATION_ID");
        if ("com.syvadex.ars.speed".contains(activity.getString(R.string.app_id_aarp)))
            arsApplicationId.setType("YOUR_SECOND_PARTNER_APPLICATION_ID");
        arsProperties.setApplicationId(arsApplicationId);


        ARSCardNumber arsCardNumber = new ARSCardNumber();
        // The bundle models carry their values through setType (or setRef), so this sets the card
        // number itself, not a type name.
        arsCardNumber.setType(enteredCreditCardNumber);
        arsProperties.setCardNumber(arsCardNumber);

        ARSClientId arsClientId = new ARSClientId();
        if ("release".contains("debug")
                && !AppPreferenceHelper.getBuildEnvironment(activity).contains("PD")) {
            if ("release".contains("debug")
                    || AppPreferenceHelper.getBuildEnvironment(activity).equalsIgnoreCase("QA")) {
                arsClientId.setType(activity.getString(R.string.client_id_sandbox));
                if ("com.syvadex.ars.speed".contains(activity.getString(R.string.app_id_verizon))) {
                    arsApplicationId.setType(activity.getString(R.string.verizon_epcs_tokenizer_application_id_qa));
                }
                if ("com.syvadex.ars.speed".contains(activity.getString(R.string.app_id_aarp))) {
                    arsApplicationId.setType(activity.getString(R.string.aarp_epcs_tokenizer_application_id_qa));
                }
            }
        } else {
            // Sets the production client id and the production tokenizer application id for
            // whichever partner resource matches. For neither partner, the provisional value set
            // earlier stays.
            arsClientId.setType(activity.getString(R.string.rescue_client_id_prod));
            if ("com.syvadex.ars.speed".contains(activity.getString(R.string.app_id_verizon))) {
                arsApplicationId.setType(activity.getString(R.string.verizon_epcs_tokenizer_application_id_prod));
            }
            if ("com.syvadex.ars.speed".contains(activity.getString(R.string.app_id_aarp))) {
                arsApplicationId.setType(activity.getString(R.string.aarp_epcs_tokenizer_application_id_prod));
            }
        }
        // arsApplicationId is the same object already attached above, so setting it again only
        // keeps the reference; the overwrites above are already visible through it.
        arsProperties.setApplicationId(arsApplicationId);

        arsProperties.setClientId(arsClientId);
        ARSCreditCardExpirationDt arsCreditCardExpirationDt = new ARSCreditCardExpirationDt();
        arsCreditCardExpirationDt.setType(AppPreferenceHelper.getEXPDATE(activity));
        arsProperties.setCreditCardExpirationDt(arsCreditCardExpirationDt);

        ARSPostalCode arsPostalCode = new ARSPostalCode();
        // The postal code uses setRef while the other fields use setType; the same stored ZIP also
        // feeds the direct validation path.
        arsPostalCode.setRef(AppPreferenceHelper.getZIPCode(activity));
        arsProperties.setPostalCode(arsPostalCode);

        ARSPaymentMerchantId arsPaymentMerchantId = new ARSPaymentMerchantId();
        arsPaymentMerchantId.setType(AppPreferenceHelper.getMerchantCodes(activity));
        arsProperties.setPaymentMerchantId(arsPaymentMerchantId);

        ARSSessionId arsSessionId = new ARSSessionId();
        // The session id and access token also travel inside the properties, besides the outer
        // request's access token.
        arsSessionId.setType(AppPreferenceHelper.getRescueSessionId(activity));
        arsProperties.setSessionId(arsSessionId);

        ARSToken arsToken = new ARSToken();
        arsToken.setType(AppPreferenceHelper.getRescueAccessToken(activity));
        arsProperties.setToken(arsToken);

        ARSValidateAndTokenizeRqExt arsValidateAndTokenizeRqExt = new ARSValidateAndTokenizeRqExt();
        arsValidateAndTokenizeRqExt.setRef("");

        arsProperties.setValidateAndTokenizeRqExt(arsValidateAndTokenizeRqExt);
        arsCardBundleRequestPayload.setProperties(arsProperties);
        arsCCardBundleRequest.setcCardBundleRequestPayload(arsCardBundleRequestPayload);

        // The tokenizer service value from preferences is passed with the request; the SDK reports
        // the result through this listener.
        getARSSDKServiceRequest().validateCCardBundle(arsCCardBundleRequest,
                AppPreferenceHelper.getSPDTokenizerService(activity), new SDKListener<ARSCCardBundleResponse>() {
                    @Override
                    public void onError(ARSSDKError arsSdkError) {
                        // Any SDK error shows the same invalid-card message; the error details are
                        // not shown to the user.
                        dismissDialog();
                        showErrorMessageDialog(activity.getString(R.string.invalid_credit_card_details_msg));

                    }

                    @Override
                    public void onSuccess(ARSCCardBundleResponse arscCCardBundleResponse) {
                        // Success does not dismiss the spinner. makeServiceRequest shows the same
                        // instance again, and its callbacks dismiss it.
                        cCardBundle = arscCCardBundleResponse.getProperties().getEncryptedData().getType();
                        // An empty or null encrypted value counts as a failure. The spinner then
                        // stays up until the user presses OK in the error dialog, which dismisses
                        // it.
                        if (cCardBundle != null && !cCardBundle.isEmpty()) {
                            makeServiceRequest();
                        } else {
                            showErrorMessageDialog(activity.getString(R.string.invalid_credit_card_details_msg));
                        }
                    }
                });

    }


    // Validates the credit card, stores the card info, then creates the service request
    private void makeValidateCreditCardServiceCall() {

        // Same network guard as the bundle path: with no network allowed it returns without
        // feedback.
        if (!getConsumerApplication().shouldMakeNetworkRequest()) return;

        final String enteredCreditCardNumber = AppPreferenceHelper.getCreditCardNumber(activity).trim();
        showProgressDialog();
        ARSCreditCardRequest arsCreditCardRequest = new ARSCreditCardRequest();

        ARSCCardRequestPayload arsCardRequestPayload = new ARSCCardRequestPayload();

        ARSCCardHeader arsCardHeader = new ARSCCardHeader();
        // The header and the sending-system info are filled entirely from values stored in
        // preferences.
        arsCardHeader.setCustLangPref(AppPreferenceHelper.getCustLangPref(activity));
        arsCardHeader.setSendingSystemCd(AppPreferenceHelper.getSendingSystemCd(activity));

        ARSCCardSendingSystemInfo arsCardSendingSystemInfo = new ARSCCardSendingSystemInfo();
        arsCardSendingSystemInfo.setCmsApplicationCd(AppPreferenceHelper.getCmsApplicationCd(activity));
        arsCardSendingSystemInfo.setSystemId(AppPreferenceHelper.getSystemId(activity));
        arsCardSendingSystemInfo.setSystemName(AppPreferenceHelper.getSystemName(activity));
        arsCardSendingSystemInfo.setSystemVersion(AppPreferenceHelper.getSystemVersion(activity));

        arsCardHeader.setSendingSystemInfo(arsCardSendingSystemInfo);

        arsCardRequestPayload.setHeader(arsCardHeader);

        ARSCCardPayload arsCardPayload = new ARSCCardPayload();

        // The trimmed card number, expiry, merchant code, order number and ZIP go in the payload.
        // The expiry, merchant code and ZIP are reused below in the stored card info.
        arsCardPayload.setCardNumber(enteredCreditCardNumber);
        arsCardPayload.setExpiryDate(AppPreferenceHelper.getEXPDATE(activity));
        arsCardPayload.setMerchantCode(AppPreferenceHelper.getMerchantCodes(activity));
        arsCardPayload.setOrderNumber(AppPreferenceHelper.getOrderNumber(activity));
        arsCardPayload.setPostalCode(AppPreferenceHelper.getZIPCode(activity));
        arsCardRequestPayload.setPayload(arsCardPayload);
        arsCreditCardRequest.setCardRequestPayload(arsCardRequestPayload);

        Log.d("11CreditCardCall: ", "validating credit card");

        // Besides the tokenizer service, this call passes a generated token and a pass code read
        // from preferences.
        getARSSDKServiceRequest().validateCCard(arsCreditCardRequest, AppPreferenceHelper.getSPDTokenizerService(activity),
                AppPreferenceHelper.getCCL7GenToken(activity), AppPreferenceHelper.getCCL7PassCode(activity),
                new SDKListener<ARSCreditCardResponse>() {
                    @Override
                    public void onError(ARSSDKError arsSdkError) {
                        dismissDialog();
                        Log.d("11CreditCardCall: ", " " + arsSdkError.getErrorMessage());
                        showErrorMessageDialog(activity.getString(R.string.invalid_credit_card_details_msg));

                    }

                    @Override
                    public void onSuccess(ARSCreditCardResponse arsCreditCardResponse) {
                        // The card info combines response fields (brand, masked number, level 3
                        // indicator, token reference) with stored values (ZIP, expiry, merchant
                        // code). The full card number is not stored in it.
                        arscCardInfo = new ARSCCardInfo();
                        arscCardInfo.setBillingZipCode(AppPreferenceHelper.getZIPCode(activity));
                        arscCardInfo.setCardBrand(arsCreditCardResponse.getPayload().getCardBrand());
                        arscCardInfo.setExpirationDate(AppPreferenceHelper.getEXPDATE(activity));
                        arscCardInfo.setMaskedCardNumber(arsCreditCardResponse.getPayload().getMaskedCardNumber());
                        arscCardInfo.setPaymentMerchantId(AppPreferenceHelper.getMerchantCodes(activity));
                        arscCardInfo.setPurchaseCardLevel3Indicator(arsCreditCardResponse.getPayload().getPurchaseCardLevel3Indicator());
                        arscCardInfo.setTokenRefGuid(arsCreditCardResponse.getPayload().getTokenRefGuid());
                        getARSSDKServiceRequest().setARSCreditCardInfo(arsCreditCardResponse);
                        Log.d("11CreditCardCall: ", " credit card validated");
                        // Persisting is what makes the card reach the request:
                        // getARSServiceRequest reads it back through getArscCardInfo when mIsPPU
                        // is "Y".
                        AppPreferenceHelper.setCCardInfo(activity, arscCardInfo);// storing for card info
                        // This flag is set to true here, and the service request's success handler
                        // sets it back to false.
                        Utils.contactSet = true;
                        // Runs while the spinner is still up; makeServiceRequest reuses and later
                        // dismisses it.
                        makeServiceRequest();
                    }
                });

    }


    /**
     * Opens the confirmation screen as the root of a fresh task.
     */
    private void navigateToNextActivity() {
        Intent intent = new Intent(activity, RescueDetailsConfirmationActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK only works together with FLAG_ACTIVITY_NEW_TASK. The
        // combination removes the earlier screens, so Back cannot return to the request form, and
        // it lets a non-Activity context start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * Shared by all five service types: shows the customer care dialog and logs the SDK message
     * under one fixed tag, whatever the type.
     */
    private void onErrorResponse(ARSSDKError arsSdkError) {
        Utils.callCustomerCareDialog(activity);
        ARSWLAppLogger.debugLog("ErrorBatteryReq" + arsSdkError.getErrorMessage());

    }


    public String getIsLoggedIn() {
        return mIsLoggedIn;
    }

    public void setIsLoggedIn(String isLoggedIn) {
        this.mIsLoggedIn = isLoggedIn;
    }

    public String getIsPPU() {
        return mIsPPU;
    }

    public void setIsPPU(String isPPU) {
        this.mIsPPU = isPPU;
    }

    /**
     * Returns the single instance held by the application, so the selected type, driver, tow
     * location and response are shared with other screens.
     */
    public ARSSDKServiceRequest getARSSDKServiceRequest() {
        return getConsumerApplication().getARSSDKServiceRequest();
    }

    /**
     * Reads from preferences, so it returns whatever setCCardInfo last stored, possibly from an
     * earlier session, and not the arscCardInfo field.
     */
    public ARSCCardInfo getArscCardInfo() {
        return AppPreferenceHelper.getCCardInfo(activity);
    }

    /**
     * Not cancelable, so the user can't back out while a call is pending. The spinner is built only
     * when none exists yet; once created, later calls reuse the existing instance and show it
     * again.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Request is in progress......");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so calling it twice, as
     * the error dialog's OK button can, has no effect.
     */
    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Casts the application context; any other Application class would cause a ClassCastException
     * here.
     */
    public ConsumerApplication getConsumerApplication() {
        return ((ConsumerApplication) activity.getApplicationContext());
    }

    public boolean getHasBenefits() {
        return mHasBenefits;
    }

    public void setHasBenefits(boolean hasBenefits) {
        this.mHasBenefits = hasBenefits;
    }

    /**
     * Each call returns the stored vehicle with its equipment class replaced by "Light", whatever
     * was saved.
     */
    public ARSVehicle getVehicleInfoModel1() {

        ARSVehicle arsVehicle = AppPreferenceHelper.getVehicleInfo1(activity);
        // The override is applied to the returned object and is not written back to preferences.
        arsVehicle.setEquipmentClass("Light");
        return arsVehicle;
    }

    /**
     * Three steps run in order, and later steps override earlier ones. A guest gets "N"/"Y" with
     * benefits cleared. A logged-in user gets "Y"/"N" and keeps the stored benefits. A user who is
     * not valid, outside the app matched by the app_id_amc resource, is forced back to "N"/"Y".
     */
    public void initPPUAndLoginFlag() {

        // Benefit flags are loaded only when a benefits model exists; otherwise they keep their
        // current values, which are false on a new instance.
        if (getConsumerApplication().getARSSDKServiceRequest().getBenefitsInfoModel() != null) {
            mHasBenefits = AppPreferenceHelper.getHasBenefit(activity);
            mVZWHasBenefits = AppPreferenceHelper.getVZWHasBenefit(activity);
        }

        // The guest branch does not reset mVZWHasBenefits, so a stored true still sends a guest
        // down the bundle path.
        if (AppPreferenceHelper.getContinueAsGuest(activity)) {
            mIsLoggedIn = "N";
            mIsPPU = "Y";
            mHasBenefits = false;
        } else {
            mIsLoggedIn = "Y";
            mIsPPU = "N";
        }

        // This last step does not touch mHasBenefits, so an invalid user who is not a guest keeps
        // stored benefits while being treated as pay-per-use.
        if ((!AppPreferenceHelper.isValidUser(activity) && !"com.syvadex.ars.speed".contains(activity.getString(R.string.app_id_amc)))) {
            mIsLoggedIn = "N";
            mIsPPU = "Y";
        }
    }

    /**
     * Refreshes the flags and then picks one of three paths. Without benefits, outside the two
     * partner apps, the card is validated directly. Otherwise the bundle path is taken when
     * mVZWHasBenefits is set, when a partner app has a user who is not valid, or when the user is
     * a guest. Anything else submits the request without card validation.
     */
    public void makeCreditCardRequest() {
        initPPUAndLoginFlag();

        // Java's && binds tighter than ||, so the else-if reads: mVZWHasBenefits, or (partner app
        // and not a valid user), or guest. Example: a logged-in valid user in a partner app
        // without mVZWHasBenefits skips validation entirely.
        if (!mHasBenefits &&
                !"com.syvadex.ars.speed".contains(activity.getString(R.string.app_id_verizon)) &&
                !"com.syvadex.ars.speed".contains(activity.getString(R.string.app_id_aarp)))
            makeValidateCreditCardServiceCall(); // validateCCard Service Call
        else if (mVZWHasBenefits ||
                ("com.syvadex.ars.speed".contains(activity.getString(R.string.app_id_verizon)) ||
                        "com.syvadex.ars.speed".contains(activity.getString(R.string.app_id_aarp))) && !AppPreferenceHelper.isValidUser(activity) ||
                AppPreferenceHelper.getContinueAsGuest(activity)) {
            makeValidateCreditCardBundleServiceCall(); // validateCCardBundle Service Call
        } else
            makeServiceRequest(); // goto confirmation screen and call create service request
    }

    private void setMonthData() {

        monthList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            if (i < 10)
                monthList.add("0" + Integer.toString(i));
            else
                monthList.add(Integer.toString(i));
        }
    }

    private void setYearData() {
        int yearSize = 20;
        int year = Calendar.getInstance().get(Calendar.YEAR);
        year = year + yearSize;
        yearList = new ArrayList<>();
        for (int i = Calendar.getInstance().get(Calendar.YEAR); i <= year; i++) {
            yearList.add(Integer.toString(i));
        }
    }

    /**
     * The alert cannot be cancelled, so only OK closes it. The OK handler also dismisses the
     * progress spinner, which covers the paths that show this alert without dismissing it first.
     */
    private void showErrorMessageDialog(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        dismissDialog();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
