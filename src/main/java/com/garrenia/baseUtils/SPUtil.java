package com.garrenia.baseUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garrenia.chemei.CarBeautyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SharedPreferences helpers, plus showing and hiding the soft keyboard. The methods without a
 * file name keep their values in one file of their own, through the application context.
 */
public class SPUtil {

    private static final String FILE_NAME = "sp_util";

    private static SharedPreferences getPreferences() {
        return CarBeautyApplication.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Writes and reads string values of the preferences file fileName. When keys and values are
     * given, each keys[i] is set to values[i] first. When key is given (not null, not empty), its
     * value is returned, or "" if it has none. Otherwise "" is returned.
     * Example: getsharedPreferencesInfo(ctx, "login", "token", null, null) reads the token;
     * getsharedPreferencesInfo(ctx, "login", null, new String[]{"token"}, new String[]{""}) clears it.
     */
    public static String getsharedPreferencesInfo(Context context, String fileName, String key,
                                                  String[] keys, String[] values) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (keys != null && values != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            for (int i = 0; i < keys.length && i < values.length; i++) {
                editor.putString(keys[i], values[i]);
            }
            editor.commit();
        }
        if (key != null && !key.isEmpty()) {
            return sharedPreferences.getString(key, "");
        }
        return "";
    }

    public static void saveString(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    /**
     * Returns "" when nothing is stored under key.
     */
    public static String getString(String key) {
        return getPreferences().getString(key, "");
    }

    public static void saveboolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    /**
     * Returns false when nothing is stored under key.
     */
    public static boolean getBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

    /**
     * Stores a Serializable object (e.g. an ArrayList of Serializable entries) under key, as
     * Base64 of its serialized form. Anything that can't be serialized is not stored.
     */
    public static void saveObjectToShare(Context context, String key, Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject((Serializable) object);
            out.close();
            String value = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
            context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the object saveObjectToShare stored under key, or null if there is none or it can't
     * be read back.
     */
    public static Object getObjectFromShare(Context context, String key) {
        String value = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True for a decimal number such as "12", "-3" or "7.5"; false for null, "" or other text.
     */
    public static boolean isNum(String str) {
        return str != null && str.matches("-?\\d+(\\.\\d+)?");
    }

    public static void hideInputMethdView(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focuses view and shows the soft keyboard for it after delayMillis, once the view can take
     * input.
     */
    public static void showInputMethodView(final Context context, final View view, int delayMillis) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, delayMillis);
    }
}
