/*
 * Stand-in for the Youzan mall SDK's QueryError: why a call to the mall failed.
 */
package com.youzan.sdk.http.engine;

public class QueryError {
    private final String msg;

    public QueryError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
