/*
 * Captures a user name at construction and, when run, writes it into the device fragment's user
 * panel. Because it touches a view, it must run on the thread that owns that view.
 */
package cn.calvito.lskj.activity.home;

/**
 * Runnable that shows a user name on the device fragment's user panel.
 */
class ShowUserNameTask implements Runnable {
    final HomeActivity activity;
    /**
     * Final, so the name shown is the one captured when the task was created.
     */
    final String userName;

    ShowUserNameTask(HomeActivity homeActivity, String userName) {
        this.activity = homeActivity;
        this.userName = userName;
    }

    @Override
    public void run() {
        // deviceFragment and its user panel must both be non-null when this runs.
        this.activity.deviceFragment.getUserPanel().setUserName(this.userName);
    }
}
