/*
 * Broadcasts a "login" EventData through the EventNotifier singleton each time it runs, so
 * registered observers are told on the thread that runs the task. The held activity is not used.
 */
package cn.calvito.lskj.activity.home;

import com.calvito.lskj_base.event.EventData;
import com.calvito.lskj_base.event.EventNotifier;

/**
 * Runnable that broadcasts a "login" event to observers.
 */
class LoginEventTask implements Runnable {
    final HomeActivity activity;

    LoginEventTask(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void run() {
        // The event carries null as its value, so observers must not read a payload from it.
        EventNotifier.getInstance().notifyChanged(new EventData("login", null));
    }
}
