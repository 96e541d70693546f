package com.garrenia.chemei.core.manager.persistent;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrenia.chemei.CarBeautyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps server data between launches, in SharedPreferences through the application context: the
 * home page adverts, the splash advert, and the detailed profiles of other users as last seen by
 * each signed-in user. The instance keeps the cached answers of requests (CachedRequest) as files
 * in the app's cache directory.
 */
public class PersistentManager {

    private static PersistentManager instance;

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

    public static synchronized PersistentManager getInstance() {
        if (instance == null) {
            instance = new PersistentManager();
        }
        return instance;
    }

    /**
     * Returns the text saved by saveData under fileName in dir, or null when nothing is saved or
     * it can't be read.
     */
    public Object loadData(String fileName, String dir) {
        File file = new File(dataDir(dir), fileName);
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves data's text as fileName in dir, replacing what was there. Null data saves nothing.
     */
    public void saveData(Object data, String fileName, String dir) {
        if (data == null) {
            return;
        }
        File folder = dataDir(dir);
        folder.mkdirs();
        try {
            OutputStream out = new FileOutputStream(new File(folder, fileName));
            try {
                out.write(data.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * dir is a folder under the cache directory, e.g. the signed-in user's id; null means the cache
     * directory itself.
     */
    private static File dataDir(String dir) {
        File cacheDir = CarBeautyApplication.applicationContext.getCacheDir();
        return dir == null ? cacheDir : new File(cacheDir, dir);
    }
}
