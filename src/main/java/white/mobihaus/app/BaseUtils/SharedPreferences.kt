package white.mobihaus.app.BaseUtils

import android.content.Context
import android.preference.PreferenceManager

/**
 * Key/value strings kept in the app's default preferences file.
 */
class SharedPreferences(context: Context) {

    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Stores value under key; a null value removes the key.
     */
    fun saveString(key: String, value: String?) {
        // apply writes in the background. A read straight afterwards still sees the new value from
        // memory.
        preferences.edit().putString(key, value).apply()
    }

    /**
     * The stored value, or "" when nothing was saved under key.
     */
    fun loadString(key: String): String? {
        // Callers cannot tell a key that was never saved apart from one saved as "".
        return preferences.getString(key, "")
    }
}
