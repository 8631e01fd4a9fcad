/*
 * Pairs a user tag record id with a tag id, both nullable. A record can be built empty, from both
 * ids, or copied from another UserTag, and the companion supplies its table and column name
 * strings.
 */
package white.mobihaus.app.Base.Model

import java.io.Serializable

class UserTag : Serializable {

    var user_tag_id: Long? = null
    var tag_id: Long? = null

    constructor() {
    }

    constructor(user_tag_id: Long, tag_id: Long) {
        this.user_tag_id = user_tag_id
        this.tag_id = tag_id
    }

    constructor(model: UserTag) {
        this.user_tag_id = model.user_tag_id
        this.tag_id = model.tag_id

    }

    companion object {
        var TABLE_NAME: String = "USER_TAG"
            private set
        var COLUMN_ID: String = "user_tag_id"
            private set
        var COLUMN_TAG_ID: String = "tag_id"
            private set
    }
}
