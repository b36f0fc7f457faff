/*
 * Binds a list of ActivityListItem entries to RecyclerView rows in one of two modes fixed at
 * construction: a full layout whose rows share the parent's height, or a menu layout with the icon
 * hidden. The constructors check the context and copy the list. onCreateViewHolder picks the
 * layout for the mode, and onBindViewHolder fills each row's title, price, ETA, background and
 * click handling. setIconColor retints every held item and rebinds all rows.
 */
package com.syvadex.arsconsumerui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.model.ActivityListItem;

import java.util.ArrayList;

public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ViewHolder> {

    /**
     * Never null. getActivityListItems returns this same instance, so edits made through it change
     * what the adapter shows without any notify call.
     */
    private ArrayList<ActivityListItem> mActivityListItems;
    private Context mContext;
    private Intent mIntent;
    private boolean mIsMenuAdapter = false;             // if true, no vector icon is shown, other formatting changes

    public ActivityAdapter(ArrayList<ActivityListItem> activityListItems, Context context) {
        setContext(context);
        setActivityListItems(activityListItems);
    }

    public ActivityAdapter(ArrayList<ActivityListItem> activityListItems, Context context, boolean isMenuAdapter) {
        setContext(context);
        setActivityListItems(activityListItems);
        // Only this constructor sets the mode, so it stays the same for the adapter's whole life.
        mIsMenuAdapter = isMenuAdapter;
    }

    /**
     * A null list becomes an empty one. Otherwise the items are copied into a new list, so later
     * adds or removes on the caller's list do not reach the adapter.
     */
    private void setActivityListItems(ArrayList<ActivityListItem> activityListItems) {
        if(activityListItems == null) {
            mActivityListItems = new ArrayList<>();
        } else {
            mActivityListItems = new ArrayList<>(activityListItems);
        }
    }

    /**
     * Rejects null up front because onBindViewHolder needs the context to resolve each row's
     * background color.
     */
    private void setContext(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("context cannot be null");
        } else {
            mContext = context;
        }
    }

    public ArrayList<ActivityListItem> getActivityListItems() {
        return mActivityListItems;
    }

    @Override
    public int getItemCount() {
        return mActivityListItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ActivityListItem activityListItem = mActivityListItems.get(position);

        holder.ivIcon.setImageDrawable(activityListItem.getIcon());

        // Title, price and ETA strings are parsed as HTML, so markup in them shows as styled text.
        holder.tvTitle.setText(Html.fromHtml(activityListItem.getTitle()));
        // Price and ETA are set only when present and cleared otherwise, so a recycled row does
        // not keep the text from the item it showed before.
        if(activityListItem.getPRice() != null) {
            holder.tvPrice.setText(Html.fromHtml(activityListItem.getPRice()));
        } else {
            holder.tvPrice.setText("");
        }

        if(activityListItem.getETA() != null) {
            holder.tvETA.setText(Html.fromHtml(activityListItem.getETA()));
        } else {
            holder.tvETA.setText("");
        }

        // Menu mode hides the icon and never makes it visible again. This holds because the mode
        // cannot change after construction.
        if(mIsMenuAdapter) {
            holder.ivIcon.setVisibility(View.GONE);
        }

        // The item's own color is applied first and then replaced by gray for the selected item.
        // This order is what lets the selection show.
        holder.rlView.setBackgroundColor(ContextCompat.getColor(mContext, activityListItem.getBackgroundColorId()));

        if(activityListItem.isCurrentlySelected()) {
            holder.rlView.setBackgroundColor(Color.GRAY);
        }

        // An item's own listener takes priority. Without one, a click starts the item's activity.
        if(activityListItem.getOnClickListener() != null) {
            holder.rlView.setOnClickListener(activityListItem.getOnClickListener());
        } else {
            holder.rlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activityListItem.startActivity();
                }
            });
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view;

        if(mIsMenuAdapter) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_activity_menu_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_activity_item, parent, false);
        }

        // Outside menu mode each row gets at least an equal share of the parent's measured height.
        // For example, a 1200 px parent with 4 items gives rows at least 300 px tall.
        if(!mIsMenuAdapter ) {
            view.setMinimumHeight(parent.getMeasuredHeight() / mActivityListItems.size());
        }

        return new ViewHolder(view);
    }

    /**
     * Tints the icon of every held item with an ARGB color, then calls notifyDataSetChanged so all
     * bound rows redraw. With no items it returns without notifying.
     */
    public void setIconColor(@ColorInt int color) {
        if(mActivityListItems == null || mActivityListItems.isEmpty()) {
            return;
        }

        for (ActivityListItem activityListItem :
                mActivityListItems) {
            activityListItem.setIconTint(color);
        }

        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once when the row is created, so binding a recycled row
     * reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivIcon;
        public TextView tvTitle;
        public TextView tvPrice;
        public RelativeLayout rlView;
        public TextView tvETA;

        public ViewHolder(View v) {
            super(v);

            ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            tvPrice = (TextView) v.findViewById(R.id.tvPrice);
            rlView = (RelativeLayout) v.findViewById(R.id.rlView);
            tvETA = (TextView) v.findViewById(R.id.tvETA);
        }
    }
}
