/*
 * Keeps key/value notification entries in a local SQLite table whose key column holds a slug.
 * insertData adds rows, loadData and loadBySlugData read them, saveData changes one by id, and
 * deleteBySlug removes them by slug. Nothing here stops two rows from sharing a slug, so slug
 * lookups and deletes act on every matching row.
 */
package white.mobihaus.app.Base.Controller

import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.update
import white.mobihaus.app.Base.Model.UserNotification
import white.mobihaus.app.Sqlite.SQLiteManager

class UserNotifyController {

    companion object {

        fun loadData(): List<UserNotification> {
            return SQLiteManager.getDBInstance().use {
                it.select(UserNotification.TABLE_NAME)
                    .exec {
                        parseList(classParser<UserNotification>())
                    }
            }
        }

        /**
         * Returns every row whose key equals slug, passed through the {_key} placeholder; no match
         * gives an empty list.
         */
        fun loadBySlugData(slug: String) : List<UserNotification> {
            return SQLiteManager.getDBInstance().use {
                it.select(UserNotification.TABLE_NAME)
                    .whereArgs(
                        "${UserNotification.COLUMN_KEY} = {_key}", Pair("_key", slug) )
                    .exec {
                    parseList(classParser<UserNotification>())
                }

            }
        }

        fun saveData(dataModel: UserNotification) {
            // The update runs only when the table already has some row, so on an empty table
            // nothing is written or inserted. user_notify_id must be non-null here or the !!
            // throws.
            if (!loadData().isEmpty()) {
                SQLiteManager.getDBInstance().run {
                    update(
                        UserNotification.TABLE_NAME,
                        Pair(UserNotification.COLUMN_KEY, dataModel.key),
                        Pair(UserNotification.COLUMN_VALUE, dataModel.value) )
                        .whereArgs(
                            "${UserNotification.COLUMN_ID} = {_id}",
                            Pair("_id", dataModel.user_notify_id!!)
                        ).exec()
                }
            }
        }

        fun insertData (dataModel: UserNotification){

            SQLiteManager.getDBInstance().run {
                // Always adds a new row, even when the key already exists.
                insert(
                    UserNotification.TABLE_NAME,
                    Pair(UserNotification.COLUMN_KEY, dataModel.key),
                    Pair(UserNotification.COLUMN_VALUE, dataModel.value) )

                }

        }

        fun deleteBySlug(slug: String){
            SQLiteManager.getDBInstance().run {
                // Removes every row with this key; an unknown slug deletes nothing.
                delete(UserNotification.TABLE_NAME, "${UserNotification.COLUMN_KEY} = {_key}",
                    Pair("_key", slug) );
            }
        }

    }

}
