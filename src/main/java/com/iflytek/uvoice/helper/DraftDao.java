/*
 * Stores a user's drafts in a local SQLite table named draft and reads them back by local row id
 * or by the drafts_id value. Each write copies the fields of a UserDrafts into ContentValues,
 * keyed by the column names DraftDbHelper creates, and stamps them with the logged-in user's id
 * from UserAccountManager. Every method opens a writable database and, in a finally block, closes
 * it and any cursor through closeQuietly, so no connection outlives a call. In this class only
 * deleteDraft goes through the lazily built shared helper; the others build a fresh DraftDbHelper
 * per call.
 */
package com.iflytek.uvoice.helper;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.domain.bean.UserDrafts;
import com.iflytek.domain.config.UserAccountManager;

public class DraftDao {

    /**
     * Built on first use by getDbHelper and then kept; in this class only deleteDraft reads it
     * that way.
     */
    public DraftDbHelper dbHelper;

    public final Activity activity;

    public final DraftDbHelper getDbHelper() {
        if (dbHelper == null)
            dbHelper = new DraftDbHelper(activity);
        return dbHelper;
    }

    public DraftDao(final Activity activity) {
        this.activity = activity;
    }

    // 插入草稿，未登录时返回-2
    public long insertDraft(UserDrafts drafts) {
        // The -2 lets callers tell a missing login apart from the -1 that SQLiteDatabase.insert
        // returns on a failed insert; on success the result is the new row id.
        if (UserAccountManager.getInstance().getUserId() == null)
        {
            return -2;
        }
        final DraftDbHelper dbHelper = new DraftDbHelper(activity);
        SQLiteDatabase db = null;
        try {
            ContentValues values = new ContentValues();
            values.put("user_id",
                    UserAccountManager.getInstance().getUserId());
            // A drafts_id of "-1" leaves the column out, so it stays NULL in the new row; any
            // other value is put as given.
            if(!"-1".equals(drafts.drafts_id))
                values.put("drafts_id", drafts.drafts_id);

            values.put("user_id",
                    UserAccountManager.getInstance().getUserId());
            if(!"-1".equals(drafts.drafts_id))
                values.put("drafts_id", drafts.drafts_id);
            values.put("work_name", drafts.work_name);
            values.put("works_text", drafts.works_text);
            values.put("update_at", drafts.update_at);
            values.put("draft_type", drafts.drafts_type);
            values.put("speaker_no", drafts.speaker_no);
            values.put("speaker_name", drafts.speaker_name);
            values.put("speaker_url", drafts.speaker_url);
            values.put("bgmusic_no", drafts.bgmusic_no);
            values.put("bgmusic_name", drafts.bgmusic_name);
            values.put("bgmusic_url", drafts.bgmusic_url);
            values.put("scene_no", drafts.scene_no);
            values.put("scene_name", drafts.scene_name);
            values.put("scene_url", drafts.scene_url);

            // Rate, pitch and advanced params go in unchanged here, whereas updateDraft stores a
            // rate of Integer.MIN_VALUE as 50 and a null advanced_params as an empty string.
            values.put("rate", drafts.rate);
            values.put("pitch", drafts.default_pitch);
            values.put("advancedparams", drafts.advanced_params);
            values.put("bgmusic_local_location", drafts.bgmusic_local_location);

            db = dbHelper.getWritableDatabase();
            return db.insert("draft", null, values);
        } finally {
            closeQuietly(null, db);
        }
    }

    /**
     * Projection shared by the lookups that only need to know whether a row exists or what its id
     * is.
     */
    public static final String[] ID_COLUMNS = new String[] { "id" };

