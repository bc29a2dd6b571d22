/*
 * A developer test screen in which most buttons in onCreate open a screen, dialog, service, call,
 * notification or web page with fixed sample data. The server button cycles RetrofitClient's base
 * URL through BuildConfig's list and re-initialises SnsRepository with the next entry.
 * onActivityResult handles a picture-selector result. A cut picture is decoded straight into
 * iv_imageView; otherwise a square crop is started into the cache directory, and its result comes
 * back to the same method and is shown there. shareImgWX and shareTextWX build WeChat share
 * requests whose scene comes from the two type constants and send them through Constants.wx_api.
 */
package com.caltebex.sns.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.caltebex.sns.BuildConfig;
import com.caltebex.sns.R;
import com.caltebex.sns.app.Constants;
import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.common.LogTag;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.model.CMDUserChatUpMessageEvent;
import com.caltebex.sns.data.http.model.CallCommentTag;
import com.caltebex.sns.data.utils.RetrofitClient;
import com.caltebex.sns.event.AppUpgradeEvent;
import com.caltebex.sns.event.LogoutMessageEvent;
import com.caltebex.sns.push.MyNotification;
import com.caltebex.sns.service.SnsService;
import com.caltebex.sns.ui.SnsCallKit.CallActivity;
import com.caltebex.sns.ui.SnsCallKit.RtcCallActivity;
import com.caltebex.sns.ui.View.dialog.AppUpgradeDialog;
import com.caltebex.sns.ui.View.dialog.CallCommentDialog;
import com.caltebex.sns.ui.View.dialog.CommonDialog;
import com.caltebex.sns.ui.View.dialog.UpgradeProgressDialog;
import com.caltebex.sns.ui.View.dialog.luckyDraw.LuckyDrawDialog;
import com.caltebex.sns.ui.View.dialog.task.TaskMainDialog;
import com.caltebex.sns.ui.View.dialog.task.TaskSignDayDialog;
import com.caltebex.sns.ui.home.NewRecommendAnchorDialog;
import com.caltebex.sns.ui.init.CompletionActivity;
import com.caltebex.sns.ui.init.PersonAuthenticationActivity;
import com.caltebex.sns.ui.me.record.MyRecordActivity;
import com.caltebex.sns.ui.message.NewGoOnlineActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.soundcloud.android.crop.Crop;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;

import io.rong.callkit.RongCallAction;
import io.rong.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.ToastUtils;

public class TestActivity extends AppCompatActivity {

    /**
     * Log tag used only by the background thread started from the id-card button.
     */
    private final String TAG= "--TestActivity";

    /**
     * Both share values are copied unchanged into req.scene by shareImgWX and shareTextWX.
     */
    public static final int WEIXIN_SHARE_TYPE_TALK=0;
    public static final int WEIXIN_SHARE_TYPE_FRENDS=1;

    /**
     * Assigned in onCreate and written again by onActivityResult with either a decoded file or a
     * crop output.
     */
    private ImageView iv_imageView;

    /**
     * Read once when the activity is constructed; the server button treats it as a ring of base
     * URLs.
     */
    String[] serverUrls=BuildConfig.SERVER_URL_LIST;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, since every lookup and listener
        // depends on the views in activity_test.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        TextView textView=findViewById(R.id.textView);
        // Shows the base URL in effect when the screen opens; the server button later overwrites
        // this text.
        textView.setText("server="+RetrofitClient.baseUrl);

