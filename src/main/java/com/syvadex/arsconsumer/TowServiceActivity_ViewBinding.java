package com.syvadex.arsconsumer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * ButterKnife binding for TowServiceActivity: fills its bound views from the window.
 */
public class TowServiceActivity_ViewBinding implements Unbinder {
  private TowServiceActivity target;

  @UiThread
  public TowServiceActivity_ViewBinding(TowServiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TowServiceActivity_ViewBinding(TowServiceActivity target, View source) {
    this.target = target;

    target.ivPaymentImage = Utils.findRequiredViewAsType(source, R.id.ivPaymentImage, "field 'ivPaymentImage'", ImageView.class);
    target.tv_TotalCost_service = Utils.findRequiredViewAsType(source, R.id.tv_TotalCost_service, "field 'tv_TotalCost_service'", TextView.class);
    target.tvETA = Utils.findRequiredViewAsType(source, R.id.tvETA, "field 'tvETA'", TextView.class);
    target.llTotalCost = Utils.findRequiredViewAsType(source, R.id.llTotalCost, "field 'llTotalCost'", LinearLayout.class);
    target.tvTotalRating = Utils.findRequiredViewAsType(source, R.id.tvTotalRating, "field 'tvTotalRating'", TextView.class);
    target.contactImage = Utils.findRequiredViewAsType(source, R.id.contactImage, "field 'contactImage'", ImageView.class);
    target.vehicleImage = Utils.findRequiredViewAsType(source, R.id.vehicleImage, "field 'vehicleImage'", ImageView.class);
    target.tvWebsiteAddress = Utils.findRequiredViewAsType(source, R.id.tvWebsiteAddress, "field 'tvWebsiteAddress'", TextView.class);
    target.llWebsiteAddress = Utils.findRequiredViewAsType(source, R.id.llWebsiteAddress, "field 'llWebsiteAddress'", LinearLayout.class);
    target.currentLocationtv = Utils.findRequiredViewAsType(source, R.id.currentLocationtv, "field 'currentLocationtv'", AutoCompleteTextView.class);
    target.ic_destination = Utils.findRequiredViewAsType(source, R.id.ic_destination, "field 'ic_destination'", ImageView.class);
    target.destinationtv = Utils.findRequiredViewAsType(source, R.id.destinationtv, "field 'destinationtv'", AutoCompleteTextView.class);
    target.destinationtvlist = Utils.findRequiredViewAsType(source, R.id.destinationtvlist, "field 'destinationtvlist'", AutoCompleteTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TowServiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPaymentImage = null;
    target.tv_TotalCost_service = null;
    target.tvETA = null;
    target.llTotalCost = null;
    target.tvTotalRating = null;
    target.contactImage = null;
    target.vehicleImage = null;
    target.tvWebsiteAddress = null;
    target.llWebsiteAddress = null;
    target.currentLocationtv = null;
    target.ic_destination = null;
    target.destinationtv = null;
    target.destinationtvlist = null;
  }
}
