/*
 * Shows an edit-name dialog for one device entry, warning as the user types when the name has
 * punctuation or equals an existing key. On confirm it stores the rename in SceneCodeStore and
 * reports the result through ResultCallback. The name map passed in is the caller's own map, read
 * for duplicate checks and for the value handed back.
 */
package com.zalsatec.sdk.lskj.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvito.lskj_base.yk.scene.SceneCodeStore;
import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.ViewIds;
import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RenameDialog {

    /**
     * Replaced by the constructor's map; its keys are the names a new name is checked against, and
     * get(originalName) supplies the callback's first argument.
     */
    LinkedHashMap<String, Object> existingNames = new LinkedHashMap();
    String originalName, deviceId;
    ResultCallback callback;
    Context context;

    public RenameDialog(Context con, String deviceId, String selectedName, LinkedHashMap<String, Object> keys, ResultCallback callback) {
        this.context = con;
        this.existingNames = keys;
        this.originalName = selectedName;
        this.callback = callback;
        this.deviceId = deviceId;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(StringIds.editNameTitle));
        final View v = LayoutInflater.from(context).inflate(LayoutIds.editNameDialog, null, false);
        final EditText text = (EditText) v.findViewById(ViewIds.nameInput);
        final TextView view = (TextView) v.findViewById(ViewIds.nameHint);
        text.setText(originalName);
        // Puts the cursor after the prefilled name; originalName must not be null here.
        text.setSelection(originalName.length());
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The hint is judged on the full cleaned name, while confirm stores at most six
                // characters of it.
                String newName = text.getText().toString().trim();
                newName = RemoteKeyUtils.stripPunctuation(newName);

                // hasPunctuation is read right after stripPunctuation, so keep the two calls
                // together and in this order.
                if (RemoteKeyUtils.hasPunctuation) {
                    view.setVisibility(View.VISIBLE);
                    view.setText(context.getString(StringIds.invalidNameHint));
                } else {
                    view.setVisibility(View.INVISIBLE);
                }

                boolean found = false;
                List<String> keys = new ArrayList<>(existingNames.keySet());

                for (String name : keys) {
                    if (newName.equals(name)) {
                        found = true;
                        break;
                    }
                }

                // The duplicate hint replaces the punctuation text. With no duplicate, the hint is
                // hidden only if no punctuation was found, so the punctuation warning stays. An
                // unchanged name that is itself a key also shows as existing.
                if (found) {
                    view.setVisibility(View.VISIBLE);
                    view.setText(context.getString(StringIds.nameExistsHint));
                } else {
                    if (!RemoteKeyUtils.hasPunctuation) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        builder.setView(v);
        builder.setNegativeButton(context.getString(StringIds.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });

        builder.setPositiveButton(context.getString(StringIds.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                String newName = text.getText().toString().trim();
                newName = RemoteKeyUtils.stripPunctuation(newName);

                // Names are stored at most six characters long: "LivingRoom" becomes "Living".
                if (newName.length() > 6) newName = newName.substring(0, 6);

                boolean found = false;
                List<String> keys = new ArrayList<>(existingNames.keySet());
                for (String name : keys) {
                    if (newName.equals(name)) {
                        found = true;
                        break;
                    }
                }

                // Only a changed name is written to the store, and the found flag does not stop
                // the rename.
                if (!originalName.equals(newName)) {
                    SceneCodeStore.getInstance().rename(deviceId, originalName, newName);
                }

                // Runs on every confirm, passing the entry stored under the old name (null if
                // absent), the final name and whether that name equals an existing key.
                callback.onResult(existingNames.get(originalName), newName, found);
                dialogInterface.dismiss();
            }
        });

        builder.show();
    }
}
