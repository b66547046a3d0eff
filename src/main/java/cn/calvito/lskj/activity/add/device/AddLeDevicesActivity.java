/*
 * Builds the device-type picker: a list of categories and a grid of the device entries that can be
 * added. Each entry is a DeviceItem subclass whose onSelected decides what a tap does, usually
 * after a guard that checks for a usable gateway, or for the required network type and a logged-in
 * account. Lamp-type entries go through startAddDevice to the step-by-step add screen. The
 * passive-switch, door-contact and camera entries open their own screens, and most others only
 * show a toast. A category holding every entry is placed first and is what the grid shows
 * initially.
 */
package cn.calvito.lskj.activity.add.device;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.add.device.detail.TestActivity;
import cn.calvito.lskj.activity.add.switch_on.ui.nopower.AddSwitchActivity;

import com.deng.zndj.R;
import com.calvito.lskj_base.base.BaseAppCompatActivity;
import com.calvito.lskj_base.helper.NetworkUtil;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddLeDevicesActivity extends BaseAppCompatActivity {
    private GridView gridView;
    private ListView listView;
    private List<DeviceType2> categories;
    DeviceGridAdapter adapter;

    /**
     * Builds the categories in a fixed order, adding the camera, infrared-remote and door-lock
     * categories only when the matching MyApplication flags are set. The grid and list adapters
     * are attached only after all categories, including the all-entries one, exist.
     */
    private void initDevices() {
        List<DeviceItem> items = new ArrayList<>();
        categories = new ArrayList<>();
        DeviceType2 category;

        {
            //灯具
            items.add(new DeviceItem(this,R.drawable.btn_lightyw_b,R.string.light_txt){
                @Override
                void onSelected() {
                    startAddDevice();
                }
            });
            items.add(new DeviceItem(this,R.drawable.btn_fanlamp_b,R.string.fan_name_txt){
                @Override
                void onSelected() {
                    startAddDevice();
                }
            });
            category = new DeviceType2(this, "灯具", items);
            categories.add(category);
        }

        {
            //安防
            items.clear();

            items.add(new DeviceItem(this,R.drawable.btn_security_lights_a,R.string.security_light_txt){
                @Override
                void onSelected() {
                    startAddDevice();
                }
            });
            //门磁
            items.add(new DeviceItem(this,R.drawable.icon_passive,R.string.door_contact_txt){
                @Override
                void onSelected() {
                    // The door contact is the only security entry that opens a screen
                    // (TestActivity) after the guard; the other security entries stop at a toast.
                    if (isGatewayUnavailable()) return;
                    ToastUtil.showText("添加门磁");
                    Intent intent = new Intent(AddLeDevicesActivity.this, TestActivity.class);
                    startActivity(intent);
                }
            });
            //水浸探测器
            items.add(new DeviceItem(this,R.drawable.icon_water,R.string.title_door_contact_water_edit){
                @Override
                void onSelected() {
                    if (isGatewayUnavailable()) return;
                    ToastUtil.showText("添加水浸报警器");
                }
            });
            //烟雾探测器
            items.add(new DeviceItem(this,R.drawable.icon_smoke,R.string.smoke_alarm){
                @Override
                void onSelected() {
                    if (isGatewayUnavailable()) return;
                    ToastUtil.showText("添加烟雾报警器");
                }
            });
            //燃气探测器
            items.add(new DeviceItem(this,R.drawable.icon_gas,R.string.gas_alarm){
                @Override
                void onSelected() {
                    if (isGatewayUnavailable()) return;
                    ToastUtil.showText("添加燃气报警器");
                }
            });
            //声光报警器
            items.add(new DeviceItem(this,R.drawable.ic_light_voice_warn_a,R.string.audible_visual_alarm){
                @Override
                void onSelected() {
                    if (isGatewayUnavailable()) return;
                    ToastUtil.showText("添加声光报警器");
                }
            });
            //红外探测器
            items.add(new DeviceItem(this,R.drawable.ic_infrared_on,R.string.activity_infrared_txt){
                @Override
                void onSelected() {
                    if (isGatewayUnavailable()) return;
                    ToastUtil.showText("添加红外");
                }
            });
            category = new DeviceType2(this, "安防", items);
            categories.add(category);
        }

        {
            //传感器
            items.clear();

            //温湿度传感器
            items.add(new DeviceItem(this,R.drawable.ic_temp_humsd,R.string.temp_humsb_txt){
                @Override
                void onSelected() {
                    if (isGatewayUnavailable()) return;
                    ToastUtil.showText("添加温湿度");
                }
            });
            category = new DeviceType2(this, "传感器", items);
            categories.add(category);
        }

        {
            //电工
            items.clear();

            //插座
            items.add(new DeviceItem(this,R.drawable.btn_switch_a,R.string.socket_txt){
                @Override
                void onSelected() {
                    if (isGatewayUnavailable()) return;
                    ToastUtil.showText("添加插座");
                }
            });
            //排插
            items.add(new DeviceItem(this,R.drawable.btn_switch_a,R.string.extension_socket_txt){
                @Override
                void onSelected() {
                    if (isGatewayUnavailable()) return;
                    ToastUtil.showText("添加排插");
                }
            });
            //触摸面板
            items.add(new DeviceItem(this,R.drawable.ic_tough_switch_icon_on,R.string.tough_switch_txt){
                @Override
                void onSelected() {
                    if (isGatewayUnavailable()) return;
                    ToastUtil.showText("添加触摸面板");
                }
            });
            category = new DeviceType2(this, "电工", items);
            categories.add(category);
        }

        {
            //窗帘
            items.clear();

            //窗帘
            items.add(new DeviceItem(this,R.drawable.ic_curtain_a,R.string.curtain_txt){
                @Override
                void onSelected() {
                    if (isGatewayUnavailable()) return;
                    ToastUtil.showText("添加窗帘");
                }
            });
            category = new DeviceType2(this, "窗帘", items);
            categories.add(category);
        }

        {
            //无源开关
            items.clear();

            //无源开关
            items.add(new DeviceItem(this,R.drawable.btn_passive_a,R.string.switch_on_txt){
                @Override
                void onSelected() {
                    if (isGatewayUnavailable()) return;
                    startActivity(new Intent(AddLeDevicesActivity.this, AddSwitchActivity.class));
                    // Closes the picker after opening the switch screen, just as startAddDevice
                    // does for lamps.
                    AddLeDevicesActivity.this.finish();
                }
            });
            category = new DeviceType2(this, "无源开关", items);
            categories.add(category);
        }

        // The camera entry is added only when the camera SDK is flagged ready, and it checks
        // network and login rather than the gateway.
        if (MyApplication.cameraSdkReady) {
            // 摄像头
            items.clear();
            //摄像头
            items.add(new DeviceItem(this,R.drawable.icon_camera,R.string.camera_txt){
                @Override
                void onSelected() {
                    if (isNetworkUnavailable()) return;
                    try {
                        // The camera add screen is resolved by class name at runtime, so this
                        // class has no compile-time reference to it; if the class is not found or
                        // the start throws, the exception is caught and a toast is shown instead.
                        Class<?> cls = Class.forName("com.lorreno.demo.manager.LC_DeviceAddActivity");
                        Intent intent = new Intent(AddLeDevicesActivity.this,cls);
                        // Launched for a result under request code 20000.
                        startActivityForResult(intent,20000);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showText("摄像头初始化异常(0x5643)");
                    }
                }
            });
            category = new DeviceType2(this, "摄像头", items);
            categories.add(category);
        }

        // Added when either infrared flag is set; its entry runs with no gateway or network guard.
        if (MyApplication.hasYkan || MyApplication.hasInfrared)
        {
            // 红外遥控
            items.clear();
            items.add(new DeviceItem(this,R.drawable.ic_item_yk_icon,R.string.activity_setting_yk_manage){
                @Override
                void onSelected() {
                    ToastUtil.showText("添加红外");
                }
            });
            category = new DeviceType2(this, "红外遥控", items);
            categories.add(category);
        }

        // The door-lock category exists only when the lock flag is set, and its entry uses the
        // network-and-login guard.
        if (MyApplication.hasTtLock)
        {
            //门锁
            items.clear();
            items.add(new DeviceItem(this,R.drawable.ic_tt_lock_128px,R.string.lock_title){
                @Override
                void onSelected() {
                    if (isNetworkUnavailable()) return;
                    ToastUtil.showText("添加门锁");
                }
            });
            category = new DeviceType2(this, "门锁", items);
            categories.add(category);
        }

        {
            //其他
            items.clear();

            //其他
            items.add(new DeviceItem(this,R.drawable.ic_other_device_a,R.string.other_txt){
                @Override
                void onSelected() {
                    ToastUtil.showText("其他设备");
                }
            });
            category = new DeviceType2(this, "其他", items);
            categories.add(category);
        }

        {
            //全部
            List<DeviceItem> list = new ArrayList<>();
            // Gathers the entries of every category built so far, in order, before the all-entries
            // category itself is added, so it never contains itself.
            for (DeviceType2 type : categories) {
                list.addAll(type.getItems());
            }
            category = new DeviceType2(this, "全部", list);
            // Inserted at index 0, making it the first row of the category list and the grid's
            // starting content.
            categories.add(0, category);
        }

        // The grid starts on categories.get(0), which is the all-entries category inserted just
        // above.
        adapter = new DeviceGridAdapter(this, this, categories.get(0).getItems());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entry is looked up by position in the adapter's data, and that
                // entry's own onSelected runs.
                if (adapter != null) {
                    DeviceItem item = adapter.getData().get(position);
                    item.onSelected();
                }
            }
        });

        // The category list adapter receives every category, the all-entries one first.
        listView.setAdapter(new DeviceTypeAdapter(this, this, categories));
    }

    /**
     * Shared action for the lamp-type entries. Once the gateway guard passes, it opens
     * AddDeviceActivity and finishes this screen, so Back from there does not return to the
     * picker.
     */
    final void startAddDevice() {
        if (isGatewayUnavailable()) return;
        startActivity(new Intent(this, AddDeviceActivity.class));
        finish();
    }

    /**
     * Returns true and shows a toast when there is no current gateway, or when the gateway's mode
     * is 2. Callers return early on true, so false means the add may continue.
     */
    final boolean isGatewayUnavailable() {
        if (MyApplication.instance.currentGateway == null) {
            ToastUtil.showToast(R.string.hint_no_connect_waygate);
            return true;
        }
        // 模式 2 为远程连接
        if (MyApplication.instance.currentGateway.getMode() == 2) {
            ToastUtil.showToast(R.string.hint_no_support_remote);
            return true;
        }
        return false;
    }

    /**
     * Guard for entries that don't need the gateway. Any network type other than 1 is refused
     * first, then a null or empty current account is refused; each failure shows its own toast and
     * returns true.
     */
    final boolean isNetworkUnavailable() {
        if (NetworkUtil.getNetworkType(this) != 1) {
            ToastUtil.showToast(R.string.hint_need_wifi);
            return true;
        }
        if (MyApplication.instance.getCurrentAccount() == null || MyApplication.instance.getCurrentAccount().equals("")) {
            ToastUtil.showToast(R.string.hint_need_to_login);
            return true;
        }
        return false;
    }

    /**
     * Layout given to the base activity; it must contain the grid and list ids looked up in
     * initView.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_le_devices;
    }

    @Override
    protected void initView() {
        // Both views must be found before initDevices runs, because it attaches adapters to them.
        initByBaseToolbar("添加设备");

        gridView = findViewById(R.id.gv_add_devices);
        listView = findViewById(R.id.lv_add_devices);

        initDevices();
    }
}
