package com.syvadex.arsconsumer;

import static com.syvadex.arsconsumer.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumerui.fragment.ConsumerMapFragment;
import com.syvadex.arsconsumerui.view.ActivityActionLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

/** The review screen's rows open their editors with editing on, and the editors come back to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostGeocoder.class)
public class EditFlowTest {

    @Test
    public void serviceRowEditsTheServiceToFuel() {
        Activity review = review();
        assertEquals("Jump Start", row(review, R.id.aalServiceSelected));
        String session = AppPreferenceHelper.getRescueSessionId(review);

        tap(review.findViewById(R.id.aalServiceSelected));
        Activity home = AppDriver.follow(review);
        assertEquals(SelectServiceActivity.class, home.getClass());
        Activity fuel = AppDriver.service(home, "Need Fuel");
        assertEquals(FuelActivity.class, fuel.getClass());
        tap(fuel.findViewById(R.id.button_diesel));
        Activity back = AppDriver.follow(fuel);

        assertEquals(ConfirmationActivity.class, back.getClass());
        assertEquals("Fuel Delivery", row(back, R.id.aalServiceSelected));
        assertEquals(back.getString(R.string.fuel_type_diesel), AppPreferenceHelper.getServiceTypeFuel(back));
        assertEquals(session, AppPreferenceHelper.getRescueSessionId(back));
    }

    @Test
    public void carWontStartOtherWhileEditingTurnsTheRequestIntoATow() {
        Activity review = review();
        tap(review.findViewById(R.id.aalServiceSelected));
        Activity jump = AppDriver.service(AppDriver.follow(review), "Car Won't Start");
        assertEquals(JumpStartActivity.class, jump.getClass());
        tap(jump.findViewById(R.id.button_other));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity destinations = AppDriver.follow(jump);
        assertEquals(SuggestedTowDestinationsActivity.class, destinations.getClass());

        // The host's part: Play services connects the map fragment.
        ConsumerMapFragment map = (ConsumerMapFragment) destinations.getFragmentManager().findFragmentById(R.id.consumerMapFragment);
        map.onConnected(null);
        AppDriver.idleUntil(() -> map.getGoogleMap() != null && destinations.findViewById(R.id.pbLoading).getVisibility() == View.GONE, 10_000);
        ((TabLayout) destinations.findViewById(R.id.tablayout)).getTabAt(1).select();
        ViewGroup list = destinations.findViewById(R.id.providerInfoListView);
        assertTrue(AppDriver.idleUntil(() -> list.getChildCount() > 0, 10_000));
        tap(list.getChildAt(0));
        tap(destinations.findViewById(R.id.ibNextActivity));
        Activity back = AppDriver.follow(destinations);

        assertEquals(ConfirmationActivity.class, back.getClass());
        assertEquals("Tow", row(back, R.id.aalServiceSelected));
        assertEquals(View.VISIBLE, back.findViewById(R.id.aalDropOffLocation).getVisibility());

        // The drop-off row: the service's tow price for no distance, plus the app's own extra miles to the typed place.
        ARSSDKServiceRequest sdk = ((ConsumerApplication) back.getApplication()).getARSSDKServiceRequest();
        AppPreferenceHelper.setARSServiceCostResponse(back, null);
        tap(back.findViewById(R.id.aalDropOffLocation));
        TowingDestinationInputMapActivity dropOff = (TowingDestinationInputMapActivity) AppDriver.follow(back);
        assertTrue(AppDriver.idleUntil(() -> sdk.getServiceCost() != null, 10_000));
        ((ConsumerMapFragment) dropOff.getFragmentManager().findFragmentById(R.id.consumerMapFragment)).onConnected(null);
        EditText search = dropOff.findViewById(R.id.place_autocomplete_search_input);
        search.setText("Denver");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idleUntil(() -> dropOff.getTotalTowCost() != null, 5_000);
        assertEquals(String.format("$%.02f", 95 + 4.5 * dropOff.getExtraTowDistace()), dropOff.getTotalTowCost());
    }

    @Test
    public void locationRowTakesTheDetailsAndRoutesByTheService() {
        Activity review = review();
        tap(review.findViewById(R.id.aalDisablementLocation));
        Activity details = AppDriver.follow(review);
        assertEquals(DisablementDetailsActivity.class, details.getClass());
        ((TextView) details.findViewById(R.id.etDetails)).setText("Behind the gas station");
        tap(details.findViewById(R.id.btnContinue));

        assertEquals(JumpStartActivity.class, AppDriver.follow(details).getClass());
        assertEquals("Behind the gas station", AppPreferenceHelper.getAdditionalComments(details));
    }

    /** Home → car won't start → not while driving → vehicle and contact on the service screen; then the review screen as the pay-per-use choice opens it. */
    private static Activity review() {
        Activity jump = AppDriver.service(AppDriver.home(), "Car Won't Start");
        tap(jump.findViewById(R.id.rlNo));
        tap(jump.findViewById(R.id.btnContinue));
        Activity main = AppDriver.follow(jump);
        tap(main.findViewById(R.id.llAddVehicle));
        View vehicle = AppDriver.dialog().getWindow().getDecorView();
        AppDriver.pick(vehicle.findViewById(R.id.spVehicleYear), "2019");
        AppDriver.idleUntil(() -> ((Spinner) vehicle.findViewById(R.id.spVehicleMake)).getCount() > 1, 10_000);
        AppDriver.pick(vehicle.findViewById(R.id.spVehicleMake), "Honda");
        AppDriver.idleUntil(() -> ((Spinner) vehicle.findViewById(R.id.spVehicleModel)).getCount() > 1, 10_000);
        AppDriver.pick(vehicle.findViewById(R.id.spVehicleModel), "Civic");
        ((Spinner) vehicle.findViewById(R.id.csVehicleColor)).setSelection(2, false);
        AppDriver.idle();
        tap(vehicle.findViewById(R.id.btnNext));
        tap(main.findViewById(R.id.llContact));
        Dialog sheet = AppDriver.dialog();
        View contact = sheet.getWindow().getDecorView();
        ((TextView) contact.findViewById(R.id.etFirstName)).setText("Jane");
        ((TextView) contact.findViewById(R.id.etLastName)).setText("Driver");
        AppDriver.type(contact.findViewById(R.id.etPhoneNumber), "8475550101");
        ((TextView) contact.findViewById(R.id.etEmail)).setText("jane.driver@example.com");
        ((TextView) contact.findViewById(R.id.etCardNumber)).setText("4111111111111111");
        AppDriver.pick(contact.findViewById(R.id.spMonth), "12");
        AppDriver.pick(contact.findViewById(R.id.spYear), String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 2));
        ((TextView) contact.findViewById(R.id.etZipCode)).setText("60062");
        tap(contact.findViewById(R.id.btnConfirmContact));
        AppDriver.idleUntil(() -> !sheet.isShowing(), 10_000);
        Activity benefitsError = AppDriver.start(new Intent(main, BenefitsErrorActivity.class));
        tap(benefitsError.findViewById(R.id.btnPPU));
        return AppDriver.follow(benefitsError);
    }

    private static String row(Activity review, int id) {
        return ((ActivityActionLayout) review.findViewById(id)).getSubtitleText();
    }
}
