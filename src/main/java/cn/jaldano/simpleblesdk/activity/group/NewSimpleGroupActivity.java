/*
 * Drives a control screen for one light group through a SimpleBleDevice that stands in for the
 * whole group: initView reads a group id from the intent, bindGroup wraps the group in that
 * device, and loadTabs adds a tab for each group in DeviceManager2's group list so the user can
 * switch groups. A single seek arc serves three modes held in mode (0 brightness, 1 colour
 * temperature, 2 colour). Drag callbacks turn arc progress into brightness, cct or color and post
 * messages to handler, which throttles commands during a drag and sends one more on release.
 * Buttons and menu items call device or SDK commands directly, and showHint together with message
 * 4 fades a text hint in and out.
 */
package cn.jaldano.simpleblesdk.activity.group;

import com.afollestad.materialdialogs.MaterialDialog;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jaldano.simpleblesdk.ColorRes2;
import cn.jaldano.simpleblesdk.DrawableRes;
import cn.jaldano.simpleblesdk.IdRes2;
import cn.jaldano.simpleblesdk.LayoutIds;
import cn.jaldano.simpleblesdk.LayoutRes2;
import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.StringRes2;
import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.jaldano.simpleblesdk.dialog.MoreFunControlDialog;
import cn.jaldano.simpleblesdk.d.ByteUtils;
import cn.calvito.bpmodule.BpModuleSdk;
import cn.calvito.bpmodule.bean.BaseGroup;
import cn.calvito.bpmodule.sdk.DeviceManager2;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tools.ToastUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.inuker.bluetooth.library2.BluetoothClient;
import com.calvito.lskj_base.BaseApplication;
import com.calvito.lskj_base.base.BaseAppCompatActivity;
import com.calvito.lskj_base.view.MyTabLayout;
import com.triggertrap.seekarc.SeekArc;
import com.triggertrap.seekarc.a_2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 单个群组的操控界面
 *
 * 功能：调光，色温，彩光，开灯，关灯，夜灯，辅助输出，更多。
 */

