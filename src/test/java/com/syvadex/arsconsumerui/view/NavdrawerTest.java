package com.syvadex.arsconsumerui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
public class NavdrawerTest {

    @Test
    public void listsItsItemsAndFiresTheChosenOne() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.select_service_activity);
        Navdrawer drawer = activity.findViewById(R.id.drawer);
        final ArrayList<String> chosen = new ArrayList<>();
        ArrayList<ActivityListItem> items = new ArrayList<>();
        items.add(new ActivityListItem(activity, "My Vehicles", "com.syvadex.arsconsumer.MyVehiclesActivity", R.drawable.ic_tow));
        ActivityListItem signOut = new ActivityListItem(activity, "Sign out", "", R.drawable.ic_close);
        signOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosen.add("Sign out");
            }
        });
        items.add(signOut);

        drawer.setNavigationItems(items);
        drawer.toggleDrawer();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(drawer.isDrawerOpen());
        RecyclerView navigation = drawer.findViewById(R.id.navigation);
        assertEquals(2, navigation.getChildCount());
        navigation.getChildAt(1).performClick();
        assertEquals("Sign out", chosen.get(0));
        navigation.getChildAt(0).performClick();
        assertEquals("com.syvadex.arsconsumer.MyVehiclesActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
