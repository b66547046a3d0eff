/*
 * Offers a choice of learning mode for a device and, on confirm, opens the matching learning
 * screen and closes the current screens. The radio listener keeps the chosen mode in a field that
 * the confirm handler reads: -1 for standard learning, 99 for RF learning.
 */
package com.zalsatec.sdk.lskj.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.ViewIds;
import com.zalsatec.sdk.lskj.act.ActivityStackManager;
import com.zalsatec.sdk.lskj.act.YKControlStudyActivity;
import com.zalsatec.sdk.lskj.act.YKControlStudyBy433or315Activity;
import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;

public class StudyModeDialog implements RadioGroup.OnCheckedChangeListener {
    Activity activity;
    String deviceId;

    public StudyModeDialog(Activity activity_, String deviceId) {
        this.activity = activity_;
        this.deviceId = deviceId;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View v = LayoutInflater.from(activity).inflate(LayoutIds.studyModeDialog, null, false);

        RadioButton btn1 = (RadioButton) v.findViewById(ViewIds.firstTypeRadio);
        RadioButton btn2 = (RadioButton) v.findViewById(ViewIds.secondTypeRadio);
        RadioButton btn3 = (RadioButton) v.findViewById(ViewIds.thirdTypeRadio);
        RadioButton btn4 = (RadioButton) v.findViewById(ViewIds.standardStudyRadio);
        RadioButton btn5 = (RadioButton) v.findViewById(ViewIds.rfStudyRadio);

        // Both defaults are set before the listeners are attached, so they do not fire
        // onCheckedChanged. The initial mode of -1 already matches the standard option checked
        // here.
        btn4.setChecked(true);
        btn3.setChecked(true);

        RadioGroup group1 = (RadioGroup) v.findViewById(ViewIds.typeRadioGroup);
        RadioGroup group2 = (RadioGroup) v.findViewById(ViewIds.studyRadioGroup);

        // One listener serves both groups and reads the checked id of whichever group changed.
        group1.setOnCheckedChangeListener(this);
        group2.setOnCheckedChangeListener(this);

        builder.setView(v);
        builder.setNegativeButton(activity.getString(StringIds.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });

        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent intent = null;

                // mode is only ever -1 or 99, so one of these two screens is always started. Both
                // get the device id, a study flag and a default key name made of the
                // newKeyNamePrefix string plus RemoteKeyUtils.currentMinuteSecond().
                if (mode == -1) {
                    intent = new Intent(activity, YKControlStudyActivity.class);
                    intent.putExtra("GizWifiDevice", deviceId);
                    intent.putExtra("study", true);
                    intent.putExtra("add", activity.getString(StringIds.newKeyNamePrefix) + RemoteKeyUtils.currentMinuteSecond());
                    activity.startActivity(intent);
                } else if (mode == 99) {
                    intent = new Intent(activity, YKControlStudyBy433or315Activity.class);
                    intent.putExtra("GizWifiDevice", deviceId);
                    intent.putExtra("study", true);
                    intent.putExtra("add", activity.getString(StringIds.newKeyNamePrefix) + RemoteKeyUtils.currentMinuteSecond());
                    activity.startActivity(intent);
                }

                // The new screen is started first, then this activity finishes,
                // ActivityStackManager.finishAll() runs and the dialog is dismissed.
                activity.finish();
                ActivityStackManager.getInstance().finishAll();
                dialogInterface.dismiss();
            }
        });


        builder.show();
    }

    /**
     * Starts at -1 (standard learning) to match the default radio; written by onCheckedChanged and
     * read on confirm.
     */
    int mode = -1;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Type-group selections leave mode as it was; only standardStudyRadio (-1) and
        // rfStudyRadio (99) change it.
        int id = group.getCheckedRadioButtonId();

        if (id == ViewIds.firstTypeRadio) {

        } else if (id == ViewIds.secondTypeRadio) {

        } else if (id == ViewIds.thirdTypeRadio) {

        } else if (id == ViewIds.standardStudyRadio) {
            mode = -1;
        } else if (id == ViewIds.rfStudyRadio) {
            mode = 99;
        }
    }
}
