/*
 * Stand-in for the Youzan mall SDK's OnRegister: the result of registering a user with the mall.
 */
package com.youzan.sdk.http.engine;

public interface OnRegister {

    void onSuccess();

    void onFailed(QueryError error);
}
