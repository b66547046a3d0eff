/*
 * Group entry in the device list that drives all of its member devices at once. It sends
 * group-addressed commands through SimpleBleSdk.sendFFCmd, keyed by getGroupId(), and mirrors the
 * results into the shared DeviceManager2 devices and groups maps. The static
 * BaseSimpleBleDevice.isUpdateFirst flag picks between two behaviours. With the flag set, open and
 * close also mark each member, and the icon opens a control dialog. Without it, the open state is
 * derived from the members in updateData and the icon toggles the group. convert binds one list
 * row and wires it to openGroup, cloesGroup, onClickIntent, rename and delete.
 */
package cn.jaldano.simpleblesdk.bean;

import com.afollestad.materialdialogs.MaterialDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.jaldano.simpleblesdk.ColorRes2;
import cn.jaldano.simpleblesdk.IdRes2;
import cn.jaldano.simpleblesdk.LayoutRes2;
import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.StringRes2;
import cn.jaldano.simpleblesdk.activity.group.NewSimpleGroupActivity;
import cn.jaldano.simpleblesdk.activity.group.SimpleGroupActivity;
import cn.jaldano.simpleblesdk.dialog.DeviceControlDialog;
import cn.jaldano.simpleblesdk.dialog.DeviceControlDialog2;
import cn.calvito.bpmodule.bean.BaseDevice;
import cn.calvito.bpmodule.bean.BaseGroup;
import cn.calvito.bpmodule.model.ModelItem;
import cn.calvito.bpmodule.sdk.DeviceManager2;
import cn.calvito.bpmodule.sdk.data.DataType;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;

import com.afollestad.materialdialogs.DialogAction;
import com.calvito.lskj_base.BaseApplication;
import com.calvito.lskj_base.adapter.ViewHolder;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.helper.DeviceIconHelper;

import me.codeboy.android.aligntextview.AlignTextView;

public class SimpleGroup extends BaseGroup {

    @Override
    protected int getItemLayoutId() {
        // The row layout that convert fills in through the IdRes2 view ids.
        return LayoutRes2.groupItem;
    }

    /**
     * 设置设备的全部设备的开关
     *
     * @param isopen
     */
    private void setAllDeviceState(boolean isopen) {
        // Acts only when isUpdateFirst is set and the group has members; otherwise neither the
        // members nor this group's isOpen change. Each BaseSimpleBleDevice member is flagged and
        // put back into the DeviceManager2 devices map under its _id. Other member types are
        // skipped, but the group flag is still set.
        if (BaseSimpleBleDevice.isUpdateFirst) {
            if (getDevicesList().size() > 0) {
                for (BaseDevice item : getDevicesList()) {
                    if (item instanceof BaseSimpleBleDevice) {
                        BaseSimpleBleDevice simpleBleDevice = (BaseSimpleBleDevice) item;
                        simpleBleDevice.isOpen = isopen;
                        DeviceManager2.getInstance().getDevices().put(simpleBleDevice.get_id().intValue(), simpleBleDevice);
                    }
                }
                this.isOpen = isopen;
            }
        }
    }


    @Override
    public void cloesGroup() {
        BaseApplication.appHelper.play();
        // Sends command 1 with the single byte 0xAA to this group's id, passing 400L, then marks
        // the members closed locally; no reply is checked before the state changes.
        SimpleBleSdk.getInstance().sendFFCmd(1, new byte[]{(byte) 0xAA}, getGroupId().intValue(), 400L);
        setAllDeviceState(false);
    }

    @Override
    public void controlBright(int bright) {
        // Splits bright into a quotient and a remainder by 255. For example, bright 300 gives b1 =
        // 1 and b2 = 45, which are sent as command 8.
        byte b1 = (byte) (bright / 255);
        byte b2 = (byte) (bright % 255);
        SimpleBleSdk.getInstance().sendFFCmd(8, new byte[]{b1, b2}, getGroupId().intValue(), 400L);
    }

