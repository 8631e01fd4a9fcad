package white.mobihaus.app

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.ComponentName
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import apiserver.ApiServer
import com.facebook.soloader.SoLoader
import com.norravio.radio.player.RadioService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import white.mobihaus.app.Base.View.MainActivity
import white.mobihaus.app.Base.api.ApiModule
import white.mobihaus.app.Sqlite.SQLiteManager
import java.time.Duration

/**
 * The host's part of a device under Robolectric, for the tests and the start command: the API
 * server stand-in on 127.0.0.1, a fresh process (statics that a new process would not have), no
 * native library folder, the location permission and providers, and the radio service binding.
 */
class AppHost(dataFile: java.nio.file.Path? = null) {
    /** dataFile: another data file for the server stand-in (null: stubs/apiserver/data.json). */
    val server: ApiServer = ApiServer.start(0, dataFile)

    init {
        // Must be set before the app's first ApiModule.getClient call so that the app talks to
        // this host's server. getClient rebuilds when the URL changes.
        System.setProperty(ApiModule.BASE_URL_PROPERTY, server.baseUrl())
        // Test mode keeps SoLoader from looking for a native library folder.
        SoLoader.setInTestMode()
        // Clears the static instance so that an earlier test's instance is not reused.
        SQLiteManager.instance = null
        // Resets RadioManager's static fields for the same reason.
        for (name in listOf("instance", "service")) {
            RadioManagerField(name)
        }
    }

    private fun RadioManagerField(name: String) {
        // Throws NoSuchFieldException if either field is renamed.
        val field = com.norravio.radio.player.RadioManager::class.java.getDeclaredField(name)
        field.isAccessible = true
        // A null receiver sets the static field.
        field.set(null, null)
    }

    val app: PulpApp get() = RuntimeEnvironment.getApplication() as PulpApp

    fun location(granted: Boolean = true, providersOn: Boolean = true): AppHost {
        if (granted) shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        else shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, providersOn)
        manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, providersOn)
        return this
    }

    fun bindRadio(): RadioService {
        val service = Robolectric.buildService(RadioService::class.java).create().get()
        // Binding to RadioService hands back this service's binder, so the tests drive the same
        // instance that startMain returns.
        shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, RadioService::class.java), service.onBind(Intent()))
        return service
    }

    /** intent: the one MainActivity is started with (say a notification's); null for the launcher's. */
    fun startMain(intent: Intent? = null): MainActivity {
        location()
        bindRadio()
        // setup takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // The drawer becoming visible marks the end of startup.
        waitUntil { activity.findViewById<android.view.View>(R.id.drawer_layout).visibility == android.view.View.VISIBLE }
        return activity
    }

    /** Runs the main looper, its clock going with real time, until the condition holds. */
    fun waitUntil(seconds: Long = 20, condition: () -> Boolean) {
        // Wall-clock deadline, 20 s by default.
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            // Advancing the paused looper by 20 ms and sleeping 20 ms lets its clock follow real
            // time while server replies arrive on other threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    fun stop() = server.stop()
}
