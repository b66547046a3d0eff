/*
 * Shows and edits a BLE sensor's hold time, sensitivity and light mode, and runs repeated pair and
 * clear commands against it. initView looks the device up by the intent id, binds the views, fills
 * them through refreshViews and registers for change events. Each later DEVICE_UPDATE event
 * re-reads the device and refreshes the views. User choices only change the timeSeconds,
 * sensitivity and lightMode fields and schedule handler message 0, which sends all three together
 * after a 200 ms pause. The pair and clear buttons toggle self-repeating handler messages that
 * resend their command every 450 ms until pressed again.
 */
package cn.jaldano.simpleblesdk.activity.sensor;

import com.afollestad.materialdialogs.MaterialDialog;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jaldano.simpleblesdk.IdRes2;
import cn.jaldano.simpleblesdk.LayoutRes2;
import cn.jaldano.simpleblesdk.StringRes2;
import cn.jaldano.simpleblesdk.bean.BleSensorDevice;
import cn.calvito.bpmodule.bean.BaseDevice;
import cn.calvito.bpmodule.model.ModelItem;
import cn.calvito.bpmodule.sdk.DeviceManager2;
import cn.calvito.le_android_sdk.protocol.Logger2;

import com.calvito.lskj_base.base.BaseAppCompatActivity;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class BleSensorActivity extends BaseAppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, Observer {
    TextView timeText;
    private Button pairButton, unpairButton;
    private RadioGroup timeGroup;
    private RadioButton timeButton1, timeButton2, timeButton3, timeButton4, timeButton5;

    private RadioGroup sensitivityGroup;
    private RadioButton sensitivityButton0, sensitivityButton500, sensitivityButton1000;

    private RadioGroup lightGroup;
    private RadioButton lightButton9, lightButton5, lightButton3;

    /**
     * Current device snapshot; refreshViews and updateTimeSelection swap in the manager's latest
     * instance whenever one exists for its id.
     */
    BleSensorDevice device;
    /**
     * Pending values that message 0 sends together; each user change edits one of them, and
     * refreshViews overwrites all three from the device.
     */
    int timeSeconds;
    int sensitivity;
    int lightMode;
    /**
     * Toggle flags for the pair and clear loops; onClick flips each after acting, so presses
     * alternate between start and stop.
     */
    private boolean pairing = false, unpairing = false;

    /**
     * Preset seconds, one per time radio button in the order of timeButtons; a device time equal
     * to an entry checks that button.
     */
    final int[] times = {0, 1080, 1800, 2232, 2736};//预设时间

    //0:发送设置 1:循环对码 2:循环清码 3:更新界面
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Logger2.error("发送：" + timeSeconds + "_" + sensitivity + "_" + lightMode);
                    device.setTimeAndSensitivity(timeSeconds, sensitivity, lightMode);
                    break;
                case 1:
                    Logger2.error("对码...");
                    device.pairOther();
                    // Removing any queued copy before re-posting keeps exactly one pair tick
                    // pending, so the loop repeats every 450 ms until onClick removes it.
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 450);
                    break;
                case 2:
                    Logger2.error("清码...");
                    device.unPairOther();
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(2, 450);
                    break;
                case 3:
                    Logger2.error("更新界面");
                    updateTimeSelection("time handler");
                    break;
            }

        }
    };

    /**
     * Light mode codes; being constant finals, they can serve as case labels in refreshViews.
     */
    private final int modeHigh = 9;
    private final int modeMid = 5;
    private final int modeLow = 3;

    @Override
    protected int getLayoutResId() {
        return LayoutRes2.activity_ble_sensor;
    }

    @Override
    protected void initView() {
        // A missing extra yields -1, which closes the screen.
        int id = getIntent().getIntExtra("INPUT_ID", -1);
        if (id == -1) {
            ToastUtil.showText("error");
            finish();
            return;
        }
        BaseDevice bd = DeviceManager2.getInstance().getDevices().get(id);
        // An unknown id or a device of another type also closes the screen, so the rest of the
        // activity can rely on a BleSensorDevice.
        if (bd == null || !(bd instanceof BleSensorDevice)) {
            ToastUtil.showText("error");
            finish();
            return;
        }
        device = (BleSensorDevice) bd;
        initByBaseToolbar(device.get_name());
        timeText = (TextView) mRootView.findViewById(IdRes2.tv_time);
        pairButton = (Button) mRootView.findViewById(IdRes2.btn_pair);
        unpairButton = (Button) mRootView.findViewById(IdRes2.btn_unpair);

        timeGroup = (RadioGroup) findViewById(IdRes2.rg_time);
        timeButton1 = (RadioButton) findViewById(IdRes2.rb_time_1);
        timeButton2 = (RadioButton) findViewById(IdRes2.rb_time_2);
        timeButton3 = (RadioButton) findViewById(IdRes2.rb_time_3);
        timeButton4 = (RadioButton) findViewById(IdRes2.rb_time_4);
        timeButton5 = (RadioButton) findViewById(IdRes2.rb_time_5);

        // Order must match the times array: index 0 is timeButton1 with 0 seconds, index 4 is
        // timeButton5 with 2736 seconds.
        timeButtons.clear();
        timeButtons.add(timeButton1);
        timeButtons.add(timeButton2);
        timeButtons.add(timeButton3);
        timeButtons.add(timeButton4);
        timeButtons.add(timeButton5);

        sensitivityGroup = (RadioGroup) findViewById(IdRes2.rg_sensitivity);
        sensitivityButton0 = (RadioButton) findViewById(IdRes2.rb_sensitivity_0);
        sensitivityButton500 = (RadioButton) findViewById(IdRes2.rb_sensitivity_500);
        sensitivityButton1000 = (RadioButton) findViewById(IdRes2.rb_sensitivity_1000);

        lightGroup = (RadioGroup) findViewById(IdRes2.rg_light);
        lightButton9 = (RadioButton) findViewById(IdRes2.rb_light_high);
        lightButton5 = (RadioButton) findViewById(IdRes2.rb_light_mid);
        lightButton3 = (RadioButton) findViewById(IdRes2.rb_light_low);
        refreshViews();
        bindListeners();
        //添加监听
        EventNotifier.getInstance().addObserver(this);
    }

    private ArrayList<RadioButton> timeButtons = new ArrayList<>();

    /**
     * Re-reads the device by id and copies its time, sensitivity and light into the fields and
     * views; returns early, leaving everything unchanged, if no device is set or the manager no
     * longer has it.
     */
    final void refreshViews() {
        if (device == null) return;
        BaseDevice newdevice = DeviceManager2.getInstance().getDevices().get(device.get_id());
        if (newdevice == null) return;
        device = (BleSensorDevice) newdevice;
        timeSeconds = device.getSce();
        timeText.setText(timeSeconds + "");
        updateTimeSelection("initViewByData");
        sensitivity = device.getSen();
        // Group listeners are detached while buttons are checked in code; otherwise each
        // setChecked would call onOptionSelected and schedule a send of the values just read.
        sensitivityGroup.setOnCheckedChangeListener(null);
        // Only 0, 500 and 1000 have buttons; any other value leaves the previous check in place
        // while the field keeps the device value.
        switch (sensitivity) {
            case 0:
                sensitivityButton0.setChecked(true);
                break;
            case 500:
                sensitivityButton500.setChecked(true);
                break;
            case 1000:
                sensitivityButton1000.setChecked(true);
                break;
        }

        lightMode = device.getLight();

        lightGroup.setOnCheckedChangeListener(null);
        switch (device.getLight()) {
            case modeHigh:
                lightButton9.setChecked(true);
                break;
            case modeMid:
                lightButton5.setChecked(true);
                break;
            case modeLow:
                lightButton3.setChecked(true);
                break;
        }
        lightGroup.setOnCheckedChangeListener(BleSensorActivity.this);
        sensitivityGroup.setOnCheckedChangeListener(BleSensorActivity.this);
    }

    /**
     * Maps a checked or clicked button id to a light or sensitivity value; an id matching none
     * still reschedules the send with the values unchanged.
     */
    private void onOptionSelected(int checkedId) {
        if (checkedId == IdRes2.rb_light_high) {
            lightMode = modeHigh;
        } else if (checkedId == IdRes2.rb_light_mid) {
            lightMode = modeMid;
        } else if (checkedId == IdRes2.rb_light_low) {
            lightMode = modeLow;
        } else if (checkedId == IdRes2.rb_sensitivity_0) {
            sensitivity = 0;
        } else if (checkedId == IdRes2.rb_sensitivity_500) {
            sensitivity = 500;
        } else if (checkedId == IdRes2.rb_sensitivity_1000) {
            sensitivity = 1000;
        }
        // Debounce: a single click fires both onClick and onCheckedChanged, and quick changes pile
        // up, so removing the queued message first yields one send, 200 ms after the last change.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 200);
    }

    /**
     * Checks the time button whose preset equals the device time, or clears the time group if none
     * does; for example 1800 checks timeButton3, while 900 clears all. The time group has no
     * checked-change listener, so these checks never schedule a send.
     */
    private synchronized void updateTimeSelection(String from) {
        BaseDevice newdevice = DeviceManager2.getInstance().getDevices().get(device.get_id());
        if (newdevice != null) {
            device = (BleSensorDevice) newdevice;
        }
        timeSeconds = device.getSce();
        Logger2.error("[BleSensorActivity]updateTimeRbtn " + from + "  " + timeSeconds);
        //判断当前的时间是否为预设的
        for (int i = 0; i < 5; i++) {
            if (timeSeconds == times[i]) {
                if (!timeButtons.get(i).isChecked()) {
                    timeButtons.get(i).setChecked(true);
                }
                return;
            }
        }
        timeGroup.clearCheck();
    }

    private void bindListeners() {
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialog.Builder dialog = new MaterialDialog.Builder(BleSensorActivity.this);
                dialog.title(StringRes2.time_dialog_title);
                dialog.content(StringRes2.time_dialog_content);
                dialog.input("1~3600", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        String s = input.toString();
                        try {
                            int time = Integer.parseInt(s);
                            // Values outside 1 to 3600 only show a toast; 0 or 4000 leave
                            // timeSeconds unchanged, while 600 is stored, shown and scheduled for
                            // sending.
                            if (time < 1 || time > 3600) {
                                ToastUtil.showText(getString(StringRes2.time_out_of_range));

                            } else {
                                timeSeconds = time;
                                handler.removeMessages(0);
                                handler.sendEmptyMessageDelayed(0, 200);
                                timeText.setText(timeSeconds + "");
                            }
                        } catch (Exception e) {
                            ToastUtil.showText(getString(StringRes2.input_invalid));
                        }
                    }
                });
                MaterialDialog materialDialog = dialog.show();
                EditText edittext = materialDialog.getInputEditText();
                if (edittext != null) {
                    // Digits-only keyboard, so signs and letters can't be typed.
                    edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }
        });
        lightGroup.setOnCheckedChangeListener(this);
        sensitivityGroup.setOnCheckedChangeListener(this);
        pairButton.setOnClickListener(this);
        unpairButton.setOnClickListener(this);
        lightButton9.setOnClickListener(this);
        lightButton5.setOnClickListener(this);
        lightButton3.setOnClickListener(this);

        sensitivityButton1000.setOnClickListener(this);
        sensitivityButton0.setOnClickListener(this);
        sensitivityButton500.setOnClickListener(this);

        // Preset buttons use their own listener rather than onOptionSelected; the index selects
        // the times entry.
        timeButton1.setOnClickListener(new PresetTimeClickListener(this, 0));
        timeButton2.setOnClickListener(new PresetTimeClickListener(this, 1));
        timeButton3.setOnClickListener(new PresetTimeClickListener(this, 2));
        timeButton4.setOnClickListener(new PresetTimeClickListener(this, 3));
        timeButton5.setOnClickListener(new PresetTimeClickListener(this, 4));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        onOptionSelected(checkedId);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes2.btn_pair) {
            // Clears every pending message, including a settings send still waiting in its 200 ms
            // window, before toggling.
            handler.removeCallbacksAndMessages(null);
            if (pairing) {
                handler.removeMessages(1);
                unpairButton.setEnabled(true);
                pairButton.setText(StringRes2.start_pair);
            } else {
                handler.sendEmptyMessage(1);
                // The other loop's button stays disabled while this one runs, so the pair and
                // clear loops never run together.
                unpairButton.setEnabled(false);
                pairButton.setText(StringRes2.stop_pair);
            }
            pairing = !pairing;
        } else if (view.getId() == IdRes2.btn_unpair) {
            handler.removeCallbacksAndMessages(null);
            if (unpairing) {
                handler.removeMessages(2);
                pairButton.setEnabled(true);
                unpairButton.setText(StringRes2.start_unpair);
            } else {
                handler.sendEmptyMessage(2);
                pairButton.setEnabled(false);
                unpairButton.setText(StringRes2.stop_unpair);
            }
            unpairing = !unpairing;
        } else {
            onOptionSelected(view.getId());
        }
    }

    /**
     * Both finish and onDestroy unregister and clear the handler, so messages and refreshes stop
     * as soon as the screen starts closing, not only once it is destroyed.
     */
    @Override
    public void finish() {
        super.finish();
        EventNotifier.getInstance().deleteObserver(this);
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onDestroy() {
        EventNotifier.getInstance().deleteObserver(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Only DEVICE_UPDATE items trigger a refresh; it is posted to the UI thread because
        // refreshViews touches views and the notifier may call from another thread.
        if (arg instanceof ModelItem) {
            String flag = ((ModelItem) arg).name;
            if (flag.equals("DEVICE_UPDATE")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshViews();
                    }
                });
            }
        }
    }

}
