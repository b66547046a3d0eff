/*
 * Edits a working copy of a SignalTiming and a name for one entry of a settings map, in an
 * AlertDialog. The constructor picks the starting timing and name, so it must run before show,
 * which builds the view from them. The view has a seek bar for the trailer, four radio groups for
 * leader, zero bit, one bit and gap, and a name field with a hint. Radio changes go to
 * onCheckedChanged, which writes straight into the copy. The seek bar, name watcher and both
 * buttons are separate listener classes that are given this dialog, and they can reach its
 * package-private fields: the copy, the flags, the map and the callback.
 */
package com.zalsatec.sdk.lskj.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calvito.tools.ThemeUtil;

import com.zalsatec.sdk.lskj.AppConfig;
import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.StyleRes2;
import com.zalsatec.sdk.lskj.ViewIds;
import com.zalsatec.sdk.lskj.config.SignalTiming;
import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;

import java.util.LinkedHashMap;

public class ControlSettingDialog implements RadioGroup.OnCheckedChangeListener {
    Context context;
    /**
     * Set only when the map already held a SignalTiming under the given name.
     */
    boolean restored;
    String name;
    /**
     * True only for a non-empty given name whose map entry was missing or not a SignalTiming; an
     * empty name, which gets a generated one, leaves it false.
     */
    boolean newName;
    LinkedHashMap<String, Object> settings;
    /**
     * Working copy that show and onCheckedChanged read and change.
     */
    SignalTiming setting;
    SettingSaveCallback callback;
    
    public ControlSettingDialog(final Context context, final String name, final LinkedHashMap<String, Object> settings, final SettingSaveCallback callback) {
        this.settings = new LinkedHashMap<String, Object>();
        this.context = context;
        this.settings = settings;
        // A missing entry or a value of another type starts a fresh SignalTiming. Only a
        // SignalTiming stored under this name counts as restored, and a copy of it is edited, so
        // the stored one changes only through the callback on confirm.
        final Object value = settings.get(name);
        if (value == null) {
            this.setting = new SignalTiming();
        }
        else if (value instanceof SignalTiming) {
            final SignalTiming stored = (SignalTiming)value;
            this.setting = new SignalTiming(stored.getHeader(), stored.getLeader(), stored.getZeroBit(), stored.getOneBit(), stored.getGap(), stored.getTrailer());
            this.restored = true;
        }
        else {
            this.setting = new SignalTiming();
        }
        // An empty name is replaced by the defaultNamePrefix string followed by
        // RemoteKeyUtils.currentMinuteSecond(), and the generated name is not flagged as new.
        if (name.length() == 0) {
            this.name = context.getString(StringIds.defaultNamePrefix) + RemoteKeyUtils.currentMinuteSecond();
        }
        else {
            this.name = name;
            if (!this.restored) {
                this.newName = true;
            }
        }
        this.callback = callback;
        // The header is forced to 1 on every path, including a restored copy whose stored header
        // differed.
        this.setting.setHeader(1);
    }
    
