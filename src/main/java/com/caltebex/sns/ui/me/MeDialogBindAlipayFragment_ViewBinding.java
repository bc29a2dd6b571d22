/*
 * Binds the account field and submit button of the Alipay dialog fragment by id under a given
 * view, and clears both on unbind.
 */
package com.caltebex.sns.ui.me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltebex.sns.R;

public class MeDialogBindAlipayFragment_ViewBinding implements Unbinder {
  private MeDialogBindAlipayFragment target;

  public MeDialogBindAlipayFragment_ViewBinding(MeDialogBindAlipayFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing under source or the view has another type.
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.etAccount, "field 'etAccount'", EditText.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tvSubmit, "field 'tvSubmit'", TextView.class);
  }

  @Override
  public void unbind() {
    MeDialogBindAlipayFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAccount = null;
    target.tvSubmit = null;
  }
}