        Button btnLoginOut=findViewById(R.id.test_btn1);
        btnLoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.i(LogTag.COMMON,"event loign 00000");
                // Any subscriber on the default bus receives the logout event, and this screen
                // then closes itself.
                EventBus.getDefault().post(new LogoutMessageEvent());
                finish();
            }
        });
        Button btn_webview=findViewById(R.id.btn_webview);
        btn_webview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(TestActivity.this,WebViewActivity.class);
                intent.putExtra(WebViewActivity.EXTRA_URL,"http://localhost:63342/5c9bha4oj81m8q73cbqr6gihrstxhtbc2odue/SNS/demo.html");
                intent.putExtra(WebViewActivity.EXTRA_TITLE,"标题22");
                startActivity(intent);
            }
        });
        Button btn_webvie2=findViewById(R.id.btn_webview2);
        btn_webvie2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(TestActivity.this,WebViewActivity.class);
                // The URL is read from SnsApplication.sysOption at click time, so sysOption must
                // already be set when the button is pressed.
                intent.putExtra(WebViewActivity.EXTRA_URL,SnsApplication.sysOption.getZhuBoDivideUrl());
                intent.putExtra(WebViewActivity.EXTRA_TITLE,"标题22");
                startActivity(intent);
            }
        });

        Button btn_server=findViewById(R.id.btn_server);
        btn_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the index of the current base URL; with duplicate entries the last match
                // wins, and with no match nowIndex stays 0.
                int nowIndex=0;
                for (int i = 0; i < serverUrls.length; i++) {
                    if (RetrofitClient.baseUrl.equals(serverUrls[i])){
                        nowIndex=i;
                    }
                }
                // Steps to the next entry and wraps: with 3 URLs and the current one at index 2,
                // (2+1)%3 gives 0. If nothing matched, index 1 is picked. An empty list makes the
                // modulo divide by zero.
                int setIndex=(nowIndex+1)%serverUrls.length;
                String setUrl=serverUrls[setIndex];
                // Re-initialises the repository with the chosen URL; the label then shows setUrl
                // directly rather than re-reading RetrofitClient.baseUrl.
                SnsRepository.init(setUrl);
                textView.setText("server="+setUrl);
                ToastUtils.showShort("切换成功");
            }
        });

        Button btnNewGoOnline=findViewById(R.id.btn_new_go_online);
        btnNewGoOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(TestActivity.this, NewGoOnlineActivity.class);
                startActivity(intent);
            }
        });

        Button btn_startpage=findViewById(R.id.btn_startpage);
        btn_startpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(getApplicationContext(), StartPageActivity.class);
                startActivity(intent);
            }
        });
        Button btn_show_recommend_anchor=findViewById(R.id.btn_show_recommend_anchor);
        btn_show_recommend_anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets a freshly constructed, empty event object, so it runs without
                // real chat-up data.
                NewRecommendAnchorDialog dialog =new NewRecommendAnchorDialog(TestActivity.this,new CMDUserChatUpMessageEvent());
                dialog.show();
            }
        });

        Button btn_task_day=findViewById(R.id.btn_task_day);
        btn_task_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskMainDialog dialog =new TaskMainDialog() ;
                // The dialog is created first and then handed this activity through BottomDialog,
                // which is the step that presents it.
                dialog.BottomDialog(TestActivity.this);
            }
        });

        Button btn_service1=findViewById(R.id.btn_service1);
        btn_service1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showLong("btn_service1 click");
                Intent intent =new Intent(TestActivity.this, SnsService.class);

                // From API 26 on, the service is started in the foreground, and the platform
                // expects it to call startForeground shortly afterwards; older versions use plain
                // startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                }else {
                    startService(intent);
                }
            }
        });

        Button btn_service2=findViewById(R.id.btn_service2);
        btn_service2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showLong("btn_service2 click");
                Intent intent =new Intent(TestActivity.this, SnsService.class);
                // Stops SnsService whichever of the two start paths was used.
                stopService(intent);
            }
        });

        //评价标签
        Button btn_showCommentLabel=findViewById(R.id.btn_showCommentLabel);
        btn_showCommentLabel.setOnClickListener((View v)->{
            // The sample avatar URL has Constants.URL_HEADER appended before it is passed to the
            // dialog.
            String headImg="https://cdn.example/headerImg/100/100066_1602218698044.jpeg"+Constants.URL_HEADER;
            List<CallCommentTag> tags=new ArrayList<>();
            // Builds 40 sample tags whose star value cycles 0 to 4 through i%5; for example, tag 7
            // gets 2 and tag 10 gets 0.
            for (int i = 0; i < 40; i++) {
                CallCommentTag tag=new CallCommentTag();
                tag.setStart(i%5);
                tag.setTag("标签-"+i);
                tags.add(tag);
            }
            CallCommentDialog dialog =new CallCommentDialog(this, 1, 1,headImg,"哈哈",tags);
            dialog.show();
        });

        //完善资料
        Button btn_completion=findViewById(R.id.btn_completion);
        btn_completion.setOnClickListener((View v)->{
            startActivity(new Intent(this, CompletionActivity.class));
        });
        //签到
        Button btn_sign_day=findViewById(R.id.btn_sign_day);
        btn_sign_day.setOnClickListener((View v)->{
            TaskSignDayDialog dialog =new TaskSignDayDialog();
            dialog.BottomDialog(this);
        });

        Button btn_process_bar=findViewById(R.id.btn_process_bar);
        btn_process_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With max 100 and progress 50 set after show, the bar opens half full and never
                // moves, because nothing updates it later.
                UpgradeProgressDialog dialog =new UpgradeProgressDialog(TestActivity.this);
                // 设置progressBar的最大值
                dialog.setMax(100);
                //显示progressBar
                dialog.show();

                dialog.setProgress(50);


            }
        });


        Button btn_call=findViewById(R.id.btn_call);
        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // setClass makes the intent explicit to CallActivity, so the video action string
                // travels only as data for that activity, together with the outgoing-call action
                // and a fixed target id.
                intent.setAction("io.rong.intent.action.voip.SINGLEVIDEO");
                intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
                intent.putExtra("targetId", "d99399b60c85a2732fd6b177a831a658");
                intent.setClass(TestActivity.this, CallActivity.class);
                startActivity(intent);
            }
        });

        Button btn_call2=findViewById(R.id.btn_call2);
        btn_call2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Same as the previous button except for the audio action string.
                intent.setAction("io.rong.intent.action.voip.SINGLEAUDIO");
                intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
                intent.putExtra("targetId", "d99399b60c85a2732fd6b177a831a658");
                intent.setClass(TestActivity.this, CallActivity.class);
                startActivity(intent);
            }
        });


        Button btn_person_authentication=findViewById(R.id.btn_person_authentication);
        btn_person_authentication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TestActivity.this, PersonAuthenticationActivity.class));

            }
        });


        Button btn_rtc=findViewById(R.id.btn_rtc);
        btn_rtc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort("aaa");
                Intent intent =new Intent();
                intent.setClass(TestActivity.this, RtcCallActivity.class);
                startActivity(intent);
            }
        });

        Button btn_rtc_accept=findViewById(R.id.btn_rtc_accept);
        btn_rtc_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room id is read from the EditText at click time and passed on as typed,
                // including an empty string.
                String room_id =((EditText) findViewById(R.id.et_room_id)).getText().toString();
                Intent intent =new Intent();
                intent.putExtra("room_id",room_id);
                // Same target as the RTC button above, differing only by the room_id extra.
                intent.setClass(TestActivity.this, RtcCallActivity.class);
                startActivity(intent);

            }
        });




        //自定义dialog
        Button btn_dialog=findViewById(R.id.btn_dialog);
        btn_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
