package white.mobihaus.app.Base.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Classe responsável pelos menus inicializados na API
 * Conteúdo retirado da API
 */

open class Menu : Serializable {

    /**
     * The JSON key menu_id is read into id.
     */
    @SerializedName("menu_id")
    @Expose
    var id: Long? = null

    var name: String? = null
    var slug: String? = null
    var color: String? = null
    var order: String? = null
    /**
     * description and images have defaults, so a Menu built by hand, like the one SharedClass
     * passes, never holds null for them.
     */
    var description: String? = ""
    var images: Images? = Images()

}
