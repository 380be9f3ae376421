/*
 * Opens an editor filled with one entry, picked from SmsListActivity's static lists by its
 * isAddOrDelete flag and the matching index, and lets the user write it back or send it out. Save
 * replaces the entry in place. For the main list it also rewrites the whole list file, one
 * URI-encoded line per entry, and raises startFlag. Share passes the current text to the system
 * chooser without saving anything.
 */
package com.frank.tips;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * Edits the entry that the main screen shows, in the list or in the favorites, and shares it. A
 * saved list is written to picsite.xml and startFlag makes the main screen reload it on resume.
 */
public class FileEditActivity extends Activity {
    private EditText edit;
    private boolean isList;
    private List<String> entries;
    private int at;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_edit);
        edit = (EditText) findViewById(R.id.editText);
        // The flag and index are read once at creation, so changing them later does not move the
        // editor to another entry.
        isList = SmsListActivity.isAddOrDelete;
        entries = isList ? SmsListActivity.smsList : SmsListActivity.favoList;
        at = isList ? SmsListActivity.index : SmsListActivity.favoIndex;
        // An index at or past the list's end leaves the field empty, and save applies the same
        // check, so nothing in memory changes.
        if (at < entries.size()) {
            edit.setText(entries.get(at));
        }

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                save();
                finish();
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, edit.getText().toString());
                startActivity(Intent.createChooser(send, "Share"));
            }
        });
    }

    // Favorites are written by the main screen on pause; the list is written here, whole.
    private void save() {
        if (at < entries.size()) {
            entries.set(at, edit.getText().toString());
        }
        if (!isList) {
            return;
        }
        // mkdir makes only the last folder level, so PATH's parent must already exist; a folder
        // that is already there is left as it is.
        new File(SmsListActivity.PATH).mkdir();
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(SmsListActivity.FILEPATH));
            for (String entry : entries) {
                // Encoding keeps an entry's line breaks inside one file line; for example "New
                // tip" is written as New%20tip.
                bw.write(Uri.encode(entry) + "\r\n");
            }
            bw.close();
            // The flag is raised only after every line was written and closed, so a failed write
            // never asks the main screen to reload.
            SmsListActivity.startFlag = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
