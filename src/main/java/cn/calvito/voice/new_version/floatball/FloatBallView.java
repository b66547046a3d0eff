/*
 * Owns two windows added through WindowManager: the ball image and, optionally, a horizontal strip
 * of menu item images placed just right of it. The flags showing and menuShowing mirror what is
 * attached, so show, toggleMenu, hideMenu and destroy add or remove each view at most once. Menu
 * items are collected by addMenuItem, turned into views only by rebuild, and redrawn in place by
 * refresh. The ball must be shown before a long press can open the strip.
 */
package cn.calvito.voice.new_version.floatball;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.calvito.voice.new_version.floatball.floatball.FloatBallIcon;
import cn.calvito.voice.new_version.floatball.menu.FloatBallMenu;
import cn.calvito.voice.new_version.floatball.menu.FloatBallMenuItem;

/**
 * A ball shown over other apps. A tap calls the click listener; a long press opens or closes the
 * menu bar of items beside it (only when built with a menu).
 */
public class FloatBallView {
    private final Context context;
    private final WindowManager windowManager;
    private final FloatBallIcon icon;
    private final FloatBallMenu menu;
    /**
     * Items in display order; getMenuItems returns this same list, so adding through it also
     * counts, but only after rebuild.
     */
    private final List<FloatBallMenuItem> menuItems = new ArrayList<>();
    private final ImageView ballView;
    /**
     * Null until rebuild runs with a menu; toggleMenu does nothing while it is null.
     */
    private LinearLayout menuView;
    private FloatBallClickListener clickListener;
    private boolean showing;
    /**
     * True only between the addView and removeView of menuView; hideMenu and getMenuView rely on
     * it.
     */
    private boolean menuShowing;

    public FloatBallView(Context context, FloatBallIcon icon) {
        // Without a menu, rebuild returns at once and the long press never opens anything.
        this(context, icon, null);
    }

    public FloatBallView(Context context, FloatBallIcon icon, FloatBallMenu menu) {
        this.context = context;
        this.icon = icon;
        this.menu = menu;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        ballView = new ImageView(context);
        ballView.setImageDrawable(icon.icon);
        ballView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onFloatBallClick();
                }
            }
        });
        // Returning true consumes the long press, so the click listener does not also fire for it.
        ballView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleMenu();
                return true;
            }
        });
    }

    private static WindowManager.LayoutParams params(int width, int height, int x) {
        // Windows over other apps need TYPE_APPLICATION_OVERLAY from Android O on; earlier
        // releases use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(width, height, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Both windows anchor to the left edge, centered vertically, and x offsets from that edge.
        // With icon.size 120, the ball sits at x 0 and the strip at x 120, directly to its right.
        lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        lp.x = x;
        return lp;
    }

    public void setClickListener(FloatBallClickListener listener) {
        clickListener = listener;
    }

    public FloatBallView addMenuItem(FloatBallMenuItem item) {
        menuItems.add(item);
        return this;
    }

    public List<FloatBallMenuItem> getMenuItems() {
        return menuItems;
    }

    /** Builds the menu bar again from the items. */
    public void rebuild() {
        if (menu == null) {
            return;
        }
        // Remembering the open state lets a rebuild while open remove the old strip and attach the
        // new one, so the user sees the strip stay open.
        boolean wasShowing = menuShowing;
        // hideMenu must run before menuView is replaced, because removeView needs the instance
        // that was added.
        hideMenu();
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        for (final FloatBallMenuItem item : menuItems) {
            ImageView itemView = new ImageView(context);
            itemView.setImageDrawable(item.icon);
            // Each item is itemSize square, so n items need n times itemSize pixels; four items of
            // 100 px exactly fill a menuSize of 400.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(menu.itemSize, menu.itemSize));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.onClick();
                }
            });
            menuView.addView(itemView);
        }
        if (wasShowing) {
            toggleMenu();
        }
    }

    /** Shows the current icons of the ball and the items. */
    public void refresh() {
        ballView.setImageDrawable(icon.icon);
        if (menuView != null) {
            // Children and items are paired by index. Bounding by both sizes lets refresh run
            // after addMenuItem without a rebuild, and extra items simply stay unshown.
            for (int i = 0; i < menuView.getChildCount() && i < menuItems.size(); i++) {
                ((ImageView) menuView.getChildAt(i)).setImageDrawable(menuItems.get(i).icon);
            }
        }
    }

    public void show() {
        if (!showing) {
            // The ball window is icon.size square. The showing flag stops a second show from
            // adding the same view twice, which WindowManager rejects with an exception.
            windowManager.addView(ballView, params(icon.size, icon.size, 0));
            showing = true;
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public View getBallView() {
        return ballView;
    }

    public View getMenuView() {
        // Returns null whenever the strip is not attached, even if it has been built.
        return menuShowing ? menuView : null;
    }

    private void toggleMenu() {
        if (menuShowing) {
            hideMenu();
        } else if (menuView != null && showing) {
            // The strip is menuSize wide and itemSize high, placed icon.size pixels from the left
            // edge.
            windowManager.addView(menuView, params(menu.menuSize, menu.itemSize, icon.size));
            menuShowing = true;
        }
    }

    private void hideMenu() {
        if (menuShowing) {
            windowManager.removeView(menuView);
            menuShowing = false;
        }
    }

    /**
     * Removes the strip before the ball; both steps are guarded, so destroy may run repeatedly or
     * before show.
     */
    public void destroy() {
        hideMenu();
        if (showing) {
            windowManager.removeView(ballView);
            showing = false;
        }
    }
}
