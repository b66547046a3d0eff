/*
 * Contract for installing a lifecycle hook on an Application; NoticeManager calls it on API 14 and
 * later.
 */
package com.a.notice;

import android.app.Application;

interface NoticeLifecycleHook {
    void register(Application application);
}
