/*
 * Groups configuration values as nullable, publicly writable fields, some of them nested models or
 * lists. Only isRadio is derived rather than stored.
 */
package white.mobihaus.app.Base.Model

import java.io.Serializable
import java.util.ArrayList

/**
 * Configurações gerais do WebApp, Conteúdo retirado da API
 */

open class Ignition : Serializable {

    var menus: ArrayList<Menu>? = null
    var hightlights: ArrayList<Post>? = null
    var images: IgnitionImages? = null
    var contact: Contact? = null
    var ads: AdsData? = null
    var facebook_analytics: String? = null
    var google_analytics: String? = null
    var google_analytics_id: String? = null
    var privacy_link: String? = null
    /**
     * Unlike its snake_case neighbours, this field has no SerializedName, so a JSON key would have
     * to read socialMedia exactly.
     */
    var socialMedia: SocialMedia? = null
    var preview_data: PreviewData? = null
    var taboola_sdk: String? = null
    var radio_url_fm: String? = null
    var radio_url_am: String? = null
    var radios: ArrayList<RadioItemModel>? = null

    /**
     * True only when radios is non-null and holds at least one item, so a null list or an empty
     * list both give false.
     */
    val isRadio: Boolean
        get() = radios != null && radios!!.size > 0

}
