/*
 * Posted two seconds after code 995 when notify_widget_state is on; it only calls
 * ThreadHelper.refreshNotifyWidget.
 */
package cn.calvito.lskj.activity.home;

import cn.calvito.lskj.utils.ThreadHelper;

class WidgetRefreshTask implements Runnable {
        final HomeActivityObserver outer;

        WidgetRefreshTask(HomeActivityObserver outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            ThreadHelper.refreshNotifyWidget();
        }
    }
