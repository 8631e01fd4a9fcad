package white.mobihaus.app

import android.app.Notification
import android.media.MediaPlayer
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.gson.JsonParser
import com.norravio.radio.player.RadioManager
import com.norravio.radio.player.RadioService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import white.mobihaus.app.Base.View.MainActivity
import white.mobihaus.app.BaseUtils.SharedPreferences
import java.nio.file.Files
import java.nio.file.Path

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class RadioTest {
    private var host = AppHost()
    private val players = ArrayList<ShadowMediaPlayer>()
    /** Preparation delay of the streams: 0 prepares at once, -1 never (the test answers). */
    private var preparation = 0

    @Before fun mediaHost() {
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_600_000, preparation) }
    }

    @After fun stop() = host.stop()

    private val fm get() = host.server.rootUrl() + "radio/mix-fm.mp3"
    private val am get() = host.server.rootUrl() + "radio/mix-am.mp3"
    private val service: RadioService get() = RadioManager.getService()

    private fun start(): MainActivity = host.startMain().also { main ->
        host.waitUntil { main.findViewById<View>(R.id.container_subplayer).visibility == View.VISIBLE }
    }

    private fun press(main: MainActivity) = main.findViewById<View>(R.id.playTrigger).performClick()
    private fun subtitle(main: MainActivity) = main.findViewById<TextView>(R.id.radioStationSubtitle).text.toString()
    private fun icon(main: MainActivity) = shadowOf(main.findViewById<FloatingActionButton>(R.id.playTrigger).drawable).createdFromResId
    private fun list(main: MainActivity) = main.findViewById<RecyclerView>(R.id.recyclerView)
    private fun notification(): Notification = shadowOf(service).lastForegroundNotification

    private fun playingAt(main: MainActivity, url: String) {
        host.waitUntil { service.isPlaying }
        assertEquals(DataSource.toDataSource(url), players.last().dataSource)
        assertEquals(R.drawable.ic_pause_white, icon(main))
        assertEquals(main.getString(R.string.radio_station_subtitle_streaming), subtitle(main))
    }

    @Test
    fun oneStationPlaysItsUrlWithPauseIconSubtitleAndNotificationUntilTheNotificationStops() {
        host.stop()
        val data = JsonParser().parse(Files.readString(Path.of("stubs/apiserver/data.json"))).asJsonObject
        data.getAsJsonObject("ignition").getAsJsonArray("radios").remove(1)
        host = AppHost(Files.createTempFile("data", ".json").also { Files.writeString(it, data.toString()) })
        val main = start()
        assertEquals(main.getString(R.string.radio_station_subtitle_press_play), subtitle(main))
        press(main)
        playingAt(main, fm)
        assertEquals("Mix FM 98,3", notification().extras.getString(Notification.EXTRA_TITLE))
        val stop = notification().actions[1].actionIntent
        service.onStartCommand(shadowOf(stop).savedIntent, 0, 1)
        assertTrue(shadowOf(service).isForegroundStopped)
        assertEquals(R.drawable.ic_play_white, icon(main))
        assertEquals(main.getString(R.string.radio_station_subtitle_play), subtitle(main))
    }

    @Test
    fun firstPressPlaysTheSavedStationThenPausesThenOpensTheList() {
        SharedPreferences(host.app).saveString("RADIO_URL_KEY", host.server.rootUrl() + "radio/mix-am.mp3")
        SharedPreferences(host.app).saveString("RADIO_LABEL_KEY", "Mix AM 1040")
        val main = start()
        assertEquals("Mix AM 1040", main.findViewById<TextView>(R.id.radioStationTitle).text.toString())
        press(main)
        playingAt(main, am)
        press(main)
        assertEquals(RadioService.PlaybackStatus_PAUSED, service.status)
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.last().state)
        assertEquals(R.drawable.ic_play_white, icon(main))
        assertEquals(main.getString(R.string.radio_station_subtitle_play), subtitle(main))
        assertEquals(RadioService.ACTION_PLAY, shadowOf(notification().actions[0].actionIntent).savedIntent.action)
        press(main)
        assertEquals(View.VISIBLE, list(main).visibility)
        assertEquals(main.getString(R.string.radio_station_subtitle_chose), subtitle(main))
    }

    @Test
    fun severalStationsOpenTheListAndAPickIsSavedShownAndPlayed() {
        val main = start()
        press(main)
        assertEquals(main.getString(R.string.radio_station_subtitle_chose), subtitle(main))
        host.waitUntil { list(main).childCount == 2 }
        list(main).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.item_row).performClick()
        playingAt(main, am)
        assertEquals("Mix AM 1040", main.findViewById<TextView>(R.id.radioStationTitle).text.toString())
        assertEquals("Mix AM 1040", notification().extras.getString(Notification.EXTRA_TITLE))
        assertEquals(am, SharedPreferences(main).loadString("RADIO_URL_KEY"))
        assertEquals("Mix AM 1040", SharedPreferences(main).loadString("RADIO_LABEL_KEY"))
        host.waitUntil { list(main).visibility == View.GONE }
    }

    @Test
    fun streamErrorShowsTheErrorSubtitleAndTheNextPressOpensTheList() {
        preparation = -1
        SharedPreferences(host.app).saveString("RADIO_URL_KEY", host.server.rootUrl() + "radio/mix-fm.mp3")
        val main = start()
        press(main)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.playLoading).visibility)
        players.last().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)
        assertEquals(main.getString(R.string.no_stream), subtitle(main))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.playTrigger).visibility)
        press(main)
        assertEquals(View.VISIBLE, list(main).visibility)
        assertEquals(1, players.size)
    }
}
