/*
 * Assigns LockoutActivity's view fields by looking up each layout id under a root view and casting
 * it to the field's type, and unbind sets them back to null. A second unbind throws, because the
 * first clears the stored target.
 */
package com.syvadex.arsconsumer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LockoutActivity_ViewBinding implements Unbinder {
  private LockoutActivity target;

  @UiThread
  public LockoutActivity_ViewBinding(LockoutActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LockoutActivity_ViewBinding(LockoutActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type; the quoted text
    // names the field in that error message.
    target.rlInMyVehicle = Utils.findRequiredViewAsType(source, R.id.rlInMyVehicle, "field 'rlInMyVehicle'", RelativeLayout.class);
    target.rlInMyTruck = Utils.findRequiredViewAsType(source, R.id.rlInMyTruck, "field 'rlInMyTruck'", RelativeLayout.class);
    target.rlLostorBrokern = Utils.findRequiredViewAsType(source, R.id.rlLostorBrokern, "field 'rlLostorBrokern'", RelativeLayout.class);
    target.ivLostorBrokern = Utils.findRequiredViewAsType(source, R.id.ivLostorBrokern, "field 'ivLostorBrokern'", ImageView.class);
    target.ivInMyTruck = Utils.findRequiredViewAsType(source, R.id.ivInMyTruck, "field 'ivInMyTruck'", ImageView.class);
    target.ivInMyVehicle = Utils.findRequiredViewAsType(source, R.id.ivInMyVehicle, "field 'ivInMyVehicle'", ImageView.class);
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btnContinue, "field 'btnContinue'", Button.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    target.moreOptions = Utils.findRequiredViewAsType(source, R.id.moreOptions, "field 'moreOptions'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockoutActivity target = this.target;
    // Clearing target before nulling the fields means any later unbind call hits this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlInMyVehicle = null;
    target.rlInMyTruck = null;
    target.rlLostorBrokern = null;
    target.ivLostorBrokern = null;
    target.ivInMyTruck = null;
    target.ivInMyVehicle = null;
    target.btnContinue = null;
    target.btnBack = null;
    target.moreOptions = null;
  }
}
