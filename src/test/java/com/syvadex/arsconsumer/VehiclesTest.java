package com.syvadex.arsconsumer;

import static com.syvadex.arsconsumer.AppDriver.dialog;
import static com.syvadex.arsconsumer.AppDriver.dialogText;
import static com.syvadex.arsconsumer.AppDriver.find;
import static com.syvadex.arsconsumer.AppDriver.idle;
import static com.syvadex.arsconsumer.AppDriver.pick;
import static com.syvadex.arsconsumer.AppDriver.service;
import static com.syvadex.arsconsumer.AppDriver.tap;
import static com.syvadex.arsconsumer.AppDriver.tapRow;
import static com.syvadex.arsconsumer.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The member's vehicles through the Java services, and the vehicle pickers, from the screens that open them. */
@RunWith(RobolectricTestRunner.class)
public class VehiclesTest {

    @Before
    public void freshProcess() {
        Utils.vehicleSet = false;
        Utils.contactSet = false;
    }

    /** Home, "Need Fuel", the vehicle sheet's "My vehicles" link, for the member whose number the app holds. */
    private static Activity myVehicles(String mobile) {
        Activity home = AppDriver.home();
        AppPreferenceHelper.setMobileNumber(home, mobile);
        Activity main = service(home, "Need Fuel");
        tap(main.findViewById(R.id.llAddVehicle));
        tap(dialog().findViewById(R.id.btnGoToMyVehicles));
        Activity list = AppDriver.follow(main);
        AppDriver.idleUntil(() -> list.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE, 20_000);
        idle();
        return list;
    }

    private static int rows(Activity list) {
        return ((RecyclerView) list.findViewById(R.id.rvVehiclesList)).getAdapter().getItemCount() - 2;
    }

