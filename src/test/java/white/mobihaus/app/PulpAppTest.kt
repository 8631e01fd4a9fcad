package white.mobihaus.app

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PulpAppTest {
    private val host = AppHost()

    @After fun stop() = host.stop()

    @Test
    fun startsFromTheManifestWithTheStoredUserAndConfig() {
        val current = host.app.currentInstance!!
        assertEquals("", current.user!!.email)
        assertEquals(false, current.user!!.firstLogin)
        assertEquals(true, current.userConfig!!.streaming_radio)
        assertNotNull(current.userTutorial)
    }
}
