/*
 * Screen for controlling one ceiling fan that is passed in through the launching Intent, covering
 * fan speed, direction, light power, brightness and colour temperature, and a timed switch-off.
 * User actions become commands through LanCommandSender, mostly by editing bits of the device's
 * hex "sub" byte; the delay timer is also sent as a raw gateway packet. onCreate must load the
 * device before building views, because several view setups read it. Device updates arrive through
 * deviceListener, which swaps in the fresh DeviceInfo and calls refreshUi to redraw every control.
 * Two Handlers on the main thread debounce slider commands and tick the on-screen countdown.
 */
package cn.calvito.lskj.activity.device_control.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.brarilin.view.CoverImageView;
import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.le_android_sdk.protocol.FanCommand;
import cn.calvito.le_android_sdk.protocol.GatewayManager;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.activity.leftmenu.help.HelpActivity;
import cn.calvito.lskj.listener.DeviceInfoLongClickListener;
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.sdk.MyAES.DeviceCrypto;
import cn.calvito.tools.ThemeUtil;

import com.deng.zndj.R;
import com.calvito.lskj_base.dialog.RenameDialog;
import com.calvito.lskj_base.dialog.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FanActivity extends Activity implements TabLayout.OnTabSelectedListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Background of this layout shows the light's on/off state; refreshUi switches it between the
     * on and off circle drawables.
     */
    private RelativeLayout lightPowerLayout;
    /**
     * False only when the light status is "01" and the speed bits are "00" (see refreshUi); it
     * decides whether the power button turns things off or on.
     */
    private boolean powerOn;
    private TabLayout speedTab;
    /**
     * True when bit 0x08 of the sub byte is clear; onClick uses it to toggle that bit the other
     * way.
     */
    private boolean reversed;

    private CoverImageView timeSetImage;

    /**
     * Index order set in initViews (0 power, 1 light, 2 cct, 3 check) is relied on by
     * updateItemColor and refreshUi; labelViews uses the same order.
     */
    private List<CoverImageView> iconViews = new ArrayList<>();
    private List<TextView> labelViews = new ArrayList<>();
    TextView title;
    private ImageView helpImage;
    DeviceInfo device;

    RenameDialog devicePopup;
    /**
     * Rename result handler: updates the title at once, stores the name with a "0" prefix on the
     * device, and sends the name command.
     */
    ResultCallback renameListener = new ResultCallback() {
        @Override
        public void onResult(String content) {
            title.setText(content);
            device.setName("0" + content);
            LanCommandSender.getInstance().sendNameCommand(device);
        }
    };

    /**
     * Must run before initViews, since the title listeners and initLightBars read this device.
     */
    private void loadDevice() {
        Intent intent = getIntent();
        device = (DeviceInfo) intent.getSerializableExtra("current");
    }

    /**
     * pos must be 0..3, matching the order in which initViews filled both lists; other values
     * throw IndexOutOfBoundsException.
     */
    private void updateItemColor(int pos, boolean check) {
        iconViews.get(pos).setOverlayColor(getResources().getColor(check ? R.color.colorPrimary : R.color.base_txt999));
        labelViews.get(pos).setTextColor(getResources().getColor(check ? R.color.colorPrimary : R.color.base_txt999));
    }

    TextView minuteView;
    TextView secondView;
    TextView hourView;

    /**
     * Finds every view, fills the icon and label lists and builds the four speed tabs. Tab index
     * 0..3 is what sendSpeed receives as position, so the tab order here defines the speed
     * mapping.
     */
    private void initViews() {
        title = (TextView) findViewById(R.id.tv_title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates a new dialog only when none is showing, so repeated taps do not stack
                // rename dialogs.
                if (devicePopup == null || !devicePopup.isShowing()) {
                    devicePopup = new RenameDialog(FanActivity.this, CommandUtils.displayName(device), renameListener);
                    devicePopup.show();
                }
            }
        });
        // The listener receives the DeviceInfo object held at this moment, not the field itself.
        title.setOnLongClickListener(new DeviceInfoLongClickListener(this, device));
        helpImage = (ImageView) findViewById(R.id.iv_help);
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent helpIntent = new Intent(FanActivity.this, HelpActivity.class);
                helpIntent.putExtra("URL", "http://app.example/native/app/help/FanHelp.php?language=" + CalvitoUtils.getCountryCode());
                startActivity(helpIntent);
            }
        });
        hourView = (TextView) findViewById(R.id.hour);
        minuteView = (TextView) findViewById(R.id.minute);
        secondView = (TextView) findViewById(R.id.second);
        lightPowerLayout = (RelativeLayout) findViewById(R.id.rl_light_power);
        timeSetImage = (CoverImageView) findViewById(R.id.img_time_set);
        lightSeekBar = (SeekBar) findViewById(R.id.light_child_lbar);
        cctSeekBar = (SeekBar) findViewById(R.id.light_child_cbar);
        // Progress 0..995 maps to brightness 5..1000 by adding 5. setMax runs before initLightBars
        // so the progress set there is not cut off.
        lightSeekBar.setMax(1000 - 5);
        // Progress 0..3400 maps to CCT 6400..3000 through 6400 - progress.
        cctSeekBar.setMax(3400);
        iconViews.add((CoverImageView) findViewById(R.id.cimg_fan_power));
        iconViews.add((CoverImageView) findViewById(R.id.cimg_fan_light));
        iconViews.add((CoverImageView) findViewById(R.id.cimg_fan_cct));
        iconViews.add((CoverImageView) findViewById(R.id.cimg_fan_check));

        labelViews.add((TextView) findViewById(R.id.tv_fan_power));
        labelViews.add((TextView) findViewById(R.id.tv_fan_light));
        labelViews.add((TextView) findViewById(R.id.tv_fan_cct));
        labelViews.add((TextView) findViewById(R.id.tv_fan_check));

        speedTab = (TabLayout) findViewById(R.id.tab_fan_speed);
        speedTab.setTabMode(TabLayout.MODE_FIXED);
        speedTab.addTab(speedTab.newTab().setText(R.string.app_fan_speed_close));
        speedTab.addTab(speedTab.newTab().setText(R.string.app_fan_speed_l));
        speedTab.addTab(speedTab.newTab().setText(R.string.app_fan_speed_m));
        speedTab.addTab(speedTab.newTab().setText(R.string.app_fan_speed_h));
        initLightBars();

    }


    /**
     * Clamps to the 5..1000 range the slider mapping expects before sending. For example, 3
     * becomes 5, and 999 is raised to the full 1000.
     */
    final void applyBrightness(int brightness) {
        if (brightness < 5) {
            brightness = 5;
        } else if (brightness == 999) {
            brightness = 1000;
        }
        device.setBrightness(brightness);
        LanCommandSender.getInstance().sendBrightnessCommand(device);
    }

    private SeekBar lightSeekBar;
    private SeekBar cctSeekBar;

    /**
     * Only type "14" devices get the brightness and CCT sliders; for them the cct and check rows
     * are hidden. It runs again from refreshUi, so the sliders follow device updates. Programmatic
     * setProgress reports fromUser false, so it sends no command back.
     */
    private void initLightBars() {
        if (this.device.getType().equals("14")) {
            findViewById(R.id.ll_fan_cct).setVisibility(View.GONE);
            findViewById(R.id.ll_fan_check).setVisibility(View.GONE);
            findViewById(R.id.ll_new_fan_control).setVisibility(View.VISIBLE);
            lightSeekBar.setOnSeekBarChangeListener(this);
            cctSeekBar.setOnSeekBarChangeListener(this);

            int brightness = device.getBrightness();
            // Inverse of the slider mapping: brightness 5 or less gives progress 0, and 400 gives
            // 395.
            if (brightness <= 5)
                lightSeekBar.setProgress(0);
            else {
                lightSeekBar.setProgress(brightness - 5);
            }

            // Example: a CCT of 5000 gives progress 1400.
            cctSeekBar.setProgress(6400 - device.getCCT());
        }
    }

    /**
     * Starts a switch-off delay of the given minutes; 0 is ignored. It sets bit 0x10 of the sub
     * byte and sends the minutes as a date command. It then computes the end time from the local
     * clock and sends it to the current gateway as a raw packet. Called on the UI thread from the
     * dialog's OK button.
     */
    final void setDelayMinutes(int minutes) {
        if (minutes == 0) {
            return;
        }
        // Because & binds tighter than |, this is (sub & 0xef) | 0x10. For example, sub "03"
        // becomes "13".
        String mode = String.format("%02x", (Integer.valueOf(this.device.getSub(), 16)) & 0xef | 0x10);
        this.device.setSub(mode);

        // Minutes as four uppercase hex digits plus "00". For example, 90 gives "005A00".
        String rgbStr = toHexPadded(minutes) + "00";
        this.device.setRGB(rgbStr);
        LanCommandSender.getInstance().sendDateCommand(this.device);

        Date date = new Date();
        String hourStr = new SimpleDateFormat("HH").format(date);
        String minuteStr = new SimpleDateFormat("mm").format(date);

        // Adds the minute part of the delay to the current minute and carries an hour on overflow.
        // Example at 23:45 with 90 minutes: 30 + 45 = 75, which becomes 15 with a carry.
        int minute = minutes % 60 + Integer.valueOf(minuteStr);
        boolean isMinAdd = false;
        if (minute >= 60) {
            isMinAdd = true;
            minute -= 60;
        }

        // Continuing the example: 90 / 60 = 1, plus the carry gives 2, plus 23 gives 25, which
        // wraps to 1.
        int hour = minutes / 60;
        if (isMinAdd) {
            hour++;
        }
        hour += Integer.valueOf(hourStr);
        if (hour >= 24) {
            hour -= 24;
        }
        // 0x20 (32) is added to the hour before it is stored and sent; refreshUi subtracts it
        // again. In the example, hour 1 is stored as "33", so timeON is "3315".
        hour += 0x20;
        this.device.setTimeON(String.format("%02d", hour) + String.format("%02d", minute));

        // Spaces the LAN date command and the gateway packet 20 ms apart; this blocks the calling
        // thread for that time.
        SystemClock.sleep(20);

        // Example: "/C003/<sn>-<type>-33150000", built from the same offset hour and minute as
        // timeON.
        String timeON = "/C003/" + this.device.getSn() + "-" + this.device.getType() + "-"
                + String.format("%02d", hour) + String.format("%02d", minute) + "0000";
        GatewayManager.getInstance().sendRaw(DeviceCrypto.buildPacket(SdkApplication.instance.currentGateway, timeON), SdkApplication.instance.currentGateway.getIp());
    }

    /**
     * Left-pads the hex form to four characters and uppercases it. For example, 10 gives "000A".
     * Values of 0x10000 or more keep all their digits, so the result is longer than four.
     */
    private String toHexPadded(int min) {
        String valueStr = Integer.toHexString(min);

        if (valueStr.length() == 0) {
            valueStr = "0000";
        } else if (valueStr.length() == 1) {
            valueStr = "000" + valueStr;
        } else if (valueStr.length() == 2) {
            valueStr = "00" + valueStr;
        } else if (valueStr.length() == 3) {
            valueStr = "0" + valueStr;
        }
        valueStr = valueStr.toUpperCase();
        return valueStr;
    }

    /**
     * Must run after initViews, since speedTab has to exist. Both the back and setting views only
     * close the screen.
     */
    private void bindListeners() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.img_time_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog();
            }
        });
        speedTab.setOnTabSelectedListener(this);
        findViewById(R.id.ll_fan_power).setOnClickListener(this);
        findViewById(R.id.ll_fan_light).setOnClickListener(this);
        findViewById(R.id.ll_fan_cct).setOnClickListener(this);
        findViewById(R.id.ll_fan_check).setOnClickListener(this);

    }

    /**
     * Builds the delay dialog. The slider progress is a count of minutes, shown as hours and
     * minutes; for example, 135 shows as 2 and 15. OK passes the raw progress to setDelayMinutes,
     * and close_time cancels any running delay.
     */
    final void showTimeDialog() {
        final AlertDialog dialog;
        dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.app_fan_set_delay_close));

        LayoutInflater lf = LayoutInflater.from(this);
        View v = lf.inflate(R.layout.fan_dialog_set_time, null, false);
        final TextView timeText = (TextView) v.findViewById(R.id.tv_time);
        final SeekBar seekBar = (SeekBar) v.findViewById(R.id.sb_time);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("StringFormatMatches")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same split as onStopTrackingTouch below, so the label updates both while
                // dragging and on release.
                int hour = seekBar.getProgress() / 60;
                int minute = seekBar.getProgress() - hour * 60;
                timeText.setText(String.format(getString(R.string.app_fan_delay_close_time), hour, minute));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @SuppressLint("StringFormatMatches")
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int hour = seekBar.getProgress() / 60;
                int minute = seekBar.getProgress() - hour * 60;
                timeText.setText(String.format(getString(R.string.app_fan_delay_close_time), hour, minute));
            }
        });
        v.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDelayMinutes(seekBar.getProgress());
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.close_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDelay();
                dialog.dismiss();
            }
        });
        dialog.setView(v);

        // A freshly created dialog is never showing yet, so this always shows it.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Clears bit 0x10 of the sub byte in a raw command with an "XX" first field, and stops the
     * local countdown. It does not change the timer views itself.
     */
    final void cancelDelay() {
        int mode = Integer.valueOf(this.device.getSub(), 16);
        mode &= 0xef;
        byte modeByte = (byte) mode;
        LanCommandSender.getInstance().buildRawCommand(this.device, "XX" + CommandUtils.repeatX(8) + CommandUtils.toHex2(modeByte) + CommandUtils.repeatX(20));
        countdownHandler.removeMessages(0);
    }


    /**
     * Minutes since local midnight. For example, 23:45 gives 1425.
     */
    private int currentMinutes() {
        Date date = new Date();
        String hourStr = new SimpleDateFormat("HH").format(date);
        String minuteStr = new SimpleDateFormat("mm").format(date);
        return Integer.valueOf(hourStr) * 60 + Integer.valueOf(minuteStr);
    }

    private int currentHour() {
        Date date = new Date();
        return Integer.valueOf(new SimpleDateFormat("HH").format(date));
    }

    private String currentSecond() {
        Date date = new Date();
        return new SimpleDateFormat("ss").format(date);
    }

    /**
     * Seconds left on the on-screen delay timer. refreshUi sets it, and countdownHandler
     * decrements it once per tick.
     */
    int countdownSeconds;

    /**
     * Redraws every control from the current device. It covers light status, the speed tab, the
     * delay countdown, power and direction, and then the sliders.
     */
    final void refreshUi() {
        title.setText(DeviceNameUtils.getDeviceDisplayName(FanActivity.this, device));
        boolean orgOffStatus = false;

        if (this.device.getStatus().equals("01")) {
            orgOffStatus = true;
            this.lightPowerLayout.setBackgroundResource(R.drawable.fan_light_off_circle);
            updateItemColor(1, false);
            updateItemColor(2, false);
        } else if (this.device.getStatus().equals("02")) {
            this.lightPowerLayout.setBackgroundResource(R.drawable.fan_light_on_circle);
            updateItemColor(1, true);
            updateItemColor(2, true);
        }

        boolean orgSpeedStatus = false;
        // The low three bits of sub select the speed: 00, 02, 03 and 04 map to tabs 0 to 3, and
        // any other value falls back to tab 0. Only "00" counts as stopped for the power state.
        String speedStr = CommandUtils.toHex2((byte) (Integer.valueOf(this.device.getSub(), 16) & 0x07));
        // Detaching the listener stops select() from calling onTabSelected, which would otherwise
        // send a speed command echoing the device's own state.
        speedTab.setOnTabSelectedListener(null);
        if (speedStr.equals("00")) {
            orgSpeedStatus = true;
            speedTab.getTabAt(0).select();
        } else if (speedStr.equals("02")) {
            speedTab.getTabAt(1).select();
        } else if (speedStr.equals("03")) {
            speedTab.getTabAt(2).select();
        } else if (speedStr.equals("04")) {
            speedTab.getTabAt(3).select();
        } else {
            speedTab.getTabAt(0).select();
        }
        speedTab.setOnTabSelectedListener(this);

        String rgbStr = this.device.getRGB();
        String timeONStr = this.device.getTimeON();

        // Bit 0x10 marks an active delay. When it is clear, or the fan is stopped, the countdown
        // shows dashes and pending ticks are removed.
        byte mode = (byte) (Integer.valueOf(this.device.getSub(), 16) & 0x10);

        if (mode == 0x00) {
            hourView.setText("-");
            minuteView.setText("-");
            secondView.setText("-");
            countdownHandler.removeMessages(0);
            timeSetImage.setOverlayColor(getResources().getColor(R.color.base_txt999));
        } else if (orgSpeedStatus) {
            countdownHandler.removeMessages(0);
            hourView.setText("-");
            minuteView.setText("-");
            secondView.setText("-");
        } else {
            // Rebuilds the remaining time from the stored timeON, whose first two digits carry the
            // +0x20 offset added by setDelayMinutes. An hour earlier than now means the end is
            // tomorrow, so 24 is added. Example: "3315" at 23:45 gives hour 1, then 25, so the
            // remaining time is 15 + 1500 - 1425 = 90 minutes. The timer runs only when that is
            // not negative and the RGB string has at least four characters.
            if ((timeONStr.length() == 4)) {
                String hourText = timeONStr.substring(0, 2);
                String minuteText = timeONStr.substring(2, 4);

                int hour = Integer.valueOf(hourText) - 0x20;

                if (hour >= 0) {
                    if (currentHour() > hour) {
                        hour += 24;
                    }

                    int minute = Integer.valueOf(minuteText) + hour * 60 - currentMinutes();

                    if ((minute >= 0) && (rgbStr.length() >= 4)) {
                        timeSetImage.setOverlayColor(getResources().getColor(R.color.colorPrimary));
                        hour = minute / 60;
                        hourView.setText(hour + "");
                        minute -= hour * 60;
                        minuteView.setText(minute + "");
                        secondView.setText((60 - Integer.valueOf(currentSecond())) + "");
                        // Example: 1 h 30 min with ss = 20 gives 3600 + 1800 + 40 = 5440 seconds.
                        // The first tick is scheduled one second later.
                        countdownSeconds = hour * 3600 + minute * 60 + (60 - Integer.valueOf(currentSecond()));

                        countdownHandler.removeMessages(0);
                        countdownHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
            }
        }


        // The power icon is grey only when both the light (status "01") and the fan (speed "00")
        // are off.
        powerOn = (orgOffStatus && orgSpeedStatus) ? false : true;
        if (!powerOn) {
            updateItemColor(0, false);
        } else {
            updateItemColor(0, true);
        }

        // With bit 0x08 clear, the direction button shows the "on" icon and is highlighted.
        byte modeByte = (byte) (Integer.valueOf(this.device.getSub(), 16) & 0x08);
        if (modeByte == 0x00) {
            reversed = true;
            iconViews.get(3).setImageResource(R.drawable.fan_change_on);
            labelViews.get(3).setText(R.string.app_fan_zheng);
            updateItemColor(3, true);
        } else {
            reversed = false;
            iconViews.get(3).setImageResource((R.drawable.fan_change_off));
            labelViews.get(3).setText(R.string.app_fan_fan);
            updateItemColor(3, false);
        }

        initLightBars();
    }

    /**
     * Debounces slider commands. What 1 and 2 come from onProgressChanged; if more than
     * debounceDelay ms have passed since the last send, a send (11 or 22) is scheduled
     * debounceDelay ms later, and otherwise the event is dropped. Several 1s can queue several 11s
     * before the first runs, and that first one removes the rest. Only the sends update
     * lastSendTime.
     */
    @SuppressLint("HandlerLeak")
    private Handler controlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if ((System.currentTimeMillis() - lastSendTime) > debounceDelay) {
                        sendEmptyMessageDelayed(11, debounceDelay);
                    }
                    return;
                case 11:
                    removeMessages(11);
                    applyBrightness(brightness);
                    break;
                case 2:
                    if ((System.currentTimeMillis() - lastSendTime) > debounceDelay) {
                        sendEmptyMessageDelayed(22, debounceDelay);
                    }
                    return;
                case 22:
                    removeMessages(22);
                    // Uses the cct field last set by the slider callbacks.
                    device.setCCT(cct);
                    LanCommandSender.getInstance().sendCctCommand(device);
                    break;
                default:
                    return;
            }
            lastSendTime = System.currentTimeMillis();
        }
    };

    /**
     * Ticks the delay countdown once a second on the main thread. It shows the remaining hours,
     * minutes and seconds, and reschedules itself until the count reaches zero.
     */
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            countdownSeconds--;
            // Example: 5440 seconds shows 1 h, 30 min and 40 s.
            int hour = countdownSeconds / 3600;
            hourView.setText(hour + "");
            int minute = countdownSeconds - hour * 3600;
            minute = minute / 60;
            minuteView.setText(minute + "");
            int second = countdownSeconds - hour * 3600 - minute * 60;
            secondView.setText(second + "");

            if (countdownSeconds != 0) {
                sendEmptyMessageDelayed(0, 1000);
            } else {
                // When the count reaches zero, the minute and second views show dashes and a
                // command with speed offset 0 is built, the same as selecting tab 0.
                if (countdownSeconds <= 0) {
                    minuteView.setText("-");
                    secondView.setText("-");
                    String speedStr = FanCommand.formatSubOffset(device.getSub(), 0);
                    LanCommandSender.getInstance().buildRawCommand(device, "XX" + CommandUtils.repeatX(8) + speedStr + CommandUtils.repeatX(20));
                }
            }
        }
    };

    /**
     * Reacts only to route IDs 1 and 896. It finds this device in the global list by indexOf, so
     * matching uses DeviceInfo.equals. Adopting the list's instance makes later commands start
     * from the fresh state; devices not in the list are ignored.
     */
    private ObserverAdapter deviceListener = new ObserverAdapter() {
        @Override
        public void handleUpdate(Object object, int routeID) {
            if (routeID == 1 || routeID == 896) {
                int index = SdkApplication.instance.getAllDevices().indexOf(device);
                if (index != -1) {
                    device = SdkApplication.instance.getAllDevices().get(index);
                    refreshUi();
                }
                //刷新
            }
        }
    };

    /**
     * Maps tab position 0..3 to speed offsets 0, 2, 3 and 4 in the sub byte and builds a raw
     * command with an "XX" first field. Other positions send nothing.
     */
    public void sendSpeed(int position) {
        String speedStr;
        if (position == 0) {
            speedStr = FanCommand.formatSubOffset(device.getSub(), 0);
            LanCommandSender.getInstance().buildRawCommand(device, "XX" + CommandUtils.repeatX(8) + speedStr + CommandUtils.repeatX(20));
        } else if (position == 1) {
            speedStr = FanCommand.formatSubOffset(device.getSub(), 2);
            LanCommandSender.getInstance().buildRawCommand(device, "XX" + CommandUtils.repeatX(8) + speedStr + CommandUtils.repeatX(20));
        } else if (position == 2) {
            speedStr = FanCommand.formatSubOffset(device.getSub(), 3);
            LanCommandSender.getInstance().buildRawCommand(device, "XX" + CommandUtils.repeatX(8) + speedStr + CommandUtils.repeatX(20));

        } else if (position == 3) {
            speedStr = FanCommand.formatSubOffset(device.getSub(), 4);
            LanCommandSender.getInstance().buildRawCommand(device, "XX" + CommandUtils.repeatX(8) + speedStr + CommandUtils.repeatX(20));
        }
    }

    /**
     * Detaches the device listener and stops countdown ticks before closing, so no update redraws
     * the screen as it goes away.
     */
    @Override
    public void finish() {
        LanServiceManager.getInstance(this).removeListener(deviceListener);
        countdownHandler.removeMessages(0);

        super.finish();
    }

    /**
     * Repeats the cleanup for cases where the activity is destroyed without finish() being called.
     */
    @Override
    protected void onDestroy() {
        LanServiceManager.getInstance(this).removeListener(deviceListener);
        countdownHandler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * Handles the four feature buttons. Each one builds a command from the current sub byte or
     * status rather than changing local UI state; the screen is then redrawn from device updates.
     */
    @Override
    public void onClick(View v) {
        String hexStr;
        switch (v.getId()) {
            case R.id.ll_fan_power:
                // Turning off sends "01" with the three speed bits cleared, and stops the
                // countdown. Turning on sends "02"; type "14" leaves the sub field as "XX", and
                // other types set speed offset 3, the same as the third speed tab.
                if (powerOn) {
                    byte modeByte = (byte) (Integer.valueOf(this.device.getSub(), 16) & 0xf8);
                    LanCommandSender.getInstance().buildRawCommand(device, "01" + CommandUtils.repeatX(8) + CommandUtils.toHex2(modeByte) + CommandUtils.repeatX(20));
                    countdownHandler.removeMessages(0);
                } else {
                    if (this.device.getType().equals("14")) {
                        LanCommandSender.getInstance().buildRawCommand(device, "02" + CommandUtils.repeatX(8) + "XX" + CommandUtils.repeatX(20));
                    } else {
                        hexStr = FanCommand.formatSubOffset(this.device.getSub(), 3);
                        LanCommandSender.getInstance().buildRawCommand(device, "02" + CommandUtils.repeatX(8) + hexStr + CommandUtils.repeatX(20));
                    }
                }
                break;
            case R.id.ll_fan_light:
                // Light status "02" picks buildTypedCommand, and any other status picks
                // buildPairingCommand.
                if (this.device.getStatus().equals("02")) {
                    LanCommandSender.getInstance().buildTypedCommand(this.device);
                } else {
                    LanCommandSender.getInstance().buildPairingCommand(this.device);
                }
                break;
            case R.id.ll_fan_cct:
                if (this.device.getStatus().equals("02")) {
                    // Runs on a worker thread so the 700 ms and 1000 ms pauses between the two
                    // commands do not block the UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            LanCommandSender.getInstance().buildTypedCommand(device);
                            SystemClock.sleep(750 - 50);
                            LanCommandSender.getInstance().buildPairingCommand(device);
                            SystemClock.sleep(1000);
                        }
                    }.start();
                } else {
                    // With the light not in status "02", only the screen is redrawn.
                    refreshUi();
                }
                break;
            case R.id.ll_fan_check:
                // Toggles bit 0x08. When reversed is false (the bit is set) it is cleared, and
                // otherwise it is set; for example, sub "03" becomes "0B".
                if (!reversed) {
                    byte modeByte = (byte) (Integer.valueOf(this.device.getSub(), 16) & 0xf7);
                    LanCommandSender.getInstance().buildRawCommand(device, "XX" + CommandUtils.repeatX(8) + CommandUtils.toHex2(modeByte) + CommandUtils.repeatX(20));
                } else {
                    String speedStr = String.format("%02x", (Integer.valueOf(this.device.getSub(), 16)) & 0xf7 | 0x08).toUpperCase();
                    Logger2.error("mode:" + speedStr);
                    LanCommandSender.getInstance().buildRawCommand(device, "XX" + CommandUtils.repeatX(8) + speedStr + CommandUtils.repeatX(20));
                }
                break;
        }
    }

    /**
     * The steps must run in this order: load the device, find views, attach listeners (which needs
     * speedTab), then draw once. Only after that does it register for device updates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_fan);
        loadDevice();
        initViews();
        bindListeners();
        refreshUi();

        LanServiceManager.getInstance(this).addListener(deviceListener);
    }

    /**
     * Whether the last progress change came from the user. onStopTrackingTouch sends a final value
     * only when it is true.
     */
    private boolean tracking;
    int brightness;
    int cct;
    /**
     * Milliseconds used both as the minimum gap between slider sends and as the delay before a
     * scheduled send.
     */
    int debounceDelay = 300;
    long lastSendTime;

    /**
     * Only user drags reach the debounce handler, so setProgress calls from initLightBars send
     * nothing. Brightness is 5 + progress, with values below 10 set to 5 and values above 990 set
     * to 1000. For example, progress 3 gives 5 and progress 988 gives 993.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        tracking = fromUser;
        if (tracking) {
            switch (seekBar.getId()) {
                case R.id.light_child_lbar:
                    brightness = 5 + progress;
                    if (brightness < 10) {
                        brightness = 5;
                    } else if (brightness > 990) {
                        brightness = 1000;
                    }
                    controlHandler.sendEmptyMessage(1);
                    break;
                case R.id.light_child_cbar:
                    cct = 6400 - progress;
                    controlHandler.sendEmptyMessage(2);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sets the brightness or CCT field from the starting position without sending anything.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.light_child_lbar:
                brightness = 5 + seekBar.getProgress();
                if (brightness < 10) {
                    brightness = 5;
                } else if (brightness > 990) {
                    brightness = 1000;
                }
                break;
            case R.id.light_child_cbar:
                cct = 6400 - seekBar.getProgress();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * On release, the final value is sent at once. Pending delayed sends are removed first, so the
     * last position is not overwritten by an older one. Here a sum of 995 or more becomes 1000;
     * for example, progress 992 gives 997, which becomes 1000.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (tracking) {
            tracking = false;
            switch (seekBar.getId()) {
                case R.id.light_child_lbar:
                    brightness = 5 + seekBar.getProgress();
                    if (brightness < 5) {
                        brightness = 5;
                    } else if (brightness < 995) {
                    } else {
                        brightness = 1000;
                    }
                    controlHandler.removeMessages(11);
                    controlHandler.sendEmptyMessage(11);
                    break;
                case R.id.light_child_cbar:
                    int cctValue = 6400 - seekBar.getProgress();
                    device.setCCT(cctValue);
                    controlHandler.removeMessages(22);
                    controlHandler.sendEmptyMessage(22);
                    break;
            }
        }
    }

    /**
     * Fires only for user selections, because refreshUi detaches this listener while it selects a
     * tab from device state.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        tab.getText().toString();
        sendSpeed(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


}
