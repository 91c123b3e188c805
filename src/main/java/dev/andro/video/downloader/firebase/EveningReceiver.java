package dev.andro.video.downloader.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dev.andro.video.downloader.R;

/**
 * The 18:00 daily alarm: posts a reminder that opens the app.
 */
public class EveningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MorningReceiver.PostNotification(context, 2, R.string.evening_title, R.string.evening_text);
    }
}
