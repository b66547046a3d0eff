/*
 * Shows an ongoing notification holding a six-slot RemoteViews panel for the current gateway.
 * refreshNotifyWidget stores the gateway id in preferences, loads that gateway's
 * NotifyWidgetItemBean rows, has buildWidgetViews fill the slots, and shows the result through a
 * NotificationHelper. cancelWidgetNotification cancels it through a helper built with the same
 * arguments. Each slot's click is a PendingIntent that starts ChangeStateService, and the shared
 * static buttonStates array picks each configured slot's colour.
 */
package cn.calvito.lskj.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.base.NotifyWidgetItemBean;
import cn.calvito.lskj.gen.NotifyWidgetItemBeanDao;
import cn.calvito.lskj.service.ChangeStateService;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.NotificationHelper;

import java.util.List;

public class ThreadHelper {
    /**
     * One flag per slot, indexed by slot number. buildWidgetViews reads it to draw configured
     * slots blue when true and light grey when false. It is public and static, so any code can
     * change it before a refresh.
     */
    public static boolean[] buttonStates = {true, true, true, true, true, true};


    /**
     * Extras give ChangeStateService the slot index as a string in TargetId and whether the slot
     * is configured in isHas. The request code tag + 1, so 1 for slot 0, differs per slot;
     * otherwise FLAG_UPDATE_CURRENT would let one slot's extras overwrite another's, because
     * extras alone do not make PendingIntents distinct.
     */
    private static PendingIntent creareButtonPendingIntent(int tag, boolean hasSet) {
        Intent intent = new Intent(SdkApplication.getInstance(), ChangeStateService.class);
        intent.putExtra("isNotify", true);
        intent.putExtra("TargetId", "" + tag);
        intent.putExtra("isHas", hasSet);

        return PendingIntent.getService(SdkApplication.getInstance(), tag + 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static RemoteViews buildWidgetViews(Context context, List<NotifyWidgetItemBean> items) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_test);
        int[] btns = {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6};
        int[] ivs = {R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6};

        // Each slot starts unset: placeholder text, grey icon, and an isHas=false click. An item
        // whose getButtonId equals the slot index then overrides all three. If several items share
        // an index the last one wins, and items with ids outside 0–5 are never shown.
        for (int i = 0; i < btns.length; i++) {
            views.setTextViewText(btns[i], "未设置");
            //默认设置为灰色
            views.setImageViewResource(ivs[i], R.drawable.shape_control_color_grey);
            views.setOnClickPendingIntent(btns[i], creareButtonPendingIntent(i, false));
            for (NotifyWidgetItemBean item : items) {
                if (item.getButtonId() == i) {
                    if (buttonStates[i]) {
                        views.setImageViewResource(ivs[i], R.drawable.shape_control_color_blue);
                    } else {
                        views.setImageViewResource(ivs[i], R.drawable.shape_control_color_grey_light);
                    }
                    views.setTextViewText(btns[i], item.getTitle());
                    views.setOnClickPendingIntent(btns[i], creareButtonPendingIntent(i, true));
                }
            }
        }
        return views;
    }

    public static void refreshNotifyWidget() {
        // Without a current gateway, nothing is saved or shown.
        if (SdkApplication.getInstance().currentGateway != null) {
            PrefsUtil.getInstance().putValue("notify_curren_widget", (Object) SdkApplication.getInstance().currentGateway.getId());
            NotificationHelper notificationWidget = new NotificationHelper(SdkApplication.getInstance(), 6);
            List<NotifyWidgetItemBean> list = MyApplication.getInstance2().getDaoSession().getNotifyWidgetItemBeanDao().queryBuilder()
                    .where(NotifyWidgetItemBeanDao.Properties.GatewayId.eq(SdkApplication.getInstance().currentGateway.getId())).list();
            notificationWidget.showOngoing(buildWidgetViews(SdkApplication.getInstance(), list), null,
                    R.mipmap.ic_launcher, "状态栏控件已启动", false, false, false);
        }

    }

    public static void cancelWidgetNotification() {
        NotificationHelper notificationWidget = new NotificationHelper(SdkApplication.getInstance(), 6);
        notificationWidget.cancel();
    }
}
