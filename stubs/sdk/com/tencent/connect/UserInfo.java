/*
 * Stand-in for the QQ SDK's UserInfo: asks QQ for the signed-in user's profile. QQ is not
 * reachable here, so the request reports an error through the listener.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    /**
     * Reports at once through listener.onError that QQ is not available.
     */
    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ user info is not available", null));
    }
}
