/*
 * Controls one curtain device over the LAN. The screen has two legacy seek bars, left and right
 * curtain images that scale horizontally, and a newer slider with close-all, half and open-all
 * buttons. onCreate builds the views, then loadDevice reads the DeviceInfo from the intent, parses
 * the curtain type from the first character of its name and draws the current state. User actions
 * change status ("01" or "02") and brightness on that shared DeviceInfo and send it through
 * LanCommandSender. Type-117 device messages swap in the application's copy and redraw it through
 * refreshState. The animating and tracking flags keep those refreshes and repeated taps from
 * cutting into a running animation or a drag.
 */
package cn.calvito.lskj.activity.device_control.curtain;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.BaseWatchActivity;
import cn.calvito.lskj.listener.DeviceInfoLongClickListener;
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.tools.ThemeUtil;

import com.deng.zndj.R;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventRecord;
import com.calvito.lskj_base.helper.DialogFactory;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * Registers itself with EventNotifier as an Observer so that a gateway disconnect closes the
 * screen. It is also its own click listener for the header, the type dialog and the curtain
 * buttons.
 */
public class CurtainActivity extends BaseWatchActivity implements View.OnClickListener, Observer {

    private Button btnAllowPair, btnAllowSave;

    /**
     * Curtain type codes. The chosen code is written as the first character of the device name and
     * parsed back in loadDevice. startAnimations draws any other value as a double curtain.
     */
    private final int typeDouble = 0, typeLeft = 1, typeRight = 2;
    private int curtainType;
    DeviceInfo deviceInfo;
    private ImageView leftImage, rightImage;//窗帘图片
    private ScaleAnimation leftAnim, rightAnim;//窗帘动画
    private boolean firstLoad = true;//第一次加载
    /**
     * tracking is true while the user drags the new slider, and animating is true while the on/off
     * thread runs. onDeviceMessage skips refreshState while either holds, and animating also
     * blocks the on/off and mode buttons.
     */
    boolean tracking = false, animating;//滚动条正在拖动,动画执行中
    private Dialog typeDialog;
    Dialog renameDialog;
    SeekBar seekBarOne, seekBarTwo;//动画使用的两个滚动条
    private SeekBar seekBarNew;//新版使用的滚动条
    private Button onOffButton;//开关按钮
    Button closeAllButton, openHalfButton, openAllButton;
    private RadioButton radioDouble, radioLeft, radioRight;//类型选择
    private TextView titleText;//标题
    TextView percentText;//百分比
    /**
     * Start point, divided by halfMax, of the next image animation. updateAnimations and
     * animateToPosition rewrite it after each run.
     */
    int lastProgress;//最后一次播放时的进度
    /**
     * After refreshState this is brightness minus 100 (0 when closed). After sendBrightness it is
     * the raw value just sent.
     */
    private int position;//当前的进度值
    private ImageView renameIcon;
    int maxProgress;//最大进度值
    /**
     * Set once in initViews from the second bar's maximum. Every progress value is divided by it
     * to get a 0..1 image width.
     */
    float halfMax;//最大值除以２


    /*
     * 创建一个水平缩放动画，startPercent为缩放中心点的水平相对位置，patternX和endPercent为开始和结束的水平缩放比例
     */
    private ScaleAnimation createScaleAnimation(float startPercent, float patternX, float endPercent) {
        // Only the width scales, from patternX to endPercent, about a pivot at startPercent of the
        // view's own width. The values 0.01 and 0.99 used by callers keep the left and right
        // images anchored near their own edges.
        ScaleAnimation leftAnim = new ScaleAnimation(patternX, endPercent, //开始和结束的水平缩放参数
                1f, 1f, //开始和结束的垂直缩放参数
                Animation.RELATIVE_TO_SELF, startPercent, //定义宽度的百分比（0：左）
                Animation.RELATIVE_TO_SELF, 0.5f); //定义垂直方向的百分比（0：顶部）
        leftAnim.setDuration(800); //滚动动画时间
        leftAnim.setRepeatCount(0); //重复播放次数
        leftAnim.setRepeatMode(Animation.REVERSE); //重复播放的方式
        // Fill-after keeps the image at its final width, which stays the displayed curtain state
        // until the next animation.
        leftAnim.setFillAfter(true); //播放完后图片是否停留在结束时的状态（相应的反方向为false）
        return leftAnim;
    }

