/*
 * One shared instance forwards string reads and writes to PrefsUtil's instance, so PrefsUtil.init
 * must have run first, and a missing key reads as "unKown".
 */
package cn.calvito.tools;

/** The camera module's name for the app settings store; it reads and writes PrefsUtil's store. */
public class PreferenceStore {
    private static final PreferenceStore instance = new PreferenceStore();

    public static PreferenceStore getInstance() {
        return instance;
    }

    public String getString(String key) {
        return PrefsUtil.getInstance().getString(key);
    }

    public void put(String key, String value) {
        PrefsUtil.getInstance().putValue(key, value);
    }
}
