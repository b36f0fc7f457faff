/*
 * Links BottomSheetFragment to its inflated view. It looks up the required bNext view, assigns it
 * to the fragment's field and routes its clicks to onClick through a debouncing listener. unbind
 * reverses this only once.
 */
package com.syvadex.arsconsumer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvadex.arsconsumerui.view.ActivityActionButton;

public class BottomSheetFragment_ViewBinding implements Unbinder {
  private BottomSheetFragment target;

  private View bNextView;

  @UiThread
  public BottomSheetFragment_ViewBinding(final BottomSheetFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bNext, "field 'bNext' and method 'onClick'");
    target.bNext = Utils.castView(view, R.id.bNext, "field 'bNext'", ActivityActionButton.class);
    bNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomSheetFragment target = this.target;
    // A second unbind call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bNext = null;

    // Removing the click listener stops a released fragment from getting clicks.
    bNextView.setOnClickListener(null);
    bNextView = null;
  }
}
