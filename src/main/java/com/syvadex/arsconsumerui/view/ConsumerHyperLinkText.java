/*
 * A TextView that reads a url attribute from XML. When its onClick method is called, it opens that
 * address with an ACTION_VIEW intent started from the context given to the constructor.
 */
package com.syvadex.arsconsumerui.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.syvadex.arsconsumerui.R;

public class ConsumerHyperLinkText extends TextView implements View.OnClickListener {
    private String url;
    private Context activityContext;
    private String TAG;

    /**
     * Skips setAttributes, so url and the stored context stay null for a view built this way.
     */
    public ConsumerHyperLinkText(Context context) {
        super(context);
    }

    public ConsumerHyperLinkText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(attrs, context);
    }

    public ConsumerHyperLinkText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAttributes(attrs, context);
    }

    /**
     * set attributes defined in xml
     * @param attrs
     */
    private void setAttributes(AttributeSet attrs, Context activityContext) {
        TAG = this.getClass().toString();
        // Load attributes
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ConsumerHyperLinkText);

        url = a.getString(R.styleable.ConsumerHyperLinkText_url);

        a.recycle();

        // onClick starts the activity from this stored constructor context.
        this.activityContext = activityContext;
    }

    @Override
    public void onClick(View v) {
        // Uri.parse takes the attribute text exactly as written, with no scheme added.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activityContext.startActivity(intent);
    }

    public String getUrl() {
        return url;
    }
}
