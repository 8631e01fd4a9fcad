/*
 * Shows a TapTargetView tutorial highlight around a view, configured through chained setters that
 * each store one value and return the same instance. init must run first. It records the activity
 * and the target view, and it resets every color, text, size and delay to its default, so any
 * setter called before it is overwritten. show posts the highlight to a Handler after the stored
 * delay and reads the fields only when it runs. alertShow instead opens an empty dialog and
 * highlights its positive button, dismissing the dialog when that button is tapped.
 */
package white.mobihaus.app.BaseUtils

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Handler
import android.view.View
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import white.mobihaus.app.R

class UserTutorialCore {

    private var currentActivity                        : Activity     ? = null
    private var view                                   : View         ? = null
    private var description                            : String       ? = null
    private var title                                  : String       ? = null
    private var delay                                  : Long             = 0L
    /**
     * The color fields hold the color resource ids that init assigns from R.color, and show passes
     * them to the matching TapTarget color methods.
     */
    private var COLOR_OUTER_CIRCLE                                    = 0
    private var COLOR_TARGET_CIRCLE                                   = 0
    private var COLOR_TITLE                                           = 0
    private var COLOR_DESCRIPTION                                     = 0
    private var COLOR_TITLE_DESCRIPTION                               = 0
    private var COLOR_DIM                                             = 0
    private var transparentTarget                                     = false

    fun init(activity: Activity, v: View): UserTutorialCore {
        COLOR_OUTER_CIRCLE      = R.color.colorPrimary
        COLOR_TARGET_CIRCLE     = R.color.white
        COLOR_TITLE             = R.color.white
        COLOR_DESCRIPTION       = R.color.white
        COLOR_TITLE_DESCRIPTION = R.color.white
        COLOR_DIM               = R.color.black_1
        currentActivity = activity
        view = v
        delay = 120L
        title = ""
        description = ""
        // Defaults to true, so the highlighted view shows through the target circle unless
        // setTransparentTarget(false) is called after init.
        setTransparentTarget(true)
        titleSize           = 20
        descriptionSize     = 17

        return this
    }
    /**
     * These are 0 until init sets them to 20 and 17, and show passes them to titleTextSize and
     * descriptionTextSize.
     */
    var titleSize           : Int = 0
    var descriptionSize     : Int = 0

    /**
     * Sets the outer circle and the description to one value and leaves the target circle, title
     * and dim colors unchanged.
     */
    fun setColor(c : Int): UserTutorialCore {
        COLOR_OUTER_CIRCLE = c
        COLOR_DESCRIPTION  = c

        return this
    }

    fun setColorOuterCircle(c : Int): UserTutorialCore {
        COLOR_OUTER_CIRCLE = c
        return this
    }

    fun setColorTargetCircle(c : Int): UserTutorialCore {
        COLOR_TARGET_CIRCLE = c
        return this
    }

    fun setColorTitle(c : Int): UserTutorialCore {
        COLOR_TITLE = c
        return this
    }

    fun setColorDescription(c : Int): UserTutorialCore {
        COLOR_DESCRIPTION = c
        return this
    }

    fun setColorTitleDescription(c : Int): UserTutorialCore {
        COLOR_TITLE_DESCRIPTION = c
        return this
    }

    fun setColorDim(c : Int): UserTutorialCore {
        COLOR_DIM = c
        return this
    }

    fun setTitle(t: String): UserTutorialCore {
        title = t
        return this
    }

    fun setDescription(d: String): UserTutorialCore {
        description = d
        return this
    }

    fun setDelay(d: Long): UserTutorialCore {
        delay = d
        return this
    }

    fun setTransparentTarget(t: Boolean): UserTutorialCore {
        transparentTarget = t
        return this
    }

    fun show() {
        // Handler() binds to the calling thread's Looper, so show must be called on a thread that
        // has one. The fields are read only when the runnable fires, after 120 ms by default, so
        // setters called in that window still take effect.
        Handler().postDelayed({
            try {
                // The !! checks throw if init was never called. The catch below drops that and any
                // library exception, and then nothing is shown.
                TapTargetView.showFor(currentActivity!!,
                        TapTarget.forView(view!!, title!!, description)
                                .outerCircleColor(COLOR_OUTER_CIRCLE).outerCircleAlpha(0.96f)
                                .targetCircleColor(COLOR_TARGET_CIRCLE)
                                .titleTextSize(titleSize)
                                .titleTextColor(COLOR_TITLE)
                                .descriptionTextSize(descriptionSize)
                                .descriptionTextColor(COLOR_DESCRIPTION)
                                .textColor(COLOR_TITLE_DESCRIPTION)
                                .textTypeface(Typeface.SANS_SERIF)
                                .dimColor(COLOR_DIM)
                                .drawShadow(true)
                                .cancelable(true)
                                .tintTarget(true)
                                .transparentTarget(transparentTarget)
                                .targetRadius(60)
                        , object : TapTargetView.Listener() {
                    // This only calls the library's default click handling and adds no behaviour
                    // of its own.
                    override fun onTargetClick(view: TapTargetView) {
                        super.onTargetClick(view)
                    }
                })
            } catch (e: Exception) {
            }
        }, delay)
    }

    fun alertShow() {
        // The dialog is shown first because getButton returns the button only once show has
        // created it. The title and message are empty, so only the Ok button appears.
        val dialog = AlertDialog.Builder(currentActivity).setTitle("").setMessage("").setPositiveButton("Ok", null).show()
        // Unlike show, this runs at once, without the delay or the try. Because cancelable is
        // false, the user must tap the button, and the click handler also dismisses the dialog.
        TapTargetView.showFor(dialog,
                TapTarget.forView(dialog.getButton(DialogInterface.BUTTON_POSITIVE), title!!, description)
                        .cancelable(false)
                        .tintTarget(false), object : TapTargetView.Listener() {
            override fun onTargetClick(view: TapTargetView) {
                super.onTargetClick(view)
                dialog.dismiss()
            }
        })
    }
}
