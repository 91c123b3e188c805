package dev.andro.video.downloader;

import android.view.ViewGroup;
import android.widget.TextView;

import dev.andro.video.downloader.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, as the launcher would, and prints what the home screen shows.
 * Run it with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        System.out.println(((TextView) home.findViewById(R.id.txt_title)).getText());
        for (int card : new int[]{R.id.card_search, R.id.card_save, R.id.card_setting}) {
            System.out.println("[ " + ((TextView) ((ViewGroup) home.findViewById(card)).getChildAt(0)).getText() + " ]");
        }
    }
}
