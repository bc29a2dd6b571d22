/*
 * Connects an SMSAuthentication instance to its layout. The constructor finds each required view
 * by id and casts it into the activity's field. It gives the code label and the enter button a
 * debouncing click listener that forwards to onViewClicked. unbind reverses this by nulling the
 * fields and listeners, and it can run only once.
 */
package com.caltebex.sns.ui.init;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltebex.sns.R;

public class SMSAuthentication_ViewBinding implements Unbinder {
  private SMSAuthentication target;

  private View tvCodeView;

  private View btEnterView;

  public SMSAuthentication_ViewBinding(SMSAuthentication target) {
    // Uses the window's decor view as the lookup root, so the content view must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public SMSAuthentication_ViewBinding(final SMSAuthentication target, View source) {
    this.target = target;

    View view;
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    // One lookup serves both the field and the click method, and the view is kept in tvCodeView so
    // unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.tv_code, "field 'tvCode' and method 'onViewClicked'");
    target.tvCode = Utils.castView(view, R.id.tv_code, "field 'tvCode'", TextView.class);
    tvCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_enter, "field 'btEnter' and method 'onViewClicked'");
    target.btEnter = Utils.castView(view, R.id.bt_enter, "field 'btEnter'", Button.class);
    btEnterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SMSAuthentication target = this.target;
    // Because target is cleared first, a second unbind throws instead of touching the fields of a
    // released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etCode = null;
    target.tvCode = null;
    target.btEnter = null;

    tvCodeView.setOnClickListener(null);
    tvCodeView = null;
    btEnterView.setOnClickListener(null);
    btEnterView = null;
  }
}
