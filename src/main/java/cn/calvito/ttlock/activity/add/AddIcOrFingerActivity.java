/*
 * Collects a nickname and either a permanent flag or a start/end validity window, then asks the
 * shared TTLockSDKManger to connect to the current key's lock and add an IC card or a fingerprint.
 * The key type comes from the launching intent. It picks both the toolbar title and the session
 * operation. Both date pickers share range calendars, so choosing a start narrows the end picker
 * to the year after it. Save writes the nickname and dates into the manager's bleSession and
 * requests the connection. Success arrives in onOperationSuccess, which closes the screen with
 * RESULT_OK.
 */
package cn.calvito.ttlock.activity.add;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.ttlock.TTLockSDKManger;
import cn.calvito.ttlock.activity.BaseActivity;
import cn.calvito.ttlock.util.DateFormatUtil;
import cn.calvito.ttlock.IdRes2;
import cn.calvito.ttlock.enumtype.Operation;
import cn.calvito.ttlock.LayoutRes2;
import cn.calvito.ttlock.StringRes2;
import cn.calvito.ttlock.model.Key;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Calendar;
import java.util.Date;

public class AddIcOrFingerActivity extends BaseActivity implements View.OnClickListener {


    EditText nicknameInput;
    SwitchCompat permanentSwitch;
    ImageView hintImage;
    ImageView iconImage;
    LinearLayout startDateLayout;
    LinearLayout endDateLayout;
    TextView startDateText;
    TextView endDateText;

    /**
     * Bounds for the start picker, running from the moment initView ran to the same day twenty
     * years later. Nothing changes them after initView.
     */
    private Calendar nowCalendar;
    private Calendar maxCalendar;
    /**
     * Bounds for the end picker. The start picker's callback moves them, so an end is offered only
     * from the chosen start up to one year after it.
     */
    Calendar startRangeCalendar;
    Calendar endRangeCalendar;

    private TimePickerView timePicker;

    /**
     * <p>
     * keyType =1 means IC card key,
     * keyType =2 means finger print key.
     */
    private int keyType = 0;

    /**
     * Epoch milliseconds shown in the two date rows. When the permanent switch is on, save
     * replaces both with 0, so a 0/0 pair is what marks a permanent card or fingerprint.
     */
    long startDate = 0;
    long endDate = 0;

    @Override
    protected int getLayoutResId() {
        return LayoutRes2.activity_add_ic_or_finger;
    }