    //根据当前进度值更新动画
    private void updateAnimations(float curProgress) {
        // Example: brightness 550 gives position 450, and refreshState passes 900 - 450 = 450, so
        // the image ends at 450 / halfMax of its width.
        float patternX = lastProgress * 1.0f / halfMax; //0-1 开始的动画座标
        float endPercent = curProgress * 1.0f / halfMax; //0-1 结束的动画座标
        if (endPercent > 1) { //不能超过最大值
            endPercent = 1;
        } else if (endPercent < 0) {
            endPercent = 0;
        }
        this.leftAnim = createScaleAnimation(0.01f, patternX, endPercent); //设置百分比
        this.rightAnim = createScaleAnimation(0.99f, patternX, endPercent); //设置百分比
        startAnimations();
        // Stored after starting so that the next call animates from this end point.
        lastProgress = (int) curProgress;
    }

    //发送亮度(开关)
    private void sendBrightness(int brightness) {
        // Callers pass 0 (close all), 550 (half), 1000 (open all) or (slider progress + 10) * 10.
        position = brightness;
        // A closed device is first marked open so that a positive value goes out as an open
        // command. The check below may set it back to closed.
        if (deviceInfo.getStatus().equals("01")) {//如果是关，先改为开的状态
            deviceInfo.setStatus("02");
            onOffButton.setText(R.string.app_curtain_close);
        }
        // Any value up to 100 becomes a close command: status "01" with brightness 1000. So
        // close-all (0) and slider progress 0 (giving 100) both send a close.
        if (position <= 100) {//进度过小时按关闭处理
            deviceInfo.setStatus("01");
            position = 1000;
        }
        deviceInfo.setBrightness(position);
        // DeviceInfo is changed in place before sending, so the rest of the activity reads the new
        // status and brightness at once.
        LanCommandSender.getInstance().sendDateCommand(deviceInfo);
    }


    //初始化控件
    private void initViews() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        this.titleText = (TextView) findViewById(R.id.tv_heard_title);
        renameIcon = (ImageView) findViewById(R.id.iv_curtain_rename);//标题右侧的图标
        seekBarOne = (SeekBar) findViewById(R.id.sb_curtain_1);
        seekBarTwo = (SeekBar) findViewById(R.id.sb_curtain_2);
        // The first bar is display only. Wherever the second bar is set, the first is set to
        // maxProgress minus the second bar's progress.
        seekBarOne.setClickable(false);
        seekBarOne.setEnabled(false);
        leftImage = (ImageView) findViewById(R.id.iv_curtain_left);
        rightImage = (ImageView) findViewById(R.id.iv_curtain_right);
        onOffButton = (Button) findViewById(R.id.btn_curtain_on_off);
        onOffButton.setOnClickListener(this);

        //标题右侧图标的点击事件
        renameIcon.setOnClickListener(this);
        //--------新版窗帘------------------
        closeAllButton = (Button) findViewById(R.id.btn_curtain_cloes_all);
        openHalfButton = (Button) findViewById(R.id.btn_curtain_open_half);
        openAllButton = (Button) findViewById(R.id.btn_curtain_open_all);
        percentText = (TextView) findViewById(R.id.tv_curtain_percent);
        seekBarNew = (SeekBar) findViewById(R.id.sb_curtain_new);

        closeAllButton.setOnClickListener(this);
        openHalfButton.setOnClickListener(this);
        openAllButton.setOnClickListener(this);

        // This listener sends brightness only when a user drag ends.
        seekBarNew.setOnSeekBarChangeListener(createSeekBarListener());
        //---------结束-----------------------

        this.maxProgress = seekBarTwo.getMax();
        halfMax = maxProgress / 2f;

