// Stand-in for Anko's SQL column types (org.jetbrains.anko.db.SqlType and its modifiers):
// INTEGER + PRIMARY_KEY + ... gives the column definition "INTEGER PRIMARY KEY ...".
package org.jetbrains.anko.db

interface SqlType {
    val name: String
    fun render(): String
    operator fun plus(m: SqlTypeModifier): SqlType = SqlTypeImpl(name, render() + " " + m.modifier)
}

interface SqlTypeModifier {
    val modifier: String
}

private class SqlTypeImpl(override val name: String, private val definition: String = name) : SqlType {
    override fun render() = definition
}

private class SqlTypeModifierImpl(override val modifier: String) : SqlTypeModifier

val INTEGER: SqlType = SqlTypeImpl("INTEGER")
val TEXT: SqlType = SqlTypeImpl("TEXT")

val PRIMARY_KEY: SqlTypeModifier = SqlTypeModifierImpl("PRIMARY KEY")
val AUTOINCREMENT: SqlTypeModifier = SqlTypeModifierImpl("AUTOINCREMENT")
val UNIQUE: SqlTypeModifier = SqlTypeModifierImpl("UNIQUE")

enum class SqlOrderDirection { ASC, DESC }
