/*
 * Posted 1.5 seconds after code 12000; when run it broadcasts a new EventMarker to listeners
 * through the EventNotifier singleton.
 */
package cn.calvito.lskj.activity.home;

import com.calvito.lskj_base.event.EventMarker;
import com.calvito.lskj_base.event.EventNotifier;

class EventMarkerTask implements Runnable {
        final HomeActivityObserver outer;

        EventMarkerTask(HomeActivityObserver outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            EventNotifier.getInstance().notifyChanged(new EventMarker());
        }
    }
