package com.syvadex.arsconsumerui.listener;

public interface OnGoogleMapInitializedListener {
    void onOnGoogleMapInitialized();
}
