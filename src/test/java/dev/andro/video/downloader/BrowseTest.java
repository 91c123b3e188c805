/*
 * Robolectric tests that follow the search screen's site cards into BrowserActivity, feed a
 * download through the WebView's download listener, and bookmark a page and reopen it from
 * BookmarkActivity. Started intents are read from each activity's shadow and then built into a
 * real BrowserActivity, whose shadow WebView reports the last URL it was asked to load instead of
 * fetching anything.
 */
package dev.andro.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import dev.andro.video.downloader.activity.BookmarkActivity;
import dev.andro.video.downloader.activity.BrowserActivity;
import dev.andro.video.downloader.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The sites menu, the browser with its downloads and bookmarks, and the bookmarks list. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Checks the intent's target before building BrowserActivity with it, so a wrong target fails
     * here and not later as a missing extra.
     */
    private static BrowserActivity open(Intent intent) {
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    private static String loaded(BrowserActivity browser) {
        return shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void eachSiteCardOpensTheBrowserOnItsSite() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        int[] cards = {R.id.card_daily, R.id.card_fb, R.id.card_vimeo, R.id.card_insta, R.id.card_other};
        // Same order as BrowserActivity.SITES: card i sends position i as a string and the browser
        // must load sites[i].
        String[] sites = {"https://www.dailymotion.com", "https://m.facebook.com", "https://vimeo.com",
                "https://www.instagram.com", "https://www.google.com"};
        for (int i = 0; i < cards.length; i++) {
            search.findViewById(cards[i]).performClick();
            Intent intent = shadowOf(search).getNextStartedActivity();
            assertEquals(String.valueOf(i), intent.getStringExtra("position"));
            assertEquals(sites[i], loaded(open(intent)));
        }
        search.findViewById(R.id.card_bookmark).performClick();
        assertEquals(BookmarkActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDownloadThePageOffersIsSavedIntoTheDownloadFolder() {
        // Position "2" only gives the browser a valid start page; the download URL is fed in
        // directly below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("position", "2");
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        File chosen = new File(Environment.getExternalStorageDirectory(), "Movies");
        // Round 0 leaves "path" unset and expects the default video_downloader folder; round 1
        // stores the Movies folder first, and commit writes it before the next browser reads it.
        String[] folders = {null, chosen.getPath()};
        File[] expected = {new File(Environment.getExternalStorageDirectory(), "video_downloader"), chosen};
        for (int i = 0; i < folders.length; i++) {
            if (folders[i] != null) {
                RuntimeEnvironment.getApplication().getSharedPreferences("xmatevidedownloader", Context.MODE_PRIVATE)
                        .edit().putString("path", folders[i]).commit();
            }
            BrowserActivity browser = open(intent);
            shadowOf((WebView) browser.findViewById(R.id.web_view)).getDownloadListener()
                    .onDownloadStart("https://vimeo.com/files/clip.mp4", "Mozilla", null, "video/mp4", 1000);
            // Requests are indexed in enqueue order, so round i checks the download queued in
            // round i.
            DownloadManager.Request request = shadowOf(downloads).getRequest(i);
            assertEquals("file://" + new File(expected[i], "clip.mp4").getPath(),
                    shadowOf(request).getDestination().toString());
        }
    }

    @Test
    public void aBookmarkedPageIsListedAndOpensWhenTapped() {
        BookmarkActivity empty = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        // With no stored bookmarks the list screen still opens and only shows this toast.
        assertEquals(empty.getString(R.string.no_bookmarks), ShadowToast.getTextOfLatestToast());

        BrowserActivity browser = open(new Intent(empty, BrowserActivity.class).putExtra("position", "0"));
        // Bookmarks the URL the WebView reports, which is the site at position 0.
        browser.findViewById(R.id.btn_bookmark).performClick();

        BookmarkActivity bookmarks = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        RecyclerView list = bookmarks.findViewById(R.id.list_bookmark);
        // Idling lets the RecyclerView lay out its rows so that getChildAt(0) has a row to return.
        shadowOf(Looper.getMainLooper()).idle();
        TextView row = (TextView) list.getChildAt(0);
        assertEquals("https://www.dailymotion.com", row.getText().toString());
        row.performClick();
        // The row's tap sends its URL as the "url" extra, which the browser loads instead of a
        // site from its list.
        assertEquals("https://www.dailymotion.com", loaded(open(shadowOf(bookmarks).getNextStartedActivity())));
    }
}
