package white.mobihaus.app.Base.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * Classe responsável por lidar com os conteúdos publicados através da WebApp
 * Conteúdo retirado da API
 */

open class Post : Serializable {

    var post_id: Long? = null
    var title: String? = null
    var excerpt: String? = null
    var menu_id: Long? = null
    var date: String? = null
    var author: Author? = null
    var tags: ArrayList<Tag>? = null
    var images: Images? = null
    var permalink: String? = null
    /**
     * The property is named post_type, but the API key it reads is post_wl_format.
     */
    @SerializedName("post_wl_format")
    @Expose
    var post_type: String? = null
    /**
     * The comment count comes from comments_count and stays null when the key is missing.
     */
    @SerializedName("comments_count")
    @Expose
    var commentsCount: Long? = null

}
