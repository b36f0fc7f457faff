/*
 * Holds a car color as a display name and a hex value string, both returned exactly as they were
 * given to the constructor.
 */
package com.syvadex.arsconsumerui.model;

/**
 * ColorListItem holds information of a car color.
 */

public class ColorListItem {
    private String mName;
    private String mHexValue;

    public ColorListItem(String name, String hexValue) {
        this.mName = name;
        this.mHexValue = hexValue;
    }

    public String getHexValue() {
        return mHexValue;
    }

    public String getName() {
        return mName;
    }
}
