package com.syvadex.arsconsumerui.roadsideassistance.model;

/**
 * One row of a FlatRateView: a title, a sub title and a price.
 */
public class FlatRateItem {
    private String mTitle;
    private String mSubTitle;
    private String mPrice;

    public FlatRateItem(String title, String subTitle, String price) {
        mTitle = title;
        mSubTitle = subTitle;
        mPrice = price;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getPrice() {
        return mPrice;
    }
}
