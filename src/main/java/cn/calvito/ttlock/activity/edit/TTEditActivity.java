/*
 * Edits the validity period of an existing fingerprint or IC card that arrives as a serialized
 * bean in the launching intent. initView fills the read-only details from whichever bean is
 * present. It also sets up the permanent switch and the two date pickers, which share range
 * calendars the same way as on the add screen. The button bound to deleteBtn saves: it writes the
 * new period into the bean and into TTLockSDKManger's bleSession, registers this activity as the
 * operation callback, tags the session with MODIFY_FR_PERIOD or MODIFY_IC_PERIOD and connects to
 * the current key's lock. The outcome returns through onOperationSuccess or onOperationFailed,
 * which finish with RESULT_OK or report the message.
 */
package cn.calvito.ttlock.activity.edit;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.ttlock.TTLockSDKManger;
import cn.calvito.ttlock.activity.BaseActivity;
import cn.calvito.ttlock.util.DateFormatUtil;
import cn.calvito.ttlock.IdRes2;
import cn.calvito.ttlock.enumtype.Operation;
import cn.calvito.ttlock.LayoutRes2;
import cn.calvito.ttlock.StringRes2;
import cn.calvito.ttlock.model.FingerPrintAllBean;
import cn.calvito.ttlock.model.IcCardAllBean;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Calendar;
import java.util.Date;

public class TTEditActivity extends BaseActivity implements View.OnClickListener {


    TextView nicknameText;//昵称

    LinearLayout headerLayout;

    TextView userIdText;//用户id

    TextView extraText;
    TextView numberText;
    TextView createDateText;

    SwitchCompat permanentSwitch;
    TextView startDateText;

    LinearLayout startDateLayout;

    TextView endDateText;
    LinearLayout endDateLayout;

    Button saveButton;

    /**
     * Epoch milliseconds of the window being edited. They start at now and are replaced by the
     * bean's own dates when the bean holds a non-permanent period.
     */
    long startDate;
    long endDate;
    //指纹
    private FingerPrintAllBean.ListBean fingerPrintBean;
    /**
     * Both are filled from intent extras. Save checks fingerPrintBean first, so the fingerprint
     * operation is chosen when both are present.
     */
    private IcCardAllBean.ListBean icCardBean;


    /**
     * Start picker bounds, running from screen open to the same day twenty years on. Nothing
     * changes them after initView.
     */
    private Calendar nowCalendar;
    private Calendar maxCalendar;

    /**
     * End picker bounds, initially from now to one year later. The start picker's callback moves
     * them to run from the chosen start to one year after it.
     */
    Calendar startRangeCalendar;
    Calendar endRangeCalendar;

    @Override
    protected int getLayoutResId() {
        return LayoutRes2.activity_edit;
    }


