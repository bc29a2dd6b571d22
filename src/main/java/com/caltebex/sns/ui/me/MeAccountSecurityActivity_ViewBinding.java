/*
 * Binds and clears MeAccountSecurityActivity's group list view. The constructor looks the view up
 * by id in the given root, or by default in the window's decor view; unbind sets the field to
 * null. unbind works once: a second call throws IllegalStateException because target is already
 * null.
 */
package com.caltebex.sns.ui.me;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltebex.sns.R;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class MeAccountSecurityActivity_ViewBinding implements Unbinder {
  private MeAccountSecurityActivity target;

  public MeAccountSecurityActivity_ViewBinding(MeAccountSecurityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MeAccountSecurityActivity_ViewBinding(MeAccountSecurityActivity target, View source) {
    this.target = target;

    target.qmuiGlvAccountSecurity = Utils.findRequiredViewAsType(source, R.id.qmui_glv_account_security, "field 'qmuiGlvAccountSecurity'", QMUIGroupListView.class);
  }

  @Override
  public void unbind() {
    MeAccountSecurityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qmuiGlvAccountSecurity = null;
  }
}
