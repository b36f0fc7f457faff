package com.syvadex.arsconsumerui.listener;

import com.google.android.m4b.maps.model.LatLng;

public interface OnSelectedCurrentLocationChangedListener {
    void onSelectedCurrentLocationChanged(LatLng latLng);
}
