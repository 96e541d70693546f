/*
 * Stand-in for the pay library's WeChat settings: the app id and the fields of the WeChat order
 * the app last created, set by the caller.
 */
package com.zhifu.utils.weixin;

public class Constants {
    public static String APP_ID;
    public static String MCH_ID;
    public static String NONCE_STR;
    public static String PREPAY_ID;
    public static String SIGN;
}
