package white.mobihaus.app.BaseUtils

/**
 * App-wide enumerations.
 */
class Enums {

    /**
     * External apps General.openExternalApp can hand a contact to; each reads its own position of
     * the contacts list (0 WhatsApp number, 1 e-mail address, 2 phone number).
     */
    enum class ExternalApp {
        /**
         * These lower-case names are what name() and valueOf use.
         */
        whatsapp,
        email,
        phone
    }
}
