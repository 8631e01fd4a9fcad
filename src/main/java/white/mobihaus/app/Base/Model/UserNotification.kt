/*
 * Holds one key/value notification setting with its id, plus the table and column names for
 * storing it.
 */
package white.mobihaus.app.Base.Model

import java.io.Serializable

class UserNotification(): Serializable {

    /**
     * Builds a fully set entry from an id, key and value.
     */
    constructor(user_notify_id: Long, key: String, value: String): this() {
        this.user_notify_id = user_notify_id
        this.key = key
        this.value = value
    }

    /**
     * Copies the three fields one by one, so later assignments on the copy leave model unchanged.
     */
    constructor(model: UserNotification): this() {
        this.user_notify_id = model.user_notify_id
        this.key = model.key
        this.value = model.value
    }

    var user_notify_id: Long? = null
    var key: String? = null
    var value: String? = null

    companion object {
        var TABLE_NAME = "USER_NOTIFICATION"
            private set

        var COLUMN_ID = "user_notify_id"
            private set
        var COLUMN_KEY = "key"
            private set
        var COLUMN_VALUE = "value"
            private set
    }
}
