/*
 * Settings screen for the signed-in user. onCreate binds the views, shows the app version and
 * decides which optional rows are visible. It then loads the guard setting from the server into
 * the switch and attaches the switch listener, so later toggles are sent back through
 * onCheckedChanged. Each public method taking a View opens a web page, system screen, dialog or
 * other activity, or starts a server call for update checks, account deletion and logout.
 */
package com.caltebex.sns.ui.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltebex.sns.R;
import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.AppUpdateInfo;
import com.caltebex.sns.data.http.model.UserSetting;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.ui.TestActivity;
import com.caltebex.sns.ui.View.dialog.XiaoMiDialog;
import com.caltebex.sns.ui.WebViewActivity;
import com.caltebex.sns.ui.social.SocialBlackListActivity;
import com.caltebex.sns.utils.MIUIUtils;
import com.caltebex.sns.utils.PackageUtils;
import com.king.app.dialog.AppDialog;
import com.king.app.dialog.AppDialogConfig;
import com.king.app.updater.AppUpdater;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

// 设置页
public class MeSetUpActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.s_switch)
    Switch sSwitch;
    @BindView(R.id.ll_guardian)
    LinearLayout llGuardian;
    @BindView(R.id.ll_message_help)
    LinearLayout llMessageHelp;
    @BindView(R.id.ll_check_update)
    LinearLayout llCheckUpdate;
    @BindView(R.id.ll_test)
    LinearLayout llTest;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    private boolean isOpenMessageWarring;
    @BindView(R.id.ll_cancellation)
    LinearLayout llCancellation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_set_up);
        ButterKnife.bind(this);
        initTitle("设置");
        isOpenMessageWarring = SnsRepository.getInstance().isOpenMessageWarring();
        tvVersion.setText("当前版本:" + PackageUtils.getVersionName(this));
        // Row visibility is decided once, here; nothing later in this class changes it.
        initRowVisibility();
        initData();

        // 长按显示当前打包版本
        llCheckUpdate.setOnLongClickListener(new View.OnLongClickListener() {
            // Returning false leaves the long press unconsumed, so the view's normal click
            // handling can still run when the finger is lifted.
            @Override
            public boolean onLongClick(View v) {
                ToastUtils.showLong("BuildTime:" + SnsApplication.versionCode + "_20210406_145137");
                return false;
            }
        });
    }

    private void initRowVisibility() {
        // The guardian row is made visible only when the stored sex value equals 2; for any other
        // value it keeps the visibility set in the layout.
        if(SnsRepository.getInstance().getUserSex() == 2){
            llGuardian.setVisibility(View.VISIBLE);
        }
        // The message-help row only appears on the MIUI versions that MIUIUtils recognises,
        // matching the MIUI-specific dialog opened by messageHelp.
        if (MIUIUtils.isMiuiV9orV10orV11()) {
            llMessageHelp.setVisibility(View.VISIBLE);
        }
        // The cancellation row is made visible unconditionally, whatever the layout declares.
        llCancellation.setVisibility(View.VISIBLE);
    }

    private void initData() {
        // Fetches the user's settings; only the guard flag is read from the reply.
        Call<ApiBean<UserSetting>> call = SnsRepository.getInstance().getUserSettingsService().getMySettings();
        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<UserSetting>() {
            @Override
            public void onSuccess(UserSetting userSetting) {
                // A guard value of 0 unchecks the switch; any other value, such as 1, checks it.
                if (userSetting.getGuard() == 0){
                    sSwitch.setChecked(false);
                }else{
                    sSwitch.setChecked(true);
                }
            }
        });
        // From here on, state changes of the switch reach onCheckedChanged, which posts the new
        // value to the server.
        sSwitch.setOnCheckedChangeListener(this);

    }

    /**
     * 帮助列表
     */

    public void help(View v) {

        String url = SnsApplication.sysOption.getHelpPageUrl();
        // A null or empty help URL stops here with a toast, so WebViewActivity is never opened
        // without an address.
        if (TextUtils.isEmpty(url)){
            ToastUtils.showShort("未配置帮助信息");
            return;
        }

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        intent.putExtra(WebViewActivity.EXTRA_TITLE, "帮助");

        startActivity(intent);
    }

    public void black(View view) {
        startActivity(new Intent(getBaseContext(), SocialBlackListActivity.class));

    }

    public void appSetting(View view) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme URI with this app's package name makes the system open this app's
        // own details page.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * 检查更新
     */
    public void checkUpdate(View view) {
        //获取当前应用的版本号
        int versionCode = PackageUtils.getVersionCode(this);
        // Sends the current version code under the "default" channel; the server decides whether
        // an update is needed.
        Call<ApiBean<AppUpdateInfo>> call = SnsRepository.getInstance().getSystemService().updateCheck("default", versionCode);
        SnsRepository.getInstance().execute(call, this, new HttpSuccessCallBack<AppUpdateInfo>() {
            @Override
            public void onSuccess(@NonNull AppUpdateInfo appUpdateInfo) {
                // needUpdate equal to 0 means up to date; any other value shows the upgrade
                // dialog.
                if (appUpdateInfo.getNeedUpdate() == 0) {
                    ToastUtils.showShort("已经是最新版本了");

                } else {
                    AppDialogConfig config = new AppDialogConfig(MeSetUpActivity.this);
                    // When isForced is 1 the cancel button is hidden, leaving only the upgrade
                    // button.
                    config.setTitle("新版本提示")
                            .setOk("升级")
                            .setContent(appUpdateInfo.getUpdateDesc())
                            .setHideCancel(appUpdateInfo.getIsForced() == 1)
                            .setOnClickOk(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Starts downloading the APK from the server-supplied URL, then closes
                            // the dialog so the download runs without it.
                            new AppUpdater.Builder().setUrl(appUpdateInfo.getApkUrl()).build(MeSetUpActivity.this).start();
                            ToastUtils.showShort("下载中...");
                            AppDialog.INSTANCE.dismissDialog();
                        }
                    });
                    AppDialog.INSTANCE.showDialog(MeSetUpActivity.this, config);
                }
            }
        });

    }

    /**
     * miui消息接收弹窗提示
     */
    public void messageHelp(View view) {
        new XiaoMiDialog(this).show();
    }

    public void test(View view) {
        startActivity(new Intent(getBaseContext(), TestActivity.class));
    }

    /**
     * 注销
     */
    public void cancellation(View view) {

        // Deletion requires typing the exact phrase shown in the placeholder; on any other text
        // the confirm handler does nothing and the dialog stays open.
        new QMUIDialog.EditTextDialogBuilder(this)
                .setTitle("注销账号-请输入“我确定注销账号”")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setPlaceholder("我确定注销账号")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    EditText editText = dialog.findViewById(R.id.qmui_dialog_edit_input);
                    // The typed text must equal the phrase exactly, including punctuation.
                    if (!editText.getText().toString().isEmpty()
                            && editText.getText().toString().equals("我确定注销账号")) {
                        Call<ApiBean<Object>> call = SnsRepository.getInstance().getLoginService().deleteUser();
                        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Object>() {
                            @Override
                            public void onSuccess(@androidx.annotation.Nullable Object o) {
                                // The dialog is dismissed only after the server confirms the
                                // deletion, and local logout happens first.
                                SnsRepository.getInstance().logout();
                                dialog.dismiss();
                                ToastUtils.showLong("账号永久删除");
                            }
                        });

                    }

                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * 登出
     */
    public void loginOut(View view) {
        SnsRepository.getInstance().logout();
    }

    public void agreementService(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, SnsApplication.sysOption.getFuwuUrl());
        intent.putExtra(WebViewActivity.EXTRA_TITLE, "用户服务协议");
        startActivity(intent);
    }

    public void agreementPrivacy(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, SnsApplication.sysOption.getYinsiUrl());
        intent.putExtra(WebViewActivity.EXTRA_TITLE, "用户隐私协议");
        startActivity(intent);

    }

    /**
     * 守护开关监听
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked maps to 1 for on and 0 for off. The success callback is empty, so the server's
        // reply doesn't change the switch on screen.
        Call<ApiBean<Boolean>> call ;
        if (isChecked){
            call = SnsRepository.getInstance().getUserSettingsService().onclickGuard(1);
        }else {
            call = SnsRepository.getInstance().getUserSettingsService().onclickGuard(0);
        }
        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Boolean>() {
            @Override
            public void onSuccess(@Nullable Boolean aBoolean) {
            }
        });
    }

}
