/*
 * Drives the recommended-scene screen: it reads the scene template passed as the "recomItem" extra
 * and shapes the RecomSceneUi delegate to it. It then collects an area, a lamp list and open and
 * close times from child screens started for result, and request codes 99, 100, 200 and 300 route
 * each answer to its branch of onActivityResult. Tapping the finish text checks the lamps and the
 * times the template needs, then saveScene sends one dash-joined command to the current gateway
 * and closes the screen. The delegate's dialog can reach saveScene through save(), and a gateway
 * disconnect event closes the screen.
 */
package cn.calvito.lskj.activity.detils.scene;

import android.content.Intent;
import android.view.View;

import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;
import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.detils.selectarea.SelectAreaActivity;
import cn.calvito.lskj.activity.detils.selectlight.SelectLightsActivity;
import cn.calvito.lskj.activity.detils.settime.SetTimeActivity;
import cn.calvito.lskj.base.SceneRecomBean;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.lskj.utils.CalvitoUtils;

import com.deng.zndj.R;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventRecord;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.Observable;
import java.util.Observer;

public class RecomSceneActivity extends AppCompatActivityPresenter<RecomSceneUi> implements View.OnClickListener, SaveListener, Observer {
    /**
     * Holds the area selection result, which is also copied into lampNums so that a chosen area
     * alone counts as a lamp selection.
     */
    private String areaList = "";
    private String areaName = "";
    private String lampNums = "";
    /**
     * Week repeat flags start as "FF" and are replaced only by a time result, and saveScene writes
     * whichever value is current.
     */
    private String openWeekFlag = "FF";
    private String closeWeekFlag = "FF";
    private String lightName = "";
    private SceneRecomBean recomBean;
    /**
     * Set once a time result arrives, and checkTimeSet reads them to decide whether a required
     * time is still missing.
     */
    private boolean openTimeSet = false;
    private boolean closeTimeSet = false;
    /**
     * Set by finish() so that showSettingDialog does not open the dialog on a closing screen.
     */
    private boolean finished = false;


    @Override
    protected Class<RecomSceneUi> getDelegateClass() {
        return RecomSceneUi.class;
    }

    @Override
    protected void initViews() {
        // Only warns here; the screen still opens without a gateway, and the area, lights and save
        // paths check the connection again.
        if (MyApplication.instance.currentGateway == null) {
            showToast(getString(R.string.dialog_hint_no_connect));
        }
        delegate.inflateContent(R.layout.activity_recom_scene);
        // Template chosen on the previous screen; the delegate is shaped from it only when the
        // extra is present.
        recomBean = (SceneRecomBean) getIntent().getSerializableExtra("recomItem");
        if (recomBean != null)
            fillSceneInfo();
        // Registers for gateway events; the matching removal happens in finish() and onDestroy().
        EventNotifier.getInstance().addObserver(this);
    }

    @Override
    protected void initData() {
        delegate.areaText.setOnClickListener(this);
        delegate.lightsText.setOnClickListener(this);
        delegate.finishText.setOnClickListener(this);
        delegate.openTimeItem.setOnClickListener(this);
        delegate.closeTimeItem.setOnClickListener(this);
        // Lets the save button on the delegate's dialog call back into save().
        delegate.setListener(this);
    }

    /**
     * 快捷场景信息填充
     */
    private void fillSceneInfo() {
        delegate.setTitle(recomBean.getTitle());
        delegate.iconImage.setImageResource(recomBean.getRecomImgResId());
        delegate.introText.setText(recomBean.getContent());
        // The template decides which rows show: the lights and music rows by its booleans, and the
        // time items by getTimeType (see hideTimeItem in the delegate).
        delegate.setLightsVisible(recomBean.isHasLight());
        delegate.setMusicVisible(recomBean.isHasMusic());
        delegate.hideTimeItem(recomBean.getTimeType());
    }

