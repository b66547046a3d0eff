/*
 * Shows one channel, picked by its index in the app-wide LCmediaPlayApp.channelInfoList, and lets
 * the user play it, open its alarm recordings and images, rename or unbind it, format its SD card,
 * and switch LED, motion detection and frame reversal. onCreate binds the views in findView, then
 * initData resolves the channel and fires asynchronous DeviceBusiness requests whose Handler
 * callbacks fill in the labels and switches, and initView shows name, code and image. The three
 * switches share this activity as their listener. So any code that sets a switch from a server
 * reply or a failed write first detaches the listener, or the change would be sent back to the
 * device as a user action.
 */
package com.lorreno.demo.old;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvito.tools.StatusBarUtil;

import com.google.gson.Gson;
import com.lorreno.demo.AppResources;
import com.lorreno.demo.LCmediaPlayApp;
import com.lorreno.demo.business.DeviceBusiness;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.lorreno.demo.listview.RecordListActivity;
import com.lorreno.demo.mediaplay.MediaPlayActivity;
import com.lorreno.demo.message.AlarmMessageActivity;
import com.lorreno.opensdk.api.bean.DeviceAlarmPlan;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.calvito.lskj_base.helper.DialogFactory;
import com.calvito.lskj_base.helper.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DeviceDetailActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Set only in initData and read by every click, dialog and switch handler; those handlers are
     * reached only after initData has found a channel.
     */
    private ChannelInfo channelInfo;
    private TextView tv_display_name;
    private TextView tv_bindTime;
    private TextView tv_wifi;
    private LinearLayout llLED;
    private ImageView img_device;
    private CheckBox scLED;
    private LinearLayout ll_alarm_video;
    private TextView tv_alarm_video_num;
    /**
     * scSportCheck drives motion detection and cb_is_reverse drives frame reversal, as mapped in
     * onCheckedChanged.
     */
    private CheckBox scSportCheck, cb_is_reverse;
    /**
     * Created when an unbind is confirmed and dismissed in the unbind callback whatever the
     * result.
     */
    private Dialog loadingDialog;


    /**
     * Must run before initData, because the Handler callbacks started there write into these view
     * fields; the click listeners read channelInfo only when tapped.
     */
    private void findView() {
        findViewById(AppResources.id.tv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_device = (ImageView) findViewById(AppResources.id.img_video_device);
        tv_display_name = (TextView) findViewById(AppResources.id.tv_display_name);
        tv_bindTime = (TextView) findViewById(AppResources.id.tv_bindTime);
        tv_wifi = (TextView) findViewById(AppResources.id.tv_wifi);
        llLED = (LinearLayout) findViewById(AppResources.id.ll_led);
        ll_alarm_video = (LinearLayout) findViewById(AppResources.id.ll_alarm_video);
        tv_alarm_video_num = (TextView) findViewById(AppResources.id.tv_alarm_video_num);

        findViewById(AppResources.id.tv_unbind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDeviceDialog();
            }
        });
        findViewById(AppResources.id.ll_rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDialog(tv_display_name.getText().toString());
            }
        });
        findViewById(AppResources.id.ll_alarm_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceDetailActivity.this, RecordListActivity.class);
                // The record list gets the channel UUID with TYPE 2, while the live-play button
                // below sends TYPE 1 to MediaPlayActivity.
                intent.putExtra("UUID", channelInfo.getUuid());
                intent.putExtra("TYPE", 2);
                intent.putExtra("MEDIA_TITLE", AppResources.string.local_records_name);
                startActivity(intent);
            }
        });
        findViewById(AppResources.id.ll_alarm_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceDetailActivity.this, AlarmMessageActivity.class);
                intent.putExtra("sn", channelInfo.getDeviceCode());
                intent.putExtra("UUID", channelInfo.getUuid());
                intent.putExtra("index", channelInfo.getIndex());
                startActivity(intent);
            }
        });
        findViewById(AppResources.id.ll_sdcard).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showInitSDcardDialog();
            }
        });
        findViewById(AppResources.id.tv_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceDetailActivity.this, MediaPlayActivity.class);
                intent.putExtra("UUID", channelInfo.getUuid());
                intent.putExtra("TYPE", 1);
                intent.putExtra("MEDIA_TITLE", AppResources.string.live_play_name);
                // Started for a result with request code 0.
                startActivityForResult(intent, 0);
            }
        });
        scLED = (CheckBox) findViewById(AppResources.id.sc_led);
        scSportCheck = (CheckBox) findViewById(AppResources.id.sc_dynamic_check);
        cb_is_reverse = (CheckBox) findViewById(AppResources.id.cb_is_reverse);
        // All three switches route to onCheckedChanged, which tells them apart by view id.
        scLED.setOnCheckedChangeListener(this);
        scSportCheck.setOnCheckedChangeListener(this);
        cb_is_reverse.setOnCheckedChangeListener(this);
    }

    /**
     * Returns true when it has already called finish, so onCreate skips initView. That happens if
     * the "position" extra is missing (default -1), not below the list size, or maps to a null
     * entry. Example: position 3 with a list of size 3 gives 3 <= 3, so the list is reloaded and
     * the screen closes. Otherwise it starts five independent requests whose replies may arrive in
     * any order.
     */
    private boolean initData() {
        //获取进入这个界面时候的位置
        int position = getIntent().getIntExtra("position", -1);
        if (position < 0) {
            finish();
            return true;
        }
        if (LCmediaPlayApp.channelInfoList.size() <= position) {
            // The index points past the current list, so the shared list is reloaded before
            // closing.
            LCmediaPlayApp.loadChannelList();
            finish();
            return true;
        }
        channelInfo = LCmediaPlayApp.channelInfoList.get(position);
        if (channelInfo == null) {
            finish();
            return true;
        }
        // Reads the alarm plan to set the motion-detection switch. If any rule is enabled the
        // switch is checked. If the plan has no rules, one enabled all-day, every-day rule is
        // written, and the switch is checked once the reply reports it enabled.
        DeviceBusiness.getInstance().getAlarmPlan(channelInfo.getDeviceCode(), String.valueOf(channelInfo.getIndex()), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {

                    // The whole result object is serialized and searched as text, so "enable":true
                    // anywhere in the payload counts. Gson's compact output has no spaces, which
                    // this match relies on.
                    if (new Gson().toJson(msg.obj).contains("\"enable\":true")) {
                        scSportCheck.setOnCheckedChangeListener(null);
                        scSportCheck.setChecked(true);
                        scSportCheck.setOnCheckedChangeListener(DeviceDetailActivity.this);
                    } else if (new Gson().toJson(msg.obj).contains("\"rules\":[]")) {
                        DeviceAlarmPlan.ResponseData.RulesElement rulesElement = new DeviceAlarmPlan.ResponseData.RulesElement();
                        rulesElement.beginTime = "00:00:00";
                        rulesElement.endTime = "23:59:59";
                        rulesElement.period = "Monday,Tuesday,Wednesday,Thursday,Friday,Saturday,Sunday";
                        rulesElement.enable = true;
                        String currentTime = String.valueOf(System.currentTimeMillis());
                        // Turns milliseconds into seconds by dropping the last three digits of the
                        // decimal string: 12345678 ms becomes "12345", so 12345 s.
                        rulesElement.timestamp = Long.valueOf(currentTime.substring(0, currentTime.length() - 3));
                        ArrayList<DeviceAlarmPlan.ResponseData.RulesElement> list = new ArrayList<DeviceAlarmPlan.ResponseData.RulesElement>();
                        list.add(rulesElement);
                        DeviceBusiness.getInstance().setAlarmPlan(channelInfo.getDeviceCode(), String.valueOf(channelInfo.getIndex()), list, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                if (new Gson().toJson(msg.obj).contains("\"enable\":true")) {
                                    scSportCheck.setOnCheckedChangeListener(null);
                                    scSportCheck.setChecked(true);
                                    scSportCheck.setOnCheckedChangeListener(DeviceDetailActivity.this);
                                }
                            }
                        });
                    }
                }
            }
        });
        // Any occurrence of "reverse" in the serialized reply checks the box; otherwise it keeps
        // its layout default.
        DeviceBusiness.getInstance().getFrameReverseStatus(channelInfo.getDeviceCode(), String.valueOf(channelInfo.getIndex()), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {

                    if (new Gson().toJson(msg.obj).contains("reverse")) {
                        cb_is_reverse.setOnCheckedChangeListener(null);
                        cb_is_reverse.setChecked(true);
                        cb_is_reverse.setOnCheckedChangeListener(DeviceDetailActivity.this);
                    }
                }
            }
        });


        // what 2 hides the LED row; what 0 shows it and checks the switch when the reply has
        // "status":"on". Any other code leaves the row as laid out.
        DeviceBusiness.getInstance().getLedStatus(channelInfo.getDeviceCode(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    llLED.setVisibility(View.GONE);
                } else if (msg.what == 0) {
                    llLED.setVisibility(View.VISIBLE);
                    if (new Gson().toJson(msg.obj).contains("\"status\":\"on\"")) {
                        scLED.setOnCheckedChangeListener(null);
                        scLED.setChecked(true);
                        scLED.setOnCheckedChangeListener(DeviceDetailActivity.this);
                    }
                }
            }
        });

        //获取wifi
        DeviceBusiness.getInstance().getCurrentWifi(channelInfo.getDeviceCode(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // Parses the raw response body into CurrentWifi. Any parse error or null link
                    // in getResult().getData() throws inside the try, so the Wi-Fi label simply
                    // keeps its old text.
                    DeviceBusiness.BusinessResult result = (DeviceBusiness.BusinessResult) msg.obj;
                    BaseResponse mResponse = (BaseResponse) result.data;
                    try {
                        Gson gson = new Gson();
                        CurrentWifi mCurrentWifi = gson.fromJson(mResponse.getBody(), CurrentWifi.class);
                        if (mCurrentWifi != null) {
                            //获取设备当前的WIFI名称
                            String currentWifiName = mCurrentWifi.getResult().getData().getSsid();
                            tv_wifi.setText(currentWifiName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Counts records from a fixed start up to the last second of today. The end is built from
        // the local date, e.g. today's "yyyy-MM-dd" followed by " 23:59:59".
        String startTime = "2017-05-17 00:00:00";
        String endTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 23:59:59";
        DeviceBusiness.getInstance().queryRecordNum(channelInfo, startTime, endTime, "queryRecordNum", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // arg1 carries the count; zero or negative values are shown as 0.
                    if (msg.arg1 > 0) {
                        tv_alarm_video_num.setText(String.valueOf(msg.arg1));
                    } else {
                        tv_alarm_video_num.setText(String.valueOf(0));
                    }
                } else {
                    // On failure, only an error text containing "DV1007" changes anything: the
                    // channel is marked offline and the label shows the offline string.
                    if (msg.obj.toString() != null && msg.obj.toString().contains("DV1007")) {
                        channelInfo.setState(ChannelInfo.ChannelState.Offline);
                        tv_alarm_video_num.setText(AppResources.string.lc_deivice_offline);
                    }
                }
            }
        });
        // False tells onCreate the channel was found and initView may run.
        return false;
    }

    /**
     * The bind-time label is filled with the device code, and the image is loaded asynchronously
     * from the channel's background URL.
     */
    private void initView() {
        tv_display_name.setText(channelInfo.getName());
        tv_bindTime.setText(channelInfo.getDeviceCode());
        ImageLoader.getInstance().displayImage(channelInfo.getBackgroudImgURL(), img_device);
    }


    /**
     * 显示删除设备的dialog
     */
    private void showDeleteDeviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppResources.string.lc_dialog_titel_tip);
        builder.setMessage(AppResources.string.lc_device_detail_if_continue_delete_device);
        builder.setNegativeButton(AppResources.string.lc_cancel_txt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(AppResources.string.lc_dialog_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                loadingDialog = DialogFactory.createTipDialog(DeviceDetailActivity.this, getString(AppResources.string.lc_device_detail_deleting));
                loadingDialog.show();

                // On success (what 0) the channel is removed from the shared list, an "updete"
                // notice carrying it is posted through LCobservable, and the screen closes. Other
                // codes show the result's errorMessage. The loading dialog is dismissed in both
                // cases, after that branch.
                DeviceBusiness.getInstance().unbindDevice(channelInfo.getDeviceCode(), new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        DeviceBusiness.BusinessResult result = (DeviceBusiness.BusinessResult) message.obj;
                        if (message.what == 0) {
                            //删除成功
                            ToastUtil.showText(getString(AppResources.string.lc_device_detail_delete_success));
                            // This is the same list object DeviceListAdapter reads by default, so
                            // positions after this entry shift down by one.
                            LCmediaPlayApp.channelInfoList.remove(channelInfo);
                            //发送广播
                            LCnotifyMessage meg = new LCnotifyMessage("updete", channelInfo);
                            LCobservable.getInstance().postStatus(meg);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), result.errorMessage, Toast.LENGTH_SHORT).show();
                        }
                        loadingDialog.dismiss();
                    }
                });

            }
        });
        builder.show();
    }

    /**
     * 格式化sdcard
     */
    private void showInitSDcardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppResources.string.lc_dialog_titel_tip);
        builder.setMessage(AppResources.string.le_device_detail_delete_sd_tip);
        builder.setNegativeButton(AppResources.string.lc_cancel_txt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(AppResources.string.lc_dialog_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // Whatever the reply, the callback sets the alarm-video count to 0 and dismisses
                // the dialog.
                DeviceBusiness.getInstance().formatSdCard(channelInfo.getDeviceCode(), String.valueOf(channelInfo.getIndex()), new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        tv_alarm_video_num.setText(String.valueOf(0));
                        dialog.dismiss();
                    }
                });
            }
        });
        builder.show();
    }

    /**
     * 显示重命名设备的dialog
     */
    @SuppressLint("RestrictedApi")
    private void showRenameDialog(String name) {
        // Prefills the field with the current name and puts the cursor at its end. The lint
        // suppression covers the setView overload with spacing, which the support library marks as
        // restricted.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppResources.string.lc_device_detail_rename_device);
        final EditText editText = new EditText(this);
        if (name != null) {
            editText.setText(name);
            editText.setSelection(name.length());
        }
        builder.setView(editText, 20, 20, 20, 20);
        builder.setNegativeButton(AppResources.string.lc_cancel_txt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(AppResources.string.lc_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                final String newName = editText.getText().toString().trim();
                // A name that is empty after trimming only shows a toast and sends no request.
                if (newName.length() == 0) {
                    ToastUtil.showText(getString(AppResources.string.lc_name_unalbe_null));
                    return;
                }
                // On success the label and the cached channelInfo name are both updated, and an
                // "updete" notice with an empty payload is posted; other codes show a
                // rename-failed toast.
                DeviceBusiness.getInstance().renameChannel(String.valueOf(channelInfo.getIndex()), newName, channelInfo.getDeviceCode(), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        dialog.dismiss();
                        if (msg.what == 0) {
                            tv_display_name.setText(newName);
                            channelInfo.setName(newName);
                            LCnotifyMessage meg = new LCnotifyMessage("updete", "");
                            LCobservable.getInstance().postStatus(meg);
                        } else {
                            Toast.makeText(getApplicationContext(), AppResources.string.lc_rename_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        builder.show();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * super.onBackPressed already finishes the activity; the extra finish call repeats it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * isChecked is final so each reply callback can restore the switch to !isChecked when what is
     * not 0. Example: the user turns the LED on, "on" is sent, and a reply with what 1 puts the
     * switch back to off without sending another request, since the listener is detached while it
     * is reset.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        if (buttonView.getId() == AppResources.id.sc_led) {
            String openState = isChecked ? "on" : "off";
            DeviceBusiness.getInstance().setLedStatus(openState, channelInfo.getDeviceCode(), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what != 0) {
                        scLED.setOnCheckedChangeListener(null);
                        scLED.setChecked(!isChecked);
                        scLED.setOnCheckedChangeListener(DeviceDetailActivity.this);
                    }
                }
            });
        } else if (buttonView.getId() == AppResources.id.sc_dynamic_check) {
            DeviceBusiness.getInstance().setMotionDetect(isChecked, channelInfo.getDeviceCode(), String.valueOf(channelInfo.getIndex()), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what != 0) {
                        scSportCheck.setOnCheckedChangeListener(null);
                        scSportCheck.setChecked(!isChecked);
                        scSportCheck.setOnCheckedChangeListener(DeviceDetailActivity.this);
                    }
                }
            });
        } else if (buttonView.getId() == AppResources.id.cb_is_reverse) {
            DeviceBusiness.getInstance().setFrameReverse(isChecked, channelInfo.getDeviceCode(), String.valueOf(channelInfo.getIndex()), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what != 0) {
                        cb_is_reverse.setOnCheckedChangeListener(null);
                        cb_is_reverse.setChecked(!isChecked);
                        cb_is_reverse.setOnCheckedChangeListener(DeviceDetailActivity.this);
                    }
                }
            });


        }

    }

    /**
     * Order matters: the layout is set before findView, and initView runs only if initData did not
     * finish the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, AppResources.color.colorPrimaryDark);
        setContentView(AppResources.layout.activity_device_detail_lc);
        findView();
        // A true result means finish was already called and channelInfo may be unset.
        if (initData()) return;
        initView();
    }
}
