/*
 * Shows a keypad dialog with a channel-selection button and the digits 0 to 9, and sends a device
 * command for each key pressed. Each button click comes to onClick, which maps the button id to a
 * string key and looks up a KeyCode in the map passed to the constructor. A code that is found is
 * sent through the DeviceController; otherwise a short toast reports the key as unavailable.
 */
package com.zalsatec.sdk.lskj.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.calvirio.sdk.model.KeyCode;
import com.calvirio.sdk.utils.Utility;
import com.calvirio.sdk.wifi.DeviceController;
import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.ViewIds;

import java.util.HashMap;

public class KeyCodeDialog implements View.OnClickListener {
    private Context context;
    private HashMap<String, KeyCode> keyCodes;
    private DeviceController controller;
    
    public KeyCodeDialog(final Context context, final HashMap<String, KeyCode> keyCodes, final DeviceController controller) {
        this.controller = null;
        this.context = context;
        this.controller = controller;
        this.keyCodes = keyCodes;
    }
    
    public void show() {
        // Unlike the other dialogs here, no style or title is set.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        final View view = LayoutInflater.from(this.context).inflate(LayoutIds.dialogKeyCode, null, false);
        // All eleven key buttons share this object as their click listener.
        view.findViewById(ViewIds.btnChannelSelection).setOnClickListener(this);
        view.findViewById(ViewIds.btnDigit0).setOnClickListener(this);
        view.findViewById(ViewIds.btnDigit1).setOnClickListener(this);
        view.findViewById(ViewIds.btnDigit2).setOnClickListener(this);
        view.findViewById(ViewIds.btnDigit3).setOnClickListener(this);
        view.findViewById(ViewIds.btnDigit4).setOnClickListener(this);
        view.findViewById(ViewIds.btnDigit5).setOnClickListener(this);
        view.findViewById(ViewIds.btnDigit6).setOnClickListener(this);
        view.findViewById(ViewIds.btnDigit7).setOnClickListener(this);
        view.findViewById(ViewIds.btnDigit8).setOnClickListener(this);
        view.findViewById(ViewIds.btnDigit9).setOnClickListener(this);
        builder.setView(view);
        // There is only a negative button, and clicks on views inside the custom layout do not
        // close an AlertDialog, so several keys can be sent in one showing.
        builder.setNegativeButton(this.context.getString(StringIds.cancel), new KeyCodeCancelListener(this));
        builder.show();
    }
    
    @Override
    public void onClick(final View view) {
        final KeyCode keyCode;
        // Each id maps to a fixed map key; for example, the digit-5 button looks up "5", and a
        // view matching no branch gets null.
        if (view.getId() == ViewIds.btnChannelSelection) {
            keyCode = this.keyCodes.get("channel_selection");
        }
        else if (view.getId() == ViewIds.btnDigit0) {
            keyCode = this.keyCodes.get("0");
        }
        else if (view.getId() == ViewIds.btnDigit1) {
            keyCode = this.keyCodes.get("1");
        }
        else if (view.getId() == ViewIds.btnDigit2) {
            keyCode = this.keyCodes.get("2");
        }
        else if (view.getId() == ViewIds.btnDigit3) {
            keyCode = this.keyCodes.get("3");
        }
        else if (view.getId() == ViewIds.btnDigit4) {
            keyCode = this.keyCodes.get("4");
        }
        else if (view.getId() == ViewIds.btnDigit5) {
            keyCode = this.keyCodes.get("5");
        }
        else if (view.getId() == ViewIds.btnDigit6) {
            keyCode = this.keyCodes.get("6");
        }
        else if (view.getId() == ViewIds.btnDigit7) {
            keyCode = this.keyCodes.get("7");
        }
        else if (view.getId() == ViewIds.btnDigit8) {
            keyCode = this.keyCodes.get("8");
        }
        else if (view.getId() == ViewIds.btnDigit9) {
            keyCode = this.keyCodes.get("9");
        }
        else {
            keyCode = null;
        }
        // Only a code that Utility.isEmpty does not report as empty is sent, using its
        // getSrcCode(); any other result shows the keyUnavailable toast instead.
        if (!Utility.isEmpty(keyCode)) {
            this.controller.sendCMD(keyCode.getSrcCode());
        }
        else {
            Toast.makeText(this.context, this.context.getString(StringIds.keyUnavailable), Toast.LENGTH_SHORT).show();
        }
    }
}
