/*
 * Two-text row view that reads a label and a value from its XML attributes and shows them in a
 * label/value layout. Reading the attributes also triggers inflation, so the child views exist
 * only once setAttributes has run.
 */
package com.syvadex.arsconsumerui.roadsideassistance.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvadex.arsconsumerui.R;

public class SingleRowView extends LinearLayout {

    String labelText;
    TextView labelView;
    String valueText;
    TextView valueView;

    public SingleRowView(final Context context) {
        super(context);
    }

    public SingleRowView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(context, attrs);
    }

    public SingleRowView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAttributes(context, attrs);
    }

    private void initializeView() {
        inflate(getContext(), R.layout.row_view_layout, this);

        labelView = (TextView) findViewById(R.id.labelTV);
        valueView = (TextView) findViewById(R.id.valueTV);
        setLabel(labelText);
        setValue(valueText);

    }

    /* Obtains all custom attributes for a given view from the attribute set supplied*/
    private void setAttributes(Context context, AttributeSet attrs) {

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SingleRowView);
        if (ta != null){
            labelText = ta.getString(R.styleable.SingleRowView_arsConsumerLabelText);
            valueText = ta.getString(R.styleable.SingleRowView_arsConsumerValueText);
            ta.recycle();
        }
        // Inflation runs after the attributes are stored, so that setLabel and setValue receive
        // the XML text.
        initializeView();
    }

    public void setLabel(String labelText) {
        // Null text is skipped, leaving whatever the view already shows; the view check makes the
        // call do nothing while no layout has been inflated.
        if (labelText != null && labelView != null){
            this.labelView.setText(labelText);}
    }

    public void setValue(String valueText) {
        // Same rule as setLabel: null text or a missing view leaves the value unchanged.
        if (valueText != null && valueView != null)
            this.valueView.setText(valueText);
    }
}
