/*
 * Calls ThreadHelper.refreshNotifyWidget when run. The held activity is never read, so the task
 * does the same work whichever activity built it.
 */
package cn.calvito.lskj.activity.home;

import cn.calvito.lskj.utils.ThreadHelper;

/**
 * Runnable that runs ThreadHelper's task on whatever thread it is posted to.
 */
class NotifyWidgetRefreshTask implements Runnable {
    final HomeActivity activity;

    NotifyWidgetRefreshTask(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void run() {
        ThreadHelper.refreshNotifyWidget();
    }
}
