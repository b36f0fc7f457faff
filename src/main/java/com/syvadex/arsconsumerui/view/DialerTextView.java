/*
 * A TextView that, when tapped, opens the phone dialer with the digits of its own displayed text.
 * The constructors install a click listener that calls launchDialer.
 */
package com.syvadex.arsconsumerui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class DialerTextView extends TextView {

    /**
     * Chains through the two- and three-argument constructors, each of which also installs the
     * listener.
     */
    public DialerTextView(Context context) {
        this(context, null);
        initView(context, null, 0);
    }

    public DialerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView(context, attrs, 0);
    }

    public DialerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private OnClickListener getOnClickListener(){
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                launchDialer();
            }
        };
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr){
        setOnClickListener(getOnClickListener());
    }

    /**
     * Reads the text at the moment of the click and keeps only digits and dots, so 'Call 555-0100'
     * dials '5550100'.
     */
    public String getPhoneNumber(){
        return getText().toString().replaceAll("[^\\d.]", "");
    }

    public void launchDialer(){

        // Started from getContext(), the context the view was created with.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + getPhoneNumber()));
        getContext().startActivity(intent);

    }

}
