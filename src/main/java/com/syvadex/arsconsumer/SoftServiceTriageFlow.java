/*
 * Screen shown when triage suggests a tow instead of the roadside service the user picked.
 * onCreate binds the views, sets the header, help and option text from the stored service code,
 * and either shows the tow cost row or hides it. The tow button opens the tow flow, and the soft
 * button, hidden for codes 2 and 4, opens the main screen. The back image acts as back, and every
 * lifecycle method reports to the monitoring Callback before calling super.
 */
package com.syvadex.arsconsumer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;
import com.dynatrace.android.callback.Callback;

public class SoftServiceTriageFlow extends AppCompatActivity {
    @BindView(R.id.btnContinueSoft)
    Button btnContinueSoft;
    @BindView(R.id.btnContinueTow)
    Button btnContinueTow;
    @BindView(R.id.tvTotalCost_serviceTypeLayout)
    TextView tvTotalCost_serviceTypeLayout;
    @BindView(R.id.llPayment)
    LinearLayout llPayment;
    @BindView(R.id.tvHelpText)
    TextView tvHelpText;
    @BindView(R.id.tvHeaderText)
    TextView tvHeaderText;
    @BindView(R.id.btnBack)
    ImageView btnBack;

    @BindView(R.id.moreOptions)
    TextView moreOptions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        // The layout must exist before ButterKnife.bind fills the fields, and the text setup that
        // follows needs those fields.
        setContentView(R.layout.activity_triage_confirmation);
        ButterKnife.bind(this);
        setUpTextForServiceType();

        if (getSupportActionBar() != null) {
            // The header bar is hidden; the btnBack image serves as the back control instead.
            getSupportActionBar().hide();
        }


        // Because && binds tighter than ||, the row shows when the user is a guest with a
        // non-empty tow cost, or when the app id check holds. A guest with an empty cost and no
        // matching id gets the row hidden.
        if (AppPreferenceHelper.getContinueAsGuest(this) && Utils.getTow_cost() != null && !Utils.getTow_cost().isEmpty() || "com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr))) {
            tvTotalCost_serviceTypeLayout.setText(Utils.getTow_cost());
        } else {
            llPayment.setVisibility(View.GONE);
        }


    }

    private void setUpTextForServiceType() {
        // Codes other than 2, 4 and 6 leave the layout's own text and keep both buttons visible.
        switch (AppPreferenceHelper.getCurrentlySelectedService(this)) {
            case 2:
                tvHelpText.setText("You probably need a new tire or tires.  We can tow your vehicle to your home or a nearby shop.");
                tvHeaderText.setText("Without a spare, we’ll need to tow your vehicle.");
                moreOptions.setText("Tire Change");
                btnContinueSoft.setVisibility(View.GONE);
                break;
            case 4:
                btnContinueSoft.setVisibility(View.GONE);
                moreOptions.setText("Jump Start");
                tvHelpText.setText("Continue if you'd like us to tow your vehicle to your home or a repair shop to have it evaluated.");
                tvHeaderText.setText("Your battery most likely isn’t the problem.");
                break;
            case 6:
                moreOptions.setText("Lockout");
                // Any lockout subtype other than the in-trunk string, compared ignoring case, gets
                // the lost or broken keys text.
                if (!AppPreferenceHelper.getSpServiceTypeLockout(this).equalsIgnoreCase(getString(R.string.lock_out_in_my_trunk))) {
                    tvHelpText.setText("Since your keys are lost or broken, would you prefer to have your vehicle towed to your home or a nearby repair shop?");
                    tvHeaderText.setText("No worries, it happens all the time.");
                } else {
                    tvHelpText.setText("If you’ve checked for a trunk release / hatch and still can’t reach your keys, we’ll need to tow your vehicle.");
                    tvHeaderText.setText("Service centers are equipt to unlock trunks.");
                }
                break;
        }
    }


    @OnClick(R.id.btnContinueTow)
    public void Towflow(View view) {
        // Starts the tow screen on top, leaving this one on the back stack.
        this.startActivity(new Intent(this, TowServiceActivity.class));
    }

    /**
     * The btnBack image is bound here as well, so tapping it behaves like the system back key.
     */
    @Override
    @OnClick(R.id.btnBack)
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick(R.id.btnContinueSoft)
    public void softflow(View view) {
        this.startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onPause() {
        // Each lifecycle override calls the monitoring Callback first and then super, the same
        // order as in onCreate.
        Callback.onPause(this);
        super.onPause();
    }

    @Override
    public void onPostCreate(final Bundle bundle) {
        Callback.onPostCreate(this);
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    public void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    public void onResume() {
        Callback.onResume(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        Callback.onStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        Callback.onStop(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();
    }
}
