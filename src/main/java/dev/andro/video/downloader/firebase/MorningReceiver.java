/*
 * Posts the morning reminder through PostNotification, which EveningReceiver also calls with its
 * own id and texts. PostNotification builds the notification on the "daily" channel where channels
 * exist and on a plain builder before that, and the notification opens StartActivity and clears
 * itself when tapped.
 */
package dev.andro.video.downloader.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import dev.andro.video.downloader.R;
import dev.andro.video.downloader.activity.StartActivity;

/**
 * The 10:00 daily alarm: posts a reminder that opens the app.
 */
public class MorningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PostNotification(context, 1, R.string.morning_title, R.string.morning_text);
    }

    /**
     * id is used both as the notification id and as the PendingIntent request code, so ids 1 and 2
     * give two separate notifications with two separate tap intents; title and text are string
     * resource ids.
     */
    static void PostNotification(Context context, int id, int title, int text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed, so every call can make sure the
            // channel is there before the builder names it.
            manager.createNotificationChannel(new NotificationChannel("daily",
                    context.getString(R.string.reminders), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "daily");
        } else {
            builder = new Notification.Builder(context);
        }
        Intent open = new Intent(context, StartActivity.class);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(context.getString(title))
                .setContentText(context.getString(text))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT));
        manager.notify(id, builder.build());
    }
}
