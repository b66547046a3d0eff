/*
 * Works directly on the activity's fields nameView and remoteEntry, so the activity must have set
 * both before a rename is reported. The entry saved is the same object the page holds, so the page
 * sees the new name at once.
 */
package com.zalsatec.sdk.lskj.act;

import android.content.Intent;

import com.zalsatec.sdk.lskj.database.DatabaseManager;
import com.zalsatec.sdk.lskj.dialog.RenameCallback;
import com.zalsatec.sdk.lskj.service.YKService;

class ControlRenameCallback implements RenameCallback {
    final YKControlBaseActivity activity;

    ControlRenameCallback(YKControlBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRenamed(String name, boolean isNew) {
        // The isNew flag is ignored. Label and entry update first, and the service starts only
        // when insertOrReplace returns a positive row id.
        activity.nameView.setText(name);
        activity.remoteEntry.setName(name);
        // insertOrReplace returns the row id. The label was set before the save, so it shows the
        // new name even when the id is not positive.
        if (DatabaseManager.getInstance(activity.getBaseContext()).getDaoSession().getMyRemoteControlEntryDao().insertOrReplace(activity.remoteEntry) > 0L) {
            activity.startService(new Intent(activity.getBaseContext(), YKService.class));
        }

    }
}
