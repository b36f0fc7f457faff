/*
 * Describes one entry in a list of app screens: title, price and ETA text, an icon resource, a
 * background color resource, and the name of the activity class it opens. Construction builds a
 * launch Intent for that class only when the name contains one of two recognized fragments;
 * otherwise getIntent returns null. The icon Drawable is loaded lazily from the resource id on
 * first need and may then be tinted, and a selected flag and a click listener are stored for
 * callers.
 */
package com.syvadex.arsconsumerui.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.syvadex.arsconsumerui.R;

public class ActivityListItem {
    private Context mContext;

    private String mTitle;
    private String mPrice;
    private String mETA;
    private String mActivity;
    private int mDrawableId;
    private Drawable mIcon;
    private int mBackgroundColorId;

    private View.OnClickListener mOnClickListener;

    private Intent mIntent;

    private boolean mCurrentlySelected;

    public ActivityListItem(Context context, String title, String activity, int drawableId) {
        // The short form fills price and ETA with a single space and uses a white background.
        init(context, title, " ", " ", activity, activity, drawableId, R.color.white);
    }

    public ActivityListItem(Context context, String title, String price, String eta,
                                String activity, int drawableId, int backgroundColorId) {
        init(context, title, price, eta, activity, activity, drawableId, backgroundColorId);
    }

    private void init(Context context, String title, String price, String eta, String activity, String startActivityValue, int drawableId, int backgroundColorId) {
        mContext = context;
        mTitle = title;
        mPrice = price;
        mETA = eta;
        mActivity = activity;
        mDrawableId = drawableId;
        mBackgroundColorId = backgroundColorId;

        // Only these class names get an Intent. FLAG_ACTIVITY_CLEAR_TOP means that if the activity
        // is already in the task, the activities above it are closed and it is brought forward
        // instead of a new copy being stacked.
        if (mActivity.contains("com.syvadex.arsconsumer") ||
                (mActivity.contains("mvp.view.RescueTrackerActivity"))) {
            mIntent = new Intent().setClassName(mContext, getActivity());
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    public String getActivity() {
        return mActivity;
    }

    public int getBackgroundColorId() { return mBackgroundColorId; }

    public int getDrawableId() {
        return mDrawableId;
    }

    public String getETA() {
        return mETA;
    }

    public Drawable getIcon() {
        if (mIcon == null) {
            setIcon(mDrawableId);
        }
        return mIcon;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public View.OnClickListener getOnClickListener() { return mOnClickListener; }

    public String getPRice() {
        return mPrice;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Setter form of the flag, overloaded with the boolean getter below.
     */
    public void isCurrentlySelected(boolean currentlySelected) {
        mCurrentlySelected = currentlySelected;
    }

    public boolean isCurrentlySelected() {
        return mCurrentlySelected;
    }

    /**
     * Retargets an existing Intent to the new class but does not create one, so an item built
     * without an Intent still has none.
     */
    public void setActivity(String activity) {
        mActivity = activity;
        if (mIntent != null) {
            mIntent.setClassName(mContext, getActivity());
        }
    }

    public void setBackgroundColorID(int backgroundColorID) {
        mBackgroundColorId = backgroundColorID;
    }

    public void setIcon(int drawableId) {
        mIcon = ContextCompat.getDrawable(mContext, drawableId);
    }

    /**
     * SRC_IN keeps the icon's shape, meaning its alpha, and paints it entirely in the given color;
     * the icon is loaded first if it has not been yet.
     */
    public void setIconTint(int colorFilter) {
        if (mIcon == null) {
            setIcon(mDrawableId);
        }
        mIcon.setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Launches whatever getIntent returns, so it relies on the Intent built in init.
     */
    public void startActivity() {
        mContext.startActivity(getIntent());
    }
}
