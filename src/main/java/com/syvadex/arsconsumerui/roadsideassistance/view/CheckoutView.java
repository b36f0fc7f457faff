/*
 * Checkout header view that reads a service title, an edit icon, motor-club text and icon, and a
 * brand colour from XML attributes, inflates checkout_view into itself and binds those values to
 * the inflated children. Each constructor goes through setAttributes, which reads the attributes
 * before initialize inflates the layout, so the setters see the values that were read. Once the
 * inner service-details container exists, children added to this view are placed inside it
 * instead.
 */
package com.syvadex.arsconsumerui.roadsideassistance.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvadex.arsconsumerui.R;

public class CheckoutView extends RelativeLayout
{
	/**
	 * Read once in setAttributes; each stays null when its attribute is absent.
	 */
	private String serviceTitle;
	private Drawable editIcon;
	private String motorClubText;
	private Drawable motorClubIcon;
	private ColorStateList brandColor;

	private TextView serviceTitleTV;
	private ImageView editIconIV;
	private TextView motorClubTV;
	private ImageView motorClubIV;

	RelativeLayout serviceDetailsContainer;


	public CheckoutView(Context context)
    {
		super(context);
        setAttributes(null);
	}

	public CheckoutView(Context context, AttributeSet attrs)
	{
	    super(context, attrs);
        setAttributes(attrs);
	}

	public CheckoutView(Context context, AttributeSet attrs, int defStyle)
    {
		super(context, attrs, defStyle);
        setAttributes(attrs);
	}

	private void initialize()
    {
		inflate(getContext(), R.layout.checkout_view, this);
		serviceTitleTV = (TextView) findViewById(R.id.serviceDetailsText);
		serviceDetailsContainer = (RelativeLayout) findViewById(R.id.serviceDetailsContainer);
		editIconIV = (ImageView) findViewById(R.id.image_editServiceDetails);
		motorClubTV = (TextView) findViewById(R.id.motorClubTV);
		motorClubIV = (ImageView) findViewById(R.id.motorClubIV);

		setValues();
	}

    private void setAttributes(AttributeSet attrs)
    {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.CheckoutView);
        if(attributes != null)
        {
            serviceTitle = attributes.getString(R.styleable.CheckoutView_arsConsumerServiceTitle);
            editIcon = attributes.getDrawable(R.styleable.CheckoutView_arsConsumerCheckoutEditIcon);
            motorClubText = attributes.getString(R.styleable.CheckoutView_arsConsumerCheckoutMotorClubText);
            motorClubIcon = attributes.getDrawable(R.styleable.CheckoutView_arsConsumerCheckoutMotorClubIcon);
            brandColor = attributes.getColorStateList(R.styleable.CheckoutView_arsConsumerCheckoutServiceBrandColor);
            // Every value is read before recycle, after which the TypedArray must not be touched.
            attributes.recycle();
        }
        initialize();

        // setValues inside initialize already ran these four setters, so this pass applies the
        // same values a second time.
        setEditIcon();
        setMotorIcon();
        setMotorText();
        setServiceTitle();
    }

	/**
	 * setBackground needs API level 16; the annotation only silences lint's check for that.
	 */
	@SuppressLint("NewApi")
	private void setEditIcon()
	{
		Drawable image = editIcon;
		if (image == null)
		{
			return;
		}

		// Tints the edit icon with the brand colour when the brand colour attribute is set.
		if (brandColor != null)
		{
			int strokeColor = brandColor.getDefaultColor();
			// SRC_IN keeps the icon's shape and alpha but paints it in the brand colour's
			// default-state value.
			image.setColorFilter(strokeColor, PorterDuff.Mode.SRC_IN);
		}
		// Set as the background, so the icon is stretched to the ImageView's bounds.
		editIconIV.setBackground(image);
	}

	@SuppressLint("NewApi")
	private void setMotorIcon()
    {
		if (motorClubIcon != null)
		{
			motorClubIV.setBackground(motorClubIcon);
		}
        else
		{
			motorClubIV.setVisibility(GONE);
		}
	}

	private void setMotorText()
    {
		// Visibility follows motorClubIcon, not motorClubText: with no icon the text is hidden
		// even if one is given, and with an icon a missing text shows as empty.
		if (motorClubIcon != null)
		{
			motorClubTV.setText(motorClubText);
		}
        else
		{
			motorClubTV.setVisibility(GONE);
		}
	}
	
	private void setServiceTitle()
	{
		serviceTitleTV.setText(serviceTitle);
		if (brandColor != null)
        {
			serviceTitleTV.setTextColor(brandColor.getDefaultColor());
		}
	}
	
	private void setValues()
	{
		setServiceTitle();
		setEditIcon();
		setMotorIcon();
		setMotorText();
	}

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        // Inflation in initialize adds the layout's children while serviceDetailsContainer is
        // still null, so they attach here; later children, such as XML children of this view, go
        // into the container with the given index and params.
        if (serviceDetailsContainer == null)
        {
            // Still initializing
            super.addView(child, index, params);
        }
        else
        {
            serviceDetailsContainer.addView(child, index, params);
        }
    }
}
