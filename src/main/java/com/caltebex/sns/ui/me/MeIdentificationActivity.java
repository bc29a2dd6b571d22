/*
 * Builds a bank card form in code with three text fields and a submit button, checks that no field
 * is blank, and sends the values to the user service's bank info update, closing the page once
 * that call succeeds.
 */
package com.caltebex.sns.ui.me;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.ui.BaseActivity;

import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 绑定银行卡：开户名、卡号、开户行（user/updateBankInfo）。
 */
public class MeIdentificationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        // hints also serves as the field names in error toasts; its order, holder name, card
        // number, bank, is the order in which the values reach updateBankInfo.
        EditText[] fields = new EditText[3];
        String[] hints = {"开户人姓名", "银行卡号", "开户银行"};
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new EditText(this);
            fields[i].setHint(hints[i]);
            form.addView(fields[i]);
        }
        Button submit = new Button(this);
        submit.setText("绑定");
        form.addView(submit);
        setContentView(form);
        initTitle("绑定银行卡");
        submit.setOnClickListener(v -> {
            String[] values = new String[fields.length];
            for (int i = 0; i < fields.length; i++) {
                // Values are trimmed before the check, so a field holding only spaces counts as
                // empty; the first empty field stops the submit with a toast naming that field.
                values[i] = fields[i].getText().toString().trim();
                if (values[i].isEmpty()) {
                    ToastUtils.showShort("请填写" + hints[i]);
                    return;
                }
            }
            // The page closes only inside the success callback, so until then the entered values
            // stay on screen.
            SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserService().updateBankInfo(values[0], values[1], values[2]),
                    this, (HttpSuccessCallBack<Object>) o -> {
                        ToastUtils.showShort("绑定成功");
                        finish();
                    });
        });
    }
}
