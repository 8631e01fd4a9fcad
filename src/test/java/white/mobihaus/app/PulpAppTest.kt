package white.mobihaus.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import com.facebook.soloader.SoLoader

/** The application is created lazily so the host's part (no native library folder here) comes first. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PulpAppTest {

    @Test
    fun startsFromTheManifestWithTheStoredUserAndConfig() {
        SoLoader.setInTestMode()
        val app = RuntimeEnvironment.getApplication() as PulpApp
        val current = app.currentInstance!!
        assertEquals("", current.user!!.email)
        assertEquals(false, current.user!!.firstLogin)
        assertEquals(true, current.userConfig!!.streaming_radio)
        assertNotNull(current.userTutorial)
    }
}
