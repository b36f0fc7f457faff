package com.syvadex.arsconsumerui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.model.ActivityListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityListViewTest {

    @Test
    public void tappedRowStartsItsItemsActivity() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.select_service_activity);
        ActivityListView services = activity.findViewById(R.id.alvServices);
        ArrayList<ActivityListItem> items = new ArrayList<>();
        items.add(new ActivityListItem(activity, "Tow", "$75", "30 min", "com.syvadex.arsconsumer.TowServiceActivity",
                R.drawable.ic_tow, R.color.white));
        items.add(new ActivityListItem(activity, "Fuel", "$50", "25 min", "com.syvadex.arsconsumer.FuelActivity",
                R.drawable.ic_fuel, R.color.white));

        services.inflateList(items);
        shadowOf(Looper.getMainLooper()).idle();
        services.getChildAt(1).performClick();

        assertEquals(2, services.getChildCount());
        assertEquals("com.syvadex.arsconsumer.FuelActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
