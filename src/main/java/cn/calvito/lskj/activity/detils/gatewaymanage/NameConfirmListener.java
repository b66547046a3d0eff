/*
 * Confirms a rename: it trims the entered name and shows an error on the field if the name is
 * empty, over 15 bytes or rejected by CalvitoUtils.isSafeName. Otherwise it passes the name to the
 * view's listener, clears the field and closes the dialog.
 */
package cn.calvito.lskj.activity.detils.gatewaymanage;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.calvito.lskj.utils.CalvitoUtils;

import com.deng.zndj.R;

class NameConfirmListener implements View.OnClickListener {
    final GatewayManageView manageView;

    NameConfirmListener(GatewayManageView v) {
        manageView = v;
    }

    @Override
    public void onClick(View v) {
        EditText editText = (EditText) manageView.dialog.findViewById(R.id.dialog_edit_name_edit);
        String name = editText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            editText.setError(manageView.context.getString(R.string.hint_name_can_not_empty));
            return;
        }
        // Counts bytes in the platform default charset, not characters; under UTF-8 five Chinese
        // characters take 15 bytes and pass, while a sixth fails.
        if (name.getBytes().length > 15) {
            editText.setError(manageView.context.getString(R.string.hint_less_word));
            return;
        }

        if (!CalvitoUtils.isSafeName(name)) {
            editText.setError(manageView.context.getResources().getString(R.string.rename_illegality_txt));
            return;
        }

        if (manageView.listener != null) {
            manageView.listener.onNameConfirmed(name);
        }
        editText.setText("");
        manageView.dialog.dismiss();
    }
}
