/*
 * Shows providers as a vertical scrolling list through a ProviderAdapterGHR_Skinny that this view
 * creates and styles from its attributes. Callers supply the data with inflateList and set a row
 * click listener; both calls pass straight through to that adapter.
 */
package com.syvadex.arsconsumerui.roadsideassistance.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.roadsideassistance.adapter.ProviderAdapterGHR_Skinny;
import com.syvadex.arsconsumerui.roadsideassistance.listener.ProviderListItemOnClickListener;
import com.syvadex.arsconsumerui.roadsideassistance.model.ProviderListItem;

import java.util.ArrayList;

public class ProviderListView extends RecyclerView {

    public ProviderListView(Context context) {
        super(context);
        init();
    }

    /**
     * setAttributes runs first because init passes the colors, drawables and flag it reads on to
     * the adapter. The one-argument constructor leaves them null or false.
     */
    public ProviderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(attrs);
        init();
    }

    public ProviderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttributes(attrs);
        init();
    }

    private void init() {
        // In the layout editor's preview isInEditMode is true, so no layout manager or adapter is
        // made and getProviderAdapter returns null there.
        if (!isInEditMode()) {
            setLayoutManager(new LinearLayoutManager(getContext()));
            // The adapter starts with a null list; its rows come later from inflateList.
            mProviderAdapter = new ProviderAdapterGHR_Skinny(null, getContext());
            // Each styling setter runs only for an attribute the layout supplied.
            if (mPrimaryColor != null)
                mProviderAdapter.setPrimaryColor(mPrimaryColor);
            if (mRowNotSelected != null)
                mProviderAdapter.setRowNotSelectedDrawable(mRowNotSelected);
            if (mRowSelected != null)
                mProviderAdapter.setRowSelectedDrawable(mRowSelected);
            mProviderAdapter.setIsVinBase(arsFlavourIsVinBase);
            setAdapter(mProviderAdapter);
        }
    }

    private void setAttributes(AttributeSet attrs) {
        TypedArray tAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.ProviderListView);
        mPrimaryColor = tAttrs.getColorStateList(R.styleable.ProviderListView_arsPrimaryColor);
        mSecondaryColor = tAttrs.getColorStateList(R.styleable.ProviderListView_arsSecondaryColor);
        mRowNotSelected = tAttrs.getDrawable(R.styleable.ProviderListView_arsRowNotSelectedDrawable);
        mRowSelected = tAttrs.getDrawable(R.styleable.ProviderListView_arsRowSelectedDrawable);
        arsFlavourIsVinBase = tAttrs.getBoolean(R.styleable.ProviderListView_arsFlavourIsVinBase, false);
        tAttrs.recycle();
    }

    public ProviderAdapterGHR_Skinny getProviderAdapter() {
        return mProviderAdapter;
    }

    /**
     * Hands the list to the adapter. notifyDataSetChanged then makes the RecyclerView rebind every
     * row, because it cannot tell which rows changed.
     */
    public void inflateList(ArrayList<ProviderListItem> items) {
        mProviderAdapter.setProviderListItems(items);
        mProviderAdapter.notifyDataSetChanged();
    }

    public void setProviderListItemOnClickListener(ProviderListItemOnClickListener itemClickListener) {
        mProviderAdapter.setProviderListItemOnClickListener(itemClickListener);
    }

    private ProviderAdapterGHR_Skinny mProviderAdapter;
    private ColorStateList mPrimaryColor;
    private ColorStateList mSecondaryColor;
    private Drawable mRowNotSelected;
    private Drawable mRowSelected;
    private boolean arsFlavourIsVinBase;
}
