/*
 * Holds process-wide static state: install and wake-up channel data that start as empty strings
 * until assigned, a shared WeChat API handle that is null until set, the support account ID and
 * avatar thumbnail suffixes.
 */
package com.caltebex.sns.app;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 全局常量与运行时渠道数据
 */
public class Constants {
    // openinstall 安装渠道与携带数据
    public static String installChannelCode = "";
    public static String installBindData = "";
    // openinstall 唤醒渠道与携带数据
    public static String wakeUpChannelCode = "";
    public static String wakeUpBindData = "";

    public static IWXAPI wx_api;

    // 客服的IM账号
    public static final String KEFU_UID = "kefu";
    // 头像地址的缩略图参数（IM用户信息、列表）
    public static final String URL_IM_HEADER = "?imageView2/1/w/200/h/200";
    public static final String URL_HEADER = "?imageView2/1/w/400/h/400";
}
