/*
 * Deletes a batch of works: for each one it reads the stored JSON and deletes the file named by
 * the first "video" entry's filepath. It then deletes the record, and on the UI thread removes the
 * work from the adapter's list. The workIds that got through are passed to delback, then callback
 * runs on the main thread.
 */
package com.evdatix.aiclips.adapters

import app.work.WorkAdapter
import com.evdatix.dependency.system.ThreadUtils
import com.evdatix.meishe.data.WorkData
import org.json.JSONObject
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun WorkAdapter.deleteWorks(deleted:ArrayList<WorkData>,delback:((Array<String>)->Unit),callback:(()->Unit)){
    var list=ArrayList<String>()
    for (b in deleted) {
        // If any step before list.add throws, for example bad JSON or a missing "video" or
        // "filepath" key, the catch deletes by name instead, and the work stays in works and out
        // of the returned ids.
        try {
            val json = JSONObject(WorkData.read(b.id))
            val jsonArray=json.getJSONArray("video")
            // Remove the video file referenced by the work's first video entry
            if(jsonArray.length()>0){
                val jsonObject=jsonArray.get(0) as JSONObject
                val videoPath=jsonObject.getString("filepath")
                val videoFile=File(videoPath)
                videoFile.delete()
            }
            WorkData.delete(b.id)
            list.add(b.workId)
            ThreadUtils.runOnUiThread{
                works.remove(b)
                notifyDataSetChanged()
            }
        } catch (e: Exception) {
            WorkData.delete(b.name)
        }
    }
    delback.invoke(list.toTypedArray())
    withContext(Dispatchers.Main) {
        callback()
    }
}
