package com.syvadex.arsconsumerui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.listener.OnColorSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnMakeSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnModelSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnYearSpinnerSelectedListener;
import com.syvadex.arsconsumerui.model.ColorListItem;
import com.syvadex.arsconsumerui.view.ActivityActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VehicleDetailsFragmentTest {

    @Test
    public void spinnersReportEachChoiceAndEnableNextWhenAllAreChosen() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.activity_my_vehicle_details);
        VehicleDetailsFragment fragment = (VehicleDetailsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.otherVehicleDetails);
        ActivityActionButton next = activity.findViewById(R.id.btnNext);
        fragment.setActivityActionButton(next);
        final Set<String> reported = new LinkedHashSet<>();
        fragment.setOnYearSpinnerSelectedListener(new OnYearSpinnerSelectedListener() {
            @Override
            public void onYearSpinnerSelected(int year) {
                reported.add("year " + year);
            }
        });
        fragment.setOnMakeSpinnerSelectedListener(new OnMakeSpinnerSelectedListener() {
            @Override
            public void onMakeSelected(int year, String make) {
                reported.add("make " + year + " " + make);
            }
        });
        fragment.setOnModelSpinnerSelectedListener(new OnModelSpinnerSelectedListener() {
            @Override
            public void onModelSelected(int year, String make, String model) {
                reported.add("model " + year + " " + make + " " + model);
            }
        });
        fragment.setOnColorSpinnerSelectedListener(new OnColorSpinnerSelectedListener() {
            @Override
            public void onColorSpinnerSelected() {
                reported.add("color " + fragment.getSelectedColor());
            }
        });
        ArrayList<ColorListItem> colors = new ArrayList<>();
        colors.add(new ColorListItem("Color", null));
        colors.add(new ColorListItem("Red", "#FF0000"));
        fragment.getVehicleColorSpinner().addSpinnerData(colors);

        fragment.initYearSpinnerFromList(Arrays.asList("2019", "2020"));
        fragment.getVehicleYearSpinner().setSelection(1);
        idle();
        fragment.initMakeSpinnerFromList(Arrays.asList("Toyota", "Honda"));
        fragment.getVehicleMakeSpinner().setSelection(2);
        idle();
        assertFalse(next.isEnabled());
        fragment.initModelSpinnerFromList(Arrays.asList("Camry"));
        fragment.getVehicleModelSpinner().setSelection(1);
        idle();
        fragment.getVehicleColorSpinner().setSelection(1);
        idle();

        assertEquals(Arrays.asList("year 2020", "make 2020 Toyota", "model 2020 Toyota Camry", "color Red"),
                new ArrayList<>(reported));
        assertTrue(next.isEnabled());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
