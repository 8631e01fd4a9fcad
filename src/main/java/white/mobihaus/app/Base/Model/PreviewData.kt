/*
 * Groups ten nullable display flags, each defaulting to false so a new instance shows none of
 * them; being Serializable lets the set travel as one object.
 */
package white.mobihaus.app.Base.Model

import java.io.Serializable

open class PreviewData: Serializable {
    var gradient_view: Boolean? = false
    var open_author: Boolean? = false
    var views_count: Boolean? = false
    var show_tags: Boolean? = false
    var show_tags_color: Boolean? = false
    var show_taxonomy: Boolean? = false
    var author_name: Boolean? = false
    var author_photo: Boolean? = false
    var publish_date: Boolean? = false
    var publish_time: Boolean? = false
}
