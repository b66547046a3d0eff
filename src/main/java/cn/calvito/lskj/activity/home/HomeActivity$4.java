package cn.calvito.lskj.activity.home;

/**
 * Runnable that restores the saved login state.
 */
class HomeActivity$4 implements Runnable {
    final HomeActivity activity;

    HomeActivity$4(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void run() {
        this.activity.restoreLoginState();
    }
}
