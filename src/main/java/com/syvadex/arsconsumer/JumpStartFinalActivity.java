/*
 * Asks the user a yes/no question and routes them from it: Yes goes to SoftServiceTriageFlow, No
 * goes to MainActivity. onCreate binds the views with ButterKnife, hides the action bar and
 * registers this activity as the click listener. Tapping a Yes or No row shows that row's check
 * image, hides the other, restyles Continue, logs the answer and saves it as a preference.
 * Continue later reads which check image is shown to choose the next screen.
 */
package com.syvadex.arsconsumer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumerui.view.ActivityActionButton;

import java.util.Hashtable;

/**
 * Activity to check with the user whether the vehicle has stopped or not
 */
public class JumpStartFinalActivity extends RoadsideFlowActivity implements View.OnClickListener {


    /**
     * Kept as a field so continueToNext can build its intents with this activity as the Context.
     */
    final Context context = this;
    Intent intent = new Intent();

    @BindView(R.id.rlYes)
    RelativeLayout rlYes;
    @BindView(R.id.rlNo)
    RelativeLayout rlNo;
    @BindView(R.id.ivYes)
    ImageView ivYes;
    @BindView(R.id.ivNo)
    ImageView ivNo;
    @BindView(R.id.btnContinue)
    Button btnContinue;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.moreOptions)
    TextView moreOptions;


    ActivityActionButton yesButton;
    ActivityActionButton noButton;

    /**
     * The choice is read back from the check images, not stored separately; if Continue is tapped
     * before Yes or No is picked, neither image is shown and nothing starts.
     */
    private void continueToNext() {
        if (ivYes.isShown()) {
            startActivity(new Intent(context, SoftServiceTriageFlow.class));
        } else if (ivNo.isShown()) {
            startActivity(new Intent(context, MainActivity.class));
        }
    }

    /**
     * logSiteCatalystClickEvent Method called to log site catalyst tracking. Used to log the site
     * catalyst event data when user choosed either yes or no option
     */
    private void logSiteCatalystClickEvent(final String prop13Value) {
        final Hashtable<String, Object> contextData = new Hashtable<String, Object>();
        contextData.put("prop12", "/mobile_app/ARS/Car Wont Start 2");
        contextData.put("prop13", prop13Value);
        getConsumerApplication().getSiteCatalystTracker().trackActionContextData("", contextData);
    }

    @Override
    protected void trackPage() {
        getConsumerApplication().getSiteCatalystTracker().trackPageView("/mobile_app/ARS/Car Wont Start 2");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The Yes/No branches form one chain, while Continue and Back are separate checks; each view
     * matches at most one of them.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(rlYes)) {
            ivYes.setVisibility(View.VISIBLE);
            ivNo.setVisibility(View.GONE);

            btnContinue.setBackgroundResource(R.drawable.card_view_border_loginbtn);
            btnContinue.setTextColor(getResources().getColor(R.color.primary));
            btnContinue.setClickable(true);
            logSiteCatalystClickEvent("Yes Vehicle Stopped");
            // The preference is written when the row is tapped, not on Continue, so tapping Yes
            // and then No leaves the No value stored.
            AppPreferenceHelper.setSpServiceTypeCarWontStartConfirmation(this, getApplication().getString(R.string.car_wont_start_confirmation_yes));

        } else if (view.equals(rlNo)) {
            ivYes.setVisibility(View.GONE);
            ivNo.setVisibility(View.VISIBLE);

            btnContinue.setBackgroundResource(R.drawable.card_view_border_loginbtn);
            btnContinue.setTextColor(getResources().getColor(R.color.primary));
            btnContinue.setClickable(true);
            logSiteCatalystClickEvent("No Vehicle Didnt Stop");
            AppPreferenceHelper.setSpServiceTypeCarWontStartConfirmation(this,getApplication().getString(R.string.car_wont_start_confirmation_no));

        }
        if (view.equals(btnContinue)) {
            continueToNext();
        }
        if (view.equals(btnBack)) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_wont_start_final);

        // This must come after setContentView, because the bindings look the views up in the
        // window's decor view; the moreOptions call below would otherwise hit a null field.
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        moreOptions.setText("Jump Start");

        yesButton = (ActivityActionButton) findViewById(R.id.aab_final_yes);
        noButton = (ActivityActionButton) findViewById(R.id.aab_final_no);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        rlYes.setOnClickListener(this);
        rlNo.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        btnBack.setOnClickListener(this);


    }
}
