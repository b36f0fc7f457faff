/*
 * Fills RecyclerView rows with provider entries using the row_provider_info_ghr_skinny layout,
 * which shows distance, cost, name, address and a star rating with its text. onCreateViewHolder
 * inflates the row, and the ViewHolder caches its views. onBindViewHolder fills those views from
 * one ProviderListItem and attaches a click handler. The selected row is kept as a position (-1
 * for none) plus the holder that shows it. Binding and clicks share this state, so a click can
 * swap two rows' drawables without a rebind.
 */
package com.syvadex.arsconsumerui.roadsideassistance.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.roadsideassistance.listener.ProviderListItemOnClickListener;
import com.syvadex.arsconsumerui.roadsideassistance.model.ProviderListItem;
import com.syvadex.arsconsumerui.util.Utils;

import java.util.ArrayList;

public class ProviderAdapterGHR_Skinny extends RecyclerView.Adapter<ProviderAdapterGHR_Skinny.ViewHolder> {

	private static String TAG = "ProviderAdapter";
	/**
	 * Caches each child view, including the rating bar and the rating text, at inflation so that
	 * binds reuse them.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public ImageView ivRowSelected;
		public RelativeLayout rlView;
		public TextView tvDistance;
		public TextView tvTotalCost;
		public TextView tvLocationAddress;
		public TextView tvLocationName;
		public RatingBar rbRating_list;
		public TextView tvTotalRating;
		
			
		public ViewHolder(View v) {
			
			super(v);
			ivRowSelected = (ImageView) v.findViewById(R.id.ivRowSelected);
			rlView = (RelativeLayout) v.findViewById(R.id.rlView);
			tvDistance = (TextView) v.findViewById(R.id.tvDistance);
			tvTotalCost = (TextView) v.findViewById(R.id.tvTotalCost);
			tvLocationAddress = (TextView) v.findViewById(R.id.tvLocationAddress);
			tvLocationName = (TextView) v.findViewById(R.id.tvLocationName);
			rbRating_list = (RatingBar) v.findViewById(R.id.rbRating_list);
			tvTotalRating = (TextView) v.findViewById(R.id.tvTotalRating);
		}
	}

	private boolean isVinBase = false;
	private ColorStateList mPrimaryColor;
	private Context mContext;
	private ProviderListItemOnClickListener mProviderListItemOnClickListener;
	private ArrayList<ProviderListItem> mProviderListItems;

	private int mSelectedPosition = -1;
	/**
	 * The holder that currently shows the selected drawable. It is cleared together with the
	 * position when the row is deselected.
	 */
	private ViewHolder mSelectedViewHolder = null;
	private Drawable mRowSelected;
	private Drawable mRowNotSelected;

	public ProviderAdapterGHR_Skinny(ArrayList<ProviderListItem> providerListItems, @NonNull Context context) {
		mContext = context.getApplicationContext();
		setProviderListItems(providerListItems);
	}

	/**
	 * Sets the position and the holder as a pair and shows the selected image. Clearing the old
	 * row is left to the click handler.
	 */
	private void selectPosition(int position, ViewHolder holder) {
		mSelectedPosition = position;
		mSelectedViewHolder = holder;
		holder.ivRowSelected.setImageDrawable(mRowSelected);
	}

	
	@Override
	public int getItemCount() {
		return mProviderListItems.size();
	}

	public ColorStateList getPrimaryColor() {
		return mPrimaryColor;
	}

	public ProviderListItemOnClickListener getProviderListItemOnClickListener() {
		return mProviderListItemOnClickListener;
	}

	public ArrayList<ProviderListItem> getProviderListItems() {
		return mProviderListItems;
	}

	public Drawable getRowNotSelectedDrawable() {
		return mRowNotSelected;
	}

	public Drawable getRowSelectedDrawable() {
		return mRowSelected;
	}

	public int getmSelectedPosition() {
		return mSelectedPosition;
	}

