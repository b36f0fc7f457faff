package com.syvadex.utility.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Address;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeoCoderWebServiceCallTest {

    @Test
    public void geocoderAnswerForLatLongReachesListener() {
        Application app = RuntimeEnvironment.getApplication();
        final Object[] result = new Object[2];
        GeoCoderListener listener = (addresses, requestType) -> {
            result[0] = addresses;
            result[1] = requestType;
        };

        new GeoCoderWebServiceCall(listener, app, GeoCoderWebServiceCall.GEOCODER_GET_ADDRESS_FROM_LATLONG)
                .execute((Object[]) new String[]{"41.8789", "-87.6359"});
        long deadline = System.currentTimeMillis() + 10000;
        while (result[1] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Robolectric's geocoder knows no address: its empty answer, not the null of a failure, is handed on
        assertEquals(GeoCoderWebServiceCall.GEOCODER_GET_ADDRESS_FROM_LATLONG, result[1]);
        assertNotNull(result[0]);
        assertTrue(((List<Address>) result[0]).isEmpty());
    }
}
