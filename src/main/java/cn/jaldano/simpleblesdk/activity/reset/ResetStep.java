/*
 * Base for one reset step: a display name, an execute action each subclass supplies, and a done
 * flag the activity sets and the adapter reads for the row icon.
 */
package cn.jaldano.simpleblesdk.activity.reset;

import android.content.Context;

abstract class ResetStep {

    final ResetTmallGenieActivtiy activity;

    public ResetStep(ResetTmallGenieActivtiy activity, String name) {
        this.activity = activity;
        this.name = name;
    }


    private String name;

    public String getName() {
        return name;
    }

    public abstract void execute(Context context);

    /**
     * 是否完成？
     */
    private boolean done;

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isDone() {
        return done;
    }
}
