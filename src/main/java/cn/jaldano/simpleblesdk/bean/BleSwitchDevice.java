/*
 * Models one switch device. parse decodes a received frame into pairing state, on/off state, the
 * sub bitmask, a stored display name and group membership. convert binds a list row whose controls
 * toggle, rename, select, open or delete the device. Commands go out through the two sendCmd
 * overloads, which pass macByte and groupId to SimpleBleSdk and only log when macByte is null.
 * Names persist in preferences under "name:" plus the MAC: the rename dialog writes them and every
 * parse reads them back. When the static isUpdateFirst flag is set, the toggle methods also update
 * sub locally and notify the device map.
 */
package cn.jaldano.simpleblesdk.bean;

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
import cn.jaldano.simpleblesdk.activity.bleswitch.BleSwitchActivity;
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
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvito.lskj_base.BaseApplication;
import com.calvito.lskj_base.adapter.ViewHolder;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.helper.ToastUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class BleSwitchDevice extends BaseSimpleBleDevice {
    /**
     * Bitmask where bit i belongs to index i of changeSwitchState; parse fills it from frame byte
     * 16, and the toggle methods change it locally when isUpdateFirst is set.
     */
    private int sub = 0;

    public BleSwitchDevice() {
        setShowInHomePager(true);
    }

    @Override
    protected int getItemLayoutId() {
        return LayoutRes2.itemBleSwitch;
    }

    @Override
    public void parse(byte[] data, boolean isFromPublic) {

        // Precondition: data holds at least 17 bytes, since bytes 0-3, 9, 11 and 16 are read, and
        // shorter arrays throw ArrayIndexOutOfBoundsException. The first four bytes are compared
        // with the phone's own MAC bytes. A match in a non-public frame marks the device paired,
        // and nothing here ever sets isPair back to false.
        byte[] macByteTmp = new byte[4];
        System.arraycopy(data, 0, macByteTmp, 0, 4);
        if (ByteUtils.arrayEquals(macByteTmp, SimpleBleSdk.getInstance().getPhoneMacDevice())) {
            if (!isFromPublic) {
                isPair = true;
            }
        }

        // Only the exact value 2 in byte 11 counts as open; any other value, including 1, means
        // closed.
        if (data[11] == 2) {
            isOpen = true;
        } else {
            isOpen = false;
        }

        // The name is reloaded from preferences on each parse, so a rename saved by the dialog in
        // convert survives new frames. When the stored value equals the "unKown" marker, a fixed
        // fallback name is used instead.
        String tmpStr = PrefsUtil.getInstance().getString("name:" + get_macAddress());
        if (tmpStr.equals("unKown")) {
            tmpStr = "未命名 开关";
        }
        set_name(tmpStr);

        // Masking with 0xFF reads the byte as unsigned, giving 0-255 instead of a negative value
        // for bytes above 0x7F.
        sub = data[16] & 0xFF;

        if (!isFromPublic) {
            // Only the high nibble of byte 9 is taken, so groupId is always a multiple of 16. For
            // example, 0x35 gives 48, which is later named "group 3". A zero nibble leaves the
            // previous groupId untouched rather than resetting it.
            if ((data[9] & 0xF0) != 0) {
                groupId = data[9] & 0xF0;
            }
            if (groupId != 0) {//组控
                BaseGroup baseGroup = DeviceManager2.getInstance().getGroups().get(groupId);
                // A group not yet in the map is created on first sight. It is named from its
                // stored record, or else from groupId / 16, and persisted before this device is
                // added.
                if (baseGroup == null) {
                    baseGroup = new SimpleGroup();
                    SimpleGroupDbBean bean = SimpleBleSdk.getInstance().getGroupDbById(groupId);
                    if (bean != null) {
                        baseGroup.setName(bean.getName());
                    } else {
                        baseGroup.setName("group " + groupId / 16);
                    }
                    baseGroup.setGroupId(groupId);
                    SimpleBleSdk.getInstance().insertOrReplaceGroup(baseGroup);
                }
                baseGroup.addLight(this);
                baseGroup.updateData();
                DeviceManager2.getInstance().getGroups().put(baseGroup.getGroupId().intValue(), baseGroup);
            }

            // Every non-public frame also adds the device to group 0, created on demand with the
            // default name. Unlike other groups, it is only put in the map and never passed to
            // insertOrReplaceGroup.
            BaseGroup group = DeviceManager2.getInstance().getGroups().get(0);
            if (group == null) {
                group = new SimpleGroup();
                group.setName(SdkApplication.getInstance().getString(StringRes2.defaultGroupName));
                group.setGroupId(0);
            }
            group.addLight(this);
            group.updateData();
            DeviceManager2.getInstance().getGroups().put(group.getGroupId().intValue(), group);
        }


    }

    public int getSub() {
        return sub;
    }

    @Override
    public void delete() {
        byte[] data = {(byte) 0xAA};
        sendCmd(0xFA, data, 1000);
        PrefsUtil.getInstance().removeKey("name:" + get_macAddress());
        for (int i = 0; i < DeviceManager2.getInstance().getGroups().size(); i++) {
            BaseGroup group = DeviceManager2.getInstance().getGroups().valueAt(i);
            int idx = group.getDevicesList().indexOf(this);
            if (idx != -1) {
                group.getDevicesList().remove(this);
            }
        }
        DaoSession mDaoSession = SimpleBleSdk.getInstance().getDaoSession();
        if (mDaoSession != null) {
            SimpleDevoceDbBeanDao mSimpleDevoceDbBeanDao = mDaoSession.getSimpleDevoceDbBeanDao();
            // Loads every stored device row and deletes only the first whose MAC matches. A null
            // DAO session skips the database cleanup entirely.
            List<SimpleDevoceDbBean> list = mSimpleDevoceDbBeanDao.queryBuilder().list();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getMac().equals(get_macAddress())) {
                    mSimpleDevoceDbBeanDao.delete(list.get(i));
                    break;
                }
            }
        }
        EventNotifier.getInstance().notifyChanged(new ModelItem("device_refresh", null, -1));
    }

    @Override
    public void convert(ViewHolder holder, final BaseDevice device) {
        final BleSwitchDevice switchDevice = (BleSwitchDevice) device;
        final SwipeMenuLayout view = (SwipeMenuLayout) holder.findView(IdRes2.swipeLayout);
        holder.findTextView(IdRes2.tvName).setText(device.get_name());
        // While isUpdateFirst is set, the switch icon is fixed to the on image and its tap
        // listener removed, so no toggle can be sent from the list.
        if (BaseSimpleBleDevice.isUpdateFirst) {
            holder.findImageView(IdRes2.ivSwitch).setImageResource(DrawableRes.switchOn);
            holder.findImageView(IdRes2.ivSwitch).setOnClickListener(null);
            holder.findImageView(IdRes2.ivSwitch).setClickable(false);
        } else {
            holder.findImageView(IdRes2.ivSwitch).setClickable(true);
            holder.findImageView(IdRes2.ivSwitch).setImageResource(switchDevice.isOpen ? DrawableRes.switchOn : DrawableRes.switchOff);
            holder.findImageView(IdRes2.ivSwitch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the pairing flag is unset, a tap only shows a toast. When it is set,
                    // the tap passes the inverse of isOpen to changeAllSwitchState and calls
                    // appHelper.play().
                    if (isPair) {
                        switchDevice.changeAllSwitchState(!switchDevice.isOpen);
                        BaseApplication.appHelper.play();
                    } else {
                        ToastUtil.showText(view.getContext().getString(StringRes2.notPaired));
                    }
                }
            });
        }
        View.OnClickListener changeNameListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Input is limited to 2-20 characters. The name is saved under the same
                // "name:"+MAC key that parse reads, the device is put back in the map under its
                // id, and a NAME_CHANGE_LISTENER event is sent.
                new MaterialDialog.Builder(v.getContext()).title(StringRes2.renameTitle).inputRange(2, 20, ColorRes.nameInputColor).input(v.getContext().getString(StringRes2.nameHint), switchDevice.get_name(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String name = input.toString();
                        PrefsUtil.getInstance().putValue("name:" + switchDevice.get_macAddress(), (Object) name);
                        switchDevice.set_name(name);
                        DeviceManager2.getInstance().getDevices().put(switchDevice.get_id().intValue(), switchDevice);
                        EventNotifier.getInstance().notifyChanged(new ModelItem("NAME_CHANGE_LISTENER", DataType.DEVICES, -1));
                    }
                }).show();
                view.b();
            }
        };
        if (isEditMode) {
            holder.findView(IdRes2.normalModeArea).setVisibility(View.GONE);
            holder.findView(IdRes2.ivSelect).setVisibility(View.VISIBLE);
            holder.findView(IdRes2.tvName).setOnClickListener(changeNameListener);
            holder.findView(IdRes2.tvName).setClickable(true);
            holder.findView(IdRes2.itemContent).setOnClickListener(null);
            Drawable drawable = holder.getRootView().getContext().getResources().getDrawable(DrawableRes.editName);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.findTextView(IdRes2.tvName).setCompoundDrawables(null, null, drawable, null);
        } else {
            holder.findView(IdRes2.normalModeArea).setVisibility(View.VISIBLE);
            holder.findView(IdRes2.ivSelect).setVisibility(View.GONE);
            holder.findView(IdRes2.tvName).setOnClickListener(null);
            holder.findView(IdRes2.tvName).setClickable(false);
            holder.findTextView(IdRes2.tvName).setCompoundDrawables(null, null, null, null);
            holder.findView(IdRes2.itemContent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens BleSwitchActivity, passing the device id under the INPUT_ID extra.
                    Intent intent = new Intent(holder.getRootView().getContext(), BleSwitchActivity.class);
                    intent.putExtra("INPUT_ID", switchDevice.get_id());
                    holder.getRootView().getContext().startActivity(intent);
                }
            });
        }

        holder.findView(IdRes2.btnRename).setOnClickListener(changeNameListener);
        ImageView imageView = holder.findImageView(IdRes2.ivSelect);
        imageView.setImageResource(isSelected() ? DrawableRes.checked : DrawableRes.unchecked);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Putting the device back under its id after flipping the selection publishes the
                // change through the device map.
                device.setSelected(!isSelected());
                DeviceManager2.getInstance().getDevices().put(device.get_id().intValue(), device);
            }
        });

        holder.findView(IdRes2.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new MaterialDialog.Builder(v.getContext()).title(StringRes2.deleteDialogTitle)
                        .positiveText(StringRes2.deleteDialogText)
                        .negativeText(StringRes2.deleteDialogButton)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // delete sends the command and clears storage at once. The map
                                // entry is removed only after a 2000 ms progress dialog, and only
                                // when BpModuleSdk.handler exists; otherwise it stays in the
                                // device map.
                                switchDevice.delete();
                                if (BpModuleSdk.handler != null) {
                                    final MaterialDialog progress = new MaterialDialog.Builder(v.getContext()).content(StringRes2.deletingText).progress(true, 0).show();
                                    BpModuleSdk.handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progress.dismiss();
                                            DeviceManager2.getInstance().getDevices().remove(switchDevice.get_id().intValue());
                                        }
                                    }, 2000);
                                }
                            }
                        })
                        .show();
                view.b();
            }
        });
    }


    /**
     * Sends command 0x00 with payload 1 for on or 0 for off. When isUpdateFirst is set, sub
     * becomes 127 (bits 0-6 set) or 0 at once instead of waiting for the next frame.
     */
    public void changeAllSwitchState(boolean state) {
        if (state) {
            sendCmd(0x00, new byte[]{(byte) 0x01});
        } else {
            sendCmd(0x00, new byte[]{(byte) 0x00});
        }
        if (isUpdateFirst) {
            if (state) {
                sub = 127;
            } else {
                sub = 0;
            }
            DeviceManager2.getInstance().getDevices().notifyUpdated();
        }
    }

    public void changeSwitchState(int index, boolean state) {
        Logger2.error("改变开关状态：" + index + "_" + state);
        int cmd;
        int val;
        byte[] data;
        // Command 0x0F switches on and 0x10 switches off. The payload is index + 1, so index 0
        // sends 1.
        if (state) {
            cmd = 0x0F;
            val = index + 1;
            data = new byte[]{(byte) val};
        } else {
            cmd = 0x10;
            val = index + 1;
            data = new byte[]{(byte) val};
        }
        sendCmd(cmd, data);
        if (isUpdateFirst) {
            // The bit for this index is 2^index, and it is added or subtracted only when its state
            // actually changes. For example, with sub 5 (bits 0 and 2), switching index 1 on finds
            // bit 2 absent and gives 7; switching index 2 on again leaves 7.
            int min = (int) Math.pow(2, index);
            if ((sub & min) == min) {
                if (!state) {
                    sub -= min;
                }
            } else {
                if (state) {
                    sub += min;
                }
            }
            DeviceManager2.getInstance().getDevices().notifyUpdated();
        }
    }

    /**
     * Sends with no interval. Unlike the public overload, it logs the payload rather than the
     * address.
     */
    private void sendCmd(final int cmd, byte[] data) {
        Logger2.error("想发送了：" + AesHelper.bytesToHexString(data));
        if (macByte != null) {
            SimpleBleSdk.getInstance().sendCmd(cmd, data, macByte, groupId);
        } else {
            Logger2.error("mac地址为空");
        }
    }

    /**
     * Same as the private overload, but passes an interval to the SDK, as delete does with 1000.
     */
    public void sendCmd(final int cmd, byte[] data, long interval) {
        if (macByte != null) {
            Logger2.error("地址：" + AesHelper.bytesToHexString(macByte));
            SimpleBleSdk.getInstance().sendCmd(cmd, data, macByte, groupId, interval);
        } else {
            Logger2.error("mac地址为空");
        }
    }
}
