/*
 * Shows short toasts through a single shared Toast that is created on first use and then reused,
 * changing its text and duration each time. showToast and showText do nothing when
 * SdkApplication.showToast is false; showTextUnchecked ignores that switch. When AppFlags.enabled
 * is set, showText first passes the text through PinyinCharMapper.unmapString. Both text variants
 * centre the platform "message" view, whose id is looked up once and cached.
 */
package com.calvito.lskj_base.helper;

import android.content.res.Resources;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import app.pinyin.PinyinCharMapper;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;
import com.calvito.lskj_base.config.AppFlags;

public class ToastUtil {
    /**
     * Created with the application context and held in a static field, so every caller shares it
     * and later calls update it in place.
     */
    private static Toast activeToast = null;
    /**
     * 0 means not yet looked up. getIdentifier also returns 0 when no such id exists, and then the
     * lookup runs again on each call.
     */
    private static int messageViewId = 0;

    public static void showToast(int id) {
        if (!SdkApplication.showToast) {
            return;
        }
        if (activeToast == null) {
            // The resource-id overload does not run the pinyin mapping or centre the text.
            activeToast = Toast.makeText(SdkApplication.getInstance(), id, Toast.LENGTH_SHORT);
        } else {
            activeToast.setText(id);
            activeToast.setDuration(Toast.LENGTH_SHORT);
        }
        activeToast.show();
    }

    public static void showText(String text) {
        if (!SdkApplication.showToast) {
            return;
        }
        if (AppFlags.enabled) {
            text = PinyinCharMapper.unmapString(text);
        }

        if (activeToast == null) {
            Logger2.error("life_toast = null");
            activeToast = Toast.makeText(SdkApplication.getInstance(), text, Toast.LENGTH_SHORT);
        } else {
            activeToast.setText(text);
            activeToast.setDuration(Toast.LENGTH_SHORT);
        }
        if (messageViewId == 0) {
            messageViewId = Resources.getSystem().getIdentifier("message", "id", "android");
        }
        // A text toast of an app that targets API 30+ has no view of its own to centre.
        if (activeToast.getView() != null) {
            TextView message = (TextView) activeToast.getView().findViewById(messageViewId);
            message.setGravity(Gravity.CENTER);
        }
        activeToast.show();
    }

    public static void showTextUnchecked(String text) {
        if (activeToast == null) {
            Logger2.error("life_toast = null");
            // Same steps as showText except that the showToast switch is never checked, so this
            // shows even when toasts are turned off.
            activeToast = Toast.makeText(SdkApplication.getInstance(), text, Toast.LENGTH_SHORT);
        } else {
            activeToast.setText(text);
            activeToast.setDuration(android.widget.Toast.LENGTH_SHORT);
        }
        if (messageViewId == 0) {
            messageViewId = Resources.getSystem().getIdentifier("message", "id", "android");
        }
        // A text toast of an app that targets API 30+ has no view of its own to centre.
        if (activeToast.getView() != null) {
            TextView message = (TextView) activeToast.getView().findViewById(messageViewId);
            message.setGravity(Gravity.CENTER);
        }
        activeToast.show();
    }
}
