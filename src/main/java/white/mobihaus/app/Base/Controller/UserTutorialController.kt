/*
 * Keeps tutorial progress as one row with four step columns in a local SQLite table that is
 * created on demand. loadData creates the table if needed before selecting. saveData goes through
 * loadData, so both reads and writes can run before anything else has set up the table.
 */
package white.mobihaus.app.Base.Controller

import org.jetbrains.anko.db.DEFAULT
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.update

import white.mobihaus.app.Base.Model.UserTutorial
import white.mobihaus.app.Sqlite.SQLiteManager

class UserTutorialController {
    companion object {
        fun loadData(): List<UserTutorial> {
            // Make sure the table exists before querying it
            create()
            return SQLiteManager.getDBInstance().use {
                it.select(UserTutorial.TABLE_NAME).exec { parseList(classParser<UserTutorial>()) }
            }
        }
        /**
         * An empty table gets a new row. Because id is an INTEGER PRIMARY KEY without
         * AUTOINCREMENT, SQLite gives the first row of an empty table id 1, which is the row the
         * update branch targets afterwards.
         */
        fun saveData(dataModel: UserTutorial) {
            val pairs = arrayOf(
                    UserTutorial.COLUMN_STEP1 to dataModel.step1,
                    UserTutorial.COLUMN_STEP2 to dataModel.step2,
                    UserTutorial.COLUMN_STEP3 to dataModel.step3,
                    UserTutorial.COLUMN_STEP4 to dataModel.step4
            )
            if (loadData().isEmpty()) {
                SQLiteManager.getDBInstance().insert(UserTutorial.TABLE_NAME, *pairs)
            } else {
                SQLiteManager.getDBInstance().update(UserTutorial.TABLE_NAME,
                        *pairs
                ).whereArgs("${UserTutorial.COLUMN_ID} = {_id}", "_id" to 1).exec()
            }
        }
        fun deleteAllData() {
            SQLiteManager.getDBInstance().delete(UserTutorial.TABLE_NAME, null, null)
        }
        /**
         * The true flag makes this create the table only if it does not exist, so calling it on
         * every load leaves an existing table and its rows untouched. Steps that are not set
         * default to 0.
         */
        private fun create() {
            return SQLiteManager.getDBInstance().createTable(
                    UserTutorial.TABLE_NAME, true,
                    UserTutorial.COLUMN_ID to INTEGER + PRIMARY_KEY,
                    UserTutorial.COLUMN_STEP1 to INTEGER + DEFAULT("0"),
                    UserTutorial.COLUMN_STEP2 to INTEGER + DEFAULT("0"),
                    UserTutorial.COLUMN_STEP3 to INTEGER + DEFAULT("0"),
                    UserTutorial.COLUMN_STEP4 to INTEGER + DEFAULT("0")
            )
        }
    }
}