    @Override
    public void controlcct(int colorCCT) {
        Logger2.error("区域控制：" + colorCCT);
        // Both channels start at 128 and stay there at exactly 4700. Above 4700 only byte1
        // shrinks, linearly down to 0 at 6400 (5550 gives 850 * 128 / 1700 = 64). Below 4700 only
        // byte2 shrinks, down to 0 at 3000 (3850 gives 64). The pair is sent as command 13 with
        // byte2 first.
        byte byte1 = (byte) 128;
        byte byte2 = (byte) 128;

        switch (colorCCT) {
            case 4700:
                break;
            default:
                if (colorCCT > 4700) {
                    byte1 = (byte) ((6400 - colorCCT) * 128 / 1700f);

                } else {
                    byte2 = (byte) ((colorCCT - 3000) * 128 / 1700f);
                }
                break;
        }
        SimpleBleSdk.getInstance().sendFFCmd(13, new byte[]{byte2, byte1}, getGroupId().intValue(), 400L);
    }

    public void showReNameDialog(final Context context) {
        // Input is limited to 2 to 20 characters, with ColorRes2.warning as the range colour, and
        // starts filled with the current name; confirming hands the text to rename.
        new MaterialDialog.Builder(context).title(StringRes2.renameTitle).inputRange(2, 20, ColorRes2.warning)
                .input(context.getString(StringRes2.nameHint), getName(), new MaterialDialog.InputCallback() {
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        String inputName = input.toString();
                        rename(inputName);
                    }
                }).show();
    }

    @Override
    public void rename(String newName) {
        // setName also recomputes iconRedId, so the icon follows the new name. The group is then
        // persisted, put back into the groups map under its id, and listeners get a
        // NAME_CHANGE_LISTENER item of type GROUPS.
        setName(newName);
        SimpleBleSdk.getInstance().insertOrReplaceGroup(this);
        DeviceManager2.getInstance().getGroups().put(getGroupId().intValue(), this);
        EventNotifier.getInstance().notifyChanged(new ModelItem("NAME_CHANGE_LISTENER", DataType.GROUPS, -1));
    }

    @Override
    public void openGroup() {
        BaseApplication.appHelper.play();
        // Command 0 carries two bytes, 0x01 then 0xAA, unlike the one-byte close command; the
        // members are then marked open locally, as in cloesGroup.
        SimpleBleSdk.getInstance().sendFFCmd(0, new byte[]{(byte) 0x01, (byte) 0xAA}, getGroupId().intValue(), 400L);
        setAllDeviceState(true);
    }

    @Override
    public void reFreshData() {

    }

    /**
     * 更新开关状态
     */
    @Override
    public void updateData() {
        // The superclass update runs first, then isOpen is recomputed. The group counts as open as
        // soon as one BaseSimpleBleDevice member is open. An empty group, or one holding only
        // other device types, ends up closed.
        super.updateData();
        isOpen = false;
        for (int i = 0; i < getDevicesList().size(); i++) {
            BaseDevice tempDevice = getDevicesList().get(i);
            if (tempDevice instanceof BaseSimpleBleDevice) {
                BaseSimpleBleDevice simpleBleDevice = (BaseSimpleBleDevice) tempDevice;
                if (simpleBleDevice.isOpen()) {
                    isOpen = true;
                    return;
                }
            }
        }
    }

    @Override
    public void delete(final Context context) {
        // The message depends on whether the group still has members; nothing is sent or removed
        // unless the positive button is pressed.
        new MaterialDialog.Builder(context)
                .title(StringRes2.dialogTitle)
                .content(context.getString(getDevicesList().size() > 0 ? StringRes2.deleteGroupWithDevices : StringRes2.deleteEmptyGroup))
                .positiveText(StringRes2.delete)
                .positiveColor(context.getResources().getColor(ColorRes2.warning))
                .negativeText(StringRes2.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                //  删除操作
                //群组删除
                SimpleBleSdk.getInstance().sendFFCmd(250, new byte[]{(byte) 0xAA}, getGroupId().intValue(), 800L);

                //  删除操作
                //群组删除
                BaseGroup defaultGroup = DeviceManager2.getInstance().getGroups().get(0);
                // Each member is removed from the devices map and from group 0's list, and
                // BaseSimpleBleDevice members also lose their stored record. If no group 0 is
                // registered, only the map removal happens. convert gives group 0 no long-press
                // menu, so this path isn't offered for it there.
                for (BaseDevice baseDevice : getDevicesList()) {
                    if (baseDevice instanceof BaseSimpleBleDevice) {
                        BaseSimpleBleDevice deviceItem = (BaseSimpleBleDevice) baseDevice;
                        deviceItem.deleteDbData();
                    }
                    DeviceManager2.getInstance().getDevices().remove(baseDevice.get_id().intValue());
                    if (defaultGroup != null) {
                        defaultGroup.getDevicesList().remove(baseDevice);
                    }
                }

                // The group record and its groups map entry are removed last, after command 250
                // (sent with 800L) and the member cleanup.
                SimpleBleSdk.getInstance().deleteGroupDb(SimpleGroup.this);
                DeviceManager2.getInstance().getGroups().remove(SimpleGroup.this.getGroupId().intValue());

            }
        }).show();
    }

    @Override
    public void convert(ViewHolder holder, final BaseGroup group) {
        final Context context = holder.getRootView().getContext();
        ((AlignTextView) holder.findView(IdRes2.groupName)).setText(group.getName());
        // The count is read from this instance's list, not from the group argument.
        holder.findTextView(IdRes2.deviceCount).setText(SdkApplication.getInstance().getString(StringRes2.deviceCountLabel) + getDevicesList().size());
        // With the flag set, the count is hidden, the icon always uses the first resource, and a
        // tap opens a control dialog instead of toggling the group.
        if (BaseSimpleBleDevice.isUpdateFirst) {
            holder.findTextView(IdRes2.deviceCount).setVisibility(View.GONE);
            holder.findImageView(IdRes2.groupIcon).setImageResource(group.getIconRedId()[0]);
            if (group instanceof SimpleGroup) {
                final SimpleGroup simpleGroup = (SimpleGroup) group;
                holder.findImageView(IdRes2.groupIcon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SimpleBleDevice simpleBleDevice = simpleGroup.getSimpleBleDevice();
                        // The flag is read again when the icon is tapped, so the dialog shown
                        // follows its value at that moment, not at bind time.
                        if (BaseSimpleBleDevice.isUpdateFirst) {
                            // The dialog gets a freshly built device carrying the group id, the
                            // mac "FFFFFFFF" and the group name, with RGB and Y both switched on.
                            SimpleBleDevice groupBleDevice = new SimpleBleDevice();
                            groupBleDevice.setGroupId(simpleGroup.getGroupId());
                            groupBleDevice.set_macAddress("FFFFFFFF");
                            groupBleDevice.set_name(simpleGroup.getName());
                            groupBleDevice.setRGB(true);
                            groupBleDevice.setY(true);
                            Dialog devicesDialog = new DeviceControlDialog(context, groupBleDevice);
                            devicesDialog.setCanceledOnTouchOutside(true);
                            devicesDialog.show();
                        } else {
                            // This branch needs a SimpleBleDevice member to copy bright and both
                            // CCT values from. If there is no such member, or the group is closed,
                            // the tap does nothing. RGB and Y are switched on only if some member
                            // has them.
                            if (simpleBleDevice != null) {
                                SimpleBleDevice groupBleDevice = new SimpleBleDevice();
                                groupBleDevice.setGroupId(simpleGroup.getGroupId());
                                groupBleDevice.set_macAddress("FFFFFFFF");
                                groupBleDevice.set_name(simpleGroup.getName());

                                groupBleDevice.setBright(simpleBleDevice.getBright());
                                groupBleDevice.setCctW(simpleBleDevice.getCctW());
                                groupBleDevice.setCctY(simpleBleDevice.getCctY());

                                initGroupDeviceType(groupBleDevice);
                                if (simpleGroup.isOpen()) {
                                    Dialog devicesDialog = new DeviceControlDialog2(context, groupBleDevice);
                                    devicesDialog.setCanceledOnTouchOutside(true);
                                    devicesDialog.show();
                                }
                            }
                        }
                    }
                });
            }
        } else {
            holder.findTextView(IdRes2.deviceCount).setVisibility(View.VISIBLE);
            // Icon index 0 is shown when the group is open and index 1 when it is closed.
            holder.findImageView(IdRes2.groupIcon).setImageResource(group.isOpen() ? group.getIconRedId()[0] : group.getIconRedId()[1]);
            // Only a group with members toggles on tap; otherwise null replaces any click listener
            // that an earlier convert call set on this icon.
            if (group.getDevicesList().size() > 0) {
                holder.findImageView(IdRes2.groupIcon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger2.error("点击了：" + group.getGroupId());
                        if (group.isOpen()) {
                            group.cloesGroup();
                        } else {
                            group.openGroup();
                        }
                    }
                });
            } else {
                holder.findImageView(IdRes2.groupIcon).setOnClickListener(null);
            }
        }

        holder.findView(IdRes2.openButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                group.openGroup();
            }
        });
        holder.findView(IdRes2.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                group.cloesGroup();
            }
        });
        holder.findView(IdRes2.itemRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                group.onClickIntent(view.getContext());
            }
        });
        // Group 0 gets no long-press menu, so it can't be renamed or deleted from its row. Other
        // groups get a dialog with rename as the positive action and delete as the negative one.
        if (group.getGroupId().intValue() == 0) {
            holder.findView(IdRes2.itemRoot).setOnLongClickListener(null);
        } else {
            holder.findView(IdRes2.itemRoot).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // 选择重命名或删除
                    new MaterialDialog.Builder(view.getContext())
                            .title(StringRes2.dialogTitle)
                            .content(StringRes2.groupActionHint)
                            .positiveText(StringRes2.rename)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (group instanceof SimpleGroup) {
                                        SimpleGroup simpleGroup = (SimpleGroup) group;
                                        simpleGroup.showReNameDialog(dialog.getContext());
                                    }
                                }
                            })
                            .negativeText(StringRes2.delete)
                            .negativeColor(view.getContext().getResources().getColor(ColorRes2.warning))
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (group instanceof SimpleGroup) {
                                        group.delete(dialog.getContext());
                                    }
                                }
                            }).show();
                    //  消耗掉
                    return true;
                }
            });
        }
    }


    @Override
    public void setName(String name) {
        super.setName(name);
        // Every name change, including the one made by rename, refreshes the icon pair.
        iconRedId = DeviceIconHelper.getIconsByName(name);
    }

    @Override
    public boolean isOpenMethod() {
        // Recomputes the state from the members on each call, so it reflects member changes made
        // since the last call.
        updateData();
        return isOpen;
    }

    @Override
    public void onClickIntent(Context context) {
        // Both branches pass the group id under the "input_id" extra; only the target activity
        // depends on isUpdateFirst.
        if (BaseSimpleBleDevice.isUpdateFirst) {
            Intent intent = new Intent(context, NewSimpleGroupActivity.class);
            intent.putExtra("input_id", getGroupId());
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, SimpleGroupActivity.class);
            intent.putExtra("input_id", getGroupId());
            context.startActivity(intent);
        }
    }

    @Nullable
    public SimpleBleDevice getSimpleBleDevice() {
        // Returns the first member that is a SimpleBleDevice, skipping other types, or null when
        // there is none. convert uses it as the source of bright and CCT values.
        if (getDevicesList().size() > 0) {
            for (BaseDevice baseDevice : getDevicesList()) {
                if (baseDevice instanceof SimpleBleDevice) {
                    return (SimpleBleDevice) baseDevice;
                }
            }
        }
        return null;
    }

    public void initGroupDeviceType(SimpleBleDevice simpleBleDevice) {
        // Only ever switches Y and RGB on, never off, so flags already set on the passed device
        // stay; the loop stops once both have been found.
        boolean hasY = false;
        boolean hasRgb = false;
        for (BaseDevice baseDevice : getDevicesList()) {
            if (baseDevice instanceof SimpleBleDevice) {
                SimpleBleDevice deviceItem = (SimpleBleDevice) baseDevice;
                if (!hasY && deviceItem.isY()) {
                    simpleBleDevice.setY(true);
                    hasY = true;
                }
                if (!hasRgb && deviceItem.isRGB()) {
                    simpleBleDevice.setRGB(true);
                    hasRgb = true;
                }
                if (hasRgb && hasY) {
                    break;
                }
            }
        }
    }
}
