package com.syvadex.arsconsumerui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that fills the space it is given instead of keeping the video's aspect ratio, so a
 * splash video covers the whole screen.
 */
public class ConsumerVideoView extends VideoView {

    public ConsumerVideoView(Context context) {
        super(context);
    }

    public ConsumerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsumerVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
