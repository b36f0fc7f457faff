/*
 * A full-screen RelativeLayout that shows an optional background image and, after a delay, opens
 * another activity by class name and finishes the current one. Attributes supply the image, the
 * target class name and the delay, which defaults to 1000 ms. init sets the background and at once
 * schedules the switch on a Handler. onDetachedFromWindow cancels the pending switch, so a splash
 * removed before the delay opens nothing.
 */
package com.syvadex.arsconsumerui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvadex.arsconsumerui.R;

public class SplashView extends RelativeLayout {

    private Drawable mSplashImage;
    private String mNextActivityName;
    /**
     * Delay in milliseconds; stays 0 with the one-argument constructor, which reads no attributes.
     */
    private int mWaitTime;
    private String TAG;
    private Handler mHandler;

    public SplashView(Context context) {
        super(context);
        init();
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributeSet(attrs);
        init();
    }

    public SplashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributeSet(attrs);
        init();
    }

    private void applyAttributeSet(AttributeSet attrs) {
        TAG = this.getClass().toString();
        TypedArray attrArray = getContext().obtainStyledAttributes(attrs, R.styleable
                .SplashViewContainer);
        mSplashImage = attrArray.getDrawable(R.styleable.SplashViewContainer_logo_drawable);
        mNextActivityName = attrArray.getString(R.styleable
                .SplashViewContainer_splash_next_activity);
        mWaitTime = attrArray.getInt(R.styleable.SplashViewContainer_splash_wait_milli_seconds, 1000);
        attrArray.recycle();
    }

    private void init() {
        setLayoutParams(new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams
                        .MATCH_PARENT));

        if (mSplashImage != null) {
            // View.setBackground exists only from API 16; older versions need
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                setBackgroundPreAPIJellyBean(this);
            } else {
                setBackgroundPostAPIJellyBean(this);
            }
        }
        splashWaitThread();
    }

    @SuppressLint("NewApi")
    private void setBackgroundPostAPIJellyBean(View view) {
        view.setBackground(mSplashImage);
    }

    private void setBackgroundPreAPIJellyBean(View view) {
        view.setBackgroundDrawable(mSplashImage);
    }

    private void splashWaitThread() {
        // A Handler made with no arguments binds to the current thread's Looper, so the switch
        // runs on the thread that built the view.
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // With the one-argument constructor the name stays null, so only the log branch
                // runs.
                if (mNextActivityName != null) {
                    Intent intent = new Intent()
                            .setClassName(getContext(), mNextActivityName);
                    // The context must be an Activity for the cast that follows; finishing it
                    // keeps Back from returning to the splash.
                    getContext().startActivity(intent);
                    ((Activity) getContext()).finish();
                } else {
                    Log.d(TAG, "No Activity set.");
                }

            }
        }, mWaitTime);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHandler != null) {
            // A null token removes every pending callback and message on this handler, including
            // the scheduled switch.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public String getClickActivityDetails() {
        return mNextActivityName;
    }


    public Drawable getDrwableDetails() {
        return mSplashImage;
    }
}
