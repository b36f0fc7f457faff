/*
 * A Button that registers itself as its own click listener. On click, it opens the phone dialer
 * filled with the digits of the number set through setCSRNumber.
 */
package com.syvadex.arsconsumerui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class DialerButton extends Button implements  View.OnClickListener{

    private String mCSRNumber;

    public DialerButton(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public DialerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public DialerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public String getCSRNumber(){
        return mCSRNumber;
    }

    /**
     * Keeps only digits and dots, so '1-800 (555) 0100' becomes '18005550100'. setCSRNumber must
     * have been called with a non-null value first, since replaceAll is called on the result
     * directly.
     */
    public String getPhoneNumber(){
        return getCSRNumber().replaceAll("[^\\d.]", "");
    }

    public void launchDialer(){

            // ACTION_DIAL opens the dialer with the number filled in; the user still places the
            // call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + getPhoneNumber()));
            getContext().startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        launchDialer();
    }

    public void setCSRNumber(String CSRNumber){
        mCSRNumber = CSRNumber;
    }
}
