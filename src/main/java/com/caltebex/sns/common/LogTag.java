/*
 * Log tag strings, one for each area: common code, IM and API calls.
 */
package com.caltebex.sns.common;

/**
 * 日志标签
 */
public class LogTag {
    public static final String COMMON = "SNS---COMMON";
    public static final String IM = "SNS---IM";
    public static final String API = "SNS---API";
}
