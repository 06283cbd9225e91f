package com.zalnolia.joy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnolia.joy.JoyApplication;

/**
 * Typed access to the preferences file SharedPreferencesManager uses; the type of a value is
 * taken from the value put, or from the default when reading.
 */
public final class SPUtils {

    private static final String FILE_NAME = "joy_app_setting";

    private SPUtils() {
    }

    private static SharedPreferences getPreferences() {
        return JoyApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Other types are stored as their string; null removes the key.
     */
    public static void put(String key, Object object) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // The runtime type picks the setter. Integer 1 and Long 1L end up as different stored
        // types.
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object != null ? object.toString() : null);
        }
        // commit writes to disk on the calling thread before returning. Its boolean result is
        // ignored.
        editor.commit();
    }

    /**
     * A null default reads a String, e.g. get("sp_property_token", null).
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences preferences = getPreferences();
        if (defaultObject instanceof Integer) {
            // Reading a key stored with another type, such as a Long read with an Integer default,
            // throws ClassCastException.
            return preferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return preferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return preferences.getLong(key, (Long) defaultObject);
        }
        // Other default types read a String. For example, get(k, 1.5) returns "1.5" when the key
        // is absent.
        return preferences.getString(key, defaultObject != null ? defaultObject.toString() : null);
    }

    public static void remove(String key) {
        // Also committed synchronously.
        getPreferences().edit().remove(key).commit();
    }
}