    public void show() {
        // Uses StyleRes2.dialogStyle, like RenameControlDialog; the title colour is set separately
        // after showing.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context, StyleRes2.dialogStyle);
        builder.setTitle(StringIds.controlSettingTitle);
        final View view = LayoutInflater.from(this.context).inflate(LayoutIds.dialogControlSetting, null, false);
        final TextView trailerText = view.findViewById(ViewIds.tvTrailer);
        // A trailer of 0 counts as unset and becomes 16 in the copy, so the label and seek bar
        // start from the same value.
        if (this.setting.getTrailer() == 0) {
            trailerText.setText(this.context.getString(StringIds.trailerLabel) + "16");
            this.setting.setTrailer(16);
        }
        else {
            trailerText.setText(this.context.getString(StringIds.trailerLabel) + this.setting.getTrailer());
        }
        final SeekBar seekBar = view.findViewById(ViewIds.sbTrailer);
        // Progress is the trailer's offset from 16: a trailer of 16 gives progress 0, and a
        // trailer of 24 gives 8.
        seekBar.setProgress(this.setting.getTrailer() - 16);
        seekBar.setOnSeekBarChangeListener(new TrailerSeekBarListener(this, trailerText));
        final RadioButton leader0Button = view.findViewById(ViewIds.rbLeader0);
        final RadioButton leader1Button = view.findViewById(ViewIds.rbLeader1);
        final RadioButton leader3Button = view.findViewById(ViewIds.rbLeader3);
        final RadioButton leader4Button = view.findViewById(ViewIds.rbLeader4);
        final RadioButton zeroBit0Button = view.findViewById(ViewIds.rbZeroBit0);
        final RadioButton zeroBit2Button = view.findViewById(ViewIds.rbZeroBit2);
        final RadioButton zeroBit1Button = view.findViewById(ViewIds.rbZeroBit1);
        final RadioButton oneBit1Button = view.findViewById(ViewIds.rbOneBit1);
        final RadioButton oneBit0Button = view.findViewById(ViewIds.rbOneBit0);
        final RadioButton gap1Button = view.findViewById(ViewIds.rbGap1);
        final RadioButton gap0Button = view.findViewById(ViewIds.rbGap0);
        // Buttons are checked here before any group listener is attached below, so restoring the
        // values does not call onCheckedChanged; a value without a case, such as leader 2, leaves
        // its group with nothing checked.
        switch (this.setting.getLeader()) {
            case 0: {
                leader0Button.setChecked(true);
                break;
            }
            case 1: {
                leader1Button.setChecked(true);
                break;
            }
            case 3: {
                leader3Button.setChecked(true);
                break;
            }
            case 4: {
                leader4Button.setChecked(true);
                break;
            }
        }
        switch (this.setting.getZeroBit()) {
            case 0: {
                zeroBit0Button.setChecked(true);
                break;
            }
            case 1: {
                zeroBit1Button.setChecked(true);
                break;
            }
            case 2: {
                zeroBit2Button.setChecked(true);
                break;
            }
        }
        switch (this.setting.getOneBit()) {
            case 1: {
                oneBit1Button.setChecked(true);
                break;
            }
            case 0: {
                oneBit0Button.setChecked(true);
                break;
            }
        }
        switch (this.setting.getGap()) {
            case 1: {
                gap1Button.setChecked(true);
                break;
            }
            case 0: {
                gap0Button.setChecked(true);
                break;
            }
        }
        final EditText editText = view.findViewById(ViewIds.etName);
        final TextView hintText = view.findViewById(ViewIds.tvHint);
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(StringIds.nameHint);
        // The field starts with the resolved name, generated or given, and the cursor is placed
        // after its last character.
        editText.setText(this.name);
        editText.setSelection(this.name.length());
        // The watcher gets the hint view as well as the field, so it can change the hint as the
        // name is edited.
        editText.addTextChangedListener(new SettingNameWatcher(this, editText, hintText));
        ((RadioGroup)view.findViewById(ViewIds.rgLeader)).setOnCheckedChangeListener(this);
        ((RadioGroup)view.findViewById(ViewIds.rgZeroBit)).setOnCheckedChangeListener(this);
        ((RadioGroup)view.findViewById(ViewIds.rgOneBit)).setOnCheckedChangeListener(this);
        ((RadioGroup)view.findViewById(ViewIds.rgGap)).setOnCheckedChangeListener(this);
        builder.setView(view);
        builder.setNegativeButton(this.context.getString(StringIds.cancel), new SettingCancelListener(this));
        // The confirm listener is given the name field, while the cancel listener is given only
        // the dialog.
        builder.setPositiveButton(this.context.getString(StringIds.confirm), new SettingConfirmListener(this, editText));
        // The title colour is applied to the AlertDialog that builder.show() returns, so it
        // happens after the dialog is on screen, using the colorAccent resource.
        ThemeUtil.setDialogTitleColor(builder.show(), this.context.getResources().getColor(AppConfig.colorAccent));
    }
    
    /**
     * One handler serves all four groups. It asks the group for its checked id instead of using
     * checkedId, and a cleared group (-1) matches no branch.
     */
    @Override
    public void onCheckedChanged(final RadioGroup radioGroup, final int checkedId) {
        final int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
        if (checkedRadioButtonId == ViewIds.rbLeader0) {
            this.setting.setLeader(0);
        }
        else if (checkedRadioButtonId == ViewIds.rbLeader1) {
            this.setting.setLeader(1);
        }
        else if (checkedRadioButtonId == ViewIds.rbLeader3) {
            this.setting.setLeader(3);
        }
        else if (checkedRadioButtonId == ViewIds.rbLeader4) {
            this.setting.setLeader(4);
        }
        else if (checkedRadioButtonId == ViewIds.rbZeroBit0) {
            this.setting.setZeroBit(0);
        }
        else if (checkedRadioButtonId == ViewIds.rbZeroBit2) {
            this.setting.setZeroBit(2);
        }
        else if (checkedRadioButtonId == ViewIds.rbZeroBit1) {
            this.setting.setZeroBit(1);
        }
        else if (checkedRadioButtonId == ViewIds.rbGap1) {
            this.setting.setGap(1);
        }
        else if (checkedRadioButtonId == ViewIds.rbGap0) {
            this.setting.setGap(0);
        }
        else if (checkedRadioButtonId == ViewIds.rbOneBit1) {
            this.setting.setOneBit(1);
        }
        else if (checkedRadioButtonId == ViewIds.rbOneBit0) {
            this.setting.setOneBit(0);
        }
    }
}
