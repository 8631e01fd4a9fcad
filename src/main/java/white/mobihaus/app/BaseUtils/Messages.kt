/*
 * Wraps Toasty toasts behind a chainable API. init must run first: it applies the global Toasty
 * configuration and stores the context. success, info or error then cancel the previous toast and
 * build a new one, and show displays it.
 */
package white.mobihaus.app.BaseUtils

import android.content.Context
import android.graphics.Typeface
import android.widget.Toast

import es.dmoral.toasty.Toasty

open class Messages {
    /**
     * Holds the toast built last, so the next builder can cancel it before replacing it.
     */
    var mToasty: Toast? = null
    lateinit var mContext: Context

    fun init(context: Context): Messages {
        Toasty.Config.getInstance()
            .tintIcon(true)
            .setToastTypeface(Typeface.DEFAULT)
            .setTextSize(14)
            .allowQueue(true)
            .apply()
        mContext = context;
        return this
    }

    fun success(message: String): Messages {
        if (mToasty != null) mToasty!!.cancel()

        mToasty = Toasty.success(mContext, message)
        return this
    }

    fun info(message: String): Messages {
        if (mToasty != null) mToasty!!.cancel()

        mToasty = Toasty.info(mContext, message)
        return this
    }

    fun error(message: String): Messages {
        if (mToasty != null) mToasty!!.cancel()

        mToasty = Toasty.error(mContext, message)
        return this
    }

    fun show(): Messages {
        // Throws if no builder method ran before show.
        mToasty!!.show()
        return this
    }
}