    /**
     * @param requestCode 请求码
     * @param resultCode 返回码
     * @param data 返回的信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 99:
                if(resultCode==991){
                    // The area result replaces both areaList and lampNums, discarding any lamps
                    // picked earlier.
                    areaList = data.getStringExtra("SelectAreaList");
                    lampNums = areaList;
                    areaName = data.getStringExtra("selectAreaName");
                    delegate.areaText.setText(areaName);
                }
                break;
            case 100:
                if (resultCode == 101) {
                    // The lights result overrides lampNums. The formatted list becomes the
                    // template device's serial list with type "FF" and is sent at once as a date
                    // command over the LAN, before the scene itself is saved.
                    lampNums = data.getStringExtra("NewLightNum");
                    lightName = data.getStringExtra("SelectLightName");
                    if(!lightName.equals("")){
                        delegate.lightsText.setText(lightName);
                    }
                    recomBean.getDeviceInfo().setSn(DeviceNameUtils.formatSnList(lampNums));
                    recomBean.getDeviceInfo().setType("FF");
                    LanCommandSender.getInstance().sendDateCommand(recomBean.getDeviceInfo());
                }
                break;
            case 200://开启时间
                if (resultCode == 401) {
                    String time = data.getStringExtra("time");
                    openWeekFlag = data.getStringExtra("weekFlag");
                    // The time extra is read as hours in its first two characters and minutes in
                    // the next two, so "0730" gives "07" and "30". A string shorter than four
                    // characters throws StringIndexOutOfBoundsException.
                    delegate.openTimeItem.setTimeText(time.substring(0, 2), time.substring(2, 4));
                    delegate.openTimeItem.setRepeatText(CalvitoUtils.getRepeatText(this,openWeekFlag));
                    delegate.openTimeItem.setChecked(true);
                    // Marks the open time as chosen for checkTimeSet.
                    openTimeSet = true;
                }
                break;
            case 300:
                if (resultCode == 401) {
                    String time = data.getStringExtra("time");
                    closeWeekFlag = data.getStringExtra("weekFlag");
                    delegate.closeTimeItem.setTimeText(time.substring(0, 2), time.substring(2, 4));
                    delegate.closeTimeItem.setRepeatText(CalvitoUtils.getRepeatText(this,closeWeekFlag));
                    delegate.closeTimeItem.setChecked(true);
                    closeTimeSet = true;
                }
        }
    }



    /**
     * 点击事件的处理
     * @param v 监听的对象
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            //选择区域
            case R.id.recom_scene_area_txt:
                // The area and lights pickers both need a connected gateway and return early with
                // a toast otherwise.
                if (MyApplication.instance.currentGateway == null) {
                    showToast(getString(R.string.hint_no_connect_no_light));
                    return;
                }
                intent = new Intent(this, SelectAreaActivity.class);
                intent.putExtra("selectAreaName", areaName);
                startActivityForResult(intent, 99);
                break;
            //选择灯具
            case R.id.recom_scene_lights_txt:
                if (MyApplication.instance.currentGateway == null) {
                    showToast(getString(R.string.hint_no_connect_no_light));
                    return;
                }
                // The lights picker is not opened when there are no known lamp devices.
                if (MyApplication.instance.lampDevices.size() == 0) {
                    showToast(getString(R.string.hint_no_light_add_light_plz));
                    return;
                }
                intent = new Intent(this, SelectLightsActivity.class);
                intent.putExtra("Type", 2);
                // Current choices are passed so the picker opens preselected: the lamp list if
                // there is one, and the area list wrapped in a SceneInfo as its lamp numbers.
                if (!lampNums.equals("")) {
                    intent.putExtra("selectLampNums", lampNums);
                }
                if (!areaList.equals("")) {
                    SceneInfo sceneInfo = new SceneInfo();
                    sceneInfo.setLampNumS(areaList);
                    intent.putExtra("Scene", sceneInfo);
                }
                startActivityForResult(intent, 100);
                break;
            //选择音乐
            case R.id.recom_scene_music_txt:
                break;
            //选择开启时间
            case R.id.recom_scene_time_open_sti:
                // Passes the current week flag and time value so the time screen opens on them;
                // request code 200 routes its reply to the open-time branch.
                intent = new Intent(this, SetTimeActivity.class);
                intent.putExtra("WeekFlag", openWeekFlag);
                intent.putExtra("HourMin", delegate.openTimeItem.getTimeValue());
                startActivityForResult(intent, 200);
                break;
            case R.id.recom_scene_time_cloes_sti:
                intent = new Intent(this, SetTimeActivity.class);
                intent.putExtra("WeekFlag", closeWeekFlag);
                intent.putExtra("HourMin", delegate.closeTimeItem.getTimeValue());
                startActivityForResult(intent, 300);
                break;
            case R.id.recom_scene_time_finish_txt:
                // Saving needs a lamp list, from either the area or the lights result, and then
                // the times that the template's type requires. Either failure stops before
                // anything is sent.
                if (lampNums.equals("")) {
                    showToast(getString(R.string.activity_recom_no_lights));
                    return;
                }
                if (!checkTimeSet(recomBean.getTimeType()))
                    return;
                //点击保存之后保存，然后关闭页面
                saveScene();
                break;
        }

    }

    /**
     * Returns true when every time the template type needs is set. For example, type 3 needs both
     * times and reports the open time first if both are missing, while type 0 and unknown types
     * need none. When a time is missing it fills the dialog text and shows the dialog, whose save
     * button can still save without that time.
     */
    private boolean checkTimeSet(int timeType) {
        switch (timeType) {
            case 1://开启时间
                if (!openTimeSet) {
                    delegate.setDialogContent(getString(R.string.hint_no_setting_open_time));
                    showSettingDialog();
                    return false;
                }
                break;
            case 2://关闭时间
                if (!closeTimeSet) {
                    delegate.setDialogContent(getString(R.string.hint_no_setting_cloes_time));
                    showSettingDialog();
                    return false;
                }
                break;
            case 3://开和关的时间
                if (!openTimeSet) {
                    delegate.setDialogContent(getString(R.string.hint_no_setting_open_time));
                    showSettingDialog();
                    return false;
                }
                if (!closeTimeSet) {
                    delegate.setDialogContent(getString(R.string.hint_no_setting_cloes_time));
                    showSettingDialog();
                    return false;
                }
                break;
            case 0:
            default://没有时间
                break;
        }
        return true;
    }

