package mvp.view;

import static com.syvadex.arsconsumer.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.Polyline;
import com.google.gson.Gson;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.syvadex.ars.roadsideservices.models.response.ARSGetProviderListResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceRequestInfoResponse;
import com.syvadex.ars.roadsideservices.services.GetProviderPollingService;
import com.syvadex.ars.speed.R;
import com.syvadex.arsconsumer.AppDriver;
import com.syvadex.arsconsumer.HostGeocoder;
import com.syvadex.arsconsumer.ARSSDKServiceRequest;
import com.syvadex.arsconsumer.ConsumerApplication;
import com.syvadex.arsconsumer.SelectServiceActivity;
import com.syvadex.arsconsumer.ServiceRequestManager;
import com.syvadex.arsconsumer.SubmitRatingsActivity;
import com.syvadex.arsconsumer.handlers.ChurningScreenHandler;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumerui.fragment.ConsumerMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** After the request: from a request created through the app and the app launched again, to the tracker's results. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class RescueTrackerTest {

    private static final LatLng SERVED = new LatLng(42.13, -87.83), UNSERVED = new LatLng(61.2, -149.9), NO_DRIVER_FREE = new LatLng(43.07, -89.40);

    @Before
    public void freshProcess() {
        GetProviderPollingService.previousStatus = "";
        GetProviderPollingService.currentStatus = "";
    }

    @Test
    public void trackerShowsEachStepAsPollingBroadcastsThem() {
        RescueTrackerActivity tracker = tracked(SERVED);
        assertEquals("Sam Hook", text(tracker, R.id.driverName));
        assertEquals("North Shore Towing LLC", text(tracker, R.id.company_name));
        assertTrue(text(tracker, R.id.tvEstimatedTimeOfArrival), text(tracker, R.id.tvEstimatedTimeOfArrival).matches("ETA \\d+ min \\| .+"));
        ServiceController<GetProviderPollingService> polling = polling(tracker);
        assertFalse(ticked(tracker, R.id.finding_rescuer_image));
        poll(() -> ticked(tracker, R.id.rescuer_on_way_image));
        assertEquals("Your rescuer is on the way.", notified());
        poll(() -> ticked(tracker, R.id.rescuer_arriving_image));
        poll(() -> ticked(tracker, R.id.arrived_image));
        assertEquals("Your rescuer has arrived.", notified());
        poll(() -> dialogSays("Rescue complete"));
        assertTrue(ticked(tracker, R.id.rescue_completed_image));
        assertEquals("Your rescue is complete.", notified());
        assertTrue(shadowOf(polling.get()).isStoppedBySelf());
        assertFalse(AppPreferenceHelper.isServiceExist(tracker));
    }

    @Test
    public void shareCallCustomerCareAndRideLink() {
        RescueTrackerActivity tracker = tracked(SERVED);
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "com.example.messages";
        messenger.activityInfo.name = "Share";
        shadowOf(tracker.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
        tracker.findViewById(R.id.shareButtonone).performClick();
        Intent share = shadowOf(tracker).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://stage.webportal.example/wd/f/"
                + AppPreferenceHelper.getRescueSessionId(tracker) + "/" + AppPreferenceHelper.getRescueRequestId(tracker)));

        tracker.findViewById(R.id.call_customer).performClick();
        assertEquals("tel:8005550199", shadowOf(tracker).getNextStartedActivity().getDataString());

        tracker.findViewById(R.id.tvLyftShare).performClick();
        click(R.id.bPositive);
        assertTrue(shadowOf(tracker).getNextStartedActivity().getDataString().startsWith("https://www.lyft.com/signup/"));
    }

    @Test
    public void cancelCancelsAtTheBackendClearsTheRequestAndGoesHome() {
        RescueTrackerActivity tracker = tracked(SERVED);
        String id = AppPreferenceHelper.getRescueRequestId(tracker);
        tracker.findViewById(R.id.cancelRescueButton).performClick();
        Activity cancel = AppDriver.follow(tracker);
        cancel.findViewById(R.id.btnConfirmCancel).performClick();
        assertEquals(SelectServiceActivity.class.getName(), AppDriver.nextStarted(cancel, 10_000).getComponent().getClassName());
        assertTrue(BackendServer.request(id).contains("\"status\":\"CANCELLED\""));
        assertFalse(AppPreferenceHelper.isServiceExist(cancel));
    }

    @Test
    public void failedCancelLeavesTheRequestInPlace() {
        RescueTrackerActivity tracker = tracked(SERVED);
        String id = AppPreferenceHelper.getRescueRequestId(tracker);
        ServiceController<GetProviderPollingService> polling = polling(tracker);
        tracker.findViewById(R.id.cancelRescueButton).performClick();
        Activity cancel = AppDriver.follow(tracker);
        new Instrumentation().callActivityOnPause(tracker);
        new Instrumentation().callActivityOnDestroy(tracker);
        // Meanwhile the rescuer finishes the job: the backend refuses to cancel a completed request.
        answered("EN ROUTE", "APPROACHING", "ON SITE");
        poll(() -> shadowOf(polling.get()).isStoppedBySelf());
        cancel.findViewById(R.id.btnConfirmCancel).performClick();
        assertTrue(AppDriver.idleUntil(() -> dialogSays("A completed request cannot be cancelled"), 10_000));
        assertTrue(BackendServer.request(id).contains("\"status\":\"COMPLETED\""));
        assertTrue(AppPreferenceHelper.isServiceExist(cancel));
        assertEquals(id, AppPreferenceHelper.getRescueRequestId(cancel));
        assertTrue(cancel.findViewById(R.id.btnConfirmCancel).isEnabled());
    }

    @Test
    public void completedRescueIsRatedAtTheBackendThenHome() {
        RescueTrackerActivity tracker = tracked(SERVED);
        String id = AppPreferenceHelper.getRescueRequestId(tracker);
        polling(tracker);
        answered("EN ROUTE", "APPROACHING", "ON SITE");
        poll(() -> dialogSays("Rescue complete"));
        click(R.id.bPositive);
        Intent rate = AppDriver.nextStarted(tracker, 5_000);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, rate.getFlags());
        SubmitRatingsActivity ratings = (SubmitRatingsActivity) AppDriver.start(rate);

        // Without a provider rating the rating cannot be sent.
        assertFalse(ratings.findViewById(R.id.aabSubmitRatings).isEnabled());
        ((RatingBar) ratings.findViewById(R.id.rbProvider)).setRating(4);
        ((RatingBar) ratings.findViewById(R.id.rbService)).setRating(5);
        ((EditText) ratings.findViewById(R.id.etUserComments)).setText("Quick and friendly");
        ratings.findViewById(R.id.aabSubmitRatings).performClick();
        assertTrue(AppDriver.idleUntil(() -> dialogSays("Thank you for your feedback!"), 10_000));
        String kept = BackendServer.request(id);
        assertTrue(kept, kept.contains("\"comments\":\"Quick and friendly\"") && kept.contains("{\"rating\":4,\"type\":\"PROVIDER\"}")
                && kept.contains("{\"rating\":5,\"type\":\"APP\"}"));
        click(R.id.bPositive);
        assertEquals(SelectServiceActivity.class.getName(), shadowOf(ratings).getNextStartedActivity().getComponent().getClassName());

        SubmitRatingsActivity skipped = Robolectric.buildActivity(SubmitRatingsActivity.class, rate).setup().get();
        skipped.findViewById(R.id.aabSkipSubmitRatings).performClick();
        assertEquals(SelectServiceActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rejectedRequestShowsTheDialogThatSendsTheDriverHomeOrToTheDialer() {
        RescueTrackerActivity tracker = tracked(UNSERVED);
        assertTrue(dialogSays("Your service request was cancelled. Please call customer care for help."));
        assertFalse(AppPreferenceHelper.isServiceExist(tracker));
        ServiceController<GetProviderPollingService> polling = polling(tracker);
        poll(() -> shadowOf(polling.get()).isStoppedBySelf());
        assertPositiveDialsCustomerCareThenGoesHome(tracker);
    }

    /** The polling service's time limit passes on Robolectric's clock (see robolectric.properties) while no provider is free. */
    @Test
    public void noProviderInTimeShowsTheDialogThatSendsTheDriverHomeOrToTheDialer() {
        RescueTrackerActivity tracker = launched(NO_DRIVER_FREE);
        String id = AppPreferenceHelper.getRescueRequestId(tracker);
        assertTrue(AppDriver.idleUntil(() -> shadowOf(tracker).peekNextStartedService() != null, 10_000));
        ServiceController<GetProviderPollingService> polling = polling(tracker);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GetProviderPollingService.PROVIDER_EXPIRATION_TIME));
        assertTrue(AppDriver.idleUntil(() -> dialogSays("We could not reach a rescuer in time"), 10_000));
        assertTrue(BackendServer.request(id), BackendServer.request(id).contains("\"status\":\"NEW_JOB\""));
        assertTrue(shadowOf(polling.get()).isStoppedBySelf());
        assertFalse(AppPreferenceHelper.isServiceExist(tracker));
        assertPositiveDialsCustomerCareThenGoesHome(tracker);
    }

    @Test
    public void driverAndRouteMoveOnTheMap() {
        RescueTrackerActivity tracker = tracked(SERVED);
        ConsumerMapFragment map = (ConsumerMapFragment) tracker.getFragmentManager().findFragmentById(R.id.flDriverLocation);
        map.onConnected(null);
        assertTrue(AppDriver.idleUntil(() -> map.getGoogleMap() != null && map.getGoogleMap().getMarkers().size() == 1, 5000));
        polling(tracker);
        List<Marker> markers = map.getGoogleMap().getMarkers();
        List<Polyline> route = map.getGoogleMap().getPolylines();
        poll(() -> markers.size() == 2 && route.size() == 1);
        LatLng enRoute = markers.get(1).getPosition();
        assertEquals(enRoute, route.get(0).getPoints().get(0));
        assertEquals(SERVED, route.get(0).getPoints().get(route.get(0).getPoints().size() - 1));
        poll(() -> !markers.get(1).getPosition().equals(enRoute) && route.size() == 1 && route.get(0).getPoints().get(0).equals(markers.get(1).getPosition()));
    }

    @Test
    public void pollingStopsOnEachTerminalStatus() {
        Gson gson = new Gson();
        for (String status : new String[]{"COMPLETED", "CANCELLED", "CSR TAKE OVER", "CSR_TAKE_OVER", "REJECTED", "GOA REQ", "JOB_REJECTED"}) {
            GetProviderPollingService service = Robolectric.buildService(GetProviderPollingService.class).create().get();
            service.getServiceRequestInfoListener.onSuccess(gson.fromJson("{\"serviceRequest\":{\"status\":\"" + status + "\"}}", ARSGetServiceRequestInfoResponse.class));
            assertTrue(status, shadowOf(service).isStoppedBySelf());
            if (status.equals("COMPLETED")) continue;
            service = Robolectric.buildService(GetProviderPollingService.class).create().get();
            service.getProviderListListener.onSuccess(gson.fromJson("{\"status\":\"" + status + "\",\"providers\":[]}", ARSGetProviderListResponse.class));
            assertTrue(status, shadowOf(service).isStoppedBySelf());
        }
        GetProviderPollingService service = Robolectric.buildService(GetProviderPollingService.class).create().get();
        service.getServiceRequestInfoListener.onSuccess(gson.fromJson("{\"serviceRequest\":{\"status\":\"EN ROUTE\"}}", ARSGetServiceRequestInfoResponse.class));
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void churningHandlerOpensTheOlderTrackerWhichFollowsTheRescueToRating() {
        RescueTrackerActivity tracker = tracked(SERVED);
        new ChurningScreenHandler(tracker.getApplication()).sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(tracker.getApplication()).getNextStartedActivity();
        new Instrumentation().callActivityOnPause(tracker);
        Activity older = AppDriver.start(opened);
        assertTrue(AppDriver.idleUntil(() -> "Sam Hook".equals(text(older, R.id.tvDriverName)), 10_000));
        assertEquals("Rescuer on the way", text(older, R.id.tvRequestStatus));
        polling(older);
        poll(() -> "Rescuer arriving".equals(text(older, R.id.tvRequestStatus)));
        poll(() -> "Rescuer has arrived".equals(text(older, R.id.tvRequestStatus)));
        poll(() -> dialogSays("Rescue complete"));
        click(R.id.bPositive);
        assertEquals(SubmitRatingsActivity.class.getName(), shadowOf(older).getNextStartedActivity().getComponent().getClassName());
    }

    /** A request created through the app's ServiceRequestManager at the backend replacement, then the app launched again. */
    private static RescueTrackerActivity tracked(LatLng place) {
        RescueTrackerActivity tracker = launched(place);
        assertTrue(AppDriver.idleUntil(() -> tracker.findViewById(R.id.driverName).isShown() || dialogSays("cancelled"), 10_000));
        return tracker;
    }

    private static RescueTrackerActivity launched(LatLng place) {
        Activity home = AppDriver.home();
        ARSSDKServiceRequest sdk = ((ConsumerApplication) home.getApplication()).getARSSDKServiceRequest();
        sdk.setSelectedServiceTypeId(6);
        sdk.setARSDriverSelected("Pat", "Lee", "8475550199", "pat@example.com");
        ARSVehicle vehicle = new ARSVehicle();
        vehicle.setYear("2016");
        vehicle.setMake("Ford");
        vehicle.setModel("Focus");
        vehicle.setColor("Blue");
        AppPreferenceHelper.setVehicleInfo1(home, vehicle);
        AppPreferenceHelper.setDisablementLocation(home, place);
        AppPreferenceHelper.setCreditCardNumber(home, "4111111111111111");
        AppPreferenceHelper.setEXPDATE(home, "1230");
        AppPreferenceHelper.setZIPCode(home, "60062");
        new ServiceRequestManager(home).makeCreditCardRequest();
        assertEquals(RescueDetailsConfirmationActivity.class, AppDriver.follow(home).getClass());
        return (RescueTrackerActivity) AppDriver.follow(AppDriver.start(AppDriver.launchIntent()));
    }

    /** The dialog's positive button dials customer care, then the home screen follows. */
    private static void assertPositiveDialsCustomerCareThenGoesHome(Activity tracker) {
        click(R.id.bPositive);
        assertEquals("tel:8005550199", shadowOf(tracker).getNextStartedActivity().getDataString());
        assertEquals(SelectServiceActivity.class.getName(), shadowOf(tracker).getNextStartedActivity().getComponent().getClassName());
    }

    /** The polling service the tracker started, run as the system runs it. */
    private static ServiceController<GetProviderPollingService> polling(Activity tracker) {
        Intent started = shadowOf(tracker).getNextStartedService();
        assertNotNull(started);
        return Robolectric.buildService(GetProviderPollingService.class, started).create().startCommand(0, 1);
    }

    /** The polling interval passes; the next poll's answer is broadcast and shown. */
    private static void poll(BooleanSupplier shown) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GetProviderPollingService.POLLING_INTERVAL_1));
        assertTrue(AppDriver.idleUntil(shown, 10_000));
    }

    /** Polls until the service has had these statuses answered, one a poll. */
    private static void answered(String... statuses) {
        for (String status : statuses) poll(() -> status.equals(GetProviderPollingService.currentStatus));
    }

    /** A step passed shows a tick. */
    private static boolean ticked(Activity activity, int id) {
        Drawable image = ((ImageView) activity.findViewById(id)).getDrawable();
        return image != null && shadowOf(image).getCreatedFromResId() == R.drawable.right_marked_status_image;
    }

    private static boolean dialogSays(String words) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString().contains(words)
                || dialog != null && dialog.isShowing() && ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString().contains(words);
    }

    private static void click(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The status notification RescueHelper posted last. */
    private static String notified() {
        Context app = RuntimeEnvironment.getApplication();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(8518);
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
