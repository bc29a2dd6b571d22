/*
 * Shows a settings screen of call and notification switches for the current user and keeps each
 * switch in step with either the server or local storage. onCreate reads the two locally stored
 * flags, then initData requests the user's settings from the server. Only when that succeeds does
 * it build the list, set the four server-backed switches and attach their listeners. Toggling a
 * server-backed switch sends a single-field update and shows a toast on success. The banner and
 * auto-greeting switches write straight to SnsRepository, and the banner switch also changes
 * RongIM's notification quiet hours.
 */
package com.caltebex.sns.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltebex.sns.R;
import com.caltebex.sns.common.LogTag;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.UserSetting;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.ui.utils.LogUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

public class MeCallManagerActivity extends BaseActivity {


    @BindView(R.id.qmui_glv_call_manager)
    QMUIGroupListView qmuiGlvCallManager;

    /**
     * Switch rows are created only inside initData's success callback, so they stay null until the
     * settings response arrives, and any code that touches them earlier would fail.
     */
    QMUICommonListItemView allowVoice;
    QMUICommonListItemView allowVideo;
    QMUIGroupListView onlineNotificationManager;
    QMUICommonListItemView mineNewMesg;
    QMUICommonListItemView onlineNotification;
    QMUICommonListItemView onlineNotificationTone;
    QMUICommonListItemView autoChat;


    /**
     * Locally stored flags are read in onCreate before the list is built, so initGroupListView can
     * preset the banner and auto-greeting switches from them.
     */
    private boolean isOpenMessageWarring;
    private boolean isAutoChat;

