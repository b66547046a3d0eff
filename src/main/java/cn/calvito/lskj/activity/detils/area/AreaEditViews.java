/*
 * Looks up the area edit screen's views once content is ready and builds its update and delete
 * confirmation dialogs. The name field shows or hides the clear icon as text changes and flags
 * names over 18 bytes, and the clear icon empties the field. The dialogs' OK buttons forward to an
 * AreaEditCallback set through setCallback, so they do nothing until that call; the cancel buttons
 * only dismiss.
 */
package cn.calvito.lskj.activity.detils.area;

import android.app.Dialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.lskj.activity.detail.BaseDetailActivity;
import cn.calvito.lskj.utils.DialogUtils;

import com.deng.zndj.R;

public class AreaEditViews extends BaseDetailActivity {
    public ListView areaList;
    public EditText nameEdit;

    public Button confirmButton;

    public ImageView deleteImage;

    public ListView detailList;
    public ListView kindList;
    public TextView allSelectText;

    /**
     * AreaEditActivity shows this when no device is selected; its OK runs confirmDelete.
     */
    public Dialog deleteDialog;
    public Dialog updateDialog;

    /**
     * Null until setCallback is called; while it is null, the OK buttons neither call back nor
     * dismiss their dialog.
     */
    AreaEditCallback callback;

    @Override
    protected void onContentReady(View rootView) {
        this.kindList = rootView.findViewById(R.id.lv_select_devices_kind);
        this.detailList = rootView.findViewById(R.id.lv_select_devices_detail);
        this.allSelectText = rootView.findViewById(R.id.all_select_txt);
        this.nameEdit =  rootView.findViewById(R.id.activity_area_detils_name_edit);
        this.areaList =  rootView.findViewById(R.id.area_edit_lv);
        this.deleteImage =  rootView.findViewById(R.id.area_edit_delete_img);
        this.confirmButton =  rootView.findViewById(R.id.area_edit_btn);
        // Clearing focus stops the name field from starting focused when the screen opens.
        this.nameEdit.clearFocus();
        this.nameEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the field has text.
                if (s.length() == 0) {
                    AreaEditViews.this.deleteImage.setVisibility(View.GONE);
                } else {
                    AreaEditViews.this.deleteImage.setVisibility(View.VISIBLE);
                }
                // Byte count with the default charset, UTF-8 on Android. Only length is checked
                // while typing; the character check runs when the edit button is pressed.
                if (s.toString().getBytes().length > 18) {
                    nameEdit.setError(context.getString(R.string.area_add_name_error));
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        this.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEdit.setText("");
            }
        });
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.setMargins(0, 0, 32, 0);
        // Both dialogs use the same two-button layout, so dialog_two_btn_ok and
        // dialog_two_btn_canlce are looked up within each dialog separately.
        this.updateDialog = DialogUtils.createTwoButtonDialog(this.context, this.context.getString(R.string.area_edit_update), this.context.getString(R.string.dialog_edit_update_content), this.context.getString(R.string.dialog_canlce_txt), this.context.getString(R.string.dialog_ok));
        this.updateDialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.confirmUpdate();
                    updateDialog.dismiss();
                }
            }
        });
        this.updateDialog.findViewById(R.id.dialog_two_btn_canlce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        this.deleteDialog = DialogUtils.createTwoButtonDialog(this.context, this.context.getString(R.string.area_edit_delete), this.context.getString(R.string.area_edit_delete_area), this.context.getString(R.string.dialog_canlce_txt), this.context.getString(R.string.dialog_ok));
        this.deleteDialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.confirmDelete();
                    deleteDialog.dismiss();
                }
            }
        });
        this.deleteDialog.findViewById(R.id.dialog_two_btn_canlce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * AreaEditActivity calls this from initData, passing itself.
     */
    public void setCallback(AreaEditCallback callback) {
        this.callback = callback;
    }
}
