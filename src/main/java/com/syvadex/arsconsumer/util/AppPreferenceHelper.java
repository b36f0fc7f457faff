/*
 * Persists the app's user, session, service-request, payment and vehicle values in one private
 * SharedPreferences file, through static getter and setter pairs keyed by the string constants
 * declared below. Setters open an editor, write their key and call apply, so a read right after
 * sees the new value while the disk write finishes in the background; clearPrefs alone uses
 * commit. Object values such as locations, cost responses, card info, drivers and vehicles are
 * stored as Gson JSON text and parsed back on each read, so a key that was never written reads
 * back as null rather than as an empty object. Expiry checks compare stored epoch seconds against
 * getCurrentTimeInSeconds. Getters fall back to fixed defaults when a key is absent, most often an
 * empty string.
 */
package com.syvadex.arsconsumer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvadex.ars.roadsideservices.models.ARSCCardInfo;
import com.syvadex.ars.roadsideservices.models.ARSDealerLocation;
import com.syvadex.ars.roadsideservices.models.ARSDriver;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceCostResponse;
import com.syvadex.arsconsumer.BuildConfig;
import com.syvadex.arsconsumer.ConsumerApplication;
import com.syvadex.arsconsumer.R;
import com.syvadex.arsconsumer.missing_models.ARSPersonalInfo;
import com.syvadex.arsconsumer.model.JavaServicesCustomerRequestModel;
import com.syvadex.arsconsumer.model.VehicleListModel;
import com.syvadex.arsconsumer.model.VehicleModel;
import com.google.android.m4b.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.Calendar;

/**
 * Has only static members and keeps no state of its own; every call looks the preferences up again
 * from the Context it is given, so any component holding a Context can use it and all callers
 * share one store.
 */
public class AppPreferenceHelper {

    /**
     * The value of each constant is the key name saved on the device, so changing a value leaves
     * data stored under the old name unreachable, while renaming the constant itself changes
     * nothing on disk.
     */
    public static final String SP_APP_FIRST_TIME_OPENING = "isFirstOpen";
    public static final String SP_IS_PERMISSION_AVAILABLE = "isPermissionAvailable";

    public static final String SP_IS_NETWORK_AVAILABLE = "isOnline";

    /**
     * File name passed to getSharedPreferences; every accessor in this class reads and writes this
     * one file, and clearPrefs empties all of it.
     */
    public static final String SP_APP_PREFS = "appPrefs";

    public static final String SP_REFRESH_TOKEN = "refresh";
    public static final String SP_IS_EDITING_REQUEST = "isEditingRequest";
    public static final String SP_ACCESS_TOKEN = "access";

    public static final String SP_DISABLEMENT_LOCATION = "disablementLocation";
    public static final String SP_TOTAL_TOW_DISTANCE = "totalTowDistance";
    public static final String SP_EXTRA_TOW_DISTANCE = "extraTowDistance";
    public static final String SP_SERVICE_TYPE_CAR_WONT_START_CONFIRMATION = "serviceTypeCarWontStartConfirmation";
    public static final String SP_SERVICE_TYPE_CAR_WONT_START = "serviceTypeCarWontStart";
    public static final String SP_SERVICE_TYPE_LOCKOUT = "serviceTypeLockout";
    public static final String SP_CURRENTLY_SELECTED_SERVICE = "currentSelectedService";
    public static final String SP_CHANGE_SERVICE = "changeService";
    /**
     * Holds the string set by setSpSessionId; its expiry is a separate long entry that
     * isSessionIdValid reads in seconds.
     */
    public static final String SP_SESSION_ID = "sessionId";
    public static final String SP_ADDITIONAL_COMMENTS = "additionalComments";
    public static final String SP_LOGGED_IN = "isloggedin";
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String EMAIL = "email";
    public static final String MOBILE_NUMBER = "mobileNumber";
    public static final String MEMBER_ID = "memberId";
    /**
     * Declared alongside ZIPCODE; setZIPCode and getZIPCode both use ZIPCODE, so values under this
     * key are not reached through that pair.
     */
    public static final String ZIP_CODE = "zipCode";
    public static final String VZW_HASBENEFIT = "VZWhasBenefit";
    public static final String DEALER = "dealer";
    public static final String PROVIDER_UPDATES = "providerupdates";
    /**
     * Key for a Gson JSON copy of the whole cost response, written by setARSServiceCostResponse
     * and parsed back by getARSServiceCostResponse.
     */
    public static final String SERVICE_COST_RESPONSE = "ServiceCostResponse";
    public static final String RESCUE_PROVIDERID = "providerId";
    public static final String RESCUE_REQUESTID = "requestId";
    public static final String RESCUE_CALLID = "rescueCallId";
    public static final String CONTINUE_AS_GUEST = "CONTINUE_AS_GUEST";
    public static final String CSR_NUMBER = "csrNumber";
    public static final String SP_CURRENTLY_SELECTED_SERVICE_FOR_COST = "currentSelectedServiceForCost";
    public static final String USER_DETAILS = "userDetails";
    public static final String USER_CONTACT_DETAILS = "userContactDetails";
    public static final String SP_HASBENEFIT = "hasBenefit";
    public static final String RESCUE_SERVICE_EXISTS = "rescueServiceExists";
    public static final String SP_SERVICE_TYPE_FUEL = "serviceTypeFuel";
    public static final String SP_SELECTED_DRIVER = "selectedDriver";
    public static final String COUNTRY_CODES = "countryCodes";
    public static final String MERCHANT_CODES = "merchantCodes";
    public static final String DRIVER_SPINNER_POSITION = "driverSpinnerPosition";
    public static final String BENEFITS_ERROR = "benefitsError";
    public static final String SPEED_REQUEST = "speedRequest";
    public static final String SPD_SERVICE_REQUEST = "speedServiceRequest";
    public static final String RESCUE_CCARDINFO = "cCardInfo";
    public static final String SPD_TOKENIZER_SERVICE = "SPDTokenizerService";
    public static final String SYSTEM_ID = "SystemId";
    public static final String Cms_APPLICATION_CD = "CmsApplicationCd";
    public static final String SENDING_SYSTEM_CD = "SendingSystemCd";
    public static final String ORDER_NUMBER = "orderNumber";
    public static final String twm_TOKEN_SERVICE = "twmTokenService";
    public static final String CUST_LANG_PREF = "CustLangPref";
    public static final String MASKED_CARD_NUMBER = "MaskedCardNumber";
    public static final String EXPDATE = "expdate";
    public static final String SYSTEM_VERSION = "SystemVersion";
    public static final String STATE = "state";
    public static final String MANUAL_STATE = "Manualstate";
    public static final String ETA_TIME = "etaTime";
    public static final String VIN_NUMBER = "vinNumber";
    public static final String COLOR = "color";
    public static final String CITY = "city";
    public static final String ADDRESS = "address";
    public static final String ZIPCODE = "zipcode";
    public static final String SYSTEM_NAME = "SystemName";
    /**
     * Expiry entries are read with getLong and compared against the current time in whole seconds;
     * an absent entry reads as 0, which makes the matching validity check return false.
     */
    public static final String SP_ACCESS_TOKEN_EXPIRY = "accessExpiry";
    public static final String SP_REFRESH_TOKEN_EXPIRY = "refreshExpiry";
    public static final String SP_SESSION_ID_EXPIRY = "sessionExpiry";
    public static final String VALID_USER = "validUser";
    /**
     * Key for the JSON vehicle list; setMyVehicleList writes it in the same edit that sets
     * IS_MY_VEHICLES_CALLED to true.
     */
    public static final String VEHICLES_LIST = "vehiclesList";
    public static final String SELECTED_VEHICLE_FOR_RENEWAL = "vehicleForRenewal";
    public static final String IS_MY_VEHICLES_CALLED = "isMyVehiclesCalled";

