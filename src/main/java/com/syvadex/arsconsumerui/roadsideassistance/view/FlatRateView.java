/*
 * Flat-rate price list view that reads texts and colours from XML attributes, inflates
 * flat_rate_view into itself, fills the header texts, and lets callers append one row per
 * FlatRateItem. The two- and three-argument constructors apply the attributes before init, because
 * initView reads the stored texts and colours; the one-argument constructor skips them, leaving
 * empty texts and the layout's colours. Colours are kept as nullable Integers so an absent
 * attribute leaves the layout's own colour in place. Once llFlatRate is found, addView sends each
 * new child into it, whether it comes from addFlatRateViewItems or from XML.
 */
package com.syvadex.arsconsumerui.roadsideassistance.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.roadsideassistance.model.FlatRateItem;

import java.util.ArrayList;

public class FlatRateView extends LinearLayout {

    /**
     * Default-state colours from the attributes; null means the attribute was absent and no
     * setTextColor or setBackgroundColor call is made for it.
     */
    private Integer mItemTextColor;
    private Integer mSubItemTextColor;
    private Integer mPriceTextColor;
    private Integer mItemTitleTextColor;
    private Integer mMainContentTextColor;
    private Integer mTitleTextColor;
    /**
     * Read from content_part_background_color and used by initView as the background of
     * rlLayoutMain.
     */
    private Integer mContentPartTextColor;

    private LinearLayout llFlatRate;
    /**
     * Empty-string defaults stand in for a missing attribute, so setText never receives null from
     * these.
     */
    private String mFlatRateTitle = "";
    private String mFlatRateMainContent = "";
    private String mItemTitle = "";

    public FlatRateView(Context context) {
        super(context);
        init( context);
    }

