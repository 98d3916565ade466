package com.fenrovia.gamegif;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Loads the video feed and the preview images, all through one AsyncHttpClient.
 */
public class JsonReader {
    final static String LOG_TAG = "JsonReader";
    static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * The feed: each key a category's name, each value an array of its videos. Null until loaded.
     */
    static JSONObject feed;

    /**
     * Fetches the feed from R.string.feed_url and keeps it, then answers the handler. A body that is
     * no JSON object answers onFailure.
     */
    public static void loadVideos(Context context, final AsyncHttpResponseHandler handler) {
        client.get(context, context.getString(R.string.feed_url), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    feed = new JSONObject(new String(responseBody, "UTF-8"));
                } catch (Exception e) {
                    onFailure(statusCode, headers, responseBody, e);
                    return;
                }
                handler.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                handler.onFailure(statusCode, headers, errorResponse, e);
            }
        });
    }

    /**
     * The feed's category names, in the feed's order.
     */
    public static ArrayList<String> getCategories() {
        ArrayList<String> categories = new ArrayList<>();
        Iterator<String> keys = feed.keys();
        while (keys.hasNext()) {
            categories.add(keys.next());
        }
        return categories;
    }

    /**
     * The videos of the category; null while no feed is loaded or when the feed lacks the category.
     * A video that lacks a key is left out.
     */
    public static ArrayList<VideoData> getVideos(String cat) {
        JSONArray jvids = feed == null ? null : feed.optJSONArray(cat);
        if (jvids == null) {
            return null;
        }
        ArrayList<VideoData> videos = new ArrayList<>();
        for (int i = 0; i < jvids.length(); i++) {
            VideoData vid = new VideoData();
            try {
                vid.populate(jvids.getJSONObject(i));
                videos.add(vid);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Left out video " + i + " of " + cat + ": " + e.getMessage());
            }
        }
        return videos;
    }

    public static void getImage(Context context, String url, AsyncHttpResponseHandler handler) {
        client.get(context, url, handler);
    }

    /**
     * Cancels the requests that are under way.
     */
    public static void cancelAll() {
        client.cancelAllRequests(true);
    }
}
