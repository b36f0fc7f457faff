package com.syvadex.arsconsumerui.roadsideassistance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syvadex.arsconsumerui.R;

/**
 * A flat rate row declared in XML inside a FlatRateView; it holds the flat_rate_item layout, whose
 * texts FlatRateView colours when the row is added.
 */
public class FlatRateViewItem extends LinearLayout {

    public FlatRateViewItem(Context context) {
        super(context);
        init(context);
    }

    public FlatRateViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlatRateViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.flat_rate_item, this);
    }
}
