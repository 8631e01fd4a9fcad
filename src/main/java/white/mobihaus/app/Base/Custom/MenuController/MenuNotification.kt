/*
 * Builds a notification-settings screen inside a supplied view. It adds one row with a switch for
 * each app menu, then a "promotional" row and an "allNotification" row, and each row is backed by
 * a stored UserNotification keyed by the lowercased slug. init must run first: it fills the shared
 * context, menus and highlights, and only if the integrity check passes does it set the title,
 * build the messages and schedule the rows. Toggling a switch hides it behind its progress bar and
 * calls callCreateTopic or callRemoveTopic. Those go through CallTopic and a Firebase topic
 * "category_<key>", or, for the all-notifications key, through callUpdateLocation.
 */
package white.mobihaus.app.Base.Custom.MenuController

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView

import com.google.android.gms.location.LocationRequest
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener

import java.util.ArrayList

import kotlinx.android.synthetic.main.item_notification.view.*

import white.mobihaus.app.Base.Controller.UserNotifyController
import white.mobihaus.app.Base.Controller.UserTutorialController
import white.mobihaus.app.Base.Model.Ignition
import white.mobihaus.app.Base.Model.Menu
import white.mobihaus.app.Base.Model.Post
import white.mobihaus.app.Base.Model.UserNotification
import white.mobihaus.app.Base.View.MainActivity
import white.mobihaus.app.Base.api.callApi.CallTopic
import white.mobihaus.app.Base.api.callApi.CallUserLocation
import white.mobihaus.app.BaseUtils.Alerts
import white.mobihaus.app.BaseUtils.General
import white.mobihaus.app.BaseUtils.Messages
import white.mobihaus.app.BaseUtils.UserTutorialCore
import white.mobihaus.app.PulpApp
import white.mobihaus.app.R

/**
 * Driven through init with an outside context and view rather than the activity lifecycle, so
 * resources, dialogs and inflation use mContext; only CallUserLocation receives this.
 */
class MenuNotification: AppCompatActivity() {


    lateinit var mContext: Context
    lateinit var appMenus: ArrayList<Menu>
    lateinit var appHights:ArrayList<Post>
    private lateinit var messageError: Messages
    private lateinit var messageTrue: Messages
    private lateinit var messageFalse: Messages
    lateinit var container: LinearLayout
    lateinit var mainView: View
    private var mLocationRequest: LocationRequest? = null
    /**
     * Reset to false on every click and set to true only by the all-notifications loop when it
     * reaches the last switch; callbacks check it before touching switchAll and progressBarAll.
     */
    private var lastRoute: Boolean = false

    /**
     * Assigned only when the all-notifications switch is clicked, so the callbacks dereference
     * them only while lastRoute is true.
     */
    private var progressBarAll : ProgressBar? = null
    private var switchAll : Switch? = null

    /**
     * Both lists are appended at the end of makeItemNotification in row order, so position x holds
     * the switch and spinner of the row built with index x.
     */
    private var switchArr:ArrayList<Switch>? = ArrayList()
    private var progressArr:ArrayList<ProgressBar>? = ArrayList()

    /**
     * Requires appIgnition.menus and hightlights to be non-null, mContext to be an Activity, and
     * view to contain textLoading, progressBar and notificationContainer.
     */
    fun init(context: Context, appIgnition:Ignition, view:View){
        this.mainView = view
        this.mContext =context
        this.appMenus = appIgnition.menus!!
        this.appHights = appIgnition.hightlights!!

        // On a failed check it only shows an error alert and builds no rows.
        when(checkIntegrityMenus()){
            true->{
                setTitle()
                setMessages()
                addItemNotification()

            }else->{
                Alerts().init(mContext as  Activity, FancyAlertDialogListener {  })
                        .error("ERRO", "Não foi possível carregar as definições de notificações.\n" +
                                "Favor, entrar em contato com o Administrador do App!")
            }
        }
    }

