/*
 * Binds the gateway-management screen's widgets once the detail content is ready, and builds a
 * rename dialog whose OK and cancel buttons get listeners created with this view. The public
 * fields are null until onContentReady has run. A GatewayNameCallback can be stored with
 * setListener for a confirmed name.
 */
package cn.calvito.lskj.activity.detils.gatewaymanage;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.calvito.lskj.activity.detail.BaseDetailActivity;
import cn.calvito.lskj.utils.DialogUtils;

import com.deng.zndj.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class GatewayManageView extends BaseDetailActivity {

    /**
     * 网关列表
     */
    public ListView listView;

    public CheckBox autoRemoteCheckBox;
    //重命名对话框
    public Dialog dialog;
    public EditText nameEdit;
    public LinearLayout autoRemoteLayout;

    public PtrClassicFrameLayout refreshLayout;
    /**
     * Holds the callback passed to setListener; it stays null until setListener is called.
     */
    GatewayNameCallback listener;

    @Override
    protected void onContentReady(View customContent) {
        refreshLayout = customContent.findViewById(R.id.ptrllout_gatewayInfo);
        listView = customContent.findViewById(R.id.gateway_manage_lv);
        autoRemoteCheckBox = customContent.findViewById(R.id.cb_auto_remote);
        autoRemoteLayout = customContent.findViewById(R.id.llayout_auto_remote);

        // One dialog is built each time content becomes ready, and nameEdit is looked up inside
        // that same instance, so the two fields always refer to the same dialog.
        dialog = DialogUtils.createEditNameDialog(context, context.getString(R.string.dialog_re_name_title), context.getString(R.string.dialog_re_name_hint));
        dialog.findViewById(R.id.dialog_edit_btn_ok).setOnClickListener(new NameConfirmListener(this));
        dialog.findViewById(R.id.dialog_edit_btn_canlce).setOnClickListener(new CancelListener(this));
        nameEdit = dialog.findViewById(R.id.dialog_edit_name_edit);
    }

    public void setListener(GatewayNameCallback listener) {
        this.listener = listener;
    }
}
