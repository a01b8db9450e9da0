/*
 * Keeps a list of saved editing works in one SQLite table, using Anko's ManagedSQLiteOpenHelper
 * reached through a synchronized lazy singleton. Inserts and edits stamp the row with the current
 * time and with the clip duration from ClipEvent divided by 1000 twice. Inserts also record the
 * current account id, or an empty string when there is none. The query methods first create the
 * table if it is missing, then read rows newest-edit-first into WorkData objects, passing the
 * stored duration through FormatUtils.sec2Time. Every operation runs inside use, which opens the
 * database for that block.
 */
package com.evdatix.meishe.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import app.core.App
import com.iflytek.domain.config.UserAccountManager
import app.media.FormatUtils
import com.evdatix.meishe.ClipEvent
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.SqlOrderDirection
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.UNIQUE
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.update

/**
 * The private constructor leaves getInstance as the only way to get a helper, so all callers share
 * one open-helper object.
 */
class WorkDBHelper private constructor(): ManagedSQLiteOpenHelper(App.getInstance().context,NAME,null,VERSION) {

    companion object {
        private var instance: WorkDBHelper? = null

        /**
         * Synchronized so that two threads cannot both see null and each build their own helper.
         */
        @Synchronized
        fun getInstance(): WorkDBHelper {
            if (instance ==null) {
                instance = WorkDBHelper()
            }
            return instance!!
        }
        private const val VERSION = 1
        private const val NAME = "clips"
        private const val TABLE_WORK="work"
    }

    /**
     * This ignores the Context receiver and just returns the shared singleton.
     */
    val Context.database : WorkDBHelper
        get() = WorkDBHelper.getInstance()

    /**
     * The second argument true makes this CREATE TABLE IF NOT EXISTS, and id as INTEGER PRIMARY
     * KEY lets SQLite assign ids on insert.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        db?.createTable(TABLE_WORK,true,
            "id" to INTEGER+PRIMARY_KEY+UNIQUE,
            "name" to TEXT,
            "create_time" to INTEGER,
            "edit_time" to INTEGER,
            "duration" to INTEGER,
            "preview" to TEXT,
            "account_id" to TEXT,
            "status" to INTEGER,
            "workId" to TEXT
        )
    }

    /**
     * No migration runs here, so raising VERSION leaves the existing table exactly as onCreate
     * built it.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }

    fun addWork(name:String,preview:String,status:Int,workId:String):Long{
        // This starts at 0 and is overwritten by insert, which yields the new row id, or -1 if
        // SQLite rejects the row.
        var l:Long=0
        use {
            // The duration goes through two divisions by 1000, so with whole-number division
            // 90,500,000 becomes 90. A missing user id is stored as an empty account_id.
            l= insert(
                TABLE_WORK,"name" to name,
                "create_time" to System.currentTimeMillis(),"edit_time" to System.currentTimeMillis(),"duration" to ClipEvent.getDuration()/1000/1000,
                "preview" to preview,"account_id" to (UserAccountManager.getInstance().userId ?: ""),"status" to status,"workId" to workId
            )
        }
        return l
    }

    /**
     * The column list here, in onCreate and in both query methods must stay identical, or
     * whichever call runs first decides the schema.
     */
    fun createTable(){
        use {
            createTable(TABLE_WORK, true,
                "id" to INTEGER + PRIMARY_KEY + UNIQUE,
                "name" to TEXT,
                "create_time" to INTEGER,
                "edit_time" to INTEGER,
                "duration" to INTEGER,
                "preview" to TEXT,
                "account_id" to TEXT,
                "status" to INTEGER,
                "workId" to TEXT
            )
        }
    }

