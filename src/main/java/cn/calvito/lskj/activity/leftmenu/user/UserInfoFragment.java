/*
 * Drives the user profile screen. onContentReady binds the profile rows and builds the name, sex,
 * address and photo dialogs, whose buttons pass choices to the UserInfoCallback field.
 * showDatePicker opens a birthday dialog on demand, and refreshUserInfo copies UserInfoCenter
 * values into the text views. Confirm buttons only report to the callback and leave their dialogs
 * open; only the cancel buttons close dialogs here. refreshUserInfo needs onContentReady to have
 * run first, while setEditDialogText does nothing until then.
 */
package cn.calvito.lskj.activity.leftmenu.user;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.calvito.lskj.activity.detail.BaseDetailActivity;
import cn.calvito.lskj.base.UserInfoCenter;
import cn.calvito.lskj.utils.DialogUtils;

import com.deng.zndj.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserInfoFragment extends BaseDetailActivity {
    public UserInfoCallback callback;
    public Dialog editDialog, photoDialog, addressDialog, sexDialog;
    public DatePickerDialog birthdayPicker;

    public LinearLayout iconLayout;
    public LinearLayout nikeNameLayout;
    public LinearLayout sexLayout;
    public LinearLayout birthdayLayout;
    public LinearLayout phoneLayout;
    public LinearLayout countryLayout;
    public CircleImageView iconImg;
    public TextView nikeNameTxt, sexTxt;
    public TextView birthdayTxt, phoneTxt;
    public TextView countryTxt;

    @Override
    protected void onContentReady(View root) {
        iconLayout = (LinearLayout) root.findViewById(R.id.user_icon_llayout);
        nikeNameLayout = (LinearLayout) root.findViewById(R.id.user_nike_name_llayout);
        sexLayout = (LinearLayout) root.findViewById(R.id.user_sex_llayout);
        birthdayLayout = (LinearLayout) root.findViewById(R.id.user_brithday_llayout);
        phoneLayout = (LinearLayout) root.findViewById(R.id.user_phone_llayout);
        countryLayout = (LinearLayout) root.findViewById(R.id.user_country_llayout);

        iconImg = (CircleImageView) root.findViewById(R.id.user_icon_img);

        nikeNameTxt = (TextView) root.findViewById(R.id.user_nike_name_txt);
        sexTxt = (TextView) root.findViewById(R.id.user_sex_txt);
        birthdayTxt = (TextView) root.findViewById(R.id.user_brithday_txt);
        phoneTxt = (TextView) root.findViewById(R.id.user_phone_txt);
        countryTxt = (TextView) root.findViewById(R.id.user_country_txt);

        // setEditDialogText rewrites this dialog's title and hint.
        editDialog = DialogUtils.createEditNameDialog(context, "title", "hint");
        final EditText nameEt = (EditText) editDialog.findViewById(R.id.dialog_edit_name_edit);
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The name is capped at 18 bytes in the platform charset (UTF-8 on Android), not
                // at 18 characters.
                String text = TextUtils.isEmpty(charSequence) ? "" : charSequence.toString();
                final byte[] bytes = text.getBytes();
                final int length = bytes.length;
                if (length > 18) {
                    byte[] res;
                    int newLength = length;
                    // Each pass drops one trailing byte and decodes again. A character cut in half
                    // decodes to a replacement character that re-encodes longer than the cut
                    // bytes, so the loop only stops on a whole character. Example: seven 3-byte
                    // characters (21 bytes) go through 20 and 19 bytes, both still over 18 once
                    // re-encoded, and end at six characters in 18 bytes.
                    do {
                        newLength--;
                        res = new byte[newLength];
                        System.arraycopy(bytes, 0, res, 0, res.length);
                    } while (new String(res).getBytes().length > 18);
                    String resStr = new String(res);
                    // setText fires this watcher again, but the new text fits in 18 bytes, so the
                    // second pass changes nothing; the cursor then moves to the end.
                    nameEt.setText(resStr);
                    nameEt.setSelection(resStr.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Reports the current text as it stands, without trimming, and leaves the dialog open.
        editDialog.findViewById(R.id.dialog_edit_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onNameChanged(nameEt.getText().toString());
                }
            }
        });

        editDialog.findViewById(R.id.dialog_edit_btn_canlce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });

        sexDialog = DialogUtils.createSexSelectDialog(context);
        sexDialog.findViewById(R.id.dialog_sex_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radio group is read only when a callback exists, so with none set the click
                // does nothing.
                if (callback != null) {
                    RadioGroup sexRg = (RadioGroup) sexDialog.findViewById(R.id.dialog_sex_rgroup);
                    // Codes sent: 0 for male, 1 for female, and 2 when neither button is checked.
                    String sex = String.valueOf(2);
                    switch (sexRg.getCheckedRadioButtonId()) {
                        case R.id.dialog_rb_male:
                            sex = String.valueOf(0);
                            break;
                        case R.id.dialog_rb_female:
                            sex = String.valueOf(1);
                            break;
                        default:
                            break;
                    }
                    callback.onSexChanged(sex);
                }
            }
        });

        // Reuses the name-edit layout, so the address field shares its view ids but has no 18-byte
        // limit.
        addressDialog = DialogUtils.createEditNameDialog(context, context.getString(R.string.dialog_edit_address),
                context.getString(R.string.dialog_edit_address_content));
        addressDialog.findViewById(R.id.dialog_edit_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    EditText addressEt = (EditText) addressDialog.findViewById(R.id.dialog_edit_name_edit);
                    callback.onAddressChanged(addressEt.getText().toString());
                }
            }
        });

        addressDialog.findViewById(R.id.dialog_edit_btn_canlce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressDialog.dismiss();
            }
        });

        // Both choices only notify the callback; this class opens neither camera nor gallery
        // itself.
        photoDialog = DialogUtils.createSelectPhotoDialog(context);
        photoDialog.findViewById(R.id.dialog_select_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCameraSelected();
                }
            }
        });

        photoDialog.findViewById(R.id.dialog_select_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPhotoSelected();
                }
            }
        });
    }

    /**
     * Listeners read this field when they fire, so it may be set before or after onContentReady.
     */
    public void setCallback(UserInfoCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing before onContentReady has built editDialog; the hint is set on the edit field
     * itself.
     */
    public void setEditDialogText(String title, String hint) {
        if (editDialog != null) {
            ((TextView) editDialog.findViewById(R.id.dialog_edit_title_txt)).setText(title);
            ((TextView) editDialog.findViewById(R.id.dialog_edit_name_edit)).setHint(hint);
        }
    }

    /**
     *显示出生年月日
     */
    public void showDatePickerNow() {
        Time time = new Time();
        time.setToNow();
        // Time.month is zero-based, showDatePicker expects a one-based month
        showDatePicker(time.year+"-"+(time.month+1)+"-"+time.monthDay);
    }

    /**
     * Expects year-month-day with a one-based month, such as 1990-5-20. A string that does not
     * split into exactly three parts opens nothing, and a non-numeric part throws
     * NumberFormatException.
     */
    public void showDatePicker(String time) {
        String[] times = time.split("-");

        if(times.length!=3){
            return;
        }

        int year = Integer.valueOf(times[0]);
        int month =Integer.valueOf(times[1]);
        int day = Integer.valueOf(times[2]);

        // Each call builds a new dialog and replaces the previous birthdayPicker.
        birthdayPicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                if (callback != null) {
                    // DatePickerDialog months are zero-based, so 1 is subtracted going in and
                    // added back coming out: 1990-5-20 opens on May 20, and picking it reports
                    // (1990, 5, 20).
                    callback.onDateSelected(year, month + 1, day);
                }
            }
        }, year, month - 1, day);
        // A dismiss listener fires whenever the dialog closes, not only on cancel, so onCancel can
        // follow onDateSelected.
        birthdayPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        birthdayPicker.show();
    }

    /**
     * Values are shown as UserInfoCenter returns them. Sex code 1 maps to female, 0 to male and
     * anything else to the unknown string, while null leaves the sex text unchanged.
     */
    public void refreshUserInfo() {
        UserInfoCenter userInfoCenter = UserInfoCenter.getInstance();
        nikeNameTxt.setText(userInfoCenter.getName());
        phoneTxt.setText(userInfoCenter.getLoginame());
        countryTxt.setText(userInfoCenter.getAddess());
        birthdayTxt.setText(userInfoCenter.getAge());
        String sex = userInfoCenter.getSex();
        if (sex != null) {
            if (sex.equals("1")) {
                sexTxt.setText(context.getString(R.string.user_female));
            } else if (sex.equals("0")) {
                sexTxt.setText(context.getString(R.string.user_male));
            } else {
                sexTxt.setText(context.getString(R.string.user_unknown_female));
            }
        }
    }

}
