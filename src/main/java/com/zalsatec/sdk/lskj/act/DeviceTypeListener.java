/*
 * Receives the device-type HTTP reply for DeviceTypeThread's activity. On success it keeps only
 * types with tids 1, 2, 10, 7, 3 or 6, swaps them into the activity's list on the UI thread,
 * refreshes the adapter and dismisses the progress dialog. It then writes each kept type to the
 * local database as JSON with its tid as text. On failure it dismisses the dialog, shows a toast
 * and refreshes an emptied list.
 */
package com.zalsatec.sdk.lskj.act;

import com.calvirio.sdk.api.JsonParser;
import com.calvirio.sdk.ir.YKanHttpListener;
import com.calvirio.sdk.model.BaseResult;
import com.calvirio.sdk.model.DeviceType;
import com.calvirio.sdk.model.DeviceTypeResult;
import com.calvirio.sdk.model.YKError;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.bean_dao.DeviceTypeEntry;
import com.zalsatec.sdk.lskj.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

class DeviceTypeListener implements YKanHttpListener {

    final DeviceTypeThread thread;

    DeviceTypeListener(DeviceTypeThread thread) {
        this.thread = thread;
    }

    @Override
    public void onFail(YKError error) {
        thread.activity.progressDialog.sendMessage(0);
        thread.activity.showToastOnUiThread(thread.activity.getString(StringIds.requestFailed));
        thread.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter still refreshes after a failure.
                // DeviceTypeAdapter.notifyDataSetChanged then adds its local curtain, airer and
                // placeholder entries to the empty list.
                thread.activity.deviceTypes.clear();
                thread.activity.adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onSuccess(BaseResult developToken) {
        List<DeviceType> ls = ((DeviceTypeResult) developToken).getRs();
        // The same tid filter runs here and again in the adapter's refresh. list is final so the
        // Runnable below can capture it.
        final List list = new ArrayList<DeviceType>();
        for (DeviceType rt : ls) {
            int tid = rt.getTid();
            if (tid == 1 || tid == 2 || tid == 10 || tid == 7 || tid == 3 || tid == 6) {
                list.add(rt);
            }
        }
        // runOnUiThread only posts the update when this callback is off the UI thread, so the
        // database writes below may finish before the list is swapped.
        thread.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thread.activity.deviceTypes.clear();
                thread.activity.deviceTypes.addAll(list);
                thread.activity.adapter.notifyDataSetChanged();
            }
        });
        thread.activity.progressDialog.sendMessage(0);
        try {

            for (DeviceType dt : (List<DeviceType>) list) {
                if (dt == null)
                    continue;
                // Each entry holds the tid as text (7 becomes "7") plus the type serialized to
                // JSON.
                DatabaseManager.getInstance(thread.activity.getBaseContext()).
                        getDaoSession().getDeviceTypeEntryDao().insertOrReplace(new DeviceTypeEntry(dt.getTid() + "",
                        new JsonParser().toJson(dt)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
