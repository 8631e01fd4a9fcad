/*
 * Holds the relative endpoint paths as compile-time constants, each built from a version prefix
 * and a resource path, so they can be used inside Retrofit annotations.
 */
package white.mobihaus.app.Base.api

class Api {

    companion object {

        const val V1 = "v1/"
        const val V2 = "v2/"

        const val HOST_BASE = "https://www.newsportal.example/wp-json/whitelabel/"

        const val GET_POSTS_HIGHLIGHT   = V1 + "posts/destaques/"
        const val GET_POSTS_PAGINATION   = V1 + "posts/paginacao/"
        const val GET_IGNITION  = V2 + "ignition/"

        const val POST_SEARCH = V1 + "posts/search"
        /**
         * The values are plain relative paths; for example V1 plus "user/auth" gives
         * "v1/user/auth", with no host and no leading slash.
         */
        const val POST_USER_AUTH = V1 + "user/auth"
        const val POST_TOPIC_CREATE = V1 + "user/topic/create"
        const val POST_TOPIC_REMOVE = V1 + "user/topic/remove"

        const val USER_CONFIG = V1 + "user/config"
        const val USER_HISTORY = V1 + "user/history"
        const val USER_LOCATION = V1 + "user/geolocation"
        const val USER_SAVE = V1 + "user/save"
        const val USER_SHARE = V1 + "user/share"
        } // companion

}
