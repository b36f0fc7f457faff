/*
 * Shows a vertical list of activity items by backing a RecyclerView with an ActivityAdapter built
 * from the items handed to inflateList.
 */
package com.syvadex.arsconsumerui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.syvadex.arsconsumerui.adapter.ActivityAdapter;
import com.syvadex.arsconsumerui.model.ActivityListItem;

import java.util.ArrayList;

public class ActivityListView extends RecyclerView {

    private ActivityAdapter mActivityAdapter;

    public ActivityListView(Context context) {
        super(context);
        init(context);
    }

    public ActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActivityListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        // The layout manager is skipped in the layout editor preview, where isInEditMode is true.
        if (!isInEditMode()) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    public ActivityAdapter getActivityAdapter() {
        return mActivityAdapter;
    }

    public void inflateList(ArrayList<ActivityListItem> activityListItems) {
        // Each call builds a new adapter and replaces the old one, so the list is rebuilt rather
        // than appended to.
        mActivityAdapter = new ActivityAdapter(activityListItems, getContext());
        setAdapter(mActivityAdapter);
    }
}
