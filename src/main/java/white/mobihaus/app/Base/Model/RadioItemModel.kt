/*
 * Holds one radio entry whose Gson keys label, url and icon fill the fields, each of which
 * defaults to an empty string.
 */
package white.mobihaus.app.Base.Model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RadioItemModel(
    @field:SerializedName("label")
    val label: String = "",
    @field:SerializedName("url")
    val radioUrl: String = "",
    @field:SerializedName("icon")
    val iconUrl: String = ""
): Serializable
