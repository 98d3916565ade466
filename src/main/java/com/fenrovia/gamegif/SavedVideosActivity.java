/*
 * Reads all saved rows each time it is created and shows them through an ArrayAdapter, which uses
 * each VideoData's toString for the row text.
 */
package com.fenrovia.gamegif;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the saved videos by name, in the order they were saved.
 */
public class SavedVideosActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                SavedVideoData.getSavedVideos(new SavedVideoDbHelper(getApplicationContext()))));
    }
}