    /**
     * Server-side settings are held as 1/0 flags. They are filled from the settings response and
     * overwritten with the new state before each update request is sent.
     */
    int isAllowVoice;
    int isAllowVideo;
    int isOnlineNotification;
    int isOnlineNotificationTone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_call_manager);
        ButterKnife.bind(this);
        initTitle("通话管理");

        // These must be read before initData, because initGroupListView uses them to set the
        // initial switch states.
        isOpenMessageWarring = SnsRepository.getInstance().isOpenMessageWarring();
        isAutoChat = SnsRepository.getInstance().isAutoOpenChat();

        initData();
    }

    private void initData() {

        // The list is built in this call's success callback rather than in onCreate, so no rows
        // appear until the server answers.
        Call<ApiBean<UserSetting>> userSettingCall = SnsRepository.getInstance().getUserSettingsService().getMySettings();

        SnsRepository.getInstance().execute(userSettingCall, new HttpSuccessCallBack<UserSetting>() {
            @Override
            public void onSuccess(UserSetting userSetting) {
                //GroupListView初始化
                initGroupListView();
                // Only a value of exactly 1 counts as on; 0 or any other number leaves the switch
                // unchecked. These setChecked calls come before any listener is attached to these
                // switches, and the listeners below are click listeners, which a programmatic
                // setChecked does not trigger, so loading the state sends no update requests.
                isAllowVoice = userSetting.getIsVoice();
                isAllowVideo = userSetting.getIsVideo();
                isOnlineNotification = userSetting.getIsOnlineRemind();
                isOnlineNotificationTone = userSetting.getIsOnlineSound();
                KLog.i(LogTag.COMMON,isAllowVoice + "   " + isAllowVideo + " " + isOnlineNotification + " " + isOnlineNotificationTone );

                //语音通话开关
                if (isAllowVoice == 1){
                    allowVoice.getSwitch().setChecked(true);
                } else {
                    allowVoice.getSwitch().setChecked(false);
                }

                //视频通话开关
                if (isAllowVideo == 1){
                    allowVideo.getSwitch().setChecked(true);
                } else {
                    allowVideo.getSwitch().setChecked(false);
                }

                //上线通知开关
                if (isOnlineNotification == 1){
                    onlineNotification.getSwitch().setChecked(true);
                } else {
                    onlineNotification.getSwitch().setChecked(false);
                }

                //上线通知提示音开关
                if (isOnlineNotificationTone == 1){
                    onlineNotificationTone.getSwitch().setChecked(true);
                } else {
                    onlineNotificationTone.getSwitch().setChecked(false);
                }

                // A CompoundButton flips its checked state before calling its click listener, so
                // isChecked here already reports the new position. For example, tapping an off
                // switch gives true and sends modifyVideoStatus(1).
                allowVideo.getSwitch().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (allowVideo.getSwitch().isChecked()) {
                            isAllowVideo = 1;
                        } else {
                            isAllowVideo = 0;
                        }

                        Call userSettingCall = SnsRepository.getInstance().getUserSettingsService().modifyVideoStatus(isAllowVideo);
                        SnsRepository.getInstance().execute(userSettingCall, new HttpSuccessCallBack<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                // The toast reads the switch again when the response arrives,
                                // rather than using the value that was sent.
                                if (allowVideo.getSwitch().isChecked()) {
                                    ToastUtils.showShort("已开启视频通话");
                                } else {
                                    ToastUtils.showShort("已关闭视频通话");
                                }
                            }
                        });
                    }
                });

                // Same pattern as the video switch: read the new state, store it as 1 or 0, and
                // send it through modifyVoiceStatus.
                allowVoice.getSwitch().setOnClickListener(view -> {

                    if (allowVoice.getSwitch().isChecked()) {
                        isAllowVoice = 1;
                    } else {
                        isAllowVoice = 0;
                    }
                    Call call = SnsRepository.getInstance().getUserSettingsService().modifyVoiceStatus(isAllowVoice);
                    SnsRepository.getInstance().execute(call, o -> {
                        if (allowVoice.getSwitch().isChecked()) {
                            ToastUtils.showShort("已开启语音通话");
                        } else {
                            ToastUtils.showShort("已关闭语音通话");
                        }

                    });

                });

                // Same pattern for the online reminder, sent through modifyOnlineRemindStatus.
                // This row is added to the list only when getUserSex returns 2, but its listener
                // is attached either way.
                onlineNotification.getSwitch().setOnClickListener(view -> {

                    if (onlineNotification.getSwitch().isChecked()) {
                        isOnlineNotification = 1;
                    } else {
                        isOnlineNotification = 0;
                    }
                    Call call = SnsRepository.getInstance().getUserSettingsService().modifyOnlineRemindStatus(isOnlineNotification);
                    SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            if (onlineNotification.getSwitch().isChecked()) {
                                ToastUtils.showShort("已开启上线通知");
                            } else {
                                ToastUtils.showShort("已关闭上线通知");
                            }
                        }
                    });
                });

                // Same pattern for the online reminder sound, sent through
                // modifyOnlineSoundStatus.
                onlineNotificationTone.getSwitch().setOnClickListener(view -> {
                    if (onlineNotificationTone.getSwitch().isChecked()) {
                        isOnlineNotificationTone = 1;
                    } else {
                        isOnlineNotificationTone = 0;
                    }
                    Call call = SnsRepository.getInstance().getUserSettingsService().modifyOnlineSoundStatus(isOnlineNotificationTone);
                    SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            if (onlineNotificationTone.getSwitch().isChecked()) {
                                ToastUtils.showShort("已开启上线通知提示音");
                            } else {
                                ToastUtils.showShort("已关闭上线通知提示音");
                            }
                        }
                    });
                });




            }
        });


    }

    /**
     * Creates all six switch rows, presets the two locally stored ones and adds the rows to one
     * section. It is called from the settings success callback before the server-backed switches
     * are set.
     */
    final void initGroupListView(){


        //允许通话
        allowVoice = qmuiGlvCallManager.createItemView(null, "允许通话", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);

        //允许视频
        allowVideo = qmuiGlvCallManager.createItemView(null, "允许视频", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);



        //新消息横幅提醒
        mineNewMesg = qmuiGlvCallManager.createItemView(null, "新消息横幅提醒", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        // setChecked runs before the change listener is attached, so the preset value shows no
        // toast and does not touch quiet hours.
        mineNewMesg.getSwitch().setChecked(isOpenMessageWarring);
        mineNewMesg.setOrientation(QMUICommonListItemView.VERTICAL);
        // This is a change listener, unlike the click listeners on the server-backed switches, so
        // it fires on every change to the checked state. It saves the flag locally and mirrors it
        // into RongIM quiet hours.
        mineNewMesg.getSwitch().setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                ToastUtils.showLong("已开启新消息横幅提醒");
            } else {
                ToastUtils.showLong("已关闭新消息横幅提醒");
            }
            SnsRepository.getInstance().setOpenMessageWarring(b);
            setNotificationStatus(b);
        });


        //上线通知
        onlineNotification = qmuiGlvCallManager.createItemView(null, "上线通知", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);

        //上线通知提示音
        onlineNotificationTone = qmuiGlvCallManager.createItemView(null, "上线通知提示音", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);


        //自动打招呼
        autoChat = qmuiGlvCallManager.createItemView(null, "打开自动打招呼", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        autoChat.getSwitch().setChecked(isAutoChat);
        autoChat.setOrientation(QMUICommonListItemView.VERTICAL);
        // Only saves the flag locally; no request is sent for this switch.
        autoChat.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean b) {
                if (b) {
                    ToastUtils.showLong("已打开自动打招呼");
                } else {
                    ToastUtils.showLong("已关闭自动打招呼");
                }
                SnsRepository.getInstance().setAutoOpenChat(b);
            }
        });


        // Row order is the two online-reminder rows first when getUserSex returns 2, then banner,
        // voice and video, then auto-greeting again only for 2. For any other value the section
        // has three rows.
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(this);

        if(SnsRepository.getInstance().getUserSex() == 2){
            section.addItemView(onlineNotification, null);
            section.addItemView(onlineNotificationTone, null);
        }


        section.addItemView(mineNewMesg, null);
        section.addItemView(allowVoice, null);
        section.addItemView(allowVideo, null);


        if(SnsRepository.getInstance().getUserSex() == 2)
            section.addItemView(autoChat, null);


        // Separators between rows are inset by 16dp on the left, converted to pixels for this
        // display, and then the section is attached to the list.
        section.setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(this, 16), 0)
                .addTo(qmuiGlvCallManager);

    }

    /**
     * Maps the banner flag onto RongIM quiet hours; both callbacks of either request only log the
     * outcome.
     */
    private void setNotificationStatus(boolean b){
        // true clears any quiet hours. false sets quiet hours from 00:00:00 for 60 * 24 - 1 = 1439
        // minutes, ending at 23:59, so they cover the whole day except its last minute.
        if (b){
            //关闭通知免打扰
            RongIM.getInstance().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    LogUtils.Logi("设置成功");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtils.Logi(errorCode.getMessage());
                }
            });
        }else{
            //开启全天通知免打扰
            RongIM.getInstance().setNotificationQuietHours("00:00:00", 60 * 24 - 1, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    LogUtils.Logi("设置成功");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtils.Logi(errorCode.getMessage());
                }
            });
        }

    }

}
