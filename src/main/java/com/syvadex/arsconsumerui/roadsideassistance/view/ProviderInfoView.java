/*
 * Shows one service provider's distance, name, address, opening hours, phone number and prices in
 * an inflated layout, with getters that read the displayed text back. An image button and an
 * Intent aimed at an activity named by an attribute support moving on. setNextActivityName can
 * change the Intent's target later, and navigateToNextActivity starts it only once a name is set.
 */
package com.syvadex.arsconsumerui.roadsideassistance.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.util.Utils;

public class ProviderInfoView extends RelativeLayout {

    public ProviderInfoView(Context context) {
        super(context);
        initializeView();

    }

    /**
     * Attributes are read first because initializeView uses the drawable and the activity name.
     * The one-argument constructor leaves both null, so the button keeps its layout image and the
     * Intent has no target.
     */
    public ProviderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(attrs);
        initializeView();

    }

    public ProviderInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttributes(attrs);
        initializeView();
    }

    private void initializeView() {
        inflate(getContext(), R.layout.view_provider_info, this);
        tvDistance = (TextView) findViewById(R.id.tvDistance);
        tvLocationAddress = (TextView) findViewById(R.id.tvLocationAddress);
        tvLocationName = (TextView) findViewById(R.id.tvLocationName);
        tvLocationTime = (TextView) findViewById(R.id.tvLocationTime);
        tvDealerPhoneNumber = (TextView) findViewById(R.id.tvDealerPhoneNumber);

        llDialer = (LinearLayout) findViewById(R.id.llDialer);

        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvAddPrice = (TextView) findViewById(R.id.tvAddPrice);
        ibNextActivity = (ImageButton) findViewById(R.id.ibNextActivity);
        if (mNextActivityDrawable != null)
            ibNextActivity.setImageDrawable(mNextActivityDrawable);
        // mIntent is non-null after construction on either branch, which setNextActivityName
        // relies on.
        if (mNextActivity != null) {
            mIntent = new Intent().setClassName(getContext(), mNextActivity);
        } else
            mIntent = new Intent();
    }

    private void setAttributes(AttributeSet attrs) {
        // Each value is null when the layout omits that attribute.
        TypedArray tAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.ProviderInfoView);
        mNextActivityDrawable = tAttrs.getDrawable(R.styleable.ProviderInfoView_arsNextActivityDrawable);
        mNextActivity = tAttrs.getString(R.styleable.ProviderInfoView_arsNextActivityName);
        tAttrs.recycle();
    }

    public String getAddPrice() {
        return tvAddPrice.getText().toString();
    }

    public String getDistance() {
        return tvDistance.getText().toString();
    }

    public Intent getIntent() {
        return mIntent;
    }

    public String getLocationAddress() {
        return tvLocationAddress.getText().toString();
    }

    public String getLocationName() {
        return tvLocationName.getText().toString();
    }

    public String getLocationTime() {
        return tvLocationTime.getText().toString();
    }

    public TextView getLocationTimeView() {
        return tvLocationTime;
    }

    public int getNextActivityBackgroundColor() {
        return mNextActivityBackgroundColor.getDefaultColor();
    }

    public ImageButton getNextActivityButton() {
        return ibNextActivity;
    }

    public Drawable getNextActivityDrawable() {
        return mNextActivityDrawable;
    }

    public String getNextActivityName() {
        return mNextActivity;
    }

    public String getPrice() {
        return tvPrice.getText().toString();
    }


    /**
     * Starts mIntent only when a class name is set, since only then has a target been put on it.
     */
    public void navigateToNextActivity() {
        if (mNextActivity != null)
            getContext().startActivity(mIntent);
    }

    public void setAddPrice(String AddPrice) {
        tvAddPrice.setText(AddPrice);
    }

    public void setDistance(String distance) {
        tvDistance.setText(distance);
    }

    public void setLocationAddress(String locationAddress) {
        tvLocationAddress.setText(Utils.capFirstLetterOfWords(locationAddress));
    }

    public void setLocationName(String locationName) {
        tvLocationName.setText(Utils.capFirstLetterOfWords(locationName));
    }

    /**
     * Both hours go through Utils.convert24HourTo12Hour first. The dealer-hours string is used
     * only when both raw values are non-null and both converted values are non-empty; otherwise
     * Utils supplies default hours for the current day.
     */
    public void setLocationTime(String openHour, String closeHour) {
        String openHour12 = Utils.convert24HourTo12Hour(openHour);
        String closeHour12 = Utils.convert24HourTo12Hour(closeHour);

        if ((openHour != null && closeHour != null) && (!(openHour12.equals("")) && !(closeHour12.equals("")))) {
            tvLocationTime.setText(getContext().getString(R.string.strDealerLocationTime, openHour12, closeHour12));
        } else {
            tvLocationTime.setText(Utils.getDefaultOpenCloseHourForDealer(getContext(), Utils.getCurrentDay()));
        }
    }

    /**
     * Hides only the hours text; the dialer row keeps its visibility, although the matching show
     * method makes both visible.
     */
    public void setLocationTimeAndNumberGone() {
        tvLocationTime.setVisibility(GONE);
    }

    public void setLocationTimeAndNumberVisible() {
        tvLocationTime.setVisibility(VISIBLE);
        llDialer.setVisibility(VISIBLE);
    }


    /**
     * mIntent was created during construction, so the new name always becomes its target.
     */
    public void setNextActivityName(String activityName) {
        mNextActivity = activityName;
        if (mIntent != null)
            mIntent.setClassName(getContext(), mNextActivity);
    }

    /**
     * Nothing in this class calls navigateToNextActivity, so a listener set here is the place to
     * invoke it on a tap.
     */
    public void setOnNextActivityButtonClickedListener(OnClickListener clickListener) {
        mOnNexActivityButtonClickedListener = clickListener;
        ibNextActivity.setOnClickListener(mOnNexActivityButtonClickedListener);
    }

    public void setPrice(String price) {
        tvPrice.setText(price);
    }

    /**
     * A null or empty number hides the dialer row but leaves the previous number in its text view.
     */
    public void setTvDealerPhoneNumber(String phoneNumber) {
        if ((phoneNumber != null) && !phoneNumber.equals("")) {
            tvDealerPhoneNumber.setText(phoneNumber);
            llDialer.setVisibility(VISIBLE);
        } else {
            llDialer.setVisibility(GONE);
        }
    }

    /**
     * Built in initializeView and retargeted by setNextActivityName.
     */
    private Intent mIntent;
    private ColorStateList mNextActivityBackgroundColor;
    private Drawable mNextActivityDrawable;
    private String mNextActivity;
    private View.OnClickListener mOnNexActivityButtonClickedListener;

    private TextView tvAddPrice;
    private TextView tvDistance;
    private TextView tvLocationAddress;
    private TextView tvLocationName;
    private TextView tvLocationTime;
    private TextView tvDealerPhoneNumber;
    private LinearLayout llDialer;
    private TextView tvPrice;
    private ImageButton ibNextActivity;
}
