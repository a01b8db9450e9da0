package app.core.edit.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Reads lists kept as JSON arrays in the app's assets. */
object FileUtils {
    /** The objects of the JSON array in asset fileName; a missing or unreadable file gives an empty list. */
    inline fun <reified T> getData(context: Context?, fileName: String): ArrayList<T> {
        val text = try {
            context?.assets?.open(fileName)?.bufferedReader()?.use { it.readText() }
        } catch (e: Exception) {
            null
        } ?: return ArrayList()
        val type = TypeToken.getParameterized(ArrayList::class.java, T::class.java).type
        return try {
            Gson().fromJson<ArrayList<T>>(text, type) ?: ArrayList()
        } catch (e: Exception) {
            ArrayList()
        }
    }
}
