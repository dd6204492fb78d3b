package com.privavio.unity.wifi.snaptain.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved switches (boolean), speed and trims (int) in one preferences file. getData returns the
 * stored value of the default's type, or the default when the key is missing.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "settings";
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putData(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putInt(key, (Integer) value);
        }
        editor.apply();
    }

    public static Object getData(String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getInt(key, (Integer) defaultValue);
    }
}
