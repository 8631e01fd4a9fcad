package white.mobihaus.app.Base.View

import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginResult

import org.json.JSONObject

/**
 * Receives the Graph API profile JSON after a Facebook login and hands it, with the login's access
 * token, to the activity.
 */
class FacebookLoginRequestCallback(private val login: MainActivity.FacebookLogin, private val loginResult: LoginResult) : GraphRequest.GraphJSONObjectCallback {

    // The SDK hands a null object when the profile request fails; that lands in the catch below.
    override fun onCompleted(json: JSONObject?, response: GraphResponse) {
        try {
            this.login.activity.handleFacebookAccessToken(loginResult.accessToken, json!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
