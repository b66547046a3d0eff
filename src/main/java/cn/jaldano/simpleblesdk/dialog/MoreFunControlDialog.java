/*
 * Shows a dialog that drives one SimpleBleDevice through three RGB seek bars, eight scene buttons,
 * a scene-cycling button, and fan speed and fan timer buttons. Each slider change stores its
 * channel, recomputes the shared color field for the preview and posts message 3 to the handler.
 * The handler turns message 3 into a delayed message 33, which calls changeRGB, so a burst of
 * slider moves becomes a few spaced sends. Scene and fan buttons call the device directly. The
 * cycling button's position is kept in PrefsUtil under a key built from the device group id.
 */
package cn.jaldano.simpleblesdk.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jaldano.simpleblesdk.IdRes2;
import cn.jaldano.simpleblesdk.LayoutRes2;
import cn.jaldano.simpleblesdk.StringIds;
import cn.jaldano.simpleblesdk.StringRes2;
import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tools.PrefsUtil;
import cn.calvito.tools.ScreenUtil;

/**
 * RGB 调色与风扇控制面板
 */
@SuppressWarnings("deprecation")
public class MoreFunControlDialog extends Dialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView nameView;
    private ImageView colorPreview;


    private TextView redLabel, greenLabel, blueLabel;

    private int redValue, greenValue, blueValue;

    /**
     * Last color computed by updateColorPreview; message 33 sends this field, so a send uses the
     * slider values at the moment it fires, not when it was scheduled.
     */
    int color;

    Button sceneButton;

    /**
     * Scene index the cycling button loads next, kept in 0 to 7 and shown to the user as index +
     * 1.
     */
    int sceneIndex = 0;

    SimpleBleDevice device;


    public MoreFunControlDialog(@NonNull Context context, SimpleBleDevice device) {
        // The second argument is passed to Dialog as its theme resource id.
        super(context, StringIds.STRING_ID_FIRST);
        this.device = device;
        setContentView(LayoutRes2.dialog_more_fun_control);


        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // Width is seven eighths of the screen width, e.g. 1080 px gives 945.
        lp.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 7f / 8f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setWindowAnimations(StringIds.STRING_ID_THIRD);
        getWindow().setAttributes(lp);
        // setContentView must run before bindViews so findViewById can find the views, and
        // bindViews must run before refreshLabels, which uses nameView and sceneButton.
        bindViews();

        refreshLabels();
    }

    private void refreshLabels() {
        nameView.setText(device.getName());

        // The key contains the group id, so devices with the same group share one cycling
        // position; a stored -1 is treated as index 0.
        sceneIndex = PrefsUtil.getInstance().getInt("MoreFunControlDialogScene:" + device.getGroupId());
        if (sceneIndex == -1) {
            sceneIndex = 0;
        }
        sceneButton.setText("切换(" + (sceneIndex + 1) + ")");

    }


    /**
     * An unknown seek bar id changes no channel but still refreshes the preview and posts message
     * 3. Removing any pending 3 before posting leaves only one in the queue.
     */
    private void setColorComponent(SeekBar seekBar, int value) {
        if (seekBar.getId() == IdRes2.sb_red) {
            this.redValue = value;
            this.redLabel.setText("Red:" + value);
        } else if (seekBar.getId() == IdRes2.sb_green) {
            this.greenValue = value;
            this.greenLabel.setText("Green:" + value);
        } else if (seekBar.getId() == IdRes2.sb_blue) {
            this.blueValue = value;
            this.blueLabel.setText("Blue:" + value);
        }
        updateColorPreview();
        handler.removeMessages(3);
        handler.sendEmptyMessage(3);
    }


    private void bindViews() {

        nameView = (TextView) findViewById(IdRes2.tv_name);
        colorPreview = (ImageView) findViewById(IdRes2.iv_color);
        redLabel = (TextView) findViewById(IdRes2.tv_red);
        greenLabel = (TextView) findViewById(IdRes2.tv_green);
        blueLabel = (TextView) findViewById(IdRes2.tv_blue);


        SeekBar redSeekBar = (SeekBar) findViewById(IdRes2.sb_red);
        SeekBar greenSeekBar = (SeekBar) findViewById(IdRes2.sb_green);
        SeekBar blueSeekBar = (SeekBar) findViewById(IdRes2.sb_blue);


        // Position i in this array is the scene index that both listeners pass to the device, and
        // the button label shows i + 1.
        int[] ids = new int[]{IdRes2.btn_scene_1, IdRes2.btn_scene_2, IdRes2.btn_scene_3, IdRes2.btn_scene_4, IdRes2.btn_scene_5, IdRes2.btn_scene_6, IdRes2.btn_scene_7, IdRes2.btn_scene_8};

        sceneButton = (Button) findViewById(IdRes2.btn_scene_switch);
        for (int i = 0; i < ids.length; i++) {
            Button btn = (Button) findViewById(ids[i]);
            btn.setText(getContext().getString(StringRes2.scene) + " " + (i + 1));
            btn.setOnClickListener(new SceneClickListener(this, i));
            btn.setOnLongClickListener(new SceneLongClickListener(this, i));
        }

        findViewById(IdRes2.btn_fan_speed_0).setOnClickListener(this);
        findViewById(IdRes2.btn_fan_speed_1).setOnClickListener(this);
        findViewById(IdRes2.btn_fan_speed_2).setOnClickListener(this);
        findViewById(IdRes2.btn_fan_speed_3).setOnClickListener(this);
        findViewById(IdRes2.btn_fan_speed_128).setOnClickListener(this);
        findViewById(IdRes2.btn_fan_speed_129).setOnClickListener(this);
        findViewById(IdRes2.btn_fan_time_30min).setOnClickListener(this);
        findViewById(IdRes2.btn_fan_time_1h).setOnClickListener(this);
        findViewById(IdRes2.btn_fan_time_2h).setOnClickListener(this);
        findViewById(IdRes2.btn_fan_time_4h).setOnClickListener(this);
        findViewById(IdRes2.btn_fan_time_off).setOnClickListener(this);
        findViewById(IdRes2.btn_close).setOnClickListener(this);

        redSeekBar.setOnSeekBarChangeListener(this);
        greenSeekBar.setOnSeekBarChangeListener(this);
        blueSeekBar.setOnSeekBarChangeListener(this);

        sceneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the current index first, then advances it and wraps after 7, so the label
                // and the stored value name the scene the next press loads; e.g. index 7 loads
                // scene 7, then shows (1) and stores 0.
                device.loadScene(sceneIndex);
                sceneIndex++;
                if (sceneIndex >= 8) {
                    sceneIndex = 0;
                }
                sceneButton.setText("切换(" + (sceneIndex + 1) + ")");
                PrefsUtil.getInstance().putValue("MoreFunControlDialogScene:" + device.getGroupId(), sceneIndex);

            }
        });

    }

    private void updateColorPreview() {

        // All-zero sliders set color to black and show it.
        if (greenValue == 0 && redValue == 0 && blueValue == 0) {
            color = Color.argb(255, 0, 0, 0);
            colorPreview.setImageDrawable(new ColorDrawable(color));
        } else {
            float[] hsv = new float[3];
            Color.RGBToHSV(redValue, greenValue, blueValue, hsv);
            // Hue and saturation come from the sliders but the value component is overwritten, so
            // the result depends only on the channel ratios: (100, 50, 0) and (200, 100, 0) have
            // the same hue and saturation and give the same color.
            hsv[2] = 255;
            color = Color.HSVToColor(hsv);
            colorPreview.setImageDrawable(new ColorDrawable(color));
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Logger2.error("dismiss");
    }

    @Override
    public void onClick(View v) {

        // Each button maps to one device call; any other view id falls through and does nothing.
        if (v.getId() == IdRes2.btn_fan_speed_0) {
            device.fanSpeed(0);
        } else if (v.getId() == IdRes2.btn_fan_speed_1) {
            device.fanSpeed(1);
        } else if (v.getId() == IdRes2.btn_fan_speed_2) {
            device.fanSpeed(2);
        } else if (v.getId() == IdRes2.btn_fan_speed_3) {
            device.fanSpeed(3);
        } else if (v.getId() == IdRes2.btn_fan_speed_128) {
            device.fanSpeed(0x80);
        } else if (v.getId() == IdRes2.btn_fan_speed_129) {
            device.fanSpeed(0x81);
        } else if (v.getId() == IdRes2.btn_fan_time_off) {
            device.fanTime(0);
        } else if (v.getId() == IdRes2.btn_fan_time_30min) {
            device.fanTime(1800);
        } else if (v.getId() == IdRes2.btn_fan_time_1h) {
            device.fanTime(3600);
        } else if (v.getId() == IdRes2.btn_fan_time_2h) {
            device.fanTime(2 * 3600);
        } else if (v.getId() == IdRes2.btn_fan_time_4h) {
            device.fanTime(4 * 3600);
        } else if (v.getId() == IdRes2.btn_close) {
            dismiss();
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so a progress change set from code also updates the label and
        // schedules a send.
        setColorComponent(seekBar, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // setColorComponent has already posted message 3; removing and posting again still leaves
        // a single pending 3.
        setColorComponent(seekBar, seekBar.getProgress());
        handler.removeMessages(3);
        handler.sendEmptyMessage(3);
    }

    long delayMillis = 500;
    /**
     * Starts at 0, so the first slider change always takes the full delayMillis branch.
     */
    long lastUpdateTime;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 33://发送颜色
                    // Case 3 never cancels earlier 33 messages, so several can be pending; the
                    // first to fire sends the color and drops the rest.
                    removeMessages(33);
                    device.changeRGB(color);
                    lastUpdateTime = System.currentTimeMillis();
                    break;
                case 3://滑动延时
                    long now = System.currentTimeMillis();
                    // A send is scheduled after delayMillis when more than delayMillis have passed
                    // since the last send. A 3 that arrives sooner schedules it for the end of
                    // that interval.
                    if (now - lastUpdateTime > delayMillis) {
                        sendEmptyMessageDelayed(33, delayMillis);
                    } else {
                        // E.g. last send at 1000 ms and message 3 at 1200 ms: 200 is not over 500,
                        // so the send is delayed 300 ms to 1500 ms.
                        sendEmptyMessageDelayed(33, delayMillis - (now - lastUpdateTime));
                    }

                    break;
            }
        }
    };
}
