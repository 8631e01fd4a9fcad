/*
 * Holds one user's settings and the table and column names used to store them. The empty
 * constructor leaves the coordinates as empty strings and everything else null; the secondary
 * constructor sets all eight fields.
 */
package white.mobihaus.app.Base.Model

import java.io.Serializable

class UserConfig(): Serializable {

    /**
     * Takes non-null values for every field, so an instance built here has no null properties.
     */
    constructor(user_config_id: Long, share_geo: Boolean, restart_tutorial: Boolean, streaming_radio: Boolean,
                latitude: String, longitude: String, last_update_date: String, user_role: String): this() {
        this.user_config_id = user_config_id
        this.share_geo = share_geo
        this.restart_tutorial = restart_tutorial
        this.streaming_radio = streaming_radio
        this.latitude = latitude
        this.longitude = longitude
        this.last_update_date = last_update_date
        this.user_role = user_role
    }

    /**
     * Coordinates are strings that default to empty rather than null, so an unset location reads
     * as "".
     */
    var latitude: String? = ""
    var longitude: String? = ""
    var user_config_id: Long? = null
    var share_geo: Boolean? = null
    var restart_tutorial: Boolean? = null
    var streaming_radio: Boolean? = null
    var last_update_date: String? = null
    var user_role: String? = null

    /**
     * Column names mirror the property names, except that COLUMN_RESTART_TUTO still holds
     * restart_tutorial.
     */
    companion object {
        var TABLE_NAME = "USER_CONFIG"
            private set

        var COLUMN_ID = "user_config_id"
            private set
        var COLUMN_SHARE_GEO = "share_geo"
            private set
        var COLUMN_RESTART_TUTO = "restart_tutorial"
            private set
        var COLUMN_STREAMING_RADIO = "streaming_radio"
            private set
        var COLUMN_LATITUDE = "latitude"
            private set
        var COLUMN_LONGITUDE = "longitude"
            private set
        var COLUMN_LAST_UPDATE_DATE = "last_update_date"
            private set
        var COLUMN_USER_ROLE = "user_role"
            private set
    }
}