        //创建重命名的对话框
        renameDialog = DialogUtils.createEditNameDialog(this, getString(R.string.rename_txt), getString(R.string.hint_input_name));
        //给重命名对话框的确定按钮添加点击事件
        renameDialog.findViewById(R.id.dialog_edit_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText renameEdit = (EditText) renameDialog.findViewById(R.id.dialog_edit_name_edit);
                String newName = renameEdit.getText().toString().trim();
                // The limit counts encoded bytes in the platform default charset, so multi-byte
                // characters reach it with fewer than 15 characters.
                if (newName.getBytes().length > 15) {
                    renameEdit.requestFocus();
                    renameEdit.setError(getString(R.string.hint_less_word));
                    return;
                }
                if (!CalvitoUtils.isSafeName(newName)) {
                    renameEdit.requestFocus();
                    renameEdit.setError(getString(R.string.hint_rename_error));
                    return;
                }
                if (deviceInfo != null) {
                    // The leading digit is the current curtain type, which loadDevice reads
                    // back.
                    deviceInfo.setName(curtainType + newName);
                    LanCommandSender.getInstance().sendNameCommand(deviceInfo);
                    renameEdit.setText("");
                }
                renameDialog.dismiss();
            }
        });

        //对标题添加点击事件
        titleText.setOnClickListener(this);
    }

    //新版创建滚动条监听事件
    @NonNull
    private SeekBar.OnSeekBarChangeListener createSeekBarListener() {
        return new SeekBar.OnSeekBarChangeListener() {
            // Records whether the most recent progress change came from the user.
            // onStopTrackingTouch uses it to decide whether to send a command.
            private boolean userDragging;

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                userDragging = fromUser;
                if (userDragging) {//判断当前是否是用户拖拽更改了进度
                    tracking = true;
                }
                // Integer percent: for example, progress 45 on a bar of max 90 shows 50%.
                percentText.setText(bar.getProgress() * 100 / bar.getMax() + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // All three mode buttons are cleared at touch start. onStopTrackingTouch
                // re-highlights one only for an exact preset.
                resetModeButtons();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                percentText.setText(bar.getProgress() * 100 / bar.getMax() + "%");
                tracking = false;
                if (userDragging) {
                    userDragging = false;
                    // Maps progress to brightness: 0 gives 100 (sent as a close), 45 gives 550
                    // (half) and 90 gives 1000 (open all).
                    sendBrightness((bar.getProgress() + 10) * 10);
                    Button selectButton = null;
                    // Status is read after sendBrightness. A closed result highlights close-all,
                    // and an open one highlights a button only at exactly 1000 or 550. Other
                    // values return with nothing highlighted.
                    if (deviceInfo.getStatus().equals("02")) {
                        switch (deviceInfo.getBrightness()) {
                            case 1000:
                                selectButton = openAllButton;
                                break;
                            case 550:
                                selectButton = openHalfButton;
                                break;
                            default:
                                return;
                        }
                    } else {
                        selectButton = closeAllButton;
                    }
                    selectButton.setBackgroundResource(R.drawable.shape_curatin_switch_select);
                }
            }
        };
    }

    //重新加载设备
    private void loadDevice() {
        //没有设备对象就去获取
        if (deviceInfo == null) {
            // Only the first call reads the intent. Later calls, such as the reload after a type
            // change, reuse the current object.
            deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("CurtainInfo");
        }
        if (deviceInfo != null) {
            titleText.setText(DeviceNameUtils.getDeviceDisplayName(this, deviceInfo));//设置设备名称
            //标题的长按事件
            titleText.setOnLongClickListener(new DeviceInfoLongClickListener(deviceInfo));
            try {
                String deviceName = deviceInfo.getName();
                // A one-character name keeps the previous curtainType. A non-numeric first
                // character throws, and the catch falls back to double.
                if (deviceName.length() > 1) {
                    curtainType = Integer.valueOf(deviceName.substring(0, 1));
                }
            } catch (Exception e) {
                curtainType = typeDouble;
            }
            if (this.deviceInfo.getStatus().equals("01")) {//防止错误状态，需要修改一下
                this.deviceInfo.setBrightness(100);
            }
            refreshState();

            // Overrides the lastProgress left by refreshState. The two animations below start at
            // full width (1f) and shrink to the second bar's progress divided by halfMax.
            lastProgress = (int) (this.halfMax - position);
            float endPercent = seekBarTwo.getProgress() * 1.0f / halfMax; //0-1 结束的动画座标
            if (endPercent > 1) { //不能超过最大值
                endPercent = 1;
            }
            //创建两个动画对象
            this.leftAnim = createScaleAnimation(0f, 1f, endPercent);
            this.rightAnim = createScaleAnimation(1f, 1f, endPercent);
            // Must run after both animations exist, since it sets their durations and shows or
            // hides the images for the current type.
            applyAnimationDuration();//给动画设置时间
            startAnimations();
            // refreshState already called this; running it again after the animations repeats the
            // same button and percent update.
            updateModeButton();//更新新版窗帘的模式按钮

        } else {
            // With no device the activity finishes; the type dialog below is built in either case.
            finish();
        }
        //获取对话框
        typeDialog = DialogFactory.createDialog(this);
        //获取单选按钮
        radioDouble = (RadioButton) typeDialog.findViewById(R.id.rbtn_curtain_double);
        radioLeft = (RadioButton) typeDialog.findViewById(R.id.rbtn_curtain_left);
        radioRight = (RadioButton) typeDialog.findViewById(R.id.rbtn_curtain_right);
        //对对话框的确定按钮添加点击事件
        typeDialog.findViewById(R.id.btn_curtain_type_ok).setOnClickListener(this);
    }


    //刷新状态
    private void refreshState() {
        titleText.setText(DeviceNameUtils.getDeviceDisplayName(this, deviceInfo));//设置设备名称
        // Brightness 1000 gives position 900 and 550 gives 450. A closed status forces 0 just
        // below.
        position = this.deviceInfo.getBrightness() - 100; //当前进度值
        // An open ("02") device shows the close label; any other status shows the open label.
        this.onOffButton.setText(getString(this.deviceInfo.getStatus().equals("02") ? R.string.app_curtain_close : R.string.app_curtain_open));
        if (this.deviceInfo.getStatus().equals("01")) {//关闭状态，进度值设成0
            position = 0;
        }
        // The second bar counts down from halfMax as position grows. SeekBar clamps a negative
        // result to 0 when position exceeds halfMax.
        this.seekBarTwo.setProgress((int) (this.halfMax - position)); //设置进度
        this.seekBarOne.setProgress(this.maxProgress - this.seekBarTwo.getProgress());
        // A closed device (position 0) passes 900, which updateAnimations clamps to full width
        // once it exceeds halfMax. Open-all (position 900) passes 0, which gives a zero-width
        // image.
        updateAnimations(900 - position); //开始窗帘图片动画
        // Buttons must be cleared first, because updateModeButton only highlights and never
        // clears.
        resetModeButtons();
        updateModeButton();
    }


    //更新新版窗帘的模式按钮
    private void updateModeButton() {
        if (deviceInfo.getStatus().equals("02")) {
            if (deviceInfo.getBrightness() > 100) {
                int status = deviceInfo.getBrightness();
                if (status > 100) {
                    status -= 100;
                }
                // Equals round(status / 9): 450 gives 50% and 900 gives 100%. Anything past 900 is
                // capped at 100.
                int result = Math.round(status * 100.0f / 10.0f / 90.0f);
                result = result <= 100 ? result : 100;
                percentText.setText(result + "%");
                // The listener is detached so that this programmatic progress change does not run
                // it. A fresh listener, with its drag flag false, is attached afterwards.
                seekBarNew.setOnSeekBarChangeListener(null);
                // The slider takes status / 10, so 450 gives 45 and 900 gives 90.
                seekBarNew.setProgress(status / 10);
                seekBarNew.setOnSeekBarChangeListener(createSeekBarListener());

                Button resultButton = null;
                // Only the exact presets highlight a button; other open values return after
                // setting the slider.
                if (deviceInfo.getBrightness() == 1000) resultButton = openAllButton;
                else if (deviceInfo.getBrightness() == 550) resultButton = openHalfButton;
                else return;
                resultButton.setBackgroundResource(R.drawable.shape_curatin_switch_select);
            } else {
                percentText.setText("0%");
                seekBarNew.setProgress(0);
                closeAllButton.setBackgroundResource(R.drawable.shape_curatin_switch_select);
            }
        } else {
            percentText.setText("0%");
            seekBarNew.setProgress(0);
            closeAllButton.setBackgroundResource(R.drawable.shape_curatin_switch_select);
        }
    }

    //重置新版窗帘模式按钮
    final void resetModeButtons() {
        closeAllButton.setBackgroundResource(R.drawable.shape_curatin_switch_dis_select);
        openHalfButton.setBackgroundResource(R.drawable.shape_curatin_switch_dis_select);
        openAllButton.setBackgroundResource(R.drawable.shape_curatin_switch_dis_select);

    }


    /**
     * 开关窗帘
     */
    private void animateToPosition() {
        // Starts from the second bar's actual position rather than from the lastProgress that
        // refreshState left.
        lastProgress = seekBarTwo.getProgress();
        final float patternX = lastProgress * 1.0f / halfMax; //0-1 开始的动画座标
        float endPercent = 1; //0-1 结束的动画座标

        //根据当前状态反向播放窗帘图片动画
        if (this.deviceInfo.getStatus().equals("02")) {//播放窗帘关闭的动画
            // From onClick the brightness is always 1000 here, so the image ends at zero width. A
            // closed status keeps endPercent at 1, which is full width.
            endPercent = this.deviceInfo.getBrightness() == 1000 ? 0 : (this.deviceInfo.getBrightness() - 100) / 900.0f; //设置结束百分比
            this.leftAnim = createScaleAnimation(0.01f, patternX, endPercent); //设置百分比
            this.rightAnim = createScaleAnimation(0.99f, patternX, endPercent); //设置百分比
            this.onOffButton.setText(R.string.app_curtain_close);
        } else {//开启窗帘
            this.leftAnim = createScaleAnimation(0.01f, patternX, endPercent); //设置百分比
            this.rightAnim = createScaleAnimation(0.99f, patternX, endPercent); //设置百分比
            this.onOffButton.setText(R.string.app_curtain_open);
        }
        //滚动条二每次移动的步长
        final float step = this.halfMax * (patternX - endPercent) / 40f;
        //开启线程，执行滚动条拖动
        new Thread() {
            @Override
            public void run() {
                // 40 ticks of 20 ms roughly match the 800 ms image animation. Each tick posts the
                // bar update to the UI thread, because this worker must not touch views.
                try {
                    animating = true;
                    // 滚动条拖动动画效果
                    for (int i = 0; i < 40; i++) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The new value is truncated to int and clamped to 0..halfMax, and
                                // the two bars stay complementary.
                                lastProgress = (int) (lastProgress + -step); //每次移动一个步长
                                if (lastProgress < 0) {
                                    lastProgress = 0;
                                }
                                if (lastProgress > halfMax) {
                                    lastProgress = (int) halfMax;
                                }
                                seekBarTwo.setProgress(lastProgress);
                                seekBarOne.setProgress(maxProgress - lastProgress);
                            }
                        });
                        sleep(20);
                        //设置最终进度值
                        if (i == 39) {
                            // After the last tick, lastProgress is set to the end value so that
                            // the next updateAnimations starts from it. That value is halfMax for
                            // an upward run and 0 otherwise.
                            lastProgress = step < 0 ? (int) halfMax : 0;
                        }
                    }
                    // Cleared only after every tick, so button taps and device refreshes wait out
                    // the whole run.
                    animating = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        //开启动画
        startAnimations();

    }

    //根据窗帘类别开启动画
    private void startAnimations() {
        // 第二个条主要控制窗帘图片的变化
        switch (curtainType) {
            //左动画
            case typeLeft:
                // Left-only and right-only types animate one image; any other value, including
                // typeDouble, animates both.
                leftImage.startAnimation(leftAnim);//播放动画
                break;
            //右动画
            case typeRight:
                rightImage.startAnimation(rightAnim);
                break;
            //双面动画
            default:
                leftImage.startAnimation(leftAnim);//播放动画
                rightImage.startAnimation(rightAnim);
                break;
        }
    }

    //给动画设置播放时间(不同类型的窗帘对应的播放时间是不同的)
    public void applyAnimationDuration() {
        // One-sided curtains get 1400 ms and hide the other image, clearing its fill-after
        // animation; double curtains get 800 ms. Only the animations built in loadDevice get these
        // durations; later ones from createScaleAnimation use 800 ms.
        switch (curtainType) {
            //左边
            case typeLeft:
                leftImage.setVisibility(View.VISIBLE);
                rightImage.clearAnimation();
                rightImage.setVisibility(View.GONE);
                leftAnim.setDuration(1400);
                break;
            //右边
            case typeRight:
                leftImage.clearAnimation();
                leftImage.setVisibility(View.GONE);
                rightImage.setVisibility(View.VISIBLE);
                rightAnim.setDuration(1400);
                break;
            //双边
            case typeDouble:
                leftImage.setVisibility(View.VISIBLE);
                rightImage.setVisibility(View.VISIBLE);
                leftAnim.setDuration(800);
                rightAnim.setDuration(800);
                break;
        }
    }

    //--------------View.OnClickListener-----------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                return;
            //关闭当前窗口
            case R.id.tv_back:
                finish();
                return;
            //显示重命名对话框
            case R.id.tv_heard_title:
                // The title opens the rename dialog; the iv_curtain_rename icon opens the type
                // dialog below.
                renameDialog.show();
                return;
            //确定选择的类别
            case R.id.btn_curtain_type_ok:
                typeDialog.dismiss();
                // If no radio is checked, the type falls back to double.
                if (radioDouble.isChecked()) {
                    curtainType = typeDouble;
                } else if (radioLeft.isChecked()) {
                    curtainType = typeLeft;
                } else if (radioRight.isChecked()) {
                    curtainType = typeRight;
                } else {
                    curtainType = typeDouble;
                }
                //发送类别
                this.deviceInfo.setName(this.curtainType + titleText.getText().toString());
                LanCommandSender.getInstance().sendNameCommand(this.deviceInfo);
                loadDevice();
                return;
            //开关按钮
            case R.id.btn_curtain_on_off:
                if (!this.animating) {//如果当前没有正在播放动画(防止连续点击)
                    //切换开关状态
                    this.deviceInfo.setStatus(this.deviceInfo.getStatus().equals("01") ? "02" : "01");
                    this.deviceInfo.setBrightness(1000);
                    LanCommandSender.getInstance().sendDateCommand(this.deviceInfo);
                    animateToPosition();
                }
                return;
            //显示选择类别对话框
            case R.id.iv_curtain_rename:
                if (typeDialog != null) {
                    if (!typeDialog.isShowing()) {
                        // Preselects the radio for the current type; any other value leaves the
                        // previous selection.
                        switch (curtainType) {
                            case typeDouble:
                                radioDouble.setChecked(true);
                                break;
                            case typeLeft:
                                radioLeft.setChecked(true);
                                break;
                            case typeRight:
                                radioRight.setChecked(true);
                                break;
                        }
                        typeDialog.show();
                    }
                }
                return;
            //-----新版窗帘模式---------------
            //----全部关闭-----
            case R.id.btn_curtain_cloes_all:
                if (!animating) {
                    resetModeButtons();
                    percentText.setText("0%");
                    seekBarNew.setProgress(0);
                    closeAllButton.setBackgroundResource(R.drawable.shape_curatin_switch_select);
                    sendBrightness(0);
                }
                return;
            //------打开一半--------
            case R.id.btn_curtain_open_half:
                if (!animating) {
                    percentText.setText("50%");
                    seekBarNew.setProgress(seekBarNew.getMax() / 2);
                    resetModeButtons();
                    openHalfButton.setBackgroundResource(R.drawable.shape_curatin_switch_select);
                    sendBrightness(550);
                }
                return;
            //------全部打开---------
            case R.id.btn_curtain_open_all:
                if (!animating) {
                    resetModeButtons();
                    percentText.setText("100%");
                    seekBarNew.setProgress(100);
                    openAllButton.setBackgroundResource(R.drawable.shape_curatin_switch_select);
                    sendBrightness(1000);
                }
                return;
        }
    }

    //-----------BaseWatchActivity------------
    @Override
    public void onDeviceMessage(Object msg, int type) {
        // Type 117 is a refresh. The application's list entry that equals deviceInfo replaces it,
        // so later commands use that object.
        if (type == 117) {//刷新
            if (deviceInfo != null) {//判断deviceInfo是否为空（如果是空的，不需要再刷新）
                int index = MyApplication.getInstance().getAllDevices().indexOf(deviceInfo);//查找窗帘的位置
                if (index != -1) {//能找到窗帘
                    deviceInfo = MyApplication.getInstance().getAllDevices().get(index);
                    // Skipped during a drag or animation so incoming state does not overwrite
                    // them; the next message after they end redraws the screen.
                    if (!animating && !tracking) {//没有播放动画且没有拖动滚动条时刷新状态
                        refreshState();
                    }
                }
            }
        }
    }

    //------------------onCreate---------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_curtain);
        // initViews must run before loadDevice, which uses the views, the seek bars and the
        // halfMax that initViews sets.
        initViews();
        loadDevice();
        // Removed again in both finish and onDestroy; java.util.Observable ignores removal of an
        // observer that is not registered.
        EventNotifier.getInstance().addObserver(this);
        LinearLayout llNewFun = (LinearLayout) findViewById(R.id.ll_new_fun_bg);
        btnAllowPair = (Button) findViewById(R.id.btn_allow_pair);
        btnAllowSave = (Button) findViewById(R.id.btn_allow_save);
        Button btnAllowUnPair = (Button) findViewById(R.id.btn_allow_un_pair);
        Button btnAllowUnSave = (Button) findViewById(R.id.btn_allow_un_save);
        // The extra pairing controls show only when MyApplication.ledModeEnabled is set.
        llNewFun.setVisibility(MyApplication.ledModeEnabled ? View.VISIBLE : View.GONE);

        btnAllowPair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the four buttons sends the same /C010/ command built from the device's
                // sn and type, differing only in the trailing number: 3 for pair, 1 for un-pair, 4
                // for save and 2 for un-save.
                LanCommandSender.getInstance().sendCommand(deviceInfo, "/C010/" + deviceInfo.getSn() + "-" + deviceInfo.getType() + "-3");
                ToastUtil.showText("已发送");
            }
        });
        btnAllowUnPair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanCommandSender.getInstance().sendCommand(deviceInfo, "/C010/" + deviceInfo.getSn() + "-" + deviceInfo.getType() + "-1");
                ToastUtil.showText("已发送");
            }
        });
        btnAllowSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanCommandSender.getInstance().sendCommand(deviceInfo, "/C010/" + deviceInfo.getSn() + "-" + deviceInfo.getType() + "-4");
                ToastUtil.showText("已发送");
            }
        });
        btnAllowUnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanCommandSender.getInstance().sendCommand(deviceInfo, "/C010/" + deviceInfo.getSn() + "-" + deviceInfo.getType() + "-2");
                ToastUtil.showText("已发送");
            }
        });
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
    public void update(Observable o, Object arg) {
        // Only an EventRecord with the key gatewayinfo_disconnect acts: it shows the disconnect
        // hint and closes the screen.
        if (arg instanceof EventRecord) {
            String key = ((EventRecord) arg).key;
            if (key.equals("gatewayinfo_disconnect")) {
                ToastUtil.showText(getString(R.string.hint_disconnect_gateway));
                finish();
            }
        }
    }
}
