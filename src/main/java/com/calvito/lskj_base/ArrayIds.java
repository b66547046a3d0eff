/*
 * Gathers the app's array resource ids under short constant names, so base code can look up the
 * keyword lists used to match a device name to an icon without naming the app's R class. Each
 * field copies only an id. The list contents live in the array resources and are read wherever a
 * list is resolved.
 */
package com.calvito.lskj_base;

import com.deng.zndj.R;

/** Name keyword lists that choose a device icon. */
public final class ArrayIds {
    public static final int curtain_array = R.array.base_curtain_array;
    public static final int switch_array = R.array.base_switch_array;
    public static final int socket_array = R.array.base_socket_array;
    public static final int light_array = R.array.base_light_array;
    public static final int rgb_array = R.array.base_rgb_array;
    public static final int ww_array = R.array.base_ww_array;
    public static final int cw_array = R.array.base_cw_array;
    public static final int zw_array = R.array.base_zw_array;
    public static final int ward_array = R.array.base_ward_array;
    public static final int fan_array = R.array.base_fan_array;
    public static final int music_array = R.array.base_music_array;
    public static final int key_array = R.array.base_key_array;
    /**
     * The keyword_ lists are resources separate from the plain lists above. They exist only for
     * curtain, light, socket, rgb, ww, cw and key, with none for switch, zw, ward, fan or music.
     */
    public static final int keyword_curtain_array = R.array.base_keyword_curtain_array;
    public static final int keyword_light_array = R.array.base_keyword_light_array;
    public static final int keyword_socket_array = R.array.base_keyword_socket_array;
    public static final int keyword_rgb_array = R.array.base_keyword_rgb_array;
    public static final int keyword_ww_array = R.array.base_keyword_ww_array;
    public static final int keyword_cw_array = R.array.base_keyword_cw_array;
    public static final int keyword_key_array = R.array.base_keyword_key_array;
    /**
     * There are five numbered curtain lists, 0 to 4, each its own resource beside the unnumbered
     * curtain_array.
     */
    public static final int curtain_array0 = R.array.base_curtain_array0;
    public static final int curtain_array1 = R.array.base_curtain_array1;
    public static final int curtain_array2 = R.array.base_curtain_array2;
    public static final int curtain_array3 = R.array.base_curtain_array3;
    public static final int curtain_array4 = R.array.base_curtain_array4;
}
