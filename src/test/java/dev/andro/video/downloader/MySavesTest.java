/*
 * Tests the saved-videos screen under Robolectric against a real folder named video_downloader
 * under the emulated external storage. Each test writes files with save() before calling open(),
 * so they are in place when the activity fills its list. It then checks the list rows, the play
 * intent, the size text from getFileSize, the delete-all confirmation and the toasts for a missing
 * or empty folder. setUp makes any AsyncTask work run at once, and open() idles the main looper,
 * so results are in the views before any assertion.
 */
package dev.andro.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import dev.andro.video.downloader.activity.MySaveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The saved videos, played from the list, and Delete all. */
@RunWith(RobolectricTestRunner.class)
public class MySavesTest {

    /**
     * Only set in setUp, never created there, so a test that saves nothing sees the folder as
     * missing.
     */
    private File folder;

    @Before
    public void setUp() {
        folder = new File(Environment.getExternalStorageDirectory(), "video_downloader");
        // Background work runs inline on the calling thread, but anything it posts back still
        // waits on the main looper, which open() drains.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The bytes are all zero because only the length matters to the size column.
     */
    private File save(String name, int bytes) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    private static MySaveActivity open() {
        MySaveActivity saves = Robolectric.buildActivity(MySaveActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return saves;
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    @Test
    public void savedFilesAreListedWithNameDateAndSizeAndPlayWhenTapped() throws IOException {
        File clip = save("clip.mp4", 1536);
        // A fixed time, formatted with the same pattern in the test's default locale and time
        // zone, gives an exact expected date string.
        clip.setLastModified(1700000000000L);
        MySaveActivity saves = open();
        RecyclerView list = saves.findViewById(R.id.list_video);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("clip.mp4", text(row, R.id.txt_name).getText().toString());
        assertEquals(new SimpleDateFormat("MMM dd hh:mm aaa").format(new Date(1700000000000L)),
                text(row, R.id.txt_date).getText().toString());
        // 1536 bytes / 1024 = 1.5, so "1.5KB".
        assertEquals("1.5KB", text(row, R.id.txt_size).getText().toString());

        row.performClick();
        Intent play = shadowOf(saves).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(clip), play.getData());
        assertEquals("video/*", play.getType());
    }

    @Test
    public void fileSizesFollowTheByteKilobyteAndMegabyteRules() throws IOException {
        assertEquals("1023.0B", MySaveActivity.getFileSize(save("a", 1023)));
        assertEquals("1.0KB", MySaveActivity.getFileSize(save("b", 1024)));
        // 1048575 bytes / 1024 = 1023.999, which one decimal place rounds up to "1024.0KB" and not
        // yet MB.
        assertEquals("1024.0KB", MySaveActivity.getFileSize(save("c", 1024 * 1024 - 1)));
        assertEquals("1.0MB", MySaveActivity.getFileSize(save("d", 1024 * 1024)));
        // A directory, rather than a file, gives "Unknown".
        assertEquals("Unknown", MySaveActivity.getFileSize(folder));
    }

    @Test
    public void deleteAllAsksFirstThenEmptiesTheFolderAndList() throws IOException {
        save("one.mp4", 10);
        save("two.mp4", 10);
        MySaveActivity saves = open();
        RecyclerView list = saves.findViewById(R.id.list_video);
        // No is pressed first and must leave both files and rows, then Yes, on a freshly opened
        // dialog, must remove them all.
        for (int button : new int[]{R.id.button_no, R.id.button_yes}) {
            saves.findViewById(R.id.btn_deleteall).performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            ask.findViewById(button).performClick();
            boolean kept = button == R.id.button_no;
            assertEquals(kept ? 2 : 0, folder.list().length);
            assertEquals(kept ? 2 : 0, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void emptyFolderMissingFolderAndNothingToDeleteEachSaySo() {
        MySaveActivity missing = open();
        assertEquals("No recording found", ShadowToast.getTextOfLatestToast());
        missing.findViewById(R.id.btn_deleteall).performClick();
        assertEquals("No videos to delete.", ShadowToast.getTextOfLatestToast());

        // mkdirs returns true only when it creates the folder, which proves the first open saw no
        // folder at all.
        assertTrue(folder.mkdirs());
        open();
        // This message comes through StyleableToast, whose toast view is a TextView, so the text
        // is read from the view.
        TextView styled = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("No downloaded video found", styled.getText().toString());
    }
}
