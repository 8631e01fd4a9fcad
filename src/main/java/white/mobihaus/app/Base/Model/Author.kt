package white.mobihaus.app.Base.Model

import java.io.Serializable

/**
 * Model que as informações do autor do conteúdo
 * Conteúdo retirado da API
 */
class Author : Serializable {

    /**
     * All fields are nullable because the API may leave any of them out.
     */
    var author_id: Long? = null
    var name: String? = null
    var author_url: String? = null
    var avatar: String? = null

}
