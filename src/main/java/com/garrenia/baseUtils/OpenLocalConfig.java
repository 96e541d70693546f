/*
 * Turns whitespace-separated text config files into lookup structures: openLocalTxt builds a map
 * keyed by each line's first field, and openSourseTxt builds an ordered list of per-line maps from
 * an asset. Both read UTF-8 line by line, skip lines that contain no digit, and assign a line's
 * fields to the given keys by position. The two methods share the static matcher, so both are
 * synchronized on the class, and no caller should rely on its state between calls.
 */
package com.garrenia.baseUtils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.garrenia.helper.SDkSavaHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取本地配置文件
 */
public class OpenLocalConfig {
    private static Matcher matcher;
    /**
     * Digit pattern: a line is kept only when it contains at least one digit, so lines made only
     * of letters or symbols are skipped.
     */
    private static Pattern PN = Pattern.compile("[0-9]+");

    /**
     * Reads a file from external storage under photograph/config/, or the asset of the same name
     * when there is none there. A file missing in both gives an empty map, and a blank line makes
     * the whole call return null.
     */
    public static synchronized Map<String, JSONObject> openLocalTxt(Context context, String pathName, String[] keys) {
        String SDPathFile = Environment.getExternalStorageDirectory().getPath() + File.separator + "photograph/config/" + pathName;
        File file = new File(SDPathFile);
        InputStream in = null;
        AssetManager asset = context.getAssets();
        String line = null;
        Map<String, JSONObject> brankMap = new HashMap<String, JSONObject>();
        try {
            // A downloaded copy takes priority over the asset.
            if (file.exists())
                in = new FileInputStream(file);
            else
                in = asset.open(pathName);
            if (in != null) {
                BufferedReader bis = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                Pattern pattern = Pattern.compile("\\S+");
                Matcher matchers = pattern.matcher("");
                matcher = PN.matcher("");
                // Every kept line must have at least keys.length fields, because split[i] is read
                // for each key. Example: with keys {"code","name","rate"}, the line "A01 Bank 3"
                // becomes key "A01" mapped to {"code":"A01","name":"Bank","rate":"3"}, so the
                // first field is both the map key and the value for keys[0].
                while ((line = bis.readLine()) != null) {
                    matchers.reset(line);
                    matcher.reset(line);
                    if (!matchers.find())
                        return null;
                    if (matcher.find()) {
                        String[] split = line.split("\\s+");
                        String key = split[0];
                        JSONObject jsonOBJ = new JSONObject();
                        for (int i = 0; i < keys.length; i++) {
                            try {
                                jsonOBJ.put(keys[i], split[i]);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A repeated first field replaces the earlier line's object, so the last
                        // occurrence wins.
                        brankMap.put(key, jsonOBJ);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            SDkSavaHelper.close(in);
        }
        return brankMap;
    }

    /**
     * Reads only from the assets, never from external storage, and keeps one map per kept line in
     * file order, so lines with the same first field all stay. As in openLocalTxt, a blank line
     * makes the call return null and a line without digits is skipped.
     */
    public static synchronized List<Map<String, String>> openSourseTxt(Context context, String pathName, String[] keys) {
        AssetManager asset = context.getAssets();
        String line = null;
        List<Map<String, String>> allList = new ArrayList<Map<String, String>>();
        InputStream in = null;
        try {
            in = asset.open(pathName);
            BufferedReader bis = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            Pattern pattern = Pattern.compile("\\S+");
            Matcher matchers = pattern.matcher("");
            matcher = PN.matcher("");
            while ((line = bis.readLine()) != null) {
                matchers.reset(line);
                matcher.reset(line);
                if (!matchers.find())
                    return null;
                if (matcher.find()) {
                    String[] split = line.split("\\s+");
                    Map<String, String> map = new HashMap<String, String>();
                    for (int i = 0; i < keys.length; i++) {
                        map.put(keys[i], split[i]);
                    }
                    allList.add(map);
                }
            }
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            SDkSavaHelper.close(in);
        }
        return allList;
    }
}
