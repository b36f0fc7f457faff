package com.syvadex.ars.roadsideservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.syvadex.ars.roadsideservices.impl.RoadsideSDKImpl;
import com.syvadex.ars.roadsideservices.models.ARSGetETAModel;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.ARSServiceRequest;
import com.syvadex.ars.roadsideservices.models.ARSSessionModel;
import com.syvadex.ars.roadsideservices.models.ARSWhereToGo;
import com.syvadex.ars.roadsideservices.models.request.*;
import com.syvadex.ars.roadsideservices.models.response.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * Every SDK job in the UT environment, which answers from res/raw without a server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoadsideSDKUTTest {

    private static final String TOKEN = "mock_4a7ac318-3ef4-49e9-b181-caa399f111111";
    private static final String SESSION = "mock_B3lpH1GPaepMKZ8lGSFGQgqe1111";

    private final RoadsideSDK sdk = RoadsideSDKFactory.getSDKVersion(RoadsideSDK.SDKVersion.V1);

    static class Result<T> implements SDKListener<T> {
        T value;
        ARSSDKError error;

        public void onSuccess(T response) {
            value = response;
        }

        public void onError(ARSSDKError e) {
            error = e;
        }
    }

    @Before
    public void initialize() {
        Result<String> init = new Result<>();
        sdk.initialize(RuntimeEnvironment.getApplication(), RoadsideSDK.SupportedEnvironments.UT, init);
        assertEquals("Success", init.value);
    }

    @Test
    public void callBeforeInitializeAnswersBundledError() {
        Result<ARSGetBenefitsResponse> r = new Result<>();
        new RoadsideSDKImpl().getBenefits(benefitsRequest(), r);
        assertNull(r.value);
        assertEquals(102, r.error.getErrorCode());
    }

    @Test
    public void accessTokenAndNewSession() {
        Result<ARSGetAccessTokenResponse> token = new Result<>();
        sdk.getAccessToken("secret", "client", token);
        assertEquals(TOKEN, token.value.getAccessToken());

        ARSCreateSessionRequestPayload payload = new ARSCreateSessionRequestPayload();
        payload.setAppId("2744");
        payload.setOtherInfo(new ArrayList<ARSOtherInfo>());
        ARSCreateSessionNewRequest request = new ARSCreateSessionNewRequest();
        request.setClientId("client");
        request.setClientSecret("secret");
        request.setCreateSessionRequestPayload(payload);
        Result<ARSSessionModel> session = new Result<>();
        sdk.createNewSession(request, session);
        assertEquals(SESSION, session.value.getSessionId());
        assertEquals(TOKEN, session.value.getAccessToken());

        payload.setAppId("");
        Result<ARSSessionModel> malformed = new Result<>();
        sdk.createNewSession(request, malformed);
        assertEquals(100, malformed.error.getErrorCode());
    }

    @Test
    public void benefitsAndServiceCost() {
        Result<ARSGetBenefitsResponse> benefits = new Result<>();
        sdk.getBenefits(benefitsRequest(), benefits);
        assertEquals("Active", benefits.value.getStatus());
        assertEquals("tow", benefits.value.getServices().get(0).getType());

        ARSServiceCostRequest cost = new ARSServiceCostRequest();
        cost.setAccessToken(TOKEN);
        cost.setAppId("2744");
        cost.setEquipmentClassId("Light");
        cost.setServiceCostRequestPayload(new ARSServiceCostRequestPayload());
        Result<ARSGetServiceCostResponse> costs = new Result<>();
        sdk.getServiceCost(cost, costs);
        assertEquals(75.0, costs.value.getServiceCosts().get(0).getCost(), 0);
    }

    @Test
    public void vehicleMakesAndModels() {
        ARSGetVehicleMakesRequest makes = new ARSGetVehicleMakesRequest();
        makes.setAppId("2744");
        makes.setYear(2018);
        Result<String[]> makeList = new Result<>();
        sdk.getVehicleMake(makes, makeList);
        assertArrayEquals(new String[]{"Make1", "Make2"}, makeList.value);

        ARSGetVehicleModelsRequest models = new ARSGetVehicleModelsRequest();
        models.setAppId("2744");
        models.setYear(2018);
        models.setMake("Make1");
        Result<String[]> modelList = new Result<>();
        sdk.getVehicleModel(models, modelList);
        assertArrayEquals(new String[]{"Model1", "Model2"}, modelList.value);

        makes.setYear(0);
        Result<String[]> noYear = new Result<>();
        sdk.getVehicleMake(makes, noYear);
        assertEquals(100, noYear.error.getErrorCode());
    }

    @Test
    public void fiveServiceRequests() {
        ARSServiceRequest serviceRequest = new ARSServiceRequest();
        serviceRequest.setAppId("2744");
        ARSCreateServiceRequestPayload payload = new ARSCreateServiceRequestPayload();
        payload.setSessionId(SESSION);
        payload.setServiceRequest(serviceRequest);
        ARSCreateServiceRequest request = new ARSCreateServiceRequest();
        request.setAccessToken(TOKEN);
        request.setCreateServiceRequest(payload);

        ArrayList<Result<ARSCreateServiceRequestResponse>> results = new ArrayList<>();
        for (int i = 0; i < 5; i++) results.add(new Result<ARSCreateServiceRequestResponse>());
        sdk.createTireServiceRequest(request, results.get(0));
        sdk.createBatteryServiceRequest(request, results.get(1));
        sdk.createGasServiceRequest(request, results.get(2));
        sdk.createLockoutServiceRequest(request, results.get(3));
        sdk.createTowServiceRequest(request, results.get(4));
        for (Result<ARSCreateServiceRequestResponse> r : results) {
            assertEquals("mock_request_1111", r.value.getRequestId());
        }
        assertEquals("2744", RescueHelper.partnerCode);

        payload.setServiceRequest(null);
        Result<ARSCreateServiceRequestResponse> malformed = new Result<>();
        sdk.createTowServiceRequest(request, malformed);
        assertEquals(100, malformed.error.getErrorCode());
    }

    @Test
    public void etaAndTracking() {
        ARSGetETAModel eta = new ARSGetETAModel();
        eta.setLatitude(39.78);
        eta.setLongitude(-89.65);
        Result<ARSGetETAResponse> etas = new Result<>();
        sdk.getETA(eta, etas);
        assertEquals("45", etas.value.getTowETA());
        assertEquals("15", etas.value.getNonTowETA());

        ARSGetServiceRequestInfo info = new ARSGetServiceRequestInfo();
        info.setRequestId("mock_request_1111");
        info.setSessionId(SESSION);
        Result<ARSGetServiceRequestInfoResponse> status = new Result<>();
        sdk.getServiceRequestInfo(info, status);
        assertEquals("EN_ROUTE", status.value.getServiceRequest().getStatus());
        assertEquals(15, status.value.getProvider().getEta());

        ARSGetProvidersRequest providers = new ARSGetProvidersRequest();
        providers.setRequestId("mock_request_1111");
        providers.setSessionId(SESSION);
        Result<ARSGetProviderListResponse> list = new Result<>();
        sdk.getProviders(providers, list);
        assertEquals("P1111", list.value.getProviders().get(0).getId());

        providers.setRequestId(null);
        Result<ARSGetProviderListResponse> malformed = new Result<>();
        sdk.getProviders(providers, malformed);
        assertEquals(100, malformed.error.getErrorCode());
    }

    @Test
    public void towLocationsAndServiceArea() {
        ARSTowLocationsRequestPayload payload = new ARSTowLocationsRequestPayload();
        payload.setWhereToGo(new ARSWhereToGo());
        ARSTowLocationsRequest tow = new ARSTowLocationsRequest();
        tow.setTowLocationsRequestPayload(payload);
        Result<ARSGetTowLocationsResponse> locations = new Result<>();
        sdk.getTowLocations(tow, locations);
        assertEquals("UT Motors", locations.value.getLocations().get(0).getName());

        ARSGetServiceAreaValidationRequest area = new ARSGetServiceAreaValidationRequest();
        area.setLatitude(39.78);
        area.setLongitude(-89.65);
        Result<ARSGetServiceAreaValidationResponse> available = new Result<>();
        sdk.getServiceAreaValidation(area, available);
        assertTrue(available.value.getIsAvailable());
    }

    @Test
    public void cancelFeedbackAndFriendsAndFamily() {
        ARSCancelServiceRequest.Payload cancelPayload = new ARSCancelServiceRequest.Payload();
        cancelPayload.setSessionId(SESSION);
        ARSCancelServiceRequest cancel = new ARSCancelServiceRequest();
        cancel.setRequestId("mock_request_1111");
        cancel.setCancelServiceRequestPayload(cancelPayload);
        Result<String> cancelled = new Result<>();
        sdk.cancelServiceRequest(cancel, cancelled);
        assertEquals("Success", cancelled.value);

        ARSCreateFeedbackRequestPayload feedbackPayload = new ARSCreateFeedbackRequestPayload();
        feedbackPayload.setSessionId(SESSION);
        feedbackPayload.setRequestId("mock_request_1111");
        ARSCreateFeedbackRequest feedback = new ARSCreateFeedbackRequest();
        feedback.setCreateFeedbackRequestPayload(feedbackPayload);
        Result<String> sent = new Result<>();
        sdk.createFeedback(feedback, sent);
        assertEquals("Success", sent.value);

        assertEquals("https://stage.webportal.example/wd/f/p1/c2/s3", sdk.friendsAndFamilyURL("p1", "c2", "s3"));
    }

    @Test(expected = InvalidParameterException.class)
    public void nullListenerIsRejected() {
        sdk.getBenefits(benefitsRequest(), null);
    }

    private ARSGetBenefitsRequest benefitsRequest() {
        ARSGetBenefitsRequest request = new ARSGetBenefitsRequest();
        request.setAccessToken(TOKEN);
        request.setSessionId(SESSION);
        request.setAppId("2744");
        return request;
    }
}
