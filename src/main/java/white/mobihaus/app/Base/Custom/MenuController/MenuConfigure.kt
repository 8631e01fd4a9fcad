/*
 * Drives a settings screen whose controls are bound to a user config fetched from the server. init
 * stores the context and root view, wires the click listeners, sets the title and message, and
 * finally calls getData. getData requests the config by Firebase uid, stores it in mUserConfig and
 * then calls initComponents to check device location settings and fill the switches. The geo and
 * radio switches change mUserConfig and post it back through sendData; the geo switch first sends
 * a location through callUpdateLocation. init must run before any other member, because mContext
 * and mainView are lateinit.
 */
package white.mobihaus.app.Base.Custom.MenuController

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener

import retrofit2.Response

import white.mobihaus.app.Base.Controller.UserConfigController
import white.mobihaus.app.Base.Model.ResponseUserConfig
import white.mobihaus.app.Base.Model.UserConfig
import white.mobihaus.app.Base.View.MainActivity
import white.mobihaus.app.Base.api.callApi.CallUserConfig
import white.mobihaus.app.Base.api.callApi.CallUserLocation
import white.mobihaus.app.Base.Controller.UserTutorialController
import white.mobihaus.app.BaseUtils.AlertsQuestion
import white.mobihaus.app.BaseUtils.General
import white.mobihaus.app.BaseUtils.Messages
import white.mobihaus.app.BaseUtils.PermissionCheck
import white.mobihaus.app.PulpApp
import white.mobihaus.app.R

/**
 * Reading mContext or mainView before init assigns them throws
 * UninitializedPropertyAccessException.
 */
class MenuConfigure : AppCompatActivity() {
    lateinit var mContext: Context
    lateinit var mainView: View
    /**
     * Replaced with a fresh request every time locationRequest() runs.
     */
    private var locationRequest = LocationRequest()

    /**
     * Null until getData's success callback fills it; both switch listeners return early while it
     * is null.
     */
    private var mUserConfig: UserConfig? = null
    var messageNotAvaible: Messages? = null


    /**
     * getData runs last because its callback calls initComponents, which reads mUserConfig and the
     * views set up here.
     */
    fun init(context: Context, view: View) {
        mainView = view
        mContext = context
        // Cleared so a repeated init ignores switch taps until fresh data arrives.
        mUserConfig = null

        addTouchListeners()
        changeVersion()
        setTitle()
        setMessages()
        getData()
    }
    /**
     * Requires mContext to be an Activity, otherwise the cast throws ClassCastException.
     */
    private fun setTitle(){
        (mContext as Activity).title = mContext.resources.getString(R.string.config_nav_title)
    }
    private fun setMessages(){
        messageNotAvaible = Messages().init(mContext)
        messageNotAvaible!!.info(mContext.resources.getString(R.string.message_not_avaible_info))

    }
    private fun addTouchListeners(){
        //Clear APP DATA
        mainView.findViewById<TextView>(R.id.clearCache).setOnClickListener {

            // The first listener clears app data through MainActivity.getInstance(); the second
            // does nothing.
            AlertsQuestion().init(mContext as Activity,
                FancyAlertDialogListener {
                    General.clearAppData(MainActivity.getInstance())
                },
                FancyAlertDialogListener {

                }).default(mContext.resources.getString(R.string.app_clear_data_title),mContext.resources.getString(R.string.app_clear_data_desc), R.drawable.ic_data_usage)

        }
        //Restart App Turorials
        mainView.findViewById<TextView>(R.id.restartTutorial).setOnClickListener{
            AlertsQuestion().init(mContext as Activity,
                FancyAlertDialogListener {

                    // Resets all four step flags on the shared tutorial object, then persists it;
                    // each !! throws if currentInstance or userTutorial is null.
                    PulpApp.applicationContext().currentInstance!!.userTutorial!!.step1 = false
                    PulpApp.applicationContext().currentInstance!!.userTutorial!!.step2 = false
                    PulpApp.applicationContext().currentInstance!!.userTutorial!!.step3 = false
                    PulpApp.applicationContext().currentInstance!!.userTutorial!!.step4 = false
                    UserTutorialController.saveData(PulpApp.applicationContext().currentInstance!!.userTutorial!!)

                    Messages().init(mContext).success(mContext.resources.getString(R.string.app_message_restart_tutorial)).show()
                },
                FancyAlertDialogListener {

                }).default(mContext.resources.getString(R.string.app_tutorial_restart_title),mContext.resources.getString(R.string.app_tutorial_restart_desc), R.drawable.ic_cached)

        }
        //Swith Callback for GEO Location
        mainView.findViewById<Switch>(R.id.geoSwitch).setOnClickListener{
            // The stored config comes from getData; before it arrives there is nothing to change.
            if (mUserConfig == null) return@setOnClickListener

            // The new switch value goes into mUserConfig before the permission check, so it is
            // held even when only a permission request is made and nothing is sent.
            mUserConfig!!.share_geo = mainView.findViewById<Switch>(R.id.geoSwitch).isChecked

            if (!PermissionCheck.checkPermissionLocation(mContext as Activity)) {
                PermissionCheck.requestPermissions(mContext as Activity)
            } else {
                // On success, callUpdateLocation posts the whole config, so share_geo reaches the
                // server only after the location call.
                callUpdateLocation(mUserConfig!!.share_geo!!)
            }
       }
        //Swith Callback for Streaming Radio
        mainView.findViewById<Switch>(R.id.radioSwitch).setOnClickListener{
            if (mUserConfig == null) return@setOnClickListener
            // The switch stays hidden behind the spinner until sendData's success or error
            // callback restores it.
            mainView.findViewById<Switch>(R.id.radioSwitch).visibility = View.GONE
            mainView.findViewById<ProgressBar>(R.id.radioSwitchLoading).visibility = View.VISIBLE


            mUserConfig!!.streaming_radio = mainView.findViewById<Switch>(R.id.radioSwitch).isChecked
            saveChanges(mUserConfig!!)

            // Runs right after the request starts, whatever its outcome and whichever way the
            // switch was turned.
            PulpApp.applicationContext().radioStop()

        }


    }

