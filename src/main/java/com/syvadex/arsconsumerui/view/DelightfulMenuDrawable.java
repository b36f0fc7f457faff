package com.syvadex.arsconsumerui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Up icon that morphs between the three-bar menu icon and a back arrow. Each animator from
 * getAnimator runs from the current shape to the other one.
 */
public class DelightfulMenuDrawable extends Drawable {
    private static final float ARM = 0.55f;     // arrow arm length as part of the half width

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSize;
    private float mProgress = 0f;               // 0 = menu, 1 = back arrow

    public DelightfulMenuDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mSize = Math.round(24 * density);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * density);
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        mPaint.setColor(Color.WHITE);
    }

    public Animator getAnimator(int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(mProgress, mProgress < 0.5f ? 1f : 0f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Float) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float half = Math.min(bounds.width(), bounds.height()) * 0.375f;
        float gap = half * 0.6f;
        float armX = half - half * ARM * 0.7071f;
        float armY = half * ARM * 0.7071f;
        float p = mProgress;

        canvas.save();
        canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
        // The arrow is drawn pointing right and the turn of 180 degrees makes it point back.
        canvas.rotate(180f * p);
        canvas.drawLine(-half, 0, half, 0, mPaint);
        canvas.drawLine(lerp(-half, armX, p), lerp(-gap, -armY, p), half, lerp(-gap, 0, p), mPaint);
        canvas.drawLine(lerp(-half, armX, p), lerp(gap, armY, p), half, lerp(gap, 0, p), mPaint);
        canvas.restore();
    }

    private static float lerp(float from, float to, float fraction) {
        return from + (to - from) * fraction;
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