    public FlatRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributeSet(attrs, context);
        init(context);
    }

    public FlatRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributeSet(attrs, context);
        init(context);
    }

    private void applyAttributeSet(AttributeSet attrs, Context context) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlatRateViewContainer);
        ColorStateList itemTextColor = typedArray.getColorStateList(R.styleable.FlatRateViewContainer_item_text_color);
        ColorStateList itemTitleTextColor = typedArray.getColorStateList(R.styleable.FlatRateViewContainer_item_title_text_color);
        ColorStateList titleTextColor = typedArray.getColorStateList(R.styleable.FlatRateViewContainer_title_text_color);
        // main_content_text_color is read into keyBackgroundColor but stored as
        // mMainContentTextColor, a text colour for the main content.
        ColorStateList keyBackgroundColor = typedArray.getColorStateList(R.styleable.FlatRateViewContainer_main_content_text_color);
        ColorStateList contentBackgroundColor = typedArray.getColorStateList(R.styleable.FlatRateViewContainer_content_part_background_color);
        ColorStateList subItemTextColor = typedArray.getColorStateList(R.styleable.FlatRateViewContainer_sub_item_text_color);
        ColorStateList priceTextColor = typedArray.getColorStateList(R.styleable.FlatRateViewContainer_item_price_text_color);
        String flatRateTitle = typedArray.getString(R.styleable.FlatRateViewContainer_title_text);
        String flatRateMainContent = typedArray.getString(R.styleable.FlatRateViewContainer_main_content_text);
        String itemTitle = typedArray.getString(R.styleable.FlatRateViewContainer_item_title_text);

        // All values are taken out before recycle; the TypedArray must not be touched afterwards.
        typedArray.recycle();
        if (itemTextColor != null) {
            // getDefaultColor keeps only the default-state colour, so a colour list with pressed
            // or disabled states collapses to one value.
            mItemTextColor = itemTextColor.getDefaultColor();
        }

        if (subItemTextColor != null) {
            mSubItemTextColor = subItemTextColor.getDefaultColor();
        }

        if (priceTextColor != null) {
            mPriceTextColor = priceTextColor.getDefaultColor();
        }

        if (itemTitleTextColor != null) {
            mItemTitleTextColor = itemTitleTextColor.getDefaultColor();
        }

        if (keyBackgroundColor != null) {
            mMainContentTextColor = keyBackgroundColor.getDefaultColor();
        }

        if (titleTextColor != null) {
            mTitleTextColor = titleTextColor.getDefaultColor();
        }

        if (contentBackgroundColor != null) {
            mContentPartTextColor = contentBackgroundColor.getDefaultColor();
        }

        if (flatRateTitle != null) {
            mFlatRateTitle = flatRateTitle;
        }

        if (flatRateMainContent != null) {
            mFlatRateMainContent = flatRateMainContent;
        }

        if (itemTitle != null) {
            mItemTitle = itemTitle;
        }
    }

    private void init(Context context) {
        // Inflation adds the layout's children through the overridden addView while llFlatRate is
        // still null, so they attach directly to this view.
        inflate(context, R.layout.flat_rate_view, this);
        // initView must follow inflate because it looks up the inflated children and applies the
        // stored values to them.
        initView(this);
    }

    private void initView(View v) {
        llFlatRate = (LinearLayout) v.findViewById(R.id.llFlatRate);
        RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.rlLayoutMain);
        TextView flatRateTitle = (TextView) v.findViewById(R.id.tvFlatRateTitle);
        flatRateTitle.setText(mFlatRateTitle);
        TextView flatRateMainContent = (TextView) v.findViewById(R.id.tvFlatRateTitleContent);
        flatRateMainContent.setText(mFlatRateMainContent);
        TextView flatRateItemTitle = (TextView) v.findViewById(R.id.tvFlatRateItemTitle);
        flatRateItemTitle.setText(mItemTitle);
        if (mItemTitleTextColor != null) {
            flatRateItemTitle.setTextColor(mItemTitleTextColor);
        }
        if (mMainContentTextColor != null) {
            flatRateMainContent.setTextColor(mMainContentTextColor);
        }
        if (mTitleTextColor != null) {
            flatRateTitle.setTextColor(mTitleTextColor);
        }

        if (mContentPartTextColor != null) {
            relativeLayout.setBackgroundColor(mContentPartTextColor);
        }
    }

    /**
     * The context must be an Activity, since each row's inflater comes from a cast that throws
     * ClassCastException otherwise; an empty list adds nothing.
     */
    public void addFlatRateViewItems(ArrayList<FlatRateItem> flatRateViewItems) {

        for (FlatRateItem item : flatRateViewItems) {

            // Inflated with a null root, so the row's root layout attributes are not applied and
            // addView gives it default layout params instead.
            View mFlatRateView =((Activity) getContext()).getLayoutInflater().inflate(R.layout.flat_rate_item, null);
            TextView mItem = (TextView) mFlatRateView.findViewById(R.id.tvItem);
            TextView mSubItem = (TextView) mFlatRateView.findViewById(R.id.tvSubItem);
            TextView mPrice = (TextView) mFlatRateView.findViewById(R.id.tvFlatRatePrice);
            // Null fields leave the text from the row layout in place.
            if (item.getTitle() != null) {
                mItem.setText(item.getTitle());
            }

            if (item.getSubTitle() != null) {
                mSubItem.setText(item.getSubTitle());
            }

            if (item.getPrice() != null) {
                mPrice.setText(item.getPrice());
            }
            if (mItemTextColor != null) {
                mItem.setTextColor(mItemTextColor);
            }
            if (mSubItemTextColor != null) {
                mSubItem.setTextColor(mSubItemTextColor);
            }
            if (mPriceTextColor != null) {
                mPrice.setTextColor(mPriceTextColor);
            }
            // addView(View) reaches the overridden addView with index -1, which appends the row to
            // the end of llFlatRate.
            addView(mFlatRateView);

        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {

        // Null only while init is inflating the layout, so those children attach to this view
        // itself.
        if (llFlatRate == null) {
            super.addView(child, index, params);
        } else {
            // The index counts positions among llFlatRate's children, not among this view's.
            llFlatRate.addView(child, index, params);
            // A FlatRateViewItem child gets the stored item, sub-item and price colours after it
            // is added, overriding its own; each lookup expects the child to contain that id.
            // Other children are added unchanged.
            if (child instanceof FlatRateViewItem) {
                if (mItemTextColor != null) {
                    TextView mItemTextView = (TextView) child.findViewById(R.id.tvItem);
                    mItemTextView.setTextColor(mItemTextColor);
                }
                if (mSubItemTextColor != null) {
                    TextView mSubItemTextView = (TextView) child.findViewById(R.id.tvSubItem);
                    mSubItemTextView.setTextColor(mSubItemTextColor);
                }
                if(mPriceTextColor != null){
                    TextView mSubItemTextView = (TextView) child.findViewById(R.id.tvFlatRatePrice);
                    mSubItemTextView.setTextColor(mPriceTextColor);
                }
            }
        }
    }
}
