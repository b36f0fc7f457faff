package com.syvadex.arsconsumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TowFlowTest.HostGeocoder.class)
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
        Activity home = AppDriver.home();
        ((View) find(home.getWindow().getDecorView(), "Tow").getParent()).performClick();
        Activity tow = AppDriver.follow(home);
        AutoCompleteTextView origin = tow.findViewById(R.id.currentLocationtv);
        origin.requestFocus();
        type(tow.getWindow().getDecorView(), R.id.currentLocationtv, "Denver");
        AppDriver.idleUntil(() -> origin.getAdapter().getCount() > 0, 5000);
        origin.showDropDown();
        AppDriver.idleUntil(() -> false, 200);
        origin.setListSelection(0);
        origin.performCompletion();
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10_000);

        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(tow.getString(R.string.dialog_title_tow_destinations_unavailable), ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(tow.getString(R.string.call_center), ((TextView) dialog.findViewById(R.id.bPositive)).getText().toString());
        dialog.findViewById(R.id.bNegative).performClick();
        assertEquals(SelectServiceActivity.class.getName(), AppDriver.nextStarted(tow, 2000).getComponent().getClassName());
    }

    @Test
    public void pendingPayPerUseIsReviewedAndSubmitted() {
        Activity tow = towReadyToRequest();
        Activity benefitsError = AppDriver.start(new Intent(tow, BenefitsErrorActivity.class));
        benefitsError.findViewById(R.id.btnPPU).performClick();
        Activity review = AppDriver.follow(benefitsError);
        type(review.getWindow().getDecorView(), R.id.etCardNumber, "4111111111111111");
        type(review.getWindow().getDecorView(), R.id.etZipCode, "66952");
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

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Home → Tow. The host's part: Play services connects the map fragment and the user drags the map; location being
     * declined, the origin is the fallback. Then a tow location from the list, Continue, vehicle and contact.
     */
    private static Activity towReadyToRequest() {
        Activity home = AppDriver.home();
        ((View) find(home.getWindow().getDecorView(), "Tow").getParent()).performClick();
        Activity tow = AppDriver.follow(home);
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
        type(cs, R.id.etFirstName, "Pat");
        type(cs, R.id.etLastName, "Rivera");
        type(cs, R.id.etPhoneNumber, "7855550101");
        type(cs, R.id.etEmail, "pat.rivera@example.com");
        type(cs, R.id.etCardNumber, "4111111111111111");
        type(cs, R.id.etZipCode, "66952");
        pick(cs, R.id.spMonth, "12");
        pick(cs, R.id.spYear, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 2));
        cs.findViewById(R.id.btnConfirmContact).performClick();
        AppDriver.idleUntil(() -> !contact.isShowing(), 10_000);
        return tow;
    }

    private static void type(View root, int id, String text) {
        TextView field = root.findViewById(id);
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
    }

    private static void pick(View root, int spinnerId, String item) {
        Spinner spinner = root.findViewById(spinnerId);
        AppDriver.idleUntil(() -> position(spinner, item) > 0, 10_000);
        spinner.setSelection(position(spinner, item));
        AppDriver.idleUntil(() -> false, 200);
    }

    private static int position(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++)
            if (item.equals(String.valueOf(spinner.getItemAtPosition(i)))) return i;
        return -1;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The host's geocoding service: knows two towns; a point is reverse-geocoded to the nearer one. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        private static final Object[][] TOWNS = {
                {"Lebanon, KS 66952, USA", "Lebanon", "Kansas", "66952", 39.833333, -98.583333},
                {"Denver, CO 80202, USA", "Denver", "Colorado", "80202", 39.7392, -104.9903}};

        private static Address address(Object[] town, double lat, double lng) {
            Address a = new Address(Locale.US);
            a.setAddressLine(0, (String) town[0]);
            a.setLocality((String) town[1]);
            a.setAdminArea((String) town[2]);
            a.setPostalCode((String) town[3]);
            a.setCountryCode("US");
            a.setLatitude(lat);
            a.setLongitude(lng);
            return a;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> list = new ArrayList<>();
            list.add(address(TOWNS[Math.abs(lng - (double) TOWNS[0][5]) < Math.abs(lng - (double) TOWNS[1][5]) ? 0 : 1], lat, lng));
            return list;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> list = new ArrayList<>();
            for (Object[] town : TOWNS)
                if (((String) town[0]).toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US)))
                    list.add(address(town, (double) town[4], (double) town[5]));
            return list;
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            listener.onGeocode(getFromLocationName(name, max));
        }
    }
}
