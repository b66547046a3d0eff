/*
 * Handles the reply to the remote-details request that RemoteMatchThread makes for task type 4. A
 * failure is posted to the UI thread as an error dialog. A non-null result is stored on the
 * activity and saved as a RemoteControlBean keyed by rid; when that insert returns a positive row
 * id it is also saved as a MyRemoteControlEntry linking name, device MAC, rid and type. The
 * handler then receives the remote name with what set to 4.
 */
package com.zalsatec.sdk.lskj.act;

import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.calvirio.sdk.api.JsonParser;
import com.calvirio.sdk.ir.YKanHttpListener;
import com.calvirio.sdk.model.BaseResult;
import com.calvirio.sdk.model.RemoteControl;
import com.calvirio.sdk.model.YKError;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.bean_dao.RemoteControlBean;
import com.zalsatec.sdk.lskj.database.DatabaseManager;

class RemoteDetailsListener implements YKanHttpListener
{
    final RemoteMatchThread task;
    final Message message;

    RemoteDetailsListener(RemoteMatchThread task, Message message)
    {
        this.task = task;
        this.message = message;
    }

    @Override
    public void onFail(YKError error)
    {
        task.activity.runOnUiThread(new RemoteDetailsErrorRunnable(this, error));
    }

    @Override
    public void onSuccess(BaseResult baseResult)
    {
        Log.e("-----------", new Gson().toJson(baseResult));
        // A null result returns here, so no message reaches the handler for this request.
        if (baseResult == null) {
            return;
        }
        task.activity.remoteControl = (RemoteControl) baseResult;

        //将RemoteControl对象转成对应的实体类RemoteControlBean对象
        try {
            RemoteControlBean remoteControlBean = new RemoteControlBean(task.activity.remoteControl.getRid(), new JsonParser().toJson(task.activity.remoteControl));
            // insertOrReplace returns the row id; only a positive id leads to the entry below
            // being written, and that entry also becomes the activity's myEntry.
            if (DatabaseManager.getInstance(task.activity.getBaseContext()).getDaoSession().getRemoteDetailsEntryDao().insertOrReplace(remoteControlBean) > 0) {
                //入库成功将保存到数据库的遥控器名称、mac、rid存入到MyRemoteControl表中
                MyRemoteControlEntry remoteControlEntry = new MyRemoteControlEntry();
                remoteControlEntry.name = task.activity.remoteControl.getName();
                remoteControlEntry.mac = task.activity.deviceMac;
                remoteControlEntry.rid = task.activity.remoteControl.getRid();
                //类型直接取遥控器的tId
                remoteControlEntry.setType(task.activity.remoteControl.gettId());
                task.activity.myEntry = remoteControlEntry;
                DatabaseManager.getInstance(task.activity.getBaseContext()).getDaoSession().getMyRemoteControlEntryDao().insertOrReplace(remoteControlEntry);
            }
        } catch (Exception e) {
            // Database errors are only printed, so the handler message below is still sent even
            // when nothing was saved.
            e.printStackTrace();
        }

        //保存遥控器名称
        message.obj = task.activity.remoteControl.getName();

        message.what = 4;
        task.activity.handler.sendMessage(message);
    }
}
