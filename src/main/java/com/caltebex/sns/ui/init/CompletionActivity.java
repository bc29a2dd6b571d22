/*
 * Runs a three-step onboarding: pick a sex, then a nickname, then an avatar, each step hiding one
 * layout and revealing the next. Each step's next button gets its click listener only after the
 * previous input is made, so the chain runs choiceSex, next1ClickListener, choiceName with
 * next2ClickListener, then ivHeadOnclickListener and next3ClickListener. The chosen values wait in
 * fields (choiceSex, choiceName, imageUrl) until userInit sends them and MainActivity opens.
 * Avatars are picked, cropped square and uploaded to COS, while optional intent extras can prefill
 * the nickname and avatar.
 */
package com.caltebex.sns.ui.init;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.common.LogTag;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.cos.CosUploadUtils;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.CosCredential;
import com.caltebex.sns.data.http.model.UserInfo;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.ui.MainActivity;
import com.caltebex.sns.ui.utils.GlideUtils;
import com.fm.openinstall.OpenInstall;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.soundcloud.android.crop.Crop;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferState;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;

import java.io.File;
import java.util.Objects;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

public class CompletionActivity extends BaseActivity {

    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    LinearLayout layoutStep1, layoutStep2, layoutStep3;

    ImageView ivSexM, ivCheckM, ivSexF, ivCheckF, ivHead;
    TextView tvNext1, tvNext2, tvNext3;
    EditText etNickName;
    /**
     * 0 until a sex is picked, 1 after tapping the male icon, 2 only after confirming female in
     * the dialog.
     */
    int choiceSex;
    /**
     * imageUrl starts as wxHeadImgUrl when the extras carry it and is replaced by the COS upload
     * name once a crop is uploaded.
     */
    String choiceName, imageUrl, wxNickName, wxHeadImgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completion);
        initTitle("本人性别");

        isNotTitleLeft(true);

        initData();
        initView();
        // choiceSex sets listeners on views that initView looks up, so it has to run after
        // initView.
        choiceSex();

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on finger lift: if focus is in an EditText and the touch lands outside it, the
        // keyboard closes, and the event is still passed on normally.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, ev)) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // v is non-null here because shouldHideKeyboard returns true only for an EditText.
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initData() {
        // Extras are optional; when wxNickName or wxHeadImgUrl is absent, that field stays null
        // and later steps fall back to a random nickname or a manual upload.
        Bundle infoData = this.getIntent().getExtras();
        if (infoData != null) {
            wxNickName = infoData.getString("wxNickName");
            wxHeadImgUrl = infoData.getString("wxHeadImgUrl");
            if (wxHeadImgUrl != null) {
                KLog.i(LogTag.COMMON, "微信登录的用户，头像地址是：" + wxHeadImgUrl + "昵称是" + wxNickName);
                imageUrl = wxHeadImgUrl;
            } else {
                KLog.i(LogTag.COMMON, "不是微信登录的用户");
            }

        } else {
            KLog.i(LogTag.COMMON, "没有传递数据");
        }

        // Sends a "user_init" log event; both success and error are only written to the log.
        Call<ApiBean<Object>> call = SnsRepository.getInstance()
                .getUserService()
                .log("user_init");
        SnsRepository.getInstance().execute(call, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object obj) {
                KLog.i(LogTag.COMMON, "success");
            }

            @Override
            public void onError(int code, String msg) {
                KLog.i(LogTag.COMMON, code + "," + msg);
            }
        });
    }

    // 返回true,就去关闭键盘,false就不关闭键盘
    private boolean shouldHideKeyboard(View v, MotionEvent event) {
        // Any other focused view, or none, returns false so the keyboard is left alone. The bounds
        // are strict: for an EditText at left 100 and width 200, touches at x 100 or x 300 count
        // as outside.
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            boolean isInEt = event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom;
            // 现在触摸点是在EditText的外部区域内，应该隐藏键盘，返回true
            return !isInEt;
        }
        return false;
    }


    private void initView() {
        layoutStep1 = findViewById(R.id.layoutStep1);
        layoutStep2 = findViewById(R.id.layoutStep2);
        layoutStep3 = findViewById(R.id.layoutStep3);
        ivSexM = findViewById(R.id.ivSexM);
        ivCheckM = findViewById(R.id.ivCheckM);
        ivSexF = findViewById(R.id.ivSexF);
        ivCheckF = findViewById(R.id.ivCheckF);
        tvNext1 = findViewById(R.id.tvNext1);
        etNickName = findViewById(R.id.etNickName);
        tvNext2 = findViewById(R.id.tvNext2);
        ivHead = findViewById(R.id.ivHead);
        tvNext3 = findViewById(R.id.tvNext3);
    }


    private void choiceSex() {

        ivSexM.setOnClickListener(v -> {
            if (ivCheckM != null) {
                ivCheckM.setVisibility(View.VISIBLE);
                ivCheckF.setVisibility(View.GONE);
                // Male is set straight away, with no confirmation step.
                choiceSex = 1;
                ivSexM.setSelected(true);
                ivSexF.setSelected(false);
                // Each tap calls next1ClickListener again, which replaces tvNext1's listener
                // instead of adding another.
                next1ClickListener();
            }
        });
        ivSexF.setOnClickListener(v -> {
            // Female needs confirmation in a dialog warning that the sex cannot be changed later;
            // only the confirm action sets choiceSex to 2, and cancel leaves the earlier choice as
            // it was.
            QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(CompletionActivity.this);
            builder.setTitle("注意")
                    .setMessage("一旦选择性别，则无法再次修改，确定选择女性吗？")
                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            ivCheckM.setVisibility(View.GONE);
                            ivCheckF.setVisibility(View.VISIBLE);
                            ivSexM.setSelected(false);
                            ivSexF.setSelected(true);
                            choiceSex = 2;
                            next1ClickListener();
                            dialog.dismiss();
                        }
                    })
                    .create(mCurrentDialogStyle).show();
        });
    }


    final void next1ClickListener() {
        // The button is highlighted before choiceSex is checked; both callers here set choiceSex
        // first, so they always reach the branch that binds the listener.
        tvNext1.setBackgroundResource(R.drawable.bg_submit);
        if (choiceSex == 0) {
            ToastUtils.showLong("请先选择性别！");
        } else {
            tvNext1.setOnClickListener(v -> {
                if (layoutStep1 != null) {
                    layoutStep1.setVisibility(View.GONE);
                    choiceName();
                }
                if (layoutStep2 != null) {
                    layoutStep2.setVisibility(View.VISIBLE);
                    initTitle("本人昵称");
                    // A nickname from the extras wins; otherwise a random one is fetched, but it
                    // is applied only when choiceSex is 1, so a female user starts with an empty
                    // field.
                    if (wxNickName != null) {
                        etNickName.setText(wxNickName);
                    } else {
                        Call<ApiBean<String>> call = SnsRepository.getInstance().getLoginService().randomNickName();
                        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<String>() {
                            @Override
                            public void onSuccess(String obj) {
                                if (obj != null && etNickName != null && choiceSex == 1) {
                                    etNickName.setText("" + obj);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private void choiceName() {
        if (etNickName != null) {
            etNickName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any non-empty text enables tvNext2 and rebinds it; clearing the field greys
                    // it out and disables it again. For example, typing "a" enables it and
                    // deleting that character disables it.
                    if (s.toString().length() >= 1) {
                        if (tvNext2 != null) {
                            tvNext2.setBackgroundResource(R.drawable.bg_submit);
                            tvNext2.setEnabled(true);
                            next2ClickListener();
                        }
                    } else {
                        tvNext2.setBackgroundResource(R.drawable.btn_circle_dark_gray);
                        tvNext2.setEnabled(false);
                    }
                }
            });
        }
    }

    private void next2ClickListener() {
        // afterTextChanged calls this on every non-empty edit, so choiceName always holds the
        // latest text by the time tvNext2 is tapped.
        choiceName = etNickName.getText().toString();
        if (choiceName.length() >= 1) {
            if (tvNext2 != null) {
                tvNext2.setOnClickListener(v -> {
                    etNickName.setClickable(false);
                    if (layoutStep2 != null) {
                        layoutStep2.setVisibility(View.GONE);
                        if (layoutStep3 != null) {
                            layoutStep3.setVisibility(View.VISIBLE);
                            initTitle("本人头像");
                            // Only the male path gets the WeChat avatar preview and the skip
                            // action; the female path must go through avatar upload to reach
                            // next3.
                            if (choiceSex == 1) {
                                if (wxHeadImgUrl != null) {
                                    // Showing the WeChat avatar enables tvNext3 at once, and
                                    // imageUrl already holds that URL from initData, so submitting
                                    // sends it without any upload.
                                    GlideUtils.load(CompletionActivity.this, wxHeadImgUrl, ivHead);
                                    // 不上传头像
                                    next3ClickListener();
                                }
                                setTitleRight("跳过", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // Skip sends null for the avatar whatever imageUrl holds.
                                        // On success it reports the registration to OpenInstall,
                                        // stores the sex, opens MainActivity and finishes, so this
                                        // screen is not left on the back stack.
                                        Call<ApiBean<UserInfo>> call = SnsRepository.getInstance()
                                                .getUserService()
                                                .userInit(choiceSex, choiceName, null, null, 0);
                                        SnsRepository.getInstance().execute(call, info -> {
                                            OpenInstall.reportRegister();
                                            SnsRepository.getInstance().setUserSex(choiceSex);

                                            Intent intent = new Intent(CompletionActivity.this, MainActivity.class);
                                            startActivity(intent);
                                            finish();
                                        });
                                    }
                                });
                            }
                            // The avatar tap is wired for both sexes.
                            ivHeadOnclickListener();
                        }
                    }
                });
            }

        }
    }

    private void ivHeadOnclickListener() {
        ivHead.setOnClickListener(v -> {
            try {
                // Request code 21 is the value onActivityResult checks to pick up the chosen
                // picture.
                PictureSelector
                        .create(CompletionActivity.this, 21)
                        .selectPicture(
                                false,
                                400,
                                400, 1, 1);//1,1 是裁剪后图片都大小比例
            } catch (Exception e) {
                // 异常日志埋点
                Call<ApiBean<Object>> call = SnsRepository.getInstance().getUserService()
                        .log("user_init_pictureSelector_error");
                // A picker failure is reported as a log event and its response is ignored, so the
                // user stays on this step.
                SnsRepository.getInstance().execute(call, o -> {
                });
            }
        });
    }


    final void next3ClickListener() {
        // The submit sends whatever imageUrl holds when tapped: the WeChat URL or the planned COS
        // upload name.
        tvNext3.setBackgroundResource(R.drawable.bg_submit);
        tvNext3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Call<ApiBean<UserInfo>> call = SnsRepository.getInstance().getUserService()
                        .userInit(choiceSex, choiceName, imageUrl, null, 0);
                SnsRepository.getInstance().execute(call, info -> {
                    OpenInstall.reportRegister();
                    SnsRepository.getInstance().setUserSex(choiceSex);
                    Intent intent = new Intent(CompletionActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key skips the superclass handling, so the user cannot leave onboarding with
        // back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two round trips arrive here: the picker result (21) starts a square crop with the
        // loading view shown, and a crop returning RESULT_OK starts the upload.
        if (requestCode == 21) {
            if (data != null) {
                PictureBean pictureBean = data.getParcelableExtra(PictureSelector.PICTURE_RESULT);
                Log.i(".....", "图片地址" + pictureBean.getUri());
                // A fixed name in the cache directory, so each crop overwrites the previous one.
                Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
                showLoading();
                Crop.of(pictureBean.getUri(), destination).asSquare().start(this);
            }
        }
        if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            KLog.i("图片uri路径", "" + Crop.getOutput(data));
            dismissLoading();
            UploadHead(data);
        }
        // Runs for every result, so a cancelled picker or crop also clears the loading view.
        dismissLoading();
    }

    private void UploadHead(Intent data) {
        // Local path of the cropped file, read once here and handed to the uploader.
        final String path = Crop.getOutput(data).getPath();
        // Asks the server for a COS credential for a "headerImg" upload of type "jpeg"; the
        // credential also carries the target file name.
        Call<ApiBean<CosCredential>> credentialCall = SnsRepository.getInstance().getCosService().getCredential("headerImg", "jpeg");
        SnsRepository.getInstance().execute(credentialCall, new HttpCallBack<CosCredential>() {
            @Override
            public void onSuccess(CosCredential credential) {
                ToastUtils.showShort("上传头像中");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The preview is set on the UI thread and shows the cropped file before
                        // the upload starts.
                        ivHead.setImageURI(Crop.getOutput(data));
                    }
                });
                // imageUrl takes the planned upload name and tvNext3 is enabled as soon as the
                // credential arrives, without waiting for the transfer to finish.
                imageUrl = credential.getUploadFileName();
                next3ClickListener();
                try {
                    CosUploadUtils.upload(credential, path, CompletionActivity.this,
                            (complete, target) -> {
                                // Progress callbacks are only logged.
                                KLog.i(LogTag.COMMON, "CosCredential=" + complete + "," + target);
                            },
                            new CosXmlResultListener() {
                                @Override
                                public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {

                                }

                                @Override
                                public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {

                                }
                            }, state -> {
                                // Once the upload has completed, the uploaded name is stored as
                                // header_img on the user profile.
                                if (state != TransferState.COMPLETED) {
                                    // Any state other than COMPLETED is ignored, so header_img is
                                    // written at most once per finished transfer.
                                    return;
                                }
                                Call<ApiBean<Object>> call = SnsRepository.getInstance().getUserService().modifyUserInfo("header_img", credential.getUploadFileName());
                                SnsRepository.getInstance().execute(call, new HttpCallBack<Object>() {
                                    @Override
                                    public void onSuccess(Object obj) {
                                        ToastUtils.showShort("上传照片成功");
                                    }

                                    @Override
                                    public void onError(int code, String msg) {

                                    }
                                });
                            });
                } catch (Exception e) {
                    // If the upload cannot start, the exception is only logged, and imageUrl and
                    // tvNext3 keep the values set above.
                    Log.e("test--", Objects.toString(e.getMessage()));
                }
            }

            @Override
            public void onError(int code, String msg) {
                // When the credential request fails, only the server message is shown; imageUrl
                // and the preview keep their earlier values.
                ToastUtils.showShort(msg);
            }
        });
    }
}
