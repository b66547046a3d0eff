/*
 * Resolves a drawable name at run time through Resources.getIdentifier, where a result of 0 means
 * no such resource, so callers can choose icons by string.
 */
package cn.calvito.voice.new_version.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks a drawable up by its resource name in the app's package; null when there is none.
 */
public class ResourceUtils {
    public static Drawable getDrawable(String name, Context context) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}
