package com.syvadex.arsconsumer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * ButterKnife binding for MainActivity: fills its bound views and sends the two bottom-sheet row
 * clicks to their handlers.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View llContactView;

  private View llAddVehicleView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.contactImage = Utils.findRequiredViewAsType(source, R.id.contactImage, "field 'contactImage'", ImageView.class);
    target.vehicleImage = Utils.findRequiredViewAsType(source, R.id.vehicleImage, "field 'vehicleImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.llContact, "field 'layoutBottomSheet' and method 'showBottomSheetDialogFragment'");
    target.layoutBottomSheet = Utils.castView(view, R.id.llContact, "field 'layoutBottomSheet'", LinearLayout.class);
    llContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBottomSheetDialogFragment();
      }
    });
    view = Utils.findRequiredView(source, R.id.llAddVehicle, "field 'btnBottomSheet' and method 'showBottomSheetDialog'");
    target.btnBottomSheet = Utils.castView(view, R.id.llAddVehicle, "field 'btnBottomSheet'", LinearLayout.class);
    llAddVehicleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBottomSheetDialog();
      }
    });
    target.mAddContactText = Utils.findRequiredViewAsType(source, R.id.addContact, "field 'mAddContactText'", TextView.class);
    target.mAddVehicleText = Utils.findRequiredViewAsType(source, R.id.addVehicle, "field 'mAddVehicleText'", TextView.class);
    target.ivPaymentImage = Utils.findRequiredViewAsType(source, R.id.ivPaymentImage, "field 'ivPaymentImage'", ImageView.class);
    target.starting = Utils.findRequiredViewAsType(source, R.id.start, "field 'starting'", AutoCompleteTextView.class);
    target.tvETA = Utils.findRequiredViewAsType(source, R.id.tvETA, "field 'tvETA'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactImage = null;
    target.vehicleImage = null;
    target.layoutBottomSheet = null;
    target.btnBottomSheet = null;
    target.mAddContactText = null;
    target.mAddVehicleText = null;
    target.ivPaymentImage = null;
    target.starting = null;
    target.tvETA = null;

    llContactView.setOnClickListener(null);
    llContactView = null;
    llAddVehicleView.setOnClickListener(null);
    llAddVehicleView = null;
  }
}
