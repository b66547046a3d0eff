package cn.calvito.lskj.utils;

import android.content.Context;

import cn.calvito.lskj.base.IconBase;

import com.calvito.lskj_base.helper.DeviceIconHelper;

/**
 * Icons of areas and scenes by their names: normol is the "on" icon, press the "off" one.
 */
public class IconUtils {
    public static IconBase getAreaIcon(Context context, String name) {
        int[] icons = DeviceIconHelper.getIconsByName(name == null ? "" : name);
        IconBase iconBase = new IconBase();
        iconBase.setName(name);
        iconBase.setResId_normol(icons[0]);
        iconBase.setResId_press(icons[1]);
        return iconBase;
    }

    public static IconBase getSceneIcon(Context context, String name) {
        return getAreaIcon(context, name);
    }
}
