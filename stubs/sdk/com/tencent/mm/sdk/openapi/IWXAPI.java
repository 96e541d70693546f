/*
 * Stand-in for the WeChat SDK's IWXAPI: the app's link to WeChat. WeChat is not installed here.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    /**
     * Sends a request to WeChat; false if it could not be sent.
     */
    boolean sendReq(BaseReq req);

    /**
     * Hands an answer that the Intent carries to the handler; false if it carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
