/*
 * A ConsumerVideoView that listens for its own playback completion and then starts the activity
 * whose class name came from the splash_next_activity attribute or from setNextActivityName.
 * Unlike SplashView, it leaves the current activity running after the switch.
 */
package com.syvadex.arsconsumerui.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import com.syvadex.arsconsumerui.R;

public class VideoSplashView extends ConsumerVideoView implements MediaPlayer.OnCompletionListener {

    /**
     * next activity class name
     **/
    private String mNextActivityName;


    public VideoSplashView(Context context) {
        super(context);
        init();
    }

    public VideoSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributeSet(attrs);
        init();
    }

    public VideoSplashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributeSet(attrs);
        init();
    }

    /**
     * store the other properties in the view to an object
     *
     * @param attrs
     */
    private void applyAttributeSet(AttributeSet attrs) {

        TypedArray attrArray = getContext().obtainStyledAttributes(attrs, R.styleable
                .VideoSplashView);
        setNextActivityName(attrArray.getString(R.styleable
                .VideoSplashView_splash_next_activity));

        attrArray.recycle();
    }

    /**
     * initialization
     */
    private void init() {
        // Every constructor calls this, so completion handling is in place no matter how the view
        // is built.
        setOnCompletionListener(this);
    }


    public String getNextActivityName() {
        return mNextActivityName;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The name must be set before playback ends; with the one-argument constructor it stays
        // null until setNextActivityName is called.
        Intent intent = new Intent()
                .setClassName(getContext(), mNextActivityName);
        getContext().startActivity(intent);
    }

    /**
     * May be called at any time before playback completes to change where the view goes next.
     */
    public void setNextActivityName(String mNextActivityName) {
        this.mNextActivityName = mNextActivityName;
    }

}
