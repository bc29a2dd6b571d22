/*
 * Shows the current user's video, voice and message prices as list rows, each opening a number
 * dialog that sends a new price. onCreate creates the three rows, and load fills their text later
 * from myUserInfo. edit receives the matching service method as an IntFunction, so one dialog
 * serves all three prices. After a price is accepted load runs again, so the shown text comes from
 * the server rather than from the input.
 */
package com.caltebex.sns.ui.me;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.MyUserInfo;
import com.caltebex.sns.data.http.service.UserService;
import com.caltebex.sns.ui.BaseActivity;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import java.util.function.IntFunction;

import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

/**
 * 收费设置：视频、语音（钻/分钟）和私信（钻/条）的价格，点一行输入新价格（user/modifyPriceVideo、modifyPriceVoice、
 * modifyPriceMesg），改好后重新读取。
 */
public class MePriceActivity extends BaseActivity {
    /**
     * The rows are fields because load writes their detail text after the request returns, outside
     * onCreate.
     */
    private QMUICommonListItemView video;
    private QMUICommonListItemView voice;
    private QMUICommonListItemView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIGroupListView list = new QMUIGroupListView(this);
        setContentView(list);
        initTitle("收费设置");
        UserService service = SnsRepository.getInstance().getUserService();
        video = list.createItemView(null, "视频价格", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        voice = list.createItemView(null, "语音价格", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        message = list.createItemView(null, "私信价格", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // Each method reference, such as service::modifyPriceVideo, turns an int price into the
        // request to send; edit calls it only after the input passes its checks.
        QMUIGroupListView.newSection(this)
                .addItemView(video, v -> edit("视频价格", service::modifyPriceVideo))
                .addItemView(voice, v -> edit("语音价格", service::modifyPriceVoice))
                .addItemView(message, v -> edit("私信价格", service::modifyPriceMesg))
                .addTo(list);
        load();
    }

    private void load() {
        // Each row shows the number plus a unit; for example a video price of 20 shows as
        // '20钻/分钟'.
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserService().myUserInfo(), (HttpSuccessCallBack<MyUserInfo>) info -> {
            video.setDetailText(info.getPriceVideo() + "钻/分钟");
            voice.setDetailText(info.getPriceVoice() + "钻/分钟");
            message.setDetailText(info.getPriceMesg() + "钻/条");
        });
    }

    /** Asks for the new price and sends it; the prices are read again once it is taken. */
    private void edit(String title, IntFunction<Call<ApiBean<Object>>> modify) {
        new QMUIDialog.EditTextDialogBuilder(this)
                .setTitle(title)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setPlaceholder("请输入钻石数")
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    // The text is read from the dialog's own input view through its QMUI id.
                    String price = ((EditText) dialog.findViewById(R.id.qmui_dialog_edit_input)).getText().toString();
                    // Returning without dismiss leaves the dialog open for another try.
                    if (price.isEmpty()) {
                        ToastUtils.showShort("请输入价格");
                        return;
                    }
                    // Nine digits allow at most 999,999,999, which is below Integer.MAX_VALUE of
                    // 2,147,483,647, so the parseInt below cannot overflow.
                    if (price.length() > 9) { // 超出 int 的价格不发送
                        ToastUtils.showShort("价格超出范围");
                        return;
                    }
                    // The dialog is dismissed only after the request succeeds, and the prices are
                    // then read again so the row shows the stored value.
                    SnsRepository.getInstance().execute(modify.apply(Integer.parseInt(price)), (HttpSuccessCallBack<Object>) o -> {
                        dialog.dismiss();
                        ToastUtils.showShort("修改成功");
                        load();
                    });
                })
                .create(R.style.QMUI_Dialog).show();
    }
}
