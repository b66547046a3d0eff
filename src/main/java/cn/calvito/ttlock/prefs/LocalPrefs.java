/*
 * Reads and writes string values in one private SharedPreferences file under the key constants
 * below; TTLockApi reads the user name from here on every request.
 */
package cn.calvito.ttlock.prefs;

import android.content.Context;

/** The lock module's own preferences: the signed-in user and the lock in use. */
public class LocalPrefs {
    public static final String USER_NAME_KEY = "ttlock_user_name";
    public static final String USER_ID_KEY = "ttlock_user_id";
    public static final String KEY_LOCK_ID = "ttlock_lock_id";
    private static final String FILE = "ttlock_prefs";

    /**
     * A missing key yields an empty string rather than null.
     */
    public static String getValue(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static String getString(Context context, String key) {
        return getValue(context, key);
    }

    /**
     * apply() writes to disk in the background, yet the new value is visible to the next getValue
     * at once.
     */
    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
