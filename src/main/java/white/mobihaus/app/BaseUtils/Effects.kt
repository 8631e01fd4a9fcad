package white.mobihaus.app.BaseUtils

import android.view.View

/**
 * Small view animations shared by the screens.
 */
class Effects {

    companion object {

        /** Duration of the fades, in milliseconds. */
        const val FADE_DURATION = 300L

        /**
         * Makes the view visible and fades it from transparent to opaque. Any fade still running on
         * the view is cancelled first, so a pending fadeOut does not hide it afterwards.
         */
        fun fadeIn(view: View) {
            view.animate().cancel()
            // Only a hidden view restarts from alpha 0. A view that is already visible fades up
            // from its current alpha, so it does not flicker.
            if (view.visibility != View.VISIBLE) {
                view.alpha = 0f
                view.visibility = View.VISIBLE
            }
            view.animate()
                    .alpha(1f)
                    .setDuration(FADE_DURATION)
                    .start()
        }

        /**
         * Fades the view to transparent, then sets it GONE and restores its alpha, so a later plain
         * setVisibility(VISIBLE) shows it normally.
         */
        fun fadeOut(view: View) {
            // Stops a running fadeIn at its current alpha, so the fade-out continues from there.
            view.animate().cancel()
            view.animate()
                    .alpha(0f)
                    .setDuration(FADE_DURATION)
                    .withEndAction {
                        // The end action runs only when the fade completes. If a later fadeIn
                        // cancels it, the view stays visible.
                        view.visibility = View.GONE
                        view.alpha = 1f
                    }
                    .start()
        }
    }
}
