/*
 * Drives the app's main screen. At startup it checks the device location settings and the location
 * permission, then registers with PulpApp and waits for onPulpReady. From there the calls run as a
 * chain: user auth (with an anonymous Firebase sign-in first when the stored user has no hash),
 * then the ignition config, then the highlight posts. Only after all three does it build the tab
 * fragments, view pager, radio list and navigation drawer from that config. Each ignition menu
 * also gets its push topic synced with the server and with Firebase Messaging. The rest covers the
 * radio mini-player, Google and Facebook login from the drawer header, search, and sending stored
 * user data to the server.
 */
package white.mobihaus.app.Base.View

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.customtabs.CustomTabsIntent
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.NavigationView
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView

import cn.talvezo.coordinatortablayoutdemo.MainFragment
import cn.talvezo.coordinatortablayoutdemo.MyPagerAdapter

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.messaging.FirebaseMessaging
import com.norravio.radio.player.RadioManager
import com.norravio.radio.player.RadioPlayerStatusListener
import com.norravio.radio.player.RadioService
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener

import java.util.Arrays

import org.chromium.customtabsdemos.CustomTabActivityHelper
import org.chromium.customtabsdemos.WebviewFallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

import retrofit2.Response

import white.mobihaus.app.Base.Controller.UserConfigController
import white.mobihaus.app.Base.Controller.UserController
import white.mobihaus.app.Base.Controller.UserNotifyController
import white.mobihaus.app.Base.Controller.UserPostPrefController
import white.mobihaus.app.Base.Custom.PulpCoordinatorTabLayout
import white.mobihaus.app.Base.Custom.RadioListAdapter
import white.mobihaus.app.Base.Custom.RecyclerViewClickListener
import white.mobihaus.app.Base.Custom.WLFloatingSearchView
import white.mobihaus.app.Base.MainPresenter
import white.mobihaus.app.Base.Model.Ignition
import white.mobihaus.app.Base.Model.Menu
import white.mobihaus.app.Base.Model.Post
import white.mobihaus.app.Base.Model.RadioItemModel
import white.mobihaus.app.Base.Model.ResponseHistory
import white.mobihaus.app.Base.Model.ResponseUserConfig
import white.mobihaus.app.Base.Model.UserNotification
import white.mobihaus.app.Base.Model.UserPostPref
import white.mobihaus.app.Base.api.callApi.CallAuth
import white.mobihaus.app.Base.api.callApi.CallIgnition
import white.mobihaus.app.Base.api.callApi.CallPostsDestaques
import white.mobihaus.app.Base.api.callApi.CallTopic
import white.mobihaus.app.Base.api.callApi.CallUserConfig
import white.mobihaus.app.Base.api.callApi.CallUserPref
import white.mobihaus.app.BaseUtils.Alerts
import white.mobihaus.app.BaseUtils.AlertsQuestion
import white.mobihaus.app.BaseUtils.Colors
import white.mobihaus.app.BaseUtils.Effects
import white.mobihaus.app.BaseUtils.Messages
import white.mobihaus.app.BaseUtils.PermissionCheck
import white.mobihaus.app.BaseUtils.SharedPreferences
import white.mobihaus.app.PulpApp
import white.mobihaus.app.R

/**
 * Gets callbacks from several sources: PulpApp readiness and location, the navigation drawer, the
 * radio list, the radio player, and the MainContract presenter.
 */
