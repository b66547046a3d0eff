/*
 * Adds a home-list entry that counts the switches in MyApplication.instance.switchDevices and can
 * toggle all of them from the icon. The constructor fills a HomeListBean with total and online
 * counts and builds one reusable two-button confirmation dialog. notifyDataChange recomputes the
 * counts, and getView picks the icon by whether any switch is online. An icon tap runs
 * refreshViews, which merges the switches by type, sets the dialog text, and installs a
 * SwitchOnClickListener on the OK button to send the commands. A row tap opens the
 * IntelligentSwitch screen once a gateway is connected.
 */
package cn.calvito.lskj.activity.home.items;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.lskj.activity.intelligentswitch.IntelligentSwitch;
import cn.calvito.lskj.base.HomeListBean;
import cn.calvito.lskj.config.PageKeys;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.iflytek.sunflower.FlowerCollector;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.List;

/**
 * 智能开关
 */

public class IntelligentSwitchItem extends DeviceTypeItem {
    /**
     * Package-visible so that SwitchOnClickListener can dismiss it through its owner. It is built
     * once per item and reused by every refreshViews call.
     */
    final Dialog confirmDialog;

    private HomeActivity homeActivity;

    public IntelligentSwitchItem(Context context) {
        super(context);
        // The context must be a HomeActivity, or this cast throws ClassCastException.
        homeActivity = (HomeActivity) mContext;

        listBean = new HomeListBean();
        listBean.setDevicesAllNum(MyApplication.instance.switchDevices.size());
        listBean.setDevicesOnlineNum(CommandUtils.countOnline((List<DeviceInfo>) MyApplication.instance.switchDevices));
        listBean.setTitle(homeActivity.getString(R.string.intelligent_switch_title));

        // Index 0 is the icon shown when any switch is online, index 1 when none is.
        setIconIds(new int[]{R.drawable.btn_switch_a, R.drawable.btn_switch_b});

        // 准备一个两个按钮的弹出框
        confirmDialog = DialogUtils.createTwoButtonDialogByRes(context, R.string.hint_title, R.string.hint_on_off, R.string.dialog_canlce_txt, R.string.dialog_ok);
    }

    /**
     * Chains to the one-argument constructor, so the bean and dialog exist before the item name is
     * set.
     */
    public IntelligentSwitchItem(Context context, String moduleName) {
        this(context);

        setItemName(moduleName);
    }

    @Override
    public boolean isShouldRemoveFromPage() {
        return !isShowInDevicePage();
    }

    /**
     * Requires alexaEnabled; after that, either the "device_intelligent_switch" preference or at
     * least one existing switch makes the row visible.
     */
    @Override
    public boolean isShowInDevicePage() {
        /**
         * 是否显示（智能开关）
         */
        return MyApplication.alexaEnabled &&
                (((Boolean) (PrefsUtil.getInstance().getValue("device_intelligent_switch", "Boolean")))
                        || MyApplication.instance.switchDevices.size() > 0);
    }

    @Override
    public void notifyDataChange() {
        // Must run after switchDevices changes, because getView only rebinds the stored bean and
        // does not recount.
        listBean.setDevicesAllNum(MyApplication.instance.switchDevices.size());
        listBean.setDevicesOnlineNum(CommandUtils.countOnline((List<DeviceInfo>) MyApplication.instance.switchDevices));
    }

    @Override
    public void onItemClick(int position) {
        // This check reads SdkApplication.instance.currentGateway; with no gateway, a toast is
        // shown instead of the screen.
        if (SdkApplication.instance.currentGateway == null) {
            ToastUtil.showToast(R.string.hint_no_connect_waygate);
        } else {
            FlowerCollector.onEvent(homeActivity, PageKeys.passiveSwitchEntKey);
            Intent startIntelligentSwitch = new Intent(homeActivity, IntelligentSwitch.class);
            homeActivity.startActivity(startIntelligentSwitch);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        bindData(listBean);
        // The icon is chosen over the whole list, so one online switch is enough to show
        // iconIds[0].
        holder.icon.setImageResource(hasOnlineStatus(MyApplication.instance.switchDevices) ? iconIds[0] : iconIds[1]);

        // The listener is reattached on every getView. It does nothing when the list is empty, so
        // the dialog never opens without devices.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().switchDevices.size() != 0) {
                    refreshViews();
                }
            }
        });
        return super.getView(position, convertView, parent);
    }

    /**
     * 按类型合并开关并弹出确认框
     */
    final void refreshViews() {
        // Slots device1 to device4 hold the merged copies for types B1, 0F, B2 and B4 in that
        // order; other types are ignored.
        DeviceInfo device1 = null, device2 = null, device3 = null, device4 = null;
        for (DeviceInfo deviceInfo : MyApplication.getInstance().switchDevices) {
            try {
                // The first switch of a type is cloned and set to "01". Later ones only append
                // their SN to the clone, comma-separated. For example, B1 switches with SNs A, B
                // and C give device1 the SN "A,B,C".
                if ("B1".equals(deviceInfo.getType())) {
                    if (device1 == null) {
                        device1 = (DeviceInfo) deviceInfo.clone();
                        device1.setStatus("01");
                    } else {
                        device1.setSn(device1.getSn() + "," + deviceInfo.getSn());
                    }
                } else if ("0F".equals(deviceInfo.getType())) {
                    if (device2 == null) {
                        device2 = (DeviceInfo) deviceInfo.clone();
                        device2.setStatus("01");
                    } else {
                        device2.setSn(device2.getSn() + "," + deviceInfo.getSn());
                    }
                } else if ("B2".equals(deviceInfo.getType())) {
                    if (device3 == null) {
                        device3 = (DeviceInfo) deviceInfo.clone();
                        device3.setStatus("01");
                    } else {
                        device3.setSn(device3.getSn() + "," + deviceInfo.getSn());
                    }
                } else if ("B4".equals(deviceInfo.getType())) {
                    if (device4 == null) {
                        device4 = (DeviceInfo) deviceInfo.clone();
                        device4.setStatus("01");
                    } else {
                        device4.setSn(device4.getSn() + "," + deviceInfo.getSn());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The status is decided once for the whole list, not per type. If any switch is online,
        // every merged copy becomes "02" and the prompt uses hint_txt_sure_to_cloes_switch;
        // otherwise all stay "01" with the open prompt.
        if (hasOnlineStatus(MyApplication.instance.switchDevices)) {
            if (device1 != null) {
                device1.setStatus("02");
            }
            if (device2 != null) {
                device2.setStatus("02");
            }
            if (device3 != null) {
                device3.setStatus("02");
            }
            if (device4 != null) {
                device4.setStatus("02");
            }
            ((TextView) confirmDialog.findViewById(R.id.dialog_two_btn_content)).setText(R.string.hint_txt_sure_to_cloes_switch);
        } else {
            ((TextView) confirmDialog.findViewById(R.id.dialog_two_btn_content)).setText(R.string.hint_txt_sure_to_open_switch);
        }
        // 显示弹出框
        if (!confirmDialog.isShowing()) {
            // The dialog is shown only if it is not already up, but the text and OK listener below
            // are still refreshed.
            confirmDialog.show();
        }
        // Replacing the listener on each call makes OK act on the latest grouping. The 0F copy is
        // passed first and B1 second, so the listener sends 0F, B1, B2, B4 in that order; empty
        // slots stay null.
        confirmDialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(new SwitchOnClickListener(IntelligentSwitchItem.this, device2, device1, device3, device4));
    }
}
