/*
 * Requests basic user records for a list of ids and delivers the parsed Users to the
 * ServiceCallback under GET_BASE_INFO. The list returned by getBaseInfo is always empty; results
 * arrive only through onServiceSuccess, built from each entry of the response's baseInfos object.
 */
package com.garrenia.chemei.me.service.impl;

import com.garrenia.chemei.connection.HttpConnection;
import com.garrenia.chemei.connection.impl.HttpConnectionImpl;
import com.garrenia.chemei.core.model.User;
import com.garrenia.chemei.core.service.BaseService;
import com.garrenia.chemei.me.service.UserInfoService;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class UserInfoServiceImpl extends BaseService implements UserInfoService, HttpConnectionImpl.HttpConnectionCallback {

    // Http Conn
    private HttpConnection baseInfoConn = new HttpConnectionImpl(this);

    public UserInfoServiceImpl(ServiceCallback callback) {
        super(callback);
    }

    @Override
    public List<User> getBaseInfo(List<String> userIds) {
        List<User> users = new ArrayList<User>();
        // A null list is reported as an error, while an empty list sends nothing and produces no
        // callback at all.
        if (userIds == null) {
            showError(ServiceType.GET_BASE_INFO, -1, "参数错误", null);
        } else if (userIds.size() > 0) {
            baseInfoConn.getBaseInfo(userIds);
        }
        return users;
    }

    @Override
    public void onConnectionFail(HttpConnection conn, int errorCode, String errorMsg, Object data) {
        showError(ServiceType.GET_BASE_INFO, errorCode, errorMsg, data);
    }

    @Override
    public void onConnectionSuccess(HttpConnection conn, Object data) throws Exception {
        JSONObject dataJson = (JSONObject) data;
        if (conn == baseInfoConn) {
            List<User> users = new ArrayList<User>();
            // getJSONObject throws JSONException when baseInfos or an entry is missing or not an
            // object, and onConnectionSuccess passes that exception on instead of calling
            // showError.
            JSONObject baseInfos = dataJson.getJSONObject("baseInfos");
            // Users are added in the order keys() yields them, which need not match the order of
            // the requested ids.
            Iterator<String> keys = baseInfos.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject userInfo = baseInfos.getJSONObject(key);
                User user = ResponseParser.getInstance().parseUser(userInfo);
                users.add(user);
            }
            if (callback != null) {
                callback.onServiceSuccess(ServiceType.GET_BASE_INFO, users);
            }
        }
    }

    @Override
    public void onConnectionComplete() {
        if (callback != null) {
            callback.onServiceComplete();
        }
    }

}
