/*
 * Binds an edit screen's avatar image and user-info group list from a root view into the
 * activity's fields, and sends debounced clicks on the avatar to the activity's jump_ImagePlugin.
 * unbind undoes this by clearing both fields and the click listener and dropping the activity
 * reference, so it can run only once.
 */
package com.caltebex.sns.ui.me;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltebex.sns.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class MeEditActivity_ViewBinding implements Unbinder {
  private MeEditActivity target;

  private View viewEditAvatar;

  public MeEditActivity_ViewBinding(MeEditActivity target) {
    // Uses the window's decor view as the root, so the lookups search the activity's whole view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  public MeEditActivity_ViewBinding(final MeEditActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_edit_avatar, "field 'ivEditAvatar' and method 'jump_ImagePlugin'");
    target.ivEditAvatar = Utils.castView(view, R.id.iv_edit_avatar, "field 'ivEditAvatar'", QMUIRadiusImageView.class);
    // Kept only so unbind can detach the click listener.
    viewEditAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jump_ImagePlugin(p0);
      }
    });
    target.GlvUserinfoedit = Utils.findRequiredViewAsType(source, R.id.glv_user_info_edit, "field 'GlvUserinfoedit'", QMUIGroupListView.class);
  }

  @Override
  public void unbind() {
    MeEditActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivEditAvatar = null;
    target.GlvUserinfoedit = null;

    viewEditAvatar.setOnClickListener(null);
    viewEditAvatar = null;
  }
}
