package com.syvadex.arsconsumer;

import com.google.android.m4b.maps.model.LatLng;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the route out of a Directions API XML answer: for each step its start, the points of its
 * encoded polyline and its end.
 */
public class GMapV2Direction {

    public ArrayList<LatLng> getDirection(Document doc) {
        ArrayList<LatLng> points = new ArrayList<>();
        NodeList steps = doc.getElementsByTagName("step");
        for (int i = 0; i < steps.getLength(); i++) {
            Element step = (Element) steps.item(i);
            points.add(readLocation(step, "start_location"));
            Element polyline = (Element) step.getElementsByTagName("polyline").item(0);
            if (polyline != null) {
                points.addAll(decodePolyline(childText(polyline, "points")));
            }
            points.add(readLocation(step, "end_location"));
        }
        return points;
    }

    private LatLng readLocation(Element step, String tag) {
        Element location = (Element) step.getElementsByTagName(tag).item(0);
        return new LatLng(Double.parseDouble(childText(location, "lat")), Double.parseDouble(childText(location, "lng")));
    }

    private String childText(Element parent, String tag) {
        return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    /**
     * Decodes Google's encoded polyline format (5 decimal places, zig-zag deltas in 5-bit chunks).
     */
    private ArrayList<LatLng> decodePolyline(String encoded) {
        ArrayList<LatLng> poly = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] result = decodeValue(encoded, index);
            lat += result[0];
            result = decodeValue(encoded, result[1]);
            lng += result[0];
            index = result[1];
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }

    private int[] decodeValue(String encoded, int index) {
        int shift = 0;
        int result = 0;
        int b;
        do {
            b = encoded.charAt(index++) - 63;
            result |= (b & 0x1f) << shift;
            shift += 5;
        } while (b >= 0x20);
        int value = ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
        return new int[]{value, index};
    }
}
