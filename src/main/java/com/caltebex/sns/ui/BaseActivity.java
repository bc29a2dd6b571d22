/*
 * Provides a shared portrait shell for screens. It loads a fixed base layout holding a status-bar
 * spacer, a title bar and a ViewFlipper, and each subclass's own layout is added into that flipper
 * instead of replacing the window content. Subclasses call super.onCreate first, which finds the
 * shell views, and then call setContentView. After that they use helpers that show or hide title
 * parts, set title text and click handlers, and open or close a loading dialog held in one field.
 */
package com.caltebex.sns.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.caltebex.sns.R;
import com.caltebex.sns.ui.utils.StatusBar2Util;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class BaseActivity  extends FragmentActivity {

    private ViewFlipper vfFlipper;
    private ImageView iv_getBack;
    private ConstraintLayout cl_Title;
    private TextView tv_Title;
    private View v_Status;
    private boolean isNot = false;//是否显示title
    private boolean isNotTitleLeft = false;//是否显示返回按钮
    private boolean isShowTitleRight=false;//标题栏右边是否显示
    private TextView tv_TitleRight;
    private String rightTitle;
    private QMUITipDialog tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling the superclass version directly loads the shell itself, because the overrides
        // below would instead try to add the layout into the flipper, which has not been found
        // yet.
        super.setContentView(R.layout.activity_base);
        // 设置竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // This must run before any subclass calls setContentView or a title helper, since those
        // all use the views found here and would otherwise hit null.
        initView();
    }

    /**
     * 填充Activity布局文件
     */
    @Override
    public void setContentView(int layoutResID) {
        // Sizes the spacer view to the device status bar height so the title bar sits just below
        // the status bar; the params are cast because the spacer lives in a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams= (ConstraintLayout.LayoutParams) v_Status.getLayoutParams();
        layoutParams.height= StatusBar2Util.getStatusBarHeight(this);
        v_Status.setLayoutParams(layoutParams);
        StatusBar2Util.setDarkMode(this);
        StatusBar2Util.setLightMode(this);
        // Inflating with a null parent drops the root view's own layout params, so the
        // MATCH_PARENT params supplied in setContentView(View) decide its size.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(view);
    }

    /**
     * 给Activity填充View
     *
     * @param view
     */
    @Override
    public void setContentView(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Each call adds one more child to the flipper, and a ViewFlipper shows only its first
        // child unless told to switch.
        vfFlipper.addView(view, params);
    }

    /**
     * 初始化固定布局的控件
     */
    private void initView() {
        cl_Title = findViewById(R.id.cl_Title);
        iv_getBack = findViewById(R.id.iv_getBack);
        tv_Title = findViewById(R.id.tv_Title);
        tv_TitleRight=findViewById(R.id.tv_TitleRight);
        vfFlipper = findViewById(R.id.vf_Flipper);
        v_Status = findViewById(R.id.v_Status);
    }

    /**
     * 禁止截屏
     *
     * @param context
     */
    private void setNotScreen(Context context) {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * 是否要Title
     *
     * @param isNotTitle
     */
    public void isNotTitle(boolean isNotTitle) {
        // Hiding the title also hides the status spacer, so passing true lets the content start at
        // the very top of the window.
        if (isNotTitle) {
            cl_Title.setVisibility(View.GONE);
            v_Status.setVisibility(View.GONE);
        } else {
            cl_Title.setVisibility(View.VISIBLE);
            v_Status.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 是否要左按钮
     *
     * @param isNotTitleLeft
     */
    public void isNotTitleLeft(boolean isNotTitleLeft) {
        this.isNotTitleLeft = isNotTitleLeft;
        // The flag is both stored and applied straight away to the back button's visibility.
        iv_getBack.setVisibility(isNotTitleLeft ? View.GONE : View.VISIBLE);
    }
    /**
     * 重写左上角返回键
     *
     * @param onClickListener
     */
    public void setTitleLeft(View.OnClickListener onClickListener) {
        // This replaces any listener set by initTitle, and calling initTitle afterwards restores
        // the default finish behaviour, so the order of these two calls decides what the back
        // button does.
        iv_getBack.setOnClickListener(onClickListener);
    }

    /**
     * 标题栏右侧内容
     */
    public void setTitleRight(String text,View.OnClickListener onClickListener) {
        tv_TitleRight.setText(text);
        tv_TitleRight.setOnClickListener(onClickListener);
    }
    /**
     * 标题栏右侧内容
     */
    public void setTitleRightText(String text) {
        tv_TitleRight.setText(text);
    }

    /**
     * 初始化标题栏文字
     *
     * @param title
     */
    public void initTitle(String title) {
        tv_Title.setText(title);
        // By default the back button simply closes this activity.
        iv_getBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 设置标题栏文字
     *
     * @param titleStr
     */
    public void setTitleText(String titleStr) {
        tv_Title.setText(titleStr);
    }



    /**
     * 弹框提示
     */
    public void showLoading() {
        // Each call closes the dialog a previous call showed, then builds a new one, so
        // dismissLoading closes the only one showing.
        dismissLoading();
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中请稍等")
                .create();
        tipDialog.show();
    }
    /**
     * 关闭加载弹框
     */
    public void dismissLoading() {
        // Does nothing before the first showLoading or once the activity is finishing.
        if(tipDialog!=null&&!isFinishing()){
            tipDialog.cancel();
        }

    }
}
