/*
 * Base screen for one saved remote-control entry. onCreate first checks that remoteEntry is
 * present and closes the screen without building views if it is not; otherwise it copies the
 * entry's name into deviceName and wires the name, back and switch-device views to listener
 * objects. Rename, exit-confirmation and device-list helpers are available to subclasses.
 */
package com.zalsatec.sdk.lskj.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.ViewIds;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.dialog.RenameControlDialog;

public class YKControlBaseActivity extends YKBaseActivity {
    protected static final String TAG = "YKControlBaseActivity";
    protected MyRemoteControlEntry remoteEntry;

    TextView nameView;
    protected String deviceName;
    protected String pendingName;


    /**
     * Sends the entry's MAC, the entry itself and the change flag; the result returns to this
     * activity's onActivityResult under request code 10001. remoteEntry must be non-null here.
     */
    void openDeviceList(boolean change){
        Intent intent = new Intent(this,YKDeviceListActivity.class);
        intent.putExtra("currentMac",this.remoteEntry.getMac());
        intent.putExtra("change",change);
        intent.putExtra("MyRemoteControlEntry",this.remoteEntry);
        startActivityForResult(intent, 10001);
    }

    protected void showRenameDialog(String name){
        // Passes the stored name and the suggested name separately. ControlRenameCallback applies
        // and saves the chosen name.
        new RenameControlDialog(this, this.remoteEntry.getName(), name, new ControlRenameCallback(this)).show();
    }

    /**
     * 检查遥控数据，缺失时关闭页面
     */
    private boolean loadEntry(){
        // Returning true tells onCreate to stop. finish() only schedules closing, so setup would
        // otherwise continue with no entry.
        if (this.remoteEntry == null) {
            finish();
            return true;
        }else {
            this.deviceName = this.remoteEntry.getName();
        }
        return false;
    }

    /**
     * 初始化视图控件
     * */
    private void initViews(){
        this.nameView = (TextView) findViewById(ViewIds.nameText);
        this.nameView.setText(this.deviceName);
        this.nameView.setOnClickListener(new ControlNameClickListener(this));
        findViewById(ViewIds.backButton).setOnClickListener(new ControlBackClickListener(this));
        // The button is hidden but still gets its listener, so making it visible later is enough
        // to enable switching.
        findViewById(ViewIds.switchDeviceButton).setVisibility(View.GONE);
        findViewById(ViewIds.switchDeviceButton).setOnClickListener(new SwitchDeviceClickListener(this));

        // A non-empty pendingName opens the rename dialog as soon as the views exist, with that
        // name as the suggestion.
        if ((this.pendingName != null) && (this.pendingName.length() > 0)) {
            showRenameDialog(this.pendingName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //检查数据
        if (loadEntry()){
            return;
        }
        //初始化视图
        initViews();
    }

    protected void showExitDialog(){
        DialogInterface.OnClickListener l = new ExitDialogClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringIds.dialogTitle));
        // Back presses and outside taps cannot dismiss the dialog, so its single button is the
        // only way to close it.
        builder.setCancelable(false);
        builder.setMessage(getString(StringIds.dialogMessage));
        builder.setNegativeButton(getString(StringIds.dialogButton), l);
        builder.show();
    }
}
