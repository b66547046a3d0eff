/*
 * Defers the activity's restoreLoginState call so it runs on whichever thread or handler this task
 * is posted to.
 */
package cn.calvito.lskj.activity.home;

/**
 * Runnable that restores the saved login state.
 */
class RestoreLoginTask implements Runnable {
    final HomeActivity activity;

    RestoreLoginTask(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void run() {
        this.activity.restoreLoginState();
    }
}