public class NewSimpleGroupActivity extends BaseAppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Group currently shown; replaced by the tab listener when another tab is picked, after which
     * bindGroup rebuilds device from it.
     */
    BaseGroup group;
    /**
     * Command target for every control on the screen; rebuilt from scratch by bindGroup, so no
     * per-device state survives a group switch.
     */
    SimpleBleDevice device;
    /**
     * Tab-ordered copy of DeviceManager2's group list, filled by loadTabs; index i matches tab i
     * and is used by tabTextWidth and the tab listener.
     */
    ArrayList<BaseGroup> groups;
    /**
     * Active seek arc mode: 0 brightness, 1 colour temperature, 2 colour. Set only by the mode
     * radio clicks in onClick, and read by the arc callbacks and several buttons.
     */
    int mode = 0;
    /**
     * Nine colour stops for the colour mode; interpolateColor maps arc position 0..1 across them,
     * and applyMode hands the same array to the arc.
     */
    int[] rgbPalette = new int[]{
            Color.parseColor(""),
            Color.parseColor(""),
            Color.parseColor(""),
            Color.parseColor(""),
            Color.parseColor(""),
            Color.parseColor(""),
            Color.parseColor(""),
            Color.parseColor(""),
            Color.parseColor("")
    };

    /**
     * Linear step from a to b rounded to the nearest int, e.g. a=10, b=20, t=0.25 gives 10 +
     * round(2.5) = 13.
     */
    private int lerpInt(int a, int b, float t) {
        return a + Math.round(t * (b - a));
    }

    /**
     * 按 0~1 位置在调色板中插值颜色
     */
    final int interpolateColor(int[] palette, float position) {
        // The two end checks also keep index + 1 below palette.length; at position 1 the scaled
        // index would otherwise point past the last stop.
        if (position <= 0f) {
            return palette[0];
        }
        if (position >= 1f) {
            return palette[palette.length - 1];
        }
        // With nine stops, position 0.3 gives scaled 2.4, so stops 2 and 3 are blended with t =
        // 0.4, each ARGB channel separately.
        float scaled = position * (palette.length - 1);
        int index = (int) scaled;
        float t = scaled - index;
        int c0 = palette[index];
        int c1 = palette[index + 1];
        return Color.argb(
                lerpInt(Color.alpha(c0), Color.alpha(c1), t),
                lerpInt(Color.red(c0), Color.red(c1), t),
                lerpInt(Color.green(c0), Color.green(c1), t),
                lerpInt(Color.blue(c0), Color.blue(c1), t));
    }

    /**
     * Builds a fresh device carrying the group's name and group id and with both the RGB and Y
     * flags set, and retitles the toolbar; called on start and on each tab change.
     */
    final void bindGroup() {
        initByBaseToolbar(group.getName());
        device = new SimpleBleDevice();
        device.setName(group.getName());
        device.set_name(group.getName());
        device.setRGB(true);
        device.setY(true);
        device.setMacByte(ByteUtils.hexToBytes(""));
        device.setGroupId(group.getGroupId());
    }

    private AlphaAnimation fadeInAnimation;
    AlphaAnimation fadeOutAnimation;

    /**
     * Selects the tab, then scrolls only when index is 3 or more, since earlier tabs are assumed
     * to be already visible.
     */
    private void scrollTabTo(final int index) {
        if (tabLayout.getTabAt(index) != null) {
            tabLayout.getTabAt(index).select();
        }
        if (index < 3) {
            return;
        }

        // Estimated dp width of the tabs before index, scaled to pixels by screen density; e.g.
        // 246 dp on a density 2.0 screen gives 492 px.
        int dpValue = (int) (tabTextWidth(index) * getResources().getDisplayMetrics().density);

        // Posted to the tab bar's queue so the scroll runs after the freshly added tabs have been
        // laid out.
        tabLayout.post(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
            @Override
            public void run() {
                tabLayout.smoothScrollTo(dpValue, 0);
            }
        });
    }

    /**
     * Shows a transient hint: the fade in starts only when no hint is already showing, and each
     * call pushes the fade out (message 4) back to 600 ms after the latest call, so a hint stays
     * up while the user keeps dragging.
     */
    private void showHint(String hint) {
        hintText.setText(hint);
        if (fadeInAnimation == null) {
            fadeInAnimation = new AlphaAnimation(0, 1); // 从透明到不透明
            fadeInAnimation.setDuration(400);
            fadeInAnimation.setFillAfter(true); // 动画结束后保持最终状态
            fadeInAnimation.setInterpolator(new FastOutSlowInInterpolator());

        }
        if (!hintAnimating) {
            hintText.startAnimation(fadeInAnimation);
            hintAnimating = true;
        }

        if (fadeOutAnimation == null) {
            fadeOutAnimation = new AlphaAnimation(1, 0); // 从不透明到透明
            fadeOutAnimation.setDuration(400);
            fadeOutAnimation.setInterpolator(new FastOutSlowInInterpolator());
            fadeOutAnimation.setFillAfter(true); // 动画结束后保持最终状态
        }
        // Dropping the pending message 4 first is what restarts the 600 ms timer instead of
        // stacking several fade outs.
        handler.removeMessages(4);
        handler.sendEmptyMessageDelayed(4, 600);
    }

    /**
     * 估算第 index 个标签之前所有标签的宽度
     */
    private int tabTextWidth(int index) {

        String html = "";

        for (int i = 0; i < index; i++) {
            html += groups.get(i).getName();
        }

        return html.length()*14+index*12;
    }


    /**
     * Wires the arc listener and every button; must run after initView has found all the views,
     * since each field is dereferenced here.
     */
    private void bindListeners() {

        seekArc.a(seekArcListener = new a_2() {
            private boolean touching = false;

            @Override
            public void a(SeekArc seekArc) {

            }


            @Override
            public void a(SeekArc seekBar, int progress, boolean fromUser) {
                // Remembers whether the last change came from the user, so the release callback
                // only sends a command after a real drag.
                touching = fromUser;
                if (fromUser) {
                    if (mode == 0) {
                        // Maps progress 0..100 to brightness 5..1000: 50 gives (int) 497.5 + 5 =
                        // 502, 0 gives 5, 100 gives 1000. The clamp covers progress outside
                        // 0..100.
                        brightness = (int) (progress / 100f * 995) + 5;
                        if (brightness < 5) {
                            brightness = 5;
                        } else if (brightness > 1000) {
                            brightness = 1000;
                        }
                        // Percentage shown in the hint; brightness 5 gives 0, which is raised to
                        // 1, so the hint reads 1% at the bottom and 100% at the top.
                        int c = brightness / 10;
                        if (c == 0) {
                            c++;
                        }
                        showHint(c + "%");
                        // Message 1 does not send anything itself; the handler decides whether to
                        // schedule a throttled brightness command.
                        handler.sendEmptyMessage(1);
                    } else if (mode == 1) {

                        // Maps progress 0..100 onto colour temperature 3000..6400: 100 gives 6400,
                        // 50 gives 4700, 0 gives 3000. applyCct uses the inverse of this formula.
                        int offsetCct = (int) (((100 - progress) / 100f) * 3400);
                        cct = 6400 - offsetCct;
                        handler.sendEmptyMessage(2);
                    } else if (mode == 2) {

                        // The preview circle follows the drag at once, while the colour command
                        // itself is throttled through message 3.
                        color = interpolateColor(rgbPalette
                                , progress / 100f);
                        colorPreview.setImageDrawable(new ColorDrawable(color));
                        handler.sendEmptyMessage(3);
                    }
                }
            }

            @Override
            public void b(SeekArc seekArc) {
                // Release handler: recomputes the value from the arc's final position and sends
                // messages 11, 22 or 33 immediately, so the last value is sent even if throttling
                // skipped it during the drag.
                if (touching) {
                    if (mode == 0) {
                        brightness = (int) (seekArc.a() / 100f * 995) + 5;
                        if (brightness < 5) {
                            brightness = 5;
                        } else if (brightness > 1000) {
                            brightness = 1000;
                        }
                        handler.sendEmptyMessage(11);
                    } else if (mode == 1) {
                        int offsetCct = (int) (((100 - seekArc.a()) / 100f) * 3400);
                        cct = 6400 - offsetCct;

                        handler.sendEmptyMessage(22);
                    } else if (mode == 2) {
                        color = interpolateColor(rgbPalette
                                , seekArc.a() / 100f);
                        colorPreview.setImageDrawable(new ColorDrawable(color));
                        handler.sendEmptyMessage(33);
                    }
                    BaseApplication.appHelper.play();
                }
            }

        });
        modeRadioOff.setOnClickListener(this);
        modeRadioCct.setOnClickListener(this);
        modeRadioRgb.setOnClickListener(this);
        brightnessLabel.setOnClickListener(this);
        cctLabel.setOnClickListener(this);
        powerOnButton.setOnClickListener(this);
        powerOffButton.setOnClickListener(this);
        rgbButton.setOnClickListener(this);
        cctWarmButton.setOnClickListener(this);
        cctCoolButton.setOnClickListener(this);
        nightModeButton.setOnClickListener(this);
        powerOnButton.setOnTouchListener(this);
        powerOffButton.setOnTouchListener(this);
        auxOpenButton1.setOnClickListener(this);
        auxCloseButton1.setOnClickListener(this);
        auxOpenButton2.setOnClickListener(this);
        auxCloseButton2.setOnClickListener(this);
    }

    /**
     * Rebuilds the tab bar from DeviceManager2's group list and preselects the tab whose group id
     * matches the current group.
     */
    private void loadTabs() {
        // Listeners are cleared and the new listener is attached only after the tabs are added and
        // selected, so rebuilding and preselecting do not trigger bindGroup.
        tabLayout.clearOnTabSelectedListeners();
        groups = new ArrayList<>();
        int selected = 0;
        if (tabLayout.getTabCount() > 0) {
            tabLayout.removeAllTabs();
        }
        for (int i = 0; i < DeviceManager2.getInstance().getGroupList().size(); i++) {
            BaseGroup group = DeviceManager2.getInstance().getGroupList().get(i);
            // Group ids are compared by their int values rather than by reference.
            if (group.getGroupId().intValue() == this.group.getGroupId().intValue()) {
                selected = i;
            }
            groups.add(group);
            tabLayout.addTab(tabLayout.newTab().setText(group.getName()));
        }
        scrollTabTo(selected);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Matches the tab back to a group by its text; the loop does not stop early, so
                // with duplicate names the last matching group wins.
                if (tab == null || tab.getText() == null) {
                    return;
                }
                int groupIndex = -1;
                for (BaseGroup group : groups) {
                    if (tab.getText().toString().equals(group.getName())) {
                        groupIndex = groups.indexOf(group);
                    }
                }
                if (groupIndex == -1 || groupIndex >= groups.size()) {
                    return;
                }
                // Looks the group up again by group id in DeviceManager2's groups, rather than
                // using the list entry, before rebuilding device.
                group = DeviceManager2.getInstance().getGroups().get(groups.get(groupIndex).getGroupId().intValue());
                bindGroup();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    MyTabLayout tabLayout;
    private LinearLayout colorBackground;
    CircleImageView colorPreview;
    int color;
    TextView hintText;

    /**
     * Runs on the thread that created the activity and handles messages posted by the arc
     * callbacks and showHint.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages 1 to 3 come from drag updates; 11, 22 and 33 send brightness, colour
            // temperature and colour; 4 fades the hint out.
            switch (msg.what) {
                case 1:
                    // Schedules a send only when more than hintDelay ms have passed since the last
                    // command, so a fast drag sends at most about one command per 500 ms window.
                    if (System.currentTimeMillis() - lastCommandTime > hintDelay) {
                        sendEmptyMessageDelayed(11, hintDelay);
                    }
                    break;
                case 2:
                    if (System.currentTimeMillis() - lastCommandTime > hintDelay) {
                        sendEmptyMessageDelayed(22, hintDelay);
                    }
                    break;
                case 3:
                    if (System.currentTimeMillis() - lastCommandTime > hintDelay) {
                        sendEmptyMessageDelayed(33, hintDelay);
                    }
                    break;
                case 4:
                    hintText.startAnimation(fadeOutAnimation);
                    hintAnimating = false;
                    break;
                // Removing the other queued 11s means a burst of scheduled sends collapses into
                // this one, which uses the latest brightness value.
                case 11:
                    removeMessages(11);
                    device.changeBright(brightness);
                    lastCommandTime = System.currentTimeMillis();
                    break;
                case 22:
                    removeMessages(22);
                    device.changeCCT(cct);
                    lastCommandTime = System.currentTimeMillis();
                    break;
                case 33:
                    removeMessages(33);
                    device.changeRGB(color);
                    lastCommandTime = System.currentTimeMillis();
                    break;
            }
        }
    };
    /**
     * Time of the last brightness, colour temperature or colour command, read by the throttle
     * checks in messages 1 to 3.
     */
    long lastCommandTime;
    /**
     * Both the minimum gap between throttled commands and the delay before a scheduled command is
     * sent, in ms.
     */
    long hintDelay = 500;
    /**
     * Brightness command value, 5..1000 once set from the arc.
     */
    int brightness = 0;
    /**
     * Colour temperature command value, 3000..6400 once set from the arc.
     */
    int cct = 0;
    /**
     * True from a fade in until message 4 plays the fade out; stops showHint from restarting the
     * fade in on every drag step.
     */
    boolean hintAnimating = false;

    private a_2 seekArcListener;

    private RadioGroup modeGroup;
    private RadioButton modeRadioOff;
    private RadioButton modeRadioCct;
    private RadioButton modeRadioRgb;
    private TextView brightnessLabel;
    private TextView cctLabel;
    private SeekArc seekArc;
    private TextView powerOnButton;
    private TextView powerOffButton;
    private TextView rgbButton;
    private TextView cctWarmButton;
    private TextView cctCoolButton;
    private TextView nightModeButton;
    private TextView auxOpenButton1;
    private TextView auxCloseButton1;
    private TextView auxOpenButton2;
    private TextView auxCloseButton2;

    /**
     * Switches the arc's look for the current mode; modes 0 and 1 also move the arc to the
     * device's stored value, while mode 2 leaves its position unchanged.
     */
    private void applyMode() {
        Logger2.error("setSeekArcColor");
        switch (mode) {
            case 0:
                // The brightness and colour temperature labels and the colour preview are shown
                // only in colour mode.
                brightnessLabel.setVisibility(View.GONE);
                cctLabel.setVisibility(View.GONE);
                colorPreview.setVisibility(View.GONE);
                seekArc.b(Color.parseColor(""), Color.parseColor(""));
                applyBrightness();
                break;

            case 1:
                brightnessLabel.setVisibility(View.GONE);
                cctLabel.setVisibility(View.GONE);
                colorPreview.setVisibility(View.GONE);
                seekArc.b(Color.parseColor(""), Color.parseColor("#ffedca"));
                applyCct();
                break;

            case 2:
                brightnessLabel.setVisibility(View.VISIBLE);
                cctLabel.setVisibility(View.VISIBLE);
                colorPreview.setVisibility(View.VISIBLE);
                seekArc.a(rgbPalette);
                seekArc.invalidate();
                break;
        }
    }

    /**
     * Inverse of the brightness mapping: bright 502 gives 50200 / 995 = 50.4, cast to 50; values
     * below 5 go to 0.
     */
    private void applyBrightness() {
        int bright = device.getBright();
        if (bright < 5) {
            seekArc.a(0);
        } else {
            seekArc.a((int) ((bright * 100) / 995f));
        }
    }

    /**
     * Inverse of the colour temperature mapping: 4700 gives (1700 * 100) / 3400 = 50, and 3000
     * gives 0.
     */
    private void applyCct() {
        int cct = device.getCCT();
        seekArc.a((int) (((cct - 3000) * 100) / 3400f));
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes2.ACTIVITY_NEW_SIMPLE_GROUP;
    }

    @Override
    protected void initView() {
        // A missing extra yields -1, which is handled like an unknown group: a toast, then the
        // activity finishes.
        int groupId = getIntent().getIntExtra("input_id", -1);
        if (groupId != -1) {
            group = DeviceManager2.getInstance().getGroups().get(groupId);
            if (group != null) {
                // bindGroup runs before the views are found, since loadTabs and the listeners all
                // need group and device.
                bindGroup();
                tabLayout = (MyTabLayout) findViewById(IdRes2.TAB_LAYOUT);
                loadTabs();
                findViewById(IdRes2.MORE_BUTTON).setOnClickListener(this);

                hintText = (TextView) findViewById(IdRes2.HINT_TEXT);

                colorPreview = (CircleImageView) findViewById(IdRes2.COLOR_PREVIEW);

                seekArc = (SeekArc) findViewById(IdRes2.SEEK_ARC);
                brightnessLabel = (TextView) findViewById(IdRes2.BRIGHTNESS_LABEL);
                cctLabel = (TextView) findViewById(IdRes2.CCT_LABEL);
                colorBackground = (LinearLayout) findViewById(IdRes2.COLOR_BACKGROUND);

                powerOnButton = (TextView) findViewById(IdRes2.POWER_ON_BUTTON);
                powerOffButton = (TextView) findViewById(IdRes2.POWER_OFF_BUTTON);
                rgbButton = (TextView) findViewById(IdRes2.RGB_BUTTON);
                cctWarmButton = (TextView) findViewById(IdRes2.CCT_WARM_BUTTON);
                cctCoolButton = (TextView) findViewById(IdRes2.CCT_COOL_BUTTON);
                nightModeButton = (TextView) findViewById(IdRes2.NIGHT_MODE_BUTTON);


                auxOpenButton1 = (TextView) findViewById(IdRes2.AUX_OPEN_BUTTON_1);
                auxCloseButton1 = (TextView) findViewById(IdRes2.AUX_CLOSE_BUTTON_1);
                auxOpenButton2 = (TextView) findViewById(IdRes2.AUX_OPEN_BUTTON_2);
                auxCloseButton2 = (TextView) findViewById(IdRes2.AUX_CLOSE_BUTTON_2);

                modeGroup = (RadioGroup) findViewById(IdRes2.MODE_GROUP);
                modeRadioOff = (RadioButton) findViewById(IdRes2.MODE_RADIO_OFF);
                modeRadioCct = (RadioButton) findViewById(IdRes2.MODE_RADIO_CCT);
                modeRadioRgb = (RadioButton) findViewById(IdRes2.MODE_RADIO_RGB);
                // Listeners are bound last, once every view field they use has been assigned.
                bindListeners();


            } else {
                ToastUtil.showCenteredToast("error");
                finish();
            }
        } else {
            ToastUtil.showCenteredToast("error");
            finish();
        }
        // Runs in every case, including after finish has been requested, and only warns the user
        // when Bluetooth is off.
        BluetoothClient client = new BluetoothClient(this);
        if (!client.isBluetoothOpened()) {
            ToastUtil.showCenteredToastDirect(getString(StringRes2.BLUETOOTH_OFF_HINT));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.MODE_RADIO_OFF) {
            mode = 0;
            applyMode();
        } else if (v.getId() == IdRes2.MODE_RADIO_CCT) {
            mode = 1;
            applyMode();
        } else if (v.getId() == IdRes2.MODE_RADIO_RGB) {
            mode = 2;
            applyMode();
        } else if (v.getId() == IdRes2.MORE_BUTTON) {
            // The dialog gets this activity's device, so its commands go to the current group.
            MoreFunControlDialog dialog = new MoreFunControlDialog(this, this.device);
            dialog.show();
        } else if (v.getId() == IdRes2.BRIGHTNESS_LABEL) {
            BaseApplication.appHelper.play();
            SimpleBleDevice device = this.device;
            // The label click sends raw command 17 with a one-byte payload of 1.
            device.sendCmd(17, new byte[]{1});
        } else if (v.getId() == IdRes2.CCT_LABEL) {
            BaseApplication.appHelper.play();
            SimpleBleDevice device = this.device;
            // The label click sends raw command 32 with a one-byte payload of 1.
            device.sendCmd(32, new byte[]{1});
        } else if (v.getId() == IdRes2.POWER_ON_BUTTON) {
            device.setOpen(false);
            device.turnOnOff();
        } else if (v.getId() == IdRes2.POWER_OFF_BUTTON) {
            device.setOpen(true);
            device.turnOnOff();
        } else if (v.getId() == IdRes2.RGB_BUTTON) {
            BaseApplication.appHelper.play();

            // bindGroup sets Y to true, so for the device bound here the mode-based branch below
            // is the one taken.
            if (!device.isY()) {
                if (device.isRGB()) {
                    color = Color.parseColor("");
                    colorPreview.setImageDrawable(new ColorDrawable(color));
                    device.changeRGB(color);
                } else {
                    device.allLightMaxMode();
                    seekArc.a(100);
                }
            } else {
                if (mode == 1) {
                    // Arc position 50 matches 4700 under the colour temperature mapping, keeping
                    // the arc in step with the command.
                    seekArc.a(50);
                    device.changeCCT(4700);
                } else if (mode == 2) {
                    color = Color.parseColor("");
                    colorPreview.setImageDrawable(new ColorDrawable(color));
                    device.changeRGB(color);
                } else {
                    device.allLightMaxMode();
                    seekArc.a(100);
                }
            }
        } else if (v.getId() == IdRes2.CCT_WARM_BUTTON) {
            BaseApplication.appHelper.play();

            if (mode == 1) {
                // Arc position 100 corresponds to 6400 in the colour temperature mapping.
                seekArc.a(100);
            }
            device.changeCCT(6400);
        } else if (v.getId() == IdRes2.CCT_COOL_BUTTON) {
            BaseApplication.appHelper.play();

            device.changeCCT(3000);

            if (mode == 1) {
                // Arc position 0 corresponds to 3000 in the colour temperature mapping.
                seekArc.a(0);
            }
        } else if (v.getId() == IdRes2.NIGHT_MODE_BUTTON) {
            BaseApplication.appHelper.play();
            if (mode == 0) {
                // In brightness mode the arc is moved to its bottom position when night mode is
                // sent.
                seekArc.a(0);
            }
            device.nightMode();
        } else if (v.getId() == IdRes2.AUX_OPEN_BUTTON_1) {
            BaseApplication.appHelper.play();
            device.openAux(1);
        } else if (v.getId() == IdRes2.AUX_CLOSE_BUTTON_1) {
            BaseApplication.appHelper.play();
            device.cloesAux(1);
        } else if (v.getId() == IdRes2.AUX_OPEN_BUTTON_2) {
            BaseApplication.appHelper.play();
            device.openAux(2);
        } else if (v.getId() == IdRes2.AUX_CLOSE_BUTTON_2) {
            BaseApplication.appHelper.play();
            device.cloesAux(2);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(LayoutIds.VIEW_ID_SECOND, menu);
        // Reads the second item of the inflated menu; it is hidden only when its title matches the
        // given string and the group id is 0, with the Integer id unboxed for the comparison.
        MenuItem menuItem = menu.getItem(1);

        if (menuItem != null && menuItem.getTitle().equals(getString(StringRes2.SECOND_MENU_ITEM_TITLE)) && group.getGroupId() == 0) {
            menuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdRes2.MENU_ADD_DEVICE) {//增加设备
            SimpleBleSdk.getInstance().addBleLight(this, group.getGroupId());
            return true;
        } else if (item.getItemId() == IdRes2.MENU_FACTORY_RESET) {//恢复出厂
            new MaterialDialog.Builder(this)
                    .title(StringRes2.RESET_DIALOG_TITLE)
                    .content(StringRes2.RESET_DIALOG_CONTENT).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Sends command 0xFA with payload 0xaa to the current group id, passing 1200L
                    // to sendFFCmd.
                    SimpleBleSdk.getInstance().sendFFCmd(0xFA, new byte[]{(byte) 0xaa}, group.getGroupId(), 1200L);
                    final MaterialDialog progress = new MaterialDialog.Builder(dialog.getContext())
                            .content(StringRes2.RESETTING)
                            .progress(true, 0).show();
                    // The spinner is only timed: it is dismissed after 2000 ms regardless of any
                    // reply.
                    BpModuleSdk.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                        }
                    }, 2000);
                }
            }).positiveText(StringRes2.CONFIRM)
                    .negativeText(StringRes2.CANCEL)
                    .positiveColor(getResources().getColor(ColorRes2.DIALOG_BUTTON_COLOR)).show();
        }
        // Also reached after the reset dialog is shown; only the add-device item returns true
        // directly.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Changes the background and hint while a power button is held and restores the normal
     * background on release or cancel.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == IdRes2.POWER_ON_BUTTON) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                colorBackground.setBackgroundResource(DrawableRes.BG_POWER_ON_PRESSED);
                showHint("");
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                colorBackground.setBackgroundResource(DrawableRes.BG_NORMAL);
            }

        } else if (v.getId() == IdRes2.POWER_OFF_BUTTON) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                colorBackground.setBackgroundResource(DrawableRes.BG_POWER_OFF_PRESSED);
                showHint("OFF");
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                colorBackground.setBackgroundResource(DrawableRes.BG_NORMAL);
            }

        }
        // Returning false leaves the event unconsumed, so the click listener on the same button
        // still fires and onClick sends the power command.
        return false;
    }


}
