/*
 * Shows a dialog where the user enters an Alipay account and submits it to the server.
 * AlipayDialog builds its own Dialog from the same layout that onCreateView inflates, and it looks
 * the views up by hand, so the @BindView fields are filled here rather than by a binder.
 * Submitting an empty field only shows a toast. Otherwise the account is sent with
 * updateAliPayAccount, and the dialog closes whether the request succeeds or fails.
 */
package com.caltebex.sns.ui.me;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.event.EarnMessage;

import io.rong.eventbus.EventBus;

import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

public class MeDialogBindAlipayFragment extends Fragment {

    Context mContext;
    Dialog dialog;

    @BindView(R.id.etAccount)
    EditText etAccount;
    @BindView(R.id.tvSubmit)
    TextView tvSubmit;

    View view;


    public MeDialogBindAlipayFragment() { }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me_dialog_bind_alipay, container, false);
    }

    public void AlipayDialog(Context mContext, String presetAccount)
    {
        this.dialog = new Dialog(mContext);
        this.view = View.inflate(mContext,R.layout.fragment_me_dialog_bind_alipay, null);
        this.mContext = this.view.getContext();
        this.dialog.setContentView(this.view);
        this.etAccount = view.findViewById(R.id.etAccount);
        this.tvSubmit = view.findViewById(R.id.tvSubmit);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        // The dialog window spans the full width, and its height fits the content.
        dialogWindow.setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);//设置弹出框口大小,大小可变

        this.dialog.show();

        // With no preset account, the field keeps the text the layout gives it.
        if (presetAccount != null){
            this.etAccount.setText(presetAccount);
        }

        this.tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = etAccount.getText().toString();

                // Only an empty string is rejected; input made only of spaces is sent as it is.
                if (account.isEmpty()){
                    ToastUtils.showLong("请输入支付宝账号");
                    return;
                }

                Call call = SnsRepository.getInstance().getUserService().updateAliPayAccount(account);

                SnsRepository.getInstance().execute(call, new HttpCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        ToastUtils.showShort("绑定成功");
                        // An EarnMessage is posted on EventBus after a successful bind, so
                        // subscribers can react to the new account.
                        EventBus.getDefault().post(new EarnMessage());
                        dialog.cancel();
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtils.showLong("绑定失败：" + message);
                        dialog.cancel();
                    }
                });
            }
        });
    }

}
