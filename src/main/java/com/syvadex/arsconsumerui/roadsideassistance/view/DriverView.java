/*
 * Driver screen header that reads an address icon, a service title and a brand colour from XML,
 * inflates driver_view into itself, and shows the title plus an address the caller sets later.
 * Each constructor calls setAttributes, which reads the attributes before initializeView binds
 * them, since the binding methods use the fields just read. After inflation, children added to
 * this view go into the inner service-details container.
 */
package com.syvadex.arsconsumerui.roadsideassistance.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvadex.arsconsumerui.R;

public class DriverView extends RelativeLayout {

    /**
     * Null until initializeView finds it; addView uses that to tell inflation apart from later
     * additions.
     */
    RelativeLayout driverServiceDetailsContainer;
    ColorStateList brandColor;
    TextView serviceTitleTextView;
    TextView addressTextView;
    String serviceTitle;
    Drawable titleDrawableLeft;

    public DriverView(Context context) {
        super(context);
        setAttributes(context, null);
    }

    public DriverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(context, attrs);
    }

    public DriverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttributes(context, attrs);
    }

    private void initializeView() {
        inflate(getContext(), R.layout.driver_view, this);
        driverServiceDetailsContainer = (RelativeLayout) findViewById(R.id.driver_serviceDetailsContainer);
        addressTextView = (TextView) findViewById(R.id.current_location_address_tv);
        serviceTitleTextView = (TextView) findViewById(R.id.driver_serviceDetailsText);

        setAddressViewDrawable();
        setHeaderViewText();
    }

    /**
     * Tints the drawable left of the address with the brand colour when both the drawable and brand
     * colour attributes are set.
     */
    private void setAddressViewDrawable() {
        Drawable image = titleDrawableLeft;
        if (image != null && brandColor != null) {
            int strokeColor = brandColor.getDefaultColor();
            image.setColorFilter(strokeColor, PorterDuff.Mode.SRC_IN);
        }
        // A null image clears the left drawable; otherwise the drawable is drawn at its intrinsic
        // size.
        addressTextView.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
    }

    /**
     * Sets drawable, string and color attributes
     *
     * @param context
     * @param attrs   AttributeSet
     */
    private void setAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DriverView);
        if (attributes != null) {
            titleDrawableLeft = attributes.getDrawable(
                    R.styleable.DriverView_arsConsumerDriverViewTitleDrawableLeft);
            serviceTitle = attributes.getString(R.styleable.DriverView_arsConsumerDriverViewServiceTitle);
            brandColor = attributes.getColorStateList(R.styleable.DriverView_arsDriverViewBrandColor);
            // All values are read before recycle; each stays null when its attribute is absent.
            attributes.recycle();
        }
        initializeView();
    }

    private void setHeaderViewText() {
        // A missing title attribute gives null, which shows as empty text.
        serviceTitleTextView.setText(serviceTitle);
        if (brandColor != null) {
            serviceTitleTextView.setTextColor(brandColor.getDefaultColor());
        }
    }


    /**
     * @see ViewGroup#addView(View, int, ViewGroup.LayoutParams)
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // During inflation the layout's own children attach here; afterwards, children such as
        // this view's XML children go into the container with the given index and params.
        if (driverServiceDetailsContainer == null) {
            // Still initializing
            super.addView(child, index, params);
        } else {
            driverServiceDetailsContainer.addView(child, index, params);
        }
    }

    /**
     * Only the text changes; the tinted drawable set during initialization stays.
     */
    public void setAddressViewText(String currentLocationAddress) {
        addressTextView.setText(currentLocationAddress);
    }
}
