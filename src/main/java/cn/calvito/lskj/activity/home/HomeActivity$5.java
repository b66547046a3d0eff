package cn.calvito.lskj.activity.home;

import cn.calvito.lskj.utils.ThreadHelper;

/**
 * Runnable that runs ThreadHelper's task on whatever thread it is posted to.
 */
class HomeActivity$5 implements Runnable {
    final HomeActivity activity;

    HomeActivity$5(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void run() {
        ThreadHelper.refreshNotifyWidget();
    }
}
