package com.syvadex.arsconsumer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

/**
 * ButterKnife binding for VehicleDetailsBottomSheetFragment. The fragment looks its views up
 * itself in initView, so there is nothing to bind; unbind only guards against a second call.
 */
public class VehicleDetailsBottomSheetFragment_ViewBinding implements Unbinder {
  private VehicleDetailsBottomSheetFragment target;

  @UiThread
  public VehicleDetailsBottomSheetFragment_ViewBinding(VehicleDetailsBottomSheetFragment target, View source) {
    this.target = target;
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
