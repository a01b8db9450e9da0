// Stand-in for Anko's SQLite helpers on SQLiteDatabase (org.jetbrains.anko.db): createTable,
// insert, select / update with whereArgs and orderBy, and delete. In a where clause "{name}"
// stands for the argument of that name, which is passed to SQLite as a bound parameter.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val escaped = tableName.replace("`", "``")
    val ifNot = if (ifNotExists) "IF NOT EXISTS " else ""
    execSQL(columns.joinToString(", ", "CREATE TABLE $ifNot`$escaped`(", ")") { "${it.first} ${it.second.render()}" })
}

fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long =
    insert(tableName, null, values.toContentValues())

fun SQLiteDatabase.select(tableName: String): SelectQueryBuilder = SelectQueryBuilder(this, tableName)

fun SQLiteDatabase.update(tableName: String, vararg values: Pair<String, Any?>): UpdateQueryBuilder =
    UpdateQueryBuilder(this, tableName, values)

fun SQLiteDatabase.delete(tableName: String, whereClause: String = "", vararg args: Pair<String, Any>): Int {
    val (selection, selectionArgs) = bindArgs(whereClause, args)
    return delete(tableName, selection.ifEmpty { null }, selectionArgs)
}

class SelectQueryBuilder(private val db: SQLiteDatabase, private val tableName: String) {
    private var selection: String? = null
    private var selectionArgs: Array<String>? = null
    private val orderBy = ArrayList<String>()

    fun whereArgs(select: String, vararg args: Pair<String, Any>): SelectQueryBuilder {
        val (sql, bound) = bindArgs(select, args)
        selection = sql
        selectionArgs = bound
        return this
    }

    fun orderBy(value: String, direction: SqlOrderDirection = SqlOrderDirection.ASC): SelectQueryBuilder {
        orderBy.add(if (direction == SqlOrderDirection.DESC) "$value DESC" else value)
        return this
    }

    fun <T> exec(f: Cursor.() -> T): T {
        val cursor = db.query(tableName, null, selection, selectionArgs, null, null,
            orderBy.joinToString(", ").ifEmpty { null })
        return cursor.use { it.f() }
    }
}

class UpdateQueryBuilder(
    private val db: SQLiteDatabase,
    private val tableName: String,
    private val values: Array<out Pair<String, Any?>>
) {
    private var selection: String? = null
    private var selectionArgs: Array<String>? = null

    fun whereArgs(select: String, vararg args: Pair<String, Any>): UpdateQueryBuilder {
        val (sql, bound) = bindArgs(select, args)
        selection = sql
        selectionArgs = bound
        return this
    }

    fun exec(): Int = db.update(tableName, values.toContentValues(), selection, selectionArgs)
}

/** Turns each "{name}" into "?" and lists the named arguments' values in that order. */
private fun bindArgs(whereClause: String, args: Array<out Pair<String, Any>>): Pair<String, Array<String>> {
    val named = args.toMap()
    val bound = ArrayList<String>()
    val sql = Regex("\\{([^}]+)\\}").replace(whereClause) { match ->
        val key = match.groupValues[1]
        val value = named[key] ?: throw IllegalStateException("Can't find a value for key $key")
        // Anko writes each value into the SQL text itself, quoting strings; here every value is
        // bound as a string parameter instead, Booleans as "1" or "0" as Anko writes them.
        bound.add(if (value is Boolean) (if (value) "1" else "0") else value.toString())
        "?"
    }
    return sql to bound.toTypedArray()
}

private fun Array<out Pair<String, Any?>>.toContentValues(): ContentValues {
    val values = ContentValues()
    for ((key, value) in this) {
        when (value) {
            null -> values.putNull(key)
            is Boolean -> values.put(key, value)
            is Byte -> values.put(key, value)
            is ByteArray -> values.put(key, value)
            is Double -> values.put(key, value)
            is Float -> values.put(key, value)
            is Int -> values.put(key, value)
            is Long -> values.put(key, value)
            is Short -> values.put(key, value)
            is String -> values.put(key, value)
            else -> throw IllegalArgumentException("Non-supported value type: ${value.javaClass.name}")
        }
    }
    return values
}
