/*
 * Binds each MenuEntry's icon and title resource ids into an item_menu grid cell.
 */
package cn.calvito.ttlock.adapter;

import android.content.Context;

import cn.calvito.ttlock.IdRes2;
import cn.calvito.ttlock.LayoutRes2;
import cn.calvito.ttlock.enumtype.MenuEntry;

import java.util.List;

/**
 * 菜单项适配器
 */
public class MenuItemAdapter extends BaseListAdapter<MenuEntry> {
    public MenuItemAdapter(Context context, List<MenuEntry> items) {
        super(context, items, LayoutRes2.item_menu);
    }

    @Override
    public void bindView(ViewHolder holder, MenuEntry item) {
        holder.findImageView(IdRes2.menu_icon).setImageResource(item.getIconRes());
        // This setText overload takes a string resource id.
        holder.findTextView(IdRes2.menu_title).setText(item.getTitleRes());
    }
}
