/*
 * Stand-in for the Youzan mall SDK (mall sign-in): the mall is not reachable here, so registering
 * a user reports a failure through the callback and nobody is signed in to the mall.
 */
package com.youzan.sdk;

import android.content.Context;

import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;

public class YouzanSDK {

    /**
     * Reports at once through callback.onFailed that the mall is not available.
     */
    public static void asyncRegisterUser(YouzanUser user, OnRegister callback) {
        callback.onFailed(new QueryError("商城暂不可用"));
    }

    /**
     * Nothing to sign out: no user is ever registered with the mall here.
     */
    public static void userLogout(Context context) {
    }
}
