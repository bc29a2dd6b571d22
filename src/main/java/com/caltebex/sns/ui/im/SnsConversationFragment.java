/*
 * A chat screen built on Rong IM's ConversationFragment that adds a header, gift, call and gallery
 * buttons, a recharge banner, a top tip and a name card. onViewCreated wires the click listeners
 * and then asks the server for the chat's ChatInfo. The success callback stores that ChatInfo and
 * shows or hides views from its flags. The stored ChatInfo is shared with the right-side menu,
 * which reads its block and invisible flags and updates them locally after each successful
 * request. EventBus handlers registered for the fragment's lifetime show or hide the recharge
 * banner on payment and balance events, open call settlement, and bring back text input after a
 * first message.
 */
package com.caltebex.sns.ui.im;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.app.Constants;
import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.common.LogTag;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.UserInfoSimpleCallback;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.ChatInfo;
import com.caltebex.sns.data.http.model.UserInfoSimple;
import com.caltebex.sns.event.Balance2NoticeEvent;
import com.caltebex.sns.event.BalanceNoticeEvent;
import com.caltebex.sns.event.CallCommentEvent;
import com.caltebex.sns.event.FirstMesgEvent;
import com.caltebex.sns.event.PaySuccessEvent;
import com.caltebex.sns.event.RechargeMessageEvent;
import com.caltebex.sns.ui.ShowGiftDialog;
import com.caltebex.sns.ui.UserInfo.UserInfoActivity;
import com.caltebex.sns.ui.View.dialog.CommonDialog;
import com.caltebex.sns.ui.View.dialog.SelectPhotoDialog;
import com.caltebex.sns.ui.WebViewActivity;
import com.caltebex.sns.ui.me.ReportUserActivity;
import com.caltebex.sns.ui.recharge.RechargeActivity;
import com.caltebex.sns.ui.utils.GlideUtils;
import com.caltebex.sns.ui.utils.LogUtils;
import com.caltebex.sns.utils.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.rong.callkit.RongCallKit;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.event.CardOnclickEvent;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class SnsConversationFragment extends ConversationFragment {
    /**
     * Used as the log tag for the KLog and Log calls in this class.
     */
    public static String TAG = "SnsConversationFragment";
    private Button audioBtn;
    private EditText etText;
    /**
     * The ChatInfo this conversation's chat() answered. It stays null until that response, which
     * rightClickListener checks for.
     */
    public ChatInfo chatInfo;
    /**
     * Kept in a field so the confirm listener inside the gallery click can dismiss the same dialog
     * it was built with. Each gallery tap replaces it.
     */
    private SelectPhotoDialog dialog;
    public static int ERR_CODE_NO_BALANCE = 1777;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. Between the two calls, events can arrive while
        // getView() is null, and the banner and top-tip helpers catch the exception that this
        // causes.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Plain delegation. The header, card and banner views used below are looked up in the view
        // the parent returns.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvFriendName = view.findViewById(R.id.tv_friend_name);
        // Fills the header name asynchronously. The callback writes into the TextView captured
        // from this view, using mTargetId inherited from the parent as the user key.
        SnsRepository.getInstance().getUserInfoSimple(this.mTargetId, new UserInfoSimpleCallback() {
            @Override
            public void onGotUserInfoSimple(UserInfoSimple userInfoSimple) {
                tvFriendName.setText(userInfoSimple.getNickName());
            }
        });

        Button leftButton = view.findViewById(R.id.leftButton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button finishes the whole host activity, not only this fragment.
                getActivity().finish();
            }
        });

        ImageView ivRight = view.findViewById(R.id.rightImage);
        ivRight.setOnClickListener(rightClickListener);

        ImageView imageGift = view.findViewById(R.id.imageGift);
        imageGift.setOnClickListener(giftClickListener);

        ImageView imageCall = view.findViewById(R.id.imageCall);
        imageCall.setOnClickListener(imageCallClickListener);

        ImageView imageGallay = view.findViewById(R.id.imageGallay);
        imageGallay.setOnClickListener(imageGallayBtnClickListener);

        // The banner starts hidden until the chat response decides. hiddenRechargeInfo also
        // attaches tipBtnClickListener, so later code only has to toggle visibility.
        hiddenRechargeInfo();

        // The two reserved target ids "system" and "online_notice" get no input extension.
        // mRongExtension is null-checked because the parent may not have created it.
        if (this.mTargetId.equals("system") || this.mTargetId.equals("online_notice")) {
            if (this.mRongExtension != null) {
                this.mRongExtension.setVisibility(View.GONE);
            }
            hiddenRechargeInfo();
        }

        // The conversation type goes to the server by name, together with the target id.
        String conversationType = getConversationType().getName();

        // chatInfo is assigned only when this request reaches onSuccess. If it fails, chatInfo
        // stays null and the right-side menu shows its error toast instead of opening.
        Call<ApiBean<ChatInfo>> call = SnsRepository.getInstance().getIMService().chat(this.mTargetId, conversationType);
        // Everything below is driven by server flags compared against 1 or 0.
        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<ChatInfo>() {
            @Override
            public void onSuccess(ChatInfo data) {
                // The check runs before any view or dialog work, because the dialogs below are
                // built on getActivity().
                if (getActivity() == null) { // 页面已关闭
                    return;
                }
                // Stored before the UI updates so the right-side menu can use it as soon as the
                // response has arrived.
                chatInfo = data;
                // 刷新ui
                if (!TextUtils.isEmpty(data.getTargetNickName()) && !TextUtils.isEmpty(data.getTargetHeadImgUrl())) {
                    // The cache is refreshed only when both nickname and avatar URL are non-empty.
                    // Constants.URL_IM_HEADER is appended to the avatar URL before it goes into
                    // Rong's user cache, so the cached user carries that altered URL.
                    Uri uri = Uri.parse(data.getTargetHeadImgUrl() + Constants.URL_IM_HEADER);
                    UserInfo userInfo = new UserInfo(mTargetId, data.getTargetNickName(), uri);
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                }

                // A canChat of 0 shows the banner with noChatTip, and any other value hides it.
                // The isLock branch below may call showRechargeInfo again and replace this text.
                if (data.getCanChat() == 0) {
                    showRechargeInfo(data.getNoChatTip()); // 不可聊天
                } else {
                    hiddenRechargeInfo();
                }
                // 如果是只能用语音，隐藏不需要的 控件
                if(data.getOnlyVoice() == 1){
                    LinearLayout btnBar = view.findViewById(R.id.btn_bar);
                    if(btnBar != null) btnBar.setVisibility(View.GONE);
                    ImageView voiceToggle = view.findViewById(R.id.rc_voice_toggle);
                    if(voiceToggle != null) voiceToggle.setVisibility(View.GONE);
                    Button audioInputToggle = view.findViewById(R.id.rc_audio_input_toggle);
                    if(audioInputToggle != null) audioInputToggle.setVisibility(View.VISIBLE);
                    EditText tEditText = view.findViewById(R.id.rc_edit_text);
                    if(tEditText != null) tEditText.setVisibility(View.GONE);

                    TextView tv = view.findViewById(R.id.tv_TipBottom);
                    if(tv != null) {
                        tv.setVisibility(View.VISIBLE);
                        tv.setText("打招呼第一条消息只能使用语音哦");
                    }
                }

                // showChatTopTip also makes rightImage visible, and hiddenChatTopTip hides it. The
                // right-side menu button is therefore reachable only when showChatTopTip is 1.
                if (data.getShowChatTopTip() == 1) {
                    showChatTopTip(data.getChatTopTip(), data.getChatTopTipUrl());
                } else {
                    hiddenChatTopTip();
                }

                // ll_card, iv_head, tvAge, tvName, tvAddress, tvDesc and iv_pay_user are name-card
                // views held by the parent fragment.
                if (data.getShowNameCard() == 1) {
                    Log.i(TAG, "跳转id：" + data.getTargetUid());
                    // A tap on the card opens the profile with mTargetId, not with the targetUid
                    // logged just above.
                    ll_card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("userId", mTargetId);
                            intent.setClass(getContext(), UserInfoActivity.class);
                            startActivity(intent);
                        }
                    });
                    if (data.getTargetHeadImgUrl() != null) {
                        GlideUtils.loadRounded(SnsApplication.getContext(), data.getTargetHeadImgUrl(), iv_head);
                    }
                    // The age is written every time, while the other text fields are set only when
                    // non-null.
                    tvAge.setText(data.getTargetAge() + "岁");
                    if (data.getTargetNickName() != null) {
                        tvName.setText(data.getTargetNickName());
                    }
                    if (data.getTargetAddress() != null) {
                        LogUtils.Logi("资料卡地址" + data.getTargetAddress());
                        tvAddress.setText(data.getTargetAddress());
                    }
                    if (data.getTargetSignature() != null) {
                        tvDesc.setText(data.getTargetSignature());
                    }
                    // The pay-user badge is shown only for the value 1 and hidden for any other
                    // value.
                    if (data.getTargetIsPayUser() == 1) {
                        iv_pay_user.setVisibility(View.VISIBLE);
                    } else {
                        iv_pay_user.setVisibility(View.GONE);
                    }
                } else {
                    // With showNameCard not equal to 1, the card is hidden and keeps no new click
                    // listener.
                    ll_card.setVisibility(View.GONE);
                }

                // This step runs after the reserved-id hide in onViewCreated. A showExtend of 1
                // can therefore make the extension visible again even for "system" or
                // "online_notice", until the final else branch hides it.
                RongExtension rongExtension = view.findViewById(R.id.rc_extension);
                if (rongExtension != null) {
                    if (data.getShowExtend() == 1)
                        rongExtension.setVisibility(View.VISIBLE);
                    else
                        rongExtension.setVisibility(View.GONE);
                }

                // isBlack takes precedence. isLock is checked only when the target is not
                // blacklisted, and the reserved-id re-hide runs only when neither flag is 1.
                if (data.getIsBlack() == 1) { // 已拉黑
                    new QMUIDialog.MessageDialogBuilder(getActivity())
                            .setTitle("提示")
                            .setMessage("对方已被你拉进黑名单")
                            .setSkinManager(QMUISkinManager.defaultInstance(getActivity()))
                            .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            }).show();
                } else if (data.getIsLock() == 1) {
                    // A locked chat shows the server message in the banner and in a dialog. Every
                    // path out of the dialog's confirm button ends by finishing the activity.
                    showRechargeInfo(data.getMessage());
                    new QMUIDialog.MessageDialogBuilder(getActivity())
                            .setTitle("安全提示")
                            .setMessage(data.getMessage())
                            .setSkinManager(QMUISkinManager.defaultInstance(getActivity()))
                            .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    // When isLockLong is 1, the conversation is first removed from
                                    // the local list. The activity is finished on both success and
                                    // error, so the screen closes either way.
                                    if (data.getIsLockLong() == 1) { // 删除会话框
                                        RongIM.getInstance().removeConversation(getConversationType(), mTargetId, new RongIMClient.ResultCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {
                                                // 关闭页面
                                                getActivity().finish();
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {
                                                // 关闭页面
                                                getActivity().finish();
                                            }
                                        });
                                    } else {
                                        dialog.dismiss();
                                        // 关闭页面
                                        getActivity().finish();
                                    }
                                }
                            }).show();
                } else {
                    // The hide is applied again for the reserved ids because the showExtend step
                    // above may have just made the extension visible.
                    if (mTargetId.equals("system") || mTargetId.equals("online_notice")) {
                        if (rongExtension != null) {
                            rongExtension.setVisibility(View.GONE);
                        }
                        hiddenRechargeInfo();
                    }
                }
            }
        });
    }

    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        // The call goes through the private helper, which only calls the parent's implementation,
        // so the behaviour matches ConversationFragment.
        onVoiceInputToggleTouch2(v, event);
    }

    private void onVoiceInputToggleTouch2(View v, MotionEvent event) {
        super.onVoiceInputToggleTouch(v, event);
    }

    /**
     * Opens recharge. hiddenRechargeInfo always attaches this listener to the banner, while
     * showRechargeInfo attaches it only when the user's sex value is 1.
     */
    View.OnClickListener tipBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), RechargeActivity.class);
            startActivity(intent);
        }
    };


    View.OnClickListener imageCallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The item order matters: index 0 starts an audio call and any other index starts a
            // video call.
            String[] items = new String[]{"语音通话", "视频通话"};

            QMUIDialog.MenuDialogBuilder builder = new QMUIDialog.MenuDialogBuilder(getActivity());

            builder.setSkinManager(QMUISkinManager.defaultInstance(getActivity()))
                    .addItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The target id is checked when an item is picked, not when the menu
                            // opens.
                            if (TextUtils.isEmpty(mTargetId)) {
                                ToastUtils.showShort("未知用户id");
                                return;
                            }

                            if (which == 0) {
                                RongCallKit.startSingleCall(getActivity(), mTargetId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
                            } else {
                                RongCallKit.startSingleCall(getActivity(), mTargetId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
                            }

                            dialog.dismiss();
                        }
                    })
                    .create(com.qmuiteam.qmui.R.style.QMUI_Dialog).show();

        }
    };

    View.OnClickListener imageGallayBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Confirming the photo dialog closes it and opens the image-only gallery with at most
            // 3 selections, compression on.
            dialog = new SelectPhotoDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    PictureSelector.create(getActivity())
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(GlideEngine.createGlideEngine())
                            .maxSelectNum(3)
                            .isCompress(true)
                            .forResult(new OnResultCallbackListener<LocalMedia>() {

                                @Override
                                public void onResult(List<LocalMedia> result) {
                                    // Each picked image is sent as a separate message, always with
                                    // the PRIVATE conversation type. From Android Q up,
                                    // getAndroidQToPath is used when non-empty and getPath
                                    // otherwise; below Q, getPath is always used. The same file
                                    // Uri serves as both thumbnail and local image, with the
                                    // full-image flag set.
                                    if (result.size() > 0) {// 图片选择结果回调
                                        for (int i = 0; i < result.size(); i++) {
                                            // Three candidate paths are logged, but only getPath
                                            // or getAndroidQToPath feeds the message.
                                            KLog.i(TAG, "图片路径：" + result.get(i).getPath());
                                            KLog.i(TAG, "图片路径：" + result.get(i).getAndroidQToPath());
                                            KLog.i(TAG, "图片路径：" + result.get(i).getCompressPath());

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                String path = "";
                                                if (TextUtils.isEmpty(result.get(i).getAndroidQToPath())) {
                                                    path = "file://" + result.get(i).getPath();
                                                } else {
                                                    path = "file://" + result.get(i).getAndroidQToPath();
                                                }
                                                Uri localPath = Uri.parse(path);
                                                ImageMessage msg = ImageMessage.obtain(localPath, localPath, true);
                                                RongIM.getInstance().sendImageMessage(Conversation.ConversationType.PRIVATE, mTargetId, msg, null, null, null);

                                            } else {
                                                Uri localPath = Uri.parse("file://" + result.get(i).getPath());
                                                ImageMessage msg = ImageMessage.obtain(localPath, localPath, true);
                                                RongIM.getInstance().sendImageMessage(Conversation.ConversationType.PRIVATE, mTargetId, msg, null, null, null);

                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });

                }
            });
            dialog.show();
        }
    };

    View.OnClickListener giftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike image sending, the gift dialog gets the fragment's actual conversation type.
            Conversation.ConversationType conversationType = getConversationType();
            if (TextUtils.isEmpty(mTargetId)) {
                ToastUtils.showShort("未知用户id");
                return;
            }
            new ShowGiftDialog().BottomDialog(getActivity(), mTargetId, conversationType);
        }

    };

    View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // chatInfo is null until this conversation's chat() has succeeded, so the menu cannot be
            // built before then.
            if (chatInfo == null) {
                ToastUtils.showShort("读取数据失败");
                return;
            }

            // The labels follow the current flags. The success handlers below flip chatInfo's
            // fields, so the next time the menu opens it shows the opposite label.
            String black = "拉黑";
            if (chatInfo.getIsBlack() == 0) { // 0 没被拉黑，1被拉黑
                black = "拉黑";
            } else {
                black = "取消拉黑";
            }

            String visible = "对TA隐身";
            if (chatInfo.getInvisible() == 0) { // 0不隐身，1隐身
                visible = "对TA隐身";
            } else {
                visible = "取消对TA隐身";
            }

            QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(getActivity());

            // Dispatch below is by position: 0 is report, 1 is the block toggle, and 2 is the
            // invisible toggle, which exists only when isShowInvisible is 1.
            builder.addItem("举报")
                    .addItem(black);

            if (chatInfo.getIsShowInvisible() == 1) { // 可以设置 对方隐身
                builder.addItem(visible);
            }

            builder.setSkinManager(QMUISkinManager.defaultInstance(getActivity()))
                    .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                        @Override
                        public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                            if (position == 0) { // 举报
                                // The report screen gets the target id, a fixed type of 0 and a
                                // callId of 0.
                                Intent intent = new Intent(getActivity(), ReportUserActivity.class);
                                intent.putExtra("userId", mTargetId);
                                intent.putExtra("type", 0);
                                intent.putExtra("callId", 0);
                                startActivity(intent);
                            } else if (position == 1) { // 拉黑
                                if (chatInfo.getIsBlack() == 0) { // 0 没被拉黑，1被拉黑
                                    // Blocking asks for confirmation, while unblocking is sent at
                                    // once. The confirm dialog is dismissed only in onSuccess, so
                                    // it stays open if the request does not succeed.
                                    CommonDialog commonDialog = new CommonDialog(getContext(), "拉黑", "是否确定拉黑该用户");

                                    commonDialog.setOnClickOk(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The server call uses chatInfo's targetUid rather
                                            // than mTargetId.
                                            Call<ApiBean<Object>> call = SnsRepository.getInstance().getUserBlackService().black(chatInfo.getTargetUid());
                                            SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Object>() {
                                                @Override
                                                public void onSuccess(Object data) {
                                                    // Only the local flag changes. ChatInfo is not
                                                    // fetched again.
                                                    chatInfo.setIsBlack(1);
                                                    ToastUtils.showShort("您已拉黑" + chatInfo.getTargetNickName());
                                                    commonDialog.dismiss();
                                                }
                                            });
                                        }

                                    });
                                    commonDialog.showCancel();
                                    commonDialog.show();

                                } else {
                                    Call<ApiBean<Object>> call = SnsRepository.getInstance().getUserBlackService().unblack(chatInfo.getTargetUid());
                                    SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Object>() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            chatInfo.setIsBlack(0);
                                            ToastUtils.showShort("您已取消拉黑" + chatInfo.getTargetNickName());
                                        }
                                    });
                                }

                            } else if (position == 2) {
                                if (chatInfo.getInvisible() == 0) { // 0不隐身，1隐身
                                    CommonDialog commonDialog = new CommonDialog(getContext(), "隐身", "确认对该用户隐身，隐身后该用户将无法看到您在线");

                                    commonDialog.setOnClickOk(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The second argument sets invisibility: 1 here and 0
                                            // in the else branch, matching the flag written back
                                            // in each onSuccess.
                                            Call<ApiBean<Boolean>> call = SnsRepository.getInstance().getUserListService().userInvisible(chatInfo.getTargetUid(), 1);
                                            SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Boolean>() {
                                                @Override
                                                public void onSuccess(Boolean data) {
                                                    chatInfo.setInvisible(1);
                                                    ToastUtils.showShort("您已对该用户隐身" + chatInfo.getTargetNickName());
                                                    commonDialog.dismiss();
                                                }
                                            });
                                        }

                                    });
                                    commonDialog.showCancel();
                                    commonDialog.show();

                                } else {
                                    Call<ApiBean<Boolean>> call = SnsRepository.getInstance().getUserListService().userInvisible(chatInfo.getTargetUid(), 0);
                                    SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean data) {
                                            chatInfo.setInvisible(0);
                                            ToastUtils.showShort("您取消对该该用户隐身" + chatInfo.getTargetNickName());
                                        }
                                    });
                                }
                            }
                            // The sheet is dismissed right after dispatch, before any network
                            // result arrives.
                            dialog.dismiss();
                        }
                    }).build().show();

        }
    };

    @Override
    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
        super.onEmoticonToggleClick(v, extensionBoard);
        // Both views are looked up through the activity. After the parent handles the emoji
        // toggle, and when the edit text exists, the voice toggle is clicked programmatically.
        EditText editText = getActivity().findViewById(R.id.rc_edit_text);
        ImageView imageView = getActivity().findViewById(R.id.rc_voice_toggle);
        if (editText == null) {
            return;
        }
        imageView.performClick();
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        // Plain delegation to the parent's send handling.
        super.onSendToggleClick(v, text);
    }

    /**
     * rightImage is made visible only when the tip TextView exists. Any exception, such as one
     * from a null getView(), is logged and ignored.
     */
    public void showChatTopTip(final String text, final String toUrl) {
        try {
            TextView tv = getView().findViewById(R.id.tv_Tip);
            ImageView rightImage = getView().findViewById(R.id.rightImage);
            if (tv != null) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(text);
                //消息提示配置跳转
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        // The tip opens the given URL as-is, under a fixed title.
                        intent.putExtra(WebViewActivity.EXTRA_URL, toUrl);
                        intent.putExtra(WebViewActivity.EXTRA_TITLE, "平台规则");
                        startActivity(intent);
                    }
                });
                if(rightImage != null) rightImage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtils.Loge(e);
        }

    }

    /**
     * Unlike showChatTopTip, this hides rightImage even when the tip TextView is missing.
     */
    public void hiddenChatTopTip() {
        try {
            TextView tv = getView().findViewById(R.id.tv_Tip);
            ImageView rightImage = getView().findViewById(R.id.rightImage);
            if (tv != null) {
                tv.setVisibility(View.GONE);
            }
            if(rightImage != null) rightImage.setVisibility(View.GONE);
        } catch (Exception e) {
            LogUtils.Loge(e);
        }
    }

    public void showRechargeInfo(String text) {
        try {
            // findViewById(View, int) is the parent's helper. A sex value of 1 makes the banner
            // open recharge, and any other value clears its listener.
            LinearLayout ll_top_ups = (LinearLayout) findViewById(getView(), R.id.ll_top_ups);
            if (SnsRepository.getInstance().getUserSex() == 1) {
                ll_top_ups.setOnClickListener(tipBtnClickListener);
            } else {
                ll_top_ups.setOnClickListener(null);
            }
            ll_top_ups.setVisibility(View.VISIBLE);
            // An empty text leaves the banner's previous message in place.
            if (!TextUtils.isEmpty(text)) {
                TextView tv_top_ups = (TextView) findViewById(getView(), R.id.tv_top_ups);
                tv_top_ups.setText(text);
            }
        } catch (Exception e) {
            LogUtils.Loge(e);
        }
    }

    public void hiddenRechargeInfo() {
        try {
            LinearLayout ll_top_ups = (LinearLayout) findViewById(getView(), R.id.ll_top_ups);
            // The recharge listener is attached again on every hide. A later showRechargeInfo then
            // decides by sex whether to keep it. Exceptions here are swallowed without logging.
            ll_top_ups.setOnClickListener(tipBtnClickListener);
            ll_top_ups.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    public void closeKeyBoard() {
        // peekDecorView returns null when the window has no decor yet, and nothing is hidden in
        // that case.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * With priority 100, this handler is delivered before lower-priority subscribers. Setting
     * isProcess to 1 on the shared event object makes later receivers, and repeat deliveries,
     * return early.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    public void onCallCommentEvent(CallCommentEvent event) {
        LogUtils.Logi("通话评价Conversation");
        if (event.getIsProcess() == 1) {
            return;
        }
        Intent intent = new Intent(getActivity(), CallSettlementActivity.class);
        // The event goes to the settlement screen under the extra key "even".
        intent.putExtra("even", event);
        startActivity(intent);
        event.setIsProcess(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaySuccessEvent messageEvent) {
        KLog.i(TAG, "PaySuccessEvent=" + messageEvent);
        // A successful payment hides the banner, whatever the banner was showing.
        hiddenRechargeInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RechargeMessageEvent messageEvent) {
        // The banner text and the dialog text are fixed here. The event's own content is not read.
        showRechargeInfo("钻石不足，请充值");
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("提示")
                .setMessage("当前钻石不足，是否去充值？")
                .setSkinManager(QMUISkinManager.defaultInstance(getActivity()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "去充值", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), RechargeActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .create(com.qmuiteam.qmui.R.style.QMUI_Dialog).show();
    }

    /**
     * Users with sex value 2 are skipped. Otherwise, diamonds of 0 or below show the banner and
     * close the keyboard, and a positive count hides the banner; for example 0 shows it and 5
     * hides it.
     */
    public void onEventMainThread(BalanceNoticeEvent messageEvent) {
        KLog.i(TAG, "BalanceNoticeEvent=" + messageEvent);
        if (SnsRepository.getInstance().getUserSex() == 2) {
            return;
        }
        if (messageEvent.getDiamonds() <= 0) {
            showRechargeInfo("钻石不足，请充值");
            closeKeyBoard();
        } else {
            hiddenRechargeInfo();
        }
    }

    /**
     * A non-null tip shows the banner and closes the keyboard. An empty tip still counts as
     * non-null, but showRechargeInfo then keeps the earlier banner text.
     */
    public void onEventMainThread(Balance2NoticeEvent messageEvent) {
        KLog.i(TAG, "Balance2NoticeEvent=" + messageEvent);
        if (SnsRepository.getInstance().getUserSex() == 2) {
            return;
        }
        if (messageEvent.getTips() != null) {
            showRechargeInfo(messageEvent.getTips());
            closeKeyBoard();
        } else {
            hiddenRechargeInfo();
        }
    }

    /**
     * A card tap does nothing for an empty id, the two reserved ids, or Constants.KEFU_UID.
     * Otherwise it opens the profile with FLAG_ACTIVITY_NEW_TASK.
     */
    public void onEventMainThread(CardOnclickEvent messageEvent) {
        LogUtils.Logi("跳转ID：" + this.mTargetId);

        if (TextUtils.isEmpty(this.mTargetId)) {
            return;
        }

        if (this.mTargetId.equals("online_notice") || this.mTargetId.equals("system") || this.mTargetId.equals(Constants.KEFU_UID)) {
            return;
        }
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("userId", mTargetId);
        startActivity(intent);
    }

    /**
     * Only events whose toUserId equals this target have any effect. Text input comes back only
     * when the voice toggle is GONE, which is the state the onlyVoice branch of onViewCreated
     * leaves.
     */
    public void onEventMainThread(FirstMesgEvent messageEvent) {
        ImageView imageView = getView().findViewById(R.id.rc_voice_toggle);
        KLog.i(LogTag.COMMON, " === FirstMesgEvent 111=== >" + messageEvent.fromUserId + "," + messageEvent.toUserId + ",targetId=" + this.mTargetId);
        if(imageView == null) {
            return;
        }

        KLog.i(LogTag.COMMON, " === FirstMesgEvent === >");
        if(!messageEvent.toUserId.equals(this.mTargetId)) {
            return;
        }

        if (imageView.getVisibility() == View.GONE) { // 隐藏时恢复文字输入
            imageView.setVisibility(View.VISIBLE);
            // callOnClick runs the toggle's own listener to switch the input mode back before the
            // hidden bar and edit text are shown again.
            imageView.callOnClick();
            LinearLayout btnBar = getView().findViewById(R.id.btn_bar);
            btnBar.setVisibility(View.VISIBLE);
            EditText tEditText = getView().findViewById(R.id.rc_edit_text);
            tEditText.setVisibility(View.VISIBLE);

            TextView tv = getView().findViewById(R.id.tv_TipBottom);
            if(tv != null) {
                tv.setVisibility(View.GONE);
            }
        }
    }
}
