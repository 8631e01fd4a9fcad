/*
 * Declares an empty Serializable class with no fields or members.
 */
package white.mobihaus.app.Base.Model

import java.io.Serializable

class Videos : Serializable
