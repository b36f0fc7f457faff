/*
 * Asks why the car won't start and sends the user on. The lights-dim choice is saved as a
 * preference, logged and navigated through its ActivityActionButton. Any other clicked view saves
 * the "other" reason, adds a change description extra to a shared intent, and shows a dialog whose
 * OK starts SuggestedTowDestinationsActivity with that intent. trackPage and each click event use
 * the same tracking path.
 */
package com.syvadex.arsconsumer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumerui.view.ActivityActionButton;

import java.util.Hashtable;

public class JumpStartActivity extends RoadsideFlowActivity implements View.OnClickListener
{
    private ActivityActionButton btnLightsDimCarDoesntStart;
    private ActivityActionButton    btnOther;

    /**
     * Kept as a field so the anonymous dialog listener can pass this activity as the Context for
     * setClassName.
     */
    final Context activityContext = this;
    /**
     * One intent is shared by every click on this screen, so extras put on it by earlier clicks
     * stay on it.
     */
    Intent destinationIntent = new Intent();


    /**
     * logSiteCatalystClickEvent Method called to log site catalyst tracking. Used to log the site
     * catalyst event data when user choosed JumpStart Option
     */
    private void logSiteCatalystClickEvent(final String prop13Value)
    {
        final Hashtable<String, Object> contextData = new Hashtable<String, Object>();
        contextData.put("prop12", "/mobile_app/ARS/Car Wont Start 1");
        contextData.put("prop13", prop13Value);
        getConsumerApplication().getSiteCatalystTracker().trackActionContextData("", contextData);
    }

    @Override
    protected void trackPage()
    {
        getConsumerApplication().getSiteCatalystTracker().trackPageView("/mobile_app/ARS/Car Wont Start 1");
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view)
    {
        if (view.equals(btnLightsDimCarDoesntStart))
        {
            logSiteCatalystClickEvent("Lights Dim");
            AppPreferenceHelper.setSpServiceTypeCarWontStart(this,
                                                             getApplication().getString(R.string.car_wont_start_lights_dim));
            btnLightsDimCarDoesntStart.navigateToNextActivity();
        }

        else
        {
            // Every view other than the lights-dim button lands here, including btnOther, which is
            // the only other view given this listener.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle( R.string.jumpstart_msg_header);
            builder.setMessage( R.string.jumpstart_msg);
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog,int id)
                {
                    // User clicked OK button
                    destinationIntent.setClassName(activityContext, "com.syvadex.arsconsumer.SuggestedTowDestinationsActivity");
                    // This runs only when OK is tapped, after onClick has returned, so the extra
                    // added at the end of the branch is already on the intent.
                    startActivity(destinationIntent);

                }
            });
            // Cancel only closes the dialog, but the "other" preference saved below stays stored.
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog,int id)
                {
                    // User cancelled the dialog
                }
            });
            // Create and show the AlertDialog
            builder.show();

            // builder.show() returns without waiting for the user, so these lines run right after
            // the dialog appears and before either button is tapped.
            logSiteCatalystClickEvent("Other");
            AppPreferenceHelper.setSpServiceTypeCarWontStart(this, getApplication().getString(R.string.car_wont_start_other));
            // The extra is put on the shared destination intent. This branch leaves the screen only
            // through the dialog's OK.
            destinationIntent.putExtra(getApplication().getString(R.string.serviceChangeDescriptionTextKey), getApplication().getString(R.string.serviceChangeDueToCarWontStartOther));
        }
    }


	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.activity_car_wont_start_select_reason);

        btnLightsDimCarDoesntStart = (ActivityActionButton) findViewById(R.id.button_dim);
        btnOther = (ActivityActionButton) findViewById(R.id.button_other);

        btnLightsDimCarDoesntStart.setOnClickListener(this);
        btnOther.setOnClickListener(this);

    }
}
