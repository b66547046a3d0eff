/*
 * Binds every widget of the door contact settings screen from the view handed to onContentReady
 * and keeps each one in a field. Most fields are public, so code outside this class can reach the
 * bound views. The only behaviour wired here is the name field's clear control: its icon is hidden
 * while the name is empty, and tapping it empties the name. Every field stays null until
 * onContentReady has run, so nothing should touch them before that.
 */
package cn.calvito.lskj.activity.security.doorcontact;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calvito.lskj.activity.detail.BaseDetailActivity;

import com.deng.zndj.R;
import com.calvito.lskj_base.view.BatteryView;

public class DoorContactSettingActivity extends BaseDetailActivity {
    public EditText nameEdit;
    /**
     * Clear icon for the name field, and the only field here that is not public; its visibility
     * follows the name text through the watcher set up below.
     */
    ImageView deleteImage;
    public BatteryView batteryView;
    public TextView batteryText;
    public LinearLayout brightLayout;
    public ImageView stateImage;
    public TextView stateText;
    public SeekBar brightSeekBar;

    public TextView linkTitleText;
    public RadioGroup brightLevelGroup;
    public RadioButton allDayRadio;
    public RadioButton midNightRadio;

    public LinearLayout linkOpenLayout;
    public LinearLayout linkCloseLayout;
    public LinearLayout linkButtonLayout;
    /**
     * The A, B and C fields form parallel sets, one per letter: link text, delete icon, door text,
     * link description and infrared status check box.
     */
    public TextView linkATxt;
    public TextView linkBTxt;
    public TextView linkCTxt;

    public ImageView deleteAImage;
    public ImageView deleteBImage;
    public ImageView deleteCImage;
    public TextView doorATxt;
    public TextView doorBTxt;
    public TextView doorCTxt;
    public TextView linkADescText;
    public TextView linkBDescText;
    public TextView linkCDescText;
    public CheckBox openLinkCheck;
    public CheckBox infraredStatusACheck;
    public CheckBox infraredStatusBCheck;
    public CheckBox infraredStatusCCheck;
    public Button okButton;

    /**
     * Each lookup casts to the widget type. A missing id leaves that field null, and nameEdit or
     * deleteImage being null would throw when the listeners are attached at the end. A view of
     * another type throws ClassCastException at the cast.
     */
    @Override
    protected void onContentReady(View baseView) {
        nameEdit = (EditText) baseView.findViewById(R.id.activity_door_contact_name_edit);
        deleteImage = (ImageView) baseView.findViewById(R.id.door_contact_edit_delete_img);
        batteryView = (BatteryView) baseView.findViewById(R.id.bv_door_contact);
        batteryText = (TextView) baseView.findViewById(R.id.tv_door_battery);
        brightLayout = (LinearLayout) baseView.findViewById(R.id.llayout_bright);
        stateImage = (ImageView) baseView.findViewById(R.id.iv_door_contact_state);
        stateText = (TextView) baseView.findViewById(R.id.tv_door_contact_state);
        brightSeekBar = (SeekBar) baseView.findViewById(R.id.activity_door_contact_bright_sb);
        linkTitleText = (TextView) baseView.findViewById(R.id.tv_a_link_title);
        brightLevelGroup = (RadioGroup) baseView.findViewById(R.id.rg_bright_level);
        allDayRadio = (RadioButton) baseView.findViewById(R.id.rb_all_day);
        midNightRadio = (RadioButton) baseView.findViewById(R.id.rb_mid_night);
        linkOpenLayout = (LinearLayout) baseView.findViewById(R.id.llayout_link_open);
        linkCloseLayout = (LinearLayout) baseView.findViewById(R.id.llayout_link_cloes);
        linkButtonLayout = (LinearLayout) baseView.findViewById(R.id.llayout_link_button);
        linkATxt = (TextView) baseView.findViewById(R.id.activity_door_contact_a_link_txt);
        linkBTxt = (TextView) baseView.findViewById(R.id.activity_door_contact_b_link_txt);
        linkCTxt = (TextView) baseView.findViewById(R.id.activity_door_contact_c_link_txt);
        deleteAImage = (ImageView) baseView.findViewById(R.id.iv_door_contact_del_a);
        deleteBImage = (ImageView) baseView.findViewById(R.id.iv_door_contact_del_b);
        deleteCImage = (ImageView) baseView.findViewById(R.id.iv_door_contact_del_c);
        doorATxt = (TextView) baseView.findViewById(R.id.activity_door_a_txt);
        doorBTxt = (TextView) baseView.findViewById(R.id.activity_door_b_txt);
        doorCTxt = (TextView) baseView.findViewById(R.id.activity_door_c_txt);
        linkADescText = (TextView) baseView.findViewById(R.id.tv_link_a_desc);
        linkBDescText = (TextView) baseView.findViewById(R.id.tv_link_b_desc);
        linkCDescText = (TextView) baseView.findViewById(R.id.tv_link_c_desc);
        openLinkCheck = (CheckBox) baseView.findViewById(R.id.cb_is_open_link);
        infraredStatusACheck = (CheckBox) baseView.findViewById(R.id.cb_infrared_status_a);
        infraredStatusBCheck = (CheckBox) baseView.findViewById(R.id.cb_infrared_status_b);
        infraredStatusCCheck = (CheckBox) baseView.findViewById(R.id.cb_infrared_status_c);
        okButton = (Button) baseView.findViewById(R.id.activity_door_contact_ok_btn);

        // Show the clear button only while the name field has text
        nameEdit.addTextChangedListener(new TextWatcher() {
            // Empty, like onTextChanged below, because TextWatcher requires all three callbacks;
            // only the state after the edit is needed.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty is true for null or zero length. For example, typing "a" shows
                // the icon, and deleting that last character hides it again.
                if (TextUtils.isEmpty(s)) {
                    deleteImage.setVisibility(View.GONE);
                } else {
                    deleteImage.setVisibility(View.VISIBLE);
                }
            }
        });
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text to empty fires afterTextChanged with an empty Editable, which
                // hides the clear icon, so this handler does not hide it itself.
                nameEdit.setText("");
            }
        });
    }
}
