/*
 * Builds the info screen in code as one padded TextView holding the app name, a blank line and the
 * info text.
 */
package dev.andro.video.downloader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The info screen: the app's name and what it does.
 */
public class InfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView txt_info = new TextView(this);
        // These values are raw pixels, not density-independent units.
        txt_info.setPadding(48, 48, 48, 48);
        txt_info.setText(getString(R.string.app_name) + "\n\n" + getString(R.string.info_text));
        setContentView(txt_info);
    }
}
