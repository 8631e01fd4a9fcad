// Stand-in for Anko SQLite (org.jetbrains.anko:anko-sqlite, not served by the registries): the
// helper, query builders, row parsing and DDL helpers the app's controllers call, doing the real
// work on android.database.sqlite. Anko's "{name}" placeholders in where clauses become "?"
// parameters bound with their typed values; values are never concatenated into the SQL.
package org.jetbrains.anko.db

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteProgram
import android.database.sqlite.SQLiteStatement

/** An open helper of database version 1 (the app reaches the database through writableDatabase). */
abstract class ManagedSQLiteOpenHelper(
    ctx: Context,
    name: String?
) : SQLiteOpenHelper(ctx, name, null, 1)

// ---------------------------------------------------------------------------------------------
// Column types for createTable

interface SqlTypeModifier {
    val modifier: String
}

interface SqlType {
    val name: String
    operator fun plus(m: SqlTypeModifier): SqlType
}

private class SqlTypeImpl(override val name: String, private val modifiers: String? = null) : SqlType {
    /**
     * A second modifier replaces the first in this stub: INTEGER + PRIMARY_KEY + DEFAULT("0")
     * keeps only DEFAULT 0, while Anko joins them.
     */
    override fun plus(m: SqlTypeModifier): SqlType = SqlTypeImpl(name, m.modifier)

    override fun toString(): String = if (modifiers == null) name else "$name $modifiers"
}

private class SqlTypeModifierImpl(override val modifier: String) : SqlTypeModifier

val INTEGER: SqlType = SqlTypeImpl("INTEGER")
val PRIMARY_KEY: SqlTypeModifier = SqlTypeModifierImpl("PRIMARY KEY")
fun DEFAULT(value: String): SqlTypeModifier = SqlTypeModifierImpl("DEFAULT $value")

private fun quote(name: String) = "`" + name.replace("`", "``") + "`"

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean, vararg columns: Pair<String, SqlType>) {
    val ifNot = if (ifNotExists) "IF NOT EXISTS " else ""
    val cols = columns.joinToString(", ") { "${quote(it.first)} ${it.second}" }
    execSQL("CREATE TABLE $ifNot${quote(tableName)}($cols)")
}

// ---------------------------------------------------------------------------------------------
// Binding values

private fun SQLiteProgram.bindValue(index: Int, value: Any?) {
    when (value) {
        null -> bindNull(index)
        is Boolean -> bindLong(index, if (value) 1L else 0L)
        is Long -> bindLong(index, value)
        is Int -> bindLong(index, value.toLong())
        else -> bindString(index, value.toString())
    }
}

private val PLACEHOLDER = Regex("\\{([^{}]+)\\}")

/** Turns "a = {x}" with x to 5 into "a = ?" plus the value list [5]. */
private fun translateWhere(where: String, args: Array<out Pair<String, Any?>>): Pair<String, List<Any?>> {
    val named = args.toMap()
    val values = ArrayList<Any?>()
    // A placeholder with no matching argument binds NULL in this stub; Anko throws
    // IllegalStateException for it.
    val sql = PLACEHOLDER.replace(where) { m ->
        values.add(named[m.groupValues[1]])
        "?"
    }
    return sql to values
}

// ---------------------------------------------------------------------------------------------
// insert / update / delete

fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long {
    val sql = "INSERT INTO ${quote(tableName)}(" + values.joinToString(", ") { quote(it.first) } +
            ") VALUES (" + values.joinToString(", ") { "?" } + ")"
    val statement = compileStatement(sql)
    try {
        values.forEachIndexed { i, p -> statement.bindValue(i + 1, p.second) }
        return statement.executeInsert()
    } finally {
        statement.close()
    }
}

class UpdateQueryBuilder(
    private val db: SQLiteDatabase,
    private val tableName: String,
    private val values: Array<out Pair<String, Any?>>
) {
    private lateinit var where: String
    private lateinit var whereValues: List<Any?>

    fun whereArgs(select: String, vararg args: Pair<String, Any>): UpdateQueryBuilder {
        val (sql, bound) = translateWhere(select, args)
        where = sql
        whereValues = bound
        return this
    }

    /** Runs the update and returns the number of rows changed. */
    fun exec(): Int {
        // Without an earlier whereArgs, reading where throws UninitializedPropertyAccessException;
        // Anko updates every row instead.
        val sql = "UPDATE ${quote(tableName)} SET " + values.joinToString(", ") { "${quote(it.first)} = ?" } +
                " WHERE $where"
        return runStatement(db, sql, values.map { it.second } + whereValues)
    }
}

