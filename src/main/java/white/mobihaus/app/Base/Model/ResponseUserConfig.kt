/*
 * Wraps a Gson response whose "data" object becomes a single UserConfig, null when absent.
 */
package white.mobihaus.app.Base.Model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class ResponseUserConfig: Serializable {
    @SerializedName("data")
    var data: UserConfig? = null
}
