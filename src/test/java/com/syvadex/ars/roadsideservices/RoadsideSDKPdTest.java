package com.syvadex.ars.roadsideservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.syvadex.ars.roadsideservices.models.ARSBenefit;
import com.syvadex.ars.roadsideservices.models.ARSDestinationAddress;
import com.syvadex.ars.roadsideservices.models.ARSDisablementAddress;
import com.syvadex.ars.roadsideservices.models.ARSGetETAModel;
import com.syvadex.ars.roadsideservices.models.ARSLocation;
import com.syvadex.ars.roadsideservices.models.ARSRating;
import com.syvadex.ars.roadsideservices.models.ARSServiceRequest;
import com.syvadex.ars.roadsideservices.models.ARSSessionModel;
import com.syvadex.ars.roadsideservices.models.ARSWhereToGo;
import com.syvadex.ars.roadsideservices.models.creditcard.request.*;
import com.syvadex.ars.roadsideservices.models.creditcard.response.ARSCCardBundleResponse;
import com.syvadex.ars.roadsideservices.models.creditcard.response.ARSCreditCardResponse;
import com.syvadex.ars.roadsideservices.models.request.*;
import com.syvadex.ars.roadsideservices.models.response.*;
import com.syvadex.ars.speed.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every SDK job in the PD environment, over HTTPS against the backend replacement (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoadsideSDKPdTest {

    private static final String VIN = "1FTFW1ET9DFC10312";
    private static final double LAT = 42.1275, LNG = -87.829, DEST_LAT = 42.045, DEST_LNG = -87.68;

    private final RoadsideSDK sdk = RoadsideSDKFactory.getSDKVersion(RoadsideSDK.SDKVersion.V1);
    private final Context context = RuntimeEnvironment.getApplication();
    private ARSSessionModel session;

    static class Result<T> extends RoadsideSDKUTTest.Result<T> {

        /** Pumps the main looper until Volley delivers the answer. */
        Result<T> await() throws InterruptedException {
            long deadline = System.currentTimeMillis() + 20000;
            while (value == null && error == null && System.currentTimeMillis() < deadline) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }

    @Before
    public void initialize() throws Exception {
        backend.BackendServer.ensureStarted();
        Result<String> init = new Result<>();
        sdk.initialize(context, RoadsideSDK.SupportedEnvironments.PD, init);
        assertEquals("Success", init.value);
        session = newSession("Vin", VIN);
    }

    @Test
    public void accessToken() throws Exception {
        Result<ARSGetAccessTokenResponse> token = new Result<>();
        sdk.getAccessToken(context.getString(R.string.rescue_client_secret_prod), context.getString(R.string.rescue_client_id_prod), token);
        assertFalse(token.await().value.getAccessToken().isEmpty());
    }

    @Test
    public void newSessionCarriesEnvironmentVars() {
        assertNotNull(session.getSessionId());
        assertNotNull(session.getAccessToken());
        Map<String, String> vars = new HashMap<>();
        for (ARSEnvVarSessionResponse v : session.getEnvironmentVars())
            vars.put(v.getName(), v.getValue());
        assertTrue(vars.get("SPDTokenizerService").startsWith("https://"));
        assertNotNull(vars.get("CCL7PassCode"));
    }

    @Test
    public void benefitsOfTheSessionMember() throws Exception {
        Result<ARSGetBenefitsResponse> r = new Result<>();
        sdk.getBenefits(benefitsRequest(session.getAccessToken()), r);
        ARSGetBenefitsResponse benefits = r.await().value;
        assertEquals("GHR100200", benefits.getMemberId());
        assertEquals("Active", benefits.getStatus());
        assertEquals(VIN, benefits.getVehicles().get(0).getVin());
    }

    @Test
    public void makesAndModelsOfAYear() throws Exception {
        ARSGetVehicleMakesRequest makes = new ARSGetVehicleMakesRequest();
        makes.setAccessToken(session.getAccessToken());
        makes.setAppId("2744");
        makes.setYear(2010);
        Result<String[]> makeList = new Result<>();
        sdk.getVehicleMake(makes, makeList);
        assertArrayEquals(new String[]{"Chevrolet", "Ford", "Honda", "Toyota"}, makeList.await().value);

        ARSGetVehicleModelsRequest models = new ARSGetVehicleModelsRequest();
        models.setAccessToken(session.getAccessToken());
        models.setAppId("2744");
        models.setYear(2010);
        models.setMake("Toyota");
        Result<String[]> modelList = new Result<>();
        sdk.getVehicleModel(models, modelList);
        assertArrayEquals(new String[]{"Corolla", "Prius"}, modelList.await().value);
    }

    @Test
    public void payPerUseTowIsChargedPerMilePastTheIncludedMiles() throws Exception {
        ARSSessionModel ppu = newSession(null, null);
        ARSServiceCostRequestPayload payload = new ARSServiceCostRequestPayload();
        payload.setSessionId(ppu.getSessionId());
        payload.setARSCurrentLocation(location(LAT, LNG));
        payload.setARSDestinationLocation(location(DEST_LAT, DEST_LNG));
        ARSServiceCostRequest request = new ARSServiceCostRequest();
        request.setAccessToken(ppu.getAccessToken());
        request.setAppId("2744");
        request.setEquipmentClassId("Light");
        request.setServiceCostRequestPayload(payload);
        Result<ARSGetServiceCostResponse> r = new Result<>();
        sdk.getServiceCost(request, r);
        // 13.34 mi by road (south, then east): 95 + 4.50 * (13.34 - 5 included)
        assertEquals(132.55, r.await().value.getServiceCosts().get(0).getCost(), 0.01);
        assertEquals("tow", r.value.getServiceCosts().get(0).getServiceType());
    }

    @Test
    public void fiveServiceRequests() throws Exception {
        ARSCreateServiceRequest request = serviceRequest(session);
        // one at a time: the SDK keeps a single listener for the create calls
        for (int i = 0; i < 5; i++) {
            Result<ARSCreateServiceRequestResponse> r = new Result<>();
            if (i == 0) sdk.createTireServiceRequest(request, r);
            if (i == 1) sdk.createBatteryServiceRequest(request, r);
            if (i == 2) sdk.createGasServiceRequest(request, r);
            if (i == 3) sdk.createLockoutServiceRequest(request, r);
            if (i == 4) sdk.createTowServiceRequest(request, r);
            assertTrue(r.await().value.getRequestId().startsWith("SR"));
            assertEquals(session.getSessionId(), r.value.getSessionId());
        }
    }

    @Test
    public void etaFromTheNearestProviders() throws Exception {
        ARSGetETAModel eta = new ARSGetETAModel();
        eta.setAccessToken(session.getAccessToken());
        eta.setLatitude(LAT);
        eta.setLongitude(LNG);
        eta.setPartnerCode(context.getString(R.string.partner_code));
        Result<ARSGetETAResponse> r = new Result<>();
        sdk.getETA(eta, r);
        assertEquals("17", r.await().value.getNonTowETA());
        assertEquals("32", r.value.getTowETA());
    }

    @Test
    public void requestProgressesAsItIsPolled() throws Exception {
        String requestId = createTow(session);
        ARSGetProvidersRequest providers = new ARSGetProvidersRequest();
        providers.setAccessToken(session.getAccessToken());
        providers.setRequestId(requestId);
        providers.setSessionId(session.getSessionId());
        providers.setConsumerId("C1");
        Result<ARSGetProviderListResponse> searching = new Result<>();
        sdk.getProviders(providers, searching);
        assertEquals("NEW_JOB", searching.await().value.getStatus());
        assertTrue(searching.value.getProviders().isEmpty());
        Result<ARSGetProviderListResponse> booked = new Result<>();
        sdk.getProviders(providers, booked);
        assertEquals("BOOKED", booked.await().value.getStatus());
        assertEquals("P200", booked.value.getProviders().get(0).getId());

        ARSGetServiceRequestInfo info = new ARSGetServiceRequestInfo();
        info.setAccessToken(session.getAccessToken());
        info.setRequestId(requestId);
        info.setSessionId(session.getSessionId());
        List<String> states = new ArrayList<>();
        ARSGetServiceRequestInfoResponse last;
        do {
            Result<ARSGetServiceRequestInfoResponse> r = new Result<>();
            sdk.getServiceRequestInfo(info, r);
            last = r.await().value;
            states.add(last.getServiceRequest().getStatus());
        } while (!states.contains("COMPLETED"));
        assertEquals(Arrays.asList("ACCEPTED", "EN ROUTE", "APPROACHING", "ON SITE", "LOADED", "DROP OFF", "COMPLETED"), states);
        assertEquals(DEST_LAT, last.getDriver().getLatitude(), 1e-6);
    }

    @Test
    public void towLocationsNearestFirstWithinTheRadius() throws Exception {
        ARSWhereToGo where = new ARSWhereToGo();
        where.setLatitude(LAT);
        where.setLongitude(LNG);
        ARSTowLocationsRequestPayload payload = new ARSTowLocationsRequestPayload();
        payload.setSessionId(session.getSessionId());
        payload.setWhereToGo(where);
        ARSTowLocationsRequest request = new ARSTowLocationsRequest();
        request.setAccessToken(session.getAccessToken());
        request.setTowLocationsRequestPayload(payload);
        Result<ARSGetTowLocationsResponse> r = new Result<>();
        sdk.getTowLocations(request, r);
        List<String> names = new ArrayList<>();
        for (com.syvadex.ars.roadsideservices.models.ARSDealerLocation d : r.await().value.getLocations())
            names.add(d.getName());
        assertEquals(Arrays.asList("Northbrook Ford", "Glenview Honda", "Evanston Auto Care", "Schaumburg Toyota"), names);
    }

    @Test
    public void serviceAreaHasAProviderNearby() throws Exception {
        assertTrue(serviceArea(LAT, LNG).getIsAvailable());
        assertFalse(serviceArea(39.833333, -98.583333).getIsAvailable());
    }

    @Test
    public void cancelAndFeedback() throws Exception {
        String requestId = createTow(session);
        ARSCancelServiceRequest.Payload payload = new ARSCancelServiceRequest.Payload();
        payload.setSessionId(session.getSessionId());
        ARSCancelServiceRequest cancel = new ARSCancelServiceRequest();
        cancel.setAccessToken(session.getAccessToken());
        cancel.setRequestId(requestId);
        cancel.setCancelServiceRequestPayload(payload);
        Result<String> cancelled = new Result<>();
        sdk.cancelServiceRequest(cancel, cancelled);
        assertEquals("Success", cancelled.await().value);

        ARSRating rating = new ARSRating();
        rating.setRating(5);
        rating.setType("PROVIDER");
        ARSCreateFeedbackRequestPayload feedbackPayload = new ARSCreateFeedbackRequestPayload();
        feedbackPayload.setSessionId(session.getSessionId());
        feedbackPayload.setRequestId(requestId);
        feedbackPayload.setRatings(Collections.singletonList(rating));
        ARSCreateFeedbackRequest feedback = new ARSCreateFeedbackRequest();
        feedback.setAccessToken(session.getAccessToken());
        feedback.setCreateFeedbackRequestPayload(feedbackPayload);
        Result<String> sent = new Result<>();
        sdk.createFeedback(feedback, sent);
        assertEquals("Success", sent.await().value);
    }

    @Test
    public void cardTokenAndValidation() throws Exception {
        Result<ARSCreditCardResponse> r = validateCard("4111111111111111");
        assertEquals("VISA", r.value.getPayload().getCardBrand());
        assertEquals("************1111", r.value.getPayload().getMaskedCardNumber());
        // fails the Luhn check
        assertEquals(400, validateCard("4111111111111112").error.getErrorCode());
    }

    @Test
    public void cardBundle() throws Exception {
        ARSCardNumber number = new ARSCardNumber();
        number.setType("5555555555554444");
        ARSCreditCardExpirationDt expiry = new ARSCreditCardExpirationDt();
        expiry.setType("12" + (java.time.Year.now().getValue() + 1));
        ARSSessionId sessionId = new ARSSessionId();
        sessionId.setType(session.getSessionId());
        ARSProperties properties = new ARSProperties();
        properties.setCardNumber(number);
        properties.setCreditCardExpirationDt(expiry);
        properties.setSessionId(sessionId);
        ARSCCardBundleRequestPayload payload = new ARSCCardBundleRequestPayload();
        payload.setProperties(properties);
        ARSCCardBundleRequest request = new ARSCCardBundleRequest();
        request.setAccessToken(session.getAccessToken());
        request.setcCardBundleRequestPayload(payload);
        Result<ARSCCardBundleResponse> r = new Result<>();
        sdk.validateCCardBundle(request, "ignored", r);
        assertFalse(r.await().value.getProperties().getEncryptedData().getType().isEmpty());

        // a validated bundle pays for a pay-per-use request
        ARSCreateServiceRequest tow = serviceRequest(session);
        tow.getCreateServiceRequest().getServiceRequest().setPpuFlag("Y");
        tow.getCreateServiceRequest().getServiceRequest().setCCardBundle(r.value.getProperties().getEncryptedData().getType());
        Result<ARSCreateServiceRequestResponse> created = new Result<>();
        sdk.createTowServiceRequest(tow, created);
        assertNotNull(created.await().value.getRequestId());
    }

    @Test
    public void badTokenReachesTheListenerAsAccessTokenError() throws Exception {
        Result<ARSGetBenefitsResponse> r = new Result<>();
        sdk.getBenefits(benefitsRequest("not-a-token"), r);
        assertEquals(401, r.await().error.getErrorCode());
        assertEquals("Invalid access token", r.error.getErrorMessage());
    }

    @Test
    public void serverErrorReachesTheListenerAsNetworkError() throws Exception {
        ARSGetServiceRequestInfo info = new ARSGetServiceRequestInfo();
        info.setAccessToken(session.getAccessToken());
        info.setRequestId("SR0");
        info.setSessionId(session.getSessionId());
        Result<ARSGetServiceRequestInfoResponse> r = new Result<>();
        sdk.getServiceRequestInfo(info, r);
        assertEquals(404, r.await().error.getErrorCode());
        assertEquals("No service request SR0 in this session", r.error.getErrorMessage());
    }

    @Test
    public void unreachableCallIsError101() throws Exception {
        Result<ARSCreditCardResponse> r = new Result<>();
        sdk.validateCCard(cardRequest("4111111111111111"), "https://unreachable.example/CardService.svc/paymentcarddetails",
                env("CCL7GenToken"), env("CCL7PassCode"), r);
        assertEquals(101, r.await().error.getErrorCode());
    }

    private ARSSessionModel newSession(String benefitKey, String benefitValue) throws Exception {
        ARSBenefit benefit = new ARSBenefit();
        benefit.setKey(benefitKey);
        benefit.setValue(benefitValue);
        ARSCreateSessionRequestPayload payload = new ARSCreateSessionRequestPayload();
        payload.setAppId("2744");
        payload.setBenefits(Collections.singletonList(benefit));
        ARSCreateSessionNewRequest request = new ARSCreateSessionNewRequest();
        request.setClientId(context.getString(R.string.rescue_client_id_prod));
        request.setClientSecret(context.getString(R.string.rescue_client_secret_prod));
        request.setCreateSessionRequestPayload(payload);
        Result<ARSSessionModel> r = new Result<>();
        sdk.createNewSession(request, r);
        return r.await().value;
    }

    private String env(String name) {
        for (ARSEnvVarSessionResponse v : session.getEnvironmentVars())
            if (v.getName().equals(name))
                return v.getValue();
        return null;
    }

    private ARSGetBenefitsRequest benefitsRequest(String token) {
        ARSGetBenefitsRequest request = new ARSGetBenefitsRequest();
        request.setAccessToken(token);
        request.setSessionId(session.getSessionId());
        request.setAppId("2744");
        return request;
    }

    private static ARSLocation location(double lat, double lng) {
        ARSLocation l = new ARSLocation();
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    private static ARSCreateServiceRequest serviceRequest(ARSSessionModel session) {
        ARSDisablementAddress incident = new ARSDisablementAddress();
        incident.setLatitude(LAT);
        incident.setLongitude(LNG);
        ARSDestinationAddress destination = new ARSDestinationAddress();
        destination.setLatitude(DEST_LAT);
        destination.setLongitude(DEST_LNG);
        ARSServiceRequest serviceRequest = new ARSServiceRequest();
        serviceRequest.setAppId("2744");
        serviceRequest.setPpuFlag("N");
        serviceRequest.setDisablementAddress(incident);
        serviceRequest.setDestinationAddress(destination);
        ARSCreateServiceRequestPayload payload = new ARSCreateServiceRequestPayload();
        payload.setSessionId(session.getSessionId());
        payload.setServiceRequest(serviceRequest);
        ARSCreateServiceRequest request = new ARSCreateServiceRequest();
        request.setAccessToken(session.getAccessToken());
        request.setCreateServiceRequest(payload);
        return request;
    }

    private String createTow(ARSSessionModel session) throws Exception {
        Result<ARSCreateServiceRequestResponse> r = new Result<>();
        sdk.createTowServiceRequest(serviceRequest(session), r);
        return r.await().value.getRequestId();
    }

    private ARSGetServiceAreaValidationResponse serviceArea(double lat, double lng) throws Exception {
        ARSGetServiceAreaValidationRequest area = new ARSGetServiceAreaValidationRequest();
        area.setAccessToken(session.getAccessToken());
        area.setLatitude(lat);
        area.setLongitude(lng);
        area.setZipCode("60062");
        Result<ARSGetServiceAreaValidationResponse> r = new Result<>();
        sdk.getServiceAreaValidation(area, r);
        return r.await().value;
    }

    private static ARSCreditCardRequest cardRequest(String cardNumber) {
        ARSCCardPayload card = new ARSCCardPayload();
        card.setCardNumber(cardNumber);
        card.setExpiryDate("12" + (java.time.Year.now().getValue() + 1));
        card.setPostalCode("60062");
        ARSCCardRequestPayload payload = new ARSCCardRequestPayload();
        payload.setHeader(new ARSCCardHeader());
        payload.setPayload(card);
        ARSCreditCardRequest request = new ARSCreditCardRequest();
        request.setCardRequestPayload(payload);
        return request;
    }

    private Result<ARSCreditCardResponse> validateCard(String cardNumber) throws Exception {
        Result<ARSCreditCardResponse> r = new Result<>();
        sdk.validateCCard(cardRequest(cardNumber), env("SPDTokenizerService"), env("CCL7GenToken"), env("CCL7PassCode"), r);
        return r.await();
    }
}
