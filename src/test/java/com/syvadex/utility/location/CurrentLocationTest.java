package com.syvadex.utility.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CurrentLocationTest {

    private static Location fix(float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(41.8781);
        location.setLongitude(-87.6298);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void accurateFixFromLocationManagerReachesListenerOnce() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        final List<Location> results = new ArrayList<>();

        CurrentLocation currentLocation = new CurrentLocation(results::add, app);
        currentLocation.retrieveCurrentLocation(50, 30);
        shadowOf(manager).simulateLocation(fix(200));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, results.size());

        shadowOf(manager).simulateLocation(fix(10));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(manager).simulateLocation(fix(5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(10f, results.get(0).getAccuracy(), 0f);
        assertEquals(41.8781, currentLocation.getLastBestCurrentLocation().getLatitude(), 1e-9);
    }
}
