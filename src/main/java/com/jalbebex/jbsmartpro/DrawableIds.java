/*
 * Holds a fixed set of named int constants in a final class, so code can refer to each value by
 * name instead of by its number.
 */
package com.jalbebex.jbsmartpro;

/**
 * The class has only static constants and no instance fields or methods, so it carries no state
 * and never needs an instance.
 */
public final class DrawableIds {
    public static final int btn__music_menu = 2131558400;
    public static final int btn_bluetooth = 2131558401;
    public static final int btn_circle = 2131558402;
    public static final int btn_collect = 2131558403;
    public static final int btn_control = 2131558404;
    public static final int btn_lbluetooth = 2131558405;
    public static final int btn_listing = 2131558406;
    public static final int btn_music_next = 2131558407;
    public static final int btn_music_pre = 2131558408;
    public static final int btn_mymusic = 2131558409;
    public static final int btn_pause_dark = 2131558410;
    public static final int btn_play_dark = 2131558411;
    public static final int btn_repeatone = 2131558412;
    public static final int btn_scene = 2131558413;
    public static final int btn_switch_a = 2131558414;
    public static final int btn_switch_b = 2131558415;
    public static final int btn_timing = 2131558416;
    public static final int btn_ximalaya = 2131558417;
    /**
     * The values rise by one from btn__music_menu, but the sequence skips one value after
     * ic_launcher and again after imag_bground, so a value can't be found by counting rows.
     */
    public static final int ic_launcher = 2131558418;
    public static final int icon_autolight = 2131558420;
    public static final int icon_darker = 2131558421;
    public static final int icon_music = 2131558422;
    public static final int icon_righter = 2131558423;
    public static final int icon_search = 2131558424;
    public static final int icon_snow = 2131558425;
    public static final int icon_sunny = 2131558426;
    public static final int icon_voice_add = 2131558427;
    public static final int icon_voice_del = 2131558428;
    public static final int iconalarmclock = 2131558429;
    public static final int imag_bground = 2131558430;
    public static final int img_bluz_disconnect = 2131558432;
    public static final int img_right = 2131558433;
    public static final int light_seekbar = 2131558434;
}
