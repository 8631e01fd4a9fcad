/*
 * Prepares the app's database by copying a prebuilt wl.db from the assets into the app's database
 * directory when no file is there yet. It also shares one SQLiteHelper through the companion.
 * initDataBase stores the context, runs Init to compute the directory path and create the shared
 * helper, copies the file if needed, and then opens it directly. If any of that fails, it returns
 * the shared helper's writable database. getDBInstance depends on Init having run.
 */
package white.mobihaus.app.Sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class SQLiteManager : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * Sets the shared context and instance before anything is opened. If the copy or open fails,
     * it falls back to the shared instance's writable database, the one getDBInstance serves.
     */
    fun initDataBase(ctx: Context): SQLiteDatabase {
        Companion.context = ctx
        Init()
        try {
            createDataBase()
            // Flags 0 opens the file read-write and fails if the file is missing.
            return SQLiteDatabase.openDatabase(path + DATABASE_NAME, null, 0)
        } catch (e: Exception) {
            return instance!!.writableDatabase
        }
    }


    @Throws(IOException::class)
    private fun createDataBase() {
        // A copy is made only when no file exists at the path, and an existing file is kept
        // unchanged.
        if (checkDataBase()) {

        } else {
            try {
                copyDatabase()
            } catch (ioe: IOException) {
                throw IOException("N\u00c3\u00a3o foi poss\u00c3\u00advel copiar o database")
            }

        }
    }

    private fun checkDataBase(): Boolean {
        var ret = false

        try {
            val sPath = path + DATABASE_NAME

            ret = File(sPath).exists()
        } catch (e: SQLiteException) {

        }

        return ret
    }

    @Throws(IOException::class)
    private fun copyDatabase() {
        // Opening and closing a readable database first makes the helper create the database
        // directory and an empty file. That gives the FileOutputStream a directory to write into,
        // and the copy then overwrites the file.
        SQLiteHelper(context!!, DATABASE_NAME).readableDatabase.close()
        val os = FileOutputStream(path + DATABASE_NAME)
        val `is` = context!!.assets.open(DATABASE_NAME)
        // The copy runs in 1 KB chunks, and read returns -1 at the end of the stream, which ends
        // the loop.
        val buffer = ByteArray(1024)
        var length = `is`.read(buffer)
        while (length > 0) {
            os.write(buffer, 0, length)
            length = `is`.read(buffer)
        }

        `is`.close()
        os.flush()
        os.close()
    }

    override fun onCreate(sqLiteDatabase: SQLiteDatabase) { }

    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, newVersion: Int) { }

    companion object {

        var instance: SQLiteHelper? = null
        val DATABASE_VERSION = 3
        val DATABASE_NAME = "wl.db"
        var path = ""
        var packageName = ""
        var context: Context? = null

        fun getDBInstance(): SQLiteDatabase = instance!!.writableDatabase

        @Synchronized
        fun Init() {
            // The path ends with a slash so that DATABASE_NAME can be appended directly, for
            // example .../databases/ followed by wl.db.
            path = context!!.getDatabasePath(DATABASE_NAME).parent + "/"
            if (instance == null) {
                instance = SQLiteHelper(context!!, DATABASE_NAME)
            }
        }
    }
}
