package com.caltebex.sns.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.cos.CosUploadUtils;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.CosCredential;
import com.caltebex.sns.data.http.model.MyUserInfo;
import com.caltebex.sns.data.http.service.UserService;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.ui.utils.GlideUtils;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.tencent.cos.xml.transfer.TransferState;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;

import java.util.LinkedHashMap;
import java.util.Map;

import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

/**
 * 编辑资料：头像（选图 → 上传 COS → header_img）和资料各项。点一项输入新值，用对应的 user/modify* 保存；
 * 个性签名在 MeSignatureActivity 中修改。昵称、签名的修改审核通过前显示“审核中”。
 */
public class MeEditActivity extends BaseActivity {
    private static final int REQUEST_AVATAR = 21;
    private static final int REQUEST_SIGNATURE = 22;
    private static final String SIGNATURE = "个性签名";
    /** Rows, in display order; 地区 and 职业 take two words (省 市, 行业 职业). */
    private static final String[] TITLES = {"昵称", "生日", SIGNATURE, "身高", "体重", "学历", "收入", "情感状态",
            "交友目的", "地区", "职业", "接受直播", "接受约会"};

    QMUIRadiusImageView ivEditAvatar;
    QMUIGroupListView GlvUserinfoedit;
    private final Map<String, QMUICommonListItemView> items = new LinkedHashMap<>();
    private MyUserInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_edit);
        ButterKnife.bind(this);
        initTitle("编辑资料");
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(this);
        for (String title : TITLES) {
            QMUICommonListItemView item = GlvUserinfoedit.createItemView(title);
            item.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
            items.put(title, item);
            section.addItemView(item, v -> edit(title));
        }
        section.setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(this, 16), 0).addTo(GlvUserinfoedit);
        loadInfo();
    }

    private void loadInfo() {
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserService().myUserInfo(),
                (HttpSuccessCallBack<MyUserInfo>) data -> {
                    info = data;
                    GlideUtils.load250X(this, TextUtils.isEmpty(data.getModifyHeadImg()) ? data.getHeadImgUrl()
                            : data.getModifyHeadImg(), ivEditAvatar);
                    for (Map.Entry<String, QMUICommonListItemView> item : items.entrySet()) {
                        item.getValue().setDetailText(value(item.getKey()));
                    }
                });
    }

    /** The shown value of a row ("" when not set). */
    private String value(String title) {
        String value;
        switch (title) {
            case "昵称":
                return TextUtils.isEmpty(info.getModifyNickName()) ? info.getNickName() : info.getModifyNickName() + "（审核中）";
            case SIGNATURE:
                return TextUtils.isEmpty(info.getModifySignature()) ? info.getSignature() : "审核中--" + info.getModifySignature();
            case "生日":
                value = info.getBirthday();
                break;
            case "身高":
                value = info.getHeight();
                break;
            case "体重":
                value = info.getWeight();
                break;
            case "学历":
                value = info.getEducation();
                break;
            case "收入":
                value = info.getIncome();
                break;
            case "情感状态":
                value = info.getMarital_status();
                break;
            case "交友目的":
                value = info.getMake_friends();
                break;
            case "地区":
                value = TextUtils.isEmpty(info.getProv()) ? "" : info.getProv() + " " + info.getCity();
                break;
            case "职业":
                value = info.getOccupation();
                break;
            case "接受直播":
                value = info.getAccept_live();
                break;
            default:
                value = info.getAccept_tryst();
                break;
        }
        return value == null ? "" : value;
    }

    private void edit(String title) {
        if (info == null) {
            return;
        }
        if (SIGNATURE.equals(title)) {
            Intent intent = new Intent(this, MeSignatureActivity.class);
            intent.putExtra("meSignature", info.getSignature());
            startActivityForResult(intent, REQUEST_SIGNATURE);
            return;
        }
        String hint = "地区".equals(title) ? "省 市" : "职业".equals(title) ? "行业 职业" : "生日".equals(title) ? "1990-01-01" : title;
        new QMUIDialog.EditTextDialogBuilder(this)
                .setTitle(title)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setPlaceholder(hint)
                .setDefaultText(value(title).replace("（审核中）", ""))
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    String text = ((EditText) dialog.findViewById(R.id.qmui_dialog_edit_input)).getText().toString().trim();
                    if (text.isEmpty()) {
                        ToastUtils.showShort("请输入" + title);
                        return;
                    }
                    dialog.dismiss();
                    save(title, text);
                })
                .create(R.style.QMUI_Dialog).show();
    }

    private void save(String title, String text) {
        UserService service = SnsRepository.getInstance().getUserService();
        String[] words = text.split("\\s+", 2);
        String second = words.length > 1 ? words[1] : "";
        switch (title) {
            case "昵称":
                modify(service.modifyNickName(text), "修改成功，审核通过后生效");
                break;
            case "生日":
                modify(service.modifyBirthday(text), "修改成功");
                break;
            case "身高":
                modify(service.modifyHeight(text), "修改成功");
                break;
            case "体重":
                modify(service.modifyWeight(text), "修改成功");
                break;
            case "学历":
                modify(service.modifyEducation(text), "修改成功");
                break;
            case "收入":
                modify(service.modifyIncome(text), "修改成功");
                break;
            case "情感状态":
                modify(service.modifyMaritalStatus(text), "修改成功");
                break;
            case "交友目的":
                modify(service.modifyMakeFriends(text), "修改成功");
                break;
            case "地区":
                modify(service.modifyArea(words[0], second), "修改成功");
                break;
            case "职业":
                modify(service.modifyDirection(words[0], second), "修改成功");
                break;
            case "接受直播":
                modify(service.modifyAcceptLive(text), "修改成功");
                break;
            default:
                modify(service.modifyAcceptTryst(text), "修改成功");
                break;
        }
    }

    private <M> void modify(Call<ApiBean<M>> call, String done) {
        SnsRepository.getInstance().execute(call, this, new HttpSuccessCallBack<M>() {
            @Override
            public void onSuccess(M data) {
                ToastUtils.showShort(done);
                loadInfo();
            }
        });
    }

    void jump_ImagePlugin(View view) {
        PictureSelector.create(this, REQUEST_AVATAR).selectPicture(true, 400, 400, 1, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGNATURE && resultCode == RESULT_OK) {
            items.get(SIGNATURE).setDetailText("审核中--" + data.getStringExtra("signatureText"));
        } else if (requestCode == REQUEST_AVATAR && data != null) {
            PictureBean picture = data.getParcelableExtra(PictureSelector.PICTURE_RESULT);
            GlideUtils.loadDefault(this, picture.getUri(), ivEditAvatar);
            uploadAvatar(picture.getPath());
        }
    }

    /** Uploads the picture to COS, then stores it as header_img once the upload has completed. */
    private void uploadAvatar(String path) {
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getCosService().getCredential("headerImg", "jpeg"),
                this, (HttpSuccessCallBack<CosCredential>) credential -> CosUploadUtils.upload(credential, path, this, null, null, state -> {
                    if (state == TransferState.COMPLETED) {
                        modify(SnsRepository.getInstance().getUserService().modifyUserInfo(UserService.USER_MODIFY_TYPE_HEADER_IMG,
                                credential.getUploadFileName()), "上传头像成功");
                    }
                }));
    }
}
