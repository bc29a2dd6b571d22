/*
 * Binds the activity's group list view by its id and clears it again on unbind.
 */
package com.caltebex.sns.ui.me;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltebex.sns.R;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class MeCallManagerActivity_ViewBinding implements Unbinder {
  private MeCallManagerActivity target;

  /**
   * Without an explicit root view, the activity window's decor view is searched.
   */
  public MeCallManagerActivity_ViewBinding(MeCallManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MeCallManagerActivity_ViewBinding(MeCallManagerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType looks the id up under source and casts the result, failing at once if
    // the view is absent.
    target.qmuiGlvCallManager = Utils.findRequiredViewAsType(source, R.id.qmui_glv_call_manager, "field 'qmuiGlvCallManager'", QMUIGroupListView.class);
  }

  @Override
  public void unbind() {
    MeCallManagerActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qmuiGlvCallManager = null;
  }
}
