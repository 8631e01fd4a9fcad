/*
 * Holds four social profile strings; their private setters block outside assignment and no code
 * here sets them, so this class leaves them null.
 */
package white.mobihaus.app.Base.Model

import java.io.Serializable

open class SocialMedia : Serializable {
    var facebook: String? = null
        private set
    var instagram: String? = null
        private set
    var twitter: String? = null
        private set
    var youtube: String? = null
        private set
}
