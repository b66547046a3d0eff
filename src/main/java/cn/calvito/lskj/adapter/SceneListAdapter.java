/*
 * Feeds a list view with the application's scenes plus a trailing placeholder row that starts the
 * add-area flow. loadScenes copies MyApplication's scene list and appends the placeholder. It runs
 * on construction and on every notifyDataSetChanged, so the last index is always the placeholder.
 * getView binds each real scene's name, distinct device count, online count and on/off icon.
 * Tapping the icon sends a LAN command, and a long press goes to the OnSceneSelectListener.
 * onSceneClick on the last position and the placeholder's icon both route to addArea, which checks
 * gateway, free slot and unbound devices before opening AddAreaActivity.
 */
package cn.calvito.lskj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.le_android_sdk.protocol.RepeatSendUtils;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.detils.area.AddAreaActivity;
import cn.calvito.lskj.activity.detils.area.AreaDetilsActivity;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.lskj.base.IconBase;
import cn.calvito.lskj.config.PageKeys;
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.lskj.utils.IconUtils;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.iflytek.sunflower.FlowerCollector;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SceneListAdapter extends BaseAdapter {
    /**
     * Optional; when null, long presses on a scene icon are still consumed but no callback runs.
     */
    OnSceneSelectListener sceneSelectListener;
    private Context context;
    /**
     * Same object as context; the constructor's cast means the adapter must be created from a
     * HomeActivity, otherwise a ClassCastException is thrown.
     */
    private HomeActivity activity;
    private ArrayList<SceneInfo> scenes;
    private final PrefsUtil prefs;

    public SceneListAdapter(Context context) {
        this.context = context;
        activity = (HomeActivity) context;
        prefs = PrefsUtil.getInstance();
        scenes = new ArrayList<>();
        loadScenes();
    }

    /**
     * Resolves the scene's serial string to devices and counts those whose online flag is exactly
     * 1; any other value counts as offline.
     */
    private int countOnlineDevices(SceneInfo scene) {
        int count = 0;
        for (DeviceInfo device : DeviceNameUtils.getDevicesBySnString(scene.getLampNumS())) {
            if (device.getOnLine() == 1) {
                count++;
            }
        }
        return count;
    }

    private void loadScenes() {
        // Clearing first keeps repeated reloads from stacking duplicate scenes and extra
        // placeholders.
        scenes.clear();
        scenes.addAll(MyApplication.getInstance().scenes);
        // 末尾追加一个"更多"项，用于添加区域
        SceneInfo moreScene = new SceneInfo();
        // The placeholder only gets a name, because getView takes the placeholder branch for the
        // last position and never reads its other fields.
        moreScene.setName(activity.getString(R.string.more_txt));
        scenes.add(moreScene);
    }


    public SceneInfo getScene(int position) {
        return scenes.get(position);
    }

    /**
     * The overridden notifyDataSetChanged below also calls loadScenes before the redraw.
     */
    public void refreshScenes() {
        loadScenes();
        notifyDataSetChanged();
    }


    public void setOnSceneSelectListener(OnSceneSelectListener sceneSelectListener) {
        this.sceneSelectListener = sceneSelectListener;
    }

    /**
     * Guards run in order: no connected gateway, then no free slot from
     * CalvitoUtils.hasFreeSlotSecond, then no unbound devices. Each failure shows its own toast
     * and returns before AddAreaActivity is opened.
     */
    public void addArea() {
        if (MyApplication.instance.currentGateway == null) {
            ToastUtil.showToast(R.string.dialog_hint_no_connect);
            return;
        }
        if (!CalvitoUtils.hasFreeSlotSecond()) {
            ToastUtil.showToast(R.string.hint_cannot_add_area);
            return;
        }
        List<DeviceInfo> lampDevices = DeviceNameUtils.filterDevicesBySnCodes(DeviceNameUtils.getUnboundDeviceSns(), MyApplication.instance.getAllDevices());
        List<DeviceInfo> curtainDevices = DeviceNameUtils.filterDevicesBySnCodes(DeviceNameUtils.getUnboundDeviceSns(), MyApplication.instance.getAllDevices());
        List<DeviceInfo> sensorDevices = DeviceNameUtils.filterDevicesBySnCodes(DeviceNameUtils.getUnboundDeviceSns(), MyApplication.instance.getAllDevices());


        List<DeviceInfo> otherDevices = DeviceNameUtils.filterDevicesBySnCodes(DeviceNameUtils.getUnboundDeviceSns(), MyApplication.instance.getAllDevices());
        // Each list is filtered from all devices by the unbound serials, and the screen opens only
        // if at least one of them is non-empty.
        if (lampDevices.size() == 0 && curtainDevices.size() == 0 && sensorDevices.size() == 0 && otherDevices.size() == 0) {
            ToastUtil.showToast(R.string.hint_all_device_has_dipath);
            return;
        }
        Intent intent = new Intent(activity, AddAreaActivity.class);
        activity.startActivity(intent);
    }

    public void onSceneClick(int pos) {
        // Only indexes before the last are real scenes. With 3 scenes the size is 4, so positions
        // 0–2 open AreaDetilsActivity with the SceneInfo under the "Scene" extra, and position 3
        // goes to addArea.
        if (pos < scenes.size() - 1) {
            FlowerCollector.onEvent(activity, PageKeys.areaEntKey);
            SceneInfo scene = scenes.get(pos);
            Intent intent = new Intent(activity, AreaDetilsActivity.class);
            intent.putExtra("Scene", scene);
            activity.startActivity(intent);
        } else {
            addArea();
        }
    }

    @Override
    public int getCount() {
        return scenes.size();
    }

    @Override
    public Object getItem(int position) {
        return getScene(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows the row position rather than the scene.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SceneViewHolder sceneViewHolder = null;
        // Inflates and caches the row's views once; recycled rows get them back from the tag.
        if (convertView == null) {
            sceneViewHolder = new SceneViewHolder(SceneListAdapter.this);
            convertView = View.inflate(context, R.layout.item_devices_listview_area, null);
            sceneViewHolder.layout = (LinearLayout) convertView.findViewById(R.id.item_area_llayout);
            sceneViewHolder.icon = (ImageView) convertView.findViewById(R.id.item_area_iv);
            sceneViewHolder.nameTxt = (TextView) convertView.findViewById(R.id.item_area_name_txt);
            sceneViewHolder.devicesTxt = (TextView) convertView.findViewById(R.id.item_area_devices_txt);
            sceneViewHolder.onlineTxt = (TextView) convertView.findViewById(R.id.item_area_online_txt);
            convertView.setTag(sceneViewHolder);
        } else {
            sceneViewHolder = (SceneViewHolder) convertView.getTag();
        }
        // A recycled view may come from the placeholder row, where the texts were set to GONE, so
        // every part is made visible again before binding.
        sceneViewHolder.layout.setVisibility(View.VISIBLE);
        sceneViewHolder.nameTxt.setVisibility(View.VISIBLE);
        sceneViewHolder.devicesTxt.setVisibility(View.VISIBLE);
        sceneViewHolder.onlineTxt.setVisibility(View.VISIBLE);
        if (position < scenes.size() - 1) {
            final SceneInfo scene = scenes.get(position);
            // Refreshes the scene's lamp list on each bind; the icon click handler later reads it
            // through getLampList when it builds the serial string.
            ArrayList<DeviceInfo> lampDevices = DeviceNameUtils.filterDevicesBySnCodes(scene.getLampNumS(), MyApplication.instance.getAllDevices());
            scene.setLampList(lampDevices);
            final boolean isOn = DeviceNameUtils.isSceneActive(scene);

            sceneViewHolder.nameTxt.setVisibility(View.VISIBLE);
            sceneViewHolder.nameTxt.setText(scene.getName());
            // -1 marks a count not computed yet; the result is stored on the scene, so later binds
            // skip the loop.
            if (scene.getSumDevices() == -1) {
                // 按每两位一个编号统计不重复的设备数
                ArrayList<String> typeLists = new ArrayList<>();
                // Example: "010201" gives the pairs 01, 02 and 01, so the count is 2. An odd
                // trailing character is ignored, and an empty string gives 0.
                for (int i = 0; i < scene.getLampNumS().length() / 2; i++) {
                    String type = scene.getLampNumS().substring(i * 2, i * 2 + 2);
                    if (typeLists.indexOf(type) == -1) {
                        typeLists.add(type);
                    }
                }
                scene.setSumDevices(typeLists.size());

            }
            sceneViewHolder.devicesTxt.setText(activity.getString(R.string.device_area_txt) + scene.getSumDevices());
            sceneViewHolder.onlineTxt.setText(activity.getString(R.string.online_area_txt2) + countOnlineDevices(scene));

            IconBase areaIcon = IconUtils.getAreaIcon(context, scene.getName());
            // The icon is chosen from the scene name; active scenes show its normal resource and
            // inactive ones its pressed resource.
            sceneViewHolder.icon.setImageResource(isOn ? areaIcon.getResId_normol() : areaIcon.getResId_press());
            sceneViewHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.appHelper.play();
                    PrefsUtil prefsUtil = PrefsUtil.getInstance();
                    final boolean isScreen = prefsUtil.getBoolean("are_setting_icon");
                    DeviceInfo sceneDevice = new DeviceInfo();
                    // With the "are_setting_icon" preference on and offline mode off, the serials
                    // come from the raw lamp string; otherwise they come from the lamp list set
                    // during binding.
                    String sceneSns = (isScreen && !MyApplication.offlineMode) ? DeviceNameUtils.joinMatchedSns(scene.getLampNumS()) : DeviceNameUtils.joinShortSns(scene.getLampList());
                    sceneDevice.setSn(sceneSns);
                    sceneDevice.setType("FF");
                    if (sceneDevice.getType().equals("FF")) {
                        // The pending-send retry is posted 220 ms later, and this happens before
                        // the empty-serial check, so it is scheduled on every tap.
                        MyApplication.uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RepeatSendUtils.retryPendingSend();
                            }
                        }, 220);
                    }

                    if (sceneDevice.getSn().equals("")) {
                        ToastUtil.showToast(R.string.app_no_devices_to_control);
                        return;
                    }
                    // isOn was captured when the row was bound, so a tap acts on the state shown
                    // at that time: active scenes get the typed command and inactive ones the
                    // pairing command.
                    if (isOn) {
                        LanCommandSender.getInstance().buildTypedCommand(sceneDevice);
                    } else {
                        LanCommandSender.getInstance().buildPairingCommand(sceneDevice);
                    }
                }
            });
            sceneViewHolder.icon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (sceneSelectListener != null) {
                        sceneSelectListener.onSceneLongClick(scene);
                    }
                    // Returning true consumes the long press, so the icon's click listener does
                    // not also fire.
                    return true;
                }
            });

        } else {
            // Placeholder row: only the add icon is shown, and tapping it runs the same checks as
            // onSceneClick on the last position.
            sceneViewHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addArea();
                }
            });
            sceneViewHolder.icon.setImageResource(R.drawable.ic_add_light);
            sceneViewHolder.layout.setVisibility(View.VISIBLE);
            sceneViewHolder.devicesTxt.setVisibility(View.GONE);
            sceneViewHolder.nameTxt.setVisibility(View.GONE);
            sceneViewHolder.onlineTxt.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        loadScenes();
        super.notifyDataSetChanged();
    }
}
