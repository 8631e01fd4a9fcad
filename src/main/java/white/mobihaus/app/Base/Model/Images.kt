package white.mobihaus.app.Base.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Imagens de apoio para a API
 * Conteúdo retirado da API
 */

class Images : Serializable {

    var full: String? = null
    var thumb: String? = null

    /**
     * The JSON key big_thumb maps to bigThumb.
     */
    @SerializedName("big_thumb")
    @Expose
    var bigThumb: String? = null

}
