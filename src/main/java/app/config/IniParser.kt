package app.config

import android.content.Context
import com.iflytek.common.util.log.LogUtil
import java.io.File
import java.io.InputStream

/**
 * Reads an INI file, from the app's assets or from a file path: "[NAME]" starts a section,
 * "key=value" lines fill it, lines starting with ';' or '#' are comments. Keys and values are
 * trimmed. A file that cannot be read gives no sections.
 */
class IniParser(context: Context, path: String, fromAssets: Boolean) {

    private val sections = LinkedHashMap<String, LinkedHashMap<String, String>>()

    init {
        try {
            val input: InputStream = if (fromAssets) context.assets.open(path) else File(path).inputStream()
            input.bufferedReader().useLines { lines -> parse(lines) }
        } catch (e: Exception) {
            LogUtil.e("IniParser", "cannot read $path: $e")
        }
    }

    private fun parse(lines: Sequence<String>) {
        var current: LinkedHashMap<String, String>? = null
        for (raw in lines) {
            val line = raw.trim()
            if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) continue
            if (line.startsWith("[") && line.endsWith("]")) {
                current = sections.getOrPut(line.substring(1, line.length - 1).trim()) { LinkedHashMap() }
                continue
            }
            val eq = line.indexOf('=')
            if (eq > 0 && current != null) {
                current[line.substring(0, eq).trim()] = line.substring(eq + 1).trim()
            }
        }
    }

    /** The keys and values of the section, or null when the file has no such section. */
    fun getSection(name: String): Map<String, String>? = sections[name]
}
