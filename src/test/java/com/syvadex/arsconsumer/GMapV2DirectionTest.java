package com.syvadex.arsconsumer;

import static org.junit.Assert.assertEquals;

import com.google.android.m4b.maps.model.LatLng;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

@RunWith(RobolectricTestRunner.class)
public class GMapV2DirectionTest {

    @Test
    public void routeIsStepStartPolylinePointsAndStepEnd() throws Exception {
        String xml = "<DirectionsResponse><status>OK</status><route><leg><step>"
                + "<start_location><lat>38.5</lat><lng>-120.2</lng></start_location>"
                + "<polyline><points>_p~iF~ps|U_ulLnnqC_mqNvxq`@</points></polyline>"
                + "<end_location><lat>43.252</lat><lng>-126.453</lng></end_location>"
                + "</step></leg></route></DirectionsResponse>";
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        ArrayList<LatLng> route = new GMapV2Direction().getDirection(doc);

        assertEquals(5, route.size());
        assertEquals(38.5, route.get(0).latitude, 1e-9);
        assertEquals(40.7, route.get(2).latitude, 1e-9);
        assertEquals(-120.95, route.get(2).longitude, 1e-9);
        assertEquals(-126.453, route.get(4).longitude, 1e-9);
    }
}
