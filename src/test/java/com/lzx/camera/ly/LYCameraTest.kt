/*
 * Checks the LY camera client against the fake camera that LyCameraRule serves on a temporary
 * card. Each test connects through SJCamManager and then drives the SJCamera API: media lists,
 * locking, deleting, settings, the shutter and the event socket. It then checks both the replies
 * and the fake camera's card files and settings. Replies arrive through callbacks and are polled
 * with waitUntil, which runs the main looper, so a value read after an await is the one the
 * callback stored.
 */
package com.lzx.camera.ly

import com.lzx.camera.App
import com.lzx.camera.core.CameraInfoModel
import com.lzx.camera.core.SJCamManager
import com.lzx.camera.core.SJCamResponse
import com.lzx.camera.core.SJCamera
import com.lzx.camera.core.callback.OnCameraEventListener
import com.lzx.camera.core.callback.OnConnectionCameraListener
import com.lzx.camera.core.callback.SJCamResponseListener
import com.lzx.camera.model.MediaModel
import fakecam.LyCameraRule
import fakecam.waitUntil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LYCameraTest {
    /**
     * Before each test the rule starts the fake on a temporary card, sets ly.camera.address and
     * points the Wi-Fi DHCP server at 192.168.1.254. Afterwards it releases the app's camera,
     * stops the fake and deletes the card.
     */
    @get:Rule
    val rule = LyCameraRule()
    /**
     * A getter, so each use reads the current test's application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /** The reply a listener got: the response, or false for an error. */
    private class Reply<T> : SJCamResponseListener<T> {
        // Typed Any? so that an error can store false, which is distinct from null meaning no
        // reply yet. A success whose response is itself null leaves this null, and await then
        // times out.
        var result: Any? = null
        override fun onResponseSuccess(response: T) { result = response }
        override fun onResponseError() { result = false }
        // Polls until either callback has run, so it returns after an error as well as after a
        // success.
        fun await(): T? { waitUntil { result != null }; @Suppress("UNCHECKED_CAST") return result as? T }
    }

    /**
     * Creates the camera through the manager and asserts one exists. The pair's second value is
     * the CameraInfoModel on success or false on error.
     */
    private fun connect(): Pair<SJCamera, Any?> {
        SJCamManager.initCamera(context)
        assertTrue(SJCamManager.hasCamera())
        return connect(SJCamManager.getCamera())
    }

    /**
     * This overload reconnects a camera that already exists, which lets a test reconnect the same
     * instance.
     */
    private fun connect(camera: SJCamera): Pair<SJCamera, Any?> {
        var result: Any? = null
        camera.connection(context, object : OnConnectionCameraListener {
            override fun onConnectionToCameraSuccess(cameraInfoModel: CameraInfoModel) { result = cameraInfoModel }
            override fun onCannectionToCameraError() { result = false }
        })
        // If neither callback fires, waitUntil throws AssertionError after its default 10 s.
        waitUntil { result != null }
        return camera to result
    }

    /**
     * Fails the test unless the connection produced a CameraInfoModel.
     */
    private fun connected(): SJCamera = connect().let { assertTrue(it.second is CameraInfoModel); it.first }

    /**
     * Writes a 2048-byte zero file under CARDV/<folder> on the fake card. Files must be written
     * before listing so the camera sees them.
     */
    private fun put(folder: String, name: String) = File(rule.camera.card, "CARDV/$folder/$name").apply { writeBytes(ByteArray(2048)) }

    @Test
    fun connectReadsTheCameraAndBuildsItsSettings() {
        val (camera, info) = connect()
        info as CameraInfoModel
        assertEquals("LZXCAM", info.cameraModel)
        assertEquals("LY-FW-2.0", App.getApp().firmwareVersion)
        assertEquals("rtsp://${rule.camera.address}/movie", camera.previewVideoUrl)
        assertEquals(1, camera.cameraMode)
        // Settings are looked up by command code; for 2002, defaultId 0 selects the first option,
        // "1080P".
        val video = camera.cameraParams.first { it.cmd == "2002" }
        assertEquals(listOf("1080P", "720P", "WVGA"), video.list.map { it.value })
        assertEquals(0, video.defaultId)
        assertEquals(listOf("Off", "1 min", "3 min", "5 min"), camera.cameraParams.first { it.cmd == "2003" }.list.map { it.value })
        assertTrue(camera.cameraParams.first { it.cmd == "2007" }.toggle)
        assertEquals("LY-FW-2.0", camera.cameraParams.first { it.cmd == "3012" }.defaultValue)
        // The app sends the phone's time and date after connecting, so the fake only records them
        // some time later.
        waitUntil { rule.camera.time.isNotEmpty() }
        assertTrue(rule.camera.date.matches(Regex("\\d{4}-\\d{2}-\\d{2}")))
        waitUntil { App.getApp().sdCardFreeSpaceNum > 0 }
    }

    @Test
    fun aCameraOfTheCheckedKindWithAnotherModelIsRefused() {
        val names = listOf("PHOTO_SIZE", "MOVIE_SIZE", "EV")
        // Moves PHOTO_SIZE, MOVIE_SIZE and EV to the front of the fake's item list in that order;
        // every other name gets index 9 and, because sortBy is stable, keeps its relative order
        // behind them. With this order the connection is refused and the can_not_match toast is
        // shown.
        rule.camera.items.sortBy { names.indexOf(it.name).let { i -> if (i < 0) 9 else i } }
        assertEquals(false, connect().second)
        assertEquals(context.getString(com.lzx.camera.R.string.can_not_match), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun noCameraAnsweringFailsTheConnection() {
        // With the fake stopped, the error callback fires and the second value is false.
        rule.camera.stop()
        assertEquals(false, connect().second)
    }

    @Test
    fun mediaListByTypeDeleteAndLock() {
        // VIDEO lists the MOVIE folder, Emergency_Video lists RO and PHOTO lists PHOTO, as the
        // three listings below show.
        put("MOVIE", "2024_0101_120000_001.MP4")
        put("RO", "2024_0101_120500_002.MP4")
        put("PHOTO", "2024_0101_121000_003.JPG")
        val camera = connected()
        val videos = Reply<List<MediaModel>>().also { camera.getMediaList(SJCamera.MediaType.VIDEO, it) }.await()!!
        assertEquals(listOf("2024_0101_120000_001.MP4"), videos.map { it.name })
        val video = videos[0]
        assertEquals("http://${rule.camera.address}/CARDV/MOVIE/2024_0101_120000_001.MP4", video.path)
        // The thumbnail URL is the file URL plus the query custom=1&cmd=4001.
        assertEquals(video.path + "?custom=1&cmd=4001", video.thumbUrl)
        assertEquals(listOf("2024_0101_120500_002.MP4"),
            Reply<List<MediaModel>>().also { camera.getMediaList(SJCamera.MediaType.Emergency_Video, it) }.await()!!.map { it.name })
        assertEquals(listOf("2024_0101_121000_003.JPG"),
            Reply<List<MediaModel>>().also { camera.getMediaList(SJCamera.MediaType.PHOTO, it) }.await()!!.map { it.name })

        // After locking, a fresh VIDEO listing reports the file as locked.
        assertTrue(Reply<SJCamResponse>().also { camera.fileLock(video.path, true, it) }.await()!!.isSuccess)
        assertTrue(Reply<List<MediaModel>>().also { camera.getMediaList(SJCamera.MediaType.VIDEO, it) }.await()!![0].isLock)
        // The synchronous delete returns false while the file is locked.
        assertFalse("a locked file is kept", camera.deleteMediaFile(video.path))
        // The unlock reply is awaited so the delete that follows sees the file unlocked.
        Reply<SJCamResponse>().also { camera.fileLock(video.path, false, it) }.await()
        assertTrue(Reply<SJCamResponse>().also { camera.deleteMediaFile(video.path, it) }.await()!!.isSuccess)
        assertTrue(rule.files("MOVIE").isEmpty())
    }

    @Test
    fun aSettingOutsideItsOptionsIsRefused() {
        val camera = connected()
        // "7" is not one of 2002's options, so the reply reports failure and the fake keeps value
        // 0.
        assertFalse(Reply<SJCamResponse>().also { camera.setting("2002", "7", it, false) }.await()!!.isSuccess)
        assertEquals(0, rule.camera.settings[2002])
    }

    @Test
    fun shutterRecordsAndTheEventSocketReportsIt() {
        val camera = connected()
        // Mixed types are collected: Int camera events, String record times and Boolean recording
        // flags.
        val events = mutableListOf<Any>()
        camera.setCameraEventListener(object : OnCameraEventListener {
            override fun onCameraEvent(event: Int) { events += event }
            override fun onRecordTimeChange(time: String) { events += time }
            override fun onRecordingChange(recording: Boolean) { events += recording }
            override fun onBatteryChange(level: Int) {}
            override fun onModeChange(mode: Int) {}
            override fun onResolutionChange(resolution: String) {}
        })
        camera.startCameraEventlistener()
        // eventClients counts the event socket connections the fake has accepted.
        waitUntil { rule.camera.eventClients == 1 }
        // Connecting again releases the event socket; starting the listener opens a new one.
        assertTrue(connect(camera).second is CameraInfoModel)
        camera.startCameraEventlistener()
        waitUntil { rule.camera.eventClients == 2 }
        // The first shutter starts recording; the events then include time "00:00:01", recording
        // true and event 1.
        assertTrue(Reply<SJCamResponse>().also { camera.shutter(false, it) }.await()!!.isSuccess)
        waitUntil { "00:00:01" in events }
        assertTrue(events.containsAll(listOf(true, 1)))
        // The second shutter stops recording, which brings event 2 and recording false and leaves
        // one MOVIE file.
        Reply<SJCamResponse>().also { camera.shutter(false, it) }.await()
        waitUntil { 2 in events }
        assertTrue(false in events)
        assertEquals(1, rule.files("MOVIE").size)

        // Stopping the fake drops the connection; the disconnect listener is added afterwards, and
        // waitUntil keeps polling until it fires.
        rule.camera.stop()
        var lost = false
        camera.addCameraDisconnectListener { lost = true }
        waitUntil { lost }
    }
}
