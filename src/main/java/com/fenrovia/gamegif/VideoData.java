/*
 * Holds one video's title, ids and links, filled either from a feed JSON object or from a
 * saved-video database row; its string form is the title alone.
 */
package com.fenrovia.gamegif;

import android.database.Cursor;

import org.json.JSONObject;

public class VideoData {

    public String name;
    public String id;
    public String link;
    public String pic;
    public String playstore_link;
    public String appstore_link;


    /**
     * Each getString throws if its key is missing, so a failed call leaves earlier fields set and
     * later ones unchanged.
     */
    public void populate(JSONObject jvid) throws Exception {
        name = jvid.getString("name");
        id = jvid.getString("id");
        link = jvid.getString("video_link");
        pic = jvid.getString("image_link");
        playstore_link = jvid.getString("playstore_link");
        appstore_link = jvid.getString("appstore_link");
    }

    /**
     * Column names differ from the JSON keys, e.g. id comes from "video_id". appstore_link is not
     * read and keeps its previous value.
     */
    public void populate(Cursor c) {
        name = c.getString(c.getColumnIndexOrThrow("name"));
        id = c.getString(c.getColumnIndexOrThrow("video_id"));
        link = c.getString(c.getColumnIndexOrThrow("link"));
        pic = c.getString(c.getColumnIndexOrThrow("pic"));
        playstore_link = c.getString(c.getColumnIndexOrThrow("playstore_link"));
    }

    @Override
    public String toString() {
        return name;
    }
}
