/*
 * Adds a home-list entry for infrared control, and its static launcher opens one of two infrared
 * screens. The entry shows only when MyApplication.hasYkan or MyApplication.hasInfrared is set and
 * the "device_yk" preference is true. With hasInfrared set, launchInfraredApp reads two saved
 * preferences to open a screen directly. Otherwise it shows a choice dialog whose buttons save the
 * choice and then launch. The row has a fixed icon and name with both count texts hidden, and
 * notifyDataChange has nothing to refresh.
 */
package cn.calvito.lskj.activity.home.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.calvito.lskj.MyApplication;
import cn.calvito.tools.PrefsUtil;

import com.afollestad.materialdialogs.Theme;
import com.deng.zndj.R;

/**
 * 红外
 */

public class InfraredItem extends DeviceTypeItem {

    public InfraredItem(Context context, String moduleName) {
        super(context, moduleName);

        setItemName(moduleName);
    }

    @Override
    public boolean isShouldRemoveFromPage() {
        // Removal is the exact inverse of visibility, so the row disappears as soon as either flag
        // or the preference turns false.
        return !isShowInDevicePage();
    }

    /**
     * The Object returned by getValue is cast to Boolean and unboxed, so the stored "device_yk"
     * value must be a non-null Boolean for this check to return.
     */
    @Override
    public boolean isShowInDevicePage() {
        /**
         * 是否显示（红外）
         */
        return (MyApplication.hasYkan || MyApplication.hasInfrared)
                && (((Boolean) (PrefsUtil.getInstance().getValue("device_yk", "Boolean"))));
    }

    @Override
    public void notifyDataChange() {

    }

    @Override
    public void onItemClick(int position) {
        // Row taps go to the shared static launcher with the item's own context.
        launchInfraredApp(mContext);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.item_devcies_listview;
    }

    @Override
    public void initViewHolder(View convertView) {
        // The super call runs first so that holder and its views are filled before this class
        // changes the icon, name and count visibility.
        super.initViewHolder(convertView);
        holder.icon.setImageResource(R.drawable.ic_item_yk_icon);
        // Infrared has no device counts, so both count texts are hidden.
        holder.devicesNumText.setVisibility(View.GONE);
        holder.onlineNumText.setVisibility(View.GONE);
        holder.nameText.setText(R.string.activity_setting_yk_manage);
    }

    /**
     * 启动红外设备对应的界面
     */
    public static void launchInfraredApp(final Context mContext) {
        // Without the hasInfrared flag there is nothing to choose between, so the Ykan screen
        // opens even if a type was saved earlier.
        if (!MyApplication.hasInfrared) {// 如果没有红外app
            launchYkanActivity(mContext);
            return;
        }
        // Both keys are written only by the dialog buttons below; the saved type is reused only
        // while the tip flag is true.
        boolean isSelecTypeTip = PrefsUtil.getInstance().getBoolean("IS_TIP_SELECT_INFRARED");
        String selectedType = PrefsUtil.getInstance().getString("SELECT_INFRARED_TYPE");

        // "unKown" counts as no choice. A saved type other than "0" or "1" matches neither branch
        // and opens nothing.
        if (isSelecTypeTip && !selectedType.equals("unKown")) {
            // 提示过红外蓝牙类型，
            if (selectedType.equals("0")) {
                // 选择的万能红外
                launchYkanActivity(mContext);
            } else if (selectedType.equals("1"))
            // 选择的蓝牙红外
            {
                launchInfraredMainActivity(mContext);
            }
        } else {
            // 显示对话框
            View dialogContentView = View.inflate(mContext, R.layout.dialog_app_select_infrared, null);
            // The dialog is shown before the listeners are attached; dialog and checkbox are final
            // because the anonymous listeners capture them.
            final com.afollestad.materialdialogs.MaterialDialog dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(mContext).theme(Theme.LIGHT).customView(dialogContentView, true)
                    .title(R.string.app_select_infrared_type).show();
            final CheckBox cb_dialog_select_infrared = (CheckBox) dialogContentView.findViewById(R.id.cb_dialog_select_infrared);
            LinearLayout ll_dialog_select_infrared_apple = (LinearLayout) dialogContentView.findViewById(R.id.ll_dialog_select_infrared_apple);
            LinearLayout ll_dialog_select_infrared_lemesh = (LinearLayout) dialogContentView.findViewById(R.id.ll_dialog_select_infrared_lemesh);

            // 选择第一个
            ll_dialog_select_infrared_apple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrefsUtil.getInstance().putValue("SELECT_INFRARED_TYPE", "0");
                    // The checkbox state becomes the tip flag, so with the box checked the next
                    // tap skips this dialog and opens the same screen.
                    PrefsUtil.getInstance().putValue("IS_TIP_SELECT_INFRARED", cb_dialog_select_infrared.isChecked());
                    dialog.dismiss();
                    launchYkanActivity(mContext);

                }
            });

            // 选择第二个
            ll_dialog_select_infrared_lemesh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as the first button, but stores "1" and opens the InfraredMainActivity
                    // screen instead.
                    PrefsUtil.getInstance().putValue("SELECT_INFRARED_TYPE", "1");
                    PrefsUtil.getInstance().putValue("IS_TIP_SELECT_INFRARED", cb_dialog_select_infrared.isChecked());
                    dialog.dismiss();
                    launchInfraredMainActivity(mContext);
                }
            });
        }
    }

    /**
     * 启动万能红外的界面
     */
    public static void launchYkanActivity(Context mContext) {
        Class cl0 = null;
        try {
            // The activity is looked up by name at run time; if the class is absent,
            // ClassNotFoundException is caught silently and no screen opens.
            cl0 = Class.forName("com.zalsatec.sdk.lskj.act.YKInfoListActivity");
            mContext.startActivity(new Intent(mContext, cl0));
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * 启动蓝牙红外的界面
     */
    public static void launchInfraredMainActivity(Context mContext) {
        Class cl0 = null;
        try {
            // Same lookup by name as launchYkanActivity, except that a missing class prints a
            // stack trace.
            cl0 = Class.forName("cn.calvito.plugin.infrared.activity.main.InfraredMainActivity");
            mContext.startActivity(new Intent(mContext, cl0));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
