/*
 * Wraps a Gson response whose "data" array becomes UserPostPref items; data stays null when
 * absent.
 */
package white.mobihaus.app.Base.Model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class ResponseHistory: Serializable {
    @SerializedName("data")
    var data: ArrayList<UserPostPref>? = null
}
