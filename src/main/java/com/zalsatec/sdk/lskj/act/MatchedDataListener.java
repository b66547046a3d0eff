/*
 * Receives the reply to the brand match request started by RemoteMatchThread. A failure shows a
 * toast on the UI thread; a success stores the matched list on the activity, keeps the result text
 * on the thread and sends the prepared message to the activity handler with what set to 3.
 */
package com.zalsatec.sdk.lskj.act;

import android.os.Message;
import android.util.Log;

import com.calvirio.sdk.ir.YKanHttpListener;
import com.calvirio.sdk.model.BaseResult;
import com.calvirio.sdk.model.MatchRemoteControlResult;
import com.calvirio.sdk.model.YKError;
import com.zalsatec.sdk.lskj.StringIds;
import com.calvito.lskj_base.helper.ToastUtil;

class MatchedDataListener implements YKanHttpListener
{
    final RemoteMatchThread task;
    final Message message;

    MatchedDataListener(RemoteMatchThread task, Message message)
    {
        this.task = task;
        this.message = message;
    }

    @Override
    public void onFail(YKError error) {
        // The toast is posted through runOnUiThread because this callback is not run through the
        // UI thread by the code here.
        task.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showText(task.activity.getString(StringIds.label_match_failed));
            }
        });
    }

    @Override
    public void onSuccess(BaseResult baseResult)
    {
        // The cast assumes a successful match always yields a MatchRemoteControlResult.
        MatchRemoteControlResult matchRemoteControlResult = (MatchRemoteControlResult) baseResult;
        task.activity.matchList = matchRemoteControlResult.getRs();
        task.result = matchRemoteControlResult.toString();
        message.what = 3;
        Log.d(task.activity.separatorLine," getMatchedDataByBrand result:" + task.result);
        task.activity.handler.sendMessage(message);
    }
}
