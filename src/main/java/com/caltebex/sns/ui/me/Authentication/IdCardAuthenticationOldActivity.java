/*
 * Collects photos of the front and back of an ID card. Each photo is picked through
 * PictureSelector, shown locally and uploaded to COS with a fresh credential. The photos array
 * holds each side's uploaded file name under its request code; when both sides are set after an
 * upload, the server is asked to read the card and the name and number fields are filled from its
 * answer. Submit requires both photos and both fields, then reports them and finishes.
 */
package com.caltebex.sns.ui.me.Authentication;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.cos.CosUploadUtils;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.CosCredential;
import com.caltebex.sns.data.http.model.IdCardBean;
import com.caltebex.sns.data.http.service.CosService;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.ui.utils.GlideUtils;
import com.tencent.cos.xml.transfer.TransferState;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;

import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 补充身份证信息：上传身份证正反面照片，识别出的姓名、号码核对后提交（userAuthInfo/reportInfo）。
 */
public class IdCardAuthenticationOldActivity extends BaseActivity {
    /**
     * The request codes double as indexes into photos, so slot 0 is never used and the array needs
     * length 3.
     */
    private static final int REQUEST_FRONT = 1;
    private static final int REQUEST_BACK = 2;
    /** COS keys of the uploaded front and back photos */
    private final String[] photos = new String[3];
    private EditText etName;
    private EditText etNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card_old);
        initTitle("补充身份证信息");
        etName = findViewById(R.id.et_id_name);
        etNumber = findViewById(R.id.et_id_number);
        findViewById(R.id.iv_id_front).setOnClickListener(v -> PictureSelector.create(this, REQUEST_FRONT).selectPicture(false, 0, 0, 1, 1));
        findViewById(R.id.iv_id_back).setOnClickListener(v -> PictureSelector.create(this, REQUEST_BACK).selectPicture(false, 0, 0, 1, 1));
        findViewById(R.id.bt_id_submit).setOnClickListener(v -> submit());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored.
        if ((requestCode == REQUEST_FRONT || requestCode == REQUEST_BACK) && data != null) {
            PictureBean picture = data.getParcelableExtra(PictureSelector.PICTURE_RESULT);
            ImageView image = findViewById(requestCode == REQUEST_FRONT ? R.id.iv_id_front : R.id.iv_id_back);
            GlideUtils.loadDefault(this, picture.getUri(), image);
            upload(requestCode, picture.getPath());
        }
    }

    /** Uploads a photo to COS; once both are there, the server reads the name and number from them. */
    private void upload(int side, String path) {
        // Cleared first, so submit is blocked while the new photo uploads and a replaced side is
        // never sent with its old key.
        photos[side] = null;
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getCosService().getCredential(CosService.IMGTYPE_IDCARD, "jpeg"), this,
                (HttpSuccessCallBack<CosCredential>) credential -> CosUploadUtils.upload(credential, path, this, null, null, state -> {
                    // Only the completed state stores the key; any other state returns and leaves
                    // the slot null.
                    if (state != TransferState.COMPLETED) {
                        return;
                    }
                    photos[side] = credential.getUploadFileName();
                    // Whichever side finishes second starts the card reading, and replacing one
                    // photo later reads the card again with the new pair.
                    if (photos[REQUEST_FRONT] != null && photos[REQUEST_BACK] != null) {
                        SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserService()
                                .verifyIdcard2(photos[REQUEST_FRONT], photos[REQUEST_BACK]), (HttpSuccessCallBack<IdCardBean>) card -> {
                            // The values read from the card overwrite anything already typed; they
                            // can still be edited before submit.
                            etName.setText(card.getName());
                            etNumber.setText(card.getIdCardNum());
                        });
                    }
                }));
    }

    private void submit() {
        String name = etName.getText().toString().trim();
        String number = etNumber.getText().toString().trim();
        // Photos are checked before the fields, so when neither is ready the photo message is
        // shown.
        if (photos[REQUEST_FRONT] == null || photos[REQUEST_BACK] == null) {
            ToastUtils.showShort("请上传身份证正反面照片");
        } else if (name.isEmpty() || number.isEmpty()) {
            ToastUtils.showShort("请填写姓名和身份证号");
        } else {
            SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserService()
                    .reportInfo(name, number, photos[REQUEST_FRONT], photos[REQUEST_BACK]), this, (HttpSuccessCallBack<Boolean>) ok -> {
                ToastUtils.showShort("提交成功");
                finish();
            });
        }
    }
}