    private void showSettingDialog() {
        // Skips when the delegate or dialog does not exist, when the dialog is already showing, or
        // after finish() has begun.
        if (delegate == null || delegate.settingDialog == null || delegate.settingDialog.isShowing() || finished)
            return;
        delegate.settingDialog.show();
    }


    /**
     * 将快捷场景信息发送至网关，并且关闭页面
     */
    private void saveScene() {
        if (MyApplication.instance.currentGateway == null) {
            showToast(getString(R.string.hint_no_connect_cannot_save));
            return;
        }
        // The command joins five parts with "-": a fresh id, the formatted lamp serials, the
        // template title, and then each time item's value followed by "00" and its week flag. If
        // the open value were "0730" with flag "FF", that part would read "073000FF". Unset times
        // still contribute whatever value the item holds.
        String s = MyApplication.allocateLowHexId() + "-" + DeviceNameUtils.formatSnList(lampNums) + "-" + recomBean.getTitle() + "-" + delegate.openTimeItem.getTimeValue()
                + "00" + openWeekFlag + "-" + delegate.closeTimeItem.getTimeValue() + "00" + closeWeekFlag;
        GatewayCommandSender.getInstance().sendAndNotifyAlt(MyApplication.instance.currentGateway, s);
        // The screen closes as soon as the send call returns.
        finish();
    }

    @Override
    public void save() {
        // Called by the dialog's save button. It goes through the same gateway check as the finish
        // text but skips the lamp and time checks.
        saveScene();
    }

    @Override
    public void finish() {
        // The flag is set before the superclass call so that any later dialog request is ignored.
        finished = true;
        EventNotifier.getInstance().deleteObserver(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Removing the observer again here covers the screen being destroyed without a call to
        // finish().
        EventNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof EventRecord) {
            EventRecord eventRecord = (EventRecord) arg;
            // Only the gateway disconnect event is handled; it shows a toast and closes the
            // screen, and closing also unregisters it.
            if (eventRecord.key.equals("gatewayinfo_disconnect")) {
                ToastUtil.showText(getString(R.string.hint_disconnect_gateway));
                this.finish();
            }
        }
    }
}
