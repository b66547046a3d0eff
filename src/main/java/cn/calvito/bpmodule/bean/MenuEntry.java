/*
 * Menu action holding a menu item id and an array of icon ids. Subclasses react to that item being
 * chosen in onSelected.
 */
package cn.calvito.bpmodule.bean;

import android.view.MenuItem;

public abstract class MenuEntry {
    private int id;
    private int iconIds[];

    public MenuEntry(int id, int[] iconIds) {
        this.id = id;
        this.iconIds = iconIds;
    }

    public int getId() {
        return id;
    }

    public abstract void onSelected(MenuItem item);
}
