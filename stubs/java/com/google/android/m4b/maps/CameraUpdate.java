// Stand-in for com.google.android.m4b.maps.CameraUpdate (Maps for Business SDK, not served): a camera move, applied by GoogleMap.
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition mPosition;
    private final LatLngBounds mBounds;
    private final int mWidth;
    private final int mHeight;
    private final int mPadding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int width, int height, int padding) {
        mPosition = position;
        mBounds = bounds;
        mWidth = width;
        mHeight = height;
        mPadding = padding;
    }

    CameraPosition apply(CameraPosition current) {
        if (mBounds == null) {
            return mPosition;
        }
        // Web-Mercator: 256 px show 360 degrees at zoom 0.
        double lngSpan = Math.max(mBounds.northeast.longitude - mBounds.southwest.longitude, 1e-6);
        double latSpan = Math.max(mBounds.northeast.latitude - mBounds.southwest.latitude, 1e-6);
        double zoomX = Math.log(360.0 * Math.max(mWidth - 2 * mPadding, 1) / (256.0 * lngSpan)) / Math.log(2);
        double zoomY = Math.log(180.0 * Math.max(mHeight - 2 * mPadding, 1) / (256.0 * latSpan)) / Math.log(2);
        LatLng center = mBounds.getCenter();
        return new CameraPosition(center, (float) Math.max(0, Math.min(21, Math.min(zoomX, zoomY))),
                current.tilt, current.bearing);
    }
}
