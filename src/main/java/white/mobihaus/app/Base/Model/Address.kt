/*
 * Holds an address as four nullable strings that outside code can read but only the class itself
 * can set.
 */
package white.mobihaus.app.Base.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Parâmetros de endereço que complementam a API
 */

open class Address : Serializable {

    var street: String? = null
        private set
    var city: String? = null
        private set
    var state: String? = null
        private set

    /**
     * Maps the JSON key zip_code onto zipCode.
     */
    @SerializedName("zip_code")
    @Expose
    var zipCode: String? = null
        private set

}
