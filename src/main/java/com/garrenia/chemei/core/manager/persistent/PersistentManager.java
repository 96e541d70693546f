package com.garrenia.chemei.core.manager.persistent;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrenia.chemei.CarBeautyApplication;

/**
 * Keeps server data between launches, in SharedPreferences through the application context: the
 * home page adverts, the splash advert, and the detailed profiles of other users as last seen by
 * each signed-in user.
 */
public class PersistentManager {

    private static final String FILE_NAME = "persistent_data";
    private static final String KEY_ADVERTISE = "advertise";
    private static final String KEY_LOAD_ADVERTISE = "load_advertise";
    private static final String KEY_DETAILED_USER_INFO = "detailed_user_info_";

    private static SharedPreferences getPreferences() {
        return CarBeautyApplication.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Saves the home page adverts, the "adv" array of the advert answer as JSON text.
     */
    public static void saveAdvertiseData(String advertiseData) {
        getPreferences().edit().putString(KEY_ADVERTISE, advertiseData).commit();
    }

    /**
     * Returns the stored splash advert, JSON text of an object holding "loadAdv", or "" when none
     * is stored.
     */
    public static String getLoadAdvertiseInfo() {
        return getPreferences().getString(KEY_LOAD_ADVERTISE, "");
    }

    /**
     * Saves the profile (userData JSON text) of user userId as seen by the signed-in user
     * myselfId.
     */
    public static void saveDetailedUserInfo(String myselfId, String userId, String userInfo) {
        getPreferences().edit().putString(detailedUserInfoKey(myselfId, userId), userInfo).commit();
    }

    /**
     * Returns what saveDetailedUserInfo stored for the pair, or "" when nothing is stored.
     */
    public static String loadDetailedUserInfo(String myselfId, String userId) {
        return getPreferences().getString(detailedUserInfoKey(myselfId, userId), "");
    }

    private static String detailedUserInfoKey(String myselfId, String userId) {
        return KEY_DETAILED_USER_INFO + myselfId + "_" + userId;
    }
}
