package com.yhao.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the floating-window library (not served), under the short names its callers use:
 * {@code e.a(context)} builds a window over other apps ({@code a(view) a(width) b(height) c(x) d(y)
 * a(tag) a(desktopShow) e(moveType) a()}), {@code e.a(tag)} finds one ({@code a()} show, {@code b()}
 * hide, {@code c()} showing?) and {@code e.b(tag)} removes it.
 */
public class e {
    private static final Map<String, Window> windows = new HashMap<>();

    public static Window a(String tag) {
        return windows.get(tag);
    }

    public static void b(String tag) {
        Window window = windows.remove(tag);
        if (window != null) window.b();
    }

    public static Builder a(Context context) {
        return new Builder(context);
    }

    public static class Window {
        private final WindowManager manager;
        private final View view;
        private final WindowManager.LayoutParams params;
        private boolean showing;

        Window(WindowManager manager, View view, WindowManager.LayoutParams params) {
            this.manager = manager;
            this.view = view;
            this.params = params;
        }

        public void a() {
            if (showing) return;
            manager.addView(view, params);
            showing = true;
        }

        public void b() {
            if (!showing) return;
            manager.removeView(view);
            showing = false;
        }

        public boolean c() {
            return showing;
        }
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT, height = WindowManager.LayoutParams.WRAP_CONTENT, x, y;
        private String tag = "default_float_window_tag";

        Builder(Context context) {
            this.context = context;
        }

        public Builder a(View view) { this.view = view; return this; }
        public Builder a(int width) { this.width = width; return this; }
        public Builder b(int height) { this.height = height; return this; }
        public Builder c(int x) { this.x = x; return this; }
        public Builder d(int y) { this.y = y; return this; }
        public Builder a(String tag) { this.tag = tag; return this; }
        public Builder a(boolean desktopShow) { return this; }
        public Builder e(int moveType) { return this; }

        /** Builds the window and shows it. */
        public void a() {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.START | Gravity.TOP;
            params.x = x;
            params.y = y;
            Window window = new Window((WindowManager) context.getSystemService(Context.WINDOW_SERVICE), view, params);
            windows.put(tag, window);
            window.a();
        }
    }
}
