package com.syvadex.arsconsumer;

import static com.syvadex.arsconsumer.AppDriver.find;
import static com.syvadex.arsconsumer.AppDriver.idle;
import static com.syvadex.arsconsumer.AppDriver.pick;
import static com.syvadex.arsconsumer.AppDriver.service;
import static com.syvadex.arsconsumer.AppDriver.tap;
import static com.syvadex.arsconsumer.AppDriver.text;
import static com.syvadex.arsconsumer.AppDriver.type;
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
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceCostResponse;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import backend.BackendServer;
import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

/** The non-tow services, driven from the home screen to the request created at the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostGeocoder.class)
public class ServiceFlowTest {

    /** What the user searches for: a place the host's geocoder knows. */
    private static String where;

    @Before
    public void freshProcess() {
        Utils.vehicleSet = false;
        Utils.contactSet = false;
        where = "1200 Skokie Blvd";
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
    public void careDialogMissedWhileAwayShowsOnTheNextFailure() throws Exception {
        AppDriver.noCareDialogOpen();
        Activity home = AppDriver.home();
        AppDriver.idleUntil(() -> find(home.getWindow().getDecorView(), "$") != null, 20_000);
        AppDriver.tapRow(home, "Need Fuel");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, AppDriver.nextStarted(home, 20_000)).setup();
        MainActivity main = screen.get();
        View requestService = submit(main, "4000000000000002");
        requestService.performClick();
        screen.pause().stop().saveInstanceState(new Bundle());
        AppDriver.idleUntil(() -> false, 3000);
        screen.restart().resume();
        tap(main.findViewById(R.id.llAddVehicle));
        View vehicle = sheet();
        AppDriver.unreachable(() -> {
            pick(vehicle.findViewById(R.id.spVehicleYear), "2018");
            assertTrue(AppDriver.idleUntil(() -> main.getFragmentManager().findFragmentByTag("error_message") != null, 10_000));
        });
        tap(((DialogFragment) main.getFragmentManager().findFragmentByTag("error_message")).getView().findViewById(R.id.bNegative));
    }

    @Test
    public void contactSheetClosedWhileItsCostIsOnTheWay() {
        Activity main = service(AppDriver.home(), "Need Fuel");
        locate(main);
        addVehicle(main);
        tap(main.findViewById(R.id.llContact));
        Dialog sheet = AppDriver.dialog();
        fillContact(sheet.getWindow().getDecorView(), "4111111111111111", true);
        sheet.findViewById(R.id.btnConfirmContact).performClick();
        sheet.cancel();
        AppDriver.idleUntil(() -> false, 3000);
        assertEquals("Jane Driver", text(main, R.id.addContact));
    }

    @Test
    public void serviceThePriceListLeavesOutIsConfirmedWithoutCosts() {
        Activity main = service(AppDriver.home(), "Need Fuel");
        View requestService = submit(main, "4111111111111111");
        ARSGetServiceCostResponse costs = AppPreferenceHelper.getARSServiceCostResponse(main);
        costs.getServiceCosts().removeIf(cost -> cost.getServiceType().equals("gas"));
        AppPreferenceHelper.setARSServiceCostResponse(main, costs);
        tap(requestService);
        Activity confirmation = AppDriver.follow(main);
        assertEquals("Fuel Delivery", text(confirmation, R.id.tvConfirmedServiceType));
        assertEquals(View.GONE, confirmation.findViewById(R.id.llConfirmedCosts).getVisibility());
    }

    @Test
    public void locationOutsideTheCoveredCountriesIsRefused() {
        where = "Windsor";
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
        assertEquals("4111111111111111", text(contact, R.id.etCardNumber).replace(" ", ""));
        assertEquals("07", ((Spinner) contact.findViewById(R.id.spMonth)).getSelectedItem().toString());
        assertEquals(String.valueOf(year), ((Spinner) contact.findViewById(R.id.spYear)).getSelectedItem().toString());
    }

    // ---- the user's part ----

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
        search.setText(where);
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
        assertTrue(text(main, R.id.addVehicle).startsWith("2019 Honda Civic"));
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
        assertEquals(service, text(confirmation, R.id.tvConfirmedServiceType));
        assertEquals(cost, text(confirmation, R.id.tvConfirmedTotalCost));
        JsonObject kept = new JsonParser().parse(BackendServer.request(text(confirmation, R.id.tvConfirmedRequestId))).getAsJsonObject();
        assertEquals(type, kept.get("serviceType").getAsString());
        assertEquals(42.14, kept.get("lat").getAsDouble(), 1e-6);
    }

    /** The window of the bottom sheet or dialog last shown. */
    private static View sheet() {
        return AppDriver.dialog().getWindow().getDecorView();
    }
}
