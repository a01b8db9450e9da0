/*
 * Keeps a draft's database row and its JSON content file in step. Database calls go through
 * WorkDBHelper's singleton, while read and write use a file path built from the row id. Every
 * helper is marked @WorkerThread, so callers must run them off the main thread.
 */
package com.evdatix.meishe.data

import androidx.annotation.WorkerThread

import app.core.App
import app.files.FileUtils
import app.config.PathUtils

/**
 * 本地草稿数据管理
 * 草稿数据db，草稿内容文件
 * Directory:com.evdatix.meishe.data
 */
class WorkData(val id: Long, val name: String, val preview: String, val updateTime: Long, val duration: String, var status: Int, val workId: String, var mSelectDelete: Boolean = false) {

    companion object {
        /**
         * The path is the app files directory plus work/work-<id>.drft, so id 7 maps to
         * work/work-7.drft. The id passed to read and write must match the database row's id.
         */
        private fun getFile(id: Long) = PathUtils.getFilesDirPath(App.getInstance().context) + "work/" + "work-" + id + ".drft"

        @WorkerThread
        fun createTable() {
            WorkDBHelper.getInstance().createTable()
        }

        @WorkerThread
        fun delete(id: Long) {
            WorkDBHelper.getInstance().delete(id)
        }

        @WorkerThread
        fun deleteByWorkId(workId: String) {
            WorkDBHelper.getInstance().deleteByWorkId(workId)
        }
        /**
         * 查询草稿数据db
         */
        @WorkerThread
        fun query() = WorkDBHelper.getInstance().query()

        @WorkerThread
        fun queryByAccountId() = WorkDBHelper.getInstance().queryDbByAccount()


        @WorkerThread
        fun read(id: Long): String = FileUtils.readTextByPath(getFile(id))

        @WorkerThread
        fun write(id: Long, str: String) = FileUtils.writeText(str, getFile(id), true, false)

        @WorkerThread
        fun delete(name: String) {
            WorkDBHelper.getInstance().delete(name)
        }


    }
}
