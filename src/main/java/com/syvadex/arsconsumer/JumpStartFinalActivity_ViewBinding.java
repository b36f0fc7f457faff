/*
 * Sets the @BindView fields of JumpStartFinalActivity to the matching views, each found by id and
 * checked for its type, and later clears them. The one-argument constructor searches the
 * activity's decor view. unbind nulls every field it set and can be called only once per binding.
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

public class JumpStartFinalActivity_ViewBinding implements Unbinder {
  private JumpStartFinalActivity target;

  @UiThread
  public JumpStartFinalActivity_ViewBinding(JumpStartFinalActivity target) {
    // Searches the window's decor view, so the activity's content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JumpStartFinalActivity_ViewBinding(JumpStartFinalActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception if the id is missing or has another type,
    // naming the field in the message.
    target.rlYes = Utils.findRequiredViewAsType(source, R.id.rlYes, "field 'rlYes'", RelativeLayout.class);
    target.rlNo = Utils.findRequiredViewAsType(source, R.id.rlNo, "field 'rlNo'", RelativeLayout.class);
    target.ivYes = Utils.findRequiredViewAsType(source, R.id.ivYes, "field 'ivYes'", ImageView.class);
    target.ivNo = Utils.findRequiredViewAsType(source, R.id.ivNo, "field 'ivNo'", ImageView.class);
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btnContinue, "field 'btnContinue'", Button.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    target.moreOptions = Utils.findRequiredViewAsType(source, R.id.moreOptions, "field 'moreOptions'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JumpStartFinalActivity target = this.target;
    // A second call to unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlYes = null;
    target.rlNo = null;
    target.ivYes = null;
    target.ivNo = null;
    target.btnContinue = null;
    target.btnBack = null;
    target.moreOptions = null;
  }
}
