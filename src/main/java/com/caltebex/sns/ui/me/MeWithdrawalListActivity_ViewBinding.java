/*
 * Looks up the withdrawal list page's recycler view, refresh layout and two linear layouts by id
 * and stores them in MeWithdrawalListActivity's fields; unbind, called once, sets those fields
 * back to null.
 */
package com.caltebex.sns.ui.me;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltebex.sns.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MeWithdrawalListActivity_ViewBinding implements Unbinder {
  private MeWithdrawalListActivity target;

  public MeWithdrawalListActivity_ViewBinding(MeWithdrawalListActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public MeWithdrawalListActivity_ViewBinding(MeWithdrawalListActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_withdrawal_list, "field 'mRecyclerView'", RecyclerView.class);
    target.smrlWithdrawalList = Utils.findRequiredViewAsType(source, R.id.smrl_withdrawal_list, "field 'smrlWithdrawalList'", SmartRefreshLayout.class);
    // This refreshLayout field is a LinearLayout; the SmartRefreshLayout is bound to
    // smrlWithdrawalList.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", LinearLayout.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MeWithdrawalListActivity target = this.target;
    // unbind may run once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.smrlWithdrawalList = null;
    target.refreshLayout = null;
    target.llEmpty = null;
  }
}
