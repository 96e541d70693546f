/*
 * Sends one user-info change to the server as a single-key JSON object and relays the outcome to
 * the ServiceCallback, always under MODIFY_USER_INFO.
 */
package com.garrenia.chemei.me.service.impl;

import com.garrenia.chemei.connection.HttpConnection;
import com.garrenia.chemei.connection.impl.HttpConnectionImpl;
import com.garrenia.chemei.core.service.BaseService;
import com.garrenia.chemei.me.service.UserInfoModifyService;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoModifyServiceImpl extends BaseService implements UserInfoModifyService, HttpConnectionImpl.HttpConnectionCallback {

    private HttpConnection conn = new HttpConnectionImpl(this);

    public UserInfoModifyServiceImpl(ServiceCallback callback) {
        super(callback);
    }

    @Override
    public void modifyInfo(String type, Object value) {
        // 将modify信息通过HttpConnection的接口发给服务器
        JSONObject json = new JSONObject();
        try {
            // The value is stored as its string form, so type "k" with Integer 5 sends {"k":"5"};
            // a null value throws NullPointerException here, which this catch does not handle.
            json.put(type, value.toString());
            conn.modifyInfo(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // The failing value is passed as the error data, and no request is sent.
            showError(ServiceType.MODIFY_USER_INFO, -1, "参数错误", value);
        }
    }

    @Override
    public void onConnectionFail(HttpConnection conn, int errorCode, String errorMsg, Object data) {
        showError(ServiceType.MODIFY_USER_INFO, errorCode, errorMsg, data);
    }

    @Override
    public void onConnectionSuccess(HttpConnection conn, Object data) throws Exception {
        if (callback != null) {
            // The raw connection data is forwarded unparsed.
            callback.onServiceSuccess(ServiceType.MODIFY_USER_INFO, data);
        }
    }

    @Override
    public void onConnectionComplete() {
        if (callback != null) {
            callback.onServiceComplete();
        }
    }

}