private fun runStatement(db: SQLiteDatabase, sql: String, args: List<Any?>): Int {
    val statement: SQLiteStatement = db.compileStatement(sql)
    try {
        args.forEachIndexed { i, v -> statement.bindValue(i + 1, v) }
        return statement.executeUpdateDelete()
    } finally {
        statement.close()
    }
}

fun SQLiteDatabase.update(tableName: String, vararg values: Pair<String, Any?>): UpdateQueryBuilder =
    UpdateQueryBuilder(this, tableName, values)

/** Deletes the rows matching whereClause; returns how many. */
fun SQLiteDatabase.delete(tableName: String, whereClause: String, vararg args: Pair<String, Any>): Int {
    val (sql, bound) = translateWhere(whereClause, args)
    return runStatement(this, "DELETE FROM ${quote(tableName)} WHERE $sql", bound)
}

// ---------------------------------------------------------------------------------------------
// select and row parsing

class SelectQueryBuilder(private val db: SQLiteDatabase, private val tableName: String) {
    private var where: String? = null
    private var whereValues: List<Any?> = emptyList()

    fun whereArgs(select: String, vararg args: Pair<String, Any>): SelectQueryBuilder {
        val (sql, bound) = translateWhere(select, args)
        where = sql
        whereValues = bound
        return this
    }

    /** Runs the query, hands the cursor to f and closes it afterwards. */
    fun <T> exec(f: Cursor.() -> T): T {
        // The where text is appended as given (no parentheses), as Anko does, so it may carry an
        // ORDER BY after the condition.
        val sql = "SELECT * FROM ${quote(tableName)}" + (where?.let { " WHERE $it" } ?: "")
        val bound = whereValues
        val factory = SQLiteDatabase.CursorFactory { _, driver, editTable, query ->
            bound.forEachIndexed { i, v -> query.bindValue(i + 1, v) }
            SQLiteCursor(driver, editTable, query)
        }
        return db.rawQueryWithFactory(factory, sql, null, tableName).use { it.f() }
    }
}

fun SQLiteDatabase.select(tableName: String): SelectQueryBuilder =
    SelectQueryBuilder(this, tableName)

interface RowParser<out T> {
    fun parseRow(columns: Array<Any?>): T
}

fun <T : Any> Cursor.parseList(parser: RowParser<T>): List<T> {
    val result = ArrayList<T>(count)
    if (moveToFirst()) {
        do {
            val row = arrayOfNulls<Any?>(columnCount)
            for (i in 0 until columnCount) {
                // REAL and BLOB columns come back as strings in this stub; Anko reads them as
                // Double and ByteArray.
                row[i] = when (getType(i)) {
                    Cursor.FIELD_TYPE_NULL -> null
                    Cursor.FIELD_TYPE_INTEGER -> getLong(i)
                    else -> getString(i)
                }
            }
            result.add(parser.parseRow(row))
        } while (moveToNext())
    }
    return result
}

inline fun <reified T : Any> classParser(): RowParser<T> = classParser(T::class.java)

/**
 * Builds T with its (single) public constructor whose parameter count equals the row's column
 * count, passing the row values in column order, converted to each parameter's type.
 */
fun <T : Any> classParser(clazz: Class<T>): RowParser<T> = object : RowParser<T> {
    override fun parseRow(columns: Array<Any?>): T {
        val constructor = clazz.constructors.single { it.parameterCount == columns.size }
        val types = constructor.parameterTypes
        val args = Array(columns.size) { i -> convert(columns[i], types[i]) }
        @Suppress("UNCHECKED_CAST")
        return constructor.newInstance(*args) as T
    }
}

private fun convert(value: Any?, type: Class<*>): Any? {
    val boxed = type.kotlin.javaObjectType
    if (value == null || boxed.isInstance(value)) return value
    // Booleans are stored as INTEGER 0/1.
    if (value is Long && boxed == Boolean::class.javaObjectType) return value != 0L
    throw IllegalArgumentException("Can't convert ${value.javaClass.name} value to ${type.name}")
}
