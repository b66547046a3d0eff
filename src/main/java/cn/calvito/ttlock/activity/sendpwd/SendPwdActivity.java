/*
 * Lets the user generate a keyboard passcode for the current lock and share it as text. initView
 * builds five PwdKeyKind entries whose order matches the type spinner's positions. Selecting an
 * entry sets which rows are shown, the hint text and timeOnlyMode. The start and end row pickers
 * write startTime and endTime, either as full dates or as an hour only. The generate button
 * fetches the passcode on a background thread and passes the reply to onPasswordReceived, which
 * stores the passcode and the share text that the share menu item sends.
 */
package cn.calvito.ttlock.activity.sendpwd;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.calvito.ttlock.IdRes2;
import cn.calvito.ttlock.LayoutRes2;
import cn.calvito.ttlock.MenuRes;
import cn.calvito.ttlock.ResIds;
import cn.calvito.ttlock.StringRes2;
import cn.calvito.ttlock.TTLockSDKManger;
import cn.calvito.ttlock.activity.BaseActivity;
import cn.calvito.ttlock.model.PwdAllBean;
import cn.calvito.ttlock.network.TTLockApi;
import cn.calvito.ttlock.util.DateFormatUtil;
import cn.calvito.ttlock.util.ShareTextBuilder;

import com.bigkoo.pickerview.TimePickerView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SendPwdActivity extends BaseActivity implements View.OnClickListener {


    Spinner typeSpinner;
    LinearLayout loopRow;
    TextView startTimeText;
    LinearLayout startTimeRow;
    TextView endTimeText;
    LinearLayout endTimeRow;
    TextView passwordText;
    Button generateButton;
    TextView timeHintText;
    TextView startLabel;
    TextView endLabel;
    Spinner optionSpinner;
    /**
     * Ordered so that spinner position, selectedKind and each kind's pos all refer to the same
     * entry.
     */
    List<PwdKeyKind> kinds = new ArrayList<>();
    long startTime;
    long endTime;
    private String password;
    private String shareText;
    private TimePickerView timePicker;
    private Calendar startMinDate;
    private Calendar startMaxDate;
    Calendar endMinDate;
    Calendar endMaxDate;
    int selectedKind = 0;
    /**
     * Set in doInBackground on the worker thread and read in onPasswordReceived on the main
     * thread; true means the reply carried a description instead of a passcode.
     */
    boolean failed;
    /**
     * Position in the loop-option spinner. It is added to the cyclic kind's base type 5, so
     * position 2 sends type 7.
     */
    int loopOption;
    private String[] optionNames;
    /**
     * True while the cyclic kind is selected; the pickers then offer only an hour.
     */
    boolean timeOnlyMode;

    @Override
    protected int getLayoutResId() {
        return LayoutRes2.activity_send_pwd;
    }

    @Override
    protected void initView() {
        initToolbar(getString(StringRes2.send_pwd_title));
        typeSpinner = (AppCompatSpinner) findView(IdRes2.type_spinner);
        loopRow = (LinearLayout) findView(IdRes2.loop_row);
        startTimeText = (TextView) findView(IdRes2.pwd_start_time_text);
        startTimeRow = (LinearLayout) findView(IdRes2.start_time_row);
        endTimeText = (TextView) findView(IdRes2.pwd_end_time_text);
        endTimeRow = (LinearLayout) findView(IdRes2.end_time_row);
        passwordText = (TextView) findView(IdRes2.password_text);
        generateButton = (Button) findView(IdRes2.generate_button);
        timeHintText = (TextView) findView(IdRes2.time_hint_text);
        startLabel = (TextView) findView(IdRes2.start_label);
        endLabel = (TextView) findView(IdRes2.end_label);
        optionSpinner = (AppCompatSpinner) findView(IdRes2.option_spinner);
        loopRow.setOnClickListener(this);
        startTimeRow.setOnClickListener(this);
        endTimeRow.setOnClickListener(this);
        generateButton.setOnClickListener(this);

        optionNames = getResources().getStringArray(ResIds.SETTING_MODE_BACKGROUND);

        // All five kinds use version 4. In list order the types are 2, 3, 1, 4 and 5, and only the
        // period and cyclic kinds show the end-time row. Only the cyclic kind shows the loop row.
        kinds.add(new PwdKeyKind(this, 0, getString(StringRes2.pwd_kind_permanent), 4, 2, false, false, getString
                (StringRes2.pwd_time_hint_default)));
        kinds.add(new PwdKeyKind(this, 1, getString(StringRes2.pwd_kind_period), 4, 3, true, false, getString
                (StringRes2.pwd_time_hint_default)));
        kinds.add(new PwdKeyKind(this, 2, getString(StringRes2.pwd_kind_type_one), 4, 1, false, false, getString
                (StringRes2.pwd_time_hint_type_one)));
        kinds.add(new PwdKeyKind(this, 3, getString(StringRes2.pwd_kind_type_four), 4, 4, false, false, getString
                (StringRes2.pwd_time_hint_default)));
        kinds.add(new PwdKeyKind(this, 4, getString(StringRes2.pwd_kind_cyclic), 4, 5, true, true, getString
                (StringRes2.pwd_time_hint_default)));

        List<String> kindNames = new ArrayList<>();
        for (PwdKeyKind kind : kinds) {
            kindNames.add(kind.name);
        }
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, kindNames);
        typeSpinner.setAdapter(typeAdapter);

        List<String> optionNameList = new ArrayList<>();
        for (String item : optionNames) {
            optionNameList.add(item);
        }
        ArrayAdapter<String> optionAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, optionNameList);
        optionSpinner.setAdapter(optionAdapter);

        startTime = new Date().getTime();
        // The default window runs one hour from now.
        endTime = new Date().getTime() + 1000 * 60 * 60;

        startMinDate = Calendar.getInstance();
        startMaxDate = Calendar.getInstance();
        // The start picker can reach twenty years ahead, on today's month and day.
        startMaxDate.set(startMinDate.get(Calendar.YEAR) + 20, startMinDate.get(Calendar.MONTH),
                startMinDate.get(Calendar.DAY_OF_MONTH));

        endMinDate = Calendar.getInstance();
        endMaxDate = Calendar.getInstance();
        // The end picker is first limited to one year from today. Picking a full start date later
        // moves this range to begin at that start and end one year after it.
        endMaxDate.set(startMinDate.get(Calendar.YEAR) + 1, startMinDate.get(Calendar.MONTH),
                startMinDate.get(Calendar.DAY_OF_MONTH));

        startTimeText.setText(DateFormatUtil.formatDateHour(startTime));
        endTimeText.setText(DateFormatUtil.formatDateHour(startTime));

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedKind = position;
                PwdKeyKind kind = kinds.get(position);

                // 是否显示循环选项
                loopRow.setVisibility(kind.isShowLoop ? View.VISIBLE : View.GONE);
                // 是否显示开始结束时间
                startTimeRow.setVisibility(View.VISIBLE);
                // The start row always stays visible, while the end row follows the kind's
                // isShowTime flag.
                endTimeRow.setVisibility(kind.isShowTime ? View.VISIBLE : View.GONE);

                // 是否显示时间提示
                timeHintText.setText(kind.time);
                if (kind.keyboardPwdVersion == -1 && kind.keyboardPwdType == -1) {
                    timeHintText.setText("");
                    generateButton.setText(StringRes2.special_button_text);
                    startLabel.setText(StringRes2.special_start_label);
                    endLabel.setText("");
                } else {
                    endLabel.setText(StringRes2.end_time_label);
                    startLabel.setText(StringRes2.start_time_label);
                    generateButton.setText(StringRes2.generate_pwd);
                }

                // 如果是循环密码，则使用时间选择器
                if (position == 4) {
                    timeOnlyMode = true;
                    // 重置时间，时分只需要时，分=0
                    final int startHour = new Date(startTime).getHours();
                    startTimeText.setText(String.format("%02d:%02d", startHour, 0));
                    final int endHour = new Date(endTime).getHours();
                    endTimeText.setText(String.format("%02d:%02d", endHour, 0));
                } else {
                    timeOnlyMode = false;
                    startTimeText.setText(DateFormatUtil.formatDateHour(startTime));
                    endTimeText.setText(DateFormatUtil.formatDateHour(endTime));
                }
                timeOnlyMode = position == 4;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        optionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                loopOption = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuRes.menu_send_pwd, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdRes2.action_share) {
            // Sharing needs a passcode from an earlier successful generation; until then a toast
            // is shown instead.
            if (password == null) {
                showToast(getString(StringRes2.no_pwd_to_share));
                return super.onOptionsItemSelected(item);
            }
            final Intent shareIntent = ShareCompat.IntentBuilder.from(this).setType("text/plain")
                    .setText(shareText).getIntent();
            // The chooser is started only if some app can handle plain-text shares.
            if (shareIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(shareIntent, getString(StringRes2.share_chooser_title)));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the main thread with the request result. On success it keeps the passcode and builds
     * share text from the requested type and the window. A zero start is replaced by the current
     * time.
     */
    final void onPasswordReceived(String result) {
        if (failed) {
            showToast(getString(StringRes2.get_pwd_failed) + result);
        } else {
            password = result;
            PwdKeyKind kind = kinds.get(selectedKind);
            PwdAllBean.ListBean bean = new PwdAllBean.ListBean();
            bean.setKeyboardPwd(password);
            // This matches the type sent in the request, so the share text describes the same
            // cyclic variant.
            bean.setKeyboardPwdType(selectedKind == 4 ? kind.keyboardPwdType + loopOption : kind.keyboardPwdType);
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            }
            bean.setStartDate(startTime);
            bean.setEndDate(endTime);
            shareText = ShareTextBuilder.build(bean);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.loop_row) {
            optionSpinner.performClick();
        } else if (v.getId() == IdRes2.start_time_row) {
            TimePickerView.Builder builder;
            boolean[] types;
            // In hour-only mode the picker shows just the hour column; the flags are in the
            // picker's year, month, day, hour, minute, second order. The chosen hour is applied to
            // today's date with minutes set to 0, so picking 9 stores today at 09:00.
            if (timeOnlyMode) {
                // 选择时间，时分只需要时，分
                builder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        final int hours = date.getHours();
                        startTimeText.setText(String.format("%02d:%02d", hours, 0));

                        Date tempDate = new Date();
                        tempDate.setHours(hours);
                        tempDate.setMinutes(0);
                        startTime = tempDate.getTime();
                    }
                }).setRangDate(startMinDate, startMaxDate);
                types = new boolean[]{false, false, false, true, false, false};
            } else {
                builder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        startTime = date.getTime();
                        startTimeText.setText(DateFormatUtil.formatDateHour(startTime));
                        // After a full start date is picked, the end picker's range starts at that
                        // date and ends one year later.
                        endMinDate.setTime(date);
                        endMaxDate.set(endMinDate.get(Calendar.YEAR) + 1, endMinDate.get(Calendar
                                .MONTH), endMinDate.get(Calendar.DAY_OF_MONTH));
                    }
                }).setRangDate(startMinDate, startMaxDate);
                types = new boolean[]{true, true, true, true, false, false};
            }
            timePicker = builder.setType(types).setTitleSize(18).setContentSize(16).build();
            timePicker.show();
        } else if (v.getId() == IdRes2.end_time_row) {
            TimePickerView.Builder builder;
            boolean[] types;
            // In hour-only mode the end row works like the start row: today's date with the chosen
            // hour and minute 0. Its range is endMinDate to endMaxDate.
            if (timeOnlyMode) {
                // 选择时间，时分只需要时，分
                builder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        final int hours = date.getHours();
                        endTimeText.setText(String.format("%02d:%02d", hours, 0));
                        Date tempDate = new Date();
                        tempDate.setHours(hours);
                        tempDate.setMinutes(0);
                        endTime = tempDate.getTime();
                    }
                }).setRangDate(endMinDate, endMaxDate);
                types = new boolean[]{false, false, false, true, false, false};
            } else {
                builder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        endTime = date.getTime();
                        endTimeText.setText(DateFormatUtil.formatDateHour(endTime));
                    }
                }).setRangDate(endMinDate, endMaxDate);
                types = new boolean[]{true, true, true, true, false, false};
            }
            timePicker = builder.setType(types).setTitleSize(18).
                    setContentSize(16).build();
            timePicker.show();

        } else if (v.getId() == IdRes2.generate_button) {
            PwdKeyKind kind = kinds.get(selectedKind);
            int typeToSend = kind.keyboardPwdType;
            int tipRes = 0;
            if (selectedKind == 5) {
                tipRes = StringRes2.pwd_kind_unsupported;
                showToast(getString(tipRes));
                return;
            }
            // The permanent kind (type 2) is requested with an end of 0, and this also overwrites
            // the stored endTime.
            if (typeToSend == 2) endTime = 0;
            final int pwdType;
            if (selectedKind == 4) {
                pwdType = kind.keyboardPwdType + loopOption;
            } else {
                pwdType = typeToSend;
            }
            // Kinds 0, 2 and 3 are sent whatever the window is. The period and cyclic kinds need
            // the start to be strictly before the end, so in hour-only mode 10:00 to 09:00 is
            // rejected.
            if (selectedKind == 3 || selectedKind == 2 || selectedKind == 0 || startTime < endTime) {
                // Locks the kind and loop option once a request starts; nothing in this class
                // turns them back on.
                typeSpinner.setEnabled(false);
                optionSpinner.setEnabled(false);
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {
                        failed = false;
                        String result = TTLockApi.getKeyboardPwd(TTLockSDKManger.getInstance()
                                .curKey.getLockId(), 4, pwdType, startTime, endTime);
                        try {
                            final JSONObject jsonObject = new JSONObject(result);
                            final String key;
                            // A reply containing keyboardPwd returns that passcode. Otherwise
                            // failed is set and the reply's description is returned as the error
                            // text. A reply that cannot be parsed is logged and yields an empty
                            // string.
                            if (jsonObject.has("keyboardPwd")) {
                                key = "keyboardPwd";
                            } else {
                                failed = true;
                                key = "description";
                            }
                            return jsonObject.getString(key);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return "";
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        // The result goes to onPasswordReceived first, and then the same text,
                        // passcode or error description, is shown in passwordText.
                        onPasswordReceived(result);
                        passwordText.setText(result);
                    }
                }.execute();
            } else {
                showToast(getString(StringRes2.pwd_time_invalid));
            }

        }
    }

}
