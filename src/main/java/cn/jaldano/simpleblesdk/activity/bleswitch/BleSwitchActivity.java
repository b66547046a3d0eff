/*
 * Shows the on/off state of a four-channel switch device and sends switch commands to it. initView
 * finds the device in DeviceManager2's map using the "INPUT_ID" intent extra. It then gathers four
 * state icons and four on/off buttons into lists that share the same indexes, hides two of the
 * four rows according to BaseSimpleBleDevice.isUpdateFirst, draws the current state, attaches
 * listeners and registers with EventNotifier. Each later "DEVICE_UPDATE" event redraws the icons
 * on the UI thread, and the activity unregisters in both finish and onDestroy.
 */
package cn.jaldano.simpleblesdk.activity.bleswitch;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jaldano.simpleblesdk.DrawableRes;
import cn.jaldano.simpleblesdk.IdRes2;
import cn.jaldano.simpleblesdk.LayoutRes2;
import cn.jaldano.simpleblesdk.bean.BaseSimpleBleDevice;
import cn.jaldano.simpleblesdk.bean.BleSwitchDevice;
import cn.jaldano.simpleblesdk.view.SimbleOnOffButton;
import cn.calvito.bpmodule.bean.BaseDevice;
import cn.calvito.bpmodule.model.ModelItem;
import cn.calvito.bpmodule.sdk.DeviceManager2;

import com.calvito.lskj_base.BaseApplication;
import com.calvito.lskj_base.base.BaseAppCompatActivity;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class BleSwitchActivity extends BaseAppCompatActivity implements View.OnClickListener, Observer {
    /**
     * Package-visible so BleSwitchListener and SwitchClickListener can send commands through it;
     * refreshState replaces it with the instance currently held by DeviceManager2.
     */
    BleSwitchDevice device;
    private ImageView switch1, switch2, switch3, switch4;
    /**
     * Index i in this list is bit i of the device's getSub() value and the channel index handed to
     * the listeners.
     */
    private ArrayList<ImageView> switchIcons;

    private Button allOnButton, allOffButton;

    private SimbleOnOffButton switchButton1, switchButton2, switchButton3, switchButton4;
    private ArrayList<SimbleOnOffButton> switchButtons;

    private LinearLayout rowA,rowB,rowC,rowD;

    /**
     * Reloads the device by id, because scanning puts fresh device objects into the manager's map,
     * then gives each icon one bit of getSub(). Example: a state of 5 (binary 0101) lights icons 0
     * and 2 and dims icons 1 and 3. If the id is no longer in the map, nothing changes.
     */
    final void refreshState() {
        if (device != null) {
            // 从设备管理中获取
            BaseDevice device = DeviceManager2.getInstance().getDevices().get(this.device.get_id());
            if (device != null) {
                this.device = (BleSwitchDevice) device;
                int state = this.device.getSub();
                // 刷新一下状态
                for (int i = 0; i < switchIcons.size(); i++) {
                    // Mask for channel i is 2 to the power i, so i = 3 gives 8.
                    int temp = (int) Math.pow(2D, (double) i);
                    switchIcons.get(i).setImageResource(
                            ((state & temp) == temp ? DrawableRes.switchOn : DrawableRes.switchOff));

                }
            }


        }
    }

    /**
     * Each listener keeps the activity and its index and reads activity.device only when clicked,
     * so it uses whatever instance refreshState last stored. This must run after initView has
     * filled both lists.
     */
    private void bindListeners() {
        allOffButton.setOnClickListener(this);
        allOnButton.setOnClickListener(this);

        for (int i=0;i<switchIcons.size();i++){
            ImageView imageView = switchIcons.get(i);
            imageView.setOnClickListener(new SwitchClickListener(this,i));
        }

        for (int i = 0; i < switchButtons.size(); i++) {
            SimbleOnOffButton button = switchButtons.get(i);
            button.setOnOffListener(new BleSwitchListener(this,i));
        }

    }


    @Override
    public void finish() {
        // Unregistering here stops update callbacks as soon as the activity starts closing, rather
        // than waiting for onDestroy.
        EventNotifier.getInstance().deleteObserver(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        EventNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes2.activityBleSwitch;
    }

    @Override
    protected void initView() {
        // -1 means the extra is missing. A missing extra and a device of the wrong type both show
        // a toast, finish and return, so no views are bound to a null device.
        int id = getIntent().getIntExtra("INPUT_ID", -1);

        // 获取设备
        if (id != -1) {
            BaseDevice device = DeviceManager2.getInstance().getDevices().get(id);
            if (device instanceof BleSwitchDevice) {
                this.device = (BleSwitchDevice) device;
            } else {
                ToastUtil.showText("error");
                finish();
                return;
            }

        } else {
            ToastUtil.showText("error");
            finish();
            return;
        }

        initByBaseToolbar(this.device.get_name());

        // 多按键
        switch1 = (ImageView) findViewById(IdRes2.switch1);
        switch2 = (ImageView) findViewById(IdRes2.switch2);
        switch3 = (ImageView) findViewById(IdRes2.switch3);
        switch4 = (ImageView) findViewById(IdRes2.switch4);
        switchIcons = new ArrayList<>();
        switchIcons.add(switch1);
        switchIcons.add(switch2);
        switchIcons.add(switch3);
        switchIcons.add(switch4);

        rowA = (LinearLayout) findViewById(IdRes2.rowA);
        rowB = (LinearLayout) findViewById(IdRes2.rowB);
        rowC = (LinearLayout) findViewById(IdRes2.rowC);
        rowD = (LinearLayout) findViewById(IdRes2.rowD);
        // 单独开关
        switchButton1 = (SimbleOnOffButton) findViewById(IdRes2.switchButton1);
        switchButton2 = (SimbleOnOffButton) findViewById(IdRes2.switchButton2);
        switchButton3 = (SimbleOnOffButton) findViewById(IdRes2.switchButton3);
        switchButton4 = (SimbleOnOffButton) findViewById(IdRes2.switchButton4);
        switchButtons = new ArrayList<>();
        switchButtons.add(switchButton1);
        switchButtons.add(switchButton2);
        switchButtons.add(switchButton3);
        switchButtons.add(switchButton4);

        // 全部开
        allOnButton = (Button) findViewById(IdRes2.allOnButton);
        // 全部关
        allOffButton = (Button) findViewById(IdRes2.allOffButton);


        // The static flag decides which pair of rows stays visible: when it is set, rows C and D
        // are hidden; otherwise rows A and B are hidden.
        if (BaseSimpleBleDevice.isUpdateFirst){
            rowC.setVisibility(View.GONE);
            rowD.setVisibility(View.GONE);
        }else {
            rowA.setVisibility(View.GONE);
            rowB.setVisibility(View.GONE);
        }


        // State is drawn before listeners and the observer are attached, so the first screen
        // already matches the stored device.
        refreshState();

        bindListeners();

        // Registration comes last so update() cannot call refreshState before switchIcons exists.
        EventNotifier.getInstance().addObserver(this);
    }

    @Override
    public void onClick(View v) {
        // Any other view id returns early, so the click sound plays only after an all-on or
        // all-off command has been sent.
        if (v.getId() == IdRes2.allOnButton) {
            device.changeAllSwitchState(true);
        } else if (v.getId() == IdRes2.allOffButton) {
            device.changeAllSwitchState(false);
        } else {
            return;
        }
        BaseApplication.appHelper.play();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof ModelItem) {
            ModelItem modelItem = (ModelItem) arg;
            if (modelItem.name.equals("DEVICE_UPDATE")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshState();
                    }
                });
            }
        }
    }
}
