package com.syvadex.arsconsumerui.roadsideassistance.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.roadsideassistance.listener.ProviderListItemOnClickListener;
import com.syvadex.arsconsumerui.roadsideassistance.model.ProviderListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProviderListViewTest {

    @Test
    public void showsProvidersAndReportsTheTappedOne() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.activity_tow_service);
        activity.findViewById(R.id.listViewLayout).setVisibility(View.VISIBLE);
        ProviderListView list = activity.findViewById(R.id.providerInfoListView);
        ArrayList<ProviderListItem> providers = new ArrayList<>();
        providers.add(new ProviderListItem<Object>(0, "north star motors", "1 main st", "2.345", "mi",
                "0800", "1700", "5551234567", "$0.00", "4.5", "p1", null));
        providers.add(new ProviderListItem<Object>(1, "valley auto", "9 oak ave", "7", "mi",
                null, null, null, "$25.00", null, "p2", null));
        final ArrayList<ProviderListItem> tapped = new ArrayList<>();
        list.setProviderListItemOnClickListener(new ProviderListItemOnClickListener() {
            @Override
            public void onClick(ProviderListItem providerListItem) {
                tapped.add(providerListItem);
            }
        });

        list.inflateList(providers);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getChildCount());
        assertEquals("2.35 mi", ((TextView) list.getChildAt(0).findViewById(R.id.tvDistance)).getText().toString());
        list.getChildAt(1).findViewById(R.id.rlView).performClick();
        assertEquals("valley auto", tapped.get(0).name);
        assertEquals(1, list.getProviderAdapter().getmSelectedPosition());
    }
}
