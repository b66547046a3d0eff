/*
 * Opens a rename dialog whose text field is prefilled from the pager's name view. Confirm hands
 * the field to RenameConfirmListener, and cancel only closes the dialog.
 */
package cn.calvito.tuya.camera.activity.pager;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.tuya.smart.android.common.utils.TuyaUtil;

class RenameClickListener implements View.OnClickListener {
    final DeviceNamePager outer;
    RenameClickListener(DeviceNamePager outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(outer.mActivity);
        builder.setTitle("重命名");
        // The field is built on the base context, with its text colored by colorBackground and
        // padding of 25 dp on the left and 8 dp at the bottom via dip2px.
        final EditText input = new EditText(outer.mActivity.getBaseContext());
        input.setTextColor(outer.mActivity.getResources().getColor(cn.calvito.tuya.camera.ColorRes2.colorBackground));
        input.setPadding(TuyaUtil.dip2px(outer.mActivity.getBaseContext(), 25) , 0 , 0,
                TuyaUtil.dip2px(outer.mActivity.getBaseContext(), 8));
        input.setText(outer.nameView.getText());
        // Puts the cursor at the end of the current name, so typing appends to it.
        input.setSelection(outer.nameView.getText().length());
        builder.setView(input);
        // set up the buttons
        builder.setPositiveButton("确认", new RenameConfirmListener(this,input));
        builder.setNegativeButton("取消", new RenameCancelListener(this));
        builder.show();
    }
}
