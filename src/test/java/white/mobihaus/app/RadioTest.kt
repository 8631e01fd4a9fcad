/*
 * Drives the radio player from MainActivity's play button, with every MediaPlayer handled by
 * Robolectric's shadow. Each player shadow that is created is collected in players and given a
 * one-hour stream. That stream prepares at once, or never when preparation is -1, in which case
 * the test raises errors itself. The tests check the button icon, the subtitle, the station list
 * and the service's foreground notification, and they reach RadioService through RadioManager.
 * start must run before any helper that reads main.
 */
package white.mobihaus.app

import android.app.Notification
import android.media.MediaPlayer
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.RecyclerView
import android.view.*
import android.widget.*
import com.google.gson.JsonParser
import com.norravio.radio.player.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource
import white.mobihaus.app.Base.View.MainActivity
import white.mobihaus.app.BaseUtils.SharedPreferences
import java.nio.file.*

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class RadioTest {
    // A var because one test swaps in a host built on edited stub data; @After stops whichever
    // host is current.
    private var host = AppHost()
    // The create listener fills this list, so last is the most recently made player.
    private val players = ArrayList<ShadowMediaPlayer>()
    private var preparation = 0  // of every stream: 0 at once, -1 never (the test answers)

    @Before fun mediaHost() {
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        // Every stream reports a duration of 3,600,000 ms (one hour) and the current preparation
        // value, which is read when media info is requested, so a test sets preparation before
        // pressing play.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_600_000, preparation) }
    }

    @After fun stop() = host.stop()

    private val fm get() = "${host.server.rootUrl()}radio/mix-fm.mp3"
    private val am get() = "${host.server.rootUrl()}radio/mix-am.mp3"
    private val service: RadioService get() = RadioManager.getService()

    private lateinit var main: MainActivity

    private fun start() {
        main = host.startMain()
        // start returns only after the sub-player container has become visible.
        host.waitUntil { main.findViewById<View>(R.id.container_subplayer).visibility == View.VISIBLE }
    }

    private fun press() = main.findViewById<View>(R.id.playTrigger).performClick()
    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
    private fun str(id: Int) = main.getString(id)
    private fun subtitle() = text(R.id.radioStationSubtitle)
    // The resource id that the play button's current drawable was created from, which tells play
    // apart from pause.
    private fun icon() = shadowOf(main.findViewById<FloatingActionButton>(R.id.playTrigger).drawable).createdFromResId
    private fun list() = main.findViewById<RecyclerView>(R.id.recyclerView)
    // The last notification the service passed to startForeground.
    private fun notification(): Notification = shadowOf(service).lastForegroundNotification
    private fun notified() = notification().extras.getString(Notification.EXTRA_TITLE)

    // Waits for playback, then checks that the newest player used url and that the button shows
    // pause with the streaming subtitle.
    private fun playingAt(url: String) {
        host.waitUntil { service.isPlaying }
        assertEquals(DataSource.toDataSource(url), players.last().dataSource)
        assertEquals(R.drawable.ic_pause_white, icon())
        assertEquals(str(R.string.radio_station_subtitle_streaming), subtitle())
    }

    @Test
    fun oneStationPlaysItsUrlWithPauseIconSubtitleAndNotificationUntilTheNotificationStops() {
        host.stop()
        // The path is relative to the working directory the tests run in.
        val data = JsonParser().parse(Files.readString(Path.of("stubs/apiserver/data.json"))).asJsonObject
        // Removing the second entry leaves a single station.
        data.getAsJsonObject("ignition").getAsJsonArray("radios").remove(1)  // one station
        // Writes the edited data to a temp file and starts a new host from it.
        host = AppHost(Files.writeString(Files.createTempFile("data", ".json"), data.toString()))
        start()
        // Before any press, a single station shows the press-play subtitle.
        assertEquals(str(R.string.radio_station_subtitle_press_play), subtitle())
        // With only one station, the first press plays it without opening the list.
        press()
        playingAt(fm)
        assertEquals("Mix FM 98,3", notified())
        // Delivers the intent behind the notification's second action to the service, as a tap on
        // it would, with flags 0 and start id 1.
        service.onStartCommand(shadowOf(notification().actions[1].actionIntent).savedIntent, 0, 1)
        assertTrue(shadowOf(service).isForegroundStopped)
        assertEquals(R.drawable.ic_play_white, icon())
        assertEquals(str(R.string.radio_station_subtitle_play), subtitle())
    }

    @Test
    fun firstPressPlaysTheSavedStationThenPausesThenOpensTheList() {
        // Stores a saved station under the keys whose label the player shows at start.
        SharedPreferences(host.app).apply { saveString("RADIO_URL_KEY", am); saveString("RADIO_LABEL_KEY", "Mix AM 1040") }
        start()
        assertEquals("Mix AM 1040", text(R.id.radioStationTitle))
        press()
        playingAt(am)
        // The second press pauses that player instead of stopping it.
        press()
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.last().state)
        assertEquals(R.drawable.ic_play_white, icon())
        assertEquals(str(R.string.radio_station_subtitle_play), subtitle())
        // While playback is paused, the notification's first action becomes ACTION_PLAY.
        assertEquals(RadioService.ACTION_PLAY, shadowOf(notification().actions[0].actionIntent).savedIntent.action)
        // The third press opens the station list instead of resuming.
        press()
        assertEquals(View.VISIBLE, list().visibility)
        assertEquals(str(R.string.radio_station_subtitle_chose), subtitle())
    }

    @Test
    fun severalStationsOpenTheListAndAPickIsSavedShownAndPlayed() {
        start()
        // With no saved station and several available, the first press opens the list.
        press()
        assertEquals(str(R.string.radio_station_subtitle_chose), subtitle())
        // Waits until the rows for both stations are laid out.
        host.waitUntil { list().childCount == 2 }
        // Taps the second row, which is the AM station.
        list().findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.item_row).performClick()
        playingAt(am)
        assertEquals(listOf("Mix AM 1040", "Mix AM 1040"), listOf(text(R.id.radioStationTitle), notified()))
        // The pick is saved as the station URL, the same key the saved-station test presets.
        assertEquals(am, SharedPreferences(main).loadString("RADIO_URL_KEY"))
        host.waitUntil { list().visibility == View.GONE }
    }

    @Test
    fun streamErrorShowsTheErrorSubtitleAndTheNextPressOpensTheList() {
        // Streams never finish preparing, so the test raises the error itself.
        preparation = -1
        SharedPreferences(host.app).saveString("RADIO_URL_KEY", fm)
        start()
        press()
        // Fires the newest player's error listener, as a failed stream would.
        players.last().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)
        assertEquals(str(R.string.no_stream), subtitle())
        press()
        assertEquals(View.VISIBLE, list().visibility)
        // The press after an error opens the list without creating a second player.
        assertEquals(1, players.size)
    }
}
