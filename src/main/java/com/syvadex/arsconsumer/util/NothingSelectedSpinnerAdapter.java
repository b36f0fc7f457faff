/*
 * Wraps another SpinnerAdapter and inserts a placeholder row at position 0, shifting every wrapped
 * position up by EXTRA. Each position-based method maps position n > 0 to wrapped position n - 1
 * and handles 0 itself with a disabled, item-less placeholder. Observers and emptiness are
 * delegated, so the spinner follows changes in the wrapped data.
 */
package com.syvadex.arsconsumer.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

/**
 * <p>This adapter is used to add a virtual first item to a spinner.</p>
 */
public class NothingSelectedSpinnerAdapter implements ListAdapter, SpinnerAdapter {
    /**
     * Offset between outer and wrapped positions: with 3 wrapped items getCount gives 4, and outer
     * position 2 reads wrapped position 1.
     */
    protected static final int EXTRA = 1;
    protected SpinnerAdapter spinnerAdapter;
    protected LayoutInflater inflater;
    protected int nothingViewResource;
    /**
     * Holds -1 when no drop-down placeholder layout was given.
     */
    protected int nothingDropDownViewResource;
    protected Context context;

    public NothingSelectedSpinnerAdapter(SpinnerAdapter spinnerAdapter,
                                         int nothingViewResource, int nothingDropDownViewResource, Context context) {
        this.spinnerAdapter = spinnerAdapter;
        this.context = context;
        this.nothingViewResource = nothingViewResource;
        this.nothingDropDownViewResource = nothingDropDownViewResource;
        inflater = LayoutInflater.from(context);
    }

    public NothingSelectedSpinnerAdapter(SpinnerAdapter spinnerAdapter,
                                         int nothingViewResource, Context context) {
        // Passing -1 makes the drop-down placeholder an empty View.
        this(spinnerAdapter, nothingViewResource, -1, context);
    }

    protected View getNothingView(ViewGroup parent) {
        return inflater.inflate(nothingViewResource, parent, false);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Position 0 is disabled, so not every item is enabled.
        return false;
    }

    protected View getNothingDropDownView(ViewGroup parent) {
        return inflater.inflate(nothingDropDownViewResource, parent, false);
    }

    public int getCount() {
        int count = spinnerAdapter.getCount();
        // An empty wrapped adapter yields 0, not 1, so a lone placeholder row is never shown.
        return count == 0 ? 0 : count + EXTRA;
    }

    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        if (position == 0) {
            // With no drop-down layout, position 0 becomes a blank View built from the stored
            // context.
            return nothingDropDownViewResource == -1 ? new View(context)
                    : getNothingDropDownView(parent);
        }
        // convertView is passed as null because, with a single view type, the recycled view could
        // be the placeholder layout.
        return spinnerAdapter.getDropDownView(position - EXTRA, null, parent);
    }

    /**
     * If position > 0 getItem(position) will be call on the decorated adapter with a position offset by 1
     */
    public Object getItem(int position) {
        return (position == 0) ? null : spinnerAdapter.getItem(position - EXTRA);
    }

    public long getItemId(int position) {
        // Position 0 has no wrapped item and gets id 0 - EXTRA, which is -1.
        return (position >= EXTRA) ? spinnerAdapter.getItemId(position - EXTRA)
                : position - EXTRA;
    }

    /**
     * Every row reports view type 0, which is why recycled views are never passed to the wrapped
     * adapter.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * If position > 0 getView(position - 1, null, parent) will be call on the decorated adapter
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        return (position == 0) ? getNothingView(parent) : spinnerAdapter
                .getView(position - EXTRA, null, parent);
    }

    public int getViewTypeCount() {
        return 1;
    }

    public boolean hasStableIds() {
        return spinnerAdapter.hasStableIds();
    }

    public boolean isEmpty() {
        return spinnerAdapter.isEmpty();
    }

    public boolean isEnabled(int position) {
        // Makes the placeholder row unselectable in the drop-down list.
        return (position == 0) ? false : true;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        // Registration goes to the wrapped adapter, so its change notifications reach the spinner
        // directly.
        spinnerAdapter.registerDataSetObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        spinnerAdapter.unregisterDataSetObserver(observer);
    }
}