    public static final String SP_RESCUE_SESSION_ID = "rescueSessionId";
    public static final String SP_RESCUE_SESSION_ID_EXPIRY = "sessionExpiry";
    public static final String SP_RESCUE_ACCESS_TOKEN = "rescueAccessToken";
    public static final String SP_RESCUE_ACCESS_TOKEN_EXPIRY = "accessExpiry";
    public static final String SP_INCLUDED_MILES = "includedMiles";
    public static final String SP_COVERAGE_AMOUNT = "coverageAmount";
    /**
     * Key used by setVehicleInfo1 and getVehicleInfo1; SP_VEHICLE_INFO is a different key and
     * those two methods do not touch it.
     */
    public static final String RESCUE_SP_VEHICLE_INFO = "rescueVehicleInfo";
    public static final String SP_VEHICLE_INFO = "vehicleInfo";

    public static final String CLIENT_ID = "clientId";
    public static final String CCL7_GEN_TOKEN = "CCL7GenToken";
    public static final String CCL7_PASS_CODE = "CCL7PassCode";
    public static final String NOTIFY_FRIENDS_FAMILY_URL = "notifyFriendsFamilyURL";
    public static final String GOOGLE_SEARCH_CHARACTER_COUNT = "googleSearchCharacterCount";
    public static final String CSR_CONTACT_NUMBER = "CSRContactNumber";
    public static final String AUTHENTICATION = "authentication";
    public static final String SP_CONSUMER_ID = "consumerid";
    public static final String DEVICE_TOKEN = "deviceToken";
    public static final String API_KEY = "apiKey";
    public static final String SHOW_TOW_PRICE = "showTowPrice";
    public static final String TOW_LOCATION = "towLocation";
    public static final String ENVIRONMENT = "environment";
    public static final String TOW_COST = "TowCost";

    /**
     * Stored and returned as plain text by setExpirationTime and getExpirationTime; nothing in
     * this class parses or compares it.
     */
    public static final String AARP_USER_EXPIRATION_TIME = "expirationTime";

    /**
     * MODE_PRIVATE keeps the file to this app's own user id; getSharedPreferences hands back the
     * process's cached instance for the name, so calling this once per access stays cheap.
     */
    public static SharedPreferences getAppPrefs(Context context) {

        return context.getSharedPreferences(SP_APP_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Stores the given string as is under ENVIRONMENT; getBuildEnvironment reads it back.
     */
    public static void setBuildEnvironment(Context context, String appVersion) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(ENVIRONMENT, appVersion);
        edit.apply();
    }

    /**
     * Returns "QA" whenever nothing is stored, which covers a fresh install and any time after
     * clearPrefs has run.
     */
    public static String getBuildEnvironment(Context context) {

        return getAppPrefs(context).getString(ENVIRONMENT, "QA");
    }

    /**
     * Saved as an int; getSpinnerPosition returns 0 when unset, so a caller that applies the value
     * gets the first entry of its list by default.
     */
    public static void setspinnerPosition(Context context, int spinnerPositon) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putInt(DRIVER_SPINNER_POSITION, spinnerPositon);
        edit.apply();
    }

    /**
     * Parses the stored JSON; with the empty-string default Gson returns null, so callers get null
     * when no details were saved, and malformed text makes Gson throw a JsonSyntaxException.
     */
    public static ARSPersonalInfo getUserContactDetails(Context context) {
        String userInfo = getAppPrefs(context).getString(USER_CONTACT_DETAILS, "");
        Gson gson = new Gson();
        return gson.fromJson(userInfo, ARSPersonalInfo.class);
    }