    @Override
    protected void initView() {
        nicknameInput = (EditText) findView(IdRes2.nickname_input);
        permanentSwitch = (SwitchCompat) findView(IdRes2.permanent_switch);
        hintImage = (ImageView) findView(IdRes2.hintImage);
        iconImage = (ImageView) findView(IdRes2.iconImg);
        startDateLayout = (LinearLayout) findView(IdRes2.startLayout);
        endDateLayout = (LinearLayout) findView(IdRes2.endLayout);
        startDateText = (TextView) findView(IdRes2.startTxt);
        endDateText = (TextView) findView(IdRes2.endTxt);

        findView(IdRes2.saveBtn).setOnClickListener(this);
        startDateLayout.setOnClickListener(this);
        endDateLayout.setOnClickListener(this);


        // A missing extra yields 0, which is rejected with a toast and finish().
        keyType = getIntent().getIntExtra("INPUT_KEY_TYPE", 0);
        if (keyType == 0) {
            showToast(getString(StringRes2.wrong_key_type));
            finish();
        }
        if (keyType == 1) {
            initToolbar(getString(StringRes2.add_ic_card));
        } else if (keyType == 2) {
            initToolbar(getString(StringRes2.add_fp));
        }
        // Both dates start at now. A user who turns the switch off and saves without picking
        // anything therefore fails the start-before-end check.
        startDate = System.currentTimeMillis();
        endDate = startDate;
        startDateText.setText(DateFormatUtil.formatDate(startDate));
        endDateText.setText(startDateText.getText());
        nowCalendar = Calendar.getInstance();
        maxCalendar = Calendar.getInstance();
        // Calendar.set(year, month, day) leaves the hour and minute as they were, so the upper
        // bound is the current time of day twenty years ahead.
        maxCalendar.set((nowCalendar.get(Calendar.YEAR) + 20), nowCalendar.get(Calendar.MONTH),
                nowCalendar.get(Calendar.DAY_OF_MONTH));

        startRangeCalendar = Calendar.getInstance();
        endRangeCalendar = Calendar.getInstance();
        // Initial end range runs from now to the same day one year later, which is what the start
        // callback would set for a start of now.
        endRangeCalendar.set((nowCalendar.get(Calendar.YEAR) + 1), nowCalendar.get(Calendar.MONTH),
                nowCalendar.get(Calendar.DAY_OF_MONTH));

        // Checked means permanent, so the date rows and the hint image are hidden. Unchecked shows
        // them.
        permanentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int v = isChecked ? View.GONE : View.VISIBLE;
                startDateLayout.setVisibility(v);
                endDateLayout.setVisibility(v);
                hintImage.setVisibility(v);
                hintImage.setVisibility(v);
            }
        });
        // Permanent is the default. When this call changes the switch state, the listener above
        // hides the date rows.
        permanentSwitch.setChecked(true);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.startLayout || v.getId() == IdRes2.endLayout) {


            // Each tap builds a new picker that opens at the date currently held for that row.
            Calendar selectedTime = Calendar.getInstance();
            if (v.getId() == IdRes2.startLayout) {
                selectedTime.setTime(new Date(startDate));
                timePicker = new TimePickerView.Builder(AddIcOrFingerActivity.this,
                        new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                startDate = date.getTime();
                                startDateText.setText(DateFormatUtil.formatPickedDate(startDate));
                                // Example: picking a start on day D of month M in year Y sets the
                                // end range to run from that start to day D of month M in year
                                // Y+1. endDate itself is not moved, so an end earlier than the new
                                // start is caught on save.
                                startRangeCalendar.setTime(date);
                                endRangeCalendar.set((startRangeCalendar.get(Calendar.YEAR) + 1),
                                        startRangeCalendar.get(Calendar.MONTH), startRangeCalendar.get(Calendar
                                                .DAY_OF_MONTH));
                            }
                        }).setDate(selectedTime).setRangDate(nowCalendar, maxCalendar).setType(new boolean[]{true,
                        true,
                        true,
                        true,
                        true,
                        false}).setTitleSize(18).setContentSize(16).build();
                timePicker.show();
            } else {
                selectedTime.setTime(new Date(endDate));
                timePicker = new TimePickerView.Builder(AddIcOrFingerActivity.this,
                        new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {

                                endDate = date.getTime();
                                endDateText.setText(DateFormatUtil.formatPickedDate(endDate));
                            }
                        }).setDate(selectedTime).setRangDate(startRangeCalendar, endRangeCalendar).setType(new
                        boolean[]{true,
                        true,
                        true,
                        true,
                        true,
                        false}).setTitleSize(18).setContentSize(16).build();
                timePicker.show();
            }

        } else if (v.getId() == IdRes2.saveBtn) {

            // Permanent overrides any picked dates. Otherwise the check refuses equal start and
            // end as well as reversed ones.
            if (permanentSwitch.isChecked()) {
                startDate = 0;
                endDate = 0;
            } else {
                if (startDate >= endDate) {
                    showToast(getString(StringRes2.error_time_range));
                    return;
                }
            }

            String name = nicknameInput.getText().toString().trim();

            // The add parameters reach the lock operation through the manager's shared bleSession
            // rather than as arguments, so every save must set them again.
            TTLockSDKManger.getInstance().bleSession.setNikename(name);
            TTLockSDKManger.getInstance().bleSession.setStartDate(startDate);
            TTLockSDKManger.getInstance().bleSession.setEndDate(endDate);
            Key curKey = TTLockSDKManger.getInstance().curKey;
            showProgressDialog(getString(StringRes2.connecting_lock));
            // Both branches connect to the current key's lock MAC and tag the session with the
            // matching add operation. The lock MAC is then recorded in the session after the
            // branch.
            if (keyType == 1) {//添加IC卡
                TTLockSDKManger.getInstance().mTTLockAPI.connect(curKey.getLockMac());
                TTLockSDKManger.getInstance().bleSession.setOperation(Operation.ADD_IC_CARD);
            } else if (keyType == 2) {//添加指纹
                TTLockSDKManger.getInstance().mTTLockAPI.connect(curKey.getLockMac());
                TTLockSDKManger.getInstance().bleSession.setOperation(Operation.ADD_FINGER_PRINT);
            } else {
                return;
            }
            TTLockSDKManger.getInstance().bleSession.setLockmac(curKey.getLockMac());
        }
    }

    @Override
    public void onOperationSuccess(Operation operation) {
        super.onOperationSuccess(operation);
        // Only the two add operations close this screen. Other operations get only the base class
        // handling called above.
        switch (operation) {
            case ADD_IC_CARD:
            case ADD_FINGER_PRINT:
                finishWithSuccess();
                break;
        }
    }

    /**
     * Dismisses the progress dialog shown on save and returns RESULT_OK, so the launching screen
     * can tell that an entry was added.
     */
    public void finishWithSuccess() {
        dismissProgressDialog();
        showToast(getString(StringRes2.key_add_success));
        setResult(Activity.RESULT_OK);
        finish();
    }
}