    private fun setTitle(){
        (this.mContext as Activity).setTitle(this.mContext.resources.getString(R.string.notification_nav_title))
    }
    /**
     * The three messages are created once and shared by every topic callback; they exist before
     * any switch does because rows are added afterwards.
     */
    private fun setMessages(){
        messageError = Messages().init(this@MenuNotification.mContext).error(mContext.getString(R.string.app_notify_error))
        messageTrue = Messages().init(this@MenuNotification.mContext).info(mContext.getString(R.string.app_notifify_true))
        messageFalse = Messages().init(this@MenuNotification.mContext).info(mContext.getString(R.string.app_notifify_false))
    }
    /**
     * Menu row i reads appHights[i], so there must be at least as many highlights as menus; for
     * example, 3 menus and 2 highlights gives false.
     */
    private fun checkIntegrityMenus(): Boolean {
        return appHights.size >= appMenus.size
    }
    private fun addItemNotification(){
        val textLoading: TextView = mainView.findViewById(app.mobihaus.mix.R.id.textLoading)
        textLoading.text = "Aguarde..."
        // Rows are built 100 ms later on the current thread's looper, and container is assigned
        // only inside this block, so nothing that uses container can run before it.
        Handler().postDelayed({

            container = mainView.findViewById(R.id.notificationContainer)
            // Menu rows take indices 0..n-1, promotional gets n and allNotification n+1; with 3
            // menus that is 0, 1, 2, then 3 and 4.
            var index = 0

            for (menu in appMenus){
                makeItemNotification(index, menu.name!!, appMenus[index].description!!, menu.slug!!)
                index++
            }
            makeItemNotification(index, mContext.resources.getString(R.string.notification_promotion), mContext.resources.getString(R.string.notification_promotional_desc), "promotional")
            index++
            makeItemNotification(index, mContext.resources.getString(R.string.notification_all_notification), mContext.resources.getString(R.string.notification_all_notification_desc), "allNotification")
            // Reloads user data after this pass, which may have inserted new default entries.
            PulpApp.applicationContext().loadUserData()

            val linearLoading: LinearLayout = mainView.findViewById(app.mobihaus.mix.R.id.progressBar)
            linearLoading.visibility = View.GONE
        }, 100)
    }

