/*
 * Creates the single-table SQLite database the first time it is opened. Its AUTOINCREMENT _id
 * gives ascending ids that getSavedVideos orders by. video_id holds the feed's own id as text.
 */
package com.fenrovia.gamegif;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the saved videos, with the columns that VideoData.populate(Cursor) reads.
 */
public class SavedVideoDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "SavedVideos.db";
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "saved_video";

    public SavedVideoDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when no database of this name exists yet.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "video_id TEXT, name TEXT, link TEXT, pic TEXT, playstore_link TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
