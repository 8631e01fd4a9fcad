/*
 * An application class that keeps itself in a static field, so any code can reach shared services
 * and the signed-in user's stored data through applicationContext(). On startup, onCreate runs
 * initPulp. That notifies any ready listeners already registered, sets up crash reporting,
 * authentication, image loading and the radio manager, and initializes the local database. Only
 * then does loadUserData read the stored user records into currentInstance. The Current* accessors
 * and the session and location savers unwrap those records with !!, so they work only after that
 * load has filled them. The ad SDKs are started separately by their init methods when other code
 * calls them.
 */
package white.mobihaus.app

import android.app.Application
import android.content.Context
import android.location.Location

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.facebook.ads.AudienceNetworkAds
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.gms.ads.MobileAds
import com.google.firebase.auth.FirebaseAuth
import com.norravio.radio.player.RadioManager
import com.taboola.android.PublisherInfo
import com.taboola.android.Taboola

import io.fabric.sdk.android.Fabric

import java.lang.ref.WeakReference

import white.mobihaus.app.Base.Controller.UserConfigController
import white.mobihaus.app.Base.Controller.UserController
import white.mobihaus.app.Base.Controller.UserNotifyController
import white.mobihaus.app.Base.Controller.UserTutorialController
import white.mobihaus.app.Base.Custom.CurrentInstance
import white.mobihaus.app.Base.Model.User
import white.mobihaus.app.Base.Model.UserConfig
import white.mobihaus.app.Base.Model.UserNotification
import white.mobihaus.app.Base.Model.UserTutorial
import white.mobihaus.app.BaseUtils.General
import white.mobihaus.app.Sqlite.SQLiteManager

class PulpApp : Application() {

    /**
     * Runs in the constructor, before onCreate, so applicationContext() works once the app object
     * exists and throws before that.
     */
    init {
        instance = this
    }

    /**
     * Weak references keep registered listeners from being held alive by the app; cleared entries
     * are skipped by the null check in initPulp.
     */
    private val mListeners = ArrayList<WeakReference<PulpReadyListener>>()
    var currentInstance:CurrentInstance? = CurrentInstance()
    var mAuth: FirebaseAuth? = null
    var gpsLocation: Location? = null
    var radioManager: RadioManager? = null
    var radioURL: String = ""
    var wasRadio: Boolean = false


    /**
     * Calls onPulpReady immediately, so a listener that registers after startup is still notified.
     */
    fun addListener(listener: PulpReadyListener) {
        mListeners.add(WeakReference(listener))
        listener.onPulpReady()
    }

    companion object {
        private var instance: PulpApp? = null

        fun applicationContext(): PulpApp {
            return instance!!
        }
    }

    override fun onCreate() {
        super.onCreate()
        initPulp()
    }

    private fun initPulp(){
        gpsLocation = null
        for (mListener in this.mListeners) {
            val listener = mListener.get()
            listener?.onPulpReady()
        }

        val core = CrashlyticsCore.Builder().disabled(false).build()
        val crashlyticsKit = Crashlytics.Builder().core(core).build()
        Fabric.with(instance, crashlyticsKit)

        mAuth = FirebaseAuth.getInstance()

        Fresco.initialize(instance)

        radioManager = RadioManager.with(instance)

        SQLiteManager.Companion.packageName = applicationContext.packageName
        SQLiteManager().initDataBase(this)

        // Runs last, after the local database has been set up.
        loadUserData()
    }

    fun initAdMob(appId:String){
        MobileAds.initialize(instance, appId)
    }

    fun initTaboola(sdkId:String){
        val publisherInfo = PublisherInfo(sdkId)
        Taboola.init(publisherInfo)
    }

    fun initFacebookAd(){
        AudienceNetworkAds.initialize(this)
    }

    interface PulpReadyListener {
        fun onPulpReady()
    }

    fun loadUserData(){
        // Indexing 0 requires at least one stored user and config record; with none, startup
        // throws here.
        currentInstance!!.user = UserController.loadData()[0]
        currentInstance!!.userConfig = UserConfigController.loadData()[0]
        currentInstance!!.userNotification  = UserNotifyController.loadData()
        // Falls back to a new UserTutorial when none is stored; loadData is called a second time
        // to fetch the element.
        currentInstance!!.userTutorial  =
            if(UserTutorialController.loadData().isNotEmpty())
                UserTutorialController.loadData()[0]
            else
                UserTutorial()
    }

    /**
     * Requires userConfig to be loaded; the new timestamp is saved right away.
     */
    fun updateUserSession(){
        // Stamps the current time as day/month/year with a 24-hour clock, then saves it.
        currentInstance!!.userConfig!!.last_update_date = General.dateNow("dd/MM/yyyy HH:mm:ss")
        UserConfigController.saveData(currentInstance!!.userConfig!!)
    }

    /**
     * These accessors throw if loadUserData has not filled the matching record.
     */
    fun CurrentUser(): User {
        return currentInstance!!.user!!
    }

    fun CurrentConfig(): UserConfig {
        return currentInstance!!.userConfig!!
    }

    fun CurrentNotifyConfig(): List<UserNotification> {
        return currentInstance!!.userNotification!!
    }

    /**
     * The choice is saved immediately, not just kept in memory.
     */
    fun SaveLocalization(shareGeo: Boolean){
        currentInstance!!.userConfig!!.share_geo = shareGeo
        UserConfigController.saveData(currentInstance!!.userConfig!!)
    }

    /**
     * Goes through the singleton and reads radioURL at call time, so the URL must be assigned
     * before this is called.
     */
    fun radioPlayOrPause(){
        applicationContext().radioManager!!.playOrPause(applicationContext().radioURL)
    }

    fun radioStop(){
        applicationContext().radioManager!!.unbind()
    }
}
