/*
 * Shows a dialog for controlling one BLE light. A circular slider drives brightness, colour
 * temperature or colour, depending on the selected mode, and buttons send on/off, preset and
 * auxiliary commands to the SimpleBleDevice. The constructor inflates the layout, finds the views
 * and fills them from the device's state. After 100 ms it sets up the slider for the current mode
 * and attaches the remaining listeners. Slider changes go through the Handler, which throttles
 * device writes, while the slider's b callback forces a final write; an optional
 * DeviceDialogCallback, set through setCallback, receives the two action-panel buttons.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.jaldano.simpleblesdk.DrawableRes;
import cn.jaldano.simpleblesdk.IdRes2;
import cn.jaldano.simpleblesdk.LayoutRes2;
import cn.jaldano.simpleblesdk.StringIds;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tools.ScreenUtil;

import com.calvito.lskj_base.BaseApplication;
import com.triggertrap.seekarc.SeekArc;

import de.hdodenhof.circleimageview.CircleImageView;

public class DeviceControlDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {
    /**
     * Time in milliseconds of the last value the Handler wrote to the device; compared with
     * refreshDelay to decide whether a drag update may schedule another write.
     */
    long lastUpdateTime;
    /**
     * Minimum gap in milliseconds between throttled writes, and also the delay before a scheduled
     * write runs.
     */
    long refreshDelay = 500;
    /**
     * Stops of the colour slider, spread evenly over progress 0..100; red sits at both ends so the
     * ramp wraps round the hue circle.
     */
    int[] colorRamp = {
            Color.parseColor("#ff0000"),
            Color.parseColor("#ff0000"),
            Color.parseColor("#ffff00"),
            Color.parseColor("#00ff00"),
            Color.parseColor("#00ffff"),
            Color.parseColor("#0000ff"),
            Color.parseColor("#ff00ff"),
            Color.parseColor("#ff0000"),
            Color.parseColor("#ff0000"),
    };
    /**
     * Colour last chosen by the slider in colour mode or by the max button; message 33 sends this
     * value.
     */
    int currentColor;
    /**
     * Brightness sent by message 11, kept in 5..1000 by the slider mapping.
     */
    int brightness = 0;
    /**
     * Colour temperature sent by message 22, 3000..6400 from slider progress 0..100.
     */
    int colorTemp = 0;
    int mode = 0;// 0亮度，1色温，2颜色
    private LinearLayout backgroundLayout;
    private TextView openButton;
    private TextView closeButton;
    private TextView offButton;
    private TextView onButton;
    private TextView maxButton;
    private TextView coolWhiteButton;
    private TextView warmWhiteButton;
    private TextView nightModeButton;
    private SeekArc seekArc;
    CircleImageView colorPreview;
    private RadioButton brightnessModeButton;
    private RadioButton cctModeButton;
    private RadioButton colorModeButton;
    private RadioGroup modeGroup;
    SimpleBleDevice device;
    private TextView nameText;
    private LinearLayout actionPanel;
    private TextView primaryActionView;
    private TextView secondaryActionView;
    /**
     * Receives the two action-panel clicks; while it is null those clicks do nothing.
     */
    private DeviceDialogCallback callback;
    /**
     * The device must be non-null, because refreshUi reads its name, capabilities and brightness
     * during construction.
     */
    public DeviceControlDialog(@NonNull Context context, SimpleBleDevice device) {
        super(context, StringIds.STRING_ID_FIRST);
        this.device = device;
        setContentView(LayoutRes2.dialog_device_control);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Width is seven eighths of the screen, e.g. a 1080 px wide screen gives 945 px.
        attributes.width = (int) (ScreenUtil.getScreenWidth(this.getContext()) * 7f / 8f);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setWindowAnimations(StringIds.STRING_ID_THIRD);
        getWindow().setAttributes(attributes);
        // Views must be looked up before refreshUi, which writes into them.
        findViews();
        refreshUi();
        initDefaults();
        // Mode setup and binding of the slider and main buttons wait 100 ms, so none of those
        // events are handled before then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyMode();
                bindListeners();
            }
        },100);

    }
    /**
     * Linear blend of one channel, e.g. a=255, b=0, proportion 0.4 gives 255 + round(-102) = 153.
     */
    private int interpolate(int a, int b, float proportion) {
        return a + Math.round(proportion * (b - a));
    }

    /**
     * Returns the color at the given proportion along the color array, interpolated between the two nearest entries
     */
    final int interpolateColor(int[] colors, float proportion) {
        if (proportion <= 0) {
            return colors[0];
        }
        if (proportion >= 1) {
            return colors[colors.length - 1];
        }
        // Maps the proportion onto a gap between neighbouring entries. With the nine-entry ramp
        // and proportion 0.3, realIndex is 2.4, so entries 2 and 3 (yellow and green) are mixed at
        // 0.4, giving red 153, green 255, blue 0. Since proportion is strictly between 0 and 1
        // here, p1+1 stays inside an array of at least two entries.
        float realIndex=(colors.length-1)*proportion;
        int p1=(int) realIndex;

        float p=realIndex-p1;
        int a=colors[p1];
        int b=colors[p1+1];

        // Each ARGB channel is split out and blended on its own.
        int aA = Color.alpha(a), aR = Color.red(a), aG = Color.green(a), aB = Color.blue(a);
        int bA = Color.alpha(b), bR = Color.red(b), bG = Color.green(b), bB = Color.blue(b);

        int A = interpolate(aA, bA, p);
        int R = interpolate(aR, bR, p);
        int G = interpolate(aG, bG, p);
        int B = interpolate(aB, bB, p);

        return Color.argb(A, R, G, B);
    }

    /**
     * Two-stage throttle. Messages 1, 2 and 3 (brightness, CCT, colour) schedule send message 11,
     * 22 or 33 after refreshDelay. They do this only when the last write is older than
     * refreshDelay; otherwise the request is dropped and the slider's b callback later sends the
     * final value. Messages 11, 22 and 33 send the current field value and stamp lastUpdateTime.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (System.currentTimeMillis() - lastUpdateTime > refreshDelay) {
                        sendEmptyMessageDelayed(11, refreshDelay);
                    }
                    break;
                case 2:
                    if (System.currentTimeMillis() - lastUpdateTime > refreshDelay) {
                        sendEmptyMessageDelayed(22, refreshDelay);
                    }
                    break;
                case 3:
                    if (System.currentTimeMillis() - lastUpdateTime > refreshDelay) {
                        sendEmptyMessageDelayed(33, refreshDelay);
                    }
                    break;
                case 11:
                    // Clears any further queued 11s, so requests scheduled close together collapse
                    // into this single write; 22 and 33 do the same.
                    removeMessages(11);
                    device.changeBright(brightness);
                    lastUpdateTime = System.currentTimeMillis();
                    break;
                case 22:
                    removeMessages(22);
                    device.changeCCT(colorTemp);
                    lastUpdateTime = System.currentTimeMillis();
                    break;
                case 33:
                    removeMessages(33);
                    device.changeRGB(currentColor);
                    lastUpdateTime = System.currentTimeMillis();
                    break;
            }
        }
    };

    /**
     * Runs from the delayed constructor task after applyMode has set up the slider; attaches the
     * slider listener and the click and touch listeners of the main buttons.
     */
    final void bindListeners() {
        seekArcListener = new SeekArc.OnSeekArcChangeListener() {
            // Holds the isFromUser flag of the latest progress change, so b acts only after a
            // user-driven change.
            private boolean fromUser=false;
            @Override
            public void a(SeekArc seekArc) {

            }

            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean isFromUser) {
                fromUser=isFromUser;
                if (isFromUser) {
                    if (mode == 0) {//亮度
                        // Progress 0..100 maps to brightness 5..1000: 0 gives 5, 50 gives 497 + 5
                        // = 502, 100 gives 1000. The clamps only matter for progress outside
                        // 0..100.
                        brightness = (int) ((progress / 100f) * 995f) + 5;
                        if (brightness < 5) {
                            brightness = 5;
                        } else if (brightness > 1000) {
                            brightness = 1000;
                        }
                        // Goes through the time-checked path in the Handler rather than writing
                        // directly.
                        handler.sendEmptyMessage(1);
                    } else if (mode == 1) {//色温
                        // Progress 0..100 maps to 3000..6400: 0 gives 3000, 50 gives 6400 - 1700 =
                        // 4700, 100 gives 6400.
                        colorTemp = 6400 - (int) (((100 - progress) / 100f) * 3400f);
                        handler.sendEmptyMessage(2);
                    } else if (mode == 2) {
                        // The preview follows every change, even though the device write is
                        // throttled.
                        currentColor = interpolateColor(colorRamp, progress / 100f);
                        colorPreview.setImageDrawable(new ColorDrawable(currentColor));
                        handler.sendEmptyMessage(3);
                    }
                }
            }

            @Override
            public void b(SeekArc seekArc) {
                  // Recomputes the value from seekArc.a() with the same mappings as
                  // onProgressChanged and posts 11, 22 or 33 directly. This skips the time check,
                  // so the last position is written regardless of the throttle; then it calls
                  // appHelper.play.
                  if(fromUser){
                      if (mode == 0) {//亮度
                          brightness = (int) ((seekArc.a() / 100f) * 995f) + 5;
                          if (brightness < 5) {
                              brightness = 5;
                          } else if (brightness > 1000) {
                              brightness = 1000;
                          }
                          handler.sendEmptyMessage(11);
                      } else if (mode == 1) {//色温
                          int p = (int) (((100 - seekArc.a()) / 100f) * 3400f);
                          colorTemp = 6400 - p;
                          handler.sendEmptyMessage(22);
                      } else if (mode == 2) {
                          currentColor = interpolateColor(colorRamp, seekArc.a() / 100f);
                          colorPreview.setImageDrawable(new ColorDrawable(currentColor));
                          handler.sendEmptyMessage(33);
                      }
                      BaseApplication.appHelper.play();
                  }
            }
        };
        seekArc.setOnSeekArcChangeListener(seekArcListener);
        brightnessModeButton.setOnClickListener(this);
        cctModeButton.setOnClickListener(this);
        colorModeButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        offButton.setOnClickListener(this);
        onButton.setOnClickListener(this);
        maxButton.setOnClickListener(this);
        coolWhiteButton.setOnClickListener(this);
        warmWhiteButton.setOnClickListener(this);
        nightModeButton.setOnClickListener(this);
        offButton.setOnTouchListener(this);
        onButton.setOnTouchListener(this);
        primaryActionView.setOnClickListener(this);
        secondaryActionView.setOnClickListener(this);
    }

    private SeekArc.OnSeekArcChangeListener seekArcListener;

    /**
     * Fills in the name and hides controls the device lacks. Without RGB, the colour mode goes and
     * the CCT button takes the single-button background. Without isY, the CCT mode and both white
     * presets go, and if RGB is also missing the whole mode group is hidden.
     */
    private void refreshUi() {
        nameText.setText(device.get_name());
        if (!device.isRGB()) {
            colorModeButton.setVisibility(View.GONE);
            cctModeButton.setBackgroundResource(DrawableRes.bg_cct_single);
        }
        if (!device.isY()) {
            cctModeButton.setVisibility(View.GONE);
            coolWhiteButton.setVisibility(View.GONE);
            warmWhiteButton.setVisibility(View.GONE);
            if (!device.isRGB()) {
                modeGroup.setVisibility(View.GONE);
            }
        }
        // mode starts at 0, so the arc first shows the device's brightness.
        updateBrightnessArc();
    }

    /**
     * Inverse of the brightness mapping: below 5 shows 0, otherwise level*100/995 truncated, so
     * 502 gives 50 and 1000 gives 100.
     */
    private void updateBrightnessArc() {
        int level = device.getBright();
        if (level < 5) {
            seekArc.a(0);
        } else {
            seekArc.a((int) (level * 100 / 995f));
        }

    }

    /**
     * Inverse of the CCT mapping: 3000 gives 0, 4700 gives 1700*100/3400 = 50, 6400 gives 100.
     */
    private void updateCctArc() {
        int temp = device.getCCT();
        seekArc.a((int) ((temp - 3000) * 100 / 3400f));
    }

    private void initDefaults() {
    }

    /**
     * The four auxiliary buttons are not kept in fields, so their click listeners are attached
     * here and work from construction, unlike the buttons bound after the delay.
     */
    private void findViews() {
        nameText = findViewById(IdRes2.tv_name);
        colorPreview = findViewById(IdRes2.iv_color_preview);
        seekArc = findViewById(IdRes2.seek_arc);
        backgroundLayout = findViewById(IdRes2.ll_background);
        openButton = findViewById(IdRes2.tv_open);
        closeButton = findViewById(IdRes2.tv_close);
        offButton = findViewById(IdRes2.tv_off);
        onButton = findViewById(IdRes2.tv_on);
        maxButton = findViewById(IdRes2.tv_max);
        coolWhiteButton = findViewById(IdRes2.tv_cool_white);
        warmWhiteButton = findViewById(IdRes2.tv_warm_white);
        nightModeButton = findViewById(IdRes2.tv_night);
        modeGroup = findViewById(IdRes2.rg_mode);
        brightnessModeButton = findViewById(IdRes2.rb_brightness);
        cctModeButton = findViewById(IdRes2.rb_cct);
        colorModeButton = findViewById(IdRes2.rb_color);
        actionPanel = findViewById(IdRes2.ll_action_panel);
        primaryActionView = findViewById(IdRes2.tv_primary_action);
        secondaryActionView = findViewById(IdRes2.tv_secondary_action);
        findViewById(IdRes2.tv_aux1_on).setOnClickListener(this);
        findViewById(IdRes2.tv_aux1_off).setOnClickListener(this);
        findViewById(IdRes2.tv_aux2_on).setOnClickListener(this);
        findViewById(IdRes2.tv_aux2_off).setOnClickListener(this);

    }

    /**
     * Reconfigures the dialog for the current mode. Brightness and CCT hide the open/close buttons
     * and the preview, pass a two-colour pair to seekArc.b and reposition the arc from the
     * device's state. Colour mode shows those views, passes colorRamp to seekArc.a and redraws
     * without repositioning the arc.
     */
    final void applyMode() {
        Logger2.error("setSeekArcColor");
        switch (mode) {
            case 0://亮度
                openButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                colorPreview.setVisibility(View.GONE);
                seekArc.b(Color.parseColor("#000000"), Color.parseColor("#ffffff"));
                updateBrightnessArc();
                break;
            case 1://色温
                openButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                colorPreview.setVisibility(View.GONE);
                seekArc.b(Color.parseColor("#f6b42d"), Color.parseColor("#ffedca"));
                updateCctArc();
                break;
            case 2://颜色
                openButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                colorPreview.setVisibility(View.VISIBLE);
                seekArc.a(colorRamp);
                seekArc.invalidate();
                break;
        }
    }

    /**
     * Also makes the action panel visible, so the panel shows whenever a callback is set.
     */
    public void setCallback(DeviceDialogCallback callback) {
        this.callback = callback;
        this.actionPanel.setVisibility(View.VISIBLE);

    }

    @Override
    public void dismiss() {
        super.dismiss();
        Logger2.error("dismiss");
    }

    /**
     * Dispatches on view id. The mode buttons change mode and reconfigure the slider, and open,
     * close, on, off and the action buttons return right after acting. The presets send a fixed
     * value and move the arc only when it currently shows that quantity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.rb_brightness) {
            mode = 0;
            applyMode();
        } else if (v.getId() == IdRes2.rb_cct) {
            mode = 1;
            applyMode();
        } else if (v.getId() == IdRes2.rb_color) {
            mode = 2;
            applyMode();
        } else if (v.getId() == IdRes2.tv_open) {
            BaseApplication.appHelper.play();
            device.sendCmd(17, new byte[]{(byte) 1});
            return;
        } else if (v.getId() == IdRes2.tv_close) {
            BaseApplication.appHelper.play();
            device.sendCmd(32, new byte[]{(byte) 1});
            return;
        } else if (v.getId() == IdRes2.tv_off) {
            device.setOpen(false);
            device.turnOnOff();
            return;
        } else if (v.getId() == IdRes2.tv_on) {
            device.setOpen(true);
            device.turnOnOff();
            return;
        } else if (v.getId() == IdRes2.tv_max) {
            BaseApplication.appHelper.play();
            // Max depends on capabilities and mode. With isY, CCT mode sends 4700 with the arc at
            // 50 (the midpoint of 3000..6400), colour mode sends white, and brightness mode calls
            // allLightMaxMode with the arc at 100. Without isY, RGB devices get white and the
            // others allLightMaxMode.
            if (device.isY()) {
                if (mode == 1) {
                    seekArc.a(50);
                    device.changeCCT(4700);
                } else if (mode == 2) {
                    currentColor = Color.parseColor("#FFFFFF");
                    colorPreview.setImageDrawable(new ColorDrawable(currentColor));
                    device.changeRGB(currentColor);
                } else {
                    device.allLightMaxMode();
                    seekArc.a(100);
                }
            } else {
                if (device.isRGB()) {
                    currentColor = Color.parseColor("#FFFFFF");
                    colorPreview.setImageDrawable(new ColorDrawable(currentColor));
                    device.changeRGB(currentColor);
                } else {
                    device.allLightMaxMode();
                    seekArc.a(100);
                }
            }
        } else if (v.getId() == IdRes2.tv_cool_white) {
            BaseApplication.appHelper.play();
            // The arc moves to the 6400 end only in CCT mode, since in other modes it shows a
            // different quantity.
            if (mode == 1) {
                seekArc.a(100);
            }
            device.changeCCT(6400);
        } else if (v.getId() == IdRes2.tv_warm_white) {
            BaseApplication.appHelper.play();
            device.changeCCT(3000);
            if (mode == 1) {
                seekArc.a(0);
            }
        } else if (v.getId() == IdRes2.tv_night) {
            BaseApplication.appHelper.play();
            // Night mode resets the arc to 0 only while it shows brightness.
            if (mode == 0) {
                seekArc.a(0);
            }
            device.nightMode();
        } else if (v.getId() == IdRes2.tv_primary_action) {
            if (this.callback != null) {
                this.callback.onPrimaryAction();
            }
            return;
        } else if (v.getId() == IdRes2.tv_secondary_action) {
            if (this.callback != null) {
                this.callback.onSecondaryAction();
            }
            return;
        } else if (v.getId() == IdRes2.tv_aux1_on) {
            BaseApplication.appHelper.play();
            device.openAux(1);
        } else if (v.getId() == IdRes2.tv_aux1_off) {
            BaseApplication.appHelper.play();
            device.cloesAux(1);
        } else if (v.getId() == IdRes2.tv_aux2_on) {
            BaseApplication.appHelper.play();
            device.openAux(2);
        } else if (v.getId() == IdRes2.tv_aux2_off) {
            BaseApplication.appHelper.play();
            device.cloesAux(2);
        }
    }

    /**
     * Swaps the background while on or off is held and restores it on release or cancel. Returning
     * false leaves the event unconsumed, so the click still reaches onClick.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == IdRes2.tv_off) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                backgroundLayout.setBackgroundResource(DrawableRes.bg_switch_off_pressed);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                backgroundLayout.setBackgroundResource(DrawableRes.bg_switch_normal);
            }
        } else if (v.getId() == IdRes2.tv_on) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                backgroundLayout.setBackgroundResource(DrawableRes.bg_switch_on_pressed);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                backgroundLayout.setBackgroundResource(DrawableRes.bg_switch_normal);
            }
        }
        return false;
    }
}
