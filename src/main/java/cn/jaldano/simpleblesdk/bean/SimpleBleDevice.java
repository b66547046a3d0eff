/*
 * Represents one BLE light as both a list row and a command sender. Control methods each pack an
 * opcode and a short payload and hand them to sendCmd, which forwards them with the stored macByte
 * and groupId to SimpleBleSdk. Several of them (power, brightness, colour temperature, max and
 * night modes) also update the local fields and notify the device map when the inherited
 * isUpdateFirst flag is set. parse does the reverse: it reads an incoming status frame into the
 * same fields, derives a default name and capabilities from a type byte, and registers the device
 * in its own group and in group 0. convert binds that state to a row view and wires click handlers
 * that call back into these methods.
 */
package cn.jaldano.simpleblesdk.bean;

import com.afollestad.materialdialogs.MaterialDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import cn.jaldano.simpleblesdk.ColorRes;
import cn.jaldano.simpleblesdk.DrawableRes;
import cn.jaldano.simpleblesdk.IdRes2;
import cn.jaldano.simpleblesdk.LayoutRes2;
import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.StringRes2;
import cn.jaldano.simpleblesdk.activity.debug.SimpleBleDebugActivity;
import cn.jaldano.simpleblesdk.d.ByteUtils;
import cn.jaldano.simpleblesdk.dialog.DeviceControlDialog;
import cn.jaldano.simpleblesdk.dialog.DeviceControlDialog2;
import cn.jaldano.simpleblesdk.gen.DaoSession;
import cn.jaldano.simpleblesdk.gen.SimpleDevoceDbBeanDao;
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
import com.calvito.lskj_base.BaseApplication;
import com.calvito.lskj_base.adapter.ViewHolder;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.helper.ToastUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class SimpleBleDevice extends BaseSimpleBleDevice {
    /**
     * Counts checkPairState calls; isCanCheckPair allows further checks only while this stays
     * below 10.
     */
    private int checkPairTime = 0;
    /**
     * 是否是变色
     */
    private boolean isRGB = false;
    /**
     * 是否有黄色
     */
    private boolean isY = false;

    /**
     * 亮度
     */
    private int bright = 0;
    /**
     * 色温 0-255
     */
    private int cctW;
    /**
     * Warm-channel level paired with cctW; changeCCT stores values in 0..128, while parse stores
     * raw frame bytes in 0..255.
     */
    private int cctY;
    /**
     * Filled from frame byte 20 in parse and by setModeId; no command here sends it.
     */
    private int modeId;

    public SimpleBleDevice() {
        // New devices start hidden from the home pager.
        setShowInHomePager(false);
    }

    /**
     * 全灯最大
     */
    public void allLightMaxMode() {
        // Opcode 0x80 with two 0xaa filler bytes; under isUpdateFirst the local brightness is
        // assumed to reach 100 without waiting for a status frame.
        sendCmd(0x80, new byte[]{(byte) 0xaa, (byte) 0xaa});

        if (isUpdateFirst) {
            bright = 100;
            DeviceManager2.getInstance().getDevices().notifyUpdated();
        }
    }

    /**
     * 调节亮度
     *
     * @param bright 亮度
     */
    @Override
    public void changeBright(int bright) {
        Logger2.error("调节了亮度：" + bright);

        // Brightness is split in base 255, not 256, and parse joins it back as high*255+low; e.g.
        // 300 is sent as 1 and 45, and parse rebuilds 1*255+45 = 300.
        sendCmd(0x08, new byte[]{(byte) (bright / 255), (byte) (bright % 255)});


        if (isUpdateFirst) {
            this.bright = bright;

            DeviceManager2.getInstance().getDevices().notifyUpdated();
        }
    }

    /**
     * 调节色温
     *
     * @param cctW 色温值 3000-6400
     */
    @Override
    public void changeCCT(int cctW) {
        Logger2.error("调节了色温：" + cctW);
        // 4700 is the midpoint where both channels are 128; above it white stays 128 and warm
        // falls linearly to 0 at 6400, below it warm stays 128 and white falls to 0 at 3000. The
        // documented 3000-6400 input keeps both values within 0..128.
        int w = 128;
        int y = 128;
        if (cctW == 4700) {
            w = 128;
            y = 128;
        } else if (cctW > 4700) {
            w = 128;
            // The product is an int before the 1.0f makes it float, and the cast truncates; e.g.
            // 5550 gives 128*850/1700 = 64.
            y = (int) ((128) * (6400 - cctW) * 1.0f / (1700));
        } else {
            y = 128;
            // e.g. 3850 gives 128*850/1700 = 64, so white 64 and warm 128.
            w = (int) ((128) * (cctW - 3000) * 1.0f / (1700));
        }

        sendCmd(0x0D, new byte[]{(byte) w, (byte) y});

        if (isUpdateFirst) {
            // The channel levels are kept, not the kelvin value; getCCT converts them back.
            this.cctW = w;
            this.cctY = y;
            DeviceManager2.getInstance().getDevices().notifyUpdated();
        }
    }

    /**
     * 调节颜色
     *
     * @param argb 16进制的argb的包装颜色
     */
    public void changeRGB(int argb) {
        Logger2.error("调节了颜色：" + Integer.toHexString(argb));
        // Alpha scales each colour channel, and an alpha of 0 counts as fully opaque; e.g.
        // 0x80FF0000 gives a factor of 128/255, so red is sent as 128 with green and blue 0.
        int a = (argb >> 24) & (0xff);
        float b = (a == 0 ? 255 : a) / 255f;
        sendCmd(0x16, new byte[]{
                (byte) (((argb >> 16) & 0xff) * b),    //red
                (byte) (((argb >> 8) & 0xff) * b),//green
                (byte) ((int) (((argb & 0xff)) * b))  //blue
        });
    }

    public void checkPairState() {
        // The counter rises even when sendCmd drops the command because macByte is null.
        checkPairTime++;
        sendCmd(0xf7, new byte[]{(byte) 0xAA});
    }

    /**
     * 关副灯
     *
     * @param auxId 通道id
     */
    public void cloesAux(int auxId) {
        sendCmd(0x10, new byte[]{(byte) auxId});
    }

    @Override
    public void convert(final ViewHolder holder, final BaseDevice device_common) {
        // Only the row's icons and pairing checks read this instance's fields; the actions
        // themselves go to device_common or its cast copy.
        if (!(device_common instanceof SimpleBleDevice)) {
            return;
        }
        final SimpleBleDevice device = (SimpleBleDevice) device_common;

        final SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.findView(IdRes2.sml);

        holder.findTextView(IdRes2.tv_home_device_name).setText(device_common.get_name());
        // Under isUpdateFirst the open icon is fixed and gets no toggle handler here.
        if (isUpdateFirst) {
            holder.findImageView(IdRes2.iv_home_open).setImageResource(DrawableRes.ic_home_opened);
        } else {
            //打开/关闭的图标
            holder.findImageView(IdRes2.iv_home_open).setImageResource(isOpen ? DrawableRes.ic_home_opened : DrawableRes.ic_home_close);
            holder.findImageView(IdRes2.iv_home_open).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPair) {
                        device_common.turnOnOff();
                    } else {
                        ToastUtil.showText(v.getContext().getString(StringRes2.device_not_paired));
                    }
                }
            });
        }
        //关灯的时候点击
        holder.findView(IdRes2.iv_home_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isOpen false first sends turnOnOff down its closed branch, so this click
                // sends opcode 0x00 with payload 0x01.
                device_common.setOpen(false);
                device_common.turnOnOff();
            }
        });


        //开灯的时候点击
        holder.findView(IdRes2.iv_home_opened).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isOpen true first sends turnOnOff down its open branch, so this click
                // sends opcode 0x01 with payload 0xaa.
                device_common.setOpen(true);
                device_common.turnOnOff();
            }
        });

        final View.OnClickListener renameListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Accepts 2 to 20 characters. The name is saved under "name:"+mac, the same key
                // parse reads, so it survives later status frames. The device is then stored back
                // in the map and NAME_CHANGE_LISTENER is fired.
                new MaterialDialog.Builder(v.getContext())
                        .title(StringRes2.rename_device)
                        .inputRange(2, 20, ColorRes.inputColor)
                        .input(v.getContext().getString(StringRes2.input_name_hint), device.get_name(), new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                String name = input.toString();
                                PrefsUtil.getInstance().putValue("name:" + device.get_macAddress(), (Object) name);
                                device.set_name(name);
                                DeviceManager2.getInstance().getDevices().put(device.get_id(), device);
                                EventNotifier.getInstance().notifyChanged(new ModelItem("NAME_CHANGE_LISTENER", DataType.DEVICES, -1));
                            }
                        }).show();
                swipeMenuLayout.b();
            }
        };

        // Edit mode hides the switch, shows the checkbox, makes the name open the rename dialog
        // and clears the row click.
        if (isEditMode) {
            holder.findView(IdRes2.ll_home_switch).setVisibility(View.GONE);
            holder.findView(IdRes2.iv_home_check).setVisibility(View.VISIBLE);
            holder.findView(IdRes2.tv_home_device_name).setOnClickListener(renameListener);
            holder.findView(IdRes2.rl_home_device_content).setOnClickListener(null);

            Drawable nav_up = holder.getRootView().getContext().getResources().getDrawable(DrawableRes.ic_edit);
            // setCompoundDrawables draws nothing without bounds, so they are set from the
            // drawable's minimum size first.
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            holder.findTextView(IdRes2.tv_home_device_name).setCompoundDrawables(null, null, nav_up, null);
        } else {
            holder.findView(IdRes2.ll_home_switch).setVisibility(View.VISIBLE);
            holder.findView(IdRes2.iv_home_check).setVisibility(View.GONE);
            holder.findView(IdRes2.tv_home_device_name).setOnClickListener(null);
            holder.findView(IdRes2.tv_home_device_name).setClickable(false);
            holder.findTextView(IdRes2.tv_home_device_name).setCompoundDrawables(null, null, null, null);

            // Unpaired devices only get a toast. Under isUpdateFirst the first dialog opens
            // whatever the power state; otherwise the device must be on before the second dialog
            // opens.
            holder.findView(IdRes2.rl_home_device_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPair) {
                        if (BaseSimpleBleDevice.isUpdateFirst) {
                            DeviceControlDialog deviceControlDialog = new DeviceControlDialog(v.getContext(), device);
                            deviceControlDialog.setCanceledOnTouchOutside(true);
                            deviceControlDialog.show();
                        } else {
                            if (!device.isOpen()) {
                                ToastUtil.showTextUnchecked(v.getContext().getString(StringRes2.device_is_off));
                                return;
                            }
                            DeviceControlDialog2 deviceControlDialog = new DeviceControlDialog2(v.getContext(), device);
                            deviceControlDialog.setCanceledOnTouchOutside(true);
                            deviceControlDialog.show();
                        }
                    } else {
                        ToastUtil.showText(v.getContext().getString(StringRes2.device_not_paired));
                    }
                }
            });
        }

        ImageView iv_check = holder.findImageView(IdRes2.iv_home_check);
        //是否被选中了
        iv_check.setImageResource(isSelected() ? DrawableRes.ic_checked : DrawableRes.ic_nocheck);
        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is toggled on device_common and the device is stored back under its id
                // so the map holds the change.
                device_common.setSelected(!isSelected());
                DeviceManager2.getInstance().getDevices().put(device_common.get_id(), device_common);
            }
        });

        //调试入口，默认隐藏
        holder.findView(IdRes2.tv_swipe_debug).setVisibility(View.GONE);
        holder.findView(IdRes2.tv_swipe_debug).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), SimpleBleDebugActivity.class);
                intent.putExtra("id", device.get_id());
                v.getContext().startActivity(intent);
            }
        });
        //侧滑菜单：重命名
        holder.findView(IdRes2.tv_swipe_rename).setOnClickListener(renameListener);

        holder.findView(IdRes2.tv_swipe_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(v.getContext())
                        .title(StringRes2.delete_device)
                        .positiveText(StringRes2.confirm)
                        .negativeText(StringRes2.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // delete() sends the command and clears groups, storage and prefs
                                // at once. The map entry is removed only by the 2000 ms delayed
                                // task, which is posted only when BpModuleSdk.handler is non-null.
                                device.delete();
                                if (BpModuleSdk.handler != null) {
                                    final MaterialDialog loading = new MaterialDialog.Builder(v.getContext())
                                            .content(StringRes2.bsdk_deleting_device)
                                            .progress(true, 0)
                                            .show();
                                    BpModuleSdk.handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loading.dismiss();
                                            DeviceManager2.getInstance().getDevices().remove(device.get_id());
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
    public void delete() {
        Logger2.error("删除：" + get_macAddress());
        // Uses the timeout overload with 1000 ms. Afterwards the device is dropped from every
        // group list that holds it, then its stored data, then a device_refresh event goes out.
        sendCmd(0xfa, new byte[]{(byte) 0xaa}, 1000L);
        // getGroups() is walked by position with valueAt here, while parse reads and writes it by
        // group id.
        for (int i = 0; i < DeviceManager2.getInstance().getGroups().size(); i++) {
            BaseGroup group = DeviceManager2.getInstance().getGroups().valueAt(i);
            if (group.getDevicesList().indexOf(this) != -1) {
                group.getDevicesList().remove(this);
            }
        }
        deleteDbData();
        EventNotifier.getInstance().notifyChanged(new ModelItem("device_refresh", null, -1));
    }

    @Override
    public void deleteDbData() {
        // The saved name key is removed even when no DAO session exists. With a session, only the
        // first row whose mac matches is deleted before returning.
        PrefsUtil.getInstance().removeKey("name:" + get_macAddress());
        DaoSession daoSession = SimpleBleSdk.getInstance().getDaoSession();
        if (daoSession != null) {
            SimpleDevoceDbBeanDao simpleDevoceDbBeanDao = daoSession.getSimpleDevoceDbBeanDao();
            List<SimpleDevoceDbBean> dbList = simpleDevoceDbBeanDao.queryBuilder().list();
            for (int i = 0; i < dbList.size(); i++) {
                if (dbList.get(i).getMac().equals(get_macAddress())) {
                    simpleDevoceDbBeanDao.delete(dbList.get(i));
                    return;
                }
            }
        }
    }

    public void fanSpeed(int speed) {
        // Speed goes out as its low 8 bits followed by two 0xaa filler bytes.
        sendCmd(0x21, new byte[]{(byte) speed, (byte) 0xaa, (byte) 0xaa});
    }

    public void fanTime(int time) {
        // The time becomes four hex digits and then two big-endian bytes, so it fits 0..65535;
        // e.g. 300 becomes "012c", sent as 0x00, 0x01, 0x2c.
        byte[] bytes = ByteUtils.hexToBytes(String.format("%04x", time));
        sendCmd(0x22, new byte[]{(byte) 0x00, bytes[0], bytes[1]});
    }

    public int getBright() {
        return bright;
    }

    public int getCCT() {
        // Inverts changeCCT. A white level of 128 means the upper half, so warm decides: warm 64
        // gives 6400-850 = 5550, and 128/128 gives 4700. Otherwise the white level decides with
        // integer division: white 64 gives 3000+850 = 3850.
        float cct;
        if (cctW == 128) {
            cct = (6400) - cctY * (1700) * 1.0f / (128);
        } else {
            cct = 3000 + (1700) * cctW / (128);
        }
        return Math.round(cct);
    }

    public int getCctW() {
        return cctW;
    }

    public int getCctY() {
        return cctY;
    }

    @Override
    protected int getItemLayoutId() {
        return LayoutRes2.bsdk_item_device;
    }

    @Override
    public byte[] getLastUpdateBytes() {
        // Byte 0 of the superclass's array is overwritten with the power state, using the same
        // 0x02 on / 0x01 off coding that parse reads from frame byte 11.
        byte[] lastUpdateBytes = super.getLastUpdateBytes();
        if (lastUpdateBytes != null) {
            lastUpdateBytes[0] = (byte) (isOpen ? 0x02 : 0x01);
        }
        return lastUpdateBytes;
    }

    @Override
    public byte[] getMacByte() {
        return macByte;
    }

    public int getModeId() {
        return modeId;
    }

    public boolean isCanCheckPair() {
        // True for the first ten checkPairState calls.
        return checkPairTime < 10;
    }

    @Override
    public boolean isPair() {
        return isPair;
    }

    public boolean isRGB() {
        return isRGB;
    }

    public boolean isY() {
        return isY;
    }

    /**
     * 加载情景
     *
     * @param id 情景id
     */
    @Override
    public void loadScene(int id) {
        // Scene id as one byte plus two 0xaa fillers; saveScene sends 0x8E with the same layout.
        sendCmd(0x0E, new byte[]{(byte) id, (byte) 0xaa, (byte) 0xaa});
    }

    /**
     * 夜光模式
     */
    public void nightMode() {
        // Under isUpdateFirst the local brightness is set to 5 without waiting for a status frame.
        sendCmd(0x12, new byte[]{(byte) 0xaa, (byte) 0xaa});

        if (isUpdateFirst) {
            bright = 5;
            DeviceManager2.getInstance().getDevices().notifyUpdated();
        }
    }

    /**
     * 开副灯
     *
     * @param auxId 通道id
     */
    public void openAux(int auxId) {
        sendCmd(0x0f, new byte[]{(byte) auxId});
    }

    /**
     * 配对的命令
     */
    public void pariCmd() {
        Logger2.error("对码--------");
        // Same opcode and payload as the closed branch of turnOnOff.
        sendCmd(0x00, new byte[]{(byte) 0x01});
    }

    /**
     * 解析数据
     */
    @Override
    public void parse(byte[] data, boolean contains_self_mac) {
        // The frame must hold at least 21 bytes. Bytes 0-3 are compared with the phone's address,
        // and a match without contains_self_mac marks the device paired. isPair is never cleared
        // here.
        byte[] mac = new byte[4];
        System.arraycopy(data, 0, mac, 0, 4);
        if (ByteUtils.arrayEquals(mac, SimpleBleSdk.getInstance().getPhoneMacDevice())) {
            if (!contains_self_mac) {
                isPair = true;
            }
        }
        isOpen = (data[11] == (byte) 0x02);
        // Byte 12 is the base-255 high part and byte 13 the low part, matching changeBright's
        // encoding.
        bright = (data[12] & 0xff) * 255 + (data[13] & 0xff);
        cctW = data[14] & 0xff;
        cctY = data[15] & 0xff;
        modeId = data[20] & 0xff;

        //设备名称
        String deviceName = PrefsUtil.getInstance().getString("name:" + get_macAddress());
        // A stored name equal to "unKown" is replaced by a default chosen from type byte 8: 0x01
        // WY, 0x03 RGB, 0x08 RGB+CCT, and anything else a generic label.
        if (deviceName.equals("unKown")) {
            if ((data[8] & 0xff) == 0x01) {
                deviceName = "WY light";
            } else if ((data[8] & 0xff) == 0x03) {
                deviceName = "RGB light";
            } else if ((data[8] & 0xff) == 0x08) {
                deviceName = "RGB+CCT light";
            } else {
                deviceName = "unkown device";
            }
        }



        // Capability flags are only ever set to true here; other type values leave the earlier
        // flags unchanged.
        if((data[8] & 0xff) == 0x01){   //白光灯
            isY = true;
        } else if((data[8] & 0xff) == 0x03){  //RGB灯
            isRGB = true;
        } else if((data[8] & 0xff) == 0x08){ //RGB+CCT灯
            isRGB = true;
            isY = true;
        }

        set_name(deviceName);

        // Group bookkeeping runs only when contains_self_mac is false.
        if (!contains_self_mac) {
            //设备分组
            if ((data[9] & 0xf0) != 0) {
                // The upper nibble is kept in place, so group ids are multiples of 16; e.g. 0x35
                // gives 48, whose default name is "group 3". A zero nibble keeps the previous
                // groupId.
                groupId = data[9] & 0xf0;
            }
            //分组
            if (groupId != 0) {
                // A missing group is created once, named from its stored record or by default, and
                // persisted. The device is then added, the group recomputed and put back under its
                // id.
                BaseGroup group = DeviceManager2.getInstance().getGroups().get(groupId);
                if (group == null) {
                    group = new SimpleGroup();
                    SimpleGroupDbBean groupDbById = SimpleBleSdk.getInstance().getGroupDbById(groupId);
                    group.setName(groupDbById != null ? groupDbById.getName() : "group " + groupId / 16);
                    group.setGroupId(groupId);
                    SimpleBleSdk.getInstance().insertOrReplaceGroup(group);
                }
                group.addLight(this);
                group.updateData();
                DeviceManager2.getInstance().getGroups().put(group.getGroupId(), group);
            }

            //全部设备分组
            BaseGroup group0 = DeviceManager2.getInstance().getGroups().get(0);
            if (group0 == null) {
                group0 = new SimpleGroup();
                group0.setName(SdkApplication.getInstance().getString(StringRes2.all_devices));
                group0.setGroupId(0);
                SimpleBleSdk.getInstance().insertOrReplaceGroup(group0);
            }
            group0.addLight(this);
            group0.updateData();
            DeviceManager2.getInstance().getGroups().put(group0.getGroupId(), group0);
        }
    }

    /**
     * 保存情景
     *
     * @param id 情景id
     */
    @Override
    public void saveScene(int id) {
        sendCmd(0x8E, new byte[]{(byte) id, (byte) 0xaa, (byte) 0xaa});
    }

    /**
     * 发送指令
     *
     * @param cmd     指令
     * @param content 数据
     */
    public void sendCmd(int cmd, byte[] content) {
        // Without macByte the command is only logged and dropped. The current groupId travels with
        // every command.
        if (macByte != null) {
            Logger2.error("地址：" + AesHelper.toHexString(macByte) + "");
            SimpleBleSdk.getInstance().sendCmd(cmd, content, macByte, groupId);
        } else {
            Logger2.error("mac地址为空");
        }
    }

    /**
     * 发送指令
     *
     * @param cmd     指令
     * @param content 数据
     * @param timeOut 超时时间
     */
    public void sendCmd(int cmd, byte[] content, long timeOut) {
        // Same as above but passes a timeout through to the SDK; delete uses this with 1000 ms.
        if (macByte != null) {
            Logger2.error("地址：" + AesHelper.toHexString(macByte) + "");
            SimpleBleSdk.getInstance().sendCmd(cmd, content, macByte, groupId, timeOut);
        } else {
            Logger2.error("mac地址为空");
        }
    }

    /**
     * 设置亮度
     *
     * @param bright 亮度
     */
    public void setBright(int bright) {
        // The setters below only store values locally and send no command.
        this.bright = bright;
    }

    /**
     * 设置色温 0-255
     *
     * @param cctW 色温
     */
    public void setCctW(int cctW) {
        this.cctW = cctW;
    }

    /**
     * 设置色温 0-255
     *
     * @param cctY 色温
     */
    public void setCctY(int cctY) {
        this.cctY = cctY;
    }

    /**
     * 设置分组
     *
     * @param groupId 分组id
     */
    @Override
    public void setGroupId(int groupId) {
        // Changes the groupId that every later sendCmd passes to the SDK.
        this.groupId = groupId;
    }

    /**
     * 设置模式
     *
     * @param modeId
     */
    public void setModeId(int modeId) {
        this.modeId = modeId;
    }

    /**
     * 是否是变色
     *
     * @param isRGB
     */
    public void setRGB(boolean isRGB) {
        this.isRGB = isRGB;
    }

    /**
     * 是否有量调光，即cctW cctY
     */
    public void setY(boolean y) {
        isY = y;
    }

    @Override
    public String toString() {
        // Lists only this class's fields, not inherited state such as isOpen, isPair or groupId.
        return "SimpleBleDevice{" +
                "checkPairTime=" + checkPairTime +
                ", isRGB=" + isRGB +
                ", isY=" + isY +
                ", bright=" + bright +
                ", cctW=" + cctW +
                ", cctY=" + cctY +
                ", modeId=" + modeId +
                '}';
    }

    /**
     * 开关灯
     */
    @Override
    public void turnOnOff() {
        BaseApplication.appHelper.play();
        // Branches on the current state: open sends 0x01 with 0xaa, closed sends 0x00 with 0x01.
        // Only under isUpdateFirst does isOpen flip right away; otherwise it changes when parse
        // next reads frame byte 11.
        if (isOpen) {
            sendCmd(0x01, new byte[]{(byte) 0xaa});
        } else {
            sendCmd(0x00, new byte[]{(byte) 0x01});
        }

        if (isUpdateFirst) {
            isOpen = !isOpen;
            DeviceManager2.getInstance().getDevices().notifyUpdated();
        }
    }
}
