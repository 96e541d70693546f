/*
 * Loads the current user's followings and fans and marks several notification kinds as read, with
 * one HTTP connection per request kind. Every connection reports back to this object, and
 * getServiceTypeByConn turns the calling connection into a ServiceType, which both callbacks use.
 * Fetch results are parsed from the response and handed to the ServiceCallback; read results carry
 * a null list. For followings and fans, the caller's list is kept until the read succeeds, and
 * then each user in it is set to READ.
 */
package com.garrenia.chemei.me.service.impl;

import com.garrenia.chemei.connection.HttpConnection;
import com.garrenia.chemei.connection.impl.HttpConnectionImpl;
import com.garrenia.chemei.core.model.Notification;
import com.garrenia.chemei.core.model.StatusedUser;
import com.garrenia.chemei.core.service.BaseService;
import com.garrenia.chemei.me.service.UserRelationService;
import com.garrenia.chemei.parser.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserRelationServiceImpl extends BaseService implements UserRelationService, HttpConnectionImpl.HttpConnectionCallback {

    /**
     * Holds the list from the most recent readMyFollowings call. Success of that read marks this
     * list.
     */
    private List<StatusedUser> savedUsers;
    // Holds the list from the most recent readMyFans call; success of that read marks it.
    private List<StatusedUser> savedFanUsers;
    // Http Conn
    private HttpConnection getFollowingConn = new HttpConnectionImpl(this);
    private HttpConnection getFanConn = new HttpConnectionImpl(this);

    private HttpConnection readFollowingConn = new HttpConnectionImpl(this);
    private HttpConnection readFanConn = new HttpConnectionImpl(this);
    private HttpConnection readVisitorConn = new HttpConnectionImpl(this);
    private HttpConnection readLikeConn = new HttpConnectionImpl(this);
    private HttpConnection readGreetConn = new HttpConnectionImpl(this);
    private HttpConnection readCommentConn = new HttpConnectionImpl(this);
    private HttpConnection readSystemConn = new HttpConnectionImpl(this);

    public UserRelationServiceImpl(ServiceCallback callback) {
        super(callback);
    }

    @Override
    public List<StatusedUser> getMyAllFollowings(int beginIndex, int offset) {
        List<StatusedUser> users = new ArrayList<StatusedUser>();
        getFollowingConn.getFollowings(beginIndex, offset);
        // Always empty; parsed followings arrive through onServiceSuccess with GET_FOLLOWING, and
        // fans likewise with GET_FAN.
        return users;
    }

    @Override
    public List<StatusedUser> getMyAllFans(int beginIndex, int offset) {
        List<StatusedUser> users = new ArrayList<StatusedUser>();
        getFanConn.getFans(beginIndex, offset);
        return users;
    }

    @Override
    public void readMyFollowings(List<StatusedUser> users) {
        // Only a reference is kept; if this runs again before the first read succeeds, the first
        // success marks the newer list instead.
        savedUsers = users;
        // The enum's type code selects the notification kind; each read method pairs one
        // NotificationType with its own connection, so the reply can be matched back.
        int type = Notification.NotificationType.Following.getType();
        readFollowingConn.readNotification(type);
    }

    @Override
    public void readMyFans(List<StatusedUser> users) {
        savedFanUsers = users;
        int type = Notification.NotificationType.Fan.getType();
        readFanConn.readNotification(type);
    }

    /**
     * Like, visitor, greet, comment and system reads keep no list, so their success only reports a
     * null list.
     */
    @Override
    public void readLike() {
        int type = Notification.NotificationType.Like.getType();
        readLikeConn.readNotification(type);
    }

    @Override
    public void readVisitor() {
        int type = Notification.NotificationType.Visitor.getType();
        readVisitorConn.readNotification(type);
    }

    @Override
    public void readGreet() {
        int type = Notification.NotificationType.Greet.getType();
        readGreetConn.readNotification(type);
    }

    @Override
    public void readComment() {
        int type = Notification.NotificationType.Comment.getType();
        readCommentConn.readNotification(type);
    }

    @Override
    public void readSystem() {
        int type = Notification.NotificationType.System.getType();
        readSystemConn.readNotification(type);
    }

    @Override
    public void onConnectionFail(HttpConnection conn, int errorCode, String errorMsg, Object data) {
        // A connection not owned by this instance is reported as UNKNOWN.
        showError(getServiceTypeByConn(conn), errorCode, errorMsg, data);
    }

    @Override
    public void onConnectionSuccess(HttpConnection conn, Object data) throws Exception {
        JSONObject dataJson = (JSONObject) data;

        ServiceType serviceType = getServiceTypeByConn(conn);

        List<StatusedUser> list = null;
        if (serviceType == ServiceType.GET_FOLLOWING) {
            // getJSONArray throws JSONException when the key is absent or not an array; the
            // exception leaves this method and no success callback fires.
            JSONArray followingInfos = dataJson.getJSONArray("attention");
            list = ResponseParser.getInstance().parseFollowings(followingInfos);
        } else if (serviceType == ServiceType.GET_FAN) {
            JSONArray fanInfos = dataJson.getJSONArray("fans");
            list = ResponseParser.getInstance().parseFans(fanInfos);
        } else if (serviceType == ServiceType.READ_FAN || serviceType == ServiceType.READ_FOLLOWING) {
            List<StatusedUser> readUsers = serviceType == ServiceType.READ_FAN ? savedFanUsers : savedUsers;
            // A read started with a null list marks nothing but still reports success.
            if (readUsers != null) {
                // 将列表改成已读状态
                for (StatusedUser user : readUsers) {
                    user.setReadStatus(StatusedUser.UserReadStatus.READ);
                }
            }
        }
        // Any branch that does not throw ends in this call, including UNKNOWN, so the caller must
        // accept a null list.
        if (callback != null)
            callback.onServiceSuccess(serviceType, list);
    }

    @Override
    public void onConnectionComplete() {
        if (callback != null)
            callback.onServiceComplete();
    }

    /**
     * Compares by reference with ==, so only the exact connection objects created in this instance
     * match; the chain checks them in field order and falls back to UNKNOWN.
     */
    private ServiceType getServiceTypeByConn(HttpConnection conn) {
        ServiceType serviceType;
        if (conn == getFollowingConn) {
            serviceType = ServiceType.GET_FOLLOWING;
        } else if (conn == getFanConn) {
            serviceType = ServiceType.GET_FAN;
        } else if (conn == readFollowingConn) {
            serviceType = ServiceType.READ_FOLLOWING;
        } else if (conn == readFanConn) {
            serviceType = ServiceType.READ_FAN;
        } else if (conn == readVisitorConn) {
            serviceType = ServiceType.READ_VISITOR;
        } else if (conn == readLikeConn) {
            serviceType = ServiceType.READ_LIKE;
        } else if (conn == readGreetConn) {
            serviceType = ServiceType.READ_GREET;
        } else if (conn == readCommentConn) {
            serviceType = ServiceType.READ_COMMENT;
        } else if (conn == readSystemConn) {
            serviceType = ServiceType.READ_SYSTEM;
        } else {
            serviceType = ServiceType.UNKNOWN;
        }
        return serviceType;
    }

}
