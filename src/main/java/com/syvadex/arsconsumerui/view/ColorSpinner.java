/*
 * A Spinner that shows color items through a ColorSpinnerAdapter created over an initially empty
 * list; data is added later through addSpinnerData, and the other methods delegate to that
 * adapter.
 */
package com.syvadex.arsconsumerui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.syvadex.arsconsumerui.adapter.ColorSpinnerAdapter;
import com.syvadex.arsconsumerui.model.ColorListItem;

import java.util.ArrayList;

public class ColorSpinner extends Spinner {

    private ColorSpinnerAdapter mSpinnerAdapter;
    private ArrayList<ColorListItem> mSpinnerItems;

    public ColorSpinner(Context context) {
        super(context);
        init(context, null);
    }

    public ColorSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ColorSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Every constructor runs this, so the delegating methods always have an adapter to call.
        mSpinnerItems = new ArrayList<>();
        mSpinnerAdapter = new ColorSpinnerAdapter(context, mSpinnerItems);
        setAdapter(mSpinnerAdapter);
    }

    public void addSpinnerData(ArrayList<ColorListItem> spinnerData) {
        // A null list is ignored rather than passed on.
        if (spinnerData != null) {
            mSpinnerAdapter.addSpinnerListItems(spinnerData);
        }
    }

    public int getItemCount() {
        return mSpinnerAdapter.getItemCount();
    }

    public int getPosition(ColorListItem colorListItem) {
        return mSpinnerAdapter.getPosition(colorListItem);
    }

    public void update() {
        // Asks the adapter to refresh its views from its current items.
        mSpinnerAdapter.notifyDataSetChanged();
    }


}
