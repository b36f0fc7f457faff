/*
 * Binds FlatTireActivity's annotated view fields to the views in its layout and clears them again.
 * The one-argument constructor uses the window's decor view as the root, so it must run after
 * setContentView. The two-argument constructor looks up each id under the given root and assigns
 * the view to the matching field. unbind nulls those fields and marks the binding spent, so any
 * call after the first fails.
 */
package com.syvadex.arsconsumer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FlatTireActivity_ViewBinding implements Unbinder {
  private FlatTireActivity target;

  @UiThread
  public FlatTireActivity_ViewBinding(FlatTireActivity target) {
    // The decor view is the window's top view, so every view added by setContentView is reachable
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FlatTireActivity_ViewBinding(FlatTireActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id isn't found under source or the view isn't of the
    // given class, and the quoted field name appears in that error.
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btnContinue, "field 'btnContinue'", Button.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    target.moreOptions = Utils.findRequiredViewAsType(source, R.id.moreOptions, "field 'moreOptions'", TextView.class);
    target.checkBoxLeftTop = Utils.findRequiredViewAsType(source, R.id.checkBoxLeftTop, "field 'checkBoxLeftTop'", AppCompatCheckBox.class);
    target.checkBoxLeftBottom = Utils.findRequiredViewAsType(source, R.id.checkBoxLeftBottom, "field 'checkBoxLeftBottom'", AppCompatCheckBox.class);
    target.checkBoxRightTop = Utils.findRequiredViewAsType(source, R.id.checkBoxRightTop, "field 'checkBoxRightTop'", AppCompatCheckBox.class);
    target.checkBoxRightBottom = Utils.findRequiredViewAsType(source, R.id.checkBoxRightBottom, "field 'checkBoxRightBottom'", AppCompatCheckBox.class);
    target.rbYes = Utils.findRequiredViewAsType(source, R.id.rbYes, "field 'rbYes'", RadioButton.class);
    target.rbNo = Utils.findRequiredViewAsType(source, R.id.rbNo, "field 'rbNo'", RadioButton.class);
    target.rBGPoly = Utils.findRequiredViewAsType(source, R.id.rBGPoly, "field 'rBGPoly'", RadioGroup.class);
    target.ivLeftTop = Utils.findRequiredViewAsType(source, R.id.ivLeftTop, "field 'ivLeftTop'", ImageView.class);
    target.ivLeftBottom = Utils.findRequiredViewAsType(source, R.id.ivLeftBottom, "field 'ivLeftBottom'", ImageView.class);
    target.ivRightBottom = Utils.findRequiredViewAsType(source, R.id.ivRightBottom, "field 'ivRightBottom'", ImageView.class);
    target.ivRightTop = Utils.findRequiredViewAsType(source, R.id.ivRightTop, "field 'ivRightTop'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlatTireActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding is marked spent while the local copy is still used
    // below.
    this.target = null;

    target.btnContinue = null;
    target.btnBack = null;
    target.moreOptions = null;
    target.checkBoxLeftTop = null;
    target.checkBoxLeftBottom = null;
    target.checkBoxRightTop = null;
    target.checkBoxRightBottom = null;
    target.rbYes = null;
    target.rbNo = null;
    target.rBGPoly = null;
    target.ivLeftTop = null;
    target.ivLeftBottom = null;
    target.ivRightBottom = null;
    target.ivRightTop = null;
  }
}
