package com.syvadex.arsconsumerui.listener;

public interface OnModelSpinnerSelectedListener {
    void onModelSelected(int year, String make, String model);
}
