/*
 * Groups a user with related config, post preference, tag, notification and tutorial records plus
 * a registration id, as mutable nullable fields with no behaviour of their own.
 */
package white.mobihaus.app.Base.Custom

import white.mobihaus.app.Base.Model.User
import white.mobihaus.app.Base.Model.UserConfig
import white.mobihaus.app.Base.Model.UserNotification
import white.mobihaus.app.Base.Model.UserPostPref
import white.mobihaus.app.Base.Model.UserTag
import white.mobihaus.app.Base.Model.UserTutorial

class CurrentInstance {
    /**
     * Every field starts null and nothing here fills it in, so readers must handle the unset case
     * until a caller assigns data.
     */
    var user: User? = null
    var userConfig: UserConfig? = null
    var userPostPref: List<UserPostPref>? = null
    var userTag: List<UserTag>? = null
    var userNotification: List<UserNotification>? = null
    var userTutorial: UserTutorial? = null
    var userRegistrationId: String? = null

}
