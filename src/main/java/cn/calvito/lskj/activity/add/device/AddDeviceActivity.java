/*
 * Guides the user through adding lamps through the current gateway in two steps. At first only
 * Next is visible; Next sends an on command to the gateway and reveals the progress area, the
 * added-count text and the Yes/No buttons. The added count is the shared lamp list's size minus
 * the size recorded at creation. It is refreshed both on Next and whenever the LAN service reports
 * an update of type 1. Yes or return closes the screen, No sends an off command and shows a
 * failure dialog, and teardown also sends the off command.
 */
package cn.calvito.lskj.activity.add.device;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.lskj.activity.add.dialog.AddDeviceFailedDialog;
import cn.calvito.tools.ThemeUtil;

import com.deng.zndj.R;

public class AddDeviceActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView tipImage;
    private TextView tipText;
    private TextView tipThreeTimesText;
    private Button nextButton;
    private Button noButton;
    private Button yesButton;
    private LinearLayout progressLayout;

    /**
     * Binds the views and puts the screen in its first-step state: progress, the three-times hint
     * and Yes/No are hidden, so Next is the only action besides return.
     */
    private void initViews() {
        findViewById(R.id.tv_return).setOnClickListener(this);

        tipImage = findViewById(R.id.iv_add_device_tip_img);

        progressLayout = findViewById(R.id.add_progress);

        addNumText = findViewById(R.id.add_num);

        tipText = findViewById(R.id.tv_add_device_tip_text);
        tipThreeTimesText = findViewById(R.id.tv_add_device_tip_text_three_times);

        nextButton = findViewById(R.id.btn_add_device_tip_next);
        nextButton.setOnClickListener(this);

        noButton = findViewById(R.id.btn_add_device_tip_no);
        noButton.setOnClickListener(this);

        yesButton = findViewById(R.id.btn_add_device_tip_yes);
        yesButton.setOnClickListener(this);

        progressLayout.setVisibility(View.GONE);
        tipThreeTimesText.setVisibility(View.GONE);
        noButton.setVisibility(View.GONE);
        yesButton.setVisibility(View.GONE);
    }

    /**
     * Updated from both the Next handler and the LAN listener, which must both be able to reach it
     * after initViews has run.
     */
    TextView addNumText;
    /**
     * Baseline lamp count taken in onCreate; every displayed added number is measured against it.
     */
    int initialDeviceCount;

    private void recordInitialDeviceCount() {
        initialDeviceCount = SdkApplication.instance.lampDevices.size();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_return:
            // Yes and return both simply close the screen; the off command for this path is sent
            // from onDestroy.
            case R.id.btn_add_device_tip_yes://添加完了
                finish();
                break;
            case R.id.btn_add_device_tip_no:
                // Sends the off command to the current gateway before showing the failure dialog,
                // so the dialog appears after the gateway is told to stop.
                LanCommandSender.getInstance().sendOffCommand(SdkApplication.instance.currentGateway);
                AddDeviceFailedDialog dialog = new AddDeviceFailedDialog(this);
                dialog.show();
                break;
            case R.id.btn_add_device_tip_next://下一步
                // The on command is sent before the UI switches to the second step, and the count
                // shown below is computed at that moment.
                LanCommandSender.getInstance().sendOnCommand(SdkApplication.instance.currentGateway);
                tipImage.setBackgroundResource(R.drawable.icon_switchon);
                tipText.setText(getString(R.string.AddDeviceActivity_tip_step_second));
                progressLayout.setVisibility(View.VISIBLE);
                tipThreeTimesText.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
                noButton.setVisibility(View.VISIBLE);
                yesButton.setVisibility(View.VISIBLE);

                // Example: 3 lamps at creation and 5 now gives 2 added; if lamps disappear from
                // the shared list meanwhile, the difference can go negative.
                int currentDeviceCount = SdkApplication.instance.lampDevices.size();
                int addedDevicesCount = currentDeviceCount - initialDeviceCount;
                addNumText.setText(getString(R.string.AddDeviceSuccessDialog_showAddNum_1) + addedDevicesCount
                        + getString(R.string.AddDeviceSuccessDialog_showAddNum_3));
                break;
            default:
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_add_device);

        initViews();

        // Taken before the user can press Next, so lamps that appear after the on command count as
        // added.
        recordInitialDeviceCount();
    }

    @Override
    protected void onDestroy() {
        // Sends the off command on teardown whichever step was reached, then unregisters the
        // listener.
        LanCommandSender.getInstance().sendOffCommand(SdkApplication.instance.currentGateway);
        LanServiceManager.getInstance(this).removeListener(deviceListener);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and removed in onStop, so count updates only arrive between
        // those callbacks.
        LanServiceManager.getInstance(this).addListener(deviceListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LanServiceManager.getInstance(this).removeListener(deviceListener);
    }

    /**
     * Repeats the Next handler's count calculation, but only for update type 1; other update types
     * are ignored.
     */
    public ObserverAdapter deviceListener = new ObserverAdapter() {
        @Override
        public void handleUpdate(Object data, int type) {
            if (type == 1) {
                int currentDeviceCount = SdkApplication.instance.lampDevices.size();
                int addedDevicesCount = currentDeviceCount - initialDeviceCount;
                addNumText.setText(getString(R.string.AddDeviceSuccessDialog_showAddNum_1) + addedDevicesCount
                        + getString(R.string.AddDeviceSuccessDialog_showAddNum_3));
            }
        }
    };
}
