/*
 * Models a BLE motion sensor. parse turns a status frame into delay, sensitivity, brightness,
 * name, pairing and group membership, and convert binds the device to a swipeable list row. The
 * command methods send typed byte payloads through SimpleBleSdk, addressed by macByte and groupId.
 * The display name is kept in PrefsUtil under "name:" plus the MAC string: the rename dialog
 * writes it, parse reads it and delete removes it. Deleting sends a reset command, detaches the
 * device from every group, drops its first matching database row and posts a "device_refresh"
 * event.
 */
package cn.jaldano.simpleblesdk.bean;

import com.afollestad.materialdialogs.MaterialDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import cn.jaldano.simpleblesdk.ColorRes2;
import cn.jaldano.simpleblesdk.DrawableRes;
import cn.jaldano.simpleblesdk.IdRes2;
import cn.jaldano.simpleblesdk.LayoutRes2;
import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.StringRes2;
import cn.jaldano.simpleblesdk.activity.sensor.BleSensorActivity;
import cn.jaldano.simpleblesdk.gen.DaoSession;
import cn.jaldano.simpleblesdk.gen.SimpleDevoceDbBeanDao;
import cn.jaldano.simpleblesdk.d.ByteUtils;
import cn.calvito.bpmodule.BpModuleSdk;
import cn.calvito.bpmodule.bean.BaseDevice;
import cn.calvito.bpmodule.bean.BaseGroup;
import cn.calvito.bpmodule.model.ModelItem;
import cn.calvito.bpmodule.sdk.DeviceManager2;
import cn.calvito.bpmodule.sdk.data.DataType;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.sdk.MyAES.AesHelper;
import cn.calvito.tools.PrefsUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.calvito.lskj_base.adapter.ViewHolder;
import com.calvito.lskj_base.event.EventNotifier;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class BleSensorDevice extends BaseSimpleBleDevice {


    public BleSensorDevice() {
        setShowInHomePager(true);//默认使得该设备显示在首页
    }

    /**
     * 在ListView中展示
     *
     * @param viewHolder
     * @param device
     */
    @Override
    public void convert(final ViewHolder viewHolder, final BaseDevice device) {
        final BleSensorDevice sensorDevice = (BleSensorDevice) device;
        final SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) viewHolder.findView(IdRes2.smllayout_item);
        viewHolder.findTextView(IdRes2.tv_name).setText(device.get_name());
        viewHolder.findImageView(IdRes2.iv_icon).setImageResource(DrawableRes.ic_sensor);
        // Shared by the name label in edit mode and the swipe rename button. The input must be 2
        // to 20 characters. The name is saved under the same key parse reads, the device is put
        // back into DeviceManager2's map under its ID, and a DEVICES change event is sent so the
        // pager refreshes.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(v.getContext())
                        .title(StringRes2.rename)
                        .inputRange(2, 20, ColorRes2.input_error)
                        .input(v.getContext().getString(StringRes2.input_name), sensorDevice.get_name(), new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                String name = input.toString();
                                PrefsUtil.getInstance().putValue("name:" + sensorDevice.get_macAddress(), (Object) name);
                                sensorDevice.set_name(name);
                                DeviceManager2.getInstance().getDevices().put(sensorDevice.get_id(), sensorDevice);
                                //通知刷新Pager的数据
                                EventNotifier.getInstance().notifyChanged(new ModelItem("NAME_CHANGE_LISTENER", DataType.DEVICES, -1));

                            }
                        })
                        .show();
                swipeMenuLayout.b();
            }
        };

        // In edit mode the selection box shows and tapping the name opens the rename dialog; the
        // content row's listener is cleared, so tapping it does nothing. Outside edit mode the
        // name is inert, and tapping the row opens BleSensorActivity with the device ID as
        // INPUT_ID.
        if (isEditMode) {
            viewHolder.findView(IdRes2.ll_normal).setVisibility(View.GONE);
            viewHolder.findView(IdRes2.iv_select).setVisibility(View.VISIBLE);
            viewHolder.findView(IdRes2.tv_name).setOnClickListener(onClickListener);
            viewHolder.findView(IdRes2.ll_content).setOnClickListener(null);

            Drawable drawable = viewHolder.getRootView().getContext().getResources().getDrawable(DrawableRes.ic_edit);
            // setCompoundDrawables draws a drawable only if its bounds are already set, so the
            // bounds come from the drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.findTextView(IdRes2.tv_name).setCompoundDrawables(null, null, drawable, null);
        } else {
            viewHolder.findView(IdRes2.iv_select).setVisibility(View.GONE);
            viewHolder.findView(IdRes2.ll_normal).setVisibility(View.VISIBLE);
            viewHolder.findView(IdRes2.tv_name).setOnClickListener(null);
            viewHolder.findView(IdRes2.tv_name).setClickable(false);
            viewHolder.findTextView(IdRes2.tv_name).setCompoundDrawables(null, null, null, null);

            viewHolder.findView(IdRes2.ll_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(viewHolder.getRootView().getContext(), BleSensorActivity.class);
                    intent.putExtra("INPUT_ID", sensorDevice.get_id());
                    viewHolder.getRootView().getContext().startActivity(intent);
                }
            });
        }

        viewHolder.findView(IdRes2.btn_rename).setOnClickListener(onClickListener);

        ImageView imageView = viewHolder.findImageView(IdRes2.iv_select);
        // The icon shows this object's selection flag; a tap flips the flag on the bound device
        // and stores that device back into DeviceManager2's map.
        imageView.setImageResource(isSelected() ? DrawableRes.ic_checked : DrawableRes.ic_unchecked);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                device.setSelected(!isSelected());
                DeviceManager2.getInstance().getDevices().put(device.get_id(), device);
            }
        });


        viewHolder.findView(IdRes2.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(v.getContext())
                        .title(StringRes2.delete_device)
                        .content(StringRes2.delete_device_tip)
                        .positiveText(StringRes2.confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                //删除设备
                                sensorDevice.delete();
                                if (BpModuleSdk.handler != null) {
                                    final MaterialDialog waitDialog = new MaterialDialog.Builder(v.getContext())
                                            .content(StringRes2.deleting)
                                            .progress(true, 0)
                                            .show();
                                    BpModuleSdk.handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            waitDialog.dismiss();
                                            DeviceManager2.getInstance().getDevices().remove(sensorDevice.get_id());

                                        }
                                    }, 2000);
                                }
                            }
                        })
                        .show();
                swipeMenuLayout.b();
            }
        });
    }

    @Override
    protected int getItemLayoutId() {
        return LayoutRes2.item_ble_sensor;
    }

    /**
     * Logs the payload, then sends it only when macByte has been set, for example by
     * set_macAddress; a null MAC just logs an error and drops the command.
     */
    private void sendCmd(int type, byte[] data) {

        Logger2.error("想发送了：" + AesHelper.bytesToHex(data));
        if (macByte == null) {
            Logger2.error("mac地址为空");
        } else {
            SimpleBleSdk.getInstance().sendCmd(type, data, macByte, groupId);
        }

    }

    /**
     * Same as the private overload but passes a delay argument through to SimpleBleSdk and logs
     * the target address instead of the payload.
     */
    public void sendCmd(int type, byte[] data, long dely) {
        if (macByte == null) {
            Logger2.error("mac地址为空");
        } else {
            Logger2.error("地址：" + AesHelper.bytesToHex(macByte));
            SimpleBleSdk.getInstance().sendCmd(type, data, macByte, groupId, dely);
        }

    }


    /**
     * These defaults hold until parse reads real values from a device frame.
     */
    private int scene = 1;//感应延迟
    private int sensitivity = 10;//感应灵敏度
    private int light = 9;//亮度

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    //发送感应数据给设备
    public void setTimeAndSensitivity(int time, int sensitivity2, int light) {
        // Each value is formatted as four hex digits, for example 300 as "012c". Index 1 is sent
        // before index 0, so each pair goes out in reverse order. The payload is five bytes: time
        // pair, sensitivity pair, then light cast to one byte under command 0x31.
        byte[] timeBytes = AesHelper.hexToBytes(String.format("%04x", time));
        byte[] sensitivityBytes = AesHelper.hexToBytes(String.format("%04x", sensitivity2));
        System.out.println("设置：" + String.format("%04x", time) + "_" + String.format("%04x", sensitivity2));
        sendCmd(0x31, new byte[]{timeBytes[1], timeBytes[0], sensitivityBytes[1], sensitivityBytes[0], (byte) light});
    }

    /**
     * Runs the device-side reset with a delay argument of 1000, then clears the local name, group
     * membership and database row, and finally notifies listeners.
     */
    @Override
    public void delete() {
        //设备恢复出厂设置
        sendCmd(0xFA, new byte[]{(byte) 0xAA}, 1000);
        //移除本地的信息
        PrefsUtil.getInstance().removeKey("name:" + get_macAddress());
        //从是否添加进去了分组中移除
        for (int i = 0; i < DeviceManager2.getInstance().getGroups().size(); i++) {
            // Walks every group in DeviceManager2 and removes this device from any list that holds
            // it; both indexOf and remove match by the list elements' equals.
            BaseGroup group = DeviceManager2.getInstance().getGroups().valueAt(i);
            if (group.getDevicesList().indexOf(this) != -1) {
                group.getDevicesList().remove(this);
            }
        }


        DaoSession daoSession = SimpleBleSdk.getInstance().getDaoSession();//数据库的session
        if (daoSession != null) {
            SimpleDevoceDbBeanDao simpleDevoceDbBeanDao = daoSession.getSimpleDevoceDbBeanDao();//设备数据库操作类
            // Loads every stored device row and deletes only the first whose MAC string equals
            // this device's. Without a DAO session the database is left untouched.
            List<SimpleDevoceDbBean> simpleDevoceDbBeanList = simpleDevoceDbBeanDao.queryBuilder().list();
            for (int i = 0; i < simpleDevoceDbBeanList.size(); i++) {
                if (simpleDevoceDbBeanList.get(i).getMac().equals(get_macAddress())) {
                    simpleDevoceDbBeanDao.delete(simpleDevoceDbBeanList.get(i));
                    break;
                }
            }
        }



        //发生设备数据被修改了的通知
        ModelItem item = new ModelItem("device_refresh", null, -1);
        // The event has a null data type, unlike the DEVICES-typed event sent on rename.
        EventNotifier.getInstance().notifyChanged(item);
    }

    // 获取感应延迟，灵敏度
    public int getSce() {
        return scene;
    }

    public int getSen() {
        return sensitivity;
    }


    /**
     * 接收设备的状态回调
     *
     * @param data
     */
    @Override
    public void parse(byte[] data, boolean isInit) {
        // Layout read here: bytes 0–3 are compared with SimpleBleSdk's phone device bytes, byte
        // 9's high nibble is the group, and byte 17 is brightness. Bytes 23–24 (delay) and 25–26
        // (sensitivity) are stored low byte first. Any exception, such as a frame shorter than 27
        // bytes, is caught and printed, and fields set before it keep their new values.
        try {
            byte[] mac = new byte[4];
            System.arraycopy(data, 0, mac, 0, mac.length);
            if (ByteUtils.arrayEquals(mac, SimpleBleSdk.getInstance().getPhoneMacDevice())) {//配对设备
                // isPair is only ever raised here, never cleared, and only when the frame is not
                // marked as the initial load.
                if (!isInit) {//说明是手机管理的
                    isPair = true;
                }
            }
            // Every frame marks the sensor as not open, whatever its contents.
            isOpen = false;
            String sensorName= PrefsUtil.getInstance().getString("name:" + get_macAddress());
            // When the stored name equals "unKown", the fixed Chinese label for an unnamed
            // infrared sensor is used instead.
            if (sensorName.equals("unKown")) {
                sensorName="未命名 红外";
            }
            set_name(sensorName);
            // The high byte is put first before parsing as hex; for example data[23]=0x2C and
            // data[24]=0x01 give "012c", so scene becomes 300.
            int delayTimeInt = Integer.parseInt(AesHelper.bytesToHex(new byte[]{data[24], data[23]}), 16);//感应延迟
            scene = delayTimeInt;
            int sensitivityInt = Integer.parseInt(AesHelper.bytesToHex(new byte[]{data[26], data[25]}), 16);//感应灵敏度
            sensitivity = sensitivityInt;
            // Masking with 0xFF keeps brightness in 0–255 instead of a negative byte value.
            light = data[17] & 0xFF; // 亮度
            Logger2.error("解析：" + scene + "_" + sensitivity+"_"+light);
            if (!isInit) {//添加或者扫到的
                // Only the high nibble counts, so groupId is a multiple of 0x10: data[9]=0x35
                // gives 0x30 (48), and if no stored group exists it is named "group 3". A zero
                // nibble keeps the previous groupId.
                if ((data[9] & 0xF0) != 0) {
                    groupId = data[9] & 0xF0;
                }
                if (groupId != 0) {
                    BaseGroup group = DeviceManager2.getInstance().getGroups().get(groupId);
                    // A missing group is built from its database record's name if one exists, then
                    // handed to insertOrReplaceGroup before the device joins it.
                    if (group == null) {//分组不存在， 新增分组
                        group = new SimpleGroup();
                        SimpleGroupDbBean groupDbBean = SimpleBleSdk.getInstance().getGroupDbById(groupId);
                        group.setName(groupDbBean != null ? groupDbBean.getName() : "group " + groupId / 0x10);
                        group.setGroupId(groupId);
                        SimpleBleSdk.insertOrReplaceGroup(group);
                    }
                    group.addLight((BaseSimpleBleDevice) this);
                    group.updateData();
                }

                // Every non-initial frame also adds the device to group 0, which is created with
                // the localized all-group name when absent and then stored in DeviceManager2 under
                // its ID.
                BaseGroup group = DeviceManager2.getInstance().getGroups().get(0);
                if (group == null) {
                    group = new SimpleGroup();
                    group.setName(SdkApplication.getInstance().getString(StringRes2.all_group));
                    group.setGroupId(0);
                }
                group.addLight((BaseSimpleBleDevice) this);
                group.updateData();
                DeviceManager2.getInstance().getGroups().put(group.getGroupId(), group);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logged even when parsing stopped early on an exception.
        Logger2.error("[BleSensorDevice] parse finish");
    }


    /**
     * Sends command type 0 with payload 0x01; unPairOther sends the same type with 0x00.
     */
    public void pairOther() {
        sendCmd(0, new byte[]{(byte) 0x01});
    }

    public void unPairOther() {
        sendCmd(0, new byte[]{(byte) 0x00});
    }
}
