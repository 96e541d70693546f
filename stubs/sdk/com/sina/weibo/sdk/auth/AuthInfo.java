/*
 * Stand-in for the Weibo SDK's AuthInfo: the app key, redirect address and scope of a Weibo
 * sign-in. The stand-in SsoHandler reaches no Weibo, so none of them is used.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