    private static void openAddForm(Activity list) {
        tap(list.findViewById(R.id.btAddVehicle));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ilAddNewVehicle).getVisibility());
    }

    private static void submit(Activity list, String vin, String colour) {
        ((EditText) list.findViewById(R.id.etAddVinNumber)).setText(vin);
        ((EditText) list.findViewById(R.id.etAddColor)).setText(colour);
        tap(list.findViewById(R.id.btnSubmit));
    }

    @Test
    public void listAndAddByVinAndColourRefusingMalformedVin() {
        Activity list = myVehicles("8475550106");
        assertEquals(1, rows(list));
        assertNotNull(find(list.getWindow().getDecorView(), "1HGCV1F3XKA200601"));
        assertNotNull(find(list.getWindow().getDecorView(), list.getString(R.string.vehicle_details_vin_expiry, "09-30-27")));

        openAddForm(list);
        submit(list, "1HGCV1F3", "Blue");
        assertNotNull(((EditText) list.findViewById(R.id.etAddVinNumber)).getError());
        assertEquals(View.GONE, list.findViewById(R.id.progressBar).getVisibility());

        tap(list.findViewById(R.id.btnCancel));
        openAddForm(list);
        submit(list, "5YJ3E1EA6JF200602", "Blue");
        assertTrue(AppDriver.idleUntil(() -> rows(list) == 2, 20_000));
        idle();
        assertNotNull(find(list.getWindow().getDecorView(), "5YJ3E1EA6JF200602"));
        ((RecyclerView) list.findViewById(R.id.rvVehiclesList)).scrollToPosition(3);
        idle();
        assertNotNull(find(vehicleRow(list, 1), "Model 3"));
    }

    @Test
    public void addRefusedByJavaServicesShowsTheirMessage() {
        Activity list = myVehicles("8475559999");
        assertEquals(0, rows(list));
        openAddForm(list);
        submit(list, "1G1ZD5STXJF200603", "Green");
        assertTrue(AppDriver.idleUntil(() -> "No registered customer matches this request".equals(dialogText()), 20_000));
    }

    @Test
    public void listWithTheJavaServicesUnreachableStopsLoading() throws Exception {
        Activity home = AppDriver.home();
        AppPreferenceHelper.setMobileNumber(home, "8475550106");
        Activity main = service(home, "Need Fuel");
        tap(main.findViewById(R.id.llAddVehicle));
        View sheet = dialog().getWindow().getDecorView();
        AppDriver.unreachable(() -> {
            tap(sheet.findViewById(R.id.btnGoToMyVehicles));
            Activity list = AppDriver.follow(main);
            assertTrue(AppDriver.idleUntil(() -> list.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE, 10_000));
            assertEquals(View.VISIBLE, list.findViewById(R.id.emptyList).getVisibility());
        });
    }

    @Test
    public void eleventhVehicleIsRefused() {
        Activity list = myVehicles("8475550103");
        assertEquals(10, rows(list));
        assertFalse(list.findViewById(R.id.btAddVehicle).isEnabled());
        list.findViewById(R.id.btAddVehicle).performClick();
        assertEquals(View.GONE, list.findViewById(R.id.ilAddNewVehicle).getVisibility());
    }

    @Test
    public void deleteAfterConfirmationAndLastLeadsToVinRegistration() {
        Activity list = myVehicles("8475550105");
        assertEquals(2, rows(list));
        tap(vehicleRow(list, 0).findViewById(R.id.ivDeleteVehicle));
        assertEquals(list.getString(R.string.vehicle_delete_vehicle_confirmation), dialogText());
        tap(dialog().findViewById(R.id.bPositive));
        assertTrue(AppDriver.idleUntil(() -> rows(list) == 1, 20_000));
        idle();
        assertNull(find(list.getWindow().getDecorView(), "1FADP3F25JL200501"));

        tap(vehicleRow(list, 0).findViewById(R.id.ivDeleteVehicle));
        assertEquals(list.getString(R.string.my_vehicle_details_last_vehicle_delete_warning), dialogText());
        tap(dialog().findViewById(R.id.bPositive));
        Activity registration = AppDriver.follow(list);
        assertTrue(registration instanceof VinBasedRegistrationActivity);
        assertEquals("", AppPreferenceHelper.getMobileNumber(list));

        int[] fields = {R.id.etFirstName, R.id.etLastName, R.id.etEmailAddress, R.id.etPhoneNumber, R.id.etVinNumber, R.id.etVehicleColor};
        String[] values = {"Dana", "Shift", "dana.shift@example.com", "8475550105", "1FADP3F25JL200501", "Red"};
        for (int i = 0; i < fields.length; i++) ((EditText) registration.findViewById(fields[i])).setText(values[i]);
        tap(registration.findViewById(R.id.registerButton));
        assertEquals(SelectServiceActivity.class.getName(), AppDriver.nextStarted(registration, 20_000).getComponent().getClassName());
        assertTrue(AppPreferenceHelper.isValidUser(registration));
    }

    @Test
    public void memberValidationRefusesEmptyNameBeforeAnyCall() {
        AppDriver.home();
        Activity validate = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ValidateUserActivity.class));
        assertEquals(validate.getString(R.string.call_center), text(validate, R.id.tvCallCustomerCare));
        tap(validate.findViewById(R.id.registerButton));
        assertNotNull(((EditText) validate.findViewById(R.id.etFirstName)).getError());
        assertEquals(View.GONE, validate.findViewById(R.id.progressBar).getVisibility());
        assertNull(AppDriver.nextStarted(validate, 1_000));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void helpMeChooseListsTheServices() {
        Activity home = AppDriver.home();
        tap(home.findViewById(R.id.helpMeChoose));
        Activity options = AppDriver.follow(home);
        assertTrue(options instanceof MoreOptionsActivity);
        assertTrue(AppDriver.idleUntil(() -> find(options.getWindow().getDecorView(), "Lockout") != null, 5_000));
        tapRow(options, "Lockout");
        assertEquals(LockoutActivity.class.getName(), AppDriver.nextStarted(options, 5_000).getComponent().getClassName());
    }

    /** Year, make and model come from the SDK; the pick is stored for the request. */
    private static void pickVehicle(Activity screen, View next) {
        pick(screen.findViewById(R.id.spVehicleYear), "2019");
        pickLoaded(screen.findViewById(R.id.spVehicleMake), "Honda");
        pickLoaded(screen.findViewById(R.id.spVehicleModel), "Civic");
        ((Spinner) screen.findViewById(R.id.csVehicleColor)).setSelection(2);
        idle();
        assertTrue(next.isEnabled());
        tap(next);
    }

    /** Waits for the list the lookup fills, as a user waits for the dropdown, then picks. */
    private static void pickLoaded(Spinner spinner, String text) {
        AppDriver.idleUntil(() -> spinner.getCount() > 1, 10_000);
        AppDriver.idleUntil(() -> false, 500);
        pick(spinner, text);
    }

    @Test
    public void yearPickedWithNoConnectionStopsLoading() {
        Activity main = service(AppDriver.home(), "Need Fuel");
        tap(main.findViewById(R.id.llAddVehicle));
        View sheet = dialog().getWindow().getDecorView();
        AppDriver.noConnection();
        pick(sheet.findViewById(R.id.spVehicleYear), "2019");
        assertEquals(View.GONE, sheet.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void vehicleDetailsFromFuelChoiceStoresThePick() {
        Activity home = AppDriver.home();
        Activity fuel = AppDriver.start(new Intent(home, FuelActivity.class));
        tap(fuel.findViewById(R.id.button_unleaded));
        Activity details = AppDriver.follow(fuel);
        assertTrue(details instanceof VehicleDetailsActivity);
        pickVehicle(details, details.findViewById(R.id.bNext));
        assertEquals(ConfirmationActivity.class.getName(), AppDriver.nextStarted(details, 5_000).getComponent().getClassName());
        assertEquals("Civic", AppPreferenceHelper.getVehicleInfo1(details).getModel());
    }

    @Test
    public void vehicleRegistrationGoesOnToServices() {
        Activity home = AppDriver.home();
        Activity registration = AppDriver.start(new Intent(home, VehicleRegistrationActivity.class));
        pickVehicle(registration, registration.findViewById(R.id.aabtnRegisterVehicle));
        assertEquals(SelectServiceActivity.class.getName(), AppDriver.nextStarted(registration, 5_000).getComponent().getClassName());
    }

    @Test
    public void myVehicleDetailsPicksARegisteredVehicle() {
        Activity home = AppDriver.home();
        AppPreferenceHelper.setMobileNumber(home, "8475550101");
        AppPreferenceHelper.setValidUser(home, true);
        Activity details = AppDriver.start(new Intent(home, MyVehicleDetailsActivity.class));
        Spinner vehicles = details.findViewById(R.id.myVehiclesList);
        assertTrue(AppDriver.idleUntil(() -> vehicles.getCount() > 0, 20_000));
        pick(vehicles, "2013 Ford F-150");
        assertEquals("1FTFW1ET9DFC10312", text(details, R.id.vehicleVin));
        tap(details.findViewById(R.id.btnNext));
        assertEquals("F-150", AppPreferenceHelper.getVehicleInfo1(details).getModel());
    }

    private static View vehicleRow(Activity list, int index) {
        RecyclerView rv = list.findViewById(R.id.rvVehiclesList);
        return rv.findViewHolderForAdapterPosition(index + 2).itemView;
    }
}
