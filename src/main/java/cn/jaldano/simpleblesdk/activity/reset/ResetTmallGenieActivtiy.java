/*
 * Walks the user through three reset steps shown in a list, each an anonymous ResetStep whose
 * execute opens the next prompt. initView builds the pulse animation, the three steps and the
 * adapter, then runs step 0. Step 0's choices lead, either directly or after a connection through
 * SimpleBleSdk.addBleLight, to startSteps, which marks step 0 done and runs step 1; confirming
 * step 1 runs step 2. Each dialog finishes the activity when it is dismissed in any way its
 * handlers did not clear, and every finish call stops unpairing.
 */
package cn.jaldano.simpleblesdk.activity.reset;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ListView;

import cn.jaldano.simpleblesdk.BleConnectionListener;
import cn.jaldano.simpleblesdk.IdRes2;
import cn.jaldano.simpleblesdk.LayoutRes2;
import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.StringRes2;
import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.jaldano.simpleblesdk.dialog.DeviceControlDialog;
import cn.jaldano.simpleblesdk.dialog.DeviceDialogCallback;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvito.lskj_base.base.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class ResetTmallGenieActivtiy extends BaseAppCompatActivity {
    /**
     * Order matters: list indexes 0, 1 and 2 are the three steps, and the steps and startSteps
     * refer to them by these fixed indexes.
     */
    List<ResetStep> steps = new ArrayList<>();

    /**
     * Created near the end of initView, before any step runs, because every step transition calls
     * notifyDataSetChanged on it.
     */
    ResetStepAdapter adapter;

    /**
     * Shared continuation for every way step 0 can succeed: marks step 0 done, refreshes the list
     * so its icon changes, then runs step 1; it needs at least two steps in the list.
     */
    final void startSteps(Context context) {
        steps.get(0).setDone(true);
        adapter.notifyDataSetChanged();
        steps.get(1).execute(context);
    }

    @Override
    public void finish() {
        // Runs on every finish call, including those from the dismiss listeners, the disconnect
        // callbacks and the final button, so unpairing started in step 2 is stopped on the way
        // out.
        SimpleBleSdk.getInstance().stopUnPair();
        super.finish();
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes2.activity_reset_tmall_genie;
    }

    Button actionButton;

    /**
     * Built in initView but attached to the action button only when step 2 runs.
     */
    ScaleAnimation pulseAnimation;

    @Override
    protected void initView() {
        initByBaseToolbar(getString(StringRes2.reset_tmall_genie_title));

        /**
         * 脉动效果
         */
        {
            // Scales width from 1 to 1.04 and height from 1 to 1.14 around the view's centre; for
            // example, a button 100 pixels high grows to 114 pixels.
            pulseAnimation = new ScaleAnimation(1, 1.04f, 1, 1.14f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // In REVERSE mode each 600 ms pass alternates between growing and shrinking, and the
            // huge repeat count keeps the pulse going until clearAnimation is called in step 2.
            pulseAnimation.setRepeatCount(Integer.MAX_VALUE);
            pulseAnimation.setDuration(600);
            pulseAnimation.setInterpolator(new DecelerateInterpolator());
            pulseAnimation.setRepeatMode(Animation.REVERSE);
        }

        ListView mLv = (ListView) mRootView.findViewById(IdRes2.lv_reset_steps);
        actionButton = (Button) mRootView.findViewById(IdRes2.btn_reset_action);

        // Step 0 asks how to proceed; its three buttons are the ways forward, and any other
        // dismissal finishes the activity.
        steps.add(new ResetStep(this, getString(StringRes2.reset_step_one)) {
            @Override
            public void execute(final Context context) {
                final MaterialDialog dialog = new MaterialDialog.Builder(context)
                        .content(StringRes2.reset_step_one_dialog_title)
                        .positiveText(StringRes2.reset_step_one_dialog_message)
                        .neutralText(StringRes2.reset_step_one_dialog_first_option)
                        .negativeText(StringRes2.reset_step_one_dialog_second_option)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                // Cleared first so the dismissal that accompanies this button
                                // press does not trigger the finish listener set below.
                                dialog.setOnDismissListener(null);

                                startSteps(context);

                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                dialog.setOnDismissListener(null);

                                // Continues only once the SDK reports a connection; a disconnect
                                // closes the activity instead.
                                SimpleBleSdk.getInstance().addBleLight(context, 0, new BleConnectionListener() {
                                    @Override
                                    public void onConnected() {
                                        startSteps(context);
                                    }

                                    @Override
                                    public void onDisconnected() {
                                        finish();
                                    }
                                });

                            }
                        })
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                dialog.setOnDismissListener(null);

                                // Builds a device object for DeviceControlDialog with group 0 and
                                // the fixed address and name set here, with both its RGB and Y
                                // flags set to true.
                                SimpleBleDevice device = new SimpleBleDevice();
                                device.setGroupId(0);
                                device.set_macAddress("FFFFFFFF");
                                device.set_name(getString(StringRes2.reset_broadcast_device_name));
                                device.setRGB(true);
                                device.setY(true);

                                final DeviceControlDialog d1 = new DeviceControlDialog(context, device);
                                // Blocks outside taps, which would otherwise dismiss the dialog
                                // and, through the listener below, finish the activity.
                                d1.setCanceledOnTouchOutside(false);

                                d1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finish();
                                    }
                                });

                                d1.setCallback(new DeviceDialogCallback() {
                                    @Override
                                    public void onPrimaryAction() {
                                        // The listener is removed before dismiss so that leaving
                                        // through this callback continues the flow instead of
                                        // finishing.
                                        d1.setOnDismissListener(null);
                                        d1.dismiss();

                                        startSteps(context);
                                    }

                                    @Override
                                    public void onSecondaryAction() {
                                        d1.setOnDismissListener(null);
                                        d1.dismiss();

                                        // Same connect-then-continue path as the negative button
                                        // of the first dialog.
                                        SimpleBleSdk.getInstance().addBleLight(context, 0, new BleConnectionListener() {
                                            @Override
                                            public void onConnected() {
                                                startSteps(context);
                                            }

                                            @Override
                                            public void onDisconnected() {
                                                finish();
                                            }
                                        });

                                    }
                                });

                                d1.show();

                            }
                        })
                        .show();

                // Applied after show(), to the dialog the builder returned; the listener below
                // covers back presses and any dismissal whose button handler did not clear it
                // first.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        });

        // Step 1 is a single-button confirmation that only startSteps runs.
        steps.add(new ResetStep(this, getString(StringRes2.reset_step_two)) {
            @Override
            public void execute(final Context context) {
                final MaterialDialog dialog = new MaterialDialog.Builder(context)
                        .content(StringRes2.reset_step_two_dialog_title)
                        .positiveText(StringRes2.reset_step_two_dialog_message)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.setOnDismissListener(null);

                                // Marks this step done and hands over to step 2, the same pattern
                                // startSteps uses for step 0.
                                steps.get(1).setDone(true);
                                adapter.notifyDataSetChanged();
                                steps.get(2).execute(context);
                            }
                        })
                        .show();

                // Any dismissal not started by the confirm action closes the activity.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        });

        // Step 2 starts unpairing with argument 0 and turns the action button into a two-stage
        // control: the first click stops unpairing, stops the pulse and marks the step done, and
        // the second click finishes.
        steps.add(new ResetStep(this, getString(StringRes2.reset_step_three)) {
            @Override
            public void execute(Context context) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setAnimation(pulseAnimation);
                actionButton.setText(StringRes2.reset_action_stop_unpair);
                SimpleBleSdk.getInstance().startUnPair(0);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        steps.get(2).setDone(true);
                        adapter.notifyDataSetChanged();
                        SimpleBleSdk.getInstance().stopUnPair();
                        actionButton.clearAnimation();
                        actionButton.setText(StringRes2.reset_action_done);
                        // Replaces the listener so a later click finishes the activity, and finish
                        // stops unpairing once more.
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                });
            }
        });

        // Built only after all three steps are added, so the list shows every row from the start.
        adapter = new ResetStepAdapter(this, this, steps);
        mLv.setAdapter(adapter);

        // Starts the flow at the first step; everything after this happens in dialog and button
        // callbacks.
        steps.get(0).execute(ResetTmallGenieActivtiy.this);
    }


}
