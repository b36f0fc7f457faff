package com.syvadex.arsconsumer;

import static com.syvadex.arsconsumer.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumerui.fragment.ConsumerMapFragment;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class TowFlowTest {

    @Test
    public void towFromHomeIsCreatedAtTheServiceAndConfirmed() {
        Activity tow = towReadyToRequest();
        tow.findViewById(R.id.requestServiceButton).performClick();
        Activity confirmed = AppDriver.follow(tow);

        assertEquals("mvp.view.RescueDetailsConfirmationActivity", confirmed.getClass().getName());
        assertEquals("Tow", text(confirmed, R.id.tvConfirmedServiceType));
        assertEquals(AppPreferenceHelper.getRescueRequestId(confirmed), text(confirmed, R.id.tvConfirmedRequestId));
        assertTowAtService(confirmed);
    }

    @Test
    public void noTowLocationNearTheOriginOffersCallOrHome() {
        Activity tow = towScreen();
        AutoCompleteTextView origin = tow.findViewById(R.id.currentLocationtv);
        origin.requestFocus();
        AppDriver.type(origin, "Denver");
        AppDriver.idleUntil(() -> origin.getAdapter().getCount() > 0, 5000);
        origin.showDropDown();
        AppDriver.idleUntil(() -> false, 200);
        origin.setListSelection(0);
        origin.performCompletion();
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10_000);

        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(tow.getString(R.string.dialog_title_tow_destinations_unavailable), text(dialog, R.id.tvTitle));
        assertEquals(tow.getString(R.string.call_center), text(dialog, R.id.bPositive));
        dialog.findViewById(R.id.bNegative).performClick();
        assertEquals(SelectServiceActivity.class.getName(), AppDriver.nextStarted(tow, 2000).getComponent().getClassName());
    }

    @Test
    public void pendingPayPerUseIsReviewedAndSubmitted() {
        Activity tow = towReadyToRequest();
        Activity benefitsError = AppDriver.start(new Intent(tow, BenefitsErrorActivity.class));
        benefitsError.findViewById(R.id.btnPPU).performClick();
        Activity review = AppDriver.follow(benefitsError);
        AppDriver.type(review.findViewById(R.id.etCardNumber), "4111111111111111");
        AppDriver.type(review.findViewById(R.id.etZipCode), "66952");
        pick(review.getWindow().getDecorView(), R.id.spMonth, "12");
        pick(review.getWindow().getDecorView(), R.id.spYear, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 2));
        review.findViewById(R.id.btnCreateService).performClick();
        Activity confirmed = AppDriver.follow(review);

        assertEquals("Tow", text(confirmed, R.id.tvConfirmedServiceType));
        assertTowAtService(confirmed);
    }

    /** The tow request as the backend replacement keeps it. */
    private static void assertTowAtService(Activity confirmed) {
        JsonObject request = new JsonParser().parse(BackendServer.request(AppPreferenceHelper.getRescueRequestId(confirmed))).getAsJsonObject();
        assertEquals("tow", request.get("serviceType").getAsString());
        assertEquals(39.833333, request.get("lat").getAsDouble(), 1e-6);
        assertEquals(39.7792, request.get("destLat").getAsDouble(), 1e-6);
    }

    private static Activity towScreen() {
        Activity home = AppDriver.home();
        ((View) AppDriver.find(home.getWindow().getDecorView(), "Tow").getParent()).performClick();
        return AppDriver.follow(home);
    }

    /**
     * Home → Tow. The host's part: Play services connects the map fragment and the user drags the map; location being
     * declined, the origin is the fallback. Then a tow location from the list, Continue, vehicle and contact.
     */
    private static Activity towReadyToRequest() {
        Activity tow = towScreen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ConsumerMapFragment map = (ConsumerMapFragment) tow.getFragmentManager().findFragmentById(R.id.consumerMapFragment);
        map.onConnected(null);
        AppDriver.idleUntil(() -> map.getGoogleMap() != null, 5000);
        map.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9, -98.6), 12f));
        AppDriver.idleUntil(() -> tow.findViewById(R.id.listButton).getVisibility() == View.VISIBLE, 10_000);
        tow.findViewById(R.id.listButton).performClick();
        ViewGroup list = tow.findViewById(R.id.providerInfoListView);
        AppDriver.idleUntil(() -> list.getChildCount() > 0, 5000);
        list.getChildAt(0).performClick();
        AppDriver.idleUntil(() -> !map.getGoogleMap().getPolylines().isEmpty(), 5000);
        tow.findViewById(R.id.continueButton).performClick();

        tow.findViewById(R.id.vehicle).performClick();
        AppDriver.idleUntil(() -> false, 300);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        pick(sheet, R.id.spVehicleYear, "2013");
        pick(sheet, R.id.spVehicleMake, "Ford");
        pick(sheet, R.id.spVehicleModel, "F-150");
        ((Spinner) sheet.findViewById(R.id.csVehicleColor)).setSelection(1);
        AppDriver.idleUntil(() -> false, 300);
        sheet.findViewById(R.id.btnNext).performClick();

        tow.findViewById(R.id.contact).performClick();
        AppDriver.idleUntil(() -> false, 300);
        Dialog contact = ShadowDialog.getLatestDialog();
        View cs = contact.getWindow().getDecorView();
        AppDriver.type(cs.findViewById(R.id.etFirstName), "Pat");
        AppDriver.type(cs.findViewById(R.id.etLastName), "Rivera");
        AppDriver.type(cs.findViewById(R.id.etPhoneNumber), "7855550101");
        AppDriver.type(cs.findViewById(R.id.etEmail), "pat.rivera@example.com");
        AppDriver.type(cs.findViewById(R.id.etCardNumber), "4111111111111111");
        AppDriver.type(cs.findViewById(R.id.etZipCode), "66952");
        pick(cs, R.id.spMonth, "12");
        pick(cs, R.id.spYear, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 2));
        cs.findViewById(R.id.btnConfirmContact).performClick();
        AppDriver.idleUntil(() -> !contact.isShowing(), 10_000);
        return tow;
    }

    private static void pick(View root, int spinnerId, String item) {
        Spinner spinner = root.findViewById(spinnerId);
        AppDriver.idleUntil(() -> AppDriver.position(spinner, item) > 0, 10_000);
        spinner.setSelection(AppDriver.position(spinner, item));
        AppDriver.idleUntil(() -> false, 200);
    }
}
