package white.mobihaus.app.BaseUtils

import android.content.Context

/**
 * Key/value strings kept in the app's default preferences file ("<package>_preferences", the file
 * PreferenceManager.getDefaultSharedPreferences uses).
 */
class SharedPreferences(context: Context) {

    private val preferences: android.content.SharedPreferences =
            context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    /**
     * Stores value under key; a null value removes the key.
     */
    fun saveString(key: String, value: String?) {
        val editor = preferences.edit()
        if (value == null) editor.remove(key) else editor.putString(key, value)
        editor.apply()
    }

    /**
     * The stored value, or "" when nothing was saved under key.
     */
    fun loadString(key: String): String? {
        return preferences.getString(key, "")
    }
}
