/*
 * Converts CSS-style color strings to Android color ints and scales the brightness of a color. All
 * members are companion functions, so they can be called without an instance.
 */
package white.mobihaus.app.BaseUtils

import android.graphics.Color

import kotlin.math.roundToInt

open class Colors {

    companion object {
        /**
         * The text is stripped of "rgb(" and ")" and then split on commas, so "rgb(255,0,128)"
         * gives "#ff0080". Each channel must be 0 to 255 for the result to have six hex digits.
         */
        fun convertHTMLRgbColor(color: String): Int {
            val list = color.replace("rgb(", "").replace(")", "").split(",")
            return Color.parseColor(String.format("#%02x%02x%02x", list[0].toInt(), list[1].toInt(), list[2].toInt()))
        }

        // Same as convertHTMLRgbColor, but with a fixed alpha of 0x40 (about 25%)
        fun convertHTMLAlphaRgbColor(color: String): Int {
            val list = color.replace("rgb(", "").replace(")", "").split(",")
            return Color.parseColor(String.format("#40%02x%02x%02x", list[0].toInt(), list[1].toInt(), list[2].toInt()))
        }

        /**
         * The string is passed straight to Color.parseColor, which throws IllegalArgumentException
         * on a format it does not accept.
         */
        fun convertHTMLHexColor(hexColor: String): Int {
            return Color.parseColor(hexColor)
        }

        // Scales the RGB channels by factor, keeping alpha and capping each channel at 255
        fun manipulateColor(color: Int, factor: Float): Int {
            val alpha = Color.alpha(color)
            // For example, factor 1.2 turns red 200 into 240 and red 230 into 276, which is then
            // capped at 255. A factor below 1 darkens the color.
            val red = (Color.red(color) * factor).roundToInt()
            val green = (Color.green(color) * factor).roundToInt()
            val blue = (Color.blue(color) * factor).roundToInt()
            return Color.argb(
                alpha,
                red.coerceAtMost(255),
                green.coerceAtMost(255),
                blue.coerceAtMost(255)
            )
        }
    }
}
