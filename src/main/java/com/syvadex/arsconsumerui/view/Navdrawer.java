/*
 * A DrawerLayout that inflates its own layout, holding an inner drawer (root), a content area and
 * a RecyclerView navigation list, and redirects children added later into that content area. A
 * primary color read from XML attributes becomes the icon color of the list adapter whenever items
 * are set. Open, close and toggle calls go to the inner root drawer, with the navigation list as
 * the drawer view. setNavigationItems replaces the adapter for each new item list.
 */
package com.syvadex.arsconsumerui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.adapter.ActivityAdapter;
import com.syvadex.arsconsumerui.model.ActivityListItem;

import java.util.ArrayList;

public class Navdrawer extends DrawerLayout {

	private RelativeLayout mContent;
	private DrawerLayout mRoot;
	private RecyclerView mNavigation;
	private Context mContext;
	/**
	 * -1 is the default for an unset color. Opaque white (0xFFFFFFFF) is also -1 as an int, so
	 * mHasPrimaryColor records whether the primary color was set.
	 */
	private int mPrimaryColor = -1;
	private boolean mHasPrimaryColor = false;
	private SimpleDividerItemDecoration mDivider;
	private int mSecondaryColor = -1;
	/**
	 * Fallback that getColor returns when an attribute is absent.
	 */
	private int mDefaultColorValue = -1;
	private ActivityAdapter mAdapter;
	/**
	 * isDrawerOpen reads this only when mRoot is null; otherwise toggleDrawer keeps it in step
	 * with mRoot.
	 */
	public boolean mIsDrawerOpen = false;

	/**
	 * Asks the inner root drawer about the navigation view, not this layout's own drawer state.
	 */
	public boolean isDrawerOpen() {
		if (mRoot != null) {
			return mRoot.isDrawerOpen(mNavigation);
		}
		return mIsDrawerOpen;
	}

	public Navdrawer(Context context) {
		super(context);

		init(context, null);
	}

	public Navdrawer(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	public Navdrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {

		mContext = context;
		// inflate runs while mContent is still null, so addView hands the inflated layout to the
		// superclass rather than to the content area.
		inflate(mContext, R.layout.navdrawer, this);

		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.ArsConsumerNavdrawer);

			mPrimaryColor = typedArray.getColor(
					R.styleable.ArsConsumerNavdrawer_arsConsumerPrimaryColor,
					mDefaultColorValue);
			mHasPrimaryColor = typedArray.hasValue(
					R.styleable.ArsConsumerNavdrawer_arsConsumerPrimaryColor);

			mSecondaryColor = typedArray
					.getColor(
							R.styleable.ArsConsumerNavdrawer_arsConsumerSecondaryColor,
							mDefaultColorValue);

			typedArray.recycle();
		}

		initView(this);
	}

	private void initView(View view) {
		mRoot = (DrawerLayout) view.findViewById(R.id.root);
		mContent = (RelativeLayout) view.findViewById(R.id.content);

		mNavigation = (RecyclerView) view.findViewById(R.id.navigation);

		// Installs an adapter and a divider straight away; the colors were read earlier, so the
		// primary icon color already applies here.
		setNavigationItems(null);
	}

	/**
	 * Once initView has found the content area, every child added afterwards, such as views nested
	 * under this one in XML, goes into it with the given index and params.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mContent == null) {
			super.addView(child, index, params);
		} else {
			mContent.addView(child, index, params);
		}

	}

	public void closeDrawer() {
		if (mRoot != null) {
			mRoot.closeDrawer(mNavigation);
		}
	}

	public DrawerLayout getDrawer() {
		return mRoot;
	}

	public void setHeader(View view) {
	}

	public void setNavigationItems(ArrayList<ActivityListItem> list) {

		if (mNavigation != null) {
			RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(
					mContext);
			mNavigation.setLayoutManager(mLayoutManager);
			// Each call creates a new adapter, so the icon color has to be applied again, and this
			// happens before the adapter is attached.
			mAdapter = new ActivityAdapter(list, mContext, true);
			if (mHasPrimaryColor) {
				setNavigationItemIconColor(mPrimaryColor);
			}
			mNavigation.setAdapter(mAdapter);
			// The divider is created and added only once, so repeated calls do not stack
			// decorations.
			if (mDivider == null) {
				mDivider = new SimpleDividerItemDecoration(getContext());
				mNavigation.addItemDecoration(mDivider);
			}
		}

	}

	/**
	 * The value goes unchanged to the current adapter only; a later setNavigationItems builds a
	 * new adapter and reapplies just the attribute's primary color.
	 */
	public void setNavigationItemIconColor(int resId) {
		if (mNavigation != null) {
			mAdapter.setIconColor(resId);
		}
	}

	public void toggleDrawer() {

		if (mRoot != null) {

			// Reading the real state first keeps the flag right even after the user opened or
			// closed the drawer by swiping.
			mIsDrawerOpen = mRoot.isDrawerOpen(mNavigation);

			if (mIsDrawerOpen) {

				mIsDrawerOpen = false;
				mRoot.closeDrawer(mNavigation);
			} else {

				mIsDrawerOpen = true;
				mRoot.openDrawer(mNavigation);
			}

		}
	}

}
