package com.syvadex.arsconsumerui.listener;

public interface OnMakeSpinnerSelectedListener {
    void onMakeSelected(int year, String make);
}
