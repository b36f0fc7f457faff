package com.syvadex.arsconsumerui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;

import com.syvadex.arsconsumerui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityActionLayoutTest {

    @Test
    public void clickStartsTheNamedActivityAndNothingWithoutAName() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.activity_confirmation);
        ActivityActionLayout service = activity.findViewById(R.id.aalServiceSelected);
        ActivityActionLayout contact = activity.findViewById(R.id.aalContactNumber);

        assertEquals("Service", service.getTitleTextView().getText().toString());
        contact.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        service.performClick();
        assertEquals("com.syvadex.arsconsumer.SelectServiceActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
