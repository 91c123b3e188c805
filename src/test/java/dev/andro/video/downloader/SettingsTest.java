/*
 * Tests the settings screen, where the preference keyed "path" shows the download folder as its
 * summary, defaulting to video_downloader under external storage. The test opens the folder
 * chooser, moves into Movies, into Clips and back up, and confirms. It then checks that Movies is
 * shown, written to the xmatevidedownloader shared preferences and shown again by a new activity.
 */
package dev.andro.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The download folder, its chooser, and the choice kept across a restart. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static String summary(SettingActivity settings) {
        return settings.findPreference("path").getSummary().toString();
    }

    @Test
    public void folderPickedInTheChooserIsShownStoredAndKept() {
        File root = Environment.getExternalStorageDirectory().getAbsoluteFile();
        File movies = new File(root, "Movies");
        // Creating Movies/Clips gives the chooser real folders to list and enter.
        new File(movies, "Clips").mkdirs();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(root + File.separator + "video_downloader", summary(settings));

        // The first row of the preference list opens the chooser.
        shadowOf(settings.getListView()).performItemClick(0);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView folders = (ListView) shadowOf(chooser).getView();
        shadowOf(folders).clickFirstItemContainingText("Movies");
        shadowOf(folders).clickFirstItemContainingText("Clips");
        // ".." goes back to Movies, so the picked folder is Movies and not Clips, which tests
        // going up as well as down.
        shadowOf(folders).clickFirstItemContainingText("..");
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(movies.getPath(), summary(settings));
        assertEquals(movies.getPath(), settings.getSharedPreferences("xmatevidedownloader", Context.MODE_PRIVATE)
                .getString("path", null));
        // A fresh activity can only show Movies by reading it back from storage.
        assertEquals(movies.getPath(), summary(Robolectric.buildActivity(SettingActivity.class).setup().get()));
    }
}
