/*
 * Holds contact details as nullable values whose setters are private, so outside code only reads
 * them. SerializedName maps the snake_case JSON keys onto camelCase fields.
 */
package white.mobihaus.app.Base.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Dados para complemento da API
 */

open class Contact : Serializable {

    /**
     * Without SerializedName, the JSON key is the field name address itself, and it nests a full
     * Address object.
     */
    var address: Address? = null
        private set

    @SerializedName("app_name")
    @Expose
    var appName: String? = null
        private set

    @SerializedName("company_name")
    @Expose
    var companyName: String? = null
        private set

    @SerializedName("public_email")
    @Expose
    var publicEmail: String? = null
        private set

    @SerializedName("public_phone")
    @Expose
    var publicPhone: String? = null
        private set

    @SerializedName("public_whatsapp")
    @Expose
    var publicWhatsapp: String? = null
        private set

}
