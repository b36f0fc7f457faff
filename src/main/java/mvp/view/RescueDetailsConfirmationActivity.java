package mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvadex.ars.speed.R;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;

import java.util.Locale;

import mvp.presenter.RescueDetailsConfirmationPresenter;

/**
 * Shown once a rescue request is created: the service, its reference and, when a price list was
 * fetched, the cost the presenter works out. Tracking the rescue opens the tracker.
 */
public class RescueDetailsConfirmationActivity extends AppCompatActivity {

   private RescueDetailsConfirmationPresenter presenter;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_rescue_details_confirmation);
      presenter = new RescueDetailsConfirmationPresenter(this);

      ((TextView) findViewById(R.id.tvConfirmedServiceType)).setText(presenter.getSelectedServiceType());
      ((TextView) findViewById(R.id.tvConfirmedRequestId)).setText(AppPreferenceHelper.getRescueRequestId(this));

      // A validated member with benefits gets no price list, and so no cost lines; nor does a
      // service the list has no price for, whose base value the presenter gives as "null".
      if (presenter.getARSSDKServiceRequest().getServiceCost() != null && !"null".equals(presenter.getBaseMilesValue())) {
         TextView tvBaseCost = (TextView) findViewById(R.id.tvConfirmedBaseCost);
         tvBaseCost.setText(formatCost(Double.valueOf(presenter.getBaseMilesValue())));
         if (presenter.getARSSDKServiceRequest().getSelectedServiceTypeId() == 3) {
            TextView tvExtraCost = (TextView) findViewById(R.id.tvConfirmedExtraMilesCost);
            tvExtraCost.setText(formatCost(presenter.getExtraMilesValue()));
            findViewById(R.id.llConfirmedExtraMiles).setVisibility(View.VISIBLE);
         }
         ((TextView) findViewById(R.id.tvConfirmedTotalCost)).setText(formatCost(presenter.getTotalMilesValue()));
         findViewById(R.id.llConfirmedCosts).setVisibility(View.VISIBLE);
      }

      Button btnTrackRescue = (Button) findViewById(R.id.btnTrackRescue);
      btnTrackRescue.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            startActivity(new Intent(RescueDetailsConfirmationActivity.this, RescueTrackerActivity.class));
            finish();
         }
      });
   }

   private static String formatCost(Double cost) {
      return String.format(Locale.US, "$%.2f", cost);
   }
}
