/*
 * Pairs a tag's id with its name, both null until assigned.
 */
package white.mobihaus.app.Base.Model

import java.io.Serializable

open class Tag : Serializable {
    var tag_id: Long? = null
    var name: String? = null
}
