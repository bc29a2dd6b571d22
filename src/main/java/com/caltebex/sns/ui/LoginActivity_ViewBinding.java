/*
 * Binds eight views of the login screen into fields of a LoginActivity and clears them again.
 * Construction looks up each view by ID under the given root, which is the window's decor view by
 * default, and casts it to the field's type. unbind nulls the same fields and may be called only
 * once.
 */
package com.caltebex.sns.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltebex.sns.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the whole window as the search root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the ID is missing or the view has
    // another type, so the login layout must contain all eight views.
    target.oneLoginLl = Utils.findRequiredViewAsType(source, R.id.one_login_ll, "field 'oneLoginLl'", TextView.class);
    target.llVerifyCodeLogin = Utils.findRequiredViewAsType(source, R.id.ll_verify_code_login, "field 'llVerifyCodeLogin'", LinearLayout.class);
    target.account_login = Utils.findRequiredViewAsType(source, R.id.account_login, "field 'account_login'", TextView.class);
    target.tv_account_divider = Utils.findRequiredViewAsType(source, R.id.tv_account_divider, "field 'tv_account_divider'", TextView.class);
    target.smsLogin = Utils.findRequiredViewAsType(source, R.id.sms_login, "field 'smsLogin'", TextView.class);
    target.cbCheckProtocol = Utils.findRequiredViewAsType(source, R.id.cbCheckProtocol, "field 'cbCheckProtocol'", TextView.class);
    target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tvProtocol, "field 'tvProtocol'", TextView.class);
    target.tvPolicy = Utils.findRequiredViewAsType(source, R.id.tvPolicy, "field 'tvPolicy'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, which exposes double teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oneLoginLl = null;
    target.llVerifyCodeLogin = null;
    target.account_login = null;
    target.tv_account_divider = null;
    target.smsLogin = null;
    target.cbCheckProtocol = null;
    target.tvProtocol = null;
    target.tvPolicy = null;
  }
}
