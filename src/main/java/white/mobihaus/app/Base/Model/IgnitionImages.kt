package white.mobihaus.app.Base.Model

import java.io.Serializable

/**
 * Imagens de apoio para a Classe Ignition
 * Conteúdo retirado da API
 */

open class IgnitionImages : Serializable {

    /**
     * Both values are nullable and come from the API.
     */
    var logo: String? = null
    var icon: String? = null

}