    /**
     * Serializes the whole object with Gson; passing null stores the text "null", which
     * getUserContactDetails also turns back into null.
     */
    public static void setUserContactDetails(Context context, ARSPersonalInfo userInfo) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(USER_CONTACT_DETAILS, new Gson().toJson(userInfo));
        edit.apply();
    }

    public static int getSpinnerPosition(Context context) {

        return getAppPrefs(context).getInt(DRIVER_SPINNER_POSITION, 0);
    }

    /**
     * Returns 0 when nothing was stored; setSpCurrentlySelectedService writes this same int key,
     * while the cost flow keeps a separate string under SP_CURRENTLY_SELECTED_SERVICE_FOR_COST.
     */
    public static int getCurrentlySelectedService(Context context) {

        SharedPreferences prefs = getAppPrefs(context);
        int currentlySelectedService = prefs.getInt(SP_CURRENTLY_SELECTED_SERVICE, 0);
        return currentlySelectedService;
    }

    /**
     * Saves the string exactly as passed under MASKED_CARD_NUMBER; getCreditCardNumber returns it
     * unchanged, or an empty string when unset.
     */
    public static void setCreditCardNumber(Context context, String cardNumber) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(MASKED_CARD_NUMBER, cardNumber);
        edit.apply();

    }

    public static String getCreditCardNumber(Context context) {

        String cardNumber = getAppPrefs(context).getString(MASKED_CARD_NUMBER, "");
        return cardNumber;
    }

    /**
     * Writes the int key that getCurrentlySelectedService reads; only that getter and this setter
     * use it.
     */
    public static void setSpCurrentlySelectedService(Context context, int currentlySelectedPosition) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putInt(SP_CURRENTLY_SELECTED_SERVICE, currentlySelectedPosition);
        edit.apply();
    }

    /**
     * The value is a free-form string, returned by getSPDTokenizerService with an empty-string
     * default.
     */
    public static void setSPDTokenizerService(Context context, String flagValue) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(SPD_TOKENIZER_SERVICE, flagValue);
        edit.apply();
    }

    public static String getSPDTokenizerService(Context context) {

        SharedPreferences prefs = getAppPrefs(context);
        String flagValue = prefs.getString(SPD_TOKENIZER_SERVICE, "");
        return flagValue;
    }

    /**
     * Distances are saved as text, so any numeric parsing is left to whoever reads them.
     */
    public static void setTotalTowDistance(Context context, String value) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(SP_TOTAL_TOW_DISTANCE, value);
        edit.apply();
    }
    /**
     * Returns an empty string when unset, unlike getExtraTowDistance whose default is null.
     */
    public static String getTotalTowDistance(Context context) {
        return getAppPrefs(context).getString(SP_TOTAL_TOW_DISTANCE, "");
    }

    public static void setExtraTowDistance(Context context, String value) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(SP_EXTRA_TOW_DISTANCE, value);
        edit.apply();
    }

    /**
     * The default here is null, not an empty string, so callers must check for null before using
     * the value.
     */
    public static String getExtraTowDistance(Context context) {
        return getAppPrefs(context).getString(SP_EXTRA_TOW_DISTANCE, null);
    }

    /**
     * Stores the LatLng as Gson JSON text; passing null stores "null".
     */
    public static void setDisablementLocation(Context context, LatLng location) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        Gson gson = new Gson();
        edit.putString(SP_DISABLEMENT_LOCATION, gson.toJson(location));
        edit.apply();
    }

    /**
     * Parses the stored JSON back into a LatLng; the empty-string default and a stored "null" both
     * make Gson return null, so callers must handle a missing location.
     */
    public static LatLng getDisablementLocation(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        String disablementLocation = prefs.getString(SP_DISABLEMENT_LOCATION, "");
        Gson gson = new Gson();
        return gson.fromJson(disablementLocation, LatLng.class);
    }

    /**
     * getter isBenefitsError returns false until this is called with true.
     */
    public static void setBenefitsError(Context context, boolean value) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putBoolean(BENEFITS_ERROR, value);
        edit.apply();
    }

    public static boolean isBenefitsError(Context context) {

        SharedPreferences prefs = getAppPrefs(context);
        boolean benefitserror = prefs.getBoolean(BENEFITS_ERROR, false);
        return benefitserror;
    }

    /**
     * The three service-type getters below each return an empty string until their setter has
     * stored a value.
     */
    public static String getSpServiceTypeCarWontStartConfirmation(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        String serviceTypeCarWontStartConfirmation = prefs.getString(SP_SERVICE_TYPE_CAR_WONT_START_CONFIRMATION, "");
        return serviceTypeCarWontStartConfirmation;
    }

    public static void setSpServiceTypeCarWontStartConfirmation(Context context, String serviceTypeCarWontStartConfirmation) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(SP_SERVICE_TYPE_CAR_WONT_START_CONFIRMATION, serviceTypeCarWontStartConfirmation);
        edit.apply();
    }

    public static String getSpServiceTypeCarWontStart(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        String serviceTypeCarWontStart = prefs.getString(SP_SERVICE_TYPE_CAR_WONT_START, "");
        return serviceTypeCarWontStart;
    }

    public static void setSpServiceTypeCarWontStart(Context context, String serviceTypeCarWontStart) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(SP_SERVICE_TYPE_CAR_WONT_START, serviceTypeCarWontStart);
        edit.apply();
    }

    public static String getSpServiceTypeLockout(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        String serviceTypeLockout = prefs.getString(SP_SERVICE_TYPE_LOCKOUT, "");
        return serviceTypeLockout;
    }

    public static void setSpServiceTypeLockout(Context context, String serviceTypeLockout) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(SP_SERVICE_TYPE_LOCKOUT, serviceTypeLockout);
        edit.apply();
    }

    /**
     * Defaults to true, so before setSpIsPermissionAvailable is ever called this reports the
     * permission as available.
     */
    public static boolean isPermissionAvailable(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        boolean isPermissionAvailable = prefs.getBoolean(SP_IS_PERMISSION_AVAILABLE, true);
        return isPermissionAvailable;
    }

    public static void setSpIsPermissionAvailable(Context context, boolean isPermissionAvailable) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putBoolean(SP_IS_PERMISSION_AVAILABLE, isPermissionAvailable);
        edit.apply();
    }

    /**
     * Reports only the value last stored by setSpIsNetworkAvailable, defaulting to true; it does
     * not query the device's connection itself.
     */
    public static boolean isNetworkAvailable(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        boolean isNetworkAvailable = prefs.getBoolean(SP_IS_NETWORK_AVAILABLE, true);
        return isNetworkAvailable;
    }

    public static void setSpIsNetworkAvailable(Context context, boolean isNetworkAvailable) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putBoolean(SP_IS_NETWORK_AVAILABLE, isNetworkAvailable);
        edit.apply();
    }

    /**
     * Saved as a boolean that isEditingRequest returns, defaulting to false.
     */
    public static void setSpIsEditingRequest(Context context, boolean isEditingRequest) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putBoolean(SP_IS_EDITING_REQUEST, isEditingRequest);
        edit.apply();
    }

    public static boolean isEditingRequest(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        boolean isEditingRequest = prefs.getBoolean(SP_IS_EDITING_REQUEST, false);
        return isEditingRequest;
    }

    /**
     * Reads the text written by setAdditionalComments further down; returns an empty string when
     * none was saved.
     */
    public static String getAdditionalComments(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        String additionalComments = prefs.getString(SP_ADDITIONAL_COMMENTS, "");
        return additionalComments;
    }

    /**
     * Stored as given; getSpSessionId returns an empty string when unset, and its expiry is kept
     * under SP_SESSION_ID_EXPIRY.
     */
    public static void setSpSessionId(Context context, String sessionId) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(SP_SESSION_ID, sessionId);
        edit.apply();
    }

    public static String getSpSessionId(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        String sessionId = prefs.getString(SP_SESSION_ID, "");
        return sessionId;
    }

    /**
     * setSpChangeService and getSpChangeService store and return a string, with an empty-string
     * default.
     */
    public static void setSpChangeService(Context context, String value) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(SP_CHANGE_SERVICE, value);
        edit.apply();
    }

    public static String getSpChangeService(Context context) {

        SharedPreferences prefs = getAppPrefs(context);
        String value = prefs.getString(SP_CHANGE_SERVICE, "");
        return value;
    }

    /**
     * Stored flag only; getIsLoggedIn returns false until this writes true, and again after
     * clearPrefs.
     */
    public static void setIsLoggedIn(Context context, boolean isLoggedIn) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putBoolean(SP_LOGGED_IN, isLoggedIn);
        edit.apply();
    }

    public static boolean getIsLoggedIn(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        boolean isLoggedIn = prefs.getBoolean(SP_LOGGED_IN, false);
        return isLoggedIn;
    }

    /**
     * The profile setters below each write one string key; the matching getters return an empty
     * string when the key is absent.
     */
    public static void setFirstName(Context context, String firstName) {

        SharedPreferences.Editor editor = getAppPrefs(context).edit();
        editor.putString(FIRST_NAME, firstName);
        editor.apply();
    }

    public static String getFirstName(Context context) {

        return getAppPrefs(context).getString(FIRST_NAME, "");
    }

    public static void setLastName(Context context, String lastName) {

        SharedPreferences.Editor editor = getAppPrefs(context).edit();
        editor.putString(LAST_NAME, lastName);
        editor.apply();
    }

    public static String getLastName(Context context) {

        return getAppPrefs(context).getString(LAST_NAME, "");
    }

    public static void setEmail(Context context, String email) {

        SharedPreferences.Editor editor = getAppPrefs(context).edit();
        editor.putString(EMAIL, email);
        editor.apply();
    }

    public static String getEmail(Context context) {
        return getAppPrefs(context).getString(EMAIL, "");
    }

    public static void setMobileNumber(Context context, String mobileNumber) {

        SharedPreferences.Editor editor = getAppPrefs(context).edit();
        editor.putString(MOBILE_NUMBER, mobileNumber);
        editor.apply();
    }

    public static String getMobileNumber(Context context) {

        return getAppPrefs(context).getString(MOBILE_NUMBER, "");
    }

    /**
     * Reads the stored mobile number through getMobileNumber and hands it to
     * Utils.getPhoneNumberWithoutSpecialCharacter; with nothing saved, that helper receives an
     * empty string.
     */
    public static String getMobileNumberWithoutFormat(Context context) {

        return Utils.getPhoneNumberWithoutSpecialCharacter(getMobileNumber(context));
    }

    /**
     * setMemberId stores the id as given; getMemberId returns it or an empty string.
     */
    public static void setMemberId(Context context, String memberId) {

        SharedPreferences.Editor editor = getAppPrefs(context).edit();
        editor.putString(MEMBER_ID, memberId);
        editor.apply();
    }

    public static String getMemberId(Context context) {

        return getAppPrefs(context).getString(MEMBER_ID, "");
    }

    /**
     * Writes under ZIPCODE ("zipcode") rather than ZIP_CODE, and getZIPCode reads that same key,
     * so the pair stays consistent.
     */
    public static void setZIPCode(Context context, String zipCode) {

        SharedPreferences.Editor editor = getAppPrefs(context).edit();
        editor.putString(ZIPCODE, zipCode);
        editor.apply();
    }

    public static String getZIPCode(Context context) {

        return getAppPrefs(context).getString(ZIPCODE, "");
    }

    /**
     * getProviderUpdates returns false until this stores true.
     */
    public static void setProviderUpdates(Context context, boolean providerupdates) {

        SharedPreferences.Editor editor = getAppPrefs(context).edit();
        editor.putBoolean(PROVIDER_UPDATES, providerupdates);
        editor.apply();
    }

    public static boolean getProviderUpdates(Context context) {

        return getAppPrefs(context).getBoolean(PROVIDER_UPDATES, false);
    }

    /**
     * Serializes the whole cost response with Gson; a later call replaces the earlier one.
     */
    public static void setARSServiceCostResponse(Context context, ARSGetServiceCostResponse costResponse) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        Gson gson = new Gson();
        edit.putString(SERVICE_COST_RESPONSE, gson.toJson(costResponse));
        edit.apply();
    }

    /**
     * Returns null when no cost response was saved, since Gson yields null for the empty-string
     * default.
     */
    public static ARSGetServiceCostResponse getARSServiceCostResponse(Context context) {

        String costResponse = getAppPrefs(context).getString(SERVICE_COST_RESPONSE, "");
        Gson gson = new Gson();
        return gson.fromJson(costResponse, ARSGetServiceCostResponse.class);
    }

    /**
     * The three rescue identifiers below are plain strings, each returned as an empty string when
     * unset.
     */
    public static void setProviderId(Context context, String providerId) {

        SharedPreferences.Editor editor = getAppPrefs(context).edit();
        editor.putString(RESCUE_PROVIDERID, providerId);
        editor.apply();
    }

    public static String getProviderId(Context context) {
        return getAppPrefs(context).getString(RESCUE_PROVIDERID, "");
    }

    public static void setRescueRequestId(Context context, String rescueRequestId) {

        SharedPreferences.Editor editor = getAppPrefs(context).edit();
        editor.putString(RESCUE_REQUESTID, rescueRequestId);
        editor.apply();
    }

    public static String getRescueRequestId(Context context) {
        return getAppPrefs(context).getString(RESCUE_REQUESTID, "");
    }

    public static void setRescueCallId(Context context, String rescueCallId) {

        SharedPreferences.Editor editor = getAppPrefs(context).edit();
        editor.putString(RESCUE_CALLID, rescueCallId);
        editor.apply();
    }

    public static String getRescueCallId(Context context) {
        return getAppPrefs(context).getString(RESCUE_CALLID, "");
    }

    /**
     * getContinueAsGuest returns false until this stores true, and again after clearPrefs.
     */
    public static void setContinueAsGuest(Context context, boolean continueAsGuest) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putBoolean(CONTINUE_AS_GUEST, continueAsGuest);
        edit.apply();
    }

    public static boolean getContinueAsGuest(Context context) {

        SharedPreferences prefs = getAppPrefs(context);
        return prefs.getBoolean(CONTINUE_AS_GUEST, false);
    }

    /**
     * Writes CSR_NUMBER, a key that getCSRContactNumber does not read; that method reads
     * CSR_CONTACT_NUMBER, which setCSRContactNumber writes.
     */
    public static void setCSRNumber(Context context, String csrNumber) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(CSR_NUMBER, csrNumber);
        edit.apply();
    }

    /**
     * Branches are checked in order and the first id contained in the package name wins, since
     * contains matches any substring. When none match, the default stays an empty string. A value
     * saved with setCSRContactNumber overrides the chosen default, and whichever string results is
     * passed through Utils.getFormatPhoneNumber before it is returned.
     */
    public static String getCSRContactNumber(Context context) {
        String defPhoneNumber = "";
        String packageName = BuildConfig.APPLICATION_ID;
        // The first match returns its fixed number as is; the others only supply the default for the stored number.
        if (packageName.contains(context.getString(R.string.app_id_goodsam))) {
            return "(555) 010-0101";
        } else if (packageName.contains(context.getString(R.string.app_id_amc))) {
            defPhoneNumber = "(555)-010-0102";
        } else if (packageName.contains(context.getString(R.string.app_id_ghr))) {
            defPhoneNumber = "(555) 010-0103";
        } else if (packageName.contains(context.getString(R.string.app_id_aarp))) {
            defPhoneNumber = "555-010-0104";
        } else if (packageName.contains(context.getString(R.string.app_id_bmw))) {
            defPhoneNumber = "(555) 010-0105";
        } else if (packageName.contains(context.getString(R.string.app_id_ferrari))) {
            defPhoneNumber = "(555) 010-0106";
        } else if (packageName.contains(context.getString(R.string.app_id_mini))) {
            defPhoneNumber = "(555) 010-0107";
        } else if (packageName.contains(context.getString(R.string.app_id_encompass))) {
            defPhoneNumber = "(555) 010-0108";
        } else if (packageName.contains(context.getString(R.string.app_id_goodsam))) {
            defPhoneNumber = "(555) 010-0101";
        } else if (packageName.contains(context.getString(R.string.app_id_verizon))) {
            defPhoneNumber = "(555) 010-0109";
        } else if (packageName.contains(context.getString(R.string.app_id_motorrad))) {
            defPhoneNumber = "(555) 010-0110";
        } else if (packageName.contains(context.getString(R.string.app_id_maserati))) {
            defPhoneNumber = "(555) 010-0111";
        }
        // getString returns the saved number when CSR_CONTACT_NUMBER exists and the branch-chosen
        // default only when it is absent.
        return Utils.getFormatPhoneNumber(getAppPrefs(context).getString(CSR_CONTACT_NUMBER, defPhoneNumber));
    }

    /**
     * setOpenDealerMiniStatus writes the DEALER key; getOpenDealerMiniStatus returns false until
     * it is set.
     */
    public static void setOpenDealerMiniStatus(Context context, boolean isDealerLocator) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putBoolean(DEALER, isDealerLocator);
        edit.apply();

    }

    public static boolean getOpenDealerMiniStatus(Context context) {

        SharedPreferences prefs = getAppPrefs(context);
        return prefs.getBoolean(DEALER, false);
    }

    /**
     * Stored as text under SP_COVERAGE_AMOUNT and read back by getCoverageAmount.
     */
    public static void setCoverageAmount(Context context, String coverageAmount) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(SP_COVERAGE_AMOUNT, coverageAmount);
        edit.apply();

    }

    /**
     * Defaults to "0" instead of an empty string, so an unset amount still reads as numeric text.
     */
    public static String getCoverageAmount(Context context) {

        SharedPreferences prefs = getAppPrefs(context);
        return prefs.getString(SP_COVERAGE_AMOUNT, "0");

    }

    /**
     * getIncludedMiles returns an empty string when unset, unlike getCoverageAmount's "0".
     */
    public static void setIncludedMiles(Context context, String includedMiles) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(SP_INCLUDED_MILES, includedMiles);
        edit.apply();

    }

    public static String getIncludedMiles(Context context) {

        SharedPreferences prefs = getAppPrefs(context);
        return prefs.getString(SP_INCLUDED_MILES, "");

    }

    /**
     * Saved under SP_RESCUE_SESSION_ID, apart from SP_SESSION_ID; getRescueSessionId returns it or
     * an empty string.
     */
    public static void setRescueSessionId(Context context, String rescueSessionID) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(SP_RESCUE_SESSION_ID, rescueSessionID);
        edit.apply();

    }

    /**
     * Stores a string service type under its own key, independent of the int stored by
     * setSpCurrentlySelectedService.
     */
    public static void setSpCurrentlySelectedServiceForCost(Context context, String serviceType) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(SP_CURRENTLY_SELECTED_SERVICE_FOR_COST, serviceType);
        edit.apply();

    }

    public static String getCurrentlySelectedServiceForCost(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        String serviceType = prefs.getString(SP_CURRENTLY_SELECTED_SERVICE_FOR_COST, "");
        return serviceType;
    }

    public static String getRescueSessionId(Context context) {

        SharedPreferences prefs = getAppPrefs(context);
        return prefs.getString(SP_RESCUE_SESSION_ID, "");

    }

    /**
     * The context must be the ConsumerApplication instance, or the cast throws ClassCastException.
     * When the application has no session id this returns true without reading the expiry.
     * Otherwise it compares the stored expiry, in epoch seconds, strictly against now: expiry 1000
     * with now 999 gives true, with now 1000 gives false, and an absent expiry reads as 0 and
     * gives false.
     */
    public static boolean isSessionIdValid(Context context) {

        boolean isValid = true;
        ConsumerApplication app = ((ConsumerApplication) context);
        if (app.getSessionId() != null) {
            isValid = (getAppPrefs(context).getLong(SP_SESSION_ID_EXPIRY, 0) > getCurrentTimeInSeconds());
        }

        return isValid;
    }

    /**
     * Same shape as isSessionIdValid, with the same ConsumerApplication cast and the same gate on
     * the application's session id being non-null, but it compares SP_RESCUE_SESSION_ID_EXPIRY
     * against the current time in seconds.
     */
    public static boolean isARSSessionIdValid(Context context) {

        boolean isValid = true;
        ConsumerApplication app = ((ConsumerApplication) context);
        if (app.getSessionId() != null) {
            isValid = (getAppPrefs(context).getLong(SP_RESCUE_SESSION_ID_EXPIRY, 0) > getCurrentTimeInSeconds());
        }

        return isValid;
    }

    /**
     * setRescueAccessToken stores the token as given; getRescueAccessToken returns it or an empty
     * string.
     */
    public static void setRescueAccessToken(Context context, String rescueAccessToken) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(SP_RESCUE_ACCESS_TOKEN, rescueAccessToken);
        edit.apply();

    }

    public static String getRescueAccessToken(Context context) {

        SharedPreferences prefs = getAppPrefs(context);
        return prefs.getString(SP_RESCUE_ACCESS_TOKEN, "");

    }

    /**
     * Has no session-id gate: it is true only when the stored expiry is strictly later than now in
     * seconds, so an absent entry, read as 0, always gives false.
     */
    public static boolean isARSAccessValid(Context context) {
        return getAppPrefs(context).getLong(SP_RESCUE_ACCESS_TOKEN_EXPIRY, 0) > getCurrentTimeInSeconds();
    }

    /**
     * Serializes the request model with Gson under USER_DETAILS, replacing any earlier copy.
     */
    public static void setRegisteredAddress(Context context, JavaServicesCustomerRequestModel javaServicesCustomerRequestModel) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(USER_DETAILS, new Gson().toJson(javaServicesCustomerRequestModel));
        edit.apply();
    }

    /**
     * Returns null when nothing was saved under USER_DETAILS, because Gson yields null for the
     * empty-string default.
     */
    public static JavaServicesCustomerRequestModel getRegisteredAddress(Context context) {
        String registerAddress = getAppPrefs(context).getString(USER_DETAILS, "");
        Gson gson = new Gson();
        return gson.fromJson(registerAddress, JavaServicesCustomerRequestModel.class);
    }

    /**
     * Parses the stored JSON into ARSCCardInfo; the result is null when setCCardInfo has not run
     * since the last clear.
     */
    public static ARSCCardInfo getCCardInfo(Context context) {

        SharedPreferences prefs = getAppPrefs(context);
        String cCardInfo = prefs.getString(RESCUE_CCARDINFO, "");
        Gson gson = new Gson();
        return gson.fromJson(cCardInfo, ARSCCardInfo.class);
    }

    /**
     * Serializes the whole card-info object as JSON under RESCUE_CCARDINFO; a null argument stores
     * "null".
     */
    public static void setCCardInfo(Context context, ARSCCardInfo cCardInfo) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(RESCUE_CCARDINFO, new Gson().toJson(cCardInfo));
        edit.apply();
    }

    /**
     * Reads SP_HASBENEFIT, written by setHasbenefit below; defaults to false.
     */
    public static boolean getHasBenefit(Context context) {

        SharedPreferences prefs = getAppPrefs(context);
        return prefs.getBoolean(SP_HASBENEFIT, false);
    }

    /**
     * Uses VZW_HASBENEFIT, a separate key from SP_HASBENEFIT, so the two benefit flags are set and
     * read independently.
     */
    public static void setVZWHasBenefit(Context context, boolean isBenefit) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putBoolean(VZW_HASBENEFIT, isBenefit);
        edit.apply();
    }

    public static boolean getVZWHasBenefit(Context context) {
        return getAppPrefs(context).getBoolean(VZW_HASBENEFIT, false);
    }

    public static void setHasbenefit(Context context, boolean isBenefit) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putBoolean(SP_HASBENEFIT, isBenefit);
        edit.apply();
    }

    /**
     * isServiceExist returns false until this stores true.
     */
    public static void setServiceExist(Context context, boolean serviceExist) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putBoolean(RESCUE_SERVICE_EXISTS, serviceExist);
        edit.apply();
    }

    public static boolean isServiceExist(Context context) {

        SharedPreferences prefs = getAppPrefs(context);
        return prefs.getBoolean(RESCUE_SERVICE_EXISTS, false);

    }

    /**
     * Stored as a string and returned with an empty-string default by getServiceTypeFuel.
     */
    public static void setServiceTypeFuel(Context context, String fuelType) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(SP_SERVICE_TYPE_FUEL, fuelType);
        edit.apply();
    }

    public static String getServiceTypeFuel(Context context) {

        SharedPreferences prefs = getAppPrefs(context);
        return prefs.getString(SP_SERVICE_TYPE_FUEL, "");

    }

    /**
     * Serializes the chosen driver with Gson under SP_SELECTED_DRIVER.
     */
    public static void setSelectedDriver(Context context, ARSDriver driver){


        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(SP_SELECTED_DRIVER,new Gson().toJson(driver));
        edit.apply();
    }

    /**
     * Returns null when no driver was saved, since Gson yields null for the empty-string default.
     */
    public static ARSDriver getSelectedDriver(Context context){

        String selectedDriver= getAppPrefs(context).getString(SP_SELECTED_DRIVER, "");
        Gson gson = new Gson();
        return gson.fromJson(selectedDriver, ARSDriver.class);
    }

    /**
     * Writes the key getCSRContactNumber reads, overriding its per-app default for every branch
     * except the first, which returns before reading it.
     */
    public static void setCSRContactNumber(Context context, String csrContactNumber) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(CSR_CONTACT_NUMBER, csrContactNumber);
        edit.apply();
    }

    /**
     * The identifier and code pairs below each store one string and return an empty string when it
     * is absent.
     */
    public static String getSystemId(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        String systemId = prefs.getString(SYSTEM_ID, "");
        return systemId;
    }

    public static void setSystemId(Context context, String systemId) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(SYSTEM_ID, systemId);
        edit.apply();
    }

    public static String getCmsApplicationCd(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        String cms = prefs.getString(Cms_APPLICATION_CD, "");
        return cms;
    }

    public static void setCmsApplicationCd(Context context, String cmsApplicationCd) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(Cms_APPLICATION_CD, cmsApplicationCd);
        edit.apply();
    }

    public static String getSendingSystemCd(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        String sendingSystemCd = prefs.getString(SENDING_SYSTEM_CD, "");
        return sendingSystemCd;
    }

    public static void setSendingSystemCd(Context context, String sendingSystemCd) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(SENDING_SYSTEM_CD, sendingSystemCd);
        edit.apply();
    }

    public static String getOrderNumber(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        String orderNumber = prefs.getString(ORDER_NUMBER, "");
        return orderNumber;
    }

    public static void setOrderNumber(Context context, String orderNumber) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(ORDER_NUMBER, orderNumber);
        edit.apply();
    }

    public static String getTwmTokenService(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        String twmTokenService = prefs.getString(twm_TOKEN_SERVICE, "");
        return twmTokenService;
    }

    public static void setTwmTokenService(Context context, String twmTokenService) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(twm_TOKEN_SERVICE, twmTokenService);
        edit.apply();
    }

    /**
     * Country and merchant codes are kept as single strings; any splitting or parsing happens
     * outside this class.
     */
    public static String getCountryCodes(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        return prefs.getString(COUNTRY_CODES, "");
    }

    public static void setCountryCodes(Context context, String countryCodes) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(COUNTRY_CODES, countryCodes);
        edit.apply();
    }

    public static String getMerchantCodes(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        return prefs.getString(MERCHANT_CODES, "");
    }

    public static void setMerchantCodes(Context context, String merchantCodes) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(MERCHANT_CODES, merchantCodes);
        edit.apply();
    }

    /**
     * setCustLangPref and getCustLangPref store and return the language preference string, with an
     * empty-string default.
     */
    public static void setCustLangPref(Context context, String custLangPref) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(CUST_LANG_PREF, custLangPref);
        edit.apply();
    }

    public static String getCustLangPref(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        return prefs.getString(CUST_LANG_PREF, "");
    }

    public static void setSystemName(Context context, String systemName) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(SYSTEM_NAME, systemName);
        edit.apply();
    }

    public static String getSystemName(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        return prefs.getString(SYSTEM_NAME, "");
    }

    public static void setSystemVersion(Context context, String systemVersion) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(SYSTEM_VERSION, systemVersion);
        edit.apply();
    }

    public static String getSystemVersion(Context context) {

        SharedPreferences prefs = getAppPrefs(context);
        return prefs.getString(SYSTEM_VERSION, "");
    }

    /**
     * STATE and MANUAL_STATE are two separate keys, so setState and setManualState do not
     * overwrite each other.
     */
    public static void setState(Context context, String stateCD) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(STATE, stateCD);
        edit.apply();
    }

    public static String getState(Context context) {

        SharedPreferences prefs = getAppPrefs(context);
        return prefs.getString(STATE, "");
    }

    public static void setManualState(Context context, String manualState) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(MANUAL_STATE, manualState);
        edit.apply();
    }

    public static String getManualState(Context context) {

        SharedPreferences prefs = getAppPrefs(context);
        return prefs.getString(MANUAL_STATE, "");
    }

    /**
     * Address, city and ETA are plain strings, each returned as an empty string when unset.
     */
    public static void setAddress(Context context, String address) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(ADDRESS, address);
        edit.apply();
    }

    public static String getAddress(Context context) {

        return getAppPrefs(context).getString(ADDRESS, "");
    }

    public static void setCity(Context context, String city) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(CITY, city);
        edit.apply();
    }

    public static String getCity(Context context) {

        return getAppPrefs(context).getString(CITY, "");
    }

    public static void setEtaTime(Context context, String etaTime) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(ETA_TIME, etaTime);
        edit.apply();
    }

    public static String getEtaTime(Context context) {

        return getAppPrefs(context).getString(ETA_TIME, "");
    }

    /**
     * vinNumber must not be null, since toUpperCase is called on it; the upper-casing uses the
     * default locale, so "1abc" is stored as "1ABC".
     */
    public static void setRegisteredVinNumber(Context context, String vinNumber) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(VIN_NUMBER, vinNumber.toUpperCase());
        edit.apply();
    }

    public static String getRegisteredVinNumber(Context context) {

        return getAppPrefs(context).getString(VIN_NUMBER, "");
    }

    /**
     * setTowCost and getTowCost keep the cost as text, with an empty-string default.
     */
    public static void setTowCost(Context context, String towCost) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(TOW_COST, towCost);
        edit.apply();
    }

    public static String getTowCost(Context context) {
        return getAppPrefs(context).getString(TOW_COST, "");
    }

    /**
     * Returns null when no list has been saved, because Gson yields null for the empty-string
     * default.
     */
    public static VehicleListModel getMyVehicleList(Context context) {
        return new Gson().fromJson(getAppPrefs(context).getString(VEHICLES_LIST, ""), VehicleListModel.class);
    }

    /**
     * Both puts go into one editor and one apply, so the list and the IS_MY_VEHICLES_CALLED flag
     * change together.
     */
    public static void setMyVehicleList(Context context, VehicleListModel vehiclesList) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(VEHICLES_LIST, new Gson().toJson(vehiclesList));
        edit.putBoolean(IS_MY_VEHICLES_CALLED, true);
        edit.apply();
    }

    /**
     * setValidUser writes this flag and isValidUser returns it, defaulting to false.
     */
    public static boolean isValidUser(Context context) {
        return getAppPrefs(context).getBoolean(VALID_USER, false);
    }

    public static void setValidUser(Context context, boolean validUser) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putBoolean(VALID_USER, validUser);
        edit.apply();
    }

    /**
     * True only after setMyVehicleList has run, and false again once setMyVehiclesCalled or
     * clearPrefs runs.
     */
    public static boolean isMyVehiclesCalled(Context context) {
        return getAppPrefs(context).getBoolean(IS_MY_VEHICLES_CALLED, false);
    }

    /**
     * Resets the flag that setMyVehicleList raises, while the stored vehicle list stays in place.
     */
    public static void setMyVehiclesCalled(Context context) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putBoolean(IS_MY_VEHICLES_CALLED, false);
        edit.apply();
    }

    public static String getColor(Context context) {
        return getAppPrefs(context).getString(COLOR, "");
    }

    public static void setColor(Context context, String color) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(COLOR, color);
        edit.apply();
    }

    /**
     * Returns null when no renewal vehicle was saved, because Gson yields null for the
     * empty-string default.
     */
    public static VehicleModel getSelectedVehicleForRenewal(Context context) {
        String vehicleModel = getAppPrefs(context).getString(SELECTED_VEHICLE_FOR_RENEWAL, "");
        Gson gson = new Gson();
        return gson.fromJson(vehicleModel, VehicleModel.class);
    }

    /**
     * Serializes the chosen VehicleModel with Gson under SELECTED_VEHICLE_FOR_RENEWAL.
     */
    public static void setSelectedVehicleForRenewal(Context context, VehicleModel vehicleForRenewal) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(SELECTED_VEHICLE_FOR_RENEWAL, new Gson().toJson(vehicleForRenewal));
        edit.apply();
    }


    /**
     * getEXPDATE and setEXPDATE keep the value as stored text, with an empty-string default.
     */
    public static String getEXPDATE(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        String expdate = prefs.getString(EXPDATE, "");
        return expdate;
    }

    public static void setEXPDATE(Context context, String expdate) {
        SharedPreferences.Editor editor = getAppPrefs(context).edit();
        editor.putString(EXPDATE, expdate);
        editor.apply();
    }

    /**
     * The two CCL7 values are plain strings, each returned as an empty string when unset.
     */
    public static void setCCL7GenToken(Context context, String token) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(CCL7_GEN_TOKEN, token);
        edit.apply();
    }

    public static String getCCL7GenToken(Context context) {
        return getAppPrefs(context).getString(CCL7_GEN_TOKEN, "");
    }

    public static void setCCL7PassCode(Context context, String ccl7Passcode) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(CCL7_PASS_CODE, ccl7Passcode);
        edit.apply();
    }

    public static String getCCL7PassCode(Context context) {
        return getAppPrefs(context).getString(CCL7_PASS_CODE, "");
    }

    /**
     * Writes the key that getAdditionalComments reads.
     */
    public static void setAdditionalComments(Context context, String comments) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(SP_ADDITIONAL_COMMENTS, comments);
        edit.apply();
    }

    public static String getExpirationTime(Context context) {
        return getAppPrefs(context).getString(AARP_USER_EXPIRATION_TIME, "");
    }

    public static void setExpirationTime(Context context, String expirationTime) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(AARP_USER_EXPIRATION_TIME, expirationTime);
        edit.apply();
    }

    /**
     * The URL is saved and returned as text, with an empty-string default.
     */
    public static void setNotifyFriendsFamilyURL(Context context, String notifyFriendsFamilyURL) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(NOTIFY_FRIENDS_FAMILY_URL, notifyFriendsFamilyURL);
        edit.apply();
    }

    public static String getNotifyFriendsFamilyURL(Context context) {
        String notifyFriendsFamilyURL = getAppPrefs(context).getString(NOTIFY_FRIENDS_FAMILY_URL, "");
        return notifyFriendsFamilyURL;
    }

    /**
     * The count is kept as a string, so callers convert it before using it as a number.
     */
    public static void setGoogleSearchCharacterCount(Context context, String characterCount) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(GOOGLE_SEARCH_CHARACTER_COUNT, characterCount);
        edit.apply();
    }

    public static String getGoogleSearchCharacterCount(Context context) {
        return getAppPrefs(context).getString(GOOGLE_SEARCH_CHARACTER_COUNT, "");
    }

    /**
     * setClientId and setApiKey below store plain strings, each returned as an empty string when
     * unset.
     */
    public static void setClientId(Context context, String clientId) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(CLIENT_ID, clientId);
        edit.apply();
    }

    public static String getClientId(Context context) {
        return getAppPrefs(context).getString(CLIENT_ID, "");
    }

    public static void setApiKey(Context context, String apiKey) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(API_KEY, apiKey);
        edit.apply();
    }

    public static String getApiKey(Context context) {
        return getAppPrefs(context).getString(API_KEY, "");
    }

    /**
     * Removes every key in the file, including tokens, flags and ENVIRONMENT, which then reads as
     * "QA" again. commit writes synchronously before returning, so later reads and a restarted
     * process both see the cleared state.
     */
    public static void clearPrefs(Context context) {
        SharedPreferences.Editor editor = getAppPrefs(context).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Divides the wall-clock milliseconds by 1000 with integer division, dropping the fraction:
     * 5,999 ms gives 5. The expiry checks compare against this value.
     */
    public static long getCurrentTimeInSeconds() {
        return Calendar.getInstance().getTime().getTime() / 1000;
    }

    /**
     * Same truncated seconds as getCurrentTimeInSeconds, turned into decimal text: 5,999 ms gives
     * "5".
     */
    public static String getCurrentTimeInSecondsAsString() {
        return Long.toString(Calendar.getInstance().getTime().getTime() / 1000);
    }

    /**
     * Returns the saved device token, or an empty string before setDeviceToken has run.
     */
    public static String getDeviceToken(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        String deviceToken = prefs.getString(DEVICE_TOKEN, "");
        return deviceToken;
    }

    public static void setDeviceToken(Context context, String deviceToken) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(DEVICE_TOKEN, deviceToken);
        edit.apply();
    }

    /**
     * setShowTowPrice stores the flag that getShowTowPrice returns.
     */
    public static void setShowTowPrice(Context context, boolean isShowTowPrice) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putBoolean(SHOW_TOW_PRICE, isShowTowPrice);
        edit.apply();
    }

    /**
     * Defaults to true, so the tow price counts as shown until false has been stored.
     */
    public static boolean getShowTowPrice(Context context) {

        SharedPreferences prefs = getAppPrefs(context);
        return prefs.getBoolean(SHOW_TOW_PRICE, true);
    }

    /**
     * Stores the dealer location as Gson JSON under TOW_LOCATION.
     */
    public static void setTowLocation1(Context context, ARSDealerLocation dealerLocation) {

        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        Gson gson = new Gson();
        edit.putString(TOW_LOCATION, gson.toJson(dealerLocation));
        edit.apply();
    }

    /**
     * Returns null when no tow location has been saved, because Gson yields null for the
     * empty-string default.
     */
    public static ARSDealerLocation getTowLocation1(Context context) {

        SharedPreferences prefs = getAppPrefs(context);
        String dealer = prefs.getString(TOW_LOCATION, "");
        Gson gson = new Gson();
        return gson.fromJson(dealer, ARSDealerLocation.class);
    }

    /**
     * Stores the vehicle as Gson JSON under RESCUE_SP_VEHICLE_INFO.
     */
    public static void setVehicleInfo1(Context context, ARSVehicle vehicleInfo) {
        SharedPreferences.Editor edit = getAppPrefs(context).edit();
        edit.putString(RESCUE_SP_VEHICLE_INFO, new Gson().toJson(vehicleInfo));
        edit.apply();
    }

    /**
     * Returns null when setVehicleInfo1 has not run since the last clear.
     */
    public static ARSVehicle getVehicleInfo1(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        String vehicleInfo = prefs.getString(RESCUE_SP_VEHICLE_INFO, "");
        Gson gson = new Gson();
        return gson.fromJson(vehicleInfo, ARSVehicle.class);
    }

    /**
     * True only when the stored access expiry is strictly later than now in seconds; an absent
     * entry reads as 0 and gives false.
     */
    public static boolean isAccessValid(Context context) {
        return getAppPrefs(context).getLong(SP_ACCESS_TOKEN_EXPIRY, 0) > getCurrentTimeInSeconds();
    }

    /**
     * Follows the same rule as isAccessValid, using the refresh-token expiry key.
     */
    public static boolean isRefreshValid(Context context) {
        return getAppPrefs(context).getLong(SP_REFRESH_TOKEN_EXPIRY, 0) > getCurrentTimeInSeconds();
    }

    /**
     * Defaults to a single space rather than an empty string, so an isEmpty check on the result is
     * false even when nothing was stored.
     */
    public static String getConsumerId(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        String consumerId = prefs.getString(SP_CONSUMER_ID, " ");
        return consumerId;
    }
}
