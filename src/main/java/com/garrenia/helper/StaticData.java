/*
 * Holds process-wide static state: the signed-in user's profile map, one other user's profile,
 * server constants, and a per-user base-info cache with a 300-second lifetime. Each loader returns
 * the cached map at once when it is non-empty. Otherwise it posts to a Utils endpoint, checks that
 * the reply's err is "0", copies each field of the returned JSON object into the map as a string,
 * and passes the map to a callback. The threaded loaders run that fetch and callback on a new
 * thread, while the NoThread variants run them on the caller's thread. callAPI is a generic
 * post-and-unwrap call. The file also has a version check that shows a dialog and a converter from
 * JSON text to nested maps and lists.
 */
package com.garrenia.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.OrderService;
import com.garrenia.entity.VersionInfo;
import com.garrenia.myview.MyVersionDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaticData {
    public static int mainActivitySelect = 0;//底部的tab位置

    public static boolean isRefreshFriend = false;//需要刷新好友窗口
    public static boolean isRefreshCarComment = false;//需要刷新车评窗口

    public static List<VersionInfo> versionInfoList;

    /**
     * Measured in seconds. A cached otherBaseInfo entry younger than this counts as fresh in
     * LoadBaseInfo, LoadBaseInfoNoThread and checkBaseInfoExpire.
     */
    private static int BASE_INFO_REFRESH_TIME = 300;//base info无效时间

    public static OrderService orderService;

    /***自己信息*/
    public static Map<String, String> selfInfo;

    /*** 其他人的信息*/
    public static Map<String, String> otherInfo;
    /*** 通用信息*/
    public static Map<String,String > constantsInfo;

    /**
     * Keyed by user id. Each value holds that user's fields and the fetch time in seconds.
     */
    public static Map<String, OtherBaseInfo> otherBaseInfo = Collections.synchronizedMap(new HashMap<String, StaticData.OtherBaseInfo>());


    /**
     * The first list entry is treated as the newest release. The dialog opens only when the
     * installed version name, read as a number, is below that entry's version. Example: installed
     * "1.2", first entry "1.3", and another entry with isForceUpdate "1" and version "1.3" give
     * updateBoolean true, so a non-cancelable dialog is shown in forced mode.
     */
    public static void checkVersion(Context context, List<VersionInfo> versionInfos) {
        if (versionInfos == null || versionInfos.size() == 0) {
            return;
        }
        boolean updateBoolean = false;
        PackageManager manager = context.getPackageManager();
        String Version = "";
        PackageInfo info;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            Version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the version saved under preference file "version", key "nowVersion", equals the
        // newest entry, no dialog is shown.
        String localVersion = SPUtil.getsharedPreferencesInfo(context, "version", "nowVersion", null, null);
        if (localVersion.equals(versionInfos.get(0).version)) {
            return;
        }

        if (versionInfos.size() == 0) {
            return;
        }

        // The update is forced when any entry flagged isForceUpdate "1" names a version other than
        // the installed one. An installed version equal to a forced entry does not set the flag.
        for (int i = 0; i < versionInfos.size(); i++) {
            Log.i("000---", versionInfos.get(i).isForceUpdate);
            if ("1".equals(versionInfos.get(i).isForceUpdate)) {
                if (!Version.equals(versionInfos.get(i).version)) {
                    updateBoolean = true;
                }
            }
        }

        // Both versions are compared as decimal numbers, so "1.2" against "1.3" is 1.2 < 1.3 and
        // the dialog opens.
        if (Double.valueOf(Version) < Double.valueOf(versionInfos.get(0).version)) {
            Log.i("000---", "" + updateBoolean);
            MyVersionDialog versionDialog = new MyVersionDialog(context, versionInfos.get(0), updateBoolean);
            // Neither an outside touch nor the back key closes the dialog, so the user must act on
            // it.
            versionDialog.setCanceledOnTouchOutside(false);
            versionDialog.setCancelable(false);
            versionDialog.show();
        }
    }

    /**
     * Looks up the platform's internal status_bar_height dimen id by reflection and resolves it to
     * pixels with the given context's resources. Any failure along the way leaves the result at 0.
     */
    public static int getStatusBarLength(Context activity) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = activity.getResources().getDimensionPixelSize(x);

        } catch (Exception e1) {
        }

        return sbar;
    }

    /**
     * A non-empty cache is returned on the caller's thread. Otherwise the constants endpoint is
     * posted on a new thread. A null response calls back with null; a reply is parsed from its
     * "data" object into constantsInfo, and the callback runs on that worker thread.
     */
    public static void getConstants(final OnLoadUserInfo loadMySelfInfo) {
        if (constantsInfo != null && !constantsInfo.isEmpty()) {
            loadMySelfInfo.onUserInfoLoaded(constantsInfo);
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String response = HttpClientHelper.doPost(Utils.GETCONSTANTS);
                    if (response != null) {
                        if (constantsInfo == null) {
                            constantsInfo = new HashMap<String, String>();
                        }
                        parseDataJSON(constantsInfo, response, loadMySelfInfo, "data");
                    } else {
                        loadMySelfInfo.onUserInfoLoaded(null);
                    }

                }
            }).start();
        }
    }

    /**
     * The class lock covers only the cache check and starting the thread, and the fetch itself
     * runs after this method returns. selfInfo is created as a synchronized map under the class
     * lock on the worker thread only when it is null. A cleared but non-null map is refilled in
     * place.
     */
    public synchronized static void LoadSelfInfo(final OnLoadUserInfo loadMySelfInfo) {
        if (selfInfo != null && !selfInfo.isEmpty()) {
            loadMySelfInfo.onUserInfoLoaded(selfInfo);
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String response = HttpClientHelper.doPost(Utils.SELFINFO);
                    if (response != null) {
                        synchronized (StaticData.class) {
                            if (selfInfo == null) {
                                selfInfo = Collections.synchronizedMap(new HashMap<String, String>());
                            }
                        }
                        parseUserInfoJSON(selfInfo, response, loadMySelfInfo);
                    } else {
                        loadMySelfInfo.onUserInfoLoaded(null);
                    }

                }
            }).start();
        }
    }
    /**
     * otherInfo is a single map, not keyed by otherId. It is returned only when it holds the user
     * asked for; another id is fetched into it. A null response gives no callback.
     */
    public synchronized static void LoadOtherInfo(final OnLoadUserInfo loadMySelfInfo, final String otherId) {
        if (otherInfo != null && !otherInfo.isEmpty() && otherId.equals(otherInfo.get("userId"))) {
            loadMySelfInfo.onUserInfoLoaded(otherInfo);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The id is posted as the userId form field. The cache check above only
                    // matches later if the reply's userData includes a userId field. New fields
                    // are put over the old ones without clearing, so keys that only the previous
                    // user had stay in the map.
                    String response = HttpClientHelper.getPostJSONMsg(Utils.OTHER_ALLINFO,new String[]{"userId"}, new String[]{otherId});
                    if (response != null) {
                        if (otherInfo == null) {
                            otherInfo = new HashMap<String, String>();
                        }
                        parseUserInfoJSON(otherInfo, response, loadMySelfInfo);
                    }
                }
            }).start();
        }
    }
    /**
     * Same lookup as LoadOtherInfo, but the HTTP call runs on the calling thread while holding the
     * StaticData class lock. Other synchronized loaders wait until it finishes, and the callback
     * runs on the caller's thread.
     */
    public synchronized static void LoadOtherInfoNoThread(final OnLoadUserInfo loadMySelfInfo, final String otherId) {
        if (otherInfo != null && !otherInfo.isEmpty() && otherId.equals(otherInfo.get("userId"))) {
            loadMySelfInfo.onUserInfoLoaded(otherInfo);
        } else {
            String response = HttpClientHelper.getPostJSONMsg(Utils.OTHER_ALLINFO,new String[]{"userId"}, new String[]{otherId});
            if (response != null) {
                if (otherInfo == null) {
                    otherInfo = new HashMap<String, String>();
                }
                parseUserInfoJSON(otherInfo, response, loadMySelfInfo);
            }
        }
    }

    /**
     * Copies every field of response[keyName] into the map as text, with JSON null stored as "". A
     * non-"0" err calls back with null. A JSONException is only printed, and the callback is not
     * called.
     */
    private static void parseDataJSON(Map<String, String> map, String response, OnLoadUserInfo loadMySelfInfo, String keyName) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("err").equals("0")) {
                JSONObject userData = jsonObject.getJSONObject(keyName);
                JSONArray jsonKey = userData.names();
                for (int i = 0; i < jsonKey.length(); i++) {
                    map.put(jsonKey.getString(i), saveGetJsonObjValueByKey(userData, jsonKey.getString(i)));
                }

                loadMySelfInfo.onUserInfoLoaded(map);
            } else {
                loadMySelfInfo.onUserInfoLoaded(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads data.userData. A non-"0" err or a JSON error calls back with null.
     */
    private static void parseUserInfoJSON(Map<String, String> map, String response, OnLoadUserInfo loadMySelfInfo) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("err").equals("0")) {
                // Entries already in the map are not cleared, so the reply's fields are merged
                // over them.
                JSONObject userData = jsonObject.getJSONObject("data").getJSONObject("userData");
                JSONArray jsonKey = userData.names();
                for (int i = 0; i < jsonKey.length(); i++) {
                    map.put(jsonKey.getString(i), saveGetJsonObjValueByKey(userData, jsonKey.getString(i)));
                }

                loadMySelfInfo.onUserInfoLoaded(map);
            } else {
                loadMySelfInfo.onUserInfoLoaded(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loadMySelfInfo.onUserInfoLoaded(null);
        }
    }

    /**
     * Fresh cached ids are reported straight away on the caller's thread. Stale or missing ids are
     * sent together as one JSON array string in the "userIds" field of a single request on a new
     * thread. Example: an entry fetched 100 s ago is reported now, while one fetched 400 s ago is
     * requested again.
     */
    public static void LoadBaseInfo(final OnLoadBaseInfo onLoadBaseInfo,List<String> userIds ){
        Long nowTimeSec = System.currentTimeMillis()/1000;
        List<String> sendUserIds = new ArrayList<String>();

        for (int i=0;i<userIds.size();i++) {
            String userId = userIds.get(i);
            if(otherBaseInfo.containsKey(userId)){
                OtherBaseInfo baseInfo = otherBaseInfo.get(userId);
                if((nowTimeSec - baseInfo.timestamp)<BASE_INFO_REFRESH_TIME){
                    onLoadBaseInfo.onBaseInfoLoaded(userId,baseInfo.baseInfo);
                }else {
                    sendUserIds.add(userId);
                }
            }else{
                sendUserIds.add(userId);
            }
        }

        if(sendUserIds.size()>0) {
            final JSONArray userIdsJson = new JSONArray(sendUserIds);
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // callAPI returns the "data" text when err is "0" and the whole reply
                    // otherwise. Either way it is searched for baseInfos. Ids that the reply does
                    // not contain get no callback.
                    String data = StaticData.callAPI(Utils.OTHER_BASEINFO, new String[]{"userIds"},new String[]{userIdsJson.toString()});
                    if (data != null) {
                        try {
                            JSONObject jsonRetObject = new JSONObject(data);
                            JSONObject jsonBaseInfosObject = jsonRetObject.getJSONObject("baseInfos");
                            JSONArray jsonBaseInfosKeys = jsonBaseInfosObject.names();
                            for(int k=0;k<jsonBaseInfosKeys.length();k++){
                                String userId = jsonBaseInfosKeys.getString(k);
                                JSONObject jsonOneInfo = jsonBaseInfosObject.getJSONObject(userId);
                                // OtherBaseInfo is an inner, non-static class, so an enclosing
                                // StaticData instance is needed to construct it.
                                StaticData sd = new StaticData();
                                OtherBaseInfo baseInfo = sd.new OtherBaseInfo();
                                // The timestamp is stored in seconds to match the nowTimeSec
                                // arithmetic used for the freshness check.
                                baseInfo.timestamp = System.currentTimeMillis()/1000;
                                JSONArray jsonOneBaseInfoKeys = jsonOneInfo.names();
                                for (int i = 0; i < jsonOneBaseInfoKeys.length(); i++) {
                                    String baseInfoKey = jsonOneBaseInfoKeys.getString(i);
                                    // A missing or null value is stored as an empty string.
                                    baseInfo.baseInfo.put(baseInfoKey,jsonOneInfo.optString(baseInfoKey,""));
                                }
                                otherBaseInfo.put(userId, baseInfo);
                                onLoadBaseInfo.onBaseInfoLoaded(userId,baseInfo.baseInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Same split and parsing as LoadBaseInfo, but the request and every callback run on the
     * calling thread, which blocks until the reply arrives.
     */
    public static void LoadBaseInfoNoThread(final OnLoadBaseInfo onLoadBaseInfo,List<String> userIds ){
        Long nowTimeSec = System.currentTimeMillis()/1000;
        List<String> sendUserIds = new ArrayList<String>();

        for (int i=0;i<userIds.size();i++) {
            String userId = userIds.get(i);
            if(otherBaseInfo.containsKey(userId)){
                OtherBaseInfo baseInfo = otherBaseInfo.get(userId);
                if((nowTimeSec - baseInfo.timestamp)<BASE_INFO_REFRESH_TIME){
                    onLoadBaseInfo.onBaseInfoLoaded(userId,baseInfo.baseInfo);
                }else {
                    sendUserIds.add(userId);
                }
            }else{
                sendUserIds.add(userId);
            }
        }

        if(sendUserIds.size()>0) {
            final JSONArray userIdsJson = new JSONArray(sendUserIds);
            String data = StaticData.callAPI(Utils.OTHER_BASEINFO, new String[]{"userIds"},new String[]{userIdsJson.toString()});
            if (data != null) {
                try {
                    JSONObject jsonRetObject = new JSONObject(data);
                    JSONObject jsonBaseInfosObject = jsonRetObject.getJSONObject("baseInfos");
                    JSONArray jsonBaseInfosKeys = jsonBaseInfosObject.names();
                    for(int k=0;k<jsonBaseInfosKeys.length();k++){
                        String userId = jsonBaseInfosKeys.getString(k);
                        JSONObject jsonOneInfo = jsonBaseInfosObject.getJSONObject(userId);
                        StaticData sd = new StaticData();
                        OtherBaseInfo baseInfo = sd.new OtherBaseInfo();
                        baseInfo.timestamp = System.currentTimeMillis()/1000;
                        JSONArray jsonOneBaseInfoKeys = jsonOneInfo.names();
                        for (int i = 0; i < jsonOneBaseInfoKeys.length(); i++) {
                            String baseInfoKey = jsonOneBaseInfoKeys.getString(i);
                            baseInfo.baseInfo.put(baseInfoKey,jsonOneInfo.optString(baseInfoKey,""));
                        }
                        otherBaseInfo.put(userId, baseInfo);
                        onLoadBaseInfo.onBaseInfoLoaded(userId,baseInfo.baseInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the cached fields whatever their age, or null when the id was never fetched.
     */
    public static Map<String, String> getBaseInfoByUserId(String userId){
        if(otherBaseInfo.containsKey(userId)){
            return otherBaseInfo.get(userId).baseInfo;
        }else{
            return null;
        }
    }

    /**
     * Returns true both when the id is not cached and when it was fetched under 300 s ago. It
     * returns false only for a cached entry that is 300 s old or older.
     */
    public static Boolean checkBaseInfoExpire(String userId) {
        Boolean ret = true;
        if(otherBaseInfo.containsKey(userId)){
            Long nowTimeSec = System.currentTimeMillis()/1000;
            if((nowTimeSec - otherBaseInfo.get(userId).timestamp)<BASE_INFO_REFRESH_TIME){
                ret = true;
            }else{
                ret = false;
            }
        }
        return ret;
    }

    /**
     * isNull is true for a missing key as well as a JSON null, so both give "". Any other value
     * becomes its text, so numbers and nested objects come back as strings.
     */
    public static String saveGetJsonObjValueByKey(JSONObject jsonObject, String key) throws JSONException {
        if (jsonObject.isNull(key)) {
            return "";
        } else {
            return jsonObject.get(key).toString();
        }
    }

    /**
     * Builds a flat JSON object that pairs key[i] with values[i]. A put that throws is printed and
     * that pair is left out.
     */
    public static String valuesToJson(String[] key, String[] values) {
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < key.length; i++) {
            try {
                jsonObject.put(key[i], values[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (key != null && values != null) {
            return jsonObject.toString();
        } else {
            return "";
        }
    }

    /**
     * Posts key[i]=values[i] as form fields, looping over values, so key needs at least as many
     * entries. On err "0" it clears the cached map and starts a background reload, then returns
     * true before that reload finishes. A failed HTTP response, a non-"0" err or a JSON error
     * returns false.
     */
    public static boolean updateSelfInfo(String webUrl, String[] key, String[] values) {
        boolean isUpDate = false;
        List<NameValuePair> tempList = new ArrayList<NameValuePair>();
        for (int i = 0; i < values.length; i++) {
            tempList.add(new BasicNameValuePair(key[i], values[i]));
        }

        WebHelperResponse webHelperResponse = HttpClientHelper.postData(webUrl, tempList);

        if (webHelperResponse.IsOk) {
            try {
                JSONObject jsonObject = new JSONObject(webHelperResponse.ResponseText);
                if (jsonObject.getString("err").trim().equals("0")) {
                    if (selfInfo != null) {
                        // Clearing instead of nulling leaves an empty map, which makes
                        // LoadSelfInfo fetch again rather than return stale data.
                        selfInfo.clear();
                    }
                    LoadSelfInfo(new OnLoadUserInfo() {

                        @Override
                        public void onUserInfoLoaded(Map<String, String> _selfInfo) {
                            // A failed reload passes null here, which leaves selfInfo null.
                            selfInfo = _selfInfo;
                        }
                    });
                    isUpDate = true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isUpDate;

    }

    /**
     * With key null, it posts with no fields and returns the trimmed "data" text only when err is
     * "0", otherwise null. With keys, it posts form fields and returns "data" on err "0" or the
     * whole reply JSON on any other err. A failed HTTP response or unparsable JSON returns null.
     */
    public static String callAPI(String webUrl, String[] key, String[] values) {
        String returnString = null;
        if (key == null) {
            String reponse = HttpClientHelper.doPost(webUrl);
            if (reponse != null) {
                try {
                    JSONObject jsonObject = new JSONObject(reponse);
                    if (jsonObject.getString("err").trim().equals("0")) {
                        returnString = jsonObject.getString("data").trim();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else {
            List<NameValuePair> tempList = new ArrayList<NameValuePair>();
            for (int i = 0; i < values.length; i++) {
                Log.e("TAG","-----------callAPI---------------key="+key[i]);
                Log.e("TAG","-----------callAPI---------------values="+values[i]);
                tempList.add(new BasicNameValuePair(key[i], values[i]));
            }
            WebHelperResponse webHelperResponse = HttpClientHelper.postData(webUrl, tempList);
            Log.e("TAG","-----------callAPI---------------webHelperResponse.IsOk="+webHelperResponse.IsOk);
            Log.e("TAG","-----------callAPI---------------webHelperResponse.ErrMsg="+webHelperResponse.ErrMsg);
            Log.e("TAG","-----------callAPI---------------webHelperResponse.ResponseText="+webHelperResponse.ResponseText);
            Log.e("TAG","-----------callAPI---------------webHelperResponse.IsError="+webHelperResponse.IsError);
            if (webHelperResponse.IsOk) {
                try {
                    JSONObject jsonObject = new JSONObject(webHelperResponse.ResponseText);
                    if (jsonObject.getString("err").trim().equals("0")) {
                        returnString = jsonObject.getString("data").trim();
                    }else{
                        returnString = jsonObject.toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return returnString;
    }

    /**
     * Runs updateSelfInfo on a new thread. Its boolean result is dropped.
     */
    public static void updateMsgWithThread(final String webUrl, final String[] key, final String[] values) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                updateSelfInfo(webUrl, key, values);

            }
        }).start();
    }

    /**
     * Returns "" both when nothing is cached and when the key is absent, so callers cannot tell
     * these apart from a stored empty value.
     */
    public static String getSelfInfoByKey(final String key) {
        if (selfInfo == null || !selfInfo.containsKey(key)) {
            return "";
        } else {
            return selfInfo.get(key);
        }
    }


    public static String getOtherInfoByKey(final String key) {
        if (otherInfo == null || !otherInfo.containsKey(key)) {
            return "";
        } else {
            return otherInfo.get(key);
        }
    }


    /**
     * Returns null for null input, for text not wrapped in braces, for a missing or non-array key,
     * and for an empty array. Otherwise each element is returned as a string.
     */
    public static String[] parserJsonArray(String jsonString, String key) {
        String[] strings = null;
        JSONObject object;
        if (jsonString != null) {
            try {
                if (jsonString.startsWith("{") && jsonString.endsWith("}")) {
                    object = new JSONObject(jsonString);
                } else {
                    return null;
                }


                JSONArray jArray = object.getJSONArray(key);
                if (jArray.length() > 0) {
                    strings = new String[jArray.length()];
                    for (int i = 0; i < strings.length; i++) {
                        strings[i] = jArray.getString(i);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return strings;

    }

    /**
     * Returns the default when the key is missing, JSON null, or has empty text. Otherwise it
     * returns the raw value.
     */
    public static Object JsonToWithDefault(JSONObject jJsonObject, String key, Object defaultValues) throws JSONException {
        if (jJsonObject.isNull(key) || jJsonObject.get(key).toString().equals("")) {
            return defaultValues;
        } else {
            return jJsonObject.get(key);
        }
    }

    /**
     * The default survives only when the text fails to parse as a JSON object. A parsed object
     * with a missing or null key gives "" instead.
     */
    public static Object getJsonKeyToValue(String josnString, String key, Object defaultValues) {
        JSONObject object;
        try {
            object = new JSONObject(josnString);
            defaultValues = saveGetJsonObjValueByKey(object, key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultValues;
    }


    /**
     * The response, possibly null, is delivered on the worker thread.
     */
    public static void callAPIWithThread(final String webUrl, final String[] key, final String[] values, final OnCallApiForResponse onChannelVote) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String response = callAPI(webUrl, key, values);
                onChannelVote.getResponse(response);
            }
        }).start();
    }

    /**
     * A top-level array is wrapped so that it is found under the key "fakelist". For example,
     * "[1,2]" gives {fakelist=[1, 2]}. Any failure, including null input, gives an empty map.
     */
    public static HashMap<String, Object> fromJson(String jsonStr) {
        HashMap<String, Object> map;
        try {
            if(jsonStr.startsWith("[") && jsonStr.endsWith("]")) {
                jsonStr = "{\"fakelist\":" + jsonStr + "}";
            }
            JSONObject json = new JSONObject(jsonStr);
            map = fromJson(json);
        } catch (Throwable t) {
            t.printStackTrace();
            map = new HashMap<String, Object>();
        }
        return map;
    }

    /**
     * Nested objects become HashMaps and arrays become ArrayLists, recursively. A key whose value
     * is JSON null is dropped from the map entirely.
     */
    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> fromJson(JSONObject json) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> iKey = json.keys();
        while (iKey.hasNext()) {
            String key = iKey.next();
            Object o = json.opt(key);
            if (JSONObject.NULL.equals(o)) {
                o = null;
            }

            if (o != null) {
                if (o instanceof JSONObject) {
                    o = fromJson((JSONObject) o); // recur if a nested json object
                } else if (o instanceof JSONArray) {
                    o = fromJson((JSONArray) o); // recur if a nested json array
                }
                map.put(key, o);
            }
        }
        return map;
    }

    /**
     * Elements keep their positions. Null elements are not converted and stay in the list as
     * JSONObject.NULL.
     */
    private static ArrayList<Object> fromJson(JSONArray array) throws JSONException {
        ArrayList<Object> list = new ArrayList<Object>();
        int size = array.length();
        for (int i = 0; i < size; i++) {
            Object o = array.opt(i);
            if (o instanceof JSONObject) {
                o = fromJson((JSONObject) o); // recur if a nested json object
            } else if (o instanceof JSONArray) {
                o = fromJson((JSONArray) o); // recur if a nested json array
            }

            list.add(o);
        }
        return list;
    }

    /**
     * Receives the filled map, or null when the reply or its err check fails.
     */
    public interface OnLoadUserInfo {
        public void onUserInfoLoaded(Map<String, String> userInfo);
    }


    /**
     * Called once per id that is either fresh in the cache or present in the fetched reply.
     */
    public interface OnLoadBaseInfo {
        public void onBaseInfoLoaded(String userId, Map<String, String> userInfo);
    }

    public interface OnCallApiForResponse {
        public void getResponse(String response);
    }

    /**
     * Clears the cache and reloads it in the background with a no-op callback. The reload refills
     * the same map object, because LoadSelfInfo creates a new map only when selfInfo is null.
     */
    public static void updateSelfInfo() {
        if (selfInfo != null) {
            selfInfo.clear();
        }
        LoadSelfInfo(new OnLoadUserInfo() {

            @Override
            public void onUserInfoLoaded(Map<String, String> userInfo) {

            }
        });
    }

    public interface OnCallBackForResponse {
    public void onSuccess(JSONObject jsonObject);
    public void onFail(int retCode);
}

    public interface OnCallBackForImagesUrlResponse {
        public void onSuccess(List<String> imagesUrl);
        public void onFail(int retCode);
    }



    /**
     * The fields are package-private. The timestamp defaults to 0 seconds, which reads as expired,
     * so the loaders set it when they create an entry.
     */
    public class OtherBaseInfo {
        Map<String, String> baseInfo = new HashMap<String, String>();
        Long timestamp = Long.valueOf(0);
    }

}
