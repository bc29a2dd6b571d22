/*
 * Looks up the list view and continue button under a root view, stores them in the activity's
 * fields, and sends button clicks to onViewClicked through a debouncing listener. unbind clears
 * those references and may be called only once.
 */
package com.caltebex.sns.ui.init;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltebex.sns.R;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class InitCertificationActivity_ViewBinding implements Unbinder {
  private InitCertificationActivity target;

  private View btGoMainView;

  /**
   * Uses the window's decor view as the root, so setContentView must have run already.
   */
  public InitCertificationActivity_ViewBinding(InitCertificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InitCertificationActivity_ViewBinding(final InitCertificationActivity target, View source) {
    this.target = target;

    target.glvInitCertificationList = Utils.findRequiredViewAsType(source, R.id.glv_init_certification_list, "field 'glvInitCertificationList'", QMUIGroupListView.class);
    // Throws instead of returning null if the layout has no view with this id.
    View view = Utils.findRequiredView(source, R.id.bt_go_main, "field 'btGoMain' and method 'onViewClicked'");
    target.btGoMain = Utils.castView(view, R.id.bt_go_main, "field 'btGoMain'", Button.class);
    // Kept so unbind can remove the click listener afterwards.
    btGoMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    InitCertificationActivity target = this.target;
    // A second unbind throws, because the target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.glvInitCertificationList = null;
    target.btGoMain = null;

    btGoMainView.setOnClickListener(null);
    btGoMainView = null;
  }
}
