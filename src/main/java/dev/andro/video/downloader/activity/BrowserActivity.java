/*
 * Shows a WebView with JavaScript on, first loading either the "url" extra or the SITES entry
 * picked by the "position" extra. The WebView's download callback hands each offered file to
 * Download, which picks a folder from the "path" preference and queues the transfer with the
 * system DownloadManager. The bookmark button adds the page now shown to the string set that
 * BookmarkActivity reads from the same preferences file.
 */
package dev.andro.video.downloader.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import dev.andro.video.downloader.R;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads the site chosen on the search screen, or a bookmark, in a WebView. A file the page offers
 * for download is saved into the download folder, and the page can be bookmarked.
 */
public class BrowserActivity extends Activity {

    /** Indexed by SearchActivity's "position" extra. */
    static final String[] SITES = {
            "https://www.dailymotion.com",
            "https://m.facebook.com",
            "https://vimeo.com",
            "https://www.instagram.com",
            "https://www.google.com"
    };

    WebView web_view;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        preferences = getSharedPreferences("xmatevidedownloader", Context.MODE_PRIVATE);

        web_view = findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // link to another app.
        web_view.setWebViewClient(new WebViewClient());
        web_view.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Download(url, userAgent, contentDisposition, mimetype);
            }
        });

        findViewById(R.id.btn_bookmark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bookmark();
            }
        });

        // A "url" extra wins; otherwise "position" must be a decimal string index into SITES, so
        // "2" loads the third entry, and a missing or out-of-range value throws here.
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            url = SITES[Integer.parseInt(getIntent().getStringExtra("position"))];
        }
        web_view.loadUrl(url);
    }

    /**
     * Saves into Settings' folder when one was chosen, else into the folder that My saves lists.
     */
    private void Download(String url, String userAgent, String contentDisposition, String mimetype) {
        // "DEFAULT" is also what comes back when no path was ever stored, and it selects the
        // video_downloader folder under external storage.
        String folder = preferences.getString("path", "DEFAULT");
        if (folder.equals("DEFAULT")) {
            folder = Environment.getExternalStorageDirectory() + File.separator + "video_downloader";
        }
        // The result is not checked; mkdirs also returns false when the folder already exists.
        new File(folder).mkdirs();
        // The name comes from Content-Disposition when given, else from the URL and MIME type, so
        // .../files/clip.mp4 with no header gives clip.mp4.
        String name = URLUtil.guessFileName(url, contentDisposition, mimetype);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimetype);
        // Sends the WebView's own user agent so the server sees the same client that showed the
        // page.
        request.addRequestHeader("User-Agent", userAgent);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(new File(folder, name)));
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(this, getString(R.string.downloading) + " " + name, Toast.LENGTH_SHORT).show();
    }

    private void Bookmark() {
        // Copied before adding so the set instance returned by preferences is left as it was; a
        // URL already stored is absorbed by the set, not duplicated.
        Set<String> bookmarks = new HashSet<>(preferences.getStringSet("bookmarks", new HashSet<String>()));
        bookmarks.add(web_view.getUrl());
        preferences.edit().putStringSet("bookmarks", bookmarks).apply();
        Toast.makeText(this, R.string.bookmarked, Toast.LENGTH_SHORT).show();
    }
}
