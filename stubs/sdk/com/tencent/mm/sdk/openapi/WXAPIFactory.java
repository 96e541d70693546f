/*
 * Stand-in for the WeChat SDK's WXAPIFactory. The IWXAPI it makes answers that WeChat is not
 * installed, sends no request, and reads the answers that the stand-in pay (LaunchPay) puts in the
 * Intent of the app's entry activity.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NoWeChatApi();
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NoWeChatApi();
    }

    /**
     * The link to a WeChat that is not installed.
     */
    private static class NoWeChatApi implements IWXAPI {

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        /**
         * Nothing to register with; false as WeChat is missing.
         */
        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        /**
         * Nothing can be sent without WeChat, so no answer will come.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (BaseResp.typeOf(extras) != PayResp.TYPE) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