    @Override
    protected void initView() {

        // The caller supplies the title, since one screen serves both fingerprints and cards.
        initToolbar(getIntent().getStringExtra("toolbar_title"));

        nicknameText = (TextView) findView(IdRes2.tv_nickname);
        headerLayout = (LinearLayout) findView(IdRes2.headerLayout);
        userIdText = (TextView) findView(IdRes2.tv_user_id);
        extraText = (TextView) findView(IdRes2.tv_time_limit);
        numberText = (TextView) findView(IdRes2.tv_number);
        createDateText = (TextView) findView(IdRes2.tv_time);
        permanentSwitch = (SwitchCompat) findView(IdRes2.permanent_switch);
        startDateText = (TextView) findView(IdRes2.startDateTxt);
        startDateLayout = (LinearLayout) findView(IdRes2.startLayout);
        endDateText = (TextView) findView(IdRes2.endDateTxt);
        endDateLayout = (LinearLayout) findView(IdRes2.endLayout);
        // The button with id deleteBtn is the one onClick treats as save.
        saveButton = (Button) findView(IdRes2.deleteBtn);

        nicknameText.setOnClickListener(this);

        startDateLayout.setOnClickListener(this);
        endDateLayout.setOnClickListener(this);

        saveButton.setOnClickListener(this);


        // Only the date rows react here. Checked means permanent.
        permanentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int v = isChecked ? View.GONE : View.VISIBLE;
                startDateLayout.setVisibility(v);
                endDateLayout.setVisibility(v);
            }
        });
        // Defaults used when the entry is permanent, so the pickers open at today if the user
        // turns the switch off.
        startDate = new Date().getTime();
        endDate = new Date().getTime();

        nowCalendar = Calendar.getInstance();
        maxCalendar = Calendar.getInstance();
        // Calendar.set(year, month, day) keeps the current hour and minute, so each bound is the
        // current time of day on the target date.
        maxCalendar.set((nowCalendar.get(Calendar.YEAR) + 20), nowCalendar.get(Calendar.MONTH),
                nowCalendar.get(Calendar.DAY_OF_MONTH));

        startRangeCalendar = Calendar.getInstance();
        endRangeCalendar = Calendar.getInstance();
        endRangeCalendar.set((nowCalendar.get(Calendar.YEAR) + 1), nowCalendar.get(Calendar.MONTH),
                nowCalendar.get(Calendar.DAY_OF_MONTH));
        //指纹
        fingerPrintBean = (FingerPrintAllBean.ListBean) getIntent().getSerializableExtra("finger_print_bean");


        if (fingerPrintBean != null) {
            nicknameText.setText(fingerPrintBean.getNickName() == null ? "" : fingerPrintBean.getNickName());
            userIdText.setText(fingerPrintBean.getUserId());
            createDateText.setText(DateFormatUtil.formatCreateDate(fingerPrintBean.getCreateDate()));
            numberText.setText(fingerPrintBean.getFingerprintNumber());
            // A start and end of 0 together mark a permanent entry: the switch is checked and the
            // rows show today as a starting point. Otherwise the switch is disabled, so a timed
            // entry keeps a timed period. The fields then take the stored dates, which the pickers
            // open at and the save check compares.
            if (fingerPrintBean.getStartDate() == 0 && fingerPrintBean.getEndDate() == 0) {
                permanentSwitch.setChecked(true);
                startDateText.setText(DateFormatUtil.formatDate(startDate));

                endDateText.setText(DateFormatUtil.formatDate(startDate));
            } else {
                permanentSwitch.setEnabled(false);
                startDateText.setText(DateFormatUtil.formatDate(fingerPrintBean.getStartDate()));
                endDateText.setText(DateFormatUtil.formatDate(fingerPrintBean.getEndDate()));
                endDate = fingerPrintBean.getEndDate();
                startDate = fingerPrintBean.getStartDate();
            }
        }

        // This block runs after the fingerprint block, so if both extras were present the card's
        // values are the ones displayed.
        icCardBean = (IcCardAllBean.ListBean) getIntent().getSerializableExtra("ic_card_bean");
        if (icCardBean != null) {
            nicknameText.setText(icCardBean.getNickName() == null ? "" : icCardBean.getNickName());
            userIdText.setText(icCardBean.getUserId());

            createDateText.setText(DateFormatUtil.formatCreateDate(icCardBean.getCreateDate()));
            numberText.setText(icCardBean.getCardNumber());

            // Same 0/0 permanent rule as for fingerprints, applied to the card's stored dates.
            if (icCardBean.getStartDate() == 0 && icCardBean.getEndDate() == 0) {
                permanentSwitch.setChecked(true);
                startDateText.setText(DateFormatUtil.formatDate(startDate));
                endDateText.setText(DateFormatUtil.formatDate(startDate));
            } else {
                permanentSwitch.setEnabled(false);
                startDateText.setText(DateFormatUtil.formatDate(icCardBean.getStartDate()));
                endDateText.setText(DateFormatUtil.formatDate(icCardBean.getEndDate()));
                endDate = icCardBean.getEndDate();
                startDate = icCardBean.getStartDate();
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.headerLayout) {

        } else if (id == IdRes2.startLayout || id == IdRes2.endLayout) {

            TimePickerView timePicker;
            // Each tap builds a fresh local picker at the row's current date. The start picker is
            // limited to nowCalendar..maxCalendar, and the end picker to the current range
            // calendars.
            Calendar selectedTime = Calendar.getInstance();
            if (v.getId() == IdRes2.startLayout) {
                selectedTime.setTime(new Date(startDate));
                timePicker = new TimePickerView.Builder(TTEditActivity.this,
                        new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                startDate = date.getTime();
                                startDateText.setText(DateFormatUtil.formatPickedDate(startDate));
                                // Example: a start on day D of year Y moves the end range to run
                                // from that start to day D of year Y+1. endDate is not changed, so
                                // an end left before the new start is rejected on save.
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
                timePicker = new TimePickerView.Builder(TTEditActivity.this,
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

        } else if (id == IdRes2.deleteBtn) {
            // A permanent switch writes 0/0 to both the bean and the session. Otherwise a start
            // and end equal to the same millisecond fail the end <= start check, the
            // invalid_time_range toast is shown and nothing is sent.
            if (fingerPrintBean != null) {//编辑指纹
                if (permanentSwitch.isChecked()) {
                    fingerPrintBean.setEndDate(0);
                    fingerPrintBean.setStartDate(0);
                    TTLockSDKManger.getInstance().bleSession.setStartDate(0);
                    TTLockSDKManger.getInstance().bleSession.setEndDate(0);

                } else {
                    if (endDate <= startDate) {
                        showToast(getString(StringRes2.invalid_time_range));
                        return;
                    }
                    fingerPrintBean.setEndDate(endDate);
                    fingerPrintBean.setStartDate(startDate);
                    TTLockSDKManger.getInstance().bleSession.setStartDate(startDate);
                    TTLockSDKManger.getInstance().bleSession.setEndDate(endDate);

                }
                // The nickname is passed through from the bean unchanged, because this screen only
                // displays it. Registering this activity as the callback is what routes the result
                // into onOperationSuccess or onOperationFailed below, and the edited bean travels
                // in the session alongside the operation.
                TTLockSDKManger.getInstance().bleSession.setNikename(fingerPrintBean.getNickName() == null ? "" : fingerPrintBean.getNickName());
                TTLockSDKManger.getInstance().setOperationCallBack(this);
                TTLockSDKManger.getInstance().bleSession.setOperation(Operation.MODIFY_FR_PERIOD);
                TTLockSDKManger.getInstance().bleSession.setFingerPrintBean(fingerPrintBean);

            } else if (icCardBean != null) {//编辑ic卡
                if (permanentSwitch.isChecked()) {
                    icCardBean.setEndDate(0);
                    icCardBean.setStartDate(0);
                    TTLockSDKManger.getInstance().bleSession.setStartDate(0);
                    TTLockSDKManger.getInstance().bleSession.setEndDate(0);
                } else {
                    if (endDate <= startDate) {
                        showToast(getString(StringRes2.invalid_time_range));
                        return;
                    }
                    icCardBean.setEndDate(endDate);
                    icCardBean.setStartDate(startDate);
                    TTLockSDKManger.getInstance().bleSession.setStartDate(startDate);
                    TTLockSDKManger.getInstance().bleSession.setEndDate(endDate);
                }
                // Same nickname handling as for fingerprints, with an empty string standing for a
                // null nickname.
                TTLockSDKManger.getInstance().bleSession.setNikename(icCardBean.getNickName() == null ? "" :
                        icCardBean.getNickName());
                TTLockSDKManger.getInstance().setOperationCallBack(this);
                TTLockSDKManger.getInstance().bleSession.setOperation(Operation.MODIFY_IC_PERIOD);
                TTLockSDKManger.getInstance().bleSession.setIcCardBean(icCardBean);
            }

            // Shown for both kinds of entry. Here the session's lock MAC is set before the connect
            // request, whereas the add screen records it afterwards.
            showProgressDialog(getString(StringRes2.editing));
            TTLockSDKManger.getInstance().bleSession.setLockmac(TTLockSDKManger.getInstance().curKey.getLockMac());
            TTLockSDKManger.getInstance().mTTLockAPI.connect(TTLockSDKManger.getInstance().curKey.getLockMac());


        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onOperationSuccess(Operation operation) {
        // Each result is handled only when it matches the kind of bean being edited. A result
        // whose bean is null is ignored and the screen stays open.
        if (operation.equals(Operation.MODIFY_FR_PERIOD)) {
            if (fingerPrintBean == null)
                return;

            showToast(getString(StringRes2.key_edit_success));

            setResult(Activity.RESULT_OK);
            finish();
        } else if (operation.equals(Operation.MODIFY_IC_PERIOD)) {
            if (icCardBean == null)
                return;

            showToast(getString(StringRes2.card_edit_success));

            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onOperationFailed(Operation operation, String message) {
        // The progress dialog is dismissed before the bean check, so it closes on any failure of
        // either modify operation. The screen stays open with the returned message appended to the
        // toast, so the user can adjust the dates and save again.
        if (operation.equals(Operation.MODIFY_FR_PERIOD)) {
            dismissProgressDialog();
            if (fingerPrintBean == null)
                return;

            showToast(getString(StringRes2.OPERATION_FAILED) + message);
        } else if (operation.equals(Operation.MODIFY_IC_PERIOD)) {
            dismissProgressDialog();
            if (icCardBean == null)
                return;
            showToast(getString(StringRes2.OPERATION_FAILED) + message);
        }
    }
}
