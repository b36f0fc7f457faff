/*
 * Backs a Spinner with ColorListItem entries and draws each one as the color's name beside a
 * swatch filled from its hex value, in both the closed spinner and its drop-down. Rows are built
 * by getCustomView, which reuses recycled views together with the ViewHolder stored in their tag.
 * Every count, item and position lookup reads the colorListItems field. addSpinnerListItems
 * appends to that field and notifies so the spinner redraws.
 */
package com.syvadex.arsconsumerui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.model.ColorListItem;

import java.util.ArrayList;

public class ColorSpinnerAdapter extends ArrayAdapter<ColorListItem> {

    Context context;
    /**
     * Holds the list reference it is given, with no copy, and is never null after construction.
     */
    ArrayList<ColorListItem> colorListItems;

    public ColorSpinnerAdapter(@NonNull Context context, ArrayList<ColorListItem> colorListItems) {
        super(context, R.layout.row_color_item, colorListItems);
        this.context = context;
        setColorListItems(colorListItems);
    }

    /**
     * Appends in place, so the list passed at construction grows too, then notifies the spinner. A
     * null argument makes addAll throw NullPointerException.
     */
    public void addSpinnerListItems(ArrayList<ColorListItem> additionalColorListItems) {
        colorListItems.addAll(additionalColorListItems);
        notifyDataSetChanged();
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The first use of a row inflates the layout and stores its views in a ViewHolder set as
        // the tag. Recycled rows get the holder back from that tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_color_item, parent, false);
            holder = new ViewHolder();
            holder.llColorItem = (LinearLayout) convertView.findViewById(R.id.llColorItem);
            holder.tvColorName = (TextView) convertView.findViewById(R.id.tvColorName);
            holder.vColor = (View) convertView.findViewById(R.id.vColor);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (getItemCount() > 0) {
            ColorListItem colorListItem = colorListItems.get(position);
            holder.tvColorName.setText(colorListItem.getName());

            // Color.parseColor accepts values such as "#FF0000" or "#80FF0000" and throws
            // IllegalArgumentException on text it cannot parse. The swatch is made visible again
            // on each bind, so a recycled row that was hidden shows its color.
            if(colorListItem.getHexValue() != null) {
                holder.vColor.setBackgroundColor(Color.parseColor(colorListItem.getHexValue()));
                holder.vColor.setVisibility(View.VISIBLE);
            } else {
                holder.vColor.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * The drop-down and the closed spinner both use getCustomView, so they show the same row
     * layout.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public int getItemCount() {
        return colorListItems != null ? colorListItems.size() : 0;
    }

    // The base adapter keeps the list given at construction, which may be null or replaced
    // later; count, items and positions come from colorListItems, the list the rows show.
    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public ColorListItem getItem(int position) {
        return colorListItems.get(position);
    }

    @Override
    public int getPosition(ColorListItem item) {
        // Returns -1 when the item is not in the list, as indexOf does.
        return colorListItems.indexOf(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * A null list becomes an empty one. This method does not call notifyDataSetChanged, so a list
     * set after construction shows only once the adapter is notified.
     */
    public void setColorListItems(ArrayList<ColorListItem> colorListItems) {
        this.colorListItems = colorListItems == null ? new ArrayList<ColorListItem>() : colorListItems;
    }

    /**
     * Holds a row's child views, looked up once for each inflated row.
     */
    static class ViewHolder {
        public LinearLayout llColorItem;
        public TextView tvColorName;
        public View vColor;
    }
}
