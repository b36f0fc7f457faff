package com.syvadex.arsconsumerui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.google.android.m4b.maps.model.LatLng;
import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.listener.OnGoogleMapInitializedListener;
import com.syvadex.arsconsumerui.listener.OnSelectedCurrentLocationChangedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConsumerMapFragmentTest {

    @Test
    public void getsItsMapAndReportsTheSelectedLocation() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.activity_main);
        ConsumerMapFragment fragment = (ConsumerMapFragment) activity.getFragmentManager()
                .findFragmentById(R.id.consumerMapFragment);
        final ArrayList<Object> events = new ArrayList<>();
        fragment.setOnGoogleMapInitializedListener(new OnGoogleMapInitializedListener() {
            @Override
            public void onOnGoogleMapInitialized() {
                events.add("map ready");
            }
        });
        fragment.setOnSelectedCurrentLocationChangedListener(new OnSelectedCurrentLocationChangedListener() {
            @Override
            public void onSelectedCurrentLocationChanged(LatLng latLng) {
                events.add(latLng);
            }
        });

        fragment.onConnected(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fragment.getGoogleMap());
        LatLng picked = new LatLng(41.8781, -87.6298);
        fragment.setDefaultLocation(picked);
        fragment.moveCameraToSpecifiedLocation(picked);

        assertEquals("map ready", events.get(0));
        assertEquals(picked, events.get(1));
        assertEquals(picked, fragment.getGoogleMap().getCameraPosition().target);
    }
}
