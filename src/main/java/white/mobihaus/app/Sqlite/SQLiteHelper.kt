/*
 * Anko-managed open helper for the named database whose create and upgrade hooks are empty, so
 * opening it adds no tables and changes no schema.
 */
package white.mobihaus.app.Sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper

class SQLiteHelper(ctx: Context, dbName: String) : ManagedSQLiteOpenHelper(ctx, dbName) {

    override fun onCreate(db: SQLiteDatabase) { }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) { }

}
