/*
 * Builds and shows the app's dropdown popups: the add menu, the gateway picker and the scene edit
 * menu. The add and gateway popups live in static fields, so showing one again first dismisses the
 * previous instance, and dismissGatewayPopup can close the gateway one from elsewhere. The add
 * menu routes every item tap through one AddMenuClickListener. The gateway popup pauses
 * TuyaCameraProxy while open and resumes it on dismissal. Each popup is focusable, lets touches
 * through its interceptor, and is placed with showAsDropDown offsets computed in dp.
 */
package cn.calvito.lskj.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.detils.scene.AddSceneActivity;
import cn.calvito.lskj.adapter.GatewayPopupAdapter;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.DensityUtil;

import java.util.ArrayList;

public class PopupHelper {
    /**
     * At most one add popup and one gateway popup are tracked; each show replaces the field, and
     * the reference remains after the popup is dismissed.
     */
    public static PopupWindow gatewayPopup;
    public static PopupWindow addPopup;

    /**
     * 点击添加
     */
    public static void showAddPopup(View view, final Context context, boolean noAddMenu, AddMenuCallback callback) {
        // With noAddMenu set, nothing happens and any previous add popup is left as it is.
        if (noAddMenu) {
            return;
        }
        // Dismisses the previous instance whenever one exists, without the isShowing check used
        // for the gateway popup.
        if (addPopup != null) {
            addPopup.dismiss();
        }
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.pop_add_bg, null);

        addPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The listener receives this popup so it can dismiss it after any item tap.
        AddMenuClickListener listener = new AddMenuClickListener(context, addPopup, callback);
        contentView.findViewById(R.id.pop_add_devcies_txt).setOnClickListener(listener);
        contentView.findViewById(R.id.pop_add_all_devcies_txt).setOnClickListener(listener);
        contentView.findViewById(R.id.pop_add_gateway_txt).setOnClickListener(listener);
        contentView.findViewById(R.id.pop_add_right_txt).setOnClickListener(listener);
        contentView.findViewById(R.id.pop_add_area_txt).setOnClickListener(listener);
        final TextView cameraTxt = contentView.findViewById(R.id.pop_add_camera_txt);
        final TextView tuyaCameraTxt = contentView.findViewById(R.id.pop_add_tuya_camera_txt);
        // Camera items are shown and wired only when their flags are set; hidden items never get
        // the listener.
        if (MyApplication.cameraSdkReady) {
            cameraTxt.setVisibility(View.VISIBLE);
            cameraTxt.setOnClickListener(listener);
        } else {
            cameraTxt.setVisibility(View.GONE);
        }
        if (MyApplication.tuyaReady) {
            tuyaCameraTxt.setVisibility(View.VISIBLE);
            tuyaCameraTxt.setOnClickListener(listener);
        } else {
            tuyaCameraTxt.setVisibility(View.GONE);
        }

        addPopup.setTouchable(true);
        // Returning false lets every touch go on to the popup's normal handling.
        addPopup.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        addPopup.setFocusable(true);

        addPopup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_pop_add_bg));
        // The x offset is the screen width minus 140, in dp, from the anchor's left edge; on a
        // 360dp screen that is 220dp, which pushes the menu toward the right.
        addPopup.showAsDropDown(view, DensityUtil.dpToPx(context, DensityUtil.getScreenWidthDp(context) - 140f), 0);
    }

    /**
     * 关闭网关弹窗
     */
    public static void dismissGatewayPopup() {
        // Does nothing when no gateway popup exists or it is already closed; a dismissal here also
        // fires its resumeCamera listener.
        if (gatewayPopup != null && gatewayPopup.isShowing()) {
            gatewayPopup.dismiss();
        }
    }

    /**
     * 点击网关
     */
    public static void showGatewayPopup(View view, final Context context) {
        // Closing the old popup fires its dismiss listener and resumes the camera before the new
        // popup pauses it again below.
        if (gatewayPopup != null && gatewayPopup.isShowing()) {
            gatewayPopup.dismiss();
        }
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.pop_gateway_bg, null);

        int size = MyApplication.getInstance().getLocalGateways().size();
        // Height follows the gateway count: 0 or 1 gives 72dp, 2 to 4 give size*40+32 (3 gateways
        // give 152dp), and 5 or more are fixed at 180dp; width is always 170dp.
        if (size <= 1) {
            gatewayPopup = new PopupWindow(contentView, DensityUtil.dpToPx(context, 170f), DensityUtil.dpToPx(context, 72), true);
        } else if (size <= 4) {
            gatewayPopup = new PopupWindow(contentView, DensityUtil.dpToPx(context, 170f), DensityUtil.dpToPx(context, size * 40 + 32), true);
        } else {
            gatewayPopup = new PopupWindow(contentView, DensityUtil.dpToPx(context, 170f), DensityUtil.dpToPx(context, 180), true);
        }

        gatewayPopup.setTouchable(true);

        gatewayPopup.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        gatewayPopup.setFocusable(true);
        gatewayPopup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_pop_gateway_bg));

        ListView mListView = gatewayPopup.getContentView().findViewById(R.id.pop_gateway_lv);
        ArrayList<GatewayInfo> list = new ArrayList<>();
        // The gateways are copied into a new list, so later changes to the application's list do
        // not reach this adapter.
        list.addAll(MyApplication.instance.getLocalGateways());
        GatewayPopupAdapter adapter = new GatewayPopupAdapter(context, list, R.layout.item_pop_gateway, gatewayPopup);
        mListView.setAdapter(adapter);
        // The x offset is half the screen width minus 80dp; on a 360dp screen that is 100dp.
        gatewayPopup.showAsDropDown(view, DensityUtil.dpToPx(context, (DensityUtil.getScreenWidthDp(context) / 2 - 80)), 0);
        // The camera pauses while the picker is open, and the dismiss listener set right after
        // resumes it however the popup closes.
        TuyaCameraProxy.pauseCamera();
        gatewayPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                TuyaCameraProxy.resumeCamera();
            }
        });
    }

    /**
     * 编辑或删除场景
     */
    public static PopupWindow showScenePopup(View view, final Context context, final SceneInfo info, final Dialog dialog) {

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.pop_edit_scene_bg, null);

        // Not kept in a field; the caller gets it as the return value, and the two items below
        // also dismiss it.
        final PopupWindow pop = new PopupWindow(contentView, DensityUtil.dpToPx(context, 90f), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        contentView.findViewById(R.id.pop_edit_scene_delete_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete only shows the caller's dialog; any deletion is left to that dialog.
                dialog.show();
                pop.dismiss();
            }
        });
        contentView.findViewById(R.id.pop_edit_scene_edit_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddSceneActivity.class);
                // The scene travels as the Scene extra for AddSceneActivity to read.
                intent.putExtra("Scene", info);
                context.startActivity(intent);
                pop.dismiss();
            }
        });

        pop.setTouchable(true);
        pop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        pop.setFocusable(true);

        pop.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_pop_edit_bg));
        // Shown 15dp right of the anchor and 140dp above its bottom edge, because a negative y
        // offset moves the popup up.
        pop.showAsDropDown(view, DensityUtil.dpToPx(context, 15), -DensityUtil.dpToPx(context, 140));

        return pop;
    }


}
