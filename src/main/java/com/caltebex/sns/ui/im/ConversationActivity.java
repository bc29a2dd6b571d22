/*
 * Hosts an SnsConversationFragment in the container and, while the activity lives, listens on the
 * default EventBus for RechargeCallOutEvent, answering it with a dialog that can open
 * RechargeActivity. Registering in onCreate and unregistering in onDestroy ties the listening to
 * the activity's lifetime.
 */
package com.caltebex.sns.ui.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.caltebex.sns.R;
import com.caltebex.sns.common.LogTag;
import com.caltebex.sns.event.RechargeCallOutEvent;
import com.caltebex.sns.ui.recharge.RechargeActivity;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import me.goldze.mvvmhabit.utils.KLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationActivity extends AppCompatActivity {

    SnsConversationFragment conversationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);

        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        setNotScreen(this);

        conversationFragment = new SnsConversationFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever the container already holds, including a fragment restored
        // after recreation, so only one conversation fragment is shown.
        transaction.replace(R.id.container, conversationFragment);
        transaction.commit();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it the bus would keep a reference to the
        // destroyed activity and still deliver events to it.
        EventBus.getDefault().unregister(this);
    }

    private void setNotScreen(Context context) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Priority 100 lets this subscriber get the event before lower-priority subscribers on the
     * default bus, and MAIN mode lets it build the dialog directly.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onRechargeCallOutEvent(RechargeCallOutEvent event) {
        KLog.i(LogTag.COMMON, "ConversationActivity,RechargeCallOutEvent=" + event);
        // Marks the event with setIsProcess(1) before the dialog appears, so the same event object
        // carries that mark to any later subscriber.
        event.setIsProcess(1);
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
        builder.setTitle("提示")
                .setMessage("当前余额不足，是否去充值？")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "去充值", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Only the positive action leaves for RechargeActivity; cancel just
                        // dismisses, and this activity stays underneath either way.
                        Intent intent = new Intent();
                        intent.setClass(ConversationActivity.this, RechargeActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }
}
