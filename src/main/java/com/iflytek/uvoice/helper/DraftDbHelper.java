/*
 * Creates and versions the SQLite file that holds drafts, with one table named draft whose columns
 * match the keys DraftDao writes. An upgrade drops the table and recreates it, so every stored
 * draft is lost whenever DB_VERSION rises.
 */
package com.iflytek.uvoice.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DraftDbHelper extends SQLiteOpenHelper {

    private final static String DB_NAME = "mydraft.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing file of a lower
     * version.
     */
    private final static int DB_VERSION = 2;

    public DraftDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is the local key DraftDao queries by, while drafts_id holds the separate
        // value that findIdByDraftsId matches.
        db.execSQL("CREATE TABLE draft (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "drafts_id TEXT, " +
                "user_id TEXT, " +
                "work_name TEXT, " +
                "works_text TEXT, " +
                "update_at INTEGER, " +
                "draft_type INTEGER, " +
                "speaker_no INTEGER, " +
                "speaker_name TEXT, " +
                "speaker_url TEXT, " +

                "bgmusic_no INTEGER, " +
                "bgmusic_name TEXT, " +
                "bgmusic_url TEXT, " +

                "scene_no INTEGER, " +
                "scene_name TEXT, " +
                "scene_url TEXT, " +

                "rate INTEGER, " +
                "pitch INTEGER, " +
                "advancedparams TEXT, " +
                "bgmusic_local_location TEXT" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS draft");
        onCreate(db);
    }

}
