/*
 * Drafts are listed from TimeLineDBHelper, while each draft's content is a text file named by its
 * id; the companion maps an id to that file, and delete clears both the file and the database
 * entry.
 */
package com.evdatix.meishe.data

import androidx.annotation.WorkerThread
import app.core.App
import app.files.FileUtils
import app.config.PathUtils

class VideoDraftData(
        val id: Long,
        val name: String,
        val preview: String,
        val updateTime: Long,
        val duration: String //时长
) {
    companion object {

        /**
         * For id 7 this yields the files directory path followed by draft/draft-7.drft.
         */
        private fun getFile(id: Long): String {
            return PathUtils.getFilesDirPath(App.getInstance().context) + "draft/draft-$id.drft"
        }

        @WorkerThread
        fun delete(id: Long) {
            FileUtils.deleteByPath(getFile(id))
            TimeLineDBHelper.getInstance().delete(id)
        }

        @WorkerThread
        fun query(): ArrayList<VideoDraftData> {
            return TimeLineDBHelper.getInstance().query()
        }

        @WorkerThread
        fun read(id: Long): String {
            return FileUtils.readTextByPath(getFile(id))
        }

        @WorkerThread
        fun write(id: Long, str: String): Boolean {
            return FileUtils.writeText(str, getFile(id), true, false)
        }
    }
}