class MainActivity :
        AppCompatActivity(),
        PulpApp.PulpReadyListener,
        NavigationView.OnNavigationItemSelectedListener,
        RecyclerViewClickListener,
        RadioPlayerStatusListener,
        MainContract.View {

    /**
     * Facebook login callback. On success it fetches the user's profile before handing it on, and
     * a cancel does nothing.
     */
    inner class FacebookLogin : FacebookCallback<LoginResult> {
        val activity get() = this@MainActivity

        override fun onSuccess(loginResult: LoginResult) {
            // Runs the me request for the new token and passes its JSON result, together with the
            // login result, to FacebookLoginRequestCallback. obj is asserted non-null, so a
            // request that returns no object throws here.
            val request = GraphRequest.newMeRequest(
                    loginResult.accessToken
            ) { obj: JSONObject?, responseObj: GraphResponse -> FacebookLoginRequestCallback(this, loginResult).onCompleted(obj!!, responseObj) }

            val parameters = Bundle()
            // Asks only for the name, email, id and large picture fields.
            parameters.putString("fields", "name,email,id,picture.type(large)")
            request.parameters = parameters
            request.executeAsync()
        }

        override fun onCancel() {

        }

        override fun onError(error: FacebookException) {
            // Shows the SDK's error text; error.message is asserted non-null.
            Messages().init(this@MainActivity.applicationContext).error(error.message!!).show()
        }
    }


    private var mViewPager: ViewPager? = null
    private var mCoordinatorTabLayout: PulpCoordinatorTabLayout? = null

    /**
     * Holds one fragment per ignition menu, in menu order. initFragments fills it and
     * initViewPager hands it to the pager adapter.
     */
    private var mFragments = ArrayList<Fragment>()

    /**
     * Request code that onActivityResult matches for the result of the location settings check.
     */
    val REQUEST_CHECK_SETTINGS = 613
    /**
     * Per-menu colors, indexed by menu position in initListView. The array has 99 slots, so the
     * menu list must not have more than 99 entries.
     */
    private var mColorIndicatorArray = IntArray(99)
    private var mColorBackgroundArray = IntArray(99)
    /**
     * Config loaded by CallIgnition. It is null until that call succeeds, and most of the UI
     * building asserts it is set.
     */
    private var mainIgnition: Ignition? = null
    /**
     * Set in onResume when the launch intent carries a non-empty url extra. openWebview opens that
     * url once and then clears this flag.
     */
    private var wasNotification: Boolean = false
    /**
     * Set by onRadioError. While it is true, a play tap in multi-radio mode does not start the
     * stored station directly.
     */
    private var wasRadioError: Boolean = false
    /**
     * Built by userAuth and run by autenticateUser. It is null before the first userAuth.
     */
    private var callAuth: CallAuth? = null
    private var callPostsDestaquesApi: CallPostsDestaques? = null
    /**
     * Created only for an anonymous user, in initNavigationDrawer. onActivityResult passes any
     * result it does not match to this manager.
     */
    var mCallBackManager: CallbackManager? = null
    var btnLogin: LoginButton? = null
    /**
     * Kept so that the retry paths (the GPS error dialog and Google sign-in) can run auth again
     * with the same ignition call.
     */
    var callIgnitionApi: CallIgnition? = null;
    /**
     * Becomes true once the radio reports that it has left loading. After that, a play tap pauses
     * the radio or toggles the station list instead of starting the stored URL.
     */
    private var wasPlayRadio:Boolean = false


    /**
     * Created in onCreate. It handles the location permission request and removes location updates
     * on destroy.
     */
    var presenter: MainContract.Presenter? = null
    /**
     * The last toggle added to the drawer, kept so that a rebuild of the drawer can remove it.
     */
    private var mDrawerToggle: ActionBarDrawerToggle? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        // The launcher theme is applied before super.onCreate and before the layout is inflated;
        // AppTheme is applied afterwards, once the layout is in place.
        setTheme(R.style.AppTheme_Launcher)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        this.presenter = MainPresenter(this, this)
        // Stays empty until onPulpReady sets the loading text 2500 ms later.
        findViewById<TextView>(R.id.textLoading).text = ""
        // Starts the startup chain: the settings check, then the permission step, then
        // registration for onPulpReady.
        this.askForLocationChange()


        setTheme(R.style.AppTheme)


    }

    /**
     * True only when location, GPS and network location are all usable.
     */
    var isValidGPS: Boolean = false

    /**
     * High-accuracy request with 1000 ms intervals, used here only to check the device settings.
     */
    var mLocationRequest: LocationRequest? = null

    /**
     * Checks the device location settings against a high-accuracy request. Either branch of a
     * successful check ends with this activity registered for onPulpReady, directly or after the
     * permission step. A failed check goes to AskForLocationChangeFailureListener.
     */
    private fun askForLocationChange() {

        //CHECA CONFIGURAÇÕES DE GPS
        mLocationRequest = LocationRequest()
        mLocationRequest!!.interval = 1000
        mLocationRequest!!.fastestInterval = 1000
        mLocationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest!!)

        val task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())

         task.addOnSuccessListener { locationSettingsResponse ->

            val state = locationSettingsResponse.locationSettingsStates

            // All three must be usable. For example, GPS on with network location off gives false.
            this.isValidGPS = state.isLocationUsable && state.isGpsUsable && state.isNetworkLocationUsable

            if (!this.isValidGPS) {
                Messages().init(this).info(this.resources.getString(R.string.app_yes_geo_but_not_avaible)!!).show()

                // Startup goes on without location: registering here leads to onPulpReady.
                PulpApp.applicationContext().addListener(this)

            } else {
                this.requestLocationPermission()
            }
        }

         // Failure handling is delegated to AskForLocationChangeFailureListener. Results that come
         // back with REQUEST_CHECK_SETTINGS are handled in onActivityResult.
         task.addOnFailureListener(AskForLocationChangeFailureListener(this))

    }


    /**
     * If the permission is missing it asks for it, and onRequestPermissionsResult then registers
     * for onPulpReady whatever the answer. If the permission is already granted, it registers at
     * once.
     */
    override fun requestLocationPermission() {

        if (!PermissionCheck.checkPermissionLocation(this)) {
            PermissionCheck.requestPermissions(this)
        } else {
            PulpApp.applicationContext().addListener(this)
        }

    }


    override fun locationRequestResult(location: Location) {

        // Both location results only store the latest fix on the app object; no other state
        // changes.
        PulpApp.applicationContext().gpsLocation = location

    }

    override fun locationLastResult(location: Location) {

        PulpApp.applicationContext().gpsLocation = location

    }

    /**
     * The dialog is shown in the last resumed activity, so instance must be set. Its retry runs
     * auth and then the ignition load, which needs the callIgnitionApi built in onPulpReady.
     */
    override fun locationRequestError() {

        Alerts()
                .init(
                        instance!!, object : FancyAlertDialogListener {
                    override fun OnClick() {
                        userAuth(callIgnitionApi!!,true)
                    }
                }
                )
                .error("Ops!",this.getString(R.string.app_gps_retry_message), "Tentar novamente")

    }

    /**
     * Runs the CallAuth built by the latest userAuth call; before that call it does nothing.
     */
    override fun autenticateUser() {
        if (callAuth != null) {
            callAuth!!.callApi()
        }
    }



    override fun onStart() {
        super.onStart()
        // The activity is registered only while started, so the radio status events that reach
        // onEvent stop while the screen is hidden.
        EventBus.getDefault().register(this);
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop()
    }

    override fun onDestroy() {
        // Unbinds the radio that onResume binds, and stops location updates through the presenter.
        PulpApp.applicationContext().radioManager!!.unbind()
        presenter?.doRemoveLocationUpdates()
        // Clears the static reference only if it still points to this activity; a newer activity
        // that resumed in the meantime keeps its own.
        if (instance === this) instance = null
        super.onDestroy()
    }

    override fun onResume() {

        super.onResume()

        // The radio is bound on every resume.
        PulpApp.applicationContext().radioManager!!.bind()
        // Dialogs shown from async callbacks use instance as their host, so it must be set before
        // any of them run.
        instance = this
        // Before the ignition loads, mainIgnition is null and the mini-player stays hidden.
        toggleRadioPlayer()

        // A non-empty url extra marks that the screen was opened from a notification. openWebview
        // opens the url once the pager has been built.
        if (this.getIntent().getStringExtra("url") != null) {

            val url = this.getIntent().getStringExtra("url")

            if (url.isNotEmpty()) wasNotification = true

        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the first permission in the result is checked; an interrupted request has none.
        if (permissions.isNotEmpty() && ActivityCompat.checkSelfPermission(this,
                        permissions[0]) == PackageManager.PERMISSION_GRANTED) {

            // For request code 199 the outcome is stored through SaveLocalization; for any other
            // code the method only registers the listener.
            if (requestCode == 199) {
                PulpApp.applicationContext().SaveLocalization(true)
            }

        } else {


            if (requestCode == 199) {
                PulpApp.applicationContext().SaveLocalization(false)
            }

        }

        // Registered whatever the answer, so startup always reaches onPulpReady after the
        // permission dialog.
        PulpApp.applicationContext().addListener(this)

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        // Three sources share this callback: the settings resolution (613), the Google sign-in
        // intent (8989), and any other code, which goes to the Facebook callback manager.
        if (requestCode == REQUEST_CHECK_SETTINGS) {

            when (resultCode) {

                Activity.RESULT_OK -> {
                    // Accepted: location sharing is saved as on, and the permission step runs
                    // next.
                    PulpApp.applicationContext().SaveLocalization(true)

                    this.presenter?.doRequestLocationPermission()

                    Messages().init(this).success(this.resources.getString(R.string.app_success_geo_share)!!).show()
                }


                Activity.RESULT_CANCELED -> {
                    // Declined: sharing is saved as off, and startup goes on without location.
                    PulpApp.applicationContext().SaveLocalization(false)


                    Messages().init(this).info(this.resources.getString(R.string.app_no_geo_share)!!).show()

                    PulpApp.applicationContext().addListener(this)
                }


            }

        } else if (requestCode == 8989) {

            // Reads the Google account from the result intent. getResult throws ApiException on
            // failure, which the catch below handles.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)

            try {

                val account = task.getResult(ApiException::class.java)

                // account is asserted non-null before the Firebase sign-in.
                handleSignInResult(account!!)

            } catch (e: ApiException) {
                Log.e(getString(R.string.google_error), e.message)
                Alerts().init(instance!!, ActivityResultDialogListener).error("Erro", this.getString(R.string.app_failed_google) + "\n" + e.message)
            }

        } else {

            // mCallBackManager exists only after the drawer has been built for an anonymous user;
            // for any other user it is null here.
            mCallBackManager!!.onActivityResult(requestCode, resultCode, data)

        }

    }


    /**
     * Runs once the app is ready. It builds the two API calls first and then starts the chain:
     * sign-in, auth, ignition, highlights, UI. Both calls must exist before userAuth runs, because
     * auth success calls the ignition and ignition success calls the highlights.
     */
    override fun onPulpReady()
    {

            // Shows the loading frame; initViewPager hides it again.
            findViewById<FrameLayout>(R.id.progressBar).setVisibility(View.VISIBLE)

            // Sets the loading text 2500 ms from now.
            Handler().postDelayed({
                findViewById<TextView>(R.id.textLoading).text = "Carregando..."
            }, 2500)


            callPostsDestaquesApi = CallPostsDestaques(object : CallPostsDestaques.OnListenerPosts {
                override fun onSucessApi(posts: ArrayList<Post>, page: Int, pageEnd: Boolean) {
                    // The highlights are stored on the ignition, so mainIgnition must already be
                    // set. It is, because this call runs only from the ignition's success.
                    mainIgnition!!.hightlights = posts

                    // Builds everything that needs both the ignition and its highlights.
                    initListView()
                }

                override fun onError(thr: Throwable?, codeResponse: Int?) {
                    Log.e(getString(R.string.http_error), thr?.message.toString())
                    Alerts().init(instance!!, PulpReadyHighlightsErrorListener).error("Erro", getString(R.string.app_generic_error))
                }


            })

            callIgnitionApi = CallIgnition(object : CallIgnition.OnListenerIgnition {
                override fun onSucessApi(ignition: Ignition) {
                    mainIgnition = ignition

                    // Each SDK starts only when the ignition gives it a non-blank id, and each
                    // check asserts that its nested objects are present.
                    if (!mainIgnition!!.ads!!.google!!.app_id!!.isBlank())
                    {

                        // Initializes the AdMob SDK
                        PulpApp.applicationContext().initAdMob(mainIgnition!!.ads!!.google!!.app_id!!)

                    }

                    if (!mainIgnition!!.taboola_sdk!!.isBlank()) {

                        PulpApp.applicationContext().initTaboola(mainIgnition!!.taboola_sdk!!)

                    }

                    if (!mainIgnition!!.ads!!.facebook!!.app_id!!.isBlank()) {
                        PulpApp.applicationContext().initFacebookAd()

                    }

                    // Radio setup now that the ignition is known; toggleRadioPlayer shows the
                    // mini-player if radio is enabled.
                    configureRadioButton()
                    toggleRadioPlayer()
                    // Last step of the chain: loads the highlights, whose success builds the
                    // screen.
                    callPostsDestaquesApi?.callApi()

                }

                override fun onError(thr: Throwable?, codeResponse: Int?) {
                    Log.e(getString(R.string.http_error), thr?.message.toString())
                    Alerts().init(instance!!, PulpReadyIgnitionErrorListener).error("Erro", getString(R.string.app_generic_error))
                }
            })



            // A user who is past first login and has no hash first gets an anonymous Firebase
            // session. Any other user goes straight to auth, followed by the ignition load.
            if (PulpApp.applicationContext().currentInstance!!.user!!.firstLogin == false && PulpApp.applicationContext().currentInstance!!.user!!.hash.equals(""))
            {

                // A successful anonymous sign-in sets the anon_ e-mail and hash, then continues
                // into userAuth; a failure shows the restart dialog.
                PulpApp.applicationContext().mAuth!!.signInAnonymously().addOnCompleteListener(OnPulpReadyAuthListener(this))
            }
            else
            {
                userAuth(callIgnitionApi!!,true)
            }

    }

    /**
     * Builds the per-menu state in menu order, then the two fixed notification entries, then the
     * pager and the radio list. The index i ties each menu to its color slot and to its fragment
     * position.
     */
    private fun initListView() {


        var i = 0
        for (menu in mainIgnition!!.menus!!)
        {

            // Both color arrays get the same menu color.
            mColorIndicatorArray[i] = Colors.convertHTMLRgbColor(menu.color.toString())
            mColorBackgroundArray[i] = Colors.convertHTMLRgbColor(menu.color.toString())
            initFragments(menu, i)

            initSubscribeUnsubscribe(menu)


            // When the user has notification settings but none is stored for this slug, the topic
            // is registered now.
            if(!PulpApp.applicationContext().currentInstance!!.userNotification!!.isEmpty())
            {
                if (UserNotifyController.loadBySlugData(menu.slug!!).isEmpty())
                {
                    registerNewTopic(menu)
                }

            }

            i += 1
        }

        // Two entries that are not in the menu list; each has its own branch in
        // initSubscribeUnsubscribe.
        var menu = Menu()
        menu.slug = "promotional"
        initSubscribeUnsubscribe(menu)

        menu = Menu()
        menu.slug = "allNotification"
        initSubscribeUnsubscribe(menu)

        // The pager needs the fragments and colors filled in above.
        this.initViewPager()

        initRadioList()

    }

    /**
     * Lists the ignition's radios, and taps on them come back through onItemClick. The radio list
     * is asserted present.
     */
    fun initRadioList(){
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val linearLayoutManager = LinearLayoutManager(this)

        linearLayoutManager.reverseLayout = false
        // Items are stacked from the bottom of the list.
        linearLayoutManager.stackFromEnd = true

        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = RadioListAdapter(mainIgnition?.radios!!,this)
    }

    /**
     * Builds the auth call and asks Firebase for a fresh ID token, which UserAuthTokenListener
     * handles. On auth success the user is saved and the session updated, and when isCall is true
     * the ignition load follows. A failure shows a restart dialog.
     */
    fun userAuth(callIgnition:CallIgnition , isCall:Boolean = false)
    {

        this.callAuth = CallAuth(object : CallAuth.OnListener {
            override fun onSucessApi(user: Any) {

                UserController.saveData(PulpApp.applicationContext().currentInstance!!.user!!)
                PulpApp.applicationContext().updateUserSession()

                if(isCall) {

                    // Startup and the GPS retry pass true; Google sign-in passes false, so the
                    // ignition is not loaded again.
                    callIgnition.callApi()

                }
            }

            override fun onError(thr: Throwable?, codeResponse: Int?) {
                Log.e(getString(R.string.http_error), thr?.message.toString())
                Alerts().init(instance!!, UserAuthErrorRestartListener).error("Erro", getString(R.string.app_non_auth_error))
            }
        })


        // getIdToken(true) forces a token refresh and needs a signed-in Firebase user.
        PulpApp.applicationContext().mAuth!!.currentUser!!.getIdToken(true).addOnCompleteListener(UserAuthTokenListener(this))

    }

    /**
     * The menu id is asserted non-null and converted to Int. Each fragment gets its menu position
     * and the shared color array.
     */
    private fun initFragments(menu: Menu, index: Int) {
        mFragments.add(MainFragment.getInstance(menu.id!!.toInt(), mColorIndicatorArray, index, mainIgnition, menu))
    }


    private fun initViewPager() {

        mViewPager = findViewById(R.id.vp)
        // Keeps up to three pages on each side of the current one alive.
        mViewPager!!.offscreenPageLimit = 3
        mViewPager!!.adapter = MyPagerAdapter(supportFragmentManager, mFragments, mainIgnition!!.menus)


        mCoordinatorTabLayout = findViewById<PulpCoordinatorTabLayout>(R.id.coordinatortablayout)
        // The tab layout is configured from the ignition, the highlights and the colors.
        // setupWithViewPager comes last, after the data it needs has been set.
        mCoordinatorTabLayout!!.setTranslucentStatusBar(this)
                .setTranslucentNavigationBar(this)
                .configureRadioGroup(findViewById(R.id.playTrigger), findViewById(R.id.radioContainer), findViewById(R.id.backIconView), findViewById(R.id.playLoading))
                .setTitle("")
                .setBackEnable(false)
                .setPostArray(mainIgnition!!.hightlights!!)
                .setIgnition(mainIgnition!!)
                .setColorsArray(mColorIndicatorArray, mColorBackgroundArray)
                .setupWithViewPager(mViewPager)

        // Loading is done: the progress frame is hidden and the drawer shown.
        findViewById<FrameLayout>(R.id.progressBar).setVisibility(View.GONE)
        findViewById<DrawerLayout>(R.id.drawer_layout).setVisibility(View.VISIBLE)

        initNavigationDrawer()
        // Opens a pending notification link, if there is one, now that the screen is built.
        openWebview()

    }

    private fun openWebview() {

        // There is nothing to do unless onResume saw a url extra.
        if (!wasNotification) return


            // After 250 ms, opens the url in a custom tab in the primary colors, with
            // WebviewFallback used when no custom tab can open it. The extra and the flag are then
            // cleared, so a later build does not open the link again.
            Handler().postDelayed({

                val builder = CustomTabsIntent.Builder()
                val defaultColor = this.resources.getColor(R.color.colorPrimary)

                builder.setToolbarColor(defaultColor)

                builder.setSecondaryToolbarColor(this.resources.getColor(R.color.colorPrimaryDark))
                CustomTabActivityHelper.openCustomTab(
                        instance, builder.build(), Uri.parse(getIntent().getStringExtra("url")), "", 0, WebviewFallback()
                )

                this.getIntent().removeExtra("url")
                wasNotification = false

            }, 250)


    }


    /**
     * Syncs one menu's push topic. The first time each of the two fixed slugs is seen, a true
     * setting is stored and the method returns; promotional also registers on the server and
     * subscribes on success. In every other case, the first stored setting whose lowercased key
     * equals the slug decides: true subscribes and false unsubscribes. When the user has no stored
     * settings at all, the topic is registered if the notify config is empty too.
     */
    private fun initSubscribeUnsubscribe(menu: Menu) {

        //TODOS AS NOTIFICAÇÕES
        if (menu.slug == "allNotification") {

            // Only a first visit stores the setting and returns. Once it is stored,
            // allNotification falls through to the general loop below.
            if (UserNotifyController.loadBySlugData(menu.slug!!.toLowerCase()).isEmpty()) {

                val notification = UserNotification()
                notification.key = menu.slug.toString().toLowerCase()
                notification.value = "true"


                UserNotifyController.insertData(notification)

                return
            }
        }

        //PROMOCIONAL
        if (menu.slug == "promotional") {

            // As with allNotification, later visits fall through to the loop below.
            if (UserNotifyController.loadBySlugData(menu.slug!!.toLowerCase()).isEmpty()) {

                val notify = UserNotification()
                notify.key = menu.slug.toString().toLowerCase()
                notify.value = "true"

                UserNotifyController.insertData(notify)
                //REGISTRA O TOPICO ASSINADO
                CallTopic(object : CallTopic.OnListener {

                    override fun onSucessApi() {
                        // Subscribes only after the server call works. The Firebase topic is
                        // category_ plus the key, for example category_promotional.
                        FirebaseMessaging.getInstance().subscribeToTopic("category_" + notify.key!!)

                    }

                    override fun onError(thr: Throwable?, codeResponse: Int?) {
                        Log.e(getString(R.string.http_error), thr?.message.toString())
                    }
                }).callCreateApi(notify.key!!, PulpApp.applicationContext().currentInstance!!.userRegistrationId!!);

                return


            }
        }

        //ASSINANDO OS MENUS COM STATUS NATIVO
        if(!PulpApp.applicationContext().currentInstance!!.userNotification!!.isEmpty())
        {


            for (notification in PulpApp.applicationContext().currentInstance!!.userNotification!!) {

                // For the slug sports, a stored entry with the key sports and the value true
                // registers on the server and then subscribes to category_sports.
                if (notification.key!!.toLowerCase() == menu.slug && notification.value == "true") {

                    CallTopic(object : CallTopic.OnListener {

                        override fun onSucessApi() {


                            FirebaseMessaging.getInstance().subscribeToTopic("category_" + notification.key!!)
                        }

                        override fun onError(thr: Throwable?, codeResponse: Int?) {
                            Log.e(getString(R.string.http_error), thr?.message.toString())
                        }
                    }).callCreateApi(notification.key!!, PulpApp.applicationContext().currentInstance!!.userRegistrationId!!);

                    // Only the first matching entry is acted on.
                    return


                } else if (notification.key!!.toLowerCase() == menu.slug && notification.value == "false") {

                    CallTopic(object : CallTopic.OnListener {
                        override fun onSucessApi() {

                            FirebaseMessaging.getInstance().unsubscribeFromTopic("category_" + notification.key!!)

                        }

                        override fun onError(thr: Throwable?, codeResponse: Int?) {
                            Log.e(getString(R.string.http_error), thr?.message.toString())
                        }
                    }).callRemoveApi(notification.key!!, PulpApp.applicationContext().currentInstance!!.userRegistrationId!!)

                    return
                }


            }



        }


        //REGISTRA AS NOTIFICAÇÕES
        else if(PulpApp.applicationContext().CurrentNotifyConfig().isEmpty())
        {

            // This else belongs to the stored-settings check, so it runs only when the user has no
            // notification settings and the notify config is also empty.
            registerNewTopic(menu)

        }


    }

    /**
     * Registers the topic on the server first. Only on success is the true setting stored, the
     * user data reloaded and the Firebase topic subscribed. A failed call stores nothing, so a
     * later initListView can try again.
     */
    private fun registerNewTopic(menu: Menu) {

        val notify = UserNotification()
        notify.key = menu.slug!!.toLowerCase()
        notify.value = "true"

        CallTopic(object : CallTopic.OnListener {

            override fun onSucessApi() {

                UserNotifyController.insertData(notify)

                PulpApp.applicationContext().loadUserData()

                FirebaseMessaging.getInstance().subscribeToTopic("category_" + notify.key!!)

            }

            override fun onError(thr: Throwable?, codeResponse: Int?) {
                Log.e(getString(R.string.http_error), thr?.message.toString())
            }
        }).callCreateApi(notify.key!!, PulpApp.applicationContext().currentInstance!!.userRegistrationId!!);



    }

    /**
     * Mirror of registerNewTopic: the server removal runs first, and only on success is the local
     * setting deleted, the user data reloaded and the topic unsubscribed.
     */
    private fun removeTopic(menu: Menu) {

        val notify = UserNotification()
        notify.key = menu.slug!!.toLowerCase()
        notify.value = "false"

        CallTopic(object : CallTopic.OnListener {

            override fun onSucessApi() {

                UserNotifyController.deleteBySlug(notify.key!!)

                PulpApp.applicationContext().loadUserData()

                FirebaseMessaging.getInstance().unsubscribeFromTopic("category_" + notify.key!!)

            }

            override fun onError(thr: Throwable?, codeResponse: Int?) {
                Log.e(getString(R.string.http_error), thr?.message.toString())
            }
        }).callRemoveApi(notify.key!!, PulpApp.applicationContext().currentInstance!!.userRegistrationId!!);

        return


    }

    /**
     * Builds the drawer for the current user. It runs after startup and again after a Google
     * sign-in.
     */
    fun initNavigationDrawer() {


        val drawerToggle: ActionBarDrawerToggle = object : ActionBarDrawerToggle(this,
                findViewById(R.id.drawer_layout),
                findViewById(
                        R.id.toolbar),
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            // Closing the drawer brings the mini-player back; opening it hides the player only
            // when streaming radio is on in the user config.
            override fun onDrawerClosed(view: View) {
                super.onDrawerClosed(view)
                playerShow()


            }


            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)


                if (PulpApp.applicationContext().CurrentConfig().streaming_radio!!) playerHide()


            }
        }


        // Each link item shows only when the ignition gives it a non-empty value.
        findViewById<NavigationView>(R.id.nav_view).menu
                .findItem(R.id.nav_privacy_link).isVisible = !(mainIgnition!!.privacy_link.isNullOrEmpty())
        findViewById<NavigationView>(R.id.nav_view).menu
                .findItem(R.id.nav_facebook).isVisible = !(mainIgnition?.socialMedia?.facebook.isNullOrEmpty())
        findViewById<NavigationView>(R.id.nav_view).menu
                .findItem(R.id.nav_instagram).isVisible = !(mainIgnition?.socialMedia?.instagram.isNullOrEmpty())
        findViewById<NavigationView>(R.id.nav_view).menu
                .findItem(R.id.nav_youtube).isVisible = !(mainIgnition?.socialMedia?.youtube.isNullOrEmpty())
        findViewById<NavigationView>(R.id.nav_view).menu
                .findItem(R.id.nav_whatsapp).isVisible = !(mainIgnition?.contact?.publicWhatsapp.isNullOrEmpty())


        // A rebuilt drawer (after a login) replaces the toggle that the last build added.
        mDrawerToggle?.let { findViewById<DrawerLayout>(R.id.drawer_layout).removeDrawerListener(it) }
        mDrawerToggle = drawerToggle
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(drawerToggle)
        drawerToggle.syncState()

        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)

        var count = 0

        // count is local to this build, so each rebuild starts it again at zero.
        val headerView = findViewById<NavigationView>(app.mobihaus.mix.R.id.nav_view).getHeaderView(0)

        headerView.findViewById<SimpleDraweeView>(R.id.user_avatar).setOnClickListener {

            // Anonymous users get a message on the 25th tap. count then drops to -999, so the next
            // message needs 1024 more taps.
            count++

            if (count >= 25) {

                if (PulpApp.applicationContext().CurrentUser().email!!.contains("anon_")) {
                    Messages().init(this).info("Eu sou um feliz Easter Egg :D").show()
                    count = -999
                }

            }
        }

        val name: TextView = headerView.findViewById<TextView>(R.id.user_name)
        name.text = PulpApp.applicationContext().CurrentUser().name


        // An anon_ e-mail marks the anonymous user: the login prompt and the Facebook button are
        // set up in place of an address.
        if (PulpApp.applicationContext().CurrentUser().email!!.contains("anon_")) {
            val name: TextView = headerView.findViewById<TextView>(R.id.user_email)
            name.text = resources.getString(R.string.app_login_desc)

            btnLogin = headerView.findViewById<LoginButton>(R.id.btnFacebookLogin)

            btnLogin!!.setReadPermissions(Arrays.asList("email", "public_profile"))

            // Created here so that onActivityResult can pass Facebook results to it.
            mCallBackManager = CallbackManager.Factory.create()

        } else {

            // An address containing @firebase.com is shown as no e-mail.
            if (PulpApp.applicationContext().CurrentUser().email!!.contains("@firebase.com")) {
                val name: TextView = headerView.findViewById<TextView>(R.id.user_email)
                name.text = "Sem e-mail"
            } else {
                val name: TextView = headerView.findViewById<TextView>(R.id.user_email)
                name.text = PulpApp.applicationContext().CurrentUser().email
            }
        }

        // Tapping the e-mail line opens the login or logout popup.
        headerView.findViewById<TextView>(R.id.user_email).setOnClickListener {
            showPopup(headerView)
        }

        val avatar: SimpleDraweeView = headerView.findViewById<SimpleDraweeView>(R.id.user_avatar)
        // avatarUrl is asserted non-null.
        avatar.setImageURI(Uri.parse(PulpApp.applicationContext().CurrentUser().avatarUrl!!))

    }


    /**
     * Receives the radio status strings posted on the EventBus while the activity is started. The
     * play button shows pause while playing and play otherwise.
     */
    @Subscribe
    fun onEvent(status: String) {

        findViewById<FloatingActionButton>(R.id.playTrigger).setImageResource(if (status == RadioService.PlaybackStatus_PLAYING) R.drawable.ic_pause_white else R.drawable.ic_play_white)

    }


    /**
     * Sets up the mini-player for the ignition's radios. With one radio, that radio is used
     * directly; with more, the station picked earlier in onItemClick is read back from
     * SharedPreferences. The play button then starts that station, pauses the radio, or opens the
     * station list.
     */
    private fun configureRadioButton() {


        // The station list starts hidden, and the play button fades it in.
        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE

        PulpApp.applicationContext().wasRadio = mainIgnition!!.isRadio

        if (mainIgnition!!.radios!!.size == 1) {

            val url = mainIgnition!!.radios!![0].radioUrl
            val label = mainIgnition!!.radios!![0].label
            val iconUrl = mainIgnition!!.radios!![0].iconUrl

            PulpApp.applicationContext().radioURL = url
            RadioManager.getService().notificationManager.strLiveStationName = label

            findViewById<TextView>(R.id.radioStationTitle).text = label
            findViewById<SimpleDraweeView>(R.id.radioStatiosIcon).setImageURI(iconUrl)


        } else {

            val url: String? = SharedPreferences(this).loadString("RADIO_URL_KEY")

            PulpApp.applicationContext().radioURL = url.toString()
            val label: String? = SharedPreferences(this).loadString("RADIO_LABEL_KEY")

            // Only an empty stored label falls back to the default title.
            if(label?.isEmpty() == true){
                findViewById<TextView>(R.id.radioStationTitle).text = resources.getString(R.string.radio_station_title)
            }
            else{
                findViewById<TextView>(R.id.radioStationTitle).text = label
            }

            RadioManager.getService().notificationManager.strLiveStationName = label

            val iconUrl: String? = SharedPreferences(this).loadString("RADIO_ICON_KEY")
            findViewById<SimpleDraweeView>(R.id.radioStatiosIcon).setImageURI(iconUrl)


        }



            // A station is known but has not played yet, so the subtitle asks the user to press
            // play.
            if (PulpApp.applicationContext().radioURL.isNotEmpty() && !wasPlayRadio) {

                findViewById<TextView>(R.id.radioStationSubtitle).text = resources.getString(R.string.radio_station_subtitle_press_play)

            }




        findViewById<FloatingActionButton>(R.id.playTrigger).setOnClickListener {

            // Radio status callbacks come back to this activity.
            RadioManager.getService().listener = this

            if (mainIgnition!!.radios!!.size > 1) {


                // First play of the stored station, with no error since: the station starts
                // directly.
                if (PulpApp.applicationContext().radioURL.isNotEmpty() && !wasPlayRadio && !wasRadioError) {


                    PulpApp.applicationContext().radioPlayOrPause()

                } else {


                    // Otherwise a playing radio is paused, and a stopped one toggles the station
                    // list: a shown list fades out and a hidden one fades in.
                    if (PulpApp.applicationContext().radioManager!!.isPlaying) {

                        PulpApp.applicationContext().radioPlayOrPause()

                    } else {

                        //alterna entre escolher a radio e tocar
                        if (findViewById<RecyclerView>(R.id.recyclerView).isShown) {

                            //toca
                            findViewById<TextView>(R.id.radioStationSubtitle).text = resources.getString(R.string.radio_station_subtitle_play)
                            Effects.fadeOut(findViewById<View>(R.id.playBackground))
                            Effects.fadeOut(findViewById(R.id.recyclerView))
                        } else {
                            //escolhe
                            findViewById<TextView>(R.id.radioStationSubtitle).text = resources.getString(R.string.radio_station_subtitle_chose)
                            Effects.fadeIn(findViewById<View>(R.id.playBackground))
                            Effects.fadeIn(findViewById(R.id.recyclerView))

                        }
                    }


                }


            } else {

                // With a single radio, its URL is set again and play toggles. With no radios the
                // tap does nothing.
                if (mainIgnition!!.radios!!.size == 1) {

                    PulpApp.applicationContext().radioURL = mainIgnition!!.radios!![0].radioUrl

                    PulpApp.applicationContext().radioPlayOrPause()

                }

            }


        }

        // Tapping the dim background closes the station list.
        findViewById<View>(R.id.playBackground).setOnClickListener {

            Effects.fadeOut(it)
            Effects.fadeOut(findViewById(R.id.recyclerView))
        }


    }

    private fun toggleRadioPlayer() {

        // The mini-player shows only once the ignition has loaded, the ignition is a radio app,
        // and the user config has streaming radio on.
        val hasRadio = mainIgnition != null && mainIgnition?.isRadio!! && PulpApp.applicationContext().CurrentConfig().streaming_radio!!
        if (!hasRadio) {
            findViewById<View>(R.id.container_subplayer).visibility = View.GONE
        }
        else
        {
            findViewById<View>(R.id.container_subplayer).visibility = View.VISIBLE
        }
    }


    /**
     * Back closes an open drawer first. Otherwise it asks before leaving, and only the confirm
     * button runs the default back action.
     */
    override fun onBackPressed() {

        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
        } else {


            AlertsQuestion()
                    .init(
                            this, object : FancyAlertDialogListener {

                        override fun OnClick() {

                            super@MainActivity.onBackPressed()

                        }


                    }, BackPressedDialogListener
                    )

                    .default(resources.getString(R.string.app_info_exit), resources.getString(R.string.app_exit_desc), R.drawable.ic_baseline_exit_to_app_24px)
        }


    }

    /**
     * Wires up the floating search view. Home hides it, and a search clears the query and opens
     * SearchResultActivity with the ignition, the current category and the current menu, all of
     * which must be set.
     */
    override fun onCreateOptionsMenu(menu: android.view.Menu): Boolean {

        menuInflater.inflate(R.menu.menu_main, menu)

        findViewById<WLFloatingSearchView>(R.id.floating_search_view).setOnHomeActionClickListener(object : WLFloatingSearchView.OnHomeActionClickListener {
            override fun onHomeClicked() {
                findViewById<WLFloatingSearchView>(R.id.floating_search_view).visibility = View.GONE
            }
        })

        findViewById<WLFloatingSearchView>(R.id.floating_search_view).setOnSearchListener(object : WLFloatingSearchView.OnSearchListener {
            override fun onSuggestionClicked(searchSuggestion: SearchSuggestion?) {
                TODO("not implemented")
            }

            override fun onSearchAction(currentQuery: String?) {

                findViewById<WLFloatingSearchView>(R.id.floating_search_view).clearQuery()

                SearchResultActivity.start(this@MainActivity, currentQuery!!, mainIgnition!!, currentCatdID!!, currentMenu!!)

            }
        })

        return super.onCreateOptionsMenu(menu)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The search action shows the search view, hooks its menu button to the drawer and focuses
        // the input.
        if (item.itemId == R.id.action_menu_search) {


            findViewById<WLFloatingSearchView>(R.id.floating_search_view).visibility = View.VISIBLE
            findViewById<WLFloatingSearchView>(R.id.floating_search_view).attachNavigationDrawerToMenuButton(findViewById<DrawerLayout>(R.id.drawer_layout))


            findViewById<WLFloatingSearchView>(R.id.floating_search_view).setSearchFocusable(true)
            findViewById<WLFloatingSearchView>(R.id.floating_search_view).setSearchFocused(true)

        }


        return super.onOptionsItemSelected(item)
    }

    /**
     * Each drawer item opens MenuNavigation with its own type and the ignition. The item is then
     * unchecked so that no entry stays selected, and the drawer closes. An unknown id only closes
     * the drawer.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {


        when (item.itemId) {

            R.id.nav_item_saved -> MenuNavigation.start(this, MenuNavigation.Companion.Type.MENU_SAVED, mainIgnition!!)
            R.id.nav_item_history -> MenuNavigation.start(this, MenuNavigation.Companion.Type.MENU_HISTORY, mainIgnition!!)
            R.id.nav_item_share -> MenuNavigation.start(this, MenuNavigation.Companion.Type.MENU_SHARE, mainIgnition!!)
            R.id.nav_notification -> MenuNavigation.start(this, MenuNavigation.Companion.Type.MENU_NOTIFICATION, mainIgnition!!)
            R.id.nav_contact -> MenuNavigation.start(this, MenuNavigation.Companion.Type.MENU_CONTACT, mainIgnition!!)
            R.id.nav_configuration -> MenuNavigation.start(this, MenuNavigation.Companion.Type.MENU_CONFIGURE, mainIgnition!!)
            R.id.nav_privacy_link -> MenuNavigation.start(this, MenuNavigation.Companion.Type.MENU_PRIVACY, mainIgnition!!)
            R.id.nav_facebook -> MenuNavigation.start(this, MenuNavigation.Companion.Type.MENU_FACEBOOK, mainIgnition!!)
            R.id.nav_instagram -> MenuNavigation.start(this, MenuNavigation.Companion.Type.MENU_INSTAGRAM, mainIgnition!!)
            R.id.nav_youtube -> MenuNavigation.start(this, MenuNavigation.Companion.Type.MENU_YOUTUBE, mainIgnition!!)
            R.id.nav_whatsapp -> MenuNavigation.start(this, MenuNavigation.Companion.Type.MENU_WHATSAPP, mainIgnition!!)

        }

        item.isChecked = false

        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)

        return true

    }

    /**
     * Slides the mini-player back to its layout position; it is the reverse of playerHide.
     */
    fun playerShow() {

        findViewById<View>(R.id.container_subplayer).animate()
                .translationY(0f)
                .setInterpolator(LinearInterpolator())
                .start()

    }

    /**
     * Moves the player down by its height plus its bottom margin so it ends fully off-screen; for
     * example, a height of 120 and a margin of 16 gives 136 px.
     */
    fun playerHide() {


        val view = findViewById<View>(R.id.container_subplayer)
        val params = view.layoutParams as FrameLayout.LayoutParams
        val bottomMargin = params.bottomMargin

        view.animate()
                .translationY((view.height + bottomMargin).toFloat())
                .setInterpolator(LinearInterpolator())
                .start()

    }


    /**
     * Popup shown from the e-mail line. A user with a login type sees only logout, and an
     * anonymous user sees Facebook and Google. Choices go to ShowPopupMenuItemClickListener.
     */
    private fun showPopup(view: View) {
        val wrapper = ContextThemeWrapper(this, R.style.popupMenuStyle);

         val popup = PopupMenu(wrapper, view)

        popup.menuInflater.inflate(R.menu.menu_social_media, popup.menu)
        setForceIcon(popup)

        if (PulpApp.applicationContext().currentInstance!!.user!!.typeLogin != "") {
            popup.menu.findItem(R.id.menuFacebook).isVisible = false
            popup.menu.findItem(R.id.menuGoogle).isVisible = false
            popup.menu.findItem(R.id.menuLogout).isVisible = true
        } else {
            popup.menu.findItem(R.id.menuFacebook).isVisible = true
            popup.menu.findItem(R.id.menuGoogle).isVisible = true
            popup.menu.findItem(R.id.menuLogout).isVisible = false
        }

        popup.setOnMenuItemClickListener(ShowPopupMenuItemClickListener(this))

        popup.show()
    }


    /**
     * Reaches the popup's internal mPopup field by reflection to make item icons show. If that
     * fails, the error is printed and the finally block still shows the popup.
     */
    private fun setForceIcon(popupMenu: PopupMenu) {
        try {
            val field = PopupMenu::class.java.getDeclaredField("mPopup")
            field.isAccessible = true
            val mPopup = field.get(popupMenu)
            mPopup.javaClass
                    .getDeclaredMethod("setForceShowIcon", Boolean::class.java)
                    .invoke(mPopup, true)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {

            popupMenu.show()
        }
    }


    /**
     * After a Google sign-in works with Firebase, the session user is replaced with the Google
     * profile and marked as not a first login, then saved; auth runs again without loading the
     * ignition, and the drawer is rebuilt for the new user. A rejected credential shows the Google
     * error.
     */
    private fun handleSignInResult(acct: GoogleSignInAccount) {

        // Only the Google ID token is used; the access token argument is null.
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)

        PulpApp.applicationContext().mAuth!!.signInWithCredential(credential).addOnCompleteListener(this
        ) { task ->
            if (task.isSuccessful) {

                PulpApp.applicationContext().currentInstance!!.user!!.name = acct.displayName

                PulpApp.applicationContext().currentInstance!!.user!!.email = acct.email

                PulpApp.applicationContext().currentInstance!!.user!!.avatarUrl = acct.photoUrl.toString()

                PulpApp.applicationContext().currentInstance!!.user!!.firstLogin = true

                // A non-empty typeLogin makes the drawer popup offer logout only.
                PulpApp.applicationContext().currentInstance!!.user!!.typeLogin = "google"

                // The Google ID token becomes the stored hash.
                PulpApp.applicationContext().currentInstance!!.user!!.hash = acct.idToken

                UserController.saveData(PulpApp.applicationContext().currentInstance!!.user!!)

                userAuth(callIgnitionApi!!,false)

                PulpApp.applicationContext().loadUserData()

                initNavigationDrawer()

                Messages().init(this).success(this.resources.getString(R.string.app_login_success)!!).show()

            } else {
                Alerts().init(this, ActivityResultDialogListener).error("Erro", this.getString(R.string.app_failed_google) + "\n" + task.exception?.message)
            }
        }
    }

    /**
     * Exchanges the Facebook token for a Firebase credential. FacebookAuthCompleteListener gets
     * the result, together with the profile JSON from the me request.
     */
    fun handleFacebookAccessToken(token: AccessToken, obj: JSONObject) {

        val credential = FacebookAuthProvider.getCredential(token.token)

        PulpApp.applicationContext().mAuth!!.signInWithCredential(credential).addOnCompleteListener(this,FacebookAuthCompleteListener(this, obj))

    }


    /**
     * Sends each stored history, saved and shared list, and the user config, to the server 100 ms
     * later. Each local list is deleted before its items are sent, and an item whose send fails is
     * stored again.
     */
    fun syncUserData() {

        //SINCRONIZA DADOS DE POSTS
       Handler().postDelayed({


            // The list is asserted non-null. Because the stored list is emptied first, after the
            // loop the local table holds only the items whose send failed.
            val history = UserPostPrefController.loadData("history")!!
            UserPostPrefController.deleteAllData("history")

            // Every field except the ids is asserted non-null, and a signed-in Firebase user is
            // required for the uid.
            for (item in history) {

                postUserPref(item).postHistory(
                       post_id = item.post_id.toString(),
                        post_title = item.post_title!!,
                        post_author = item.post_author!!,
                        post_author_url = item.post_author_url!!,
                        post_author_img = item.post_author_img!!,
                        post_img = item.post_img!!,
                        permalink = item.permalink!!,
                        date_read = item.last_update_date!!,
                        menu_id = item.menu_id.toString(),
                        slug = item.slug!!,
                       uid = FirebaseAuth.getInstance().uid!!

                )
            }

        }, 100)

        // Same steps for saved posts. All four tasks use the same 100 ms delay and run in the
        // order they were posted.
        Handler().postDelayed({

            val saved = UserPostPrefController.loadData("saved")!!
            UserPostPrefController.deleteAllData("saved")

            for (item in saved) {

                postUserPref(item).postSave(
                        post_id = item.post_id.toString(),
                        post_title = item.post_title!!,
                        post_author = item.post_author!!,
                        post_author_url = item.post_author_url!!,
                        post_author_img = item.post_author_img!!,
                        post_img = item.post_img!!,
                        permalink = item.permalink!!,
                        date_read = item.last_update_date!!,
                        menu_id =  item.menu_id.toString(),
                        slug = item.slug!!,
                        uid = FirebaseAuth.getInstance().uid!!

                )
            }

        }, 100)

       Handler().postDelayed({

            val shared = UserPostPrefController.loadData("shared")!!
            UserPostPrefController.deleteAllData("shared")

            for (item in shared) {


                postUserPref(item).postShare(
                        post_id =  item.post_id.toString() ,
                        post_title = item.post_title!!,
                        post_author = item.post_author!!,
                        post_author_url = item.post_author_url!!,
                        post_author_img = item.post_author_img!!,
                        post_img =  item.post_img!!,
                        permalink = item.permalink!!,
                        date_read = item.last_update_date!!,
                        menu_id = item.menu_id.toString(),
                        slug = item.slug!!,
                        uid = FirebaseAuth.getInstance().uid!!

                )
            }



        }, 100)

        Handler().postDelayed({


            //SINCRONIZA DADOS USUÁRIO
            val configs = UserConfigController.loadData()

            // At least one stored config is required, and only the first one is sent.
            val config = configs[0]

            postUserConfig().postUserConfig(
                    share_geo= config.share_geo!!,
                    streaming_radio = config.streaming_radio!!,
                    restart_tutorial = config.restart_tutorial!!,
                    last_update_date = config.last_update_date!!,
                    user_role = config.user_role!!,
                    uid = FirebaseAuth.getInstance().uid!!

            )

        }, 100)

    }



    /**
     * Builds the call for one post. Success is ignored.
     */
    private fun postUserPref(item: UserPostPref): CallUserPref {

        return CallUserPref(object : CallUserPref.OnListener {
            override fun onSucessApi(history: Response<ResponseHistory>) {

            }

            override fun onError(thr: Throwable?, codeResponse: Int?) {
                Log.e(this@MainActivity.getString(R.string.http_error), this@MainActivity.resources.getString(R.string.app_sync_pref_error))
                Log.e(this@MainActivity.getString(R.string.http_error), thr?.message.toString())
                // Not sent: the row goes back to the local list, to be sent at the next sync.
                UserPostPrefController.insertData(item)
            }

            override fun onSucessApi() {

            }

        })
    }

    /**
     * Builds the config call. A failure is only logged and not retried.
     */
    private fun postUserConfig(): CallUserConfig {

        return CallUserConfig(object : CallUserConfig.OnListener {


            override fun onSucessApi(userConfig: Response<ResponseUserConfig>) {
                TODO("not implemented")
            }

            override fun onError(thr: Throwable?, codeResponse: Int?) {
                Log.e(this@MainActivity.getString(R.string.http_error),getResources().getString(R.string.config_app_save_erro))
                Log.e(this@MainActivity.getString(R.string.http_error), thr?.message.toString())
            }

            override fun onSucessApi() {

            }
        })
    }



    //SELEÇÃO DA RADIO NO MAIN MENU
    override fun onItemClick(radioItemModel: RadioItemModel) {

        // The choice is saved so that configureRadioButton can restore it on a later start.
        SharedPreferences(this).saveString("RADIO_URL_KEY", radioItemModel.radioUrl)
        SharedPreferences(this).saveString("RADIO_ICON_KEY", radioItemModel.iconUrl)
        SharedPreferences(this).saveString("RADIO_LABEL_KEY", radioItemModel.label)

        RadioManager.getService().notificationManager.strLiveStationName = radioItemModel.label

        PulpApp.applicationContext().radioURL = radioItemModel.radioUrl

        findViewById<TextView>(R.id.radioStationTitle).text = radioItemModel.label
        findViewById<SimpleDraweeView>(R.id.radioStatiosIcon).setImageURI(radioItemModel.iconUrl)

        // The button is hidden and the spinner shown until onRadioStatus or onRadioError reports
        // back.
        this.findViewById<FloatingActionButton>(R.id.playTrigger).visibility = View.GONE
        findViewById<ProgressBar>(R.id.playLoading).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        findViewById<View>(R.id.playBackground).visibility = View.GONE

        RadioManager.getService().listener = this
        PulpApp.applicationContext().radioPlayOrPause()


    }


    /**
     * status true means the radio is still loading, so the spinner shows. false shows the button
     * again and marks that the radio has played, so later taps toggle instead of starting the
     * stored URL. Either way any earlier error is cleared.
     */
    override fun onRadioStatus(status: Boolean) {


        this.wasRadioError = false
        findViewById<TextView>(R.id.radioStationSubtitle).text = resources.getString(R.string.radio_station_subtitle_streaming)
        findViewById<FloatingActionButton>(R.id.playTrigger).visibility = if (status) View.GONE else View.VISIBLE
        findViewById<ProgressBar>(R.id.playLoading).visibility = if (status) View.VISIBLE else View.GONE

       if(!status)  wasPlayRadio = true

    }

    override fun onRadioStopPause() {

        findViewById<TextView>(R.id.radioStationSubtitle).text = resources.getString(R.string.radio_station_subtitle_play)

    }

    override fun onRadioError(status: Boolean) {

            // Keeps the error flag, and the button returns so the user can try again.
            this.wasRadioError = status
            findViewById<TextView>(R.id.radioStationSubtitle).text = resources.getString(R.string.no_stream)
            findViewById<FloatingActionButton>(R.id.playTrigger).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.playLoading).visibility = View.GONE

    }

    companion object {

        /**
         * Read by the search action, so it must be set before a search runs.
         */
        var currentMenu: Menu? = null
        /**
         * The last resumed activity. It is set in onResume and cleared in onDestroy, but only by
         * that same activity.
         */
        @JvmField var instance: Activity? = null
        /**
         * Category id passed to the search; it starts at 0.
         */
        var currentCatdID: Long? = 0

        /**
         * Throws if no activity has resumed yet; the instance is set in onResume and cleared when
         * that activity is destroyed.
         */
        fun getInstance(): Activity {
            return instance!!
        }

    }

}
