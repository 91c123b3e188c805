/*
 * Stand-in for the folder chooser library, which no registry serves: a dialog that starts at
 * startDir, lists the folders under the current one, goes into a folder or up one level, and
 * reports the folder chosen. The never-ask-again option is not offered.
 */
package com.io.tools.android.ramiloif.folderchooser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ChooseDirectoryDialog {

    public interface DirectoryChooseListener {
        void onDirectoryPicked(DialogResult result);

        void onCancel();
    }

    public static class DialogResult {
        private final String path;

        DialogResult(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private File startDir;
        private DirectoryChooseListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder titleText(String title) {
            this.title = title;
            return this;
        }

        public Builder startDir(File startDir) {
            this.startDir = startDir;
            return this;
        }

        public Builder showNeverAskAgain(boolean show) {
            return this;
        }

        public Builder neverAskAgainText(String text) {
            return this;
        }

        public Builder onPickListener(DirectoryChooseListener listener) {
            this.listener = listener;
            return this;
        }

        public ChooseDirectoryDialog build() {
            return new ChooseDirectoryDialog(this);
        }
    }

    private static final String UP = "..";

    private final Builder builder;
    private final ArrayList<String> entries = new ArrayList<>();
    private File current;
    private AlertDialog dialog;
    private ArrayAdapter<String> adapter;

    private ChooseDirectoryDialog(Builder builder) {
        this.builder = builder;
        this.current = builder.startDir;
    }

    public void show() {
        ListView list = new ListView(builder.context);
        adapter = new ArrayAdapter<>(builder.context, android.R.layout.simple_list_item_1, entries);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = entries.get(position);
                open(UP.equals(name) ? current.getParentFile() : new File(current, name));
            }
        });
        dialog = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setMessage(current.getAbsolutePath())
                .setView(list)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        builder.listener.onDirectoryPicked(new DialogResult(current.getAbsolutePath()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        builder.listener.onCancel();
                    }
                })
                .create();
        open(current);
        dialog.show();
    }

    private void open(File dir) {
        current = dir;
        entries.clear();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    entries.add(child.getName());
                }
            }
        }
        Collections.sort(entries);
        if (dir.getParentFile() != null) {
            entries.add(0, UP);
        }
        adapter.notifyDataSetChanged();
        dialog.setMessage(dir.getAbsolutePath());
    }
}
