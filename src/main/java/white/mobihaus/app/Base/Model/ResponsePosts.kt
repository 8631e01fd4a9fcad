/*
 * Reads a paged posts response: "data" fills listPosts, whose private setter blocks outside
 * assignment, while total_paginas and total_itens give the page and item totals.
 */
package white.mobihaus.app.Base.Model

import com.google.gson.annotations.SerializedName

class ResponsePosts {
    @SerializedName("data")
    var listPosts: ArrayList<Post>? = null
        private set
    @SerializedName("total_paginas")
    val totalPage: Int? = 0
    @SerializedName("total_itens")
    val totalItens: Int? = 0
}
