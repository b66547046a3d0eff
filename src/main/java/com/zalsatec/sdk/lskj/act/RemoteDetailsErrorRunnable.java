/*
 * Runs on the UI thread after a failed remote-details request and shows the match activity's error
 * dialog for the reported error.
 */
package com.zalsatec.sdk.lskj.act;

import com.calvirio.sdk.model.YKError;

class RemoteDetailsErrorRunnable implements Runnable
{
    final RemoteDetailsListener listener;
    final YKError error;

    RemoteDetailsErrorRunnable(RemoteDetailsListener listener, YKError error) {
        this.listener = listener;
        this.error = error;
    }

    public void run()
    {

        listener.task.activity.showErrorDialog(error);

    }
}
