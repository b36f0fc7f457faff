/*
 * Binds SoftServiceTriageFlow's fields to views in its layout and wires three click handlers, then
 * undoes all of it in unbind. The constructor looks up each required view and casts it into the
 * target field. For the two continue buttons and the back image, it also keeps the view and sets a
 * debouncing click listener that calls the activity's method. unbind drops the target, nulls its
 * fields and removes those listeners.
 */
package com.syvadex.arsconsumer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SoftServiceTriageFlow_ViewBinding implements Unbinder {
  private SoftServiceTriageFlow target;

  private View btnContinueSoftView;

  private View btnContinueTowView;

  private View btnBackView;

  @UiThread
  public SoftServiceTriageFlow_ViewBinding(SoftServiceTriageFlow target) {
    // Searches from the window's decor view so every view in the content layout is found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SoftServiceTriageFlow_ViewBinding(final SoftServiceTriageFlow target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the text names the field and method for
    // that error message.
    view = Utils.findRequiredView(source, R.id.btnContinueSoft, "field 'btnContinueSoft' and method 'softflow'");
    target.btnContinueSoft = Utils.castView(view, R.id.btnContinueSoft, "field 'btnContinueSoft'", Button.class);
    // Kept so unbind can remove the listener; views without a click handler are not stored.
    btnContinueSoftView = view;
    // DebouncingOnClickListener filters rapid repeat taps, so a double tap does not start the next
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.softflow(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnContinueTow, "field 'btnContinueTow' and method 'Towflow'");
    target.btnContinueTow = Utils.castView(view, R.id.btnContinueTow, "field 'btnContinueTow'", Button.class);
    btnContinueTowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.Towflow(clickedView);
      }
    });
    target.tvTotalCost_serviceTypeLayout = Utils.findRequiredViewAsType(source, R.id.tvTotalCost_serviceTypeLayout, "field 'tvTotalCost_serviceTypeLayout'", TextView.class);
    target.llPayment = Utils.findRequiredViewAsType(source, R.id.llPayment, "field 'llPayment'", LinearLayout.class);
    target.tvHelpText = Utils.findRequiredViewAsType(source, R.id.tvHelpText, "field 'tvHelpText'", TextView.class);
    target.tvHeaderText = Utils.findRequiredViewAsType(source, R.id.tvHeaderText, "field 'tvHeaderText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onBackPressed'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageView.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackPressed();
      }
    });
    target.moreOptions = Utils.findRequiredViewAsType(source, R.id.moreOptions, "field 'moreOptions'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SoftServiceTriageFlow target = this.target;
    // A second unbind throws rather than acting on references that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnContinueSoft = null;
    target.btnContinueTow = null;
    target.tvTotalCost_serviceTypeLayout = null;
    target.llPayment = null;
    target.tvHelpText = null;
    target.tvHeaderText = null;
    target.btnBack = null;
    target.moreOptions = null;

    // Listeners are detached so the views no longer reach the activity after unbind.
    btnContinueSoftView.setOnClickListener(null);
    btnContinueSoftView = null;
    btnContinueTowView.setOnClickListener(null);
    btnContinueTowView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
