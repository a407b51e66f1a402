/*
 * Runs the three player screens on temp files or an http path and checks their controls, and also
 * calls GPSParser and Converter directly. The VLC and VideoViewPlayer tests drive play, pause,
 * seek, decoder switch and full screen through clicks and poll with waitUntil. gps() builds the
 * Google-map GPS player, and the tests read its private fields latTemp and handler through
 * reflection, because its track position and play-time polling cannot be reached through views.
 */
package com.lzx.camera

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.lzx.camera.gpsparser.GPSParser
import com.lzx.camera.gpsplayer.PlayVideoGoogleActivity
import com.lzx.camera.map.Converter
import com.lzx.camera.widget.vlc.OnLineSStreamPlayer
import fakecam.waitUntil
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayersTest {
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Each call creates a new temp .mp4 file that holds exactly these bytes.
     */
    private fun file(bytes: ByteArray) = Files.createTempFile("video", ".mp4").toFile().apply { writeBytes(bytes) }

    @Test
    fun vlcPlayerPausesSeeksAndGoesFullScreen() {
        val intent = Intent(context, VLCPlayerActivity::class.java).putExtra("path", file(ByteArray(100)).path).putExtra("IsOnline", false)
        val activity = Robolectric.buildActivity(VLCPlayerActivity::class.java, intent).setup().get()
        val player = activity.findViewById<OnLineSStreamPlayer>(R.id.vlc_player)
        waitUntil { player.isPlaying }

        activity.findViewById<View>(R.id.iv_play_stop_start).performClick()
        waitUntil { !player.isPlaying }
        activity.findViewById<View>(R.id.iv_play_stop_start).performClick()
        waitUntil { player.isPlaying }

        val seekBar = activity.findViewById<SeekBar>(R.id.seekbar)
        seekBar.progress = 50
        // The seek is started by calling the listener's onStopTrackingTouch by hand, as lifting a
        // finger would.
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        // With a total of 01:00, progress 50 must land at 00:30, half the length.
        waitUntil { activity.findViewById<TextView>(R.id.player_text).text == "00:30" }
        assertEquals("01:00", activity.findViewById<TextView>(R.id.player_toatal_text).text)
        waitUntil { player.isPlaying }

        activity.findViewById<View>(R.id.iv_full).performClick()
        waitUntil { activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE }
    }

    @Test
    fun videoViewPlayerSwitchesItsDecoder() {
        val intent = Intent(context, com.lzx.camera.widget.player.VideoViewPlayer::class.java).putExtra("path", "http://127.0.0.1:1/a.MP4")
        val activity = Robolectric.buildActivity(com.lzx.camera.widget.player.VideoViewPlayer::class.java, intent).setup().get()
        val video = activity.findViewById<org.song.videoplayer.DemoQSVideoView>(R.id.videoView)
        assertTrue(video.isPlaying)
        activity.findViewById<View>(R.id.changedecord).performClick()
        // Switching the decoder stops playback at once; playing again is awaited only afterwards.
        assertFalse(video.isPlaying)
        waitUntil { video.isPlaying }
        activity.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
        // butterknife's click debounce re-enables itself from the main looper
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Reads a private field by name through reflection and returns null while the field is unset.
     */
    private fun PlayVideoGoogleActivity.field(name: String): Any? =
        PlayVideoGoogleActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this)

    private fun gps(path: String) = Robolectric.buildActivity(PlayVideoGoogleActivity::class.java,
        Intent(context, PlayVideoGoogleActivity::class.java).putExtra("path", path).putExtra("type", 1)).setup()

    @Test
    fun gpsPlayerDrawsTheTrackAndKeepsTheMapChoice() {
        val video = file(trackVideo())
        val controller = gps(video.path)
        val activity = controller.get()
        val start = Converter.convert(LatLng(22.5, 114.0))
        // latTemp is polled until it is set, and it must then equal 22.5, 114.0 passed through
        // Converter.
        waitUntil { activity.field("latTemp") != null }
        val at = activity.field("latTemp") as LatLng
        assertEquals(start.latitude, at.latitude, 1e-9)
        assertEquals(start.longitude, at.longitude, 1e-9)

        activity.findViewById<View>(R.id.iv_map_weixing).performClick()
        assertTrue(activity.findViewById<View>(R.id.iv_map_weixing).isSelected)
        assertFalse(activity.findViewById<View>(R.id.iv_map_biaozhun).isSelected)

        activity.findViewById<View>(R.id.mapGdButton).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.gmap_layout).visibility)
        // A second screen built on the same file must also start with the Google map hidden, so
        // the choice outlives the first activity.
        assertEquals(View.GONE, gps(video.path).get().findViewById<View>(R.id.gmap_layout).visibility)

        // The play-time polling ends with the screen.
        val handler = activity.field("handler") as android.os.Handler
        assertTrue(handler.hasMessages(PlayVideoGoogleActivity.GET_PLAY_TIME))
        // Destroying the screen must remove its pending GET_PLAY_TIME messages, which were queued
        // while it was open.
        controller.pause().stop().destroy()
        assertFalse(handler.hasMessages(PlayVideoGoogleActivity.GET_PLAY_TIME))
    }

    @Test
    fun aVideoWithoutATrackHidesTheMap() {
        val activity = gps(file(ByteArray(5000)).path).get()
        // 5000 zero bytes hold no track, so the map area is left invisible.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.map_layout_relative).visibility)
    }

    @Test
    fun gpsParserReadsRmcSentencesAcrossReads() {
        val gps = "\$GPRMC,235959.00,A,4807.0380,N,01131.0000,W,22.4,84.4,311299,,,A*6A\n".toByteArray()
        // The sentence follows (1 shl 20) - 30 = 1,048,546 zero bytes, so it straddles the 1 MiB
        // offset and must still be parsed whole.
        val parsed = GPSParser().parser(file(ByteArray((1 shl 20) - 30) + gps).path)!!
        assertEquals(1, parsed.size)
        with(parsed[0]) {
            assertEquals('A', Status)
            // 4807.0380 N is 48 degrees plus 7.038 minutes: 48 + 7.038 / 60 = 48.1173.
            assertEquals(48.1173, Latitude, 1e-4)
            assertEquals('W', EWInd)
            assertEquals(84.4f, Angle)
            // Date 311299 and time 235959 split into day 31, month 12, year 99 read as 2099, and
            // 23:59:59.
            assertEquals(listOf(2099, 12, 31, 23, 59, 59), listOf(Year, Month, Day, Hour, Minute, Second))
        }
        // A file of zero bytes gives an empty list, while a file that does not exist gives null.
        assertEquals(0, GPSParser().parser(file(ByteArray(100)).path)!!.size)
        assertNull(GPSParser().parser(File(context.cacheDir, "missing.mp4").path))
        // Converter must return the point 48.0, 11.0 with its latitude unchanged.
        assertNotNull(Converter.convert(LatLng(48.0, 11.0)).takeIf { it.latitude == 48.0 })
    }
}
