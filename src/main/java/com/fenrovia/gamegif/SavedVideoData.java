/*
 * Writes VideoData fields into the saved_video table of SavedVideoDbHelper and reads them back.
 * The column names here must match the table that helper creates. exists finds rows by video_id,
 * and getSavedVideos sorts by the autoincrement _id.
 */
package com.fenrovia.gamegif;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;

/**
 * Stores the videos that the star saves and reads them back.
 */
public class SavedVideoData {

    public static void saveVideo(SavedVideoDbHelper dbHelper, VideoData vid) {
        ContentValues values = new ContentValues();
        values.put("video_id", vid.id);
        values.put("name", vid.name);
        values.put("link", vid.link);
        values.put("pic", vid.pic);
        values.put("playstore_link", vid.playstore_link);
        // Nothing is checked before the insert, so a second call for the same id adds another row,
        // and exists still answers true.
        dbHelper.getWritableDatabase().insert(SavedVideoDbHelper.TABLE_NAME, null, values);
    }

    /**
     * Whether a video with vid's id is stored.
     */
    public static boolean exists(SavedVideoDbHelper dbHelper, VideoData vid) {
        return DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), SavedVideoDbHelper.TABLE_NAME,
                "video_id = ?", new String[]{vid.id}) > 0;
    }

    /**
     * The saved videos, in the order they were saved.
     */
    public static ArrayList<VideoData> getSavedVideos(SavedVideoDbHelper dbHelper) {
        ArrayList<VideoData> videos = new ArrayList<>();
        Cursor c = dbHelper.getReadableDatabase().query(SavedVideoDbHelper.TABLE_NAME, null, null, null,
                null, null, "_id");
        while (c.moveToNext()) {
            VideoData vid = new VideoData();
            vid.populate(c);
            videos.add(vid);
        }
        // The cursor is closed only after the loop, once every row has been copied into a
        // VideoData.
        c.close();
        return videos;
    }
}
