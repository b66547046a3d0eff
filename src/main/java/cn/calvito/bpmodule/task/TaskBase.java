/*
 * Abstract task with a name, description, interval and active flag, each readable only through
 * getters. Subclasses do their work in execute using a Context.
 */
package cn.calvito.bpmodule.task;

import android.content.Context;

public abstract class TaskBase {
    /***
     * 名称
     */
    private String name;

    private long interval;

    /***
     * 描述
     */
    private String description;
    /***
     * 是否已激活
     */
    private boolean active;

    public String getName() {
        return name;
    }


    public abstract void execute(Context context);


    public boolean isActive() {
        return active;
    }

    public String getDescription() {
        return description;
    }

    public long getInterval() {
        return interval;
    }
}
