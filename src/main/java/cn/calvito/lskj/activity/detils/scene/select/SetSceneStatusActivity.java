/*
 * Builds a screen of device groups for a scene and returns the user's confirmed selection to the
 * caller. onCreate reads the remote-scene serial, then initViews binds the header and confirm
 * button, and initData builds one group adapter per category from intent extras, plus
 * remote-control entries from a JSON name list, all inside one GroupedSelectAdapter. On confirm,
 * onClick checks that every selected remote has a saved action, and returnResult packs the chosen
 * short serials, names and remotes into the result before finishing. A LAN listener pushes
 * refreshed device lists into the adapter, and an EventNotifier observer closes the screen on
 * gateway disconnect or redraws the list on a "yk" event.
 */
package cn.calvito.lskj.activity.detils.scene.select;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.detils.scene.select.adapter.GroupedSelectAdapter;
import cn.calvito.lskj.activity.detils.scene.select.adapter2.ApplianceAdapter;
import cn.calvito.lskj.activity.detils.scene.select.adapter2.IntelligentSwitchAdapter;
import cn.calvito.lskj.activity.detils.scene.select.adapter2.LightItemAdapter;
import cn.calvito.lskj.activity.detils.scene.select.adapter2.SecurityDeviceAdapter;
import cn.calvito.lskj.activity.detils.scene.select.adapter2.SwitchItemProvider;
import cn.calvito.lskj.activity.detils.scene.select.adapter2.YKSceneAdapter;
import cn.calvito.lskj.activity.detils.scene.select.bean.DeviceSelectItem;
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.tools.ThemeUtil;

