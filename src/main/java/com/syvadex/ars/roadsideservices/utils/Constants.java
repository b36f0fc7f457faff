/*
 * Central holder of the roadside SDK's constants: base URLs for four environments, query-string
 * fragments that callers join onto those URLs, user-facing error texts, app id codes, and the
 * names of resource files and fixed values used in UT mode. All members are static, and the
 * private constructor keeps the class from being created.
 */
package com.syvadex.ars.roadsideservices.utils;

public final class Constants {

    /**
     * The four base URLs differ only in host. Each ends in the same versioned path with no
     * trailing slash or query, so the fragments below can be appended directly.
     */
    public static final String BASE_URL_SANDBOX = "https://api-sandbox.partner-services.example/services/roadside/v1";

    public static final String BASE_URL_PD = "https://api.partner-services.example/services/roadside/v1";

    public static final String BASE_URL_QA1 = "https://api-qa.partner-services.example/services/roadside/v1";
    public static final String BASE_URL_QA2 = "https://api-dev.partner-services.example/services/roadside/v1";
    public static final int CODE_401 = 401;
    /**
     * Unlike the query fragments around them, this value and PARAM_REQUEST_ID are brace-delimited
     * tokens with no ? or & prefix.
     */
    public static final String PARAM_MAKE = "{make}";
    public static final String PARAM_YEAR = "&year=";
    public static final String PARTNER_CODE = "&partnerCode=";
    /**
     * Fragments that start with ? must open a query string, and those that start with & must
     * follow one. For example, BASE_URL_QA1 + PARAM_SESSION_ID + id + PARAM_YEAR + year yields
     * .../v1?sessionId=<id>&year=<year>.
     */
    public static final String PARAM_SESSION_ID = "?sessionId=";
    public static final String PARAM_CONSUMER_ID = "&consumerId=";
    public static final String PARAM_APP_ID = "?appId=";
    public static final String PARAM_EQUIPMENT_CLASS = "&equipmentClass=";
    public static final String GENERIC_REQUEST_ERROR_MESSAGE = "Request is not constructed properly, please input all values in request";
    public static final String GENERIC_RESPONSE_ERROR_MESSAGE = "Server error, please try again";
    /**
     * Begins with ?, so it can only lead a query string.
     */
    public static final String PARAM_GRANT_TYPE = "?grant_type=client_credentials";
    public static final String CREDIT_CARD_URL = "https://cards-test.insurer.example/CardService.svc/paymentcarddetails";
    public static final String CREDIT_CARD_TOKEN_URL = "https://auth-dev.insurer.example/auth/oauth/v2/token";
    /**
     * The app id codes mix numeric and three-letter forms but are all kept as String, so they are
     * compared as text and never as numbers.
     */
    public static final String APP_ID_AMC = "2803";
    public static final String APP_ID_AARP = "AAR";
    public static final String APP_ID_BMW = "B44";
    public static final String APP_ID_ENCOMPASS = "ENC";
    public static final String APP_ID_FERRARI = "FEM";
    public static final String APP_ID_GOODSAM = "GDS";
    public static final String APP_ID_MINI = "M46";
    public static final String APP_ID_MOTORRAD = "2809";
    public static final String APP_ID_VERIZON = "VZW";
    public static final String APP_ID_MASERATI = "M45";
    public static final String APP_ID_GHR = "2744";
    /**
     * Unlike its neighbours, this field and CCARD_BUNDLE_URL are not final, so any code can
     * reassign them at runtime.
     */
    public static String AUTHORIZATION_CREDIT_CARD = "YOUR_CREDIT_CARD_AUTHORIZATION";
    public static final int MASERATI_YEAR = 1970;

    public static String CCARD_BUNDLE_URL = "https://tokenizer-test.insurer.example/EnterpriseTokenizerService/EnterpriseTokenizerService.svc/ValidateAndTokenize";
    /**
     * Carries a path segment before the ?, so it goes straight onto a base URL and not after
     * another parameter.
     */
    public static final String PARAM_SESSION_ID1 = "/providers?sessionId=";
    public static final String FRIENDSANDFAMILYURL = "https://staging.helpdesk-app.example/wd/f/";


    /*====== Resource files for UT ======*/
    public static final String UT = "UT";

    public static final String PARAM_ZIP_CODE = "&zipCode=";

    public static final String PARAM_LATITUDE = "?latitude=";

    public static final String PARAM_LONGITUDE = "&longitude=";

    public static final String PARAM_REQUEST_ID = "{reqId}";

    public static final String ACCESS_TOKEN_RESPONSE = "access_token.json";

    public static final String ACCESS_TOKEN_UT_RESPONSE = "mock_4a7ac318-3ef4-49e9-b181-caa399f111111";


    /**
     * Same appId key as PARAM_APP_ID but with the & prefix, for use when appId is not the first
     * query parameter.
     */
    public static final String PARAM_APP_ID1 = "&appId=";

    /**
     * These are file names of JSON fixtures. Joined to RAW_FOLDER_PATH they name files under
     * res/raw/; for example, RAW_FOLDER_PATH + GET_BENEFITS_RESPONSE gives
     * res/raw/get_benefits.json.
     */
    public static final String GET_ENV_CONFIG_RESPONSE = "get_env_config.json";
    public static final String GET_BENEFITS_RESPONSE = "get_benefits.json";
    public static final String GET_PROVIDER_RESPONSE = "get_providers_response.json";
    public static final String GET_SERVICE_COST_RESPONSE = "get_service_cost.json";
    public static final String GET_SERVICE_AREA_VALIDATION_RESPONSE = "service_area_validation_response.json";
    public static final String GET_TOW_LOCATIONS = "get_tow_locations.json";
    public static final String CREATE_SERVICE_REQUEST_RESPONSE = "create_service_request_response.json";
    public static final String ERROR_RESPONSE = "error_response.json";
    public static final String GET_SERVICE_REQUEST_INFO_RESPONSE = "get_service_request_info_response.json";
    public static final String CREDIT_CARD_RESPONSE = "credit_card_response.json";
    public static final String SESSION_ID_UT_RESPONSE = "mock_B3lpH1GPaepMKZ8lGSFGQgqe1111";
    public static final String[] UT_MAKE_RESPONSE = {"Make1", "Make2"};
    public static final String[] UT_MODEL_RESPONSE = {"Model1", "Model2"};
    public static final String UT_TOW_ETA_RESPONSE = "45";
    public static final String UT_NON_TOW_ETA_RESPONSE = "15";
    public static final String IS_PROVIDER_AVAILABLE = "isProviderAvailable";
    public static final String RAW_FOLDER_PATH = "res/raw/";

    public static final String UTF_8 = "UTF-8";

    public static final String SUCCESS = "Success";
    public static final String RESCUE_APP_PREFS = "rescueAppPrefs";
    /**
     * These hold the same text as PARAM_LATITUDE and PARAM_LONGITUDE but are separate fields, so
     * editing one pair leaves the other unchanged.
     */
    public static final String LATITUDE = "?latitude=";
    public static final String LONGITUDE = "&longitude=";
    public static final String POLLING_SERVICE_START_TIME = "PollingServiceStartTime";

    /**
     * Together with the final class, this private constructor means Constants is never
     * instantiated or subclassed; all access goes through its static members.
     */
    private Constants() {
    }
}
