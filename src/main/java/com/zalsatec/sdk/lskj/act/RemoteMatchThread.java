/*
 * Runs one match-activity request off the UI thread, chosen by taskType: 3 asks for remotes
 * matching the device MAC, brand and type, 4 fetches details of the current match. Results return
 * through MatchedDataListener or RemoteDetailsListener, which fill the message obtained here and
 * send it to the activity handler.
 */
package com.zalsatec.sdk.lskj.act;

import android.os.Message;
import android.util.Log;

import com.calvirio.sdk.utils.Utility;

class RemoteMatchThread extends Thread
{

	// 外部Activity
	final YKMatchActivity activity;



	String result="";

    private int taskType;//任务类型：3 获取匹配数据，4 根据 RID 获取遥控器详情
	public RemoteMatchThread(YKMatchActivity activity, int taskType) {
		this.activity = activity;
        this.taskType = taskType;
	}

	@Override
	public void run()
	{

		activity.progressUtils.sendMessage(1);


		final Message message = activity.handler.obtainMessage();


        switch(taskType)
        {
            case 3:
                activity.irInterface.getRemoteMatched(activity.deviceMac, activity.brand, activity.deviceType, new MatchedDataListener(this, message));
                break;

            case 4:
                // 获取所有数据并保存
                if(!Utility.isEmpty(activity.currentMatch)){
                    activity.irInterface.getRemoteDetails(activity.deviceMac, activity.currentMatch.getRid(), new RemoteDetailsListener(this, message));
                }else{
                    // Without a current match no request is made, and result only carries a note
                    // for the log line below.
                    result = "请调用匹配数据接口";
                }

                Log.d(activity.separatorLine," getDetailByRCID result:" + result);

                break;
        }


		// Sends 0 after the switch, pairing with the 1 sent at the start of run.
		activity.progressUtils.sendMessage(0);
	}

}
