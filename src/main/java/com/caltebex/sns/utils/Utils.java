/*
 * Provides md5 by delegating to MD5Util, so results match it exactly.
 */
package com.caltebex.sns.utils;

/**
 * 工具类
 */
public class Utils {
    public static String md5(String str) {
        return MD5Util.md5(str);
    }
}
