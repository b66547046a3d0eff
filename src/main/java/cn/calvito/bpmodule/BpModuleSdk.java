/*
 * Serves as a shared hub where hosts register listeners and module code reports left-menu
 * additions, user-icon clicks and home-activity starts. Each report goes to the listener last set
 * and is ignored when none is set. getInstance hands out one lazily created object. The handler
 * and the four item lists are static and are created only by init, so init must run before
 * addLeftMenu or any other use of those lists.
 */
package cn.calvito.bpmodule;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import cn.calvito.bpmodule.bean.ClickHandler;
import cn.calvito.bpmodule.bean.FabItem;
import cn.calvito.bpmodule.bean.MenuEntry;
import cn.calvito.le_android_sdk.protocol.Logger2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BpModuleSdk {
    private static BpModuleSdk instance;
    private LeftMenuChangeListener onLeftMenuChangeListener;
    private LeftMenuIconClickListener onLeftMenuIconClickListener;
    private HomeStartListener onHomeActivityStartListener;
    private MenuEntry baseActionEventBean = null;
    public static Handler handler;
    public static int GROUP_NUMS = 3;

    public static List<FabItem> groupButtonList;
    public static List<FabItem> deviceButtonList;
    public static List<FabItem> sceneButtonList;
    public static List<ClickHandler> leftMenuList;

    private BpModuleSdk() {
    }

    public static BpModuleSdk getInstance() {
        if (instance == null) {
            instance = new BpModuleSdk();
        }
        return instance;
    }

    /**
     * The entry is added before the change listener fires, so the listener already sees it.
     */
    public void addLeftMenu(ClickHandler handler) {
        leftMenuList.add(handler);
        if (onLeftMenuChangeListener != null)
            onLeftMenuChangeListener.onLeftMenuChange();
    }

    public void setOnLeftMenuChangeListener(LeftMenuChangeListener onLeftMenuChangeListener) {
        this.onLeftMenuChangeListener = onLeftMenuChangeListener;
    }

    public void setOnLeftMenuIconClickListener(LeftMenuIconClickListener onLeftMenuIconClickListener) {
        this.onLeftMenuIconClickListener = onLeftMenuIconClickListener;
    }

    public void onClickUserIcon(View v) {
        if (onLeftMenuIconClickListener != null) {
            onLeftMenuIconClickListener.onIconClick(v);
        }
    }

    public MenuEntry getBaseActionEventBean() {
        return baseActionEventBean;
    }

    public void setBaseActionEventBean(MenuEntry baseActionEventBean) {
        this.baseActionEventBean = baseActionEventBean;
    }

    boolean isInit = false;

    /**
     * The handler doubles as the initialised marker: a repeat call keeps the existing handler and
     * lists but still repeats the reflective call below.
     */
    public void init(Context context) {
        if (handler == null) {
            // The no-argument Handler binds to the calling thread's looper.
            handler = new Handler();
            leftMenuList = new ArrayList<>();
            deviceButtonList = new ArrayList<>();
            groupButtonList = new ArrayList<>();
            sceneButtonList = new ArrayList<>();
        }
        // Calls the public no-argument static initSdk of SimpleBleSdk, looked up by name. If the
        // class or method is absent or the call throws, the trace is printed and init returns
        // normally.
        try {
            Class<?> cls = Class.forName("cn.jaldano.simpleblesdk.SimpleBleSdk");
            Method m = cls.getMethod("initSdk");
            m.invoke(null);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HomeStartListener getOnHomeActivityStartListener() {
        return onHomeActivityStartListener;
    }

    public void setOnHomeActivityStartListener(HomeStartListener onHomeActivityStartListener) {
        this.onHomeActivityStartListener = onHomeActivityStartListener;
    }

    /**
     * Logs once on entry and again only when a listener is present.
     */
    public void tellActivityStart(Context activity) {
        Logger2.error("[tellActivityStart]");
        if (onHomeActivityStartListener != null) {
            Logger2.error("[tellActivityStart]1");
            onHomeActivityStartListener.onActivityStart(activity);
        }
    }
}
