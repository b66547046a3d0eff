/*
 * Lets the user send an electronic key for the lock in TTLockSDKManger's current key to a
 * recipient, who is typed in or filled from a picked contact. initView wires the views, sets a
 * default one-hour window and then turns the forever switch on, which hides both time rows through
 * onCheckedChanged. The start and end pickers write startTime and endTime. sendKey cleans the
 * recipient, checks the window and starts SendKeyTask, which reads recipientName, startTime and
 * endTime from this activity on a background thread.
 */
package cn.calvito.ttlock.activity.sendkey;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.ttlock.IdRes2;
import cn.calvito.ttlock.LayoutRes2;
import cn.calvito.ttlock.StringRes2;
import cn.calvito.ttlock.activity.BaseActivity;
import cn.calvito.ttlock.util.DateFormatUtil;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Calendar;
import java.util.Date;

public class SendKeyActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    EditText recipientEdit;
    SwitchCompat foreverSwitch;
    TextView startTimeText;
    LinearLayout startTimeLayout;
    TextView endTimeText;
    LinearLayout endTimeLayout;
    Button sendButton;
    ImageView contactImage;
    /**
     * Recipient after trimming and stripping; sendKey sets it and SendKeyTask reads it.
     */
    String recipientName;
    /**
     * Epoch milliseconds for the key window; sendKey sets both to 0 when the key is forever.
     */
    long startTime = 0;
    long endTime = 0;
    private TimePickerView timePicker;
    private Calendar minDate;
    private Calendar maxDate;

    @Override
    protected int getLayoutResId() {
        return LayoutRes2.activity_send_key;
    }

    @Override
    protected void initView() {
        initToolbar(getString(StringRes2.send_key_title));
        recipientEdit = (EditText) findView(IdRes2.recipient_edit);
        foreverSwitch = (SwitchCompat) findView(IdRes2.forever_switch);
        startTimeText = (TextView) findView(IdRes2.start_time_text);
        startTimeLayout = (LinearLayout) findView(IdRes2.start_time_layout);
        endTimeText = (TextView) findView(IdRes2.end_time_text);
        endTimeLayout = (LinearLayout) findView(IdRes2.end_time_layout);
        sendButton = (Button) findView(IdRes2.send_button);
        contactImage = (ImageView) findView(IdRes2.contact_image);
        contactImage.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // The default window runs from now until one hour later, and both text rows show it from
        // the start.
        startTime = System.currentTimeMillis();
        // one hour in milliseconds
        endTime = startTime + 3600 * 1000L;
        foreverSwitch.setOnCheckedChangeListener(this);

        minDate = Calendar.getInstance();
        maxDate = Calendar.getInstance();
        // Calendar months are zero-based, so index 1 is February. The pickers' upper limit is the
        // first of February twenty years ahead, at the current time of day.
        maxDate.set(minDate.get(Calendar.YEAR) + 20, 1, 1);
        startTimeText.setText(DateFormatUtil.formatDateTime(startTime));
        endTimeText.setText(DateFormatUtil.formatDateTime(endTime));

        // The listener is attached above, so turning the switch on here runs onCheckedChanged and
        // hides the time rows. The screen therefore opens in forever mode.
        foreverSwitch.setChecked(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 carries a picked contact. Its URI is queried, and the cursor is moved to
        // the first row before its phone is read.
        if (requestCode == 1) {
            if (resultCode != RESULT_OK) return;
            final Cursor cursor = this.getContentResolver().query(data.getData(), null, null, null, null);
            cursor.moveToFirst();
            String contactPhone = this.readContactPhone(cursor);
            this.recipientEdit.setText(contactPhone);
            // Puts the caret after the inserted number.
            this.recipientEdit.setSelection(contactPhone.length());
            cursor.close();
        }
    }

    /**
     * Looks up phone rows for the contact in the cursor's current row, but only if
     * HAS_PHONE_NUMBER is positive. The loop overwrites phoneNo on every row, so the last number
     * listed wins. With no phone, an empty string comes back.
     */
    private String readContactPhone(Cursor cursor) {
        int hasPhoneIdx = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int has_phone = cursor.getInt(hasPhoneIdx);
        String phoneNo = "";
        if (has_phone > 0) {
            String idIdx = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            ContentResolver cr = getContentResolver();
            final Cursor pCur = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + idIdx,
                    null, null);
            if (pCur.moveToFirst()) {
                while (!pCur.isAfterLast()) {
                    final int phoneIdx = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    pCur.getInt(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    phoneNo = pCur.getString(phoneIdx);
                    pCur.moveToNext();
                }
                if (!pCur.isClosed()) {
                    pCur.close();
                }
            }
        }
        return phoneNo;
    }

    public void openContacts() {
    }

    /**
     * The start picker shows year through minute and is limited to the span from the moment of
     * initView to maxDate. A selection updates startTime and its text.
     */
    public void showStartPicker() {
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                startTime = date.getTime();
                startTimeText.setText(DateFormatUtil.formatDateTime(startTime));
            }
        }).setRangDate(minDate, maxDate).setType(new boolean[]{true, true, true, true, true, false}).
                setTitleSize(18).setContentSize(16).build();
        timePicker.show();
    }

    public void showEndPicker() {
        // The end picker opens at the current startTime and cannot go earlier, so a picked end
        // begins no sooner than the start chosen so far.
        final Calendar c = Calendar.getInstance();
        c.setTime(new Date(startTime));
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                endTime = date.getTime();
                endTimeText.setText(DateFormatUtil.formatDateTime(endTime));
            }
        }).setDate(c).setRangDate(c, maxDate).
                setType(new boolean[]{true, true, true, true, true, false}).
                setTitleSize(18).setContentSize(16).build();
        timePicker.show();
    }

    public void sendKey() {
        // Every character except ASCII letters and digits is removed; for example, "+1 (555)
        // 010-2000" becomes "15550102000". A recipient left with nothing is rejected.
        recipientName = recipientEdit.getText().toString().trim();
        recipientName = recipientName.replaceAll("[^0-9a-zA-Z]", "");
        if (TextUtils.isEmpty(recipientName)) {
            showToast(getString(StringRes2.recipient_empty));
            return;
        }

        // A forever key is sent with both times 0. Otherwise the end must be strictly after the
        // start, so equal times are rejected as well.
        if (foreverSwitch.isChecked()) {
            startTime = 0;
            endTime = 0;
        } else if (startTime == endTime || startTime > endTime) {
            showToast(getString(StringRes2.key_time_invalid));
            return;
        }

        showProgressDialog(getString(StringRes2.sending_key));

        // The task reads this activity's fields, so they have to be set before it runs.
        new SendKeyTask(this).execute();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // When the switch is checked (forever), both time rows are hidden; when it is unchecked,
        // they are shown again.
        int vis = View.VISIBLE;
        if (isChecked) vis = View.GONE;
            startTimeLayout.setVisibility(vis);
            endTimeLayout.setVisibility(vis);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.contact_image) {
            openContacts();
        } else if (v.getId() == IdRes2.start_time_layout) {
            showStartPicker();
        } else if (v.getId() == IdRes2.end_time_layout) {
            showEndPicker();
        } else if (v.getId() == IdRes2.send_button) {
            sendKey();
        }
    }

}
