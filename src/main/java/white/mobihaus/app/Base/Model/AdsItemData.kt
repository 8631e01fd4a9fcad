package white.mobihaus.app.Base.Model

import java.io.Serializable

/**
 * Classe de apoio a AdsData para saber o tipo de anuncio
 */

open class AdsItemData : Serializable {

    /**
     * The names follow the API's snake_case keys, so they map without annotations.
     */
    var app_id: String? = null
    var unit_id: String? = null

}
