package com.syvadex.arsconsumerui.roadsideassistance.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvadex.arsconsumerui.R;

public class TowingDestinationSuggestionRow extends LinearLayout implements View.OnClickListener {

    private String primaryText;
    private TextView primaryTextView;
    private String secondaryText;
    private TextView secondaryTextView;
    private String nextActivity;
    private Intent mIntent;
    LinearLayout rowLayout;

    /**
     * This constructor neither inflates the layout nor registers the click listener. The text
     * views stay null, and clicking does nothing.
     */
    public TowingDestinationSuggestionRow(final Context context) {
        super(context);
    }

    public TowingDestinationSuggestionRow(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes first: initializeView needs primaryText, secondaryText and nextActivity
        // already set.
        setAttributes(attrs);
        initializeView();
    }

    public TowingDestinationSuggestionRow(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAttributes(attrs);
        initializeView();
    }

    private void initializeView(){
        inflate(getContext(), R.layout.towing_destination_suggestion_row, this);

        primaryTextView = (TextView) findViewById(R.id.view_primaryText);
        secondaryTextView = (TextView) findViewById(R.id.view_secondaryText);
        rowLayout = (LinearLayout) findViewById(R.id.towdestinationsuggestionrow);

        setPrimaryText(primaryTextView, primaryText);
        setSecondaryText(secondaryTextView, secondaryText);

        // Without a target activity there is nothing to navigate to
        if (nextActivity != null) {
            // nextActivity is a class name looked up in this context's package. It is only
            // resolved when the activity is started, so a wrong name does not fail here.
            mIntent = new Intent().setClassName(getContext(), nextActivity);
        }
    }

    /* Obtains all custom attributes for a given view from the attribute set supplied*/
    private void setAttributes(AttributeSet attrs){
        Context context = getContext();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TowingDestinationSuggestionRowView);
        // The listener covers the whole row even when no nextActivity was given. In that case
        // clicks simply do nothing.
        setOnClickListener(this);
        if (ta != null){
            primaryText = ta.getString(R.styleable.TowingDestinationSuggestionRowView_primaryText);
            secondaryText = ta.getString(R.styleable.TowingDestinationSuggestionRowView_secondaryText);
            nextActivity = ta.getString(R.styleable.TowingDestinationSuggestionRowView_nextActivity);
            ta.recycle();
        }
    }

    public Intent getIntent(){

        // Null when no nextActivity attribute was supplied.
        return mIntent;
    }

    public String getNextActivity(){

        return nextActivity;
    }

    public String getPrimaryText(){

        return primaryText;
    }

    public String getSecondaryText(){

        return secondaryText;
    }

    /*This method navigates the user from one activity to another. Which activities it navigates to is
    dictated by the values set from the class properties*/
    public void navigateToNextActivity(){

        //Navigate to next activity
        if (nextActivity != null){
            // mIntent is non-null here: both constructors that read nextActivity go on to build
            // the intent from it in initializeView.
            getContext().startActivity(mIntent);
        }
    }

    @Override
    public void onClick(View v) {

        //Navigate to next activity
        navigateToNextActivity();
    }

    /*Sets the text for the primary TextView element passed to this method*/
    public void setPrimaryText(TextView primaryTextView, String primaryText) {

        // Writes only to the view passed in. The primaryText field is not updated, so
        // getPrimaryText keeps returning the attribute value.
        primaryTextView.setText(primaryText);
    }

    /*Sets the text for the secondary TextView element passed to this method*/
    public void setSecondaryText(TextView secondaryTextView, String secondaryText) {

        // Same rule as setPrimaryText: the secondaryText field keeps the attribute value.
        secondaryTextView.setText(secondaryText);
    }
}
