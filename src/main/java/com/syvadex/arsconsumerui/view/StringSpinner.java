/*
 * A Spinner of plain strings whose adapter wraps an internal list, with an optional default entry
 * kept first. The default comes from the arsDefaultSpinnerItem attribute or from setDefaultItem.
 * reset clears the adapter and re-adds the default, and init calls it once, so a new spinner shows
 * only the default. Items added later follow it: with default "Select" and items A and B,
 * getItemCount is 3 and getPosition("A") is 1.
 */
package com.syvadex.arsconsumerui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.syvadex.arsconsumerui.R;

import java.util.ArrayList;

public class StringSpinner extends Spinner {

	private ArrayAdapter<String> mSpinnerAdapter;
	private ArrayList<String> mSpinnerItems;
	private Context mContext;
	private String mDefaultItem;

	public StringSpinner(Context context) {
		super(context);

		init(context, null);
	}

	public StringSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	public StringSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mContext = context;

		if (attrs != null) {
			TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
					R.styleable.StringSpinner);

			mDefaultItem = typedArray
					.getString(R.styleable.StringSpinner_arsDefaultSpinnerItem);

			typedArray.recycle();
		}

		mSpinnerItems = new ArrayList<String>();
		// Each row uses row_string_spinner, and text goes into its text1 view.
		mSpinnerAdapter = new ArrayAdapter<String>(mContext,
				R.layout.row_string_spinner, R.id.text1, mSpinnerItems);
		setAdapter(mSpinnerAdapter);

		reset();
	}

	public void addSpinnerData(ArrayList<String> items) {
		if (items != null) {
			// ArrayAdapter's add, addAll and clear change mSpinnerItems and, by default, notify
			// the spinner themselves.
			mSpinnerAdapter.addAll(items);
		}

	}

	public void addString(String item) {
		mSpinnerAdapter.add(item);
	}

	public void clearSpinnerItems() {
		if (mSpinnerAdapter != null) {
			mSpinnerAdapter.clear();
		}
	}

	public String getDefaultItem() {
		return mDefaultItem;
	}

	public int getItemCount() {
		return mSpinnerAdapter != null ? mSpinnerAdapter.getCount() : 0;
	}

	/**
	 * Returns -1 when the string is not in the adapter.
	 */
	public int getPosition(String item) {
		return mSpinnerAdapter.getPosition(item);
	}

	public void reset() {
		clearSpinnerItems();

		if (mDefaultItem != null && !mDefaultItem.isEmpty()) {
			addString(mDefaultItem);
		}

		update();
	}

	public void setDefaultItem(String defaultItem) {
		// Null or empty values are ignored, so a default can be replaced but never removed, and a
		// new default appears only after the next reset.
		if (defaultItem != null && !defaultItem.isEmpty()) {
			this.mDefaultItem = defaultItem;
		}
	}

	public void update() {
		mSpinnerAdapter.notifyDataSetChanged();
	}
}
