// Stand-in for com.google.android.m4b.maps.UiSettings (Maps for Business SDK, not served): the map's control switches.
package com.google.android.m4b.maps;

public final class UiSettings {
    private boolean mZoomControlsEnabled;
    private boolean mMapToolbarEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mMapToolbarEnabled = enabled;
    }
}
