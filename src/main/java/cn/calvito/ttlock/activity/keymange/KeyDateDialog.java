/*
 * Dialog for editing one key's validity period, either permanent or a start/end range, and saving
 * it to the server. fillKeyValidity sets the initial state from the key; tapping a date closes the
 * dialog and opens a TimePickerView, whose selection or dismissal shows the dialog again.
 * startTime and endTime, shared by the pickers, the toggle and submit, hold epoch milliseconds,
 * with 0 meaning unset or permanent. submit checks them, sends changeKeyPeriod on a background
 * thread, and on errcode 0 calls the OnSavedListener and closes.
 */
package cn.calvito.ttlock.activity.keymange;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.calvito.ttlock.R;
import cn.calvito.ttlock.model.KeyAllBean;
import cn.calvito.ttlock.model.TTlockNetRespon;
import cn.calvito.ttlock.network.TTLockApi;
import cn.calvito.ttlock.util.DateFormatUtil;
import cn.calvito.tools.ScreenUtil;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.Calendar;
import java.util.Date;

public class KeyDateDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        com.bigkoo.pickerview.listener.OnDismissListener {
    ToggleButton permanentToggle;
    TextView startText, endText;
    Button cancelButton, saveButton;
    long startTime, endTime;
    OnSavedListener savedListener;
    boolean dirty = false;
    Context context;
    int keyId;
    /**
     * Picker bounds: minDate is the moment the dialog is built, so a start in the past can't be
     * chosen.
     */
    private final Calendar minDate;
    private final Calendar maxDate;

    private TimePickerView picker;

    public KeyDateDialog(@NonNull Context context, int keyId) {
        super(context, R.style.KeyManageDialog);
        // setupViews runs before the context field is assigned, which is why it uses getContext()
        // rather than that field.
        setupViews();
        this.context = context;
        this.keyId = keyId;
        minDate = Calendar.getInstance();
        maxDate = Calendar.getInstance();
        // Calendar months count from 0, so month 1 is February: for current year Y the latest
        // selectable date is 1 February of Y+20, keeping the current time of day.
        maxDate.set(minDate.get(Calendar.YEAR) + 20, 1, 1);
    }

    private void setupViews() {
        setContentView(R.layout.pop_set_key_manage_pl);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 5f / 6f);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        permanentToggle = (ToggleButton) findViewById(R.id.tb_permanent_key_manage_pl);
        startText = (TextView) findViewById(R.id.tv_start_key_manage_pl);
        endText = (TextView) findViewById(R.id.tv_end_key_manage_pl);
        cancelButton = (Button) findViewById(R.id.bt_cancel_key_manage_pl);
        saveButton = (Button) findViewById(R.id.bt_save_key_manage_pl);
        startText.setOnClickListener(this);
        endText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * 选择界定--开始
     */
    public void showStartPicker() {
        // The dialog is closed first so the picker is not covered; it comes back via onTimeSelect
        // or onDismiss.
        dismiss();
        picker = new TimePickerView.Builder((Activity) context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                startTime = date.getTime();
                startText.setText(context.getString(R.string.beginning) + DateFormatUtil.formatDateTime(startTime));
                show();
            }
        }).
                setRangDate(minDate, maxDate)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setTitleSize(18)
                .setContentSize(16)
                .build();
        picker.setOnDismissListener(this);
        picker.show();
    }

    public void setOnSavedListener(OnSavedListener savedListener) {
        this.savedListener = savedListener;
    }

    /**
     * 是否永远钥匙有效
     *
     * @param key
     */
    public void fillKeyValidity(KeyAllBean.ListBean key) {
        // Both 0 is the permanent case; only then is the toggle enabled, so a timed key can't be
        // switched to permanent here.
        if (key.getStartDate() == 0 && key.getEndDate() == 0) {// 永久的时间
            permanentToggle.setChecked(true);
            permanentToggle.setEnabled(true);
            startText.setVisibility(View.GONE);
            endText.setVisibility(View.GONE);
        } else {// 具体时间
            permanentToggle.setChecked(false);
            permanentToggle.setEnabled(false);
            startText.setVisibility(View.VISIBLE);
            endText.setVisibility(View.VISIBLE);
            // Only the text is filled; startTime and endTime stay 0, so a timed key needs both
            // dates picked again before submit passes.
            startText.setText(DateFormatUtil.formatDateTime(key.getStartDate()));
            endText.setText(DateFormatUtil.formatDateTime(key.getEndDate()));
        }
        // Attached after setChecked so setting the initial state above doesn't run
        // onCheckedChanged.
        permanentToggle.setOnCheckedChangeListener(this);
    }

    /**
     * 结束选择
     */
    public void showEndPicker() {
        dismiss();

        Calendar selDate = Calendar.getInstance();

        // With no start chosen, the end range begins now; otherwise it begins 60 milliseconds
        // after startTime, and that value is also the initial wheel position.
        if (startTime != 0) {
            selDate.setTime(new Date(startTime + 60));
        }

        picker = new TimePickerView.Builder((Activity) context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                endTime = date.getTime();
                endText.setText(context.getString(R.string.end) + DateFormatUtil.formatDateTime(endTime));
                show();
            }
        }).setDate(selDate)
                .setRangDate(selDate, maxDate)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setTitleSize(18)
                .setContentSize(16)
                .build();
        picker.setOnDismissListener(this);
        picker.show();
    }

    public void submit() {
        if (permanentToggle.isChecked()) {
            // Permanent is sent to the server as start 0 and end 0.
            startTime = endTime = 0;
        } else {
            if (startTime == 0 || endTime == 0) {
                ToastUtil.showToast(R.string.select_valid_period);
                return;
            }
            // Equal times pass; e.g. start 10:00 and end 09:00 stop here with a toast.
            if (endTime < startTime) {
                ToastUtil.showToast(R.string.end_time_after_start);
                return;
            }
        }
        new AsyncTask<Integer, Void, String>() {

            @Override
            protected String doInBackground(Integer... params) {
                return TTLockApi.changeKeyPeriod(keyId, startTime, endTime);
            }

            @Override
            protected void onPostExecute(String resultCode) {
                // Success is judged only by errcode 0 in the parsed reply; on any other code the
                // dialog stays open with the server's description shown, so the user can retry.
                TTlockNetRespon respon = new Gson().fromJson(resultCode, TTlockNetRespon.class);
                if (respon.getErrcode() == 0) {
                    if (savedListener != null) {
                        savedListener.onSaved();
                    }
                    dismiss();
                } else
                    ToastUtil.showText(respon.getDescription());
            }

        }.execute();
    }

    @Override
    public void hide() {
        // Cancel calls hide(), which here fully dismisses instead of only hiding the window.
        dismiss();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            startText.setVisibility(View.GONE);
            endText.setVisibility(View.GONE);
            startTime = endTime = 0;
        } else {
            // Both times are 0 at this point, so the placeholders match the state and both dates
            // must be picked before submit accepts.
            startText.setVisibility(View.VISIBLE);
            endText.setVisibility(View.VISIBLE);
            startText.setText(R.string.default_nothing_start);
            endText.setText(R.string.default_nothing_end);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_start_key_manage_pl) {
            showStartPicker();
        } else if (v.getId() == R.id.tv_end_key_manage_pl) {
            showEndPicker();
        } else if (v.getId() == R.id.bt_save_key_manage_pl) {
            submit();
        } else if (v.getId() == R.id.bt_cancel_key_manage_pl) {
            hide();
        }
    }

    @Override
    public void onDismiss(Object o) {
        // Runs when the picker closes for any reason, so cancelling the picker also brings this
        // dialog back.
        show();
    }
}
