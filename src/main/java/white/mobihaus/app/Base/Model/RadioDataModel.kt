/*
 * Gson maps the JSON "radios" array into radioData, a list of RadioItemModel.
 */
package white.mobihaus.app.Base.Model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RadioDataModel(
    @SerializedName("radios")
    val radioData: ArrayList<RadioItemModel>
): Serializable
