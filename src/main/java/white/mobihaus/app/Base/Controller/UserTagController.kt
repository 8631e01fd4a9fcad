/*
 * Keeps a single tag id in a local SQLite table. saveData inserts it when the table is empty and
 * otherwise overwrites the row whose id column is 1.
 */
package white.mobihaus.app.Base.Controller

import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.update

import white.mobihaus.app.Base.Model.User
import white.mobihaus.app.Base.Model.UserTag
import white.mobihaus.app.Sqlite.SQLiteManager

class UserTagController {
    companion object {
        fun loadData(): List<UserTag> {
            return SQLiteManager.getDBInstance().use {
                it.select(UserTag.TABLE_NAME).exec { parseList(classParser<UserTag>()) }
            }
        }
        /**
         * Returns the insert result on the first save, and always 0 when it updates an existing
         * row.
         */
        fun saveData(dataModel: UserTag): Long {
            val pairs = arrayOf(UserTag.COLUMN_TAG_ID to dataModel.tag_id)
            if (loadData().isEmpty()) {
                return SQLiteManager.getDBInstance().insert(UserTag.TABLE_NAME, *pairs)
            } else {
                SQLiteManager.getDBInstance().update(UserTag.TABLE_NAME,
                        *pairs
                ).whereArgs("${User.COLUMN_ID} = {_id}", "_id" to 1).exec()
                return 0
            }
        }
    }
}
