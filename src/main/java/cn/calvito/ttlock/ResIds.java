/*
 * Integer resource ids; the log adapter reads LOG_TYPE_NAMES as a string array, and both
 * background ids alias other ids.
 */
package cn.calvito.ttlock;

/**
 * Resources ids
 */
public final class ResIds {
    public static final int LOG_TYPE_NAMES = 2130903062;
    public static final int SECOND_ARRAY = 2130903087;
    public static final int THIRD_ARRAY = 2130903088;
    public static final int NORMAL_MODE_BACKGROUND = SECOND_ARRAY;
    public static final int SETTING_MODE_BACKGROUND = THIRD_ARRAY;
}
