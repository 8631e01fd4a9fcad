/*
 * Persists one user settings record in a local SQLite table through Anko's query helpers. loadData
 * reads every row as UserConfig objects. saveData calls loadData first to choose between inserting
 * a row and rewriting the row with id 1. deleteAllData empties the table, after which the next
 * saveData inserts again.
 */
package white.mobihaus.app.Base.Controller

import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.update
import white.mobihaus.app.Base.Model.UserConfig
import white.mobihaus.app.Sqlite.SQLiteManager

class UserConfigController {

    companion object {

        /**
         * Selects all rows with no filter or order and maps each one through classParser; an empty
         * table gives an empty list.
         */
        fun loadData(): List<UserConfig> {
            return SQLiteManager.getDBInstance().use {
                it.select(UserConfig.TABLE_NAME)
                    .exec {
                        parseList(classParser<UserConfig>())
                    }
            }
        }

        /**
         * Reads the whole table only to test whether it is empty, so any non-empty table, whatever
         * its row count, takes the update branch.
         */
        fun saveData(dataModel: UserConfig) {
            if (loadData().isEmpty()) {
                SQLiteManager.getDBInstance().run {
                    // No id column is supplied here, so the stored id is left to the table itself.
                    insert(
                        UserConfig.TABLE_NAME,
                        Pair(UserConfig.COLUMN_SHARE_GEO, dataModel.share_geo),
                        Pair(UserConfig.COLUMN_RESTART_TUTO, dataModel.restart_tutorial),
                        Pair(UserConfig.COLUMN_STREAMING_RADIO, dataModel.streaming_radio),
                        Pair(UserConfig.COLUMN_LATITUDE, dataModel.latitude),
                        Pair(UserConfig.COLUMN_LONGITUDE, dataModel.longitude),
                        Pair(UserConfig.COLUMN_LAST_UPDATE_DATE, dataModel.last_update_date),
                        Pair(UserConfig.COLUMN_USER_ROLE, dataModel.user_role )
                    )
                }
            } else {
                SQLiteManager.getDBInstance().run {
                    // Overwrites all seven columns of the row whose id is 1, and only that row.
                    update(
                        UserConfig.TABLE_NAME,
                        Pair(UserConfig.COLUMN_SHARE_GEO, dataModel.share_geo),
                        Pair(UserConfig.COLUMN_RESTART_TUTO, dataModel.restart_tutorial),
                        Pair(UserConfig.COLUMN_STREAMING_RADIO, dataModel.streaming_radio),
                        Pair(UserConfig.COLUMN_LATITUDE, dataModel.latitude),
                        Pair(UserConfig.COLUMN_LONGITUDE, dataModel.longitude),
                        Pair(UserConfig.COLUMN_LAST_UPDATE_DATE, dataModel.last_update_date),
                        Pair(UserConfig.COLUMN_USER_ROLE, dataModel.user_role )
                    )
                        .whereArgs(
                        "${UserConfig.COLUMN_ID} = {_id}",
                        Pair("_id", 1)
                    ).exec()
                }
            }
        }

        fun deleteAllData() {
            SQLiteManager.getDBInstance().run {
                // A null where clause and null arguments make the platform delete remove every
                // row.
                delete(
                    UserConfig.TABLE_NAME, null,
                    null
                );
            }
        }

    }

}