    /**
     * index must equal the number of rows already added, because it is used both as the highlight
     * position and as the position in switchArr and progressArr.
     */
    private fun makeItemNotification(index: Int, title: String, desc: String, slug: String){

        var notify  = UserNotification()
        // With no stored config yet, each slug is inserted enabled ("true") under its lowercased
        // key. Otherwise the first stored entry for the slug is used, and a slug with no entry yet
        // (a menu added later) is inserted enabled too.
        if (PulpApp.applicationContext().CurrentNotifyConfig().isEmpty()){
            saveNotifyData(notify, slug)
        }else{
            notify = UserNotifyController.loadBySlugData(slug.toLowerCase()).firstOrNull() ?: notify.also { saveNotifyData(it, slug) }
        }

        val itemContainer: View = LayoutInflater.from(this@MenuNotification.mContext).inflate(R.layout.item_notification, null, true)
        itemContainer.notificationItemTitle.text = title
        itemContainer.notificationItemDesc.text = desc
        // Stored values are the strings "true" or "false"; toBoolean gives true only for "true"
        // ignoring case, and a null value throws here.
        itemContainer.notifcationItemSwitch.isChecked = notify.value!!.toBoolean()


        // The step-4 tutorial targets only the first row's switch and runs once: the flag is set
        // and saved, so later builds skip it. Posting lets this row be added to container before
        // the tutorial points at it.
        if (index == 0 && PulpApp.applicationContext().currentInstance!!.userTutorial!!.step4 == false){

            Handler().post {
                UserTutorialCore().init(mContext as Activity, itemContainer.notifcationItemSwitch)
                        .setTitle(mContext.resources.getString(R.string.title_step4))
                        .setDescription(mContext.resources.getString(R.string.description_step4))
                        .setDelay(1150)
                        .setTransparentTarget(false)
                        .show()

                PulpApp.applicationContext().currentInstance!!.userTutorial!!.step4 = true
                UserTutorialController.saveData(PulpApp.applicationContext().currentInstance!!.userTutorial!!)
            }

        }

        // Menu rows show the thumbnail of the highlight at the same index, or a generated image
        // when none is set; the two fixed rows use bundled drawables.
        if(slug != "allNotification" && slug != "promotional") {
            if (   appHights[index].images != null
                && appHights[index].images!!.thumb != null
                && !appHights[index].images!!.thumb.isNullOrEmpty()){
                itemContainer.notificationItemImage.setImageURI(Uri.parse(appHights[index].images!!.thumb))
            }else{
                itemContainer.notificationItemImage.setImageURI(Uri.parse(General.generateRandomImage()))
            }
        }else if (slug == "allNotification"){
            itemContainer.notificationItemImage.setImageDrawable(mContext.getDrawable(R.drawable.ic_notification_all_svg))
        }else{
            itemContainer.notificationItemImage.setImageDrawable(mContext.getDrawable(R.drawable.ic_promotional_svg))
        }

        // A Switch toggles its checked state before the click listener runs, so isChecked here is
        // already the new state the user asked for.
        itemContainer.notifcationItemSwitch.setOnClickListener {

            itemContainer.notifcationItemSwitch.visibility = View.GONE
            itemContainer.notificationLoading.visibility = View.VISIBLE
            // Cleared so that a single-row toggle leaves switchAll and progressBarAll untouched.
            lastRoute =false

            if (slug == "allNotification"){

                switchAll = itemContainer.notifcationItemSwitch
                progressBarAll = itemContainer.notificationLoading

                // The global switch applies its state to every item up to and including itself
                for (x in 0..index){
                    // index here is that of allNotification, the last row, so the loop covers
                    // every row, and each switch copies the global switch's state.
                    switchArr!![x].isChecked = itemContainer.notifcationItemSwitch.isChecked
                    switchArr!![x].visibility = View.GONE
                    progressArr!![x].visibility = View.VISIBLE
                    // Row x is paired with the stored config entry at position x, which relies on
                    // the stored order matching row order.
                    val notify = PulpApp.applicationContext().CurrentNotifyConfig()[x]
                    // The allNotification row is added last, so this becomes true on its own
                    // iteration, just before its own create or remove call.
                    if (switchArr!!.size == x+1) {
                        lastRoute = true
                    }
                    if (switchArr!![x].isChecked){
                        // For the allNotification row itself, the key check inside these calls
                        // routes to callUpdateLocation instead of CallTopic.
                        callCreateTopic(notify,switchArr!![x],progressArr!![x])
                    }else{
                        callRemoveTopic(notify,switchArr!![x],progressArr!![x])
                    }
                }
            }else{

                // Refetches the entry by slug so the latest stored copy is updated; indexing [0]
                // needs an entry to exist. With no stored config, the object captured when the row
                // was built is used.
                PulpApp.applicationContext().loadUserData()
                if (!PulpApp.applicationContext().CurrentNotifyConfig().isEmpty()) {
                    notify = UserNotifyController.loadBySlugData(slug.toLowerCase())[0]
                }
                // The new value is set before the call; the success path sets and saves it again.
                notify.value = itemContainer.notifcationItemSwitch.isChecked.toString()

                if (itemContainer.notifcationItemSwitch.isChecked){

                    callCreateTopic(notify, itemContainer.notifcationItemSwitch, itemContainer.notificationLoading)

                }else{
                    callRemoveTopic(notify, itemContainer.notifcationItemSwitch, itemContainer.notificationLoading)
                }
            }

        }

        switchArr!!.add(itemContainer.notifcationItemSwitch)
        progressArr!!.add(itemContainer.notificationLoading)

        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(0,mContext.resources.getDimension(R.dimen.margin_5).toInt(),0,0)

        container.addView(itemContainer,params)

    }

    /**
     * Mutates the passed object, giving it the lowercased key and "true", then inserts it.
     */
    private fun saveNotifyData(notify: UserNotification, slug: String){
        notify.key = slug.toLowerCase()
        notify.value = "true"
        UserNotifyController.insertData(notify)
    }

