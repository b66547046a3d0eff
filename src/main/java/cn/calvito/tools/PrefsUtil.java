/*
 * One process-wide settings holder over a private shared preferences file. init builds the
 * instance, and every later getInstance call returns it; before init, getInstance returns null. A
 * write picks the typed setter from the value's runtime class and applies it without waiting for
 * the disk, and a read gives a fixed default for a missing key.
 */
package cn.calvito.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value settings, kept in the shared preferences file "get_share" (the file that
 * SdkApplication.preferences and the screens that read SharedPreferences directly also use).
 * A missing String reads as "unKown", the marker that callers test for.
 */
public class PrefsUtil {
    private static PrefsUtil instance;
    private final SharedPreferences preferences;

    private PrefsUtil(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("get_share", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Calling init again replaces the instance, and any holder of the old one still reads the
        // same named file.
        instance = new PrefsUtil(context);
    }

    public static PrefsUtil getInstance() {
        return instance;
    }

    public void putValue(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Anything else, including null, is stored as its String.valueOf text, so a null value
            // is saved as the string "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // straight after sees the new value.
        editor.apply();
    }

    /** type is "Boolean", "Integer" or "String"; any other type reads the value as a String. */
    public Object getValue(String key, String type) {
        if ("Boolean".equals(type)) {
            return getBoolean(key);
        } else if ("Integer".equals(type)) {
            return getInt(key);
        }
        // A type of "Long" or "Float" also ends up here, and a key stored as another type then
        // makes getString throw ClassCastException.
        return getString(key);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public Long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public String getString(String key) {
        return preferences.getString(key, "unKown");
    }

    public boolean hasKey(String key) {
        return preferences.contains(key);
    }

    public void removeKey(String key) {
        preferences.edit().remove(key).apply();
    }
}
