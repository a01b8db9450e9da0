package app.config

import android.content.Context
import java.io.File
import java.io.InputStream

/**
 * Reads an INI file, from the app's assets or from a file path: "[NAME]" lines open a section and
 * "KEY=VALUE" lines fill it; blank lines and lines starting with ';' or '#' are skipped. A file
 * that cannot be read gives no sections.
 */
class IniParser(context: Context, path: String, fromAssets: Boolean) {
    private val sections = HashMap<String, HashMap<String, String>>()

    init {
        try {
            val stream: InputStream = if (fromAssets) context.assets.open(path) else File(path).inputStream()
            stream.bufferedReader().useLines { lines ->
                var current: HashMap<String, String>? = null
                for (raw in lines) {
                    val line = raw.trim()
                    if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) continue
                    if (line.startsWith("[") && line.endsWith("]")) {
                        current = sections.getOrPut(line.substring(1, line.length - 1).trim()) { HashMap() }
                    } else {
                        val eq = line.indexOf('=')
                        if (eq > 0) current?.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim())
                    }
                }
            }
        } catch (e: Exception) {
            sections.clear()
        }
    }

    /** The keys and values of the section, or null when the file has no such section. */
    fun getSection(name: String): Map<String, String>? = sections[name]
}
