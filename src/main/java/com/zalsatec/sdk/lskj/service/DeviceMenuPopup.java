/*
 * Builds and shows a focusable drop-down menu with two entries and wires both to one shared
 * PopupClickListener, which opens the matching screen and then dismisses the popup. The static
 * popupWindow field is replaced on each showPopup call, so it holds only the most recent popup.
 */
package com.zalsatec.sdk.lskj.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calvito.lskj_base.helper.DensityUtil;
import com.zalsatec.sdk.lskj.DrawableIds;
import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.ViewIds;

public class DeviceMenuPopup {
    private static PopupWindow popupWindow;

    public static void showPopup(View parent, Context activity) {
        View view = LayoutInflater.from(activity).inflate(LayoutIds.popup_device_menu, null);
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // One listener serves both items: it tells them apart by view id and needs this
        // popupWindow to close it after a tap.
        PopupClickListener popupClickListener = new PopupClickListener(activity, popupWindow);
        view.findViewById(ViewIds.menu_wifi_config).setOnClickListener(popupClickListener);
        view.findViewById(ViewIds.menu_device_list).setOnClickListener(popupClickListener);

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(DrawableIds.popup_background));
        // The x offset is the screen width in dp minus 140, passed through DensityUtil.dpToPx. A
        // 360 dp screen, for example, gives 220 dp, measured from the anchor's left edge.
        popupWindow.showAsDropDown(parent, DensityUtil.dpToPx(activity, DensityUtil.getScreenWidthDp(activity) - 140.0F), 0);
    }
}
