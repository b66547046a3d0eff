/*
 * Builds and posts Android notifications under one id fixed at construction, so each show or
 * showOngoing call replaces the notification posted before it. Both paths fill the shared
 * NotificationCompat.Builder through configureBuilder, then build and post. showOngoing also marks
 * the notification ongoing and swaps in a custom RemoteViews layout. The builder is reused, so
 * settings that configureBuilder does not set again, such as ongoing, stay in effect for later
 * calls.
 */
package com.calvito.lskj_base.helper;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

/**
 * Android system notification display helper.
 */
@SuppressLint("NewApi")
public class NotificationHelper {
    private Context context;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private Notification notification;
    int uptimeId = (int) SystemClock.uptimeMillis();
    private int notifyId = 0;

    public NotificationHelper(Context context, int notifyId) {
        this.notifyId = notifyId;
        this.context = context;
        // Looked up once here and reused for every notify and cancel.
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(this.context);
    }

    private void postNotification() {
        notification = builder.build();
        notificationManager.notify(notifyId, notification);
    }

    private void configureBuilder(PendingIntent pendingIntent, int icon, String tickerText,
                                  String title, String content, boolean hasSound, boolean hasVibrate, boolean hasLights) {
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(icon);
        builder.setTicker(tickerText);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setWhen(System.currentTimeMillis());
        // Tapping the notification does not remove it.
        builder.setAutoCancel(false);
        builder.setPriority(Notification.PRIORITY_MAX);

        // Each flag adds its system default, e.g. sound and lights give DEFAULT_SOUND |
        // DEFAULT_LIGHTS; all false gives 0, meaning no default sound, vibration or lights.
        int defaults = 0;
        if (hasSound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (hasVibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (hasLights) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        builder.setDefaults(defaults);
    }

    /**
     * Cancels every notification this app has posted, not only the one with notifyId.
     */
    public void cancel() {
        this.notificationManager.cancelAll();
    }

    public void show(PendingIntent pendingIntent, int icon, String tickerText,
                     String title, String content, boolean hasSound, boolean hasVibrate, boolean hasLights) {
        configureBuilder(pendingIntent, icon, tickerText, title, content,
                hasSound, hasVibrate, hasLights);
        postNotification();
    }

    public void showOngoing(RemoteViews remoteViews, PendingIntent pendingIntent, int icon, String tickerText,
                            boolean hasSound, boolean hasVibrate, boolean hasLights) {
        // Title and text are null because the RemoteViews supplies the content.
        configureBuilder(pendingIntent, icon, tickerText, null, null,
                hasSound, hasVibrate, hasLights);
        builder.setOngoing(true);
        notification = builder.build();
        // Public visibility shows the full notification on the lock screen; this field exists from
        // API 21.
        notification.visibility = Notification.VISIBILITY_PUBLIC;
        notification.contentView = remoteViews;
        notificationManager.notify(notifyId, notification);
    }
}
