/*
 * Submits the user's position to the server through a single HttpConnectionImpl and relays that
 * connection's callbacks to the ServiceCallback given at construction. Success passes the server
 * data on tagged SUBMIT_USER_LOCATION, failure goes through BaseService.showError with the same
 * tag, and completion calls onServiceComplete; success and completion are skipped when no callback
 * is set.
 */
package com.garrenia.chemei.main.service.impl;

import android.location.Location;

import com.garrenia.chemei.connection.HttpConnection;
import com.garrenia.chemei.connection.impl.HttpConnectionImpl;
import com.garrenia.chemei.core.service.BaseService;
import com.garrenia.chemei.main.service.LocationService;

public class LocationServiceImpl extends BaseService implements LocationService, HttpConnectionImpl.HttpConnectionCallback {

    /**
     * One connection serves every submission, so each callback reports SUBMIT_USER_LOCATION.
     */
    private HttpConnection conn = new HttpConnectionImpl(this);

    public LocationServiceImpl(ServiceCallback callback) {
        super(callback);
    }

    /**
     * location must not be null; longitude is passed before latitude, matching the connection
     * method's parameter order.
     */
    @Override
    public void submitUserLocation(Location location) {
        // 经纬度通过HttpConnection提交给服务器 (user/updateUserPosition)
        conn.submitUserLocation(location.getLongitude(), location.getLatitude());
    }

    @Override
    public void onConnectionFail(HttpConnection conn, int errorCode, String errorMsg, Object data) {
        // Error code, message and data are forwarded unchanged, tagged as a location submission.
        showError(ServiceType.SUBMIT_USER_LOCATION, errorCode, errorMsg, data);
    }

    @Override
    public void onConnectionSuccess(HttpConnection conn, Object data) throws Exception {
        if (callback != null) {
            // Server data is passed on as received.
            callback.onServiceSuccess(ServiceType.SUBMIT_USER_LOCATION, data);
        }
    }

    @Override
    public void onConnectionComplete() {
        if (callback != null) {
            callback.onServiceComplete();
        }
    }

}
