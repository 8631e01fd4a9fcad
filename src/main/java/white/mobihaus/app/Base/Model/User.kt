/*
 * Holds a user's account data and the table and column names used to store it. The empty
 * constructor leaves every field null except firstLogin, which starts false; the secondary
 * constructor fills all eight at once.
 */
package white.mobihaus.app.Base.Model

import com.google.gson.annotations.Expose

import java.io.Serializable

class User() : Serializable {

    /**
     * Sets all eight properties; the avatar parameter lands in avatarUrl.
     */
    constructor(
        user_id: Long, name: String, email: String,
        hash: String, avatar: String, username: String, firstLogin: Boolean, typeLogin: String
    ) : this() {
        this.user_id = user_id
        this.name = name
        this.email = email
        this.hash = hash
        this.avatarUrl = avatar
        this.username = username
        this.firstLogin = firstLogin
        this.typeLogin = typeLogin
    }

    var firstLogin: Boolean? = false

    /**
     * Expose only matters with a Gson built by excludeFieldsWithoutExposeAnnotation: then this and
     * the other false-false fields, plus the unannotated firstLogin and typeLogin, are skipped,
     * leaving only email and username.
     */
    @Expose(deserialize = false, serialize = false)
    var user_id: Long? = null

    @Expose(deserialize = false, serialize = false)
    var name: String? = null

    @Expose
    var email: String? = null

    @Expose(deserialize = false, serialize = false)
    var hash: String? = null

    @Expose(deserialize = false, serialize = false)
    var avatarUrl: String? = null

    @Expose
    var username: String? = null

    var typeLogin: String? = null

    /**
     * Private setters keep these names readable but unchangeable from outside.
     */
    companion object {
        var TABLE_NAME = "USER"
            private set

        var COLUMN_ID = "user_id"
            private set
        var COLUMN_NAME = "name"
            private set

        var COLUMN_USERNAME = "username"
            private set
        var COLUMN_EMAIL = "email"
            private set
        var COLUMN_HASH = "hash"
            private set
        var COLUMN_AVATAR = "avatar_url"
            private set
        var COLUMN_FIRST_LOGIN = "first_login"
            private set
        var COLUMN_TYPE_LOGIN = "type_login"
            private set
        var COLUMN_REGISTRATION_ID = "registration_id"
            private set
    }
}
