/*
 * Finds the list, refresh layout and empty-state view under a root and stores them in the given
 * activity's fields. unbind reverses this exactly once.
 */
package com.caltebex.sns.ui.UserInfo;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltebex.sns.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binds the list, its refresh layout and the empty placeholder.
 */
public class MyDynamicsListActivity_ViewBinding implements Unbinder {
    private MyDynamicsListActivity target;

    public MyDynamicsListActivity_ViewBinding(MyDynamicsListActivity target) {
        // Defaults the search root to the window's decor view, so this must run after the layout
        // has been inflated into the activity.
        this(target, target.getWindow().getDecorView());
    }

    public MyDynamicsListActivity_ViewBinding(MyDynamicsListActivity target, View source) {
        this.target = target;

        // A missing id, or a view of another class, throws at once; the quoted field name appears
        // in that message.
        target.rvDynamicList = Utils.findRequiredViewAsType(source, R.id.rv_dynamic_list, "field 'rvDynamicList'", RecyclerView.class);
        target.srlList = Utils.findRequiredViewAsType(source, R.id.srl_list, "field 'srlList'", SmartRefreshLayout.class);
        target.ll_empty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_empty'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MyDynamicsListActivity target = this.target;
        // this.target serves as the bound marker. Clearing it first makes a repeated unbind throw
        // instead of nulling the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvDynamicList = null;
        target.srlList = null;
        target.ll_empty = null;
    }
}
