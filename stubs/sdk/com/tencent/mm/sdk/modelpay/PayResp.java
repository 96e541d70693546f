/*
 * Stand-in for the WeChat SDK's PayResp: the answer to a WeChat payment, with the extra data the
 * app attached to the order.
 */
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    /** The type of a payment answer. */
    public static final int TYPE = 5;
    private static final String KEY_EXT_DATA = "wxapi_payresp_ext_data";

    public String extData;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString(KEY_EXT_DATA, extData);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        extData = bundle.getString(KEY_EXT_DATA);
    }
}
