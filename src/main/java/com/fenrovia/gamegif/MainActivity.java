/*
 * Shows the feed's category names as a list and opens VideoActivity for the tapped one. The click
 * listener is set before the feed is requested, but rows only appear when the load succeeds,
 * because that success callback is where the adapter is made. JsonReader stores the parsed feed
 * before it answers, so getCategories in onSuccess reads the feed just loaded. A failed request or
 * a body that is not a JSON object leaves the list empty and shows a long toast.
 */
package com.fenrovia.gamegif;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * The app's start: loads the video feed and lists its categories; choosing one plays its videos.
 */
public class MainActivity extends ActionBarActivity {
    final static String LOG_TAG = "MainActivity";

    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(MainActivity.this, VideoActivity.class);
                // The adapter's items are the category name Strings, so the cast holds, and the
                // name travels under the key CategoryType.
                i.putExtra("CategoryType", (String) parent.getItemAtPosition(position));
                startActivity(i);
            }
        });

        // The application context is passed for the request; the handler still updates this
        // activity's list through the field.
        JsonReader.loadVideos(getApplicationContext(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                list.setAdapter(new ArrayAdapter<>(MainActivity.this,
                        android.R.layout.simple_list_item_1, JsonReader.getCategories()));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Log.e(LOG_TAG, "Failed to load the feed.", e);
                Toast.makeText(MainActivity.this, R.string.feed_failed, Toast.LENGTH_LONG).show();
            }
        });
    }
}
