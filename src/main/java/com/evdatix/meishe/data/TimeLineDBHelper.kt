/*
 * Stores video drafts in one SQLite table through Anko's managed helper, reached only through the
 * synchronized singleton from getInstance. addDraft inserts a row with the current time, user id
 * and ClipEvent duration. edit refreshes one row's preview, duration and edit time, and delete
 * removes one row by id. Each query overload first makes sure the table exists, then reads the
 * matching rows, newest edit first, into VideoDraftData objects.
 */
package com.evdatix.meishe.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import app.core.App
import app.media.FormatUtils
import app.paths.AppPaths
import com.evdatix.meishe.ClipEvent
import org.jetbrains.anko.db.AUTOINCREMENT
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.SqlOrderDirection
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.update

/**
 * The constructor is private, so every caller shares the one instance from getInstance, which is
 * built on the context from App.
 */
class TimeLineDBHelper private constructor() : ManagedSQLiteOpenHelper(
    App.getInstance().context,
    NAME,
    null,
    VERSION
) {
    override fun onCreate(database: SQLiteDatabase?) {
        // Passing true creates the table only when it is missing; each query overload repeats this
        // column list, so a column change must be made in all four places.
        database?.createTable(
            TABLE_DRAFT,
            true,
            "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
            "name" to TEXT,
            "create_time" to INTEGER,
            "edit_time" to INTEGER,
            "duration" to INTEGER,
            "preview" to TEXT,
            "account_id" to TEXT
        )
    }

    override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    val Context.database: TimeLineDBHelper
        get() = getInstance()

    /**
     * Returns the row id from insert, which use hands back as its own value, or -1 when SQLite
     * rejects the row.
     */
    fun addDraft(name: String, preview: String): Long = use {
        insert(
            TABLE_DRAFT,
            "name" to name,
            "create_time" to System.currentTimeMillis(),
            "edit_time" to System.currentTimeMillis(),
            "duration" to ClipEvent.getDuration() / 1000 / 1000,
            "preview" to preview,
            "account_id" to AppPaths.getUserId()
        )
    }

    fun edit(id: Long, preview: String) {
        use {
            // Only preview, duration and edit_time change; name, create_time and account_id keep
            // their inserted values, and the newer edit_time moves this draft to the front of
            // query().
            update(
                TABLE_DRAFT,
                "preview" to preview,
                "duration" to ClipEvent.getDuration() / 1000 / 1000,
                "edit_time" to System.currentTimeMillis()
            ).whereArgs("id = {did}", "did" to id)
                .exec()
        }
    }

    fun query(): ArrayList<VideoDraftData> {
        use {
            // Runs in its own use block before the select and does nothing when the table already
            // exists.
            createTable(TABLE_DRAFT,
                true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "name" to TEXT,
                "create_time" to INTEGER,
                "edit_time" to INTEGER,
                "duration" to INTEGER,
                "preview" to TEXT,
                "account_id" to TEXT)
        }

        val draftData = ArrayList<VideoDraftData>()
        use {
            select(TABLE_DRAFT)
                .orderBy("edit_time", SqlOrderDirection.DESC)
                .exec {
                    // Each row becomes one VideoDraftData whose duration has gone through
                    // FormatUtils.sec2Time; with no rows the loop never runs and the list comes
                    // back empty.
                    while (moveToNext()) {
                        val id = getLong(getColumnIndex("id"))
                        val name = getString(getColumnIndex("name"))
                        val preview = getString(getColumnIndex("preview"))
                        val editTime = getLong(getColumnIndex("edit_time"))
                        val duration = FormatUtils.sec2Time(getInt(getColumnIndex("duration")))
                        val data = VideoDraftData(id, name, preview, editTime, duration)
                        draftData.add(data)
                    }
                }
        }

        return draftData
    }

    fun query(name: String): ArrayList<VideoDraftData> {
        use {
            createTable(TABLE_DRAFT,
                true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "name" to TEXT,
                "create_time" to INTEGER,
                "edit_time" to INTEGER,
                "duration" to INTEGER,
                "preview" to TEXT,
                "account_id" to TEXT)
        }

        val draftData = ArrayList<VideoDraftData>()
        use {
            select(TABLE_DRAFT)
                .whereArgs("name = {did}", "did" to name)
                .orderBy("edit_time", SqlOrderDirection.DESC)
                .exec {
                    while (moveToNext()) {
                        val id = getLong(getColumnIndex("id"))
                        val name = getString(getColumnIndex("name"))
                        val preview = getString(getColumnIndex("preview"))
                        val editTime = getLong(getColumnIndex("edit_time"))
                        val duration = FormatUtils.sec2Time(getInt(getColumnIndex("duration")))
                        val data = VideoDraftData(id, name, preview, editTime, duration)
                        draftData.add(data)
                    }
                }
        }

        return draftData
    }

    fun query(time: Long): ArrayList<VideoDraftData> {
        use {
            createTable(TABLE_DRAFT,
                true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "name" to TEXT,
                "create_time" to INTEGER,
                "edit_time" to INTEGER,
                "duration" to INTEGER,
                "preview" to TEXT,
                "account_id" to TEXT)
        }
        val draftData = ArrayList<VideoDraftData>()
        use {
            select(TABLE_DRAFT)
                .whereArgs("edit_time = {did}", "did" to time)
                .orderBy("edit_time", SqlOrderDirection.DESC)
                .exec {
                    while (moveToNext()) {
                        val id = getLong(getColumnIndex("id"))
                        val name = getString(getColumnIndex("name"))
                        val preview = getString(getColumnIndex("preview"))
                        val editTime = getLong(getColumnIndex("edit_time"))
                        val duration = FormatUtils.sec2Time(getInt(getColumnIndex("duration")))
                        val data = VideoDraftData(id, name, preview, editTime, duration)
                        draftData.add(data)
                    }
                }
        }

        return draftData
    }

    fun delete(id: Long) {
        use {
            // With these arguments the call resolves to Anko's delete extension on the database,
            // not to this method; the count of removed rows is discarded, so an unknown id passes
            // silently.
            delete(TABLE_DRAFT, "id = {did}", "did" to id)
        }
    }

    companion object {
        private const val NAME = "clips"
        private const val VERSION = 1
        private const val TABLE_DRAFT = "draft"

        private var instance: TimeLineDBHelper? = null

        @Synchronized
        fun getInstance(): TimeLineDBHelper {
            if (instance == null) {
                instance = TimeLineDBHelper()
            }
            return instance!!
        }
    }
}
