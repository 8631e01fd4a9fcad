/*
 * Stores the signed-in user's profile in a local SQLite table. loadData returns every stored User.
 * saveData uses loadData to insert when the table is empty and otherwise updates the row matching
 * the model's user_id, so this method never adds a second row.
 */
package white.mobihaus.app.Base.Controller

import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.update
import white.mobihaus.app.Base.Model.User
import white.mobihaus.app.Sqlite.SQLiteManager

class UserController {

    companion object {

        /**
         * Unfiltered select in which each row becomes a User through classParser; no rows gives an
         * empty list.
         */
        fun loadData(): List<User> {
            return SQLiteManager.getDBInstance().use {
                it.select(User.TABLE_NAME)
                    .exec {
                        parseList(classParser<User>())
                    }
            }
        }

        fun saveData(dataModel: User) {
            // An insert happens only on an empty table, and the new row's id is not set by this
            // code.
            if (loadData().isEmpty()) {
                SQLiteManager.getDBInstance().run {
                    insert(
                        User.TABLE_NAME,
                        Pair(User.COLUMN_NAME, dataModel.name),
                        Pair(User.COLUMN_EMAIL, dataModel.email),
                        Pair(User.COLUMN_HASH, dataModel.hash),
                        Pair(User.COLUMN_AVATAR, dataModel.avatarUrl),
                        Pair(User.COLUMN_USERNAME, dataModel.username),
                        Pair(User.COLUMN_FIRST_LOGIN, dataModel.firstLogin),
                        Pair(User.COLUMN_TYPE_LOGIN, dataModel.typeLogin)
                    )
                }
            } else {
                SQLiteManager.getDBInstance().run {
                    // The update path needs dataModel.user_id to be non-null, because the !!
                    // throws NullPointerException before anything is written. Only the row whose
                    // id equals user_id changes.
                    update(
                        User.TABLE_NAME,
                        Pair(User.COLUMN_NAME, dataModel.name),
                        Pair(User.COLUMN_EMAIL, dataModel.email),
                        Pair(User.COLUMN_HASH, dataModel.hash),
                        Pair(User.COLUMN_AVATAR, dataModel.avatarUrl),
                        Pair(User.COLUMN_USERNAME, dataModel.username),
                        Pair(User.COLUMN_FIRST_LOGIN, dataModel.firstLogin),
                        Pair(User.COLUMN_TYPE_LOGIN, dataModel.typeLogin)
                    ).whereArgs(
                        "${User.COLUMN_ID} = {_id}",
                        Pair("_id", dataModel.user_id!!)
                    ).exec()
                }
            }
        }

    }

}
