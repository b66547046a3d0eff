/*
 * Holds the package name and main activity class name of a separate plugin app as public static
 * Strings that are not final.
 */
package cn.calvito.lskj.base;

public class PluginKey {
    /**
     * plugin package name;
     */
    public static String CITILUXS_PLUGIN_NAME = "com.sjty.citiluxs";

    /**
     * main activity path;
     */
    public static String CITILUXS_PLUGIN_ACTIVITY = "com.sjty.citiluxs.activity.MainActivity";

    public PluginKey() {

    }
}
