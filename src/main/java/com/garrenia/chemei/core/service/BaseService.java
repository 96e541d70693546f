/*
 * Gives services a replaceable ServiceCallback to report through, plus the ServiceType values that
 * tag each report. showError logs the message, then passes the failure to the callback if one is
 * set.
 */
package com.garrenia.chemei.core.service;

import android.util.Log;

public class BaseService {
    protected ServiceCallback callback;

    private static final String TAG = "BaseService";

    public BaseService(ServiceCallback callback) {
        this.callback = callback;
    }

    public ServiceCallback getCallback() {
        return callback;
    }

    public void setCallback(ServiceCallback callback) {
        this.callback = callback;
    }

    protected void showError(ServiceType type, int code, String msg,
                             Object data) {
        Log.e(TAG, "com.garrenia.chemei.core.service-" + msg);
        // With no callback set, a failure is only logged.
        if (callback != null) {
            callback.onServiceFail(type, code, msg, data);
        }
    }

    /**
     * Success and failure both carry the ServiceType they belong to; onServiceComplete carries
     * nothing.
     */
    public interface ServiceCallback {

        public void onServiceSuccess(ServiceType type, Object data);

        public void onServiceFail(ServiceType type, int code, String msg,
                                  Object data);

        public void onServiceComplete();
    }

    /**
     * Tags which operation a result belongs to; each constant holds a readable name given by its
     * constructor.
     */
    public static enum ServiceType {
        UNKNOWN("unknown service"),
        GET_FOLLOWING("get following"),
        GET_FAN("get fan"),
        READ_FOLLOWING("read following"),
        READ_FAN("read fan"),
        READ_LIKE("read like"),
        READ_VISITOR("read visitor"),
        READ_GREET("read greet"),
        READ_COMMENT("read comment"),
        READ_SYSTEM("read system"),
        GET_USER_DYNAMIC("get user dynamic"),
        SUBMIT_USER_LOCATION("submit user location"),
        MODIFY_USER_INFO("modify user info"),
        GET_BASE_INFO("get base info"),
        DELETE_DYNAMIC("delete dynamic");

        private String typeName;

        public String getTypeName() {
            return typeName;
        }

        /**
         * Enum constants are single shared instances, so renaming one here changes the name seen
         * everywhere it is used.
         */
        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        ServiceType(String typeName) {
            this.typeName = typeName;
        }
    }
}