import com.deng.zndj.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventRecord;
import com.calvito.lskj_base.helper.ToastUtil;
import com.calvito.lskj_base.yk.scene.SceneCodeStore;
import com.calvito.lskj_base.yk.scene.YKinfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SetSceneStatusActivity extends Activity implements View.OnClickListener, Observer {

    private ListView listView;

    GroupedSelectAdapter adapter;

    /**
     * Picks one of the application's device lists by the update flag and hands it to the grouped
     * adapter; flags matching none of the branches are ignored.
     */
    private ObserverAdapter deviceListener = new ObserverAdapter() {
        @Override
        public void handleUpdate(Object data, int flag) {
            ArrayList<DeviceInfo> temp;
            if (CalvitoUtils.isSpecialCode(flag)) {
                temp = MyApplication.getInstance().lampDevices;
                adapter.updateDevices(temp);
            } else if (flag == 200) {
                temp = MyApplication.getInstance().switchDevices;
                adapter.updateDevices(temp);
            } else if (flag == 116) {
                temp = MyApplication.getInstance().getSecurityDevices();
                adapter.updateDevices(temp);
            } else if (flag == 117) {
                temp = MyApplication.getInstance().curtainDevices;
                adapter.updateDevices(temp);
            } else if (flag == 119) {
                temp = MyApplication.getInstance().b5Devices;
                adapter.updateDevices(temp);
            }
        }
    };
    private List<DeviceSelectItem> sceneItems;
    private TextView titleText;
    private SceneInfo scene;
    private boolean isArea;
    private String ykInfoListJson;
    private ApplianceAdapter applianceItem;

    /**
     * Returns each short serial that equals some device's serial, concatenated in shortSns order
     * with no separator, or null when nothing matches or shortSns is empty. Example: shortSns
     * ["01","0A","03"] with devices "01" and "03" gives "0103"; if two devices share a serial,
     * that serial is appended twice.
     */
    private String joinMatchingSns(ArrayList<String> shortSns, ArrayList<DeviceInfo> devices) {

        String ret = null;

        for (int i = 0; i < shortSns.size(); i++) {
            for (int j = 0; j < devices.size(); j++) {
                if (shortSns.get(i).equals(devices.get(j).getSn())) {
                    if (ret == null) {
                        ret = shortSns.get(i);
                    } else {
                        ret = ret + shortSns.get(i);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Must run before initData, which writes into titleText and listView.
     */
    private void initViews() {

        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        selectLightsBtn = (Button) findViewById(R.id.select_lights_btn);
        titleText = (TextView) findViewById(R.id.header_title_txt);
        titleText.setText(R.string.area_detils_scene_title);
        listView = (ListView) findViewById(R.id.lv_set_scene_status);
        selectLightsBtn.setOnClickListener(this);

    }

    /**
     * Not cancelable, so the user must choose: the negative button saves anyway through
     * returnResult, and the positive button resets canSave to true so the next confirm click
     * checks again.
     */
    private void showHintDialog(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.hint_title);
        dialog.setMessage(msg);
        dialog.setNegativeButton(R.string.app_yk_cancel_setting_then_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                returnResult();
            }
        });
        dialog.setPositiveButton(R.string.i_konw, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                canSave = true;
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Filled once by initData in the order of the passed names, then read by onClick and
     * returnResult.
     */
    private List<YKinfo> selectedYkInfos = new ArrayList<>();

    /**
     * Area mode derives each category's serial string from the scene's packed serials; otherwise
     * the caller passes the strings directly. A null string means that category's group is left
     * out.
     */
    private void initData() {

        String allLightNum, securityLightNum, switchLightNum, curtainLightNum, appLightNum;

        Intent fromIntent = getIntent();

        isArea = fromIntent.getBooleanExtra("IS_AREA", false);


        if (isArea) {
            scene = (SceneInfo) fromIntent.getSerializableExtra("Scene"); //获取场景

            // Nulling every serial string means no device groups are built for a missing scene.
            if (scene == null) {

                this.finish();

                allLightNum = null;

                securityLightNum = null;
                switchLightNum = null;
                curtainLightNum = null;
                appLightNum = null;

            } else {

                appLightNum = null; //场景暂不支持电器控制

                // The packed string is cut into two-character serials, and an odd trailing
                // character is dropped by integer division. Example: "0103A" (length 5) gives "01"
                // and "03".
                String[] sceneShortSns = new String[scene.getLampNumS().length() / 2];

                ArrayList<String> sceneShortSns2 = new ArrayList<String>();


                for (int i = 0; i < scene.getLampNumS().length() / 2; i++) {
                    sceneShortSns[i] = scene.getLampNumS().substring(i * 2, i * 2 + 2);
                    sceneShortSns2.add(sceneShortSns[i]);

                }

                // The same serial list is matched against each category's list, so a serial found
                // in several lists appears in each of those groups.
                allLightNum = joinMatchingSns(sceneShortSns2, MyApplication.instance.lampDevices);

                securityLightNum = joinMatchingSns(sceneShortSns2, MyApplication.instance.getSecurityDevices());

                switchLightNum = joinMatchingSns(sceneShortSns2, MyApplication.instance.switchDevices);

                curtainLightNum = joinMatchingSns(sceneShortSns2, MyApplication.instance.curtainDevices);

                titleText.setText(scene.getName());

            }

        } else {

            // Extras are keyed by localized resource text, so the caller must use the same
            // resource strings as keys.
            allLightNum = fromIntent.getStringExtra(getString(R.string.adatper_all_light));

            securityLightNum = fromIntent.getStringExtra(getString(R.string.security_title));

            switchLightNum = fromIntent.getStringExtra(getString(R.string.intelligent_switch_title));

            curtainLightNum = fromIntent.getStringExtra(getString(R.string.curtain_txt));

            appLightNum = fromIntent.getStringExtra(getString(R.string.appliance_txt));

        }


        // Groups are added in a fixed order: lights, security, switch, curtain, appliance, then
        // remotes. Lights resolve serials through findDevicesBySnString, and the others filter a
        // specific application list.
        sceneItems = new ArrayList<>();

        if (allLightNum != null) {

            LightItemAdapter itemLight = new LightItemAdapter(this);

            itemLight.setGroupName(getString(R.string.adatper_all_light));

            itemLight.setDevices(DeviceNameUtils.findDevicesBySnString(allLightNum));

            sceneItems.add(itemLight);

        }

        if (securityLightNum != null) {

            SecurityDeviceAdapter item = new SecurityDeviceAdapter(this);

            item.setGroupName(getString(R.string.security_title));

            item.setDevices(DeviceNameUtils.filterDevicesBySnCodes(securityLightNum, MyApplication.instance.getSecurityDevices()));

            sceneItems.add(item);

        }

        if (switchLightNum != null) {

            IntelligentSwitchAdapter item = new IntelligentSwitchAdapter(this);

            item.setGroupName(getString(R.string.intelligent_switch_title));

            item.setDevices(DeviceNameUtils.filterDevicesBySnCodes(switchLightNum, MyApplication.instance.switchDevices));

            sceneItems.add(item);

        }

        if (curtainLightNum != null) {

            SwitchItemProvider item = new SwitchItemProvider(this);

            item.setGroupName(getString(R.string.curtain_txt));

            item.setDevices(DeviceNameUtils.filterDevicesBySnCodes(curtainLightNum, MyApplication.instance.curtainDevices));

            sceneItems.add(item);

        }

        if (appLightNum != null) {

            // Kept in a field because onResume refreshes its dialog.
            applianceItem = new ApplianceAdapter(this);

            applianceItem.setGroupName(getString(R.string.appliance_txt));

            applianceItem.setDevices(DeviceNameUtils.filterDevicesBySnCodes(appLightNum, MyApplication.instance.b5Devices));

            sceneItems.add(applianceItem);

        }


        //遥控器

        ykInfoListJson = fromIntent.getStringExtra("YK_INFO_LIST");

        // The extra is a JSON array of remote names, each matched by exact name against the stored
        // remote list; a name matching several stored entries adds each of them.
        if (ykInfoListJson != null && ykInfoListJson.length() > 0) {

            Type typeToken = new TypeToken<List<String>>() {
            }.getType();

            Gson gson = new Gson();

            List<String> names = gson.fromJson(ykInfoListJson, typeToken);

            List<YKinfo> ykInfoList = SceneCodeStore.getInstance().getRemoteInfoList();

            if (ykInfoList != null && ykInfoList.size() > 0) {

                for (String name : names) {

                    for (YKinfo ykInfo : ykInfoList) {

                        if (ykInfo.getName().equals(name)) {

                            selectedYkInfos.add(ykInfo);

                            //选择遥控器

                        }
                    }
                }

            }

        }

        // Each remote is wrapped in a synthetic DeviceInfo of type "00" whose serial counts up
        // from 255 by index. Example: three remotes get "255", "256" and "257". The YKinfo itself
        // is attached as the device's object.
        if (selectedYkInfos.size() > 0) {

            List<DeviceInfo> devices = new ArrayList<>();

            for (int i = 0; i < selectedYkInfos.size(); i++) {

                DeviceInfo deviceInfo = new DeviceInfo();

                deviceInfo.setType("00");

                deviceInfo.setSn(String.valueOf(i+255));
                deviceInfo.setName(selectedYkInfos.get(i).getName());
                deviceInfo.setObject(selectedYkInfos.get(i));

                devices.add(deviceInfo);
            }


            if (ykSceneSn != null) {

                // Key is the scene serial, a hyphen, and characters 8 to 15 of the current gateway
                // id. This needs a current gateway whose id has at least 16 characters.
                String key = ykSceneSn + "-"+ MyApplication.instance.currentGateway.getId().substring(8,16);

                List<YKinfo> savedYkInfos = SceneCodeStore.getInstance().getScene(key);

                if (savedYkInfos != null && savedYkInfos.size() > 0) {

                    // Copies saved actions onto same-named selected remotes, so earlier settings
                    // show up and pass the check in onClick.
                    for (YKinfo ykinfo1 : selectedYkInfos) {

                        for (int i = 0; i < savedYkInfos.size(); i++) {

                            if (ykinfo1.getName().equals(savedYkInfos.get(i).getName())) {
                                ykinfo1.setSaveAction(savedYkInfos.get(i).getSaveAction()); //场景遥控器动作名称
                            }
                        }

                    }

                }


            }


            YKSceneAdapter ykSceneAdapter = new YKSceneAdapter(this, selectedYkInfos);

            ykSceneAdapter.setGroupName(getString(R.string.app_yk_contorl));

            ykSceneAdapter.setDevices(devices);

            sceneItems.add(ykSceneAdapter);
        }


        // With nothing to show, an area scene on a connected gateway is dropped from the
        // application's scene list and cache and an empty command is sent to the gateway; the
        // screen then closes without a result.
        if (sceneItems.size() == 0) {

            if (MyApplication.getInstance().currentGateway != null && isArea && scene != null) {
                MyApplication.getInstance().scenes.remove(scene);
                MyApplication.getInstance().sceneCache.remove(scene);
                Logger2.error("156-2");
                GatewayCommandSender.getInstance().sendEmpty(MyApplication.getInstance().currentGateway);
            }

            this.finish();
            return;
        }

        adapter = new GroupedSelectAdapter(this, sceneItems);

        listView.setAdapter(adapter);

    }


    Button selectLightsBtn;

    /**
     * NewLightNum is the selected devices' short serials joined and stripped of commas.
     * SelectLightName is the matching display text. select_yk_name is the whole remote list as
     * JSON, added only when at least one remote has a saved action; repeated puts overwrite the
     * same value.
     */
    final void returnResult() {


        String lightName = DeviceNameUtils.getDeviceNamesText(this, adapter.getDevices());

        Intent result = new Intent();

        result.putExtra("NewLightNum", DeviceNameUtils.joinShortSns(adapter.getDevices()).replaceAll(",", ""));

        result.putExtra("SelectLightName", lightName);

        if (selectedYkInfos.size() > 0) {

            for (YKinfo ykInfo : selectedYkInfos) {

                //遥控器设置为保存状态
                if (ykInfo.getSaveAction() != null && ykInfo.getSaveAction().length() > 0) {
                    result.putExtra("select_yk_name", new Gson().toJson(selectedYkInfos));
                }
            }

        }

        setResult(RESULT_OK, result);

        this.finish();
    }


    /**
     * Removes the observer as soon as finishing starts, so disconnect events stop reaching a
     * closing screen; onDestroy removes it again.
     */
    @Override
    public void finish() {
        EventNotifier.getInstance().deleteObserver(this);
        super.finish();
    }

    /**
     * Cleared by onClick when a remote lacks an action, and set back to true by the dialog's
     * positive button.
     */
    boolean canSave = true;

    /**
     * Only the first remote without a saved action triggers the dialog, because the loop breaks
     * there, so at most one dialog is shown per click.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_lights_btn:
                if (selectedYkInfos.size() > 0) {
                    for (YKinfo ykinfo : selectedYkInfos) {

                        if (ykinfo.getSaveAction() == null || ykinfo.getSaveAction().length() == 0) {
                            String msg = getString(R.string.app_yk_contorl) + ":\"" + ykinfo.getName() + "\"" + getString(R.string.app_yk_no_set_state);
                            showHintDialog(msg);
                            canSave = false;
                            break;
                        }
                    }
                    if (canSave == false) {
                        return;
                    }
                }
                returnResult();
                break;
        }
    }

    /**
     * Read in onCreate before initData, which uses it to build the saved-scene key.
     */
    private String ykSceneSn = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark); //通知栏栏目颜色
        setContentView(R.layout.activity_set_scene_status);

        ykSceneSn = getIntent().getStringExtra("YKsceneSn"); //初始化获取遥控器场景SN
        initViews();
        initData();

        // Both registrations are undone in onDestroy.
        LanServiceManager.getInstance(this).addListener(deviceListener);

        EventNotifier.getInstance().addObserver(this);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LanServiceManager.getInstance(this).removeListener(deviceListener);
        EventNotifier.getInstance().deleteObserver(this);
    }

    /**
     * When returning while the appliance dialog is still open, its device info is refilled.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (applianceItem != null) {
            if (applianceItem.dialog != null && applianceItem.dialog.isShowing()) {
                applianceItem.fillAllDeviceInfo();
            }
        }

    }

    /**
     * A gateway-disconnect EventRecord shows a toast and closes the screen; the plain string "yk"
     * redraws the list so remote changes show.
     */
    @Override
    public void update(Observable o, Object arg) {

        if (arg instanceof EventRecord) {

            if (((EventRecord) arg).key.equals("gatewayinfo_disconnect")) {
                //收到网关断开提示
                ToastUtil.showText(getString(R.string.hint_disconnect_gateway));
                finish();
            }


        } else if ("yk".equals(arg)) {
            adapter.notifyDataSetChanged();
        }

    }
}
