/*
 * Replaces the activity's loading label with a waiting-for-permission message;
 * AskForLocationChangeFailureListener posts it after a delay.
 */
package white.mobihaus.app.Base.View

import android.widget.TextView

import white.mobihaus.app.R

class AskForLocationChangeRunnable(private val listener: AskForLocationChangeFailureListener) : Runnable {
    override fun run() {
        val view = listener.activity.findViewById<TextView>(R.id.textLoading)
        view.text = "Aguardando permissão ..."
    }
}