    /**
     * For ordinary keys the server call comes first, and the Firebase subscription and local save
     * happen only on success.
     */
    private fun callCreateTopic(notify: UserNotification, switchButton: Switch, progressBar: ProgressBar) {
            if ("allnotification" != notify.key){

                CallTopic(object : CallTopic.OnListener {
                    override fun onSucessApi() {
                        notify.value = true.toString()
                        FirebaseMessaging.getInstance().subscribeToTopic("category_" + notify.key!!)
                        UserNotifyController.saveData(notify)
                        switchButton.visibility = View.VISIBLE
                        progressBar.visibility = View.GONE

                        // The switch still shows the state the user chose, so the message reflects
                        // that choice.
                        if (switchButton.isChecked) {
                            messageTrue.show()
                        } else {
                            messageFalse.show()
                        }

                        PulpApp.applicationContext().loadUserData()
                        // Restores the global switch once the last row of an all-notifications
                        // pass has answered.
                        if (lastRoute) {
                            switchAll!!.visibility = View.VISIBLE
                            progressBarAll!!.visibility = View.GONE
                        }

                    }
                    override fun onError(thr: Throwable?, codeResponse: Int?) {
                        Log.e(mContext.getString(R.string.http_error), thr?.message.toString())
                        messageError.show()
                        switchButton.visibility = View.VISIBLE
                        progressBar.visibility = View.GONE
                        // Reverts the toggle after a failure; setting isChecked does not fire the
                        // click listener, so no new call starts.
                        switchButton.isChecked = !switchButton.isChecked
                        if (lastRoute) {
                            switchAll!!.visibility = View.VISIBLE
                            progressBarAll!!.visibility = View.GONE
                        }
                    }
                }).callCreateApi(notify.key!!, PulpApp.applicationContext().currentInstance!!.userRegistrationId!!)
            }else{
                notify.value = true.toString()
                // Coordinates come from string resources unless a GPS location is available, in
                // which case its latitude and longitude replace them.
                var lat = container.context.getString(R.string.user_lat_mock)
                var lon = container.context.getString(R.string.user_lon_mock)

                if ((PulpApp.applicationContext().gpsLocation != null)){
                    lat = (PulpApp.applicationContext().gpsLocation!!.latitude).toString()
                    lon = (PulpApp.applicationContext().gpsLocation!!.longitude).toString()
                }
                callUpdateLocation(notify, lat, lon)
            }
    }

    /**
     * Mirrors callCreateTopic, but unsubscribes from the "category_<key>" topic and stores "false"
     * on success.
     */
    private fun callRemoveTopic(notify: UserNotification, switchButton: Switch, progressBar: ProgressBar) {
        if ("allnotification" != notify.key){
            CallTopic(object : CallTopic.OnListener {
                override fun onSucessApi() {

                    notify.value = false.toString()
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("category_" + notify.key!!)
                    UserNotifyController.saveData(notify)
                    switchButton.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE

                    if (switchButton.isChecked) {
                        messageTrue.show()
                    } else {
                        messageFalse.show()
                    }

                    PulpApp.applicationContext().loadUserData()
                    if (lastRoute) {
                        switchAll!!.visibility = View.VISIBLE
                        progressBarAll!!.visibility = View.GONE
                    }

                }

                override fun onError(thr: Throwable?, codeResponse: Int?) {

                    Log.e(mContext.getString(R.string.http_error), thr?.message.toString())
                    messageError.show()
                    switchButton.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                    switchButton.isChecked = !switchButton.isChecked
                    if (lastRoute) {
                        switchAll!!.visibility = View.VISIBLE
                        progressBarAll!!.visibility = View.GONE
                    }

                }

            }).callRemoveApi(notify.key!!, PulpApp.applicationContext().currentInstance!!.userRegistrationId!!)

        }else{

            // Unlike the create path, the remove path always sends the resource coordinates, never
            // gpsLocation.
            val lat = container.context.getString(R.string.user_lat_mock)
            val lon = container.context.getString(R.string.user_lon_mock)
            notify.value = false.toString()
            callUpdateLocation(notify, lat, lon)
        }
    }

    private fun callUpdateLocation(notify: UserNotification, lat: String, lon: String) {
        // Requires a signed-in FirebaseAuth user, since uid is force-unwrapped. On success
        // gpsLocation is cleared, so later create calls use the resource coordinates until a new
        // location is set.
        CallUserLocation(object : CallUserLocation.OnListener {
            override  fun onSucessApi( userLocation: Any) {

                PulpApp.applicationContext().gpsLocation = null
                UserNotifyController.saveData(notify)
                Log.i(MainActivity.javaClass.name,"[SUCCESS][callUpdateLocation]" )
            }

            override fun onError(thr: Throwable?, codeResponse: Int?) {
                // Errors here show a separate message built on mainView's context instead of the
                // shared messageError.
                Log.e(mainView.context.getString(R.string.http_error), thr?.message.toString())
                Messages().init(mainView.context).error(mainView.context.getString(R.string.app_update_location_error)).show()
                Log.e(MainActivity.javaClass.name,"[ERROR][callUpdateLocation][${thr?.message}]")
            }
        },this).callApi(lat, lon, FirebaseAuth.getInstance().uid!!)
    }

}
