package com.syvadex.arsconsumerui.listener;

public interface OnColorSpinnerSelectedListener {
    void onColorSpinnerSelected();
}
