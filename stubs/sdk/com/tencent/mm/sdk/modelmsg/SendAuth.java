/*
 * Stand-in for the WeChat SDK's SendAuth: the WeChat sign-in request and its answer.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {
    private static final int TYPE = 1;

    /**
     * Asks WeChat to sign the user in.
     */
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /**
     * WeChat's answer: on success the code the app trades for an access token.
     */
    public static class Resp extends BaseResp {
        public String code;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
