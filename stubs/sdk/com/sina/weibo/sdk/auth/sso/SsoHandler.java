/*
 * Stand-in for the Weibo SDK's SsoHandler (Weibo sign-in). Weibo is not reachable here: authorize
 * reports a failure through the listener passed to it and signs nobody in.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    /**
     * Reports at once through listener.onWeiboException that Weibo sign-in is not available.
     */
    public void authorize(WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException("Weibo sign-in is not available"));
    }

    /**
     * Weibo's result comes back through onActivityResult; as Weibo is never opened here, there is
     * none to pass on.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