    /**
     * Both branches below run the same unfiltered select, so this returns every row whatever the
     * account state.
     */
    fun query():ArrayList<WorkData>{
        val arrayList= arrayListOf<WorkData>()

        // Make sure the table exists before reading from it
        use {
            createTable(TABLE_WORK, true,
                "id" to INTEGER + PRIMARY_KEY + UNIQUE,
                "name" to TEXT,
                "create_time" to INTEGER,
                "edit_time" to INTEGER,
                "duration" to INTEGER,
                "preview" to TEXT,
                "account_id" to TEXT,
                "status" to INTEGER,
                "workId" to TEXT
            )
        }
        if ((UserAccountManager.getInstance().userId ?: "").isNotEmpty()){
            use {
                // Descending edit_time puts the most recently edited or created work first.
                select(TABLE_WORK).orderBy("edit_time",SqlOrderDirection.DESC).exec {
                    while (moveToNext()){
                        val id= getLong(getColumnIndex("id"))
                        val name= getString(getColumnIndex("name"))
                        val preview= getString(getColumnIndex("preview"))
                        val editTime= getLong(getColumnIndex("edit_time"))
                        // Duration was stored as a whole number and is turned into display text
                        // here, so WorkData receives a string rather than the raw number.
                        val duration= FormatUtils.sec2Time(getInt(getColumnIndex("duration")))
                        val status= getInt(getColumnIndex("status"))
                        val workId= getString(getColumnIndex("workId"))
                        val workData=WorkData(id,name,preview,editTime,duration,status,workId)
                        arrayList.add(workData)
                    }
                }
            }
        }
        else{
            use {
                select(TABLE_WORK).orderBy("edit_time",SqlOrderDirection.DESC).exec {
                    while (moveToNext()){
                        val id= getLong(getColumnIndex("id"))
                        val name= getString(getColumnIndex("name"))
                        val preview= getString(getColumnIndex("preview"))
                        val editTime= getLong(getColumnIndex("edit_time"))
                        val duration= FormatUtils.sec2Time(getInt(getColumnIndex("duration")))
                        val status= getInt(getColumnIndex("status"))
                        val workId= getString(getColumnIndex("workId"))
                        val workData=WorkData(id,name,preview,editTime,duration,status,workId)
                        arrayList.add(workData)
                    }
                }
            }
        }
        return arrayList
    }

    /**
     * When a user id is present, only rows saved under that id are returned. With id "abc", rows
     * inserted while logged out hold an empty account_id and are left out. Without an id, every
     * row is returned.
     */
    fun queryDbByAccount():ArrayList<WorkData>{
        val arrayList= arrayListOf<WorkData>()

        // Make sure the table exists before reading from it
        use {
            createTable(TABLE_WORK, true,
                "id" to INTEGER + PRIMARY_KEY + UNIQUE,
                "name" to TEXT,
                "create_time" to INTEGER,
                "edit_time" to INTEGER,
                "duration" to INTEGER,
                "preview" to TEXT,
                "account_id" to TEXT,
                "status" to INTEGER,
                "workId" to TEXT
            )
        }
        if ((UserAccountManager.getInstance().userId ?: "").isNotEmpty()){
            use {
                // Anko substitutes the value for the {did} placeholder, so the user id is inserted
                // as an escaped literal instead of being concatenated in by hand.
                select(TABLE_WORK).whereArgs("account_id = {did}","did" to (UserAccountManager.getInstance().userId ?: "")).orderBy("edit_time",SqlOrderDirection.DESC).exec {
                    while (moveToNext()){
                        val id= getLong(getColumnIndex("id"))
                        val name= getString(getColumnIndex("name"))
                        val preview= getString(getColumnIndex("preview"))
                        val editTime= getLong(getColumnIndex("edit_time"))
                        val duration= FormatUtils.sec2Time(getInt(getColumnIndex("duration")))
                        val status= getInt(getColumnIndex("status"))
                        val workId= getString(getColumnIndex("workId"))
                        val workData=WorkData(id,name,preview,editTime,duration,status,workId)
                        arrayList.add(workData)
                    }
                }
            }
        }
        else{
            use {
                select(TABLE_WORK).orderBy("edit_time",SqlOrderDirection.DESC).exec {
                    while (moveToNext()){
                        val id= getLong(getColumnIndex("id"))
                        val name= getString(getColumnIndex("name"))
                        val preview= getString(getColumnIndex("preview"))
                        val editTime= getLong(getColumnIndex("edit_time"))
                        val duration= FormatUtils.sec2Time(getInt(getColumnIndex("duration")))
                        val status= getInt(getColumnIndex("status"))
                        val workId= getString(getColumnIndex("workId"))
                        val workData=WorkData(id,name,preview,editTime,duration,status,workId)
                        arrayList.add(workData)
                    }
                }
            }
        }
        return arrayList
    }

    /**
     * This rewrites preview, duration and edit_time for the row with this id, which moves it to
     * the front of query results. An unknown id changes nothing.
     */
    fun edit(id:Long,preview:String){
        use {
            update(
                TABLE_WORK,"preview" to preview,"duration" to ClipEvent.getDuration()/1000/1000,"edit_time" to System.currentTimeMillis()
            )
                .whereArgs("id = {did}","did" to id)
                .exec()
        }
    }

    /**
     * Names are not unique in the schema, so every row with this name is removed.
     */
    fun delete(name:String){
        use {
            delete(TABLE_WORK,"name = {did}","did" to name)
        }
    }

    /**
     * id is the primary key, so at most one row goes.
     */
    fun delete(id:Long){
        use {
            delete(TABLE_WORK,"id = {did}","did" to id)
        }
    }

    /**
     * workId has no unique constraint, so several rows sharing it are all deleted.
     */
    fun deleteByWorkId(workId:String){
        use {
            delete(TABLE_WORK,"workId = {did}","did" to workId)
        }
    }

}
