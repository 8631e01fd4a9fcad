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

/**
 * An open helper whose [use] opens the writable database, runs the block and closes the database
 * again once the outermost [use] ends. The block sees the database both as receiver and as `it`.
 */
abstract class ManagedSQLiteOpenHelper(
    ctx: Context,
    name: String?,
    factory: SQLiteDatabase.CursorFactory? = null,
    version: Int = 1
) : SQLiteOpenHelper(ctx, name, factory, version) {

    private var openCount = 0
    private var db: SQLiteDatabase? = null

    fun <T> use(f: SQLiteDatabase.(SQLiteDatabase) -> T): T {
        val database = openDatabase()
        try {
            return database.f(database)
        } finally {
            closeDatabase()
        }
    }

    @Synchronized
    private fun openDatabase(): SQLiteDatabase {
        if (++openCount == 1) db = writableDatabase
        return db!!
    }

    @Synchronized
    private fun closeDatabase() {
        if (--openCount == 0) db?.close()
    }
}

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
    override fun plus(m: SqlTypeModifier): SqlType =
        SqlTypeImpl(name, if (modifiers == null) m.modifier else "$modifiers ${m.modifier}")

    override fun toString(): String = if (modifiers == null) name else "$name $modifiers"
}

private class SqlTypeModifierImpl(override val modifier: String) : SqlTypeModifier

val INTEGER: SqlType = SqlTypeImpl("INTEGER")
val TEXT: SqlType = SqlTypeImpl("TEXT")
val PRIMARY_KEY: SqlTypeModifier = SqlTypeModifierImpl("PRIMARY KEY")
fun DEFAULT(value: String): SqlTypeModifier = SqlTypeModifierImpl("DEFAULT $value")

private fun quote(name: String) = "`" + name.replace("`", "``") + "`"

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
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
        is Short -> bindLong(index, value.toLong())
        is Byte -> bindLong(index, value.toLong())
        is Double -> bindDouble(index, value)
        is Float -> bindDouble(index, value.toDouble())
        is ByteArray -> bindBlob(index, value)
        else -> bindString(index, value.toString())
    }
}

private val PLACEHOLDER = Regex("\\{([^{}]+)\\}")

/** Turns "a = {x}" with x to 5 into "a = ?" plus the value list [5]. */
private fun translateWhere(where: String, args: Array<out Pair<String, Any?>>): Pair<String, List<Any?>> {
    val named = args.toMap()
    val values = ArrayList<Any?>()
    val sql = PLACEHOLDER.replace(where) { m ->
        val key = m.groupValues[1]
        if (!named.containsKey(key)) throw IllegalStateException("Can't find a value for key $key")
        values.add(named[key])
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
    private var where: String? = null
    private var whereValues: List<Any?> = emptyList()

    fun whereArgs(select: String, vararg args: Pair<String, Any>): UpdateQueryBuilder {
        val (sql, bound) = translateWhere(select, args)
        where = sql
        whereValues = bound
        return this
    }

    /** Runs the update and returns the number of rows changed. */
    fun exec(): Int {
        val sql = "UPDATE ${quote(tableName)} SET " + values.joinToString(", ") { "${quote(it.first)} = ?" } +
                (where?.let { " WHERE $it" } ?: "")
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

/** Deletes the rows matching whereClause (all rows when it is empty); returns how many. */
fun SQLiteDatabase.delete(tableName: String, whereClause: String = "", vararg args: Pair<String, Any>): Int {
    val (sql, bound) = translateWhere(whereClause, args)
    return runStatement(this, "DELETE FROM ${quote(tableName)}" + (if (sql.isBlank()) "" else " WHERE $sql"), bound)
}

// ---------------------------------------------------------------------------------------------
// select and row parsing

class SelectQueryBuilder(private val db: SQLiteDatabase, private val tableName: String, private val columns: Array<out String>) {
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
        val cols = if (columns.isEmpty()) "*" else columns.joinToString(", ") { quote(it) }
        // The where text is appended as given (no parentheses), as Anko does, so it may carry an
        // ORDER BY after the condition.
        val sql = "SELECT $cols FROM ${quote(tableName)}" + (where?.let { " WHERE $it" } ?: "")
        val bound = whereValues
        val factory = SQLiteDatabase.CursorFactory { _, driver, editTable, query ->
            bound.forEachIndexed { i, v -> query.bindValue(i + 1, v) }
            SQLiteCursor(driver, editTable, query)
        }
        return db.rawQueryWithFactory(factory, sql, null, tableName).use { it.f() }
    }
}

fun SQLiteDatabase.select(tableName: String, vararg columns: String): SelectQueryBuilder =
    SelectQueryBuilder(this, tableName, columns)

interface RowParser<out T> {
    fun parseRow(columns: Array<Any?>): T
}

fun <T : Any> Cursor.parseList(parser: RowParser<T>): List<T> {
    val result = ArrayList<T>(count)
    if (moveToFirst()) {
        do {
            val row = arrayOfNulls<Any?>(columnCount)
            for (i in 0 until columnCount) {
                row[i] = when (getType(i)) {
                    Cursor.FIELD_TYPE_NULL -> null
                    Cursor.FIELD_TYPE_INTEGER -> getLong(i)
                    Cursor.FIELD_TYPE_FLOAT -> getDouble(i)
                    Cursor.FIELD_TYPE_BLOB -> getBlob(i)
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
 * Builds T with its public constructor whose parameter count equals the row's column count,
 * passing the row values in column order, converted to each parameter's type.
 */
fun <T : Any> classParser(clazz: Class<T>): RowParser<T> = object : RowParser<T> {
    override fun parseRow(columns: Array<Any?>): T {
        val candidates = clazz.constructors.filter { it.parameterCount == columns.size }
        val constructor = when (candidates.size) {
            0 -> throw IllegalArgumentException("Can't find a constructor of ${clazz.name} with ${columns.size} parameters")
            1 -> candidates[0]
            else -> throw IllegalArgumentException("Several constructors of ${clazz.name} have ${columns.size} parameters")
        }
        val types = constructor.parameterTypes
        val args = Array(columns.size) { i -> convert(columns[i], types[i]) }
        @Suppress("UNCHECKED_CAST")
        return constructor.newInstance(*args) as T
    }
}

private fun convert(value: Any?, type: Class<*>): Any? {
    if (value == null) {
        if (type.isPrimitive) throw IllegalArgumentException("null can't be converted to the value of primitive type ${type.name}")
        return null
    }
    val boxed = type.kotlin.javaObjectType
    if (boxed.isInstance(value)) return value
    if (boxed == String::class.java) return value.toString()
    val isBoolean = boxed == Boolean::class.javaObjectType
    val number: Number? = when (value) {
        is Number -> value
        is String -> value.trim().let { s ->
            when {
                isBoolean && s.equals("true", true) -> 1L
                isBoolean && s.equals("false", true) -> 0L
                else -> s.toLongOrNull() ?: s.toDoubleOrNull()
            }
        }
        else -> null
    }
    if (number != null) {
        when (boxed) {
            Long::class.javaObjectType -> return number.toLong()
            Int::class.javaObjectType -> return number.toInt()
            Short::class.javaObjectType -> return number.toShort()
            Byte::class.javaObjectType -> return number.toByte()
            Double::class.javaObjectType -> return number.toDouble()
            Float::class.javaObjectType -> return number.toFloat()
            Boolean::class.javaObjectType -> return number.toDouble() != 0.0
        }
    }
    throw IllegalArgumentException("Can't convert ${value.javaClass.name} value to ${type.name}")
}
