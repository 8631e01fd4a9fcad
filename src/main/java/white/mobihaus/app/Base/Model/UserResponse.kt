/*
 * Holds the User that Gson reads from the JSON "data" key.
 */
package white.mobihaus.app.Base.Model

import com.google.gson.annotations.SerializedName

class UserResponse {
    @SerializedName("data")
    var user: User? = null
        private set

}
