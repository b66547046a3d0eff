/*
 * Timer task that UpdateTcpGatewayActivity runs on the Timer's background thread. Once the
 * activity's updater reports finished, it nulls that field so the prompt fires only once, then
 * hands the finished flag and the completion dialog to the UI thread.
 */
package com.calvito.lskj_base.ui;

import com.calvito.lskj_base.LayoutIds;

import java.util.TimerTask;

class UpdateCheckTask extends TimerTask {
    final UpdateTcpGatewayActivity activity;

    UpdateCheckTask(UpdateTcpGatewayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        if (this.activity.updater != null && this.activity.updater.isFinished()) {
            this.activity.updater = null;
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    UpdateCheckTask.this.activity.finished = true;
                    UpdateCheckTask.this.activity.showPromptDialog(LayoutIds.dialogUpdateFinished);
                }
            });
        }
    }
}