    /**
     * Asks the settings client whether device settings satisfy a high-accuracy request at 1000 ms
     * intervals. A ResolvableApiException failure disables the geo switch and makes its container
     * show a GPS message on tap. Any other failure leaves the switch untouched.
     */
    private fun locationRequest(){
        locationRequest = LocationRequest()
        locationRequest.interval = 1000
        locationRequest.fastestInterval = 1000

        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)

        val task: Task<LocationSettingsResponse> = LocationServices.getSettingsClient(mContext).checkLocationSettings(builder.build())
        task.addOnSuccessListener(
            OnSuccessListener<LocationSettingsResponse> {
                mainView.findViewById<Switch>(R.id.geoSwitch).isEnabled = true

                // The switch shows checked only when sharing is stored as on and permission is
                // granted. For example, share_geo true with permission denied gives an unchecked
                // switch.
                val permissionLocation =
                    if (mUserConfig!!.share_geo!!)
                        PermissionCheck.checkPermissionLocation(mContext as Activity)
                    else false

                mainView.findViewById<Switch>(R.id.geoSwitch).isChecked = permissionLocation

            })
        task.addOnFailureListener(
            OnFailureListener { e ->
                if (e is ResolvableApiException) {
                    try {
                        if (false){
                            e.startResolutionForResult(
                                mContext as Activity,
                                1
                            )
                        }
                        mainView.findViewById<Switch>(R.id.geoSwitch).isEnabled = false
                        mainView.findViewById<LinearLayout>(R.id.container_geo).setOnClickListener{ Messages().init(mContext).info(mContext.resources.getString(R.string.app_gps_not_avaible)).show() }

                    } catch (sendEx: IntentSender.SendIntentException) {

                    }
                }
            })
    }
    private fun changeVersion(){
        mainView.findViewById<TextView>(R.id.appVersion).text = ""
    }
    /**
     * Called only from getData's success callback, so mUserConfig is set here; streaming_radio
     * must also be non-null or the !! throws.
     */
    private fun initComponents(){
        locationRequest()




        mainView.findViewById<Switch>(R.id.radioSwitch).isChecked = mUserConfig!!.streaming_radio!!

        // Only an explicit false hides the streaming section; true or null keeps it visible.
        if(PulpApp.applicationContext().wasRadio == false){
            mainView.findViewById<TextView>(R.id.streamingTitle).visibility = View.GONE
            mainView.findViewById<LinearLayout>(R.id.streamingContainer).visibility = View.GONE
        }


        mainView.findViewById<LinearLayout>(app.mobihaus.mix.R.id.progressBar).visibility = View.GONE
    }
    private fun saveChanges(userConfig: UserConfig){
        sendData(userConfig)

    }
    /**
     * Every !! below throws before any request is made if that field is null, or if no Firebase
     * user is signed in.
     */
    private fun sendData(userConfig: UserConfig){

        CallUserConfig(object: CallUserConfig.OnListener {
            override fun onSucessApi(userConfig: Response<ResponseUserConfig>) {
                TODO("not implemented")
            }

            // This overload has no parameter, so userConfig here is the sendData argument. It is
            // persisted locally before user data is reloaded.
            override fun onSucessApi() {
                UserConfigController.saveData(userConfig)

                PulpApp.applicationContext().loadUserData()

                mainView.findViewById<Switch>(R.id.radioSwitch).visibility = View.VISIBLE
                mainView.findViewById<ProgressBar>(R.id.radioSwitchLoading).visibility = View.GONE
            }

            // The local store is not updated, but mUserConfig keeps the toggled value.
            override fun onError(thr: Throwable?, codeResponse: Int?) {
                Log.e(mContext.getString(R.string.http_error),mContext.resources.getString(R.string.config_app_save_erro))
                Log.e(mContext.getString(R.string.http_error),thr?.message.toString())

                mainView.findViewById<LinearLayout>(app.mobihaus.mix.R.id.progressBar).visibility = View.GONE

                mainView.findViewById<Switch>(R.id.radioSwitch).visibility = View.VISIBLE
                mainView.findViewById<ProgressBar>(R.id.radioSwitchLoading).visibility = View.GONE

                Messages().init(mContext).error(mContext.getString(R.string.config_app_save_erro)).show()

            }
        }).postUserConfig(
                            userConfig.share_geo!!,
                            userConfig.streaming_radio!!,
                            userConfig.restart_tutorial!!,
                            userConfig.last_update_date!!,
                            userConfig.user_role!!,
            FirebaseAuth.getInstance().uid!!)
    }
    private fun getData(){
        mainView.findViewById<TextView>(app.mobihaus.mix.R.id.textLoading).text = "Aguarde..."

        CallUserConfig(object: CallUserConfig.OnListener {
            override fun onSucessApi(userConfig: Response<ResponseUserConfig>) {
                // Only HTTP 200 takes the server copy and caches it; any other code falls back to
                // the first locally stored config.
                if(userConfig.code() == 200){

                    mUserConfig = userConfig.body()!!.data as UserConfig
                    UserConfigController.saveData(mUserConfig!!)
                }else{
                    mUserConfig = UserConfigController.loadData()[0]
                }

                    // Runs for both branches, so initComponents always sees a non-null mUserConfig
                    // unless the body cast or local load fails.
                    PulpApp.applicationContext().loadUserData()
                        initComponents()
            }

            override fun onSucessApi() {
                TODO("not implemented")
            }

            // mUserConfig stays null here, so both switch listeners keep ignoring taps.
            override fun onError(thr: Throwable?, codeResponse: Int?) {
                Log.e(mContext.getString(R.string.http_error),mContext.resources.getString(R.string.config_app_load_erro))
                Log.e(mContext.getString(R.string.http_error),thr?.message.toString())

                mainView.findViewById<LinearLayout>(app.mobihaus.mix.R.id.progressBar).visibility = View.GONE

                Messages().init(mContext).error(mContext.getString(R.string.config_app_load_erro)).show()

            }
        }).getUserConfig(FirebaseAuth.getInstance().uid!!)

    }

    /**
     * Starts from coordinates held in string resources and uses the app's gpsLocation only when
     * sharing is being turned on and a location is known. For example, status false with a known
     * location still sends the resource values.
     */
    private fun callUpdateLocation(status: Boolean) {

        var latitude = mainView.context.getString(R.string.user_lat_mock)
        var longitude = mainView.context.getString(R.string.user_lon_mock)
        if (PulpApp.applicationContext().gpsLocation != null && status) {
            latitude = PulpApp.applicationContext().gpsLocation!!.latitude.toString()
            longitude = PulpApp.applicationContext().gpsLocation!!.longitude.toString()
        }

        CallUserLocation(object : CallUserLocation.OnListener {
            override fun onSucessApi(userLocation: Any) {
                // The shared location is cleared, so later calls send the resource coordinates
                // until gpsLocation is set again.
                PulpApp.applicationContext().gpsLocation = null
                saveChanges(mUserConfig!!)

                Log.i(MainActivity.javaClass.name, "[SUCCESS][callUpdateLocation]")
            }

            // The config is not posted on this path, although mUserConfig already holds the new
            // share_geo value.
            override fun onError(thr: Throwable?, codeResponse: Int?) {
                Log.e(mainView.context.getString(R.string.http_error), thr?.message.toString())

                Messages().init(mainView.context).error(mainView.context.getString(R.string.app_update_location_error)).show()
                Log.e(MainActivity.javaClass.name, "[ERROR][callUpdateLocation][${thr?.message}]")
            }
        }, this).callApi(
            latitude,
            longitude,
            FirebaseAuth.getInstance().uid!!
        )
    }
}
