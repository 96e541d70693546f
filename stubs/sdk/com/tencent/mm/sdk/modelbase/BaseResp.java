/*
 * Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request, with its error code and
 * type. toBundle/fromBundle carry an answer in the Intent that opens the app's entry activity.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    private static final String KEY_TYPE = "wxapi_resp_type";
    private static final String KEY_ERR_CODE = "wxapi_resp_err_code";

    /**
     * The error codes of an answer.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;

    /**
     * The kind of request answered, e.g. 1 for sign-in, 5 for payment.
     */
    public abstract int getType();

    /**
     * Reads the type an answer written by toBundle has, or 0 if the bundle holds none.
     */
    public static int typeOf(Bundle bundle) {
        return bundle == null ? 0 : bundle.getInt(KEY_TYPE, 0);
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
    }
}
