/*
 * Reads the bookmark set that BrowserActivity writes into the shared "xmatevidedownloader"
 * preferences, sorts it and shows each URL as a single-text row in a RecyclerView. Tapping a row
 * starts BrowserActivity with that URL in its "url" extra, which BrowserActivity loads instead of
 * a site from its own list. The set is read once in onCreate, so a bookmark added later shows only
 * when this screen is created again.
 */
package dev.andro.video.downloader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import dev.andro.video.downloader.R;
import dev.andro.video.downloader.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * Lists the pages bookmarked in BrowserActivity; tapping one opens it there.
 */
public class BookmarkActivity extends Activity {

    ArrayList<String> bookmarks;
    RecyclerView list_bookmark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);

        // Copied into a list because the stored set has no order and the adapter needs index
        // access; a missing key gives an empty set and so an empty list.
        bookmarks = new ArrayList<>(getSharedPreferences("xmatevidedownloader", Context.MODE_PRIVATE)
                .getStringSet("bookmarks", new HashSet<String>()));
        // String order gives the rows the same order on every visit even though the set itself
        // keeps none.
        Collections.sort(bookmarks);
        // An empty list is still attached below; the toast is the only sign that nothing is
        // stored.
        if (bookmarks.isEmpty()) {
            Toast.makeText(this, R.string.no_bookmarks, Toast.LENGTH_SHORT).show();
        }

        list_bookmark = findViewById(R.id.list_bookmark);
        list_bookmark.setLayoutManager(new LinearLayoutManager(this));
        list_bookmark.addItemDecoration(new SimpleDividerItemDecoration(this));
        list_bookmark.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
                // simple_list_item_1 has a TextView as its root, which onBindViewHolder relies on
                // when it casts itemView; ViewHolder is abstract, hence the empty subclass.
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final String url = bookmarks.get(position);
                ((TextView) holder.itemView).setText(url);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BookmarkActivity.this, BrowserActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return bookmarks.size();
            }
        });
    }
}
