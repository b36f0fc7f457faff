package com.syvadex.arsconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvadex.arsconsumer.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;
import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

/** The non-tow services, driven from the home screen to the request created at the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceFlowTest.HostGeocoder.class)
public class ServiceFlowTest {

    /** The host's geocoding service: answers every lookup with the place the test put there. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        static List<Address> places = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return new ArrayList<>(places);
        }

        @Implementation
        protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
            listener.onGeocode(new ArrayList<>(places));
        }

        @Implementation
        protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
            listener.onGeocode(new ArrayList<>(places));
        }
    }

    @Before
    public void freshProcess() {
        Utils.vehicleSet = false;
        Utils.contactSet = false;
        HostGeocoder.places = Collections.singletonList(place(42.14, -87.82, "1200 Skokie Blvd", "Northbrook", "Illinois", "US", "60062"));
    }

    @Test
    public void flatTireWithSpare() {
        Activity tire = service(AppDriver.home(), "Flat Tire");
        tap(tire.findViewById(R.id.checkBoxLeftTop));
        tap(tire.findViewById(R.id.rbYes));
        tap(tire.findViewById(R.id.btnContinue));
        assertRequested(request(AppDriver.follow(tire), "4111111111111111"), "changetire", "Tire Change", "$65.00");
    }

    @Test
    public void lockoutKeysInVehicle() {
        Activity lockout = service(AppDriver.home(), "Lockout");
        tap(lockout.findViewById(R.id.rlInMyVehicle));
        tap(lockout.findViewById(R.id.btnContinue));
        assertRequested(request(AppDriver.follow(lockout), "4111111111111111"), "lockout", "Lockout", "$70.00");
    }

    @Test
    public void carWontStartNotStoppedWhileDriving() {
        Activity jump = service(AppDriver.home(), "Car Won't Start");
        tap(jump.findViewById(R.id.rlNo));
        tap(jump.findViewById(R.id.btnContinue));
        assertRequested(request(AppDriver.follow(jump), "4111111111111111"), "Battery", "Jump Start", "$65.00");
    }

    @Test
    public void fuel() {
        assertRequested(request(service(AppDriver.home(), "Need Fuel"), "4111111111111111"), "gas", "Fuel Delivery", "$55.00");
    }

    @Test
    public void triageRecommendsATow() {
        Activity home = AppDriver.home();
        Activity tire = service(home, "Flat Tire");
        tap(tire.findViewById(R.id.checkBoxLeftTop));
        tap(tire.findViewById(R.id.checkBoxRightTop));
        tap(tire.findViewById(R.id.rbYes));
        tap(tire.findViewById(R.id.btnContinue));
        Activity triage = AppDriver.follow(tire);
        assertEquals(View.GONE, triage.findViewById(R.id.btnContinueSoft).getVisibility());
        tap(triage.findViewById(R.id.btnContinueTow));
        assertEquals(TowServiceActivity.class.getName(), AppDriver.nextStarted(triage, 5000).getComponent().getClassName());

        Activity lockout = service(home, "Lockout");
        tap(lockout.findViewById(R.id.rlLostorBrokern));
        tap(lockout.findViewById(R.id.btnContinue));
        triage = AppDriver.follow(lockout);
        tap(triage.findViewById(R.id.btnContinueSoft));
        assertEquals(MainActivity.class, AppDriver.follow(triage).getClass());

        Activity jump = service(home, "Car Won't Start");
        tap(jump.findViewById(R.id.rlYes));
        tap(jump.findViewById(R.id.btnContinue));
        assertEquals(SoftServiceTriageFlow.class, AppDriver.follow(jump).getClass());
    }

    @Test
    public void incompleteCardOrEmptyFieldIsRefusedBeforeAnyCall() {
        Activity main = service(AppDriver.home(), "Need Fuel");
        locate(main);
        addVehicle(main);
        tap(main.findViewById(R.id.llContact));
        View contact = sheet();
        fillContact(contact, "4111111111111111", false);
        tap(contact.findViewById(R.id.btnConfirmContact));
        pick(contact.findViewById(R.id.spMonth), "12");
        pick(contact.findViewById(R.id.spYear), String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 2));
        ((TextView) contact.findViewById(R.id.etEmail)).setText("");
        tap(contact.findViewById(R.id.btnConfirmContact));
        assertTrue(contact.isAttachedToWindow());
        assertFalse(Utils.contactSet);
        assertFalse(main.findViewById(R.id.bRequestService).isEnabled());
    }

    @Test
    public void invalidCardAnsweredByTheServiceShowsTheInvalidCardDialog() {
        Activity main = service(AppDriver.home(), "Need Fuel");
        tap(submit(main, "4242424242"));
        assertTrue(AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && main.getString(R.string.invalid_credit_card_details_msg).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 10_000));
        assertNull(AppDriver.nextStarted(main, 1000));
    }

    @Test
    public void cardDeclinedAtTheChargeShowsTheCustomerCareDialog() {
        Activity main = service(AppDriver.home(), "Need Fuel");
        tap(submit(main, "4000000000000002"));
        assertTrue(AppDriver.idleUntil(() -> main.getFragmentManager().findFragmentByTag("error_message") != null, 10_000));
        View care = ((DialogFragment) main.getFragmentManager().findFragmentByTag("error_message")).getView();
        assertNotNull(find(care, main.getString(R.string.service_area_validation_error_msg)));
        tap(care.findViewById(R.id.bNegative));
        assertNull(main.getFragmentManager().findFragmentByTag("error_message"));
        assertNull(AppDriver.nextStarted(main, 1000));
    }

    @Test
    public void locationOutsideTheCoveredCountriesIsRefused() {
        HostGeocoder.places = Collections.singletonList(place(32.53, -117.04, "Av. Revolucion 1000", "Tijuana", "Baja California", "MX", "22000"));
        Activity main = service(AppDriver.home(), "Need Fuel");
        tap(submit(main, "4111111111111111"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog.getWindow().getDecorView(), main.getString(R.string.invalid_country_msg)));
        assertNull(AppDriver.nextStarted(main, 2000));
    }

    @Test
    public void cardScannedByCardIOFillsTheCardFields() {
        Activity main = service(AppDriver.home(), "Need Fuel");
        tap(main.findViewById(R.id.llContact));
        View contact = sheet();
        tap(contact.findViewById(R.id.imCamera));
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
        int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard("4111111111111111", 7, year, null, null, null)));
        idle();
        assertEquals("4111111111111111", ((TextView) contact.findViewById(R.id.etCardNumber)).getText().toString().replace(" ", ""));
        assertEquals("07", ((Spinner) contact.findViewById(R.id.spMonth)).getSelectedItem().toString());
        assertEquals(String.valueOf(year), ((Spinner) contact.findViewById(R.id.spYear)).getSelectedItem().toString());
    }

    // ---- the user's part ----

    /** Taps the home screen's row of the service and follows to the screen it opens. */
    private static Activity service(Activity home, String title) {
        AppDriver.idleUntil(() -> find(home.getWindow().getDecorView(), "$") != null, 20_000);
        View row = find(home.getWindow().getDecorView(), title);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        tap(row);
        return AppDriver.follow(home);
    }

    /** On MainActivity: all set, "Request service" is pressed and the screen it opens followed. */
    private static Activity request(Activity main, String card) {
        tap(submit(main, card));
        return AppDriver.follow(main);
    }

    /** On MainActivity: the location by search, a vehicle, the contact with this card; gives "Request service", now enabled. */
    private static View submit(Activity main, String card) {
        locate(main);
        addVehicle(main);
        tap(main.findViewById(R.id.llContact));
        View contact = sheet();
        fillContact(contact, card, true);
        tap(contact.findViewById(R.id.btnConfirmContact));
        assertTrue(AppDriver.idleUntil(() -> !contact.isAttachedToWindow(), 10_000));
        View requestService = main.findViewById(R.id.bRequestService);
        assertTrue(requestService.isEnabled());
        return requestService;
    }

    private static void locate(Activity main) {
        EditText search = main.findViewById(R.id.place_autocomplete_search_input);
        search.setText(HostGeocoder.places.get(0).getAddressLine(0));
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppDriver.idleUntil(() -> ((MainActivity) main).getCurrentAddress() != null, 5000));
    }

    /** The vehicle sheet: year, make and model looked up at the backend, a colour, and for fuel the fuel type. */
    private static void addVehicle(Activity main) {
        tap(main.findViewById(R.id.llAddVehicle));
        View vehicle = sheet();
        pick(vehicle.findViewById(R.id.spVehicleYear), "2019");
        AppDriver.idleUntil(() -> ((Spinner) vehicle.findViewById(R.id.spVehicleMake)).getCount() > 1, 10_000);
        pick(vehicle.findViewById(R.id.spVehicleMake), "Honda");
        AppDriver.idleUntil(() -> ((Spinner) vehicle.findViewById(R.id.spVehicleModel)).getCount() > 1, 10_000);
        pick(vehicle.findViewById(R.id.spVehicleModel), "Civic");
        ((Spinner) vehicle.findViewById(R.id.csVehicleColor)).setSelection(2, false);
        idle();
        if (vehicle.findViewById(R.id.fuelLayout).getVisibility() == View.VISIBLE) tap(vehicle.findViewById(R.id.selecteUnleaded));
        tap(vehicle.findViewById(R.id.btnNext));
        assertTrue(((TextView) main.findViewById(R.id.addVehicle)).getText().toString().startsWith("2019 Honda Civic"));
    }

    private static void fillContact(View contact, String card, boolean expiry) {
        ((TextView) contact.findViewById(R.id.etFirstName)).setText("Jane");
        ((TextView) contact.findViewById(R.id.etLastName)).setText("Driver");
        type(contact.findViewById(R.id.etPhoneNumber), "8475550101");
        ((TextView) contact.findViewById(R.id.etEmail)).setText("jane.driver@example.com");
        ((TextView) contact.findViewById(R.id.etCardNumber)).setText(card);
        if (expiry) {
            pick(contact.findViewById(R.id.spMonth), "12");
            pick(contact.findViewById(R.id.spYear), String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 2));
        }
        ((TextView) contact.findViewById(R.id.etZipCode)).setText("60062");
    }

    /** The confirmation screen, and the request as the backend replacement keeps it. */
    private static void assertRequested(Activity confirmation, String type, String service, String cost) {
        assertEquals("RescueDetailsConfirmationActivity", confirmation.getClass().getSimpleName());
        assertEquals(service, ((TextView) confirmation.findViewById(R.id.tvConfirmedServiceType)).getText().toString());
        assertEquals(cost, ((TextView) confirmation.findViewById(R.id.tvConfirmedTotalCost)).getText().toString());
        JsonObject kept = new JsonParser().parse(BackendServer.request(((TextView) confirmation.findViewById(R.id.tvConfirmedRequestId)).getText().toString())).getAsJsonObject();
        assertEquals(type, kept.get("serviceType").getAsString());
        assertEquals(42.14, kept.get("lat").getAsDouble(), 1e-6);
    }

    /** The window of the bottom sheet or dialog last shown. */
    private static View sheet() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog.getWindow().getDecorView();
    }

    /** A finger's tap: a disabled or unclickable view takes no click. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Keys the text in one character at a time, as the formatting watchers expect. */
    private static void type(EditText field, String text) {
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
    }

    /** Picks the spinner's entry with this text from its dropdown (the listener hears it at layout, as on a device). */
    private static void pick(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i, false);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + spinner.getCount());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Address place(double lat, double lng, String street, String city, String state, String country, String zip) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, street + ", " + city + ", " + zip);
        address.setThoroughfare(street);
        address.setLocality(city);
        address.setAdminArea(state);
        address.setCountryCode(country);
        address.setPostalCode(zip);
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }
}
