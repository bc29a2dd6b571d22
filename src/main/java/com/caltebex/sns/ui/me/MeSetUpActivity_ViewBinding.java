/*
 * ButterKnife view binding for MeSetUpActivity. A constructor looks up each bound view by its id
 * under a root view and stores it in the matching activity field. unbind clears those fields and
 * the stored target, so it can run only once per binding.
 */
package com.caltebex.sns.ui.me;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltebex.sns.R;

public class MeSetUpActivity_ViewBinding implements Unbinder {
  private MeSetUpActivity target;

  @UiThread
  public MeSetUpActivity_ViewBinding(MeSetUpActivity target) {
    // With no root given, the activity window's decor view is searched, which covers the whole
    // content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeSetUpActivity_ViewBinding(MeSetUpActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view with this id is absent or isn't of the expected
    // type, so layout and fields must stay in step.
    target.sSwitch = Utils.findRequiredViewAsType(source, R.id.s_switch, "field 'sSwitch'", Switch.class);
    target.llGuardian = Utils.findRequiredViewAsType(source, R.id.ll_guardian, "field 'llGuardian'", LinearLayout.class);
    target.llMessageHelp = Utils.findRequiredViewAsType(source, R.id.ll_message_help, "field 'llMessageHelp'", LinearLayout.class);
    target.llCheckUpdate = Utils.findRequiredViewAsType(source, R.id.ll_check_update, "field 'llCheckUpdate'", LinearLayout.class);
    target.llTest = Utils.findRequiredViewAsType(source, R.id.ll_test, "field 'llTest'", LinearLayout.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.llCancellation = Utils.findRequiredViewAsType(source, R.id.ll_cancellation, "field 'llCancellation'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeSetUpActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sSwitch = null;
    target.llGuardian = null;
    target.llMessageHelp = null;
    target.llCheckUpdate = null;
    target.llTest = null;
    target.tvVersion = null;
    target.llCancellation = null;
  }
}