	public boolean isVinBase() {
		return isVinBase;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		final ProviderListItem playerListItem = mProviderListItems.get(position);
		// Black is set first and then replaced by the primary color when one is set, so a recycled
		// holder never keeps an earlier item's color.
		holder.tvDistance.setTextColor(mContext.getResources().getColor(R.color.black));
		if (mPrimaryColor != null)
		{
			holder.tvDistance.setTextColor(mPrimaryColor);
		}
		
		holder.tvDistance.setText(playerListItem.getFormattedDistance());
		holder.tvTotalCost.setText(playerListItem.totalCost);
		holder.tvLocationAddress.setText(Utils.capFirstLetterOfWords(playerListItem.address));
		holder.tvLocationName.setText(Utils.capFirstLetterOfWords(playerListItem.name));
		
		
		// The rating string is parsed for the stars and also shown as text: "4.5" gives 4.5 stars
		// and the text 4.5. A null rating resets the row to 0 stars and empty text. A non-numeric
		// string makes Float.parseFloat throw NumberFormatException.
		if(playerListItem.rating != null)
		{
			holder.rbRating_list.setRating(Float.parseFloat(playerListItem.rating));
			holder.tvTotalRating.setText(playerListItem.rating);
		}
		else
		{
			holder.rbRating_list.setRating(0f);
			holder.tvTotalRating.setText("");
		}
		String formattedOpenTime = Utils.convert24HourTo12Hour(playerListItem.openTime);
		String formattedCloseTime = Utils.convert24HourTo12Hour(playerListItem.closeTime);
		
		if(playerListItem != null && playerListItem.openTime != null && playerListItem.closeTime != null 
				&& !formattedOpenTime.equals("") && formattedCloseTime.equals(""))
		{
		}
		if(playerListItem != null && playerListItem.phoneNumber != null && playerListItem.phoneNumber.equals(""))
		{
		}

		// A recycled holder keeps its previous image, so both branches set it. The holder bound to
		// the selected position is recorded for later clicks.
		if (mSelectedPosition == position) {
			holder.ivRowSelected.setImageDrawable(mRowSelected);
			mSelectedViewHolder = holder;
		} else {
			holder.ivRowSelected.setImageDrawable(mRowNotSelected);
		}
	
		// Clicking another row resets the old holder's image and selects this one; clicking the
		// selected row again clears the selection to -1. Example: with row 3 selected, a click on
		// 3 deselects it, and a later click on 1 selects 1. The listener receives the clicked item
		// either way.
		holder.rlView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mSelectedPosition != -1) {
					if (mSelectedViewHolder != null && holder != mSelectedViewHolder) {
						mSelectedViewHolder.ivRowSelected.setImageDrawable(mRowNotSelected);
					}
					if (mSelectedPosition == position) {
						mSelectedViewHolder = null;
						mSelectedPosition = -1;
						holder.ivRowSelected.setImageDrawable(mRowNotSelected);
					} else {
						selectPosition(position, holder);
					}
				} else {
					selectPosition(position, holder);
				}
				if (mProviderListItemOnClickListener != null && mProviderListItems != null) {
					mProviderListItemOnClickListener.onClick(mProviderListItems.get(position));
				}
			}
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// create a new view
		View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_provider_info_ghr_skinny, parent, false);
		ViewHolder vh = new ViewHolder(rowView);
		return vh;
	}

	public void setIsVinBase(boolean vinBase) {
		this.isVinBase = vinBase;
	}

	public void setPrimaryColor(ColorStateList primaryColor) {
		mPrimaryColor = primaryColor;
	}

	public void setProviderListItemOnClickListener(ProviderListItemOnClickListener providerListItemOnClickListener) {
		mProviderListItemOnClickListener = providerListItemOnClickListener;
	}

	/**
	 * Stores a copy, or an empty list for null, so getItemCount never sees null and outside edits
	 * don't change the adapter. The RecyclerView is not notified here.
	 */
	public void setProviderListItems(ArrayList<ProviderListItem> providerListItems) {
		if (providerListItems != null) {
			mProviderListItems = new ArrayList<ProviderListItem>(providerListItems);
		} else {
			mProviderListItems = new ArrayList<ProviderListItem>();
		}
	}

	public void setRowNotSelectedDrawable(Drawable rowNotSelected) {
		mRowNotSelected = rowNotSelected;
	}

	public void setRowSelectedDrawable(Drawable rowSelected) {
		mRowSelected = rowSelected;
	}

	/**
	 * Sets only the position. The matching row picks up the selected drawable and the holder
	 * reference on its next bind.
	 */
	public void setmSelectedPosition(int mSelectedPosition) {
		this.mSelectedPosition = mSelectedPosition;
	}
}
