/*
 * Profile editing screen built from a table of rows. row() registers, per title, a list item, a
 * getter for the shown value and a function that builds the save request. onCreate adds all rows
 * to one section and loads the profile; loadInfo stores it in info and fills the avatar and every
 * row. Tapping a row opens a text dialog, or the signature screen for the signature row. The
 * dialog's input is split and handed to that row's save function, and modify sends the request and
 * reloads the profile on success. Picking an avatar uploads it to COS, then saves the uploaded
 * file name as the header image.
 */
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
import com.caltebex.sns.data.http.model.CosCredential;
import com.caltebex.sns.data.http.model.MyUserInfo;
import com.caltebex.sns.data.http.service.CosService;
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

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

/**
 * 编辑资料：头像（选图 → 上传 COS → header_img）和资料各项。点一项输入新值，用对应的 user/modify* 保存；
 * 个性签名在 MeSignatureActivity 中修改。昵称、签名的修改审核通过前显示“审核中”。
 */
public class MeEditActivity extends BaseActivity {
    /**
     * Request codes that tell the picker's result apart from the signature screen's result in
     * onActivityResult.
     */
    private static final int REQUEST_AVATAR = 21;
    private static final int REQUEST_SIGNATURE = 22;
    private static final String SIGNATURE = "个性签名";

