package com.syvadex.arsconsumerui.listener;

public interface OnYearSpinnerSelectedListener {
    void onYearSpinnerSelected(int year);
}