// 标题|  提示内容
                CommonDialog dialog=new CommonDialog(TestActivity.this,"我的标题","提示内容");
                //可设置点击“好的”的点击事件
                dialog.setOnClickOk(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showShort("abc");
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });


        Button btn_show=findViewById(R.id.btn_show);
        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a notification through the MyNotification singleton using four fixed
                // sample strings.
                MyNotification.getInstance().show("哈哈","https://avatar.example/132","你好吗？？？","8fbafe9d1c06fafc63180ce604857d83");
            }
        });




        Button btn_app_upgrade=findViewById(R.id.btn_app_upgrade);
        btn_app_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is filled with sample URL, description and version before the upgrade
                // dialog is built from it.
                AppUpgradeEvent upgradeEvent=new AppUpgradeEvent();
                upgradeEvent.setApkUrl("http://www.baidu.com");
                upgradeEvent.setUpgradeDesc("更新说明，更新说明");
                upgradeEvent.setVersionName("v1.6.3");
                AppUpgradeDialog dialog=new AppUpgradeDialog(TestActivity.this,upgradeEvent);
                dialog.show();


            }
        });

        Button btn_record=findViewById(R.id.btn_record);
        btn_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TestActivity.this, MyRecordActivity.class));

            }
        });

        Button btn_modify_id=findViewById(R.id.btn_id_card);
        btn_modify_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts another thread that logs every 3 seconds in an endless loop.
                // An InterruptedException is only printed and the loop continues, so interrupting
                // a thread does not stop it. These threads keep running after the activity
                // finishes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (true){
                            KLog.i(TAG,"后台执行任务");
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }).start();

            }
        });

        Button btn_conversationlist=findViewById(R.id.conversationlist);
        btn_conversationlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // An implicit intent carrying a rong scheme URI, which is resolved by whichever
                // activity declares a matching filter. If none matches, startActivity throws
                // ActivityNotFoundException.
                intent.setData(Uri.parse("rong://com.caltebex.sns/conversationlist?isFromPush=false"));
                startActivity(intent);
            }
        });

        Button btn_lucky_draw=findViewById(R.id.btn_lucky_draw);
        btn_lucky_draw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LuckyDrawDialog dialog =new LuckyDrawDialog(TestActivity.this);
                dialog.show();
            }
        });

        Button btn_test_crop=findViewById(R.id.btn_head_crop);
        // The image view has to be assigned here, because onActivityResult writes into it.
        this.iv_imageView = findViewById(R.id.iv_imageView);
        btn_test_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The no-argument Handler binds to the current thread's looper, which is the main
                // thread here. The click only schedules a toast after 3000 ms and starts no crop.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLong("决赛见欧尼");
                    }
                }, 3000);
            }
        });


    }

    /**
     * Builds a webpage share with a title, a description and a launcher-icon thumbnail, using a
     * fixed transaction "webpage". Constants.wx_api must be non-null when this runs.
     */
    private void shareImgWX(int type){
        //初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://www.baidu.com";
        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "心盼";
        msg.description = "心盼网页";
        //这里替换一张自己工程里的图片资源
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher,null);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = type;
        Constants.wx_api.sendReq(req);
    }

    /**
     * Builds a plain-text share and sends it the same way as shareImgWX, but with a time-based
     * transaction id from buildTransaction.
     */
    private void shareTextWX(int type){
        // 初始化一个 WXTextObject 对象，填写分享的文本内容
        WXTextObject textObj = new WXTextObject();
        textObj.text = "http://baidu.com";

        // 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = "http://baidu.com";

        // 构造一个 Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // For example, if currentTimeMillis returns 12345, the transaction becomes "text12345".
        req.transaction = buildTransaction("text"); // transaction 字段用于唯一标识一个请求
        req.message = msg;
        req.scene = type;

        // 调用 api 接口
        Constants.wx_api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A null type yields only the millisecond digits. Two calls within the same millisecond
        // produce the same string.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picture-selector results with request code 21 and non-null data take this branch;
        // the crop result is checked separately below.
        if (requestCode == 21 && data != null) {

            PictureBean pictureBean = data.getParcelableExtra(PictureSelector.PICTURE_RESULT);
            // A picture the selector has already cut is decoded straight from its file path; an
            // uncut one is sent on to the crop step.
            if (pictureBean.isCut()) {
                String picPath = pictureBean.getPath();
                Log.i(".....", "图片地址裁剪" + pictureBean.getUri());
                Log.i(".....", "图片地址裁剪" + pictureBean.getPath());

                iv_imageView.setImageBitmap(BitmapFactory.decodeFile(picPath));
            } else {
                Log.i(".....", "图片地址" + pictureBean.getUri());
                Log.i(".....", "图片地址" + pictureBean.getPath());

                // 裁剪结果输出到缓存目录
                File output = new File(getCacheDir(), "cropped");
                Uri outputUri = Uri.fromFile(output);
                KLog.i("图片uri", "" + outputUri.toString());
                Uri originalUri = pictureBean.getUri();        //获取原图的uri
                // Starts a square crop from the original URI into outputUri. Its result returns to
                // this method with Crop.REQUEST_CROP.
                Crop.of(originalUri, outputUri).asSquare().start(this);
            }

        }




        // This check is separate from the branch above, not an else. A cancelled crop has a result
        // other than RESULT_OK and leaves the image unchanged.
        if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {

            // Crop.getOutput reads the output URI back from the result intent, which here is the
            // cache file set in the crop request.
            iv_imageView.setImageURI(Crop.getOutput(data));
        }

    }
}
