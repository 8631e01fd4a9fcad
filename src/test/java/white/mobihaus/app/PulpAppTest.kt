/*
 * Checks the application's state at startup and the fallback that SQLiteManager takes when copying
 * its database fails.
 */
package white.mobihaus.app

import android.content.ContextWrapper
import android.content.res.AssetManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import white.mobihaus.app.Sqlite.SQLiteManager
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PulpAppTest {
    private val host = AppHost()

    @After fun stop() = host.stop()

    @Test
    fun startsFromTheManifestWithTheStoredUserAndConfig() {
        // host.app is read without starting any activity, and the current instance already holds
        // the stored user, its config and the tutorial.
        val current = host.app.currentInstance!!
        assertEquals("", current.user!!.email)
        assertEquals(false, current.user!!.firstLogin)
        assertEquals(true, current.userConfig!!.streaming_radio)
        assertNotNull(current.userTutorial)
    }

    @Test
    fun aDatabaseCopyThatFailsFallsBackToTheHelpersDatabase() {
        val app = host.app
        // A context whose getAssets throws, so reading the database from assets fails at once.
        val failing = object : ContextWrapper(app) {
            override fun getAssets(): AssetManager = throw IOException("read error")
        }
        // Deleting the file and clearing the instance field make initDataBase start with no
        // database.
        app.getDatabasePath(SQLiteManager.DATABASE_NAME).delete()
        SQLiteManager.instance = null
        // The returned database must still be open even though the copy failed.
        assertTrue(SQLiteManager().initDataBase(failing).isOpen)
    }
}
