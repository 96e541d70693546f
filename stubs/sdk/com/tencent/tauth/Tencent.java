/*
 * Stand-in for the QQ SDK's Tencent entry class (QQ sign-in). QQ is not reachable here: login
 * reports an error through the listener passed to it and signs nobody in.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    /** The error code of a call that QQ is not there to answer. */
    static final int ERROR_NOT_AVAILABLE = -1;

    private final QQToken qqToken;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Reports at once through listener.onError that QQ sign-in is not available.
     * @return the error code
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ sign-in is not available", null));
        return ERROR_NOT_AVAILABLE;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    /**
     * QQ's result comes back through onActivityResult; as QQ is never opened here, there is none.
     * @return false: nothing was handled
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
