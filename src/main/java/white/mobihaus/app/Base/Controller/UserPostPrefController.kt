/*
 * Stores and reads post preferences in a local SQLite table, with one row for each pair of post id
 * and preference type. Reads filter by type. insertData first looks the pair up with loadByIdData
 * and then either updates that row or inserts a new one, so writes made through it keep one row
 * per pair. deleteAllData clears one type at a time.
 */
package white.mobihaus.app.Base.Controller

import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.update

import white.mobihaus.app.Base.Model.UserPostPref
import white.mobihaus.app.Sqlite.SQLiteManager

class UserPostPrefController {
    companion object {
        /**
         * Returns all rows of the given type, latest last_update_date first, compared through
         * SQLite's datetime() rather than as raw column values.
         */
        fun loadData(type: String): List<UserPostPref> {
            return SQLiteManager.getDBInstance().use {
                it.select(UserPostPref.TABLE_NAME).whereArgs("${UserPostPref.COLUMN_TYPE_PREF} = {_type} ORDER BY datetime(${UserPostPref.COLUMN_LAST_UPDATE_DATE}) DESC", "_type" to type).exec { parseList(classParser<UserPostPref>()) }
            }
        }
        /**
         * insertData uses this lookup to choose between update and insert; an empty list means the
         * pair of post id and type is not stored yet.
         */
        fun loadByIdData(id: Long, type: String): List<UserPostPref> {
            return SQLiteManager.getDBInstance().use {
                it.select(UserPostPref.TABLE_NAME).whereArgs("${UserPostPref.COLUMN_POST_ID} = {_id} and ${UserPostPref.COLUMN_TYPE_PREF} = {_type}", "_id" to id, "_type" to type).exec { parseList(classParser<UserPostPref>()) }
            }
        }
        fun insertData(dataModel: UserPostPref): Long {
            val pairs = arrayOf(
                    UserPostPref.COLUMN_POST_ID to dataModel.post_id,
                    UserPostPref.COLUMN_MENU_ID to dataModel.menu_id,
                    UserPostPref.COLUMN_POST_TITLE to dataModel.post_title,
                    UserPostPref.COLUMN_SLUG to dataModel.slug,
                    UserPostPref.COLUMN_POST_AUTHOR to dataModel.post_author,
                    UserPostPref.COLUMN_POST_AUTHOR_URL to dataModel.post_author_url,
                    UserPostPref.COLUMN_POST_AUTHOR_IMG to dataModel.post_author_img,
                    UserPostPref.COLUMN_LAST_UPDATE_DATE to dataModel.last_update_date,
                    UserPostPref.COLUMN_TYPE_PREF to dataModel.type_pref,
                    UserPostPref.COLUMN_PERMALINK to dataModel.permalink,
                    UserPostPref.COLUMN_POST_IMG to dataModel.post_img
            )
            // Both keys are forced non-null, so a model without post_id or type_pref throws before
            // any write. The update branch returns the number of changed rows, while the insert
            // branch returns what insert reports, so the same Long means different things
            // depending on the path.
            return if (loadByIdData(dataModel.post_id!!, dataModel.type_pref!!).isNotEmpty()) {
                return SQLiteManager.getDBInstance().update(UserPostPref.TABLE_NAME,
                        *pairs
                ).whereArgs("${UserPostPref.COLUMN_POST_ID} = {_id} and ${UserPostPref.COLUMN_TYPE_PREF} = {_type}", "_id" to dataModel.post_id!!, "_type" to dataModel.type_pref!!).exec().toLong()
            } else {
                return SQLiteManager.getDBInstance().insert(UserPostPref.TABLE_NAME, *pairs)
            }
        }
        /**
         * Removes only the rows whose type matches; rows of other types stay.
         */
        fun deleteAllData(type: String) {
            SQLiteManager.getDBInstance().delete(UserPostPref.TABLE_NAME, "${UserPostPref.COLUMN_TYPE_PREF} = {_type}", "_type" to type)
        }
    }
}
