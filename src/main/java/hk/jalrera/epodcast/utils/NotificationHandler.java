/*
 * Creates notification builders for downloads and holds the system NotificationManager and a
 * Notification for its callers. buildDownloadNotification returns the builder and also stores it
 * in a field, so each call replaces the previous one. The class itself posts nothing; the manager
 * is exposed through getmNotifyManager.
 */
package hk.jalrera.epodcast.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import hk.jalrera.epodcast.R;

public class NotificationHandler {
    private Context mContext;
    private Notification.Builder builder;
    private NotificationManager mNotifyManager;
    private Notification notification;
    private Intent intent;

    public NotificationHandler(Context mContext) {
        this.mContext = mContext;
        this.mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public Notification.Builder buildDownloadNotification(String pendingTitle) {
        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses and updates the same
        // PendingIntent rather than creating a separate one.
        Intent intent = new Intent();
        // Wraps an empty Intent as the notification's content intent
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // From API 26 a notification needs a channel, so the builder is tagged with the fixed id
        // "channelId"; older versions have no channels and skip it. setAutoCancel dismisses the
        // notification when it is tapped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channelId";
            builder = new Notification.Builder(mContext)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(pendingTitle)
                    .setAutoCancel(true)
                    .setChannelId(channelId)
                    .setContentIntent(notifyPendingIntent);
        } else {
            builder = new Notification.Builder(mContext)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(pendingTitle)
                    .setAutoCancel(true)
                    .setContentIntent(notifyPendingIntent);
        }
        return builder;
    }


    public NotificationManager getmNotifyManager() {
        return mNotifyManager;
    }

    public void setmNotifyManager(NotificationManager mNotifyManager) {
        this.mNotifyManager = mNotifyManager;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }
}
