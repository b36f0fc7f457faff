/*
 * Turns a button into a shortcut that opens an activity named in XML, with its font and text size
 * also taken from XML attributes. The attribute constructors call initialize, which registers the
 * button as its own click listener, applies the font through FontUtilsHelper and builds an Intent
 * from the activity class name; a click then starts that Intent.
 */
package com.syvadex.arsconsumerui.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.util.FontUtilsHelper;

public class ActivityActionButton extends Button implements View.OnClickListener {

    public static final float DEFAULT_VAULE_TEXT_SIZE = 14f;
    private String mActivityName;
    private Intent mIntent;
    private String mFontName;

    /**
     * This constructor skips initialize, so no click listener, font or Intent is set up.
     */
    public ActivityActionButton(Context context) {
        super(context);
    }

    public ActivityActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public ActivityActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActivityActionButton);
        setOnClickListener(this);
        if (a != null) {
            mActivityName = a.getString(R.styleable.ActivityActionButton_activityName);
            mFontName = a.getString(R.styleable.ActivityActionButton_fontName);
            FontUtilsHelper.setCustomFont(this, mFontName, context);
            // Text size is read as a float in sp; without the attribute it is 14sp.
            setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    a.getFloat(R.styleable.ActivityActionButton_arsTextBtnSize, DEFAULT_VAULE_TEXT_SIZE));
            a.recycle();
        }

        // No Intent is built for a missing or empty name, which leaves navigateToNextActivity
        // doing nothing.
        if (mActivityName != null && !mActivityName.isEmpty())
            mIntent = new Intent().setClassName(getContext(), mActivityName);
    }

    public String getActivityName() {
        return mActivityName;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public String getmFontName() {
        return mFontName;
    }

    public void navigateToNextActivity() {
        if (mActivityName != null && mIntent != null) {
            getContext().startActivity(mIntent);
        }
    }

    @Override
    public void onClick(View view) {
        navigateToNextActivity();
    }

    public void setActivityName(String activityName) {
        this.mActivityName = activityName;
        // Only retargets an existing Intent; if none was built at inflation, setting a name here
        // does not make the button navigate.
        if (mIntent != null) {
            mIntent.setClassName(getContext(), getActivityName());
        }
    }

    public void setmFontName(String mFontName) {
        this.mFontName = mFontName;
    }
}
