/*
 * Wraps an icon image inside a circular container inflated from icon_circle_drawable, with the
 * icon drawable taken from an XML attribute or set in code. Construction inflates the layout first
 * and then reads the attribute, so the setter finds the image view in place.
 */
package com.syvadex.arsconsumerui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvadex.arsconsumerui.R;

public class CircleDrawableIcon extends LinearLayout {

    private ImageView ivIcon;
    private LinearLayout llCircle;
    /**
     * Kept apart from the view so getIconDrawable returns what was last set, including null.
     */
    private Drawable mIconDrawable;

    public CircleDrawableIcon(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public CircleDrawableIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public CircleDrawableIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void inflateView(Context context) {
        inflate(context, R.layout.icon_circle_drawable, this);
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        llCircle = (LinearLayout) findViewById(R.id.llCircle);
    }

    private void initAttributeSet(AttributeSet attrs) {
        TypedArray a;
        // The one-argument constructor passes null attributes, so no icon is set at construction.
        if (attrs != null) {
            a = getContext().obtainStyledAttributes(attrs, R.styleable.CircleDrawableIcon);
            setIconDrawable(a.getDrawable(R.styleable.CircleDrawableIcon_arsIconDrawable));
            a.recycle();
        }
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        inflateView(context);
        initAttributeSet(attrs);
    }

    public Drawable getIconDrawable() {
        return mIconDrawable;
    }

    public ImageView getIconImageView() {
        return ivIcon;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.mIconDrawable = iconDrawable;
        // The drawable is stored even when the image view is not found, though it is then not
        // shown.
        if (ivIcon != null) {
            ivIcon.setImageDrawable(mIconDrawable);
        }
    }
}
