/*
 * Screen for adding a new lighting scene or editing an existing one on the current gateway.
 * initViews picks edit mode when a "Scene" extra arrives and a gateway is set, and then fills the
 * form through loadSceneToView. Clicks open pickers with startActivityForResult, and
 * onActivityResult writes their results into shared fields: lights, area, week flags and remote
 * names. The finish button checks the name and sends a dash-joined scene command through
 * GatewayCommandSender. Remote bindings live in SceneCodeStore under the scene number plus
 * characters 8 to 16 of the gateway id, and a gateway-disconnect event closes the screen.
 */
package cn.calvito.lskj.activity.detils.scene;

import android.content.Intent;
import android.view.View;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.detils.scene.select.SelectDevicesActvity;
import cn.calvito.lskj.activity.detils.selectarea.SelectAreaActivity;
import cn.calvito.lskj.activity.detils.settime.SetTimeActivity;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.lskj.view.StatusChangeListener;

import com.deng.zndj.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventRecord;
import com.calvito.lskj_base.helper.ToastUtil;
import com.calvito.lskj_base.yk.scene.YKinfo;
import com.calvito.lskj_base.yk.scene.SceneCodeStore;
import com.zalsatec.sdk.lskj.scene.DeviceNameFormatter;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AddSceneActivity extends AppCompatActivityPresenter<AddSceneUi> implements View.OnClickListener, StatusChangeListener, Observer {
    /**
     * Set once in initViews. sendOpenTime and sendCloseTime act only when it is 1, and the finish
     * button branches on it.
     */
    private int mode = 0;//0添加1编辑
    private String areaList = "";//区域列表
    private String areaName = "";//区域名
    /**
     * Selected light serial list as the pickers return it. The area picker also writes here, so
     * picking an area replaces any light selection. In add mode an empty value blocks saving.
     */
    private String lightNum = "", selectedLightName;//灯具号
    private String sceneName;//场景名
    /**
     * Two-character week flag that follows the time and "00" in every time command. In edit mode
     * it is loaded from the first two characters of the scene's week flag.
     */
    private String openWeekFlag = "FF";//开启星期标志
    private String closeWeekFlag = "FF";//结束星期标志

    SceneInfo sceneInfo;
    /**
     * Loaded only in edit mode, so it stays null when adding.
     */
    private List<YKinfo> ykScenes;//遥控器所属场景
    /**
     * A JSON array of YKinfo, which saveYkScene parses. It is reset on every light-picker return.
     */
    private String ykName;//此次编辑或添加中所选择的遥控器名
    /**
     * Set only in edit mode. It decides whether saving resends the whole scene or only renames it.
     */
    private boolean lightsChanged = false;//位控灯或灯组成员是否已经发生改变

    @Override
    protected Class<AddSceneUi> getDelegateClass() {
        return AddSceneUi.class;
    }

    /**
     * Flipping either switch pushes that time to the gateway at once. In add mode both send
     * methods do nothing, so the times go out only inside the add command.
     */
    @Override
    public void onStatusChanged(View v, boolean isOn) {
        switch (v.getId()) {
            case R.id.add_scene_time_open_sti://开启定时改变
                sendOpenTime();
                break;
            case R.id.add_scene_time_cloes_sti://结束定时改变
                sendCloseTime();
                break;
        }
    }

    @Override
    protected void initViews() {
        delegate.inflateContent(R.layout.activity_add_scene);
        sceneInfo = (SceneInfo) getIntent().getSerializableExtra("Scene"); // 场景详情
        // Without a gateway the screen falls back to add mode even when a scene was passed.
        if (sceneInfo != null && MyApplication.getInstance().currentGateway != null) {
            // The store key is the scene number, a dash and characters 8 to 16 of the gateway id,
            // so getId() must be at least 16 characters long.
            ykScenes = SceneCodeStore.getInstance(). // 遥控器所属的场景
                    getScene(sceneInfo.getNum() + "-" + MyApplication.getInstance().currentGateway.getId().substring(8, 16));
            mode = 1; // 编辑模式
            delegate.setTitle(sceneInfo.getName());
            loadSceneToView();
        } else {
            mode = 0;
            delegate.setTitle(getString(R.string.activity_add_scene_title));
        }
        // Registered here and removed in both finish and onDestroy. java.util.Observable ignores
        // the removal of an observer it no longer holds, so the second call is harmless.
        EventNotifier.getInstance().addObserver(this);
    }

    @Override
    protected void initData() {
        delegate.areaText.setOnClickListener(this);
        delegate.lightsText.setOnClickListener(this);
        delegate.finishText.setOnClickListener(this);
        delegate.openTimeItem.setOnClickListener(this);
        delegate.closeTimeItem.setOnClickListener(this);
        delegate.openTimeItem.setOnStatusChangeListener(this);
        delegate.closeTimeItem.setOnStatusChangeListener(this);
    }

    @Override
    public void finish() {
        EventNotifier.getInstance().deleteObserver(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        EventNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Read only from the light picker's result, where no "select_yk_name" means no remote was
        // chosen this time. Other results, such as a time, keep it.
        if (data!=null && requestCode == 100){
            ykName = data.getStringExtra("select_yk_name");
        }
        // Request codes match the ones set in onClick. Each case acts only on the result code its
        // picker returns: 991, 101, 401 or 501.
        switch (requestCode) {
            case 99:// 添加区域返回结果  
                if (resultCode == 991) {
                    areaList = data.getStringExtra("SelectAreaList");
                    // The area list becomes the light list, so the scene command then addresses
                    // the chosen area.
                    lightNum = areaList;
                    areaName = data.getStringExtra("selectAreaName");
                    delegate.areaText.setText(areaName);
                }
                break;
            case 100:// 添加灯具返回结果  
                if (resultCode == 101) {
                    lightNum = data.getStringExtra("NewLightNum");

                    //置灯名为回传数据
                    selectedLightName = data.getStringExtra("SelectLightName");
                    delegate.lightsText.setText(selectedLightName);
                    if (mode == 1) {//编辑情景下选择灯
                        lightsChanged = true;
                    }
                }
                break;

            case 200:// 开启时间设置返回结果
                if (resultCode == 401) {
                    String hourMin = data.getStringExtra("time");
                    openWeekFlag = data.getStringExtra("weekFlag");

                    // The time arrives as four digits, HHMM; for example "0730" is split into "07"
                    // and "30".
                    delegate.openTimeItem.setTimeText(hourMin.substring(0, 2), hourMin.substring(2, 4));
                    delegate.openTimeItem.setRepeatText(CalvitoUtils.getRepeatText(this, openWeekFlag));

                    // Checking the switch and sending straight away means a newly picked time
                    // reaches the gateway immediately in edit mode.
                    delegate.openTimeItem.setChecked(true);
                    if (delegate.openTimeItem.isChecked())
                        sendOpenTime();
                }
                break;
            case 300:// 结束时间设置返回结果
                if (resultCode == 401) {
                    String hourMin = data.getStringExtra("time");
                    closeWeekFlag = data.getStringExtra("weekFlag");

                    delegate.closeTimeItem.setTimeText(hourMin.substring(0, 2), hourMin.substring(2, 4));
                    delegate.closeTimeItem.setRepeatText(CalvitoUtils.getRepeatText(this, closeWeekFlag));

                    delegate.closeTimeItem.setChecked(true);
                    if (delegate.closeTimeItem.isChecked())
                        sendCloseTime();
                }
                break;
            case 500://递进添加位控灯回调
                if (resultCode == 501 && mode == 1) {
                    lightsChanged = true;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        int code = 0;
        switch (v.getId()) {
            case R.id.add_scene_lights_txt:
                if (MyApplication.instance.currentGateway == null) {
                    showToast(getString(R.string.hint_no_connect_no_light));
                    return;
                }
                intent = new Intent(this, SelectDevicesActvity.class);
                // The current selection is passed to the picker only when one exists.
                if (!lightNum.equals(""))//编辑情景已经带有的灯具
                    intent.putExtra("NewLightNum", lightNum);

                // The remotes already bound to the scene are passed as a Serializable list.
                if (ykScenes != null && ykScenes.size() > 0)//编辑时已有的遥控器情景
                    intent.putExtra("oldYKscene", (Serializable) ykScenes);
                if (sceneInfo != null)
                    intent.putExtra("YKsceneSn", sceneInfo.getNum());

                code = 100;
                break;
            case R.id.add_scene_area_txt:
                if (MyApplication.instance.currentGateway == null) {
                    showToast(getString(R.string.hint_no_connect_no_area));
                    return;
                }
                code = 99;
                intent = new Intent(this, SelectAreaActivity.class);
                intent.putExtra("selectAreaName", areaName);
                break;
            case R.id.add_scene_time_open_sti:
                code = 200;
                intent = new Intent(this, SetTimeActivity.class);
                intent.putExtra("WeekFlag", openWeekFlag);
                intent.putExtra("HourMin", delegate.openTimeItem.getTimeValue());
                break;
            case R.id.add_scene_time_cloes_sti:
                code = 300;
                intent = new Intent(this, SetTimeActivity.class);
                intent.putExtra("WeekFlag", closeWeekFlag);
                intent.putExtra("HourMin", delegate.closeTimeItem.getTimeValue());
                break;
            case R.id.add_scene_time_finish_txt:
                sceneName = delegate.nameEdit.getText().toString();

                // The limit counts bytes in the platform default encoding, not characters. In
                // UTF-8, five Chinese characters (15 bytes) pass and six (18 bytes) are rejected.
                // An empty name passes this check and is caught two checks later.
                if (sceneName.getBytes().length > 15) {
                    showToast(getString(R.string.activity_add_scene_name_too_long));
                    return;
                }
                if (!CalvitoUtils.isSafeName(sceneName)) {
                    showToast(getResources().getString(R.string.rename_illegality_txt));
                    return;
                }
                if (sceneName.equals("")) {
                    showToast(getString(R.string.hint_input_secen_plz));
                    return;
                }
                switch (mode) {
                    case 0:// 添加情景
                        if (lightNum.equals("")) {
                            showToast(getString(R.string.add_scene_no_light));
                            return;
                        }
                        // A new scene number is taken only after all checks pass, so an early
                        // return uses no number.
                        String sceneNum = MyApplication.allocateLowHexId();
                        String command;
                        // The fields are:
                        // number-lights-name-openTime"00"openFlag-closeTime"00"closeFlag. For
                        // example, an open time "0730" with flag "FF" becomes "073000FF".
                        command = sceneNum + "-" + DeviceNameUtils.formatSnList(lightNum) + "-" + sceneName + "-" + delegate.openTimeItem.getTimeValue() + "00" + openWeekFlag + "-" + delegate.closeTimeItem.getTimeValue() + "00" + closeWeekFlag;
                        // Remote bindings are saved before the send. If no remote was picked, any
                        // stored binding under the new number is deleted.
                        saveYkScene(sceneNum, false);
                        if (lightNum != null && !sceneName.equals(""))
                            GatewayCommandSender.getInstance().sendAndNotifyAlt(MyApplication.instance.currentGateway, command);
                        else
                            return;
                        break;
                    case 1:// 编辑情景

                        // The trimmed text is compared with the stored name, while sceneName
                        // itself keeps its spaces.
                        boolean nameChanged = !(delegate.nameEdit.getText().toString().trim().equals(sceneInfo.getName()));
                        saveYkScene(sceneInfo.getNum(), true);
                        // Time changes were already sent when they were made. So only a light
                        // change resends the whole scene, and a name-only change is sent as a
                        // rename. With neither, nothing is sent but bindings are still saved.
                        if (lightsChanged) {
                            String hex_lightNum = DeviceNameUtils.formatSnList(lightNum);
                            // This runs after saveYkScene, so an empty light list stops the save
                            // while the remote binding stays stored.
                            if (hex_lightNum.length() == 0) {
                                showToast(getString(R.string.add_scene_no_light));
                                return;
                            }
                            String command1;
                            command1 = sceneInfo.getNum() + "-" + hex_lightNum + "-" + sceneName + "-" + delegate.openTimeItem.getTimeValue() + "00" + openWeekFlag + "-" + delegate.closeTimeItem.getTimeValue() + "00" + closeWeekFlag;
                            if (lightNum != null && !sceneName.equals(""))
                                GatewayCommandSender.getInstance().sendAndNotifyAlt(MyApplication.instance.currentGateway, command1);
                            else
                                return;
                            // The scene had remotes before but none were picked in this visit, so
                            // its stored binding is removed.
                            if (ykScenes != null && ykScenes.size() > 0) {
                                if (ykName == null || ykName.length() == 0) {
                                    if (MyApplication.instance.currentGateway != null) {
                                        SceneCodeStore.getInstance().deleteScene(sceneInfo.getNum() +
                                                "-" + MyApplication.instance.currentGateway.getId().substring(8, 16));
                                    }
                                }

                            }


                        } else if (nameChanged) {
                            if (MyApplication.instance.currentGateway == null)
                                return;
                            GatewayCommandSender.getInstance().sendRawAlt(MyApplication.instance.currentGateway, sceneInfo.getNum(), sceneName);
                        }
                        break;
                    default:
                        return;
                }
                // Both the add and edit paths close the screen after sending.
                finish();
                return;
            default:
                return;
        }
        // Reached only by the four picker cases. Every other path has already returned.
        startActivityForResult(intent, code);
    }

    /* 发送开启时间 */
    private void sendOpenTime() {
        // Sends the time, "00" and the open week flag for this scene number. Edit mode only,
        // because an added scene carries its times inside the add command.
        if (mode == 1 && MyApplication.instance.currentGateway != null) {
            String open = delegate.openTimeItem.getTimeValue();
            GatewayCommandSender.getInstance().sendOnRaw(MyApplication.instance.currentGateway, sceneInfo.getNum(), open + "00" + openWeekFlag);
        }
    }

    /* 发送结束时间 */
    private void sendCloseTime() {
        // Same format as sendOpenTime, but it uses the close flag and sendRawPair.
        if (mode == 1 && MyApplication.instance.currentGateway != null) {
            String close = delegate.closeTimeItem.getTimeValue();
            GatewayCommandSender.getInstance().sendRawPair(MyApplication.instance.currentGateway, sceneInfo.getNum(), close + "00" + closeWeekFlag);
        }
    }

    /**
     * Fills the form from sceneInfo and sets the fields that later saves read. It also builds one
     * merged device that the debug buttons share.
     */
    private void loadSceneToView() {
        delegate.nameEdit.setText(sceneInfo.getName());
        delegate.nameEdit.setSelection(sceneInfo.getName().length());

        //获取场景对应的区域名
        List<SceneInfo> sceneList = CalvitoUtils.findMatchingScenes(sceneInfo);
        String areaName = "";
        // Joins the names with commas and no leading comma; for example "A" then "B" gives "A,B".
        for (SceneInfo scene : sceneList) {
            if (areaName.equals("")) {
                areaName += scene.getName();
            } else {
                areaName += "," + scene.getName();
            }
        }
        this.areaName = areaName;

        //获取场景对应灯具名
        ArrayList<DeviceInfo> deviceInfos = DeviceNameUtils.getDevicesBySnString(sceneInfo.getLampNumS());
        StringBuffer sb = new StringBuffer();
        for (DeviceInfo deviceInfo : deviceInfos) {

            String sn = "";
            // A type B5 device whose control characters 2 to 4 are "02" is named from control
            // characters 12 to 24, so the control string must be at least 24 characters long. That
            // value is cached in setObject unless it contains "xxxxxx" in any case, and an
            // uncached value is recomputed next time.
            if (deviceInfo.getType().toUpperCase().equals("B5")
                    && deviceInfo.getControlStr32().substring(2, 4).equals("02")) {
                if (deviceInfo.getObject() != null) {
                    sn = (String) deviceInfo.getObject();
                } else {
                    sn = deviceInfo.getControlStr32().substring(12, 24);
                    if (!sn.toLowerCase().contains("xxxxxx")) {
                        deviceInfo.setObject(sn);
                    }
                }
                sn = DeviceNameFormatter.formatName(sn);
            } else {
                sn = DeviceNameUtils.getDeviceDisplayName(this, deviceInfo);
            }

            sb.append(sn);
            sb.append(",");
        }
        // The cursor points at the trailing comma; for example "L1,L2," has length 6, so cursor 5
        // leaves "L1,L2".
        int cursor = sb.length() - 1;
        String lightNames = sb.substring(0, cursor);

        //如有遥控器情景名字也获取
        if (ykScenes != null && ykScenes.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            // Each remote name gets a leading comma, so it follows the light names directly.
            for (YKinfo ykInfo : ykScenes) {
                stringBuffer.append(",");
                stringBuffer.append(ykInfo.getName());
            }
            lightNames += (stringBuffer.toString());
        }

        //将数据放入控件
        delegate.areaText.setText(areaName);
        delegate.lightsText.setText(lightNames);

        // Starting from the stored lamps means an edit that changes no lights keeps them.
        lightNum = sceneInfo.getLampNumS();
        // The stored flag is four characters: the first two are for opening and the last two for
        // closing.
        openWeekFlag = sceneInfo.getWeekFlag().substring(0, 2);
        closeWeekFlag = sceneInfo.getWeekFlag().substring(2, 4);
        delegate.openTimeItem.setRepeatText(CalvitoUtils.getRepeatText(this, openWeekFlag));
        delegate.closeTimeItem.setRepeatText(CalvitoUtils.getRepeatText(this, closeWeekFlag));
        String openTime = sceneInfo.getOpenTime();
        String closeTime = sceneInfo.getCloseTime();
        //定时
        if (openTime.equals("3200")) {
            delegate.openTimeItem.setTime("----");
        } else {
            if (isLessThan32(openTime.substring(0, 2))) {//小时小于32时开启定时
                delegate.openTimeItem.setChecked(true);
            }
            delegate.openTimeItem.setTime(openTime);
        }
        if (closeTime.equals("3200")) {
            delegate.closeTimeItem.setTime("----");
        } else {
            if (isLessThan32(closeTime.substring(0, 2))) {//小时小于32时开启定时
                delegate.closeTimeItem.setChecked(true);
            }
            delegate.closeTimeItem.setTime(closeTime);
        }
        // Final so the four debug listeners below can all use the same merged device.
        final DeviceInfo merged = mergeDevices(deviceInfos);
        int ii = View.VISIBLE;
        // The debug buttons are visible only when ledDebugMode is on.
        if (!MyApplication.ledDebugMode)
            ii = View.GONE;

        delegate.moreFunLayout.setVisibility(ii);
        //加载
        delegate.loadSceneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GatewayInfo gatewayInfo = MyApplication.instance.currentGateway;
                if (gatewayInfo != null) {
                    GatewayCommandSender.getInstance().sendPlain(gatewayInfo, sceneInfo.getNum());
                    ToastUtil.showText("已发送");
                }
            }
        });

        //重置
        delegate.closeSceneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GatewayInfo gatewayInfo = MyApplication.instance.currentGateway;
                if (gatewayInfo != null) {
                    GatewayCommandSender.getInstance().sendPlainAlt(gatewayInfo, sceneInfo.getNum());
                    ToastUtil.showText("已发送");
                }
            }
        });

        //配对
        delegate.pairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //C010/设备号-类型-状态
                LanCommandSender.getInstance().sendCommand(merged, "/C010/"+merged.getSn()+"-"+merged.getType()+"-3");
                ToastUtil.showText("已发送");
            }
        });

        //删除配对
        delegate.unpairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanCommandSender.getInstance().sendCommand(merged, "/C010/"+merged.getSn()+"-"+merged.getType()+"-1");
                ToastUtil.showText("已发送");
            }
        });

        //保存
        delegate.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanCommandSender.getInstance().sendCommand(merged, "/C010/"+merged.getSn()+"-"+merged.getType()+"-4");
                ToastUtil.showText("已发送");
            }
        });

        //取消保存
        delegate.unsaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanCommandSender.getInstance().sendCommand(merged, "/C010/"+merged.getSn()+"-"+merged.getType()+"-2");
                ToastUtil.showText("已发送");
            }
        });
    }

    /**
     * 遥控器情景特殊管理
     *
     * @param oldSn  场景号
     * @param isEdit 是否为编辑情景
     */
    private void saveYkScene(String oldSn, boolean isEdit) {
        // ykName holds the picker's JSON list of remotes, and a non-empty list replaces the
        // binding stored under this scene. With no list, the binding is deleted only when adding;
        // when editing, removal happens in onClick and only after a light change.
        if (ykName != null && ykName.length() > 0) {
            Type type = new TypeToken<List<YKinfo>>() {
            }.getType();
            Gson gson = new Gson();
            List<YKinfo> ykNames = gson.fromJson(ykName, type);
            if (ykNames != null && ykNames.size() > 0 && MyApplication.instance.currentGateway != null) {
                SceneCodeStore.getInstance().saveScene(oldSn +
                        "-" + MyApplication.instance.currentGateway.getId().substring(8, 16), ykNames);
            }
        } else if (!isEdit && MyApplication.instance.currentGateway != null) {
            if (MyApplication.instance.currentGateway != null) {
                SceneCodeStore.getInstance().deleteScene(oldSn +
                        "-" + MyApplication.instance.currentGateway.getId().substring(8, 16));
            }

        }
    }

    /**
     * Parses a two-character hour. Non-numeric text returns false; for example "07" is true and
     * "32" is false.
     */
    private boolean isLessThan32(String time) {
        int i;
        try {
            i = Integer.valueOf(time);
        } catch (Exception e) {
            return false;
        }
        if (i < 32)
            return true;
        return false;
    }

    /**
     * 用于合并灯具，得到合并后的灯具信息
     * <p>主要用于点击按钮时使用</p>
     *
     * @param devices 设备列表
     * @return 合并后的灯具信息
     */
    private DeviceInfo mergeDevices(ArrayList<DeviceInfo> devices) {
        //原始的数据，没有处理的数据(这种并不是深复制)
        DeviceInfo odevice = null;

        //处理灯具控制码合并部分(得到合并的灯具信息)
        if (devices.size() == 1) {
            // A single device is returned as it is, not as a copy.
            odevice = devices.get(0);
        } else {
            // Several devices are merged into a clone of the first, with their short serials
            // joined. An empty list also reaches this branch: get(0) throws, the catch swallows
            // it, and null is returned, as it is when clone fails.
            try {
                odevice = (DeviceInfo) devices.get(0).clone();
                odevice.setSn(DeviceNameUtils.joinShortSns(devices));
                if (!isSameType(devices)) {
                    // Mixed types are marked "FF" on the merged device.
                    odevice.setType("FF");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return odevice;
    }


    /**
     * 判断是否是相同的类型
     *
     * @param devices 设备列表
     * @return boolean
     */
    private boolean isSameType(ArrayList<DeviceInfo> devices) {
        // Each device is compared with the first one, which includes the first with itself. The
        // list must not be empty.
        String type = devices.get(0).getType();
        for (DeviceInfo device : devices) {
            if (!type.equals(device.getType())) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void update(Observable o, Object arg) {
        // Only the "gatewayinfo_disconnect" key is handled: it shows a toast and closes the
        // screen, because every send needs a current gateway.
        if (arg instanceof EventRecord) {
            switch (((EventRecord) arg).key) {
                case "gatewayinfo_disconnect":
                    ToastUtil.showText(getString(R.string.hint_disconnect_gateway));
                    finish();
                    break;
            }
        }
    }

}
