/*
 * Configures six notification-widget buttons for the connected gateway and stores each as a
 * NotifyWidgetItemBean row keyed by gateway id and button index 0 to 5. initView collects the
 * button layouts, title views and target views into arrays and lists that share one index per
 * button, and paints them from the database through refreshButtons. Tapping a layout or a title
 * opens the single edit dialog through showEditDialog, which builds pendingItem; OK replaces the
 * stored row for that index and Reset deletes it. The switch saved as "notify_widget_state"
 * decides whether those changes refresh the widget notification, and turning it off cancels the
 * notification.
 */
package cn.calvito.lskj.activity.leftmenu.setting;

import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.leftmenu.help.HelpActivity;
import cn.calvito.lskj.base.NotifyWidgetItemBean;
import cn.calvito.lskj.gen.NotifyWidgetItemBeanDao;
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.lskj.utils.ThreadHelper;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.calvito.lskj_base.base.BaseAppCompatActivity;
import com.calvito.lskj_base.dialog.DeviceSelectDialog;
import com.calvito.lskj_base.select.SelectListener;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class NotifyWidgetSettingActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * The edit dialog's controls are looked up once in initView; showEditDialog rebinds their
     * listeners for the chosen index each time the dialog opens.
     */
    private Button okButton;
    private Button resetButton;
    private TextView gatewayText;
    /**
     * Index i here, in titleViewIds, buttonTitleViews and buttonTargetViews always means the same
     * button, and it is the ButtonId stored in the database.
     */
    private int[] buttonLayoutIds;
    /**
     * Fetched again from the DaoSession before each query, so no method depends on another having
     * set it first.
     */
    NotifyWidgetItemBeanDao notifyWidgetItemDao;
    List<TextView> buttonTitleViews;
    List<TextView> buttonTargetViews;
    TextView targetText;
    EditText titleEdit;
    Dialog editDialog;
    CheckBox stateCheckBox;

    /**
     * The row being edited. It is created fresh on each open, filled from the stored row or the
     * target picker, inserted on OK and then set to null.
     */
    NotifyWidgetItemBean pendingItem;
    private int[] titleViewIds;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_notifywidget_setting;
    }

    @Override
    protected void initView() {
        initByBaseToolbar(getString(R.string.app_notify_widget));
        this.buttonTitleViews = new ArrayList();
        this.buttonTargetViews = new ArrayList();
        this.stateCheckBox = (CheckBox) this.findViewById(R.id.cb_notify_widget_state);
        // The order of these ids fixes which stored ButtonId each on-screen button shows, so it
        // must match the other two id arrays.
        this.buttonLayoutIds = new int[]{
                R.id.llayout_notify_button_1, R.id.llayout_notify_button_2,
                R.id.llayout_notify_button_3, R.id.llayout_notify_button_4,
                R.id.llayout_notify_button_5, R.id.llayout_notify_button_6};

        int[] buttonTargetIds = new int[]{R.id.tv_notify_button_1, R.id.tv_notify_button_2,
                R.id.tv_notify_button_3, R.id.tv_notify_button_4,
                R.id.tv_notify_button_5, R.id.tv_notify_button_6};

        this.titleViewIds = new int[]{R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6};

        for (int id : buttonTargetIds) {
            buttonTargetViews.add((TextView) this.findViewById(id));
        }

        for (int id : titleViewIds) {
            buttonTitleViews.add((TextView) this.findViewById(id));
        }


        // Both the whole button layout and its title view open the editor for the same index.
        for (int id : this.buttonLayoutIds) {
            findViewById(id).setOnClickListener(this);
        }

        for (TextView tv : this.buttonTitleViews) {
            tv.setOnClickListener(this);
        }

        this.gatewayText = (TextView) this.findViewById(R.id.tv_current_gateway);
        // refreshButtons reads the gateway id directly, so it runs only when a gateway is
        // connected; otherwise only the no-connection hint is shown.
        if (SdkApplication.getInstance().currentGateway != null) {
            this.gatewayText.setText(SdkApplication.getInstance().currentGateway.getTitle());
            refreshButtons();
        } else {
            this.gatewayText.setText(R.string.dialog_hint_no_connect);
        }

        this.findViewById(R.id.btn_notify_refresh).setOnClickListener(this);
        // The dialog is built here so that its child views can be looked up right away.
        this.editDialog = DialogUtils.createNotifyDialog(NotifyWidgetSettingActivity.this);
        this.targetText = (TextView) this.editDialog.findViewById(R.id.tv_select_notify_target);
        this.titleEdit = (EditText) this.editDialog.findViewById(R.id.et_notify_button_title);
        this.resetButton = (Button) this.editDialog.findViewById(R.id.dialog_edit_btn_reset);
        this.okButton = (Button) this.editDialog.findViewById(R.id.dialog_edit_btn_ok);
        // The saved state is restored before the listener is attached, so restoring it does not
        // refresh or cancel the widget.
        this.stateCheckBox.setChecked(PrefsUtil.getInstance().getBoolean("notify_widget_state"));
        this.stateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtil.getInstance().putValue("notify_widget_state", Boolean.valueOf(isChecked));
                if (isChecked) {
                    ThreadHelper.refreshNotifyWidget();
                    return;
                }
                ThreadHelper.cancelWidgetNotification();
            }
        });
    }

    /**
     * Resets all six buttons to the not-set text and a grey background, then paints each stored
     * row for the current gateway in blue with its title and target name. The caller must make
     * sure currentGateway is not null.
     */
    final void refreshButtons() {
        this.notifyWidgetItemDao = MyApplication.getInstance2().getDaoSession().getNotifyWidgetItemBeanDao();
        List<NotifyWidgetItemBean> items = this.notifyWidgetItemDao.queryBuilder().where(NotifyWidgetItemBeanDao.Properties.GatewayId.eq(SdkApplication.getInstance().currentGateway.getId())).list();
        for (TextView titleView : this.buttonTitleViews) {
            titleView.setText(R.string.not_set_txt);
            titleView.setBackgroundResource(R.drawable.shape_control_color_grey);
        }
        for (TextView targetView : this.buttonTargetViews) {
            targetView.setText(R.string.not_set_txt);
        }
        // With no stored rows, every button stays in the reset state.
        if (items.size() > 0) {

            for (NotifyWidgetItemBean item : items) {
                updateButtonView(item);
            }
        }
    }

    /**
     * Prepares the edit dialog for one button index. It fills the title and target from the stored
     * row if there is one, and rebinds the target, Reset and OK listeners so that they capture
     * this index and the new pendingItem. The caller shows the dialog afterwards.
     */
    private void showEditDialog(int buttonIndex) {
        if (this.editDialog == null) {
            this.editDialog = DialogUtils.createNotifyDialog(NotifyWidgetSettingActivity.this);
        }
        // Only the button id is set here; sn stays null until a stored row or the picker fills it,
        // and OK refuses to save while it is null.
        this.pendingItem = new NotifyWidgetItemBean();
        this.pendingItem.setButtonId(buttonIndex);

        this.notifyWidgetItemDao = MyApplication.getInstance2().getDaoSession().getNotifyWidgetItemBeanDao();
        List<NotifyWidgetItemBean> items = this.notifyWidgetItemDao.queryBuilder().where(NotifyWidgetItemBeanDao.Properties.GatewayId.eq(SdkApplication.getInstance().currentGateway.getId())).where(NotifyWidgetItemBeanDao.Properties.ButtonId.eq(buttonIndex)).list();
        if (items.size() > 0) {
            // Only the first matching row is used, although saving deletes every match before
            // inserting.
            String title = items.get(0).getTitle();
            if (null != title) {
                this.titleEdit.setText(title);
                this.titleEdit.setSelection(title.length());
            }
            // The stored sn, type and target title are copied into pendingItem, so pressing OK
            // without picking a new target keeps the old target.
            String targetCode = buildTargetCode(items.get(0));
            pendingItem.setSn(items.get(0).getSn());
            pendingItem.setType(items.get(0).getType());
            pendingItem.setTargetTitle(items.get(0).getTargetTitle());
            targetText.setText(DeviceNameUtils.getLinkTargetName(getApplicationContext(), targetCode, "未设置"));
        } else {
            this.titleEdit.setText("");
            this.targetText.setText(R.string.not_set_txt);
        }
        this.targetText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DeviceSelectDialog dialog = new DeviceSelectDialog(NotifyWidgetSettingActivity.this, new SelectListener() {

                    // targetCode is split into two-character fields: characters 0 and 1 choose the
                    // type, characters 2 and 3 become sn. For example "0105" gives sn "05" with
                    // type "0", and "0207" gives sn "07" with type "FF". The code must be at least
                    // four characters long.
                    public void onItemSelected(String targetCode, String targetName) {
                        String targetTitle = CommandUtils.stripLeadingDigit(targetName);
                        targetText.setText(targetTitle);
                        pendingItem.setSn(targetCode.substring(2, 4));
                        pendingItem.setTargetTitle(targetTitle);
                        NotifyWidgetItemBean item;
                        if (targetCode.substring(0, 2).equals("01")) {
                            item = pendingItem;
                            item.setType("0");
                        } else {
                            item = pendingItem;
                            item.setType("FF");
                        }
                        // Picking a target also replaces the title field with the target's name
                        // and overwrites anything typed there.
                        titleEdit.setText(targetTitle);
                        titleEdit.setSelection(targetTitle.length());
                    }

                });
                dialog.show();
            }
        });
        this.resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reset deletes the stored row, repaints all buttons from the database and
                // refreshes the widget only while the switch is on.
                deleteButtonItem(buttonIndex);
                refreshButtons();
                if (stateCheckBox.isChecked()) {
                    ThreadHelper.refreshNotifyWidget();
                }
                editDialog.dismiss();
            }
        });
        this.okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String title = titleEdit.getText().toString().trim();
                // The target is checked before the trimmed title; either failure shows a toast and
                // leaves the dialog open.
                if (pendingItem.getSn() == null) {
                    ToastUtil.showText(getString(R.string.app_notify_select_target));
                    return;
                }
                if (title.equals("")) {
                    ToastUtil.showToast(R.string.hint_input_name);
                    return;
                }
                pendingItem.setGatewayId(SdkApplication.getInstance().currentGateway.getId());
                pendingItem.setAction(0);
                // The button is repainted directly from the dialog values instead of being
                // reloaded through refreshButtons.
                buttonTitleViews.get(buttonIndex).setText(title);
                buttonTitleViews.get(buttonIndex).setBackgroundResource(R.drawable.shape_control_color_blue);
                buttonTargetViews.get(buttonIndex).setText(pendingItem.getTargetTitle());
                pendingItem.setTitle(title);
                // Deleting before inserting keeps at most one row per gateway and button index.
                deleteButtonItem(buttonIndex);
                notifyWidgetItemDao.insert(pendingItem);
                pendingItem = null;
                editDialog.dismiss();
                if (stateCheckBox.isChecked()) {
                    ThreadHelper.refreshNotifyWidget();
                }
            }
        });
    }

    /**
     * Paints one stored row into the views at its ButtonId, which must be 0 to 5 because it
     * indexes the six-entry lists.
     */
    private void updateButtonView(NotifyWidgetItemBean item) {
        buttonTitleViews.get(item.getButtonId()).setText(item.getTitle());
        buttonTitleViews.get(item.getButtonId()).setBackgroundResource(R.drawable.shape_control_color_blue);

        String targetCode = buildTargetCode(item);
        buttonTargetViews.get(item.getButtonId()).setText(DeviceNameUtils.getLinkTargetName(
                getApplicationContext(), targetCode, "未设置"));
    }


    @NonNull
    private String buildTargetCode(NotifyWidgetItemBean item) {
        String prefix = "01";
        if (item.getType().equals("FF")) {
            prefix = "02";
        }
        return prefix + item.getSn();
    }

    /**
     * Removes every row for the current gateway and this index; with no gateway connected it does
     * nothing.
     */
    private void deleteButtonItem(int buttonIndex) {
        if (SdkApplication.getInstance().currentGateway != null) {
            this.notifyWidgetItemDao = MyApplication.getInstance2().getDaoSession().getNotifyWidgetItemBeanDao();
            List<NotifyWidgetItemBean> items = this.notifyWidgetItemDao.queryBuilder().where(NotifyWidgetItemBeanDao.Properties.GatewayId.eq(SdkApplication.getInstance().currentGateway.getId())).where(NotifyWidgetItemBeanDao.Properties.ButtonId.eq(buttonIndex)).list();
            for (NotifyWidgetItemBean item : items) {
                this.notifyWidgetItemDao.delete(item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Checks run in order (button layouts, then title views, then the refresh button), and the
        // first match returns.
        for (int index = 0; index < buttonLayoutIds.length; index++) {
            if (buttonLayoutIds[index] == v.getId()) {
                if (SdkApplication.getInstance().currentGateway != null) {
                    showEditDialog(index);
                    // showEditDialog only prepares the dialog, so it is shown here.
                    editDialog.show();
                } else {
                    ToastUtil.showToast(R.string.dialog_hint_no_connect);
                }
                return;
            }
        }

        for (int i = 0; i < titleViewIds.length; i++) {
            if (titleViewIds[i] == v.getId()) {
                if (SdkApplication.getInstance().currentGateway != null) {
                    showEditDialog(i);
                    editDialog.show();
                } else {
                    ToastUtil.showToast(R.string.dialog_hint_no_connect);
                }
                return;
            }
        }

        // Refresh reads the current gateway again, so a gateway connected after the screen opened
        // is picked up here.
        if (v.getId() == R.id.btn_notify_refresh) {
            if (SdkApplication.getInstance().currentGateway != null) {
                this.gatewayText.setText(SdkApplication.getInstance().currentGateway.getTitle());
                refreshButtons();
            } else {
                this.gatewayText.setText(R.string.dialog_hint_no_connect);
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_safe_center, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens HelpActivity with the help page address in the "URL" extra and the country code
        // appended as the language parameter; the event is still passed to super.
        if (item.getItemId() == R.id.menu_safe_help) {
            String url = "http://app.iot-vendor.example/native/app/help/NotifyWidget.php?language=" + CalvitoUtils.getCountryCode();
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("URL", url);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
