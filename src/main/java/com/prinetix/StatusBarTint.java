/*
 * Adds semi-transparent tint views behind an activity's status and navigation bars when its theme
 * or window flags make those bars translucent. The static block reads the emulator navigation-key
 * property once. On API 19 and later, the constructor decides which bars are translucent, builds a
 * SystemBarConfig with their sizes and placement, and adds a hidden tint view to the decor view
 * for each translucent bar. Below API 19 no tint is added.
 */
package com.prinetix;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

public class StatusBarTint {

  private final SystemBarConfig systemBarConfig;
  static String navKeysProperty;

  static {
    if (Build.VERSION.SDK_INT >= 19) {
      try {
        // SystemProperties is hidden, so it is reached by reflection; any failure leaves the
        // property null, and then only the framework setting counts.
        Class<?> clazz = Class.forName("android.os.SystemProperties");
        Method   method    = clazz.getDeclaredMethod("get", String.class);
        method.setAccessible(true);
        navKeysProperty = (String)method.invoke(null, "qemu.hw.mainkeys");
      } catch (Throwable throwable) {
        navKeysProperty = null;
      }
    }
  }

  private boolean statusBarTranslucent;
  private boolean navBarTranslucent;
  private View    statusBarTint, navBarTint;
  private boolean tintVisible;

  @TargetApi(19)
  public StatusBarTint(Activity activity) {
    Window    win            = activity.getWindow();
    ViewGroup decorViewGroup = (ViewGroup)win.getDecorView();

    statusBarTranslucent = false;
    boolean useTransparentNavigationBar;
    useTransparentNavigationBar = false;
    if (Build.VERSION.SDK_INT >= 19) {
      int[]      attrs   = {android.R.attr.windowTranslucentStatus, android.R.attr.windowTranslucentNavigation};
      TypedArray typedArray = activity.obtainStyledAttributes(attrs);

      try {
        // The theme's attributes give the starting values, false when absent, and the finally
        // block recycles the TypedArray even if a read throws.
        statusBarTranslucent = typedArray.getBoolean(0, false);
        useTransparentNavigationBar = typedArray.getBoolean(1, false);
      } finally {
        typedArray.recycle();
      }

      WindowManager.LayoutParams winParams = win.getAttributes();
      // A set bit in the window flags forces the status bar (first test) or the navigation bar
      // (second test) translucent, even if the theme said no.
      if ((0x4000000 & winParams.flags) != 0) {
        statusBarTranslucent = true;
      }
      if ((0x8000000 & winParams.flags) != 0) {
        useTransparentNavigationBar = true;
      }
    }

    systemBarConfig = new SystemBarConfig(activity, statusBarTranslucent, useTransparentNavigationBar);
    // With no navigation bar there is nothing to tint, so navigation translucency is dropped.
    if (!systemBarConfig.hasNavigationBar()) {
      useTransparentNavigationBar = false;
    }
    // navBarTranslucent must be set before addStatusBarTint, which reads it to leave room for a
    // side navigation bar.
    navBarTranslucent = useTransparentNavigationBar;

    if (statusBarTranslucent) {
      addStatusBarTint(activity, decorViewGroup);
    }
    if (navBarTranslucent) {
      addNavBarTint(activity, decorViewGroup);
    }
  }

  private void addStatusBarTint(Context context, ViewGroup decorView) {
    statusBarTint = new View(context);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, systemBarConfig.getStatusBarHeight());
    params.gravity = Gravity.TOP;
    // A right-side bar 48 px wide gives the status tint a 48 px right margin, so the two tints do
    // not overlap in the corner.
    if ((navBarTranslucent) && (!systemBarConfig.isNavigationAtBottom())) {
      params.rightMargin = systemBarConfig.getNavigationBarWidth();
    }
    statusBarTint.setLayoutParams(params);
    statusBarTint.setBackgroundColor(0x99000000);
    statusBarTint.setVisibility(View.GONE);
    decorView.addView(statusBarTint);
  }

  private void addNavBarTint(Context context, ViewGroup decorView) {
    navBarTint = new View(context);
    FrameLayout.LayoutParams params;
    // At the bottom the tint is a full-width strip of navigation-bar height; otherwise it is a
    // full-height strip of navigation-bar width on the right.
    if (systemBarConfig.isNavigationAtBottom()) {
      params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, systemBarConfig.getNavigationBarHeight());
      params.gravity = Gravity.BOTTOM;
    } else {
      params = new FrameLayout.LayoutParams(systemBarConfig.getNavigationBarWidth(), FrameLayout.LayoutParams.MATCH_PARENT);
      params.gravity = Gravity.RIGHT;
    }
    navBarTint.setLayoutParams(params);
    navBarTint.setBackgroundColor(0x99000000);
    navBarTint.setVisibility(View.GONE);
    decorView.addView(navBarTint);
  }
  
  public void setTintResource(int resId) {
    // statusBarTint exists only when the status bar is translucent, so both setters check that
    // flag before touching it.
    if (statusBarTranslucent) {
      statusBarTint.setBackgroundResource(resId);
    }
  }
  
  public void setTintVisible(boolean visible) {
      this.tintVisible = visible;
      if (statusBarTranslucent) {
        statusBarTint.setVisibility(visible ? View.VISIBLE : View.GONE);
      }
  }

  /**
   * Sizes and placement of the system bars, read from the framework's dimensions.
   */
  static class SystemBarConfig {
    private final int statusBarHeight;
    private final int navigationBarHeight;
    private final int navigationBarWidth;
    private final boolean hasNavigationBar;
    private final boolean navigationAtBottom;

    SystemBarConfig(Activity activity, boolean translucentStatusBar, boolean translucentNavBar) {
      android.content.res.Resources res = activity.getResources();
      android.content.res.Configuration config = res.getConfiguration();
      // Screens whose smallest width is 600 dp or more, and any portrait screen, keep the bar at
      // the bottom; a 360 dp phone in landscape puts it on the right.
      navigationAtBottom = config.smallestScreenWidthDp >= 600
          || config.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT;
      statusBarHeight = dimen(res, "status_bar_height");
      navigationBarHeight = dimen(res, "navigation_bar_height");
      navigationBarWidth = dimen(res, "navigation_bar_width");
      int showId = res.getIdentifier("config_showNavigationBar", "bool", "android");
      // Without the framework flag, a device with a permanent menu key is taken to have no
      // navigation bar.
      boolean show = showId != 0 ? res.getBoolean(showId) : !android.view.ViewConfiguration.get(activity).hasPermanentMenuKey();
      // The emulator property overrides the framework setting: "1" means hardware keys, no bar.
      if ("1".equals(navKeysProperty)) {
        show = false;
      } else if ("0".equals(navKeysProperty)) {
        show = true;
      }
      hasNavigationBar = show;
    }

    private static int dimen(android.content.res.Resources res, String name) {
      int id = res.getIdentifier(name, "dimen", "android");
      // getIdentifier returns 0 for an unknown name, so a missing dimension reads as 0 px.
      return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    boolean hasNavigationBar() {
      return hasNavigationBar;
    }

    int getStatusBarHeight() {
      return statusBarHeight;
    }

    boolean isNavigationAtBottom() {
      return navigationAtBottom;
    }

    int getNavigationBarHeight() {
      // Both navigation sizes read 0 when there is no bar, so the layout code does not need to
      // check hasNavigationBar.
      return hasNavigationBar ? navigationBarHeight : 0;
    }

    int getNavigationBarWidth() {
      return hasNavigationBar ? navigationBarWidth : 0;
    }
  }
}
