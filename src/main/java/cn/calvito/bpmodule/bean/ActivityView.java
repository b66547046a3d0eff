/*
 * Base for a view tied to an Activity. The constructor stores the activity first, then builds the
 * view with createView and runs init, both before any subclass field initializers run.
 */
package cn.calvito.bpmodule.bean;

import android.app.Activity;
import android.view.View;

public abstract class ActivityView {

    public View view;
    public Activity activity;

    public ActivityView(Activity activity) {
        this.activity = activity;
        view = createView();
        init();
    }


    public void init(){

    }

    public abstract View createView();

    public void release(){

    }
}
