/*
 * Binds ShowGiftDialog's btnPackageSend to the button found in a given view and routes its clicks,
 * debounced by ButterKnife, to onViewClicked. unbind clears the field and the listener. It nulls
 * target first, so a second call throws IllegalStateException.
 */
package com.caltebex.sns.ui;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltebex.sns.R;

public class ShowGiftDialog_ViewBinding implements Unbinder {
  private ShowGiftDialog target;

  private View btnPackageSendView;

  @UiThread
  public ShowGiftDialog_ViewBinding(final ShowGiftDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_package_send, "field 'btnPackageSend' and method 'onViewClicked'");
    target.btnPackageSend = Utils.castView(view, R.id.btn_package_send, "field 'btnPackageSend'", Button.class);
    // Kept so that unbind can remove the click listener from this same view.
    btnPackageSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowGiftDialog target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnPackageSend = null;

    btnPackageSendView.setOnClickListener(null);
    btnPackageSendView = null;
  }
}
