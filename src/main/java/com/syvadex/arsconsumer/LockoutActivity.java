/*
 * Lets the user pick one of three lockout situations and then continue to the next screen. Tapping
 * a row shows that row's check image, hides the other two, saves the choice to preferences, logs
 * an analytics click and makes Continue clickable. Continue then picks its destination from
 * whichever check image is visible, so the images act as the selection state. The generated
 * binding class fills the annotated view fields when onCreate calls ButterKnife.bind.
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

public class LockoutActivity extends RoadsideFlowActivity implements View.OnClickListener{

    /**
     * These fields stay null until ButterKnife.bind in onCreate assigns them, so no listener or
     * view call can run before that.
     */
    @BindView(R.id.btnContinue)Button btnContinue;
    @BindView(R.id.moreOptions)TextView moreOptions;
    @BindView(R.id.rlInMyVehicle)RelativeLayout rlInMyVehicle;
    @BindView(R.id.rlInMyTruck)RelativeLayout rlInMyTruck;
    @BindView(R.id.rlLostorBrokern)RelativeLayout rlLostorBrokern;
    @BindView(R.id.ivLostorBrokern)ImageView ivLostorBrokern;
    @BindView(R.id.ivInMyTruck)ImageView ivInMyTruck;
    @BindView(R.id.ivInMyVehicle)ImageView ivInMyVehicle;
    @BindView(R.id.btnBack)ImageView btnBack;
    final Context context = this;
    private ActivityActionButton btnInMyVehicle,btnLostOrBroken;
    Intent intent = new Intent();

    /**
     * Sends a click action with an empty action name, the page path as prop12 and the tapped label
     * as prop13.
     */
    private void logSiteCatalystClickEvent(String link) {
        Hashtable<String, Object> contextData = new Hashtable<>();
        contextData.put("prop12", "/mobile_app/ARS/Lockout");
        contextData.put("prop13", link);
        getConsumerApplication().getSiteCatalystTracker().trackActionContextData("", contextData);
    }

    /**
     * Reads the selection from the visible check image: vehicle opens MainActivity, and truck or
     * lost/broken both open SoftServiceTriageFlow. If no image is shown, nothing starts. isShown
     * is true only when the view and all of its ancestors are visible.
     */
    private void continueToNext(){
        if(ivInMyVehicle.isShown()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else if(ivInMyTruck.isShown()){
            Intent intent = new Intent(this, SoftServiceTriageFlow.class);
            startActivity(intent);
        } else if(ivLostorBrokern.isShown()){
            Intent intent = new Intent(this,SoftServiceTriageFlow.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The three selection branches form one else-if chain, and each shows its own check and
        // hides the other two. At most one image is visible, which is what continueToNext depends
        // on. Only the vehicle branch sets service type id 6; the other two leave the request's
        // selected id as it was.
        if(v.equals(rlInMyVehicle)) {
            logSiteCatalystClickEvent("In My Vehicle");
            AppPreferenceHelper.setSpServiceTypeLockout(this,getApplication().getString(R.string.lock_out_in_my_vehicle));
            getConsumerApplication().getARSSDKServiceRequest().setSelectedServiceTypeId(6);
            ivInMyVehicle.setVisibility(View.VISIBLE);
            ivInMyTruck.setVisibility(View.GONE);
            ivLostorBrokern.setVisibility(View.GONE);
            btnContinue.setBackgroundResource(R.drawable.card_view_border_loginbtn);
            btnContinue.setTextColor(getResources().getColor(R.color.primary));
            btnContinue.setClickable(true);

        } else if (v.equals(rlInMyTruck)) {
            ivInMyTruck.setVisibility(View.VISIBLE);
            ivInMyVehicle.setVisibility(View.GONE);
            ivLostorBrokern.setVisibility(View.GONE);
            logSiteCatalystClickEvent("In My Truck");
            AppPreferenceHelper.setSpServiceTypeLockout(this,getApplication().getString(R.string.lock_out_in_my_trunk));
            btnContinue.setBackgroundResource(R.drawable.card_view_border_loginbtn);
            btnContinue.setTextColor(getResources().getColor(R.color.primary));
            btnContinue.setClickable(true);


        } else if (v.equals(rlLostorBrokern)) {
            ivLostorBrokern.setVisibility(View.VISIBLE);
            ivInMyTruck.setVisibility(View.GONE);
            ivInMyVehicle.setVisibility(View.GONE);
            logSiteCatalystClickEvent("Lost or Broken");
            AppPreferenceHelper.setSpServiceTypeLockout(this,getApplication().getString(R.string.lock_out_lost_or_broken));
            btnContinue.setBackgroundResource(R.drawable.card_view_border_loginbtn);
            btnContinue.setTextColor(getResources().getColor(R.color.primary));
            btnContinue.setClickable(true);

        }

        // Continue and back are checked outside the selection chain; a view can match at most one
        // of these checks.
        if(v.equals(btnContinue)) {
            continueToNext();
        }
        if(v.equals(btnBack)){
            onBackPressed();
        }
    }

    @Override
    protected void trackPage() {
        getConsumerApplication().getSiteCatalystTracker().trackPageView("/mobile_app/ARS/Lockout");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockout);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Binding must come after setContentView, because it looks views up in the inflated
        // layout, and before the setOnClickListener calls that use the bound fields.
        ButterKnife.bind(this);

        btnInMyVehicle = (ActivityActionButton) findViewById(R.id.button_in_my_vehicle);
        btnLostOrBroken = (ActivityActionButton) findViewById(R.id.button_lost_or_broken);
        // The header label text is set in code here.
        moreOptions.setText("Lockout");

        btnInMyVehicle.setOnClickListener(this);
        btnLostOrBroken.setOnClickListener(this);

        rlInMyVehicle.setOnClickListener(this);
        rlInMyTruck.setOnClickListener(this);
        rlLostorBrokern.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        btnBack.setOnClickListener(this);

    }

}