    /**
     * Set by ButterKnife.bind in onCreate, which has to run before any row() call because row()
     * creates items from GlvUserinfoedit.
     */
    QMUIRadiusImageView ivEditAvatar;
    QMUIGroupListView GlvUserinfoedit;
    /**
     * Insertion-ordered, so rows appear in the order row() is called.
     */
    private final Map<String, QMUICommonListItemView> items = new LinkedHashMap<>();
    /** a row's value in the profile, and the call that saves a new one (its text, and its first two words) */
    private final Map<String, Function<MyUserInfo, String>> values = new LinkedHashMap<>();
    /**
     * Looked up only by title. The signature row maps to null because edit() sends that row
     * elsewhere before any lookup here.
     */
    private final Map<String, BiFunction<String, String[], Call>> saves = new HashMap<>();
    /**
     * Null until the first profile reply. edit() ignores taps until it is set, and value() reads
     * from it.
     */
    private MyUserInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_edit);
        ButterKnife.bind(this);
        initTitle("编辑资料");
        UserService service = SnsRepository.getInstance().getUserService();
        // While a nickname change awaits review, the pending name is shown with a review suffix.
        // edit() strips that suffix before prefilling the dialog.
        row("昵称", i -> TextUtils.isEmpty(i.getModifyNickName()) ? i.getNickName() : i.getModifyNickName() + "（审核中）",
                (text, words) -> service.modifyNickName(text));
        row("生日", MyUserInfo::getBirthday, (text, words) -> service.modifyBirthday(text));
        row(SIGNATURE, i -> TextUtils.isEmpty(i.getModifySignature()) ? i.getSignature() : "审核中--" + i.getModifySignature(), null);
        row("身高", MyUserInfo::getHeight, (text, words) -> service.modifyHeight(text));
        row("体重", MyUserInfo::getWeight, (text, words) -> service.modifyWeight(text));
        row("学历", MyUserInfo::getEducation, (text, words) -> service.modifyEducation(text));
        row("收入", MyUserInfo::getIncome, (text, words) -> service.modifyIncome(text));
        row("情感状态", MyUserInfo::getMarital_status, (text, words) -> service.modifyMaritalStatus(text));
        row("交友目的", MyUserInfo::getMake_friends, (text, words) -> service.modifyMakeFriends(text));
        // Area is shown as province and city joined by a space, matching the two words that
        // modifyArea receives from the split input.
        row("地区", i -> TextUtils.isEmpty(i.getProv()) ? "" : i.getProv() + " " + i.getCity(),
                (text, words) -> service.modifyArea(words[0], words[1]));
        // Occupation is saved as two words from the same split, industry first and then job.
        row("职业", MyUserInfo::getOccupation, (text, words) -> service.modifyDirection(words[0], words[1]));
        row("接受直播", MyUserInfo::getAccept_live, (text, words) -> service.modifyAcceptLive(text));
        row("接受约会", MyUserInfo::getAccept_tryst, (text, words) -> service.modifyAcceptTryst(text));
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(this);
        for (Map.Entry<String, QMUICommonListItemView> item : items.entrySet()) {
            // The entry is captured per iteration, so each row's listener edits its own title.
            section.addItemView(item.getValue(), v -> edit(item.getKey()));
        }
        // The left separator inset is 16dp, converted to pixels for the device's density.
        section.setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(this, 16), 0).addTo(GlvUserinfoedit);
        loadInfo();
    }

    /**
     * Must run before the section is built in onCreate, since only items already in the map at
     * that point are added to the list.
     */
    private void row(String title, Function<MyUserInfo, String> value, BiFunction<String, String[], Call> save) {
        QMUICommonListItemView item = GlvUserinfoedit.createItemView(title);
        item.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        items.put(title, item);
        values.put(title, value);
        saves.put(title, save);
    }

    /**
     * Runs at start and after each successful save through modify, so rows and avatar pick up the
     * server's pending-review state.
     */
    private void loadInfo() {
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserService().myUserInfo(),
                (HttpSuccessCallBack<MyUserInfo>) data -> {
                    info = data;
                    // A pending avatar that is under review is shown in place of the current one.
                    GlideUtils.load250X(this, TextUtils.isEmpty(data.getModifyHeadImg()) ? data.getHeadImgUrl()
                            : data.getModifyHeadImg(), ivEditAvatar);
                    for (Map.Entry<String, QMUICommonListItemView> item : items.entrySet()) {
                        item.getValue().setDetailText(value(item.getKey()));
                    }
                });
    }

    /** The shown value of a row ("" when not set). */
    private String value(String title) {
        // values.get returns null for a title never registered, so apply would throw. A null from
        // the getter becomes an empty string.
        String value = values.get(title).apply(info);
        return value == null ? "" : value;
    }

    private void edit(String title) {
        if (info == null) {
            return;
        }
        // The signature is edited on its own screen; the new text comes back through
        // onActivityResult under REQUEST_SIGNATURE.
        if (SIGNATURE.equals(title)) {
            Intent intent = new Intent(this, MeSignatureActivity.class);
            intent.putExtra("meSignature", info.getSignature());
            startActivityForResult(intent, REQUEST_SIGNATURE);
            return;
        }
        // The placeholder shows the expected format for the two-word rows and the date row; other
        // rows show their title.
        String hint = "地区".equals(title) ? "省 市" : "职业".equals(title) ? "行业 职业" : "生日".equals(title) ? "1990-01-01" : title;
        new QMUIDialog.EditTextDialogBuilder(this)
                .setTitle(title)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setPlaceholder(hint)
                .setDefaultText(value(title).replace("（审核中）", ""))
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    // The input is trimmed, so whitespace-only text counts as empty and keeps the
                    // dialog open.
                    String text = ((EditText) dialog.findViewById(R.id.qmui_dialog_edit_input)).getText().toString().trim();
                    if (text.isEmpty()) {
                        ToastUtils.showShort("请输入" + title);
                        return;
                    }
                    dialog.dismiss();
                    // Splits at the first run of whitespace into at most two parts and pads the
                    // array to length 2. For example, "a  b c" gives ["a", "b c"], while "a" gives
                    // ["a", null], so words[1] is null when only one word is typed.
                    String[] words = Arrays.copyOf(text.split("\\s+", 2), 2);
                    modify(saves.get(title).apply(text, words), "修改成功");
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * Shared by text edits and the avatar save: on success it shows the given message and reloads
     * the profile, so review markers update.
     */
    private void modify(Call call, String done) {
        SnsRepository.getInstance().execute(call, this, new HttpSuccessCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                ToastUtils.showShort(done);
                loadInfo();
            }
        });
    }

    void jump_ImagePlugin(View view) {
        // The picked picture comes back in onActivityResult under REQUEST_AVATAR.
        PictureSelector.create(this, REQUEST_AVATAR).selectPicture(true, 400, 400, 1, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The signature row is updated locally from the returned text instead of reloading the
        // profile.
        if (requestCode == REQUEST_SIGNATURE && resultCode == RESULT_OK) {
            items.get(SIGNATURE).setDetailText("审核中--" + data.getStringExtra("signatureText"));
        } else if (requestCode == REQUEST_AVATAR && data != null) {
            PictureBean picture = data.getParcelableExtra(PictureSelector.PICTURE_RESULT);
            // The preview is shown from the picked file before the upload starts, so it appears at
            // once.
            GlideUtils.loadDefault(this, picture.getUri(), ivEditAvatar);
            uploadAvatar(picture.getPath());
        }
    }

    /** Uploads the picture to COS, then stores it as header_img once the upload has completed. */
    private void uploadAvatar(String path) {
        // Works in two steps: it first requests a credential for a jpeg head image, then uploads
        // with it. The profile changes only when the state listener sees COMPLETED.
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getCosService().getCredential(CosService.IMGTYPE_HEADERIMG, "jpeg"),
                this, (HttpSuccessCallBack<CosCredential>) credential -> CosUploadUtils.upload(credential, path, this, null, null, state -> {
                    if (state == TransferState.COMPLETED) {
                        // The save and its UI follow-up are posted with runOnUiThread because they
                        // touch views from the upload's state callback.
                        runOnUiThread(() -> modify(SnsRepository.getInstance().getUserService().modifyUserInfo(UserService.USER_MODIFY_TYPE_HEADER_IMG,
                                credential.getUploadFileName()), "上传头像成功"));
                    }
                }));
    }
}
