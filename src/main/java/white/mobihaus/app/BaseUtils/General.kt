/*
 * Static helpers for the app, all on a companion object: relative and reformatted dates from
 * "yyyy-MM-dd HH:mm:ss" strings, blocking image download, restarting the process, wiping app data,
 * random placeholder image URLs, an in-app custom tab, and launching WhatsApp, mail or the dialer.
 * Only the random-image pair shares state. generateRandomIndex writes lastNumber and maxNumber,
 * and generateRandomImage reads the bound left by the last call. Failures are caught and logged,
 * or shown through Alerts.
 */
package white.mobihaus.app.BaseUtils

import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.support.customtabs.CustomTabsIntent
import android.util.Log

import com.facebook.FacebookSdk
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener

import java.io.File
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random

import org.chromium.customtabsdemos.CustomTabActivityHelper
import org.chromium.customtabsdemos.WebviewFallback

import white.mobihaus.app.R

open class General {

    companion object {

        /**
         * Index handed out last. It starts at -1 so the first draw never counts as a repeat.
         */
        var lastNumber = -1
        /**
         * Overwritten by every generateRandomIndex call, so generateRandomImage uses the bound
         * from the latest caller (30 until then).
         */
        var maxNumber = 30

        /**
         * Uses the device's default locale and time zone.
         */
        fun dateNow(format:String): String {
            return SimpleDateFormat(format).format(Date())
        }

        /**
         * The input must match "yyyy-MM-dd HH:mm:ss", or parse throws ParseException. The same
         * formatter then prints with the caller's pattern.
         */
        fun dateFrom(date:String, format:String): String {
            val formatIn = "yyyy-MM-dd HH:mm:ss"
            val dt = SimpleDateFormat(formatIn)
            val myDate = dt.parse(date)
            dt.applyPattern(format)

            return dt.format(myDate)
        }

        /**
         * An empty string returns an empty result. Otherwise the timestamp is read in the default
         * time zone and the largest unit reaching at least one whole step is reported.
         */
        fun dateInterval(date:String?): String {
            if(date=="")
                return  ""

            val format = "yyyy-MM-dd HH:mm:ss"
            val epochTime = SimpleDateFormat(format).parse(date).getTime() / 1000

            val dateNow = (System.currentTimeMillis() / 1000)
            // The float keeps fractional ratios. For example, between = 90000 gives 0.0029 years,
            // 0.034 months, 0.149 weeks and 1.04 days, so days = 1 and the result is "ontem".
            val between = (dateNow - epochTime).toFloat()

            if ((between / 31540000) >= 1) {
                val year = (between / 31540000).toInt()
                val lang = if (year > 1) "s" else ""
                return "há " + year.toString() + " ano" + lang
            } else if ((between / 2629743) >= 1) {
                val months = (between / 2629743).toInt()
                val lang = if (months > 1) " meses" else "mês"
                // A single month, week or day yields a fixed phrase with no count. Hours and
                // minutes always show the count, so 7200 seconds gives "há 2 horas".
                return if (months > 1) "há " + months.toString() + lang else "mês passado"
            } else if ((between / 604800) >= 1) {
                val weeks = (between / 604800).toInt()
                val lang = if (weeks > 1) "s" else ""
                return if (weeks > 1) "há " + weeks.toString() + " semana" + lang else "semana passada"
            } else if ((between / 86400) >= 1) {
                val days = (between / 86400).toInt()
                val lang = if (days > 1) "s" else ""
                return if (days > 1) "há " + days.toString() + " dia" + lang else "ontem"
            } else if ((between / 3600) >= 1) {
                val hours = (between / 3600).toInt()
                val lang = if (hours > 1) "s" else ""
                return "há " + hours.toString() + " hora" + lang
            } else if ((between / 60) >= 1) {
                val minutos = (between / 60).toInt()
                val lang = if (minutos > 1) "s" else ""
                return "há " + minutos.toString() + " minuto" + lang
            } else if (between < 0) {
                return "há pouco"
            } else {
                return "há pouco"
            }

        }

        /**
         * Opens the URL and decodes it on the calling thread, so it blocks until the download
         * ends. Any exception is logged and gives null.
         */
        fun downloadImageURL(url:String):Bitmap?
        {
            val bitmap: Bitmap?
            try
            {
                // use closes the stream after decoding, even when decoding throws.
                bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            }
            catch(e:Exception)
            {
                Log.e("Error", e.message);
                return null
            }
            // decodeStream returns null for undecodable data, which is returned as it is.
            return bitmap
        }

        // Schedules the activity to start again shortly, then kills the process
        fun restartApp(instance: Context)
        {
            // The intent targets the runtime class of the passed context, so that context should
            // be a startable activity. FLAG_CANCEL_CURRENT replaces any pending intent held under
            // the same id.
            val mStartActivity = Intent(instance, instance.javaClass)
            val mPendingIntentId = 123456
            val mPendingIntent = PendingIntent.getActivity(instance, mPendingIntentId, mStartActivity,PendingIntent.FLAG_CANCEL_CURRENT)
            val mgr = instance.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // The 100 ms delay lets System.exit end the process before the alarm relaunches the
            // activity. RTC does not wake a sleeping device.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent)
            System.exit(0)
        }

        /**
         * Walks the app's private data directory, the parent of cacheDir, and deletes every entry
         * except "lib". It then tries to delete the directory itself.
         */
        fun clearApplicationData(instance:Context) {
            val cacheDirectory = instance.cacheDir
            val applicationDirectory = cacheDirectory.parent
            val applicationDirectoryFile = File(applicationDirectory)
            if (applicationDirectoryFile.exists()) {
                val fileNames:Array<String>? = applicationDirectoryFile.list()
                for (fileName in fileNames!!) {
                    if (!fileName.equals("lib")) {
                        deleteFile(File(applicationDirectoryFile, fileName))
                    }
                }
                applicationDirectoryFile.delete()
            }
        }

        /**
         * On API 19 and up, ActivityManager.clearApplicationUserData wipes the data and kills the
         * app. Older versions run "pm clear" for the package taken from FacebookSdk's application
         * context, which needs the SDK initialised. Errors are only printed.
         */
        fun clearAppData(instance:Context)
        {
            try
            {
                if (19 <= Build.VERSION.SDK_INT)
                {
                    val am = instance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    am.clearApplicationUserData()
                }
                else
                {
                    val packageName = FacebookSdk.getApplicationContext().packageName
                    val runtime = Runtime.getRuntime()
                    runtime.exec("pm clear " + packageName)
                }
            }
            catch (e: Exception)
            {
                e.printStackTrace()
            }
        }

        /**
         * Recursive. Directories have their contents deleted depth first, and plain files are
         * deleted directly. The result is false if any delete returned false; a null file gives
         * true.
         */
        private fun deleteFile(file: File?): Boolean {
            var deletedAll = true
            if (file != null) {
                if (file.isDirectory) {
                    val children = file.list()
                    for (i in children.indices) {
                        // The recursive call comes before && so it still runs for every child
                        // after an earlier failure.
                        deletedAll = deleteFile(File(file, children[i])) && deletedAll
                    }
                } else {
                    deletedAll = file.delete()
                }
            }
            return deletedAll
        }

        fun generateRandomImage(): String
        {
            // The draw also stores the result in lastNumber, and maxNumber is passed back
            // unchanged.
            lastNumber = generateRandomIndex(maxNumber)
            return "https://api.imagehost.example/public/img/Placeholders/" + lastNumber + ".png"
        }

        /**
         * Returns a value in 1..max-1: with max 30, nextInt(29) gives 0..28, and +1 shifts that to
         * 1..29. max must be at least 2, because nextInt needs a positive bound.
         */
        fun generateRandomIndex(max:Int): Int
        {
            maxNumber = max
            val r = Random()
            var index = r.nextInt(maxNumber - 1) + 1

            // A draw equal to the previous one is redrawn only once, so a repeat can still come
            // back.
            if (index != lastNumber)
                lastNumber = index
            else
                lastNumber = r.nextInt(maxNumber - 1) + 1

            if (lastNumber > maxNumber)
                lastNumber = r.nextInt(maxNumber - 1) + 1
            return lastNumber
        }

        /**
         * Tints the custom tab with the app's primary colours and passes a WebviewFallback. The
         * context is cast to Activity, so it must be one.
         */
        fun openInternalBrowser(mContext: Context, url: String) {
            val customTabsIntentBuilder = CustomTabsIntent.Builder()
            customTabsIntentBuilder.setToolbarColor(mContext.resources.getColor(R.color.colorPrimary))
            customTabsIntentBuilder.setSecondaryToolbarColor(mContext.resources.getColor(R.color.colorPrimaryDark))
            val customTabsIntent = customTabsIntentBuilder.build()
            CustomTabActivityHelper.openCustomTab(mContext as Activity, customTabsIntent, Uri.parse(url), "", 0, WebviewFallback())
        }

        /**
         * Each type reads a fixed slot of args: WhatsApp args[0], email args[1], phone args[2].
         * The list must be long enough for the chosen slot.
         */
        fun openExternalApp(mContext: Context, type: Enums.ExternalApp, args: ArrayList<String>) {
            if (type == Enums.ExternalApp.whatsapp) {
                try {
                    // Throws NameNotFoundException when WhatsApp is not installed, which leads to
                    // the not-installed alert below.
                    mContext.packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES)
                    val smsNumber = "+55" + args.get(0)
                    // The number is prefixed with "+55", then "+" and spaces are stripped. For
                    // example, "21 5555" becomes "55215555".
                    val smsNumberWhats = smsNumber.replace("+", "").replace(" ", "")
                    val whatsappIntent = Intent(Intent.ACTION_MAIN)
                    whatsappIntent.setComponent(ComponentName("com.whatsapp", "com.whatsapp.Conversation"))
                    whatsappIntent.putExtra("jid", smsNumberWhats + "@s.whatsapp.net")
                    mContext.startActivity(whatsappIntent)
                }catch (ex: PackageManager.NameNotFoundException) {
                    Alerts().init(mContext as Activity, object : FancyAlertDialogListener {
                        override fun OnClick(){
                        }
                    })
                        .error("Erro", mContext.resources.getString(R.string.app_not_instaled))
                }catch (ex: Exception) {
                    // Any other failure, such as the Conversation activity not starting, shows the
                    // generic error alert.
                    Alerts().init(mContext as Activity, FancyAlertDialogListener { })
                        .error("Erro", mContext.resources.getString(R.string.app_generic_error))
                }
            } else if (type == Enums.ExternalApp.email) {
                // Checked first, so the chooser is only opened when some app can handle mailto.
                if (isMailClientPresent(mContext)) {
                    // args[1] is the recipient; the subject and body start empty.
                    val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", args.get(1), null))
                    intent.putExtra(Intent.EXTRA_SUBJECT, "")
                    intent.putExtra(Intent.EXTRA_TEXT, "")
                    mContext.startActivity(Intent.createChooser(intent, "Enviar email..."))
                } else {
                    Alerts().init(mContext as Activity, object : FancyAlertDialogListener {
                        override fun OnClick() {
                        }
                    })
                        .error("Erro", mContext.resources.getString(R.string.app_not_instaled))
                }

            } else if (type == Enums.ExternalApp.phone) {
                // ACTION_DIAL only pre-fills the dialer with args[2] and does not place the call.
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:" + args.get(2))
                mContext.startActivity(intent)
            }
        }

        fun isMailClientPresent(context: Context): Boolean {
            // Probes with the same ACTION_SENDTO mailto intent that the mail branch sends.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null))
            val list = context.packageManager.queryIntentActivities(intent, 0)
            // True when at least one activity resolves the probe intent.
            return list.size != 0
        }
    }
}