    // 更新草稿，记录不存在或未登录时返回-1
    public int updateDraft(UserDrafts drafts) {
        final DraftDbHelper dbHelper = new DraftDbHelper(activity);
        Cursor c = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // The row is first looked up by local primary key id, so a draft that was never
            // inserted yields -1 rather than an update of zero rows.
            c = db.query("draft", ID_COLUMNS, "id=?", new String[] { ""
                    + drafts.id }, null, null, null, null);
            if (c.moveToNext()) {
                ContentValues values = new ContentValues();
                // The login check runs after the lookup; on this early return the finally block
                // still closes the open cursor.
                if (UserAccountManager.getInstance().getUserId() == null)
                    return -1;

                values.put("user_id",
                        UserAccountManager.getInstance().getUserId());
                // Unlike insertDraft, drafts_id is written here even when it is "-1".
                values.put("drafts_id", drafts.drafts_id);
                values.put("work_name", drafts.work_name);
                values.put("works_text", drafts.works_text);
                values.put("update_at", drafts.update_at);
                values.put("draft_type", drafts.drafts_type);
                values.put("speaker_no", drafts.speaker_no);
                values.put("speaker_name", drafts.speaker_name);
                values.put("speaker_url", drafts.speaker_url);
                values.put("bgmusic_no", drafts.bgmusic_no);
                values.put("bgmusic_name", drafts.bgmusic_name);
                values.put("bgmusic_url", drafts.bgmusic_url);
                values.put("scene_no", drafts.scene_no);
                values.put("scene_name", drafts.scene_name);
                values.put("scene_url", drafts.scene_url);

                // Example: a rate of Integer.MIN_VALUE is stored as 50, while a rate of 70 is
                // stored as 70.
                values.put("rate", drafts.rate == Integer.MIN_VALUE ?
                        50 : drafts.rate);
                values.put("pitch", drafts.default_pitch);
                values.put("advancedparams", drafts.advanced_params == null ?
                        "" : drafts.advanced_params);
                values.put("bgmusic_local_location", drafts.bgmusic_local_location);
                // Returns the number of rows changed, at most one because id is the primary key.
                return db.update("draft", values, "id=?",
                        new String[] { "" + drafts.id });
            }

            return -1;
        } finally {
            closeQuietly(c, db);
        }
    }

    // 删除草稿
    public int deleteDraft(long draftId) {
        SQLiteDatabase db = null;
        DraftDbHelper dbHelper = getDbHelper();
        try {
            db = dbHelper.getWritableDatabase();

            // Returns how many rows were deleted, which is 0 when no row has that id.
            return db.delete("draft", "id=?", new String[] { "" + draftId });
        } finally {
            closeQuietly(null, db);
        }
    }

    /**
     * Closes the cursor before its database; either argument may be null, and an exception thrown
     * by close is not caught here.
     */
    public static void closeQuietly(Cursor c, SQLiteDatabase db) {
        if (c != null)
            c.close();

        if (db != null)
            db.close();
    }

    public int findIdByDraftsId(String draftsId) {
        int result = -1;

        // 数据库连接
        final DraftDbHelper dbHelper = new DraftDbHelper(activity);

        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = dbHelper.getWritableDatabase();

            // When several rows share the drafts_id, the first row the cursor yields wins; with no
            // match, result stays at -1.
            c = db.query("draft", ID_COLUMNS, "drafts_id=?", new String[]{
                    draftsId
            }, null, null, null, null);

            if (c != null && c.moveToNext()) {
                result = c.getInt(c.getColumnIndex("id"));
            }
        } finally {
            closeQuietly(c, db);
        }

        return result;
    }

    public boolean existsDraft(long id) {
        final DraftDbHelper dbHelper = new DraftDbHelper(activity);
        Cursor c = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            c = db.query("draft", ID_COLUMNS, "id=?", new String[] { "" + id },
                    null, null, null, null);
            // A null cursor or an empty result means the draft is absent; the cursor is closed in
            // finally before true is returned, so true means a matching row was seen.
            if (c == null || !c.moveToNext())
                return false;
        } finally {
            closeQuietly(c, db);
        }
        return true;
    }
}
