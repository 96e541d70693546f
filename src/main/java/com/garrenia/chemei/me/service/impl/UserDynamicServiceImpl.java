/*
 * Fetches and deletes a user's dynamics over two dedicated HTTP connections and reports each
 * result to the ServiceCallback held by BaseService. The constructor ties each connection to a
 * ServiceType, so the shared failure and success handlers can tell the two requests apart. A
 * successful fetch is parsed into DynamicData, each item's liked flag is set from LoadManager, and
 * the list is passed on; a successful delete reports a null list.
 */
package com.garrenia.chemei.me.service.impl;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.connection.HttpConnection;
import com.garrenia.chemei.connection.impl.HttpConnectionImpl;
import com.garrenia.chemei.core.model.DynamicData;
import com.garrenia.chemei.core.service.BaseService;
import com.garrenia.chemei.me.service.UserDynamicService;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserDynamicServiceImpl extends BaseService implements UserDynamicService, HttpConnectionImpl.HttpConnectionCallback {

    // Http Conn
    private Map<HttpConnection, ServiceType> map = new HashMap<HttpConnection, ServiceType>();
    private HttpConnection dynamicConn = new HttpConnectionImpl(this);
    private HttpConnection deleteConn = new HttpConnectionImpl(this);

    public UserDynamicServiceImpl(ServiceCallback callback) {
        super(callback);
        map.put(dynamicConn, ServiceType.GET_USER_DYNAMIC);
        map.put(deleteConn, ServiceType.DELETE_DYNAMIC);
    }

    @Override
    public List<DynamicData> getDynamic(String userId, int beginIndex, int offset) {
        List<DynamicData> dynamics = new ArrayList<DynamicData>();
        dynamicConn.getUserDynamic(userId, beginIndex, offset);
        // Always empty; the fetched dynamics reach the caller through onServiceSuccess with
        // GET_USER_DYNAMIC.
        return dynamics;
    }

    @Override
    public void deleteDynamic(DynamicData dynamicData) {
        // Nothing is sent and no callback fires when there is no item or no id.
        if (dynamicData == null || dynamicData.getId() == null) {
            return;
        }
        deleteConn.deleteDynamic(dynamicData.getId());
    }

    @Override
    public void onConnectionFail(HttpConnection conn, int errorCode, String errorMsg, Object data) {
        showError(map.get(conn), errorCode, errorMsg, data);
    }

    @Override
    public void onConnectionSuccess(HttpConnection conn, Object data) {
        // The cast requires the connection to hand over a JSONObject; any other type throws
        // ClassCastException.
        JSONObject dataJson = (JSONObject) data;

        ServiceType serviceType = map.get(conn);
        List<DynamicData> list = null;

        if (conn == dynamicConn) {
            List<DynamicData> dynamics = null;
            try {
                dynamics = ResponseParser.getInstance().parseDynamicData(dataJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
            processResults(dynamics);
            list = dynamics;
        }
        if (callback != null) {
            callback.onServiceSuccess(serviceType, list);
        }
    }

    @Override
    public void onConnectionComplete() {
        if (callback != null) {
            callback.onServiceComplete();
        }
    }

    private void processResults(List<DynamicData> dynamics) {
        // parsing may have failed
        if (dynamics == null) {
            return;
        }
        for (DynamicData dynamic : dynamics) {
            // CIRCLE items are looked up with "2" and all other types with "3"; only a true answer
            // changes isLiked, so a false answer never clears a flag that is already set.
            if (dynamic.getType() == DynamicData.DynamicType.CIRCLE) {
                if (LoadManager.getInstance().GetPraisePictureStatus(dynamic.getDynamicId(), "2")) {
                    dynamic.setIsLiked(true);
                }
            } else {
                if (LoadManager.getInstance().GetPraisePictureStatus(dynamic.getDynamicId(), "3"))
                    dynamic.setIsLiked(true);
            }
        }
    }
}
