package com.syvadex.arsconsumerui.view;

import static org.junit.Assert.assertEquals;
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
public class ActivityActionButtonTest {

    @Test
    public void clickStartsTheActivityItsAttributeNames() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.activity_drop_off_location);

        ((ActivityActionButton) activity.findViewById(R.id.tvSuggestLocations)).performClick();

        assertEquals("com.syvadex.arsconsumer.SuggestedTowDestinationsActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
