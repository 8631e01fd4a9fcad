package white.mobihaus.app.Base.Model

import java.io.Serializable

/**
 * Chamada de Anúncios acessada pelo WebApp
 * Conteúdo retirado da API.
 */

open class AdsData : Serializable {

    /**
     * Each ad network has its own ids, and either one may be null.
     */
    var google: AdsItemData? = null
    var facebook: AdsItemData? = null


}
