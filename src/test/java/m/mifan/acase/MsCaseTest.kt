/*
 * Tests the MStart Case directly, without screens, against a fake camera on a TemporaryFolder
 * card. setUp starts the fake, points mstart.camera.address at it and makes MStart the active
 * case; tearDown sets Chip.None and stops the fake. events() binds a listener through a
 * hand-driven lifecycle owner and collects shutter results; resolution changes are stored as
 * results with action -1 whose msg is the resolution. Tests cover connecting, work state, record
 * and capture, preferences, event binding, preference cleanup, refetching the menu, paging,
 * deleting, failure cases and chip lookup.
 */
package m.mifan.acase

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import fakecam.FakeMStartCamera
import java.io.File
import kotlinx.coroutines.runBlocking
import m.mifan.acase.core.Case
import m.mifan.acase.core.CaseManager
import m.mifan.acase.core.Chip
import m.mifan.acase.core.preferences.HeaderPreference
import m.mifan.acase.core.preferences.ListPreference
import m.mifan.acase.core.preferences.Preference
import m.mifan.acase.core.preferences.UIHeader
import m.mifan.acase.core.preferences.UISubTitle
import m.mifan.acase.core.preferences.id
import m.mifan.acase.core.preferences.SwitchPreference
import m.mifan.acase.mstart.MsPreferenceBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MsCaseTest {
    /**
     * TemporaryFolder removes the card directory after each test.
     */
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var camera: FakeMStartCamera
    private lateinit var case: Case

    @Before
    fun setUp() {
        camera = FakeMStartCamera(tmp.newFolder("card")).start()
        System.setProperty("mstart.camera.address", camera.address)
        CaseManager.setCaseInstance(Chip.MStart)
        case = CaseManager.activeCase
    }

    @After
    fun tearDown() {
        CaseManager.setCaseInstance(Chip.None)
        camera.stop()
        System.clearProperty("mstart.camera.address")
    }

    private fun card(folder: String) = File(camera.card, folder).listFiles()!!.map { it.name }.sorted()

    /**
     * A minimal LifecycleOwner whose state the test sets by hand.
     */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
    }

    private fun events(owner: Owner = Owner()): MutableList<Case.ShutterResult> {
        // The owner must already be RESUMED when bindEvent is called.
        owner.registry.currentState = Lifecycle.State.RESUMED
        val results = mutableListOf<Case.ShutterResult>()
        case.bindEvent(owner, object : Case.Event {
            override fun onShutterResult(result: Case.ShutterResult) {
                results += result
            }

            override fun onResolutionChange(resolution: String, mode: Int) {
                // Stored as action -1 with success true and msg set to the resolution, so
                // results.last().msg shows the latest resolution.
                results += Case.ShutterResult(-1, true, mode).apply { msg = resolution }
            }
        })
        return results
    }

    @Test
    fun connectReadsVersionAndCard() = runBlocking {
        val info = case.connectTo()!!
        assertEquals("FW-MS-1.0", info.version)
        assertEquals(Chip.MStart, info.chip)
        assertTrue(case.checkSdcard())
        // Work mode 1 is the video mode the camera is in after connecting.
        assertEquals(1, case.currentWorkMode.case)
    }

    @Test
    fun workStateLeavesPlaybackAndReadsResolution() = runBlocking {
        case.connectTo()
        // Enters playback first; reading the work state must bring the camera out of it.
        case.playback(true)
        val state = case.getDeviceWorkState()!!
        assertEquals("1080P30", state.res)
        assertFalse(state.recording)
        assertTrue(state.hasSdcard)
        assertFalse(camera.playback)
    }

    @Test
    fun recordAndCaptureAddFilesAndReportTheShutter() = runBlocking {
        val results = events()
        assertTrue(case.record(1, true))
        assertTrue(case.isRecording())
        assertTrue(case.record(1, false))
        assertFalse(camera.recording)
        assertTrue(case.capture(5, true))
        assertEquals(listOf("FILE0001.MP4"), card("Normal"))
        assertEquals(listOf("IMG0001.JPG"), card("Photo"))
        // Start, stop and capture report actions 1, 2 and 3 in that order.
        assertEquals(listOf(1, 2, 3), results.map { it.action })
        assertTrue(results.all { it.success })
        // A second stop with nothing recording returns false.
        assertFalse("stopping twice is refused", case.record(1, false))
    }

    @Test
    fun preferencesLoadFromTheCameraAndAChangeStopsTheRecording() = runBlocking {
        case.connectTo()
        val prefs = case.getPreferences(RuntimeEnvironment.getApplication())
        val video = prefs.first { it.key == "Videores" } as ListPreference
        assertEquals("Video resolution", video.title)
        assertEquals("1080P 30fps", video.summary)
        assertEquals(3, video.entries.size)
        assertFalse((prefs.first { it.key == "MTD" } as SwitchPreference).isChecked)
        assertEquals("FW-MS-1.0", prefs.first { it.key == "fw_version" }.summary)
        // The fake card's total is 32.0GB; only the total part of the summary is checked.
        assertTrue(prefs.first { it.key == "@free_space" }.summary.endsWith("/32.0GB"))

        val results = events()
        case.record(1, true)
        // Changing the resolution while recording stops the recording, stores the value and
        // reports the new resolution through onResolutionChange.
        assertTrue(case.setParameterValue("Videores", "720P60").success)
        assertFalse(camera.recording)
        assertEquals("720P60", camera.setting("Camera.Menu.VideoRes"))
        assertEquals("720P60", results.last().msg)
        assertEquals("720P60", case.getResolution(1))
    }

    @Test
    fun anEarlierScreenDestroyedLaterLeavesTheNewOneBound() = runBlocking {
        val first = Owner()
        events(first)
        case.unBindEvent()
        val results = events()
        // The first owner is destroyed after the second was bound; the new listener must stay
        // bound and still get the record result 1.
        first.registry.currentState = Lifecycle.State.DESTROYED
        case.record(1, true)
        assertEquals(listOf(1), results.map { it.action })
    }

    @Test
    fun emptyGroupsInARowAreAllDropped() {
        fun sub() = Preference("", uiType = UISubTitle.id)
        val list = mutableListOf(sub(), HeaderPreference("a", UIHeader.id), sub(), HeaderPreference("b", UIHeader.id), Preference("p"))
        // Subtitles and headers with nothing under them are removed even when several come in a
        // row, leaving only "p".
        MsPreferenceBuilder("", RuntimeEnvironment.getApplication(), emptyMap(), emptyMap()).onPreferenceParseComplete(list)
        assertEquals(listOf("p"), list.map { it.title })
    }

    @Test
    fun aMenuFileThatFailedIsFetchedAgain() = runBlocking {
        // The port is kept so the fake can restart on the same address. The first fetch fails with
        // no entries, and the later call fetches again and gets all 3.
        val port = camera.port
        camera.stop()
        val offline = case.getPreferences(RuntimeEnvironment.getApplication()).first { it.key == "Videores" } as ListPreference
        assertTrue(offline.entries.isEmpty())
        camera.start(port)
        val online = case.getPreferences(RuntimeEnvironment.getApplication()).first { it.key == "Videores" } as ListPreference
        assertEquals(3, online.entries.size)
    }

    @Test
    fun mediaListPagesThroughTheCard() = runBlocking {
        val normal = File(camera.card, "Normal")
        // 25 videos, FILE0000 to FILE0024, at 20 per page: page 0 holds 20, page 1 holds 5 and
        // page 2 is empty. Type 1 (photos) has none.
        repeat(25) { File(normal, String.format("FILE%04d.MP4", it)).writeBytes(ByteArray(10)) }
        val first = case.getMediaFiles(2, 0, false)
        assertTrue(camera.playback)
        assertEquals(20, first.size)
        val media = first[0]
        assertEquals("http://${camera.address}/SD/Normal/FILE0000.MP4", media.path)
        assertEquals("http://${camera.address}/thumb/Normal/FILE0000.MP4", media.thumbUrl)
        assertEquals(2, media.type)
        assertEquals(5, case.getMediaFiles(2, 1, false).size)
        assertTrue(case.getMediaFiles(2, 2, false).isEmpty())
        assertTrue(case.getMediaFiles(1, 0, false).isEmpty())
    }

    @Test
    fun deleteRemovesFilesFromTheCard() = runBlocking {
        // Three captures make IMG0001 to IMG0003.
        case.capture(5, true)
        case.capture(5, true)
        case.capture(5, true)
        val paths = case.getMediaFiles(1, 0, false).map { it.path }
        assertTrue(case.deleteMediaFile(paths[0]))
        // paths[0] is already gone, so its entry is false while paths[1] is deleted; only IMG0003
        // remains.
        val result = case.deleteMediaFiles(listOf(paths[1], paths[0]))
        assertEquals(listOf(true, false), result.values.toList())
        assertEquals(listOf("IMG0003.JPG"), card("Photo"))
    }

    @Test
    fun refusedValueAndNoCameraFail() = runBlocking {
        // "4K" is refused and the camera keeps 1080P30.
        assertFalse(case.setParameterValue("Videores", "4K").success)
        assertEquals("1080P30", camera.setting("Camera.Menu.VideoRes"))
        // With no card, capture fails and the media list is empty.
        camera.cardInserted = false
        assertFalse(case.capture(5, true))
        assertTrue(case.getMediaFiles(2, 0, false).isEmpty())

        // With the camera stopped, connecting returns null and the other calls report failure.
        camera.stop()
        assertNull(case.connectTo())
        assertFalse(case.record(1, true))
        assertFalse(case.formatSDCard().success)
    }

    @Test
    fun chipFollowsTheRouteAddressAndEmptyCaseFails() = runBlocking {
        assertEquals(Chip.MStart, CaseManager.getChip("192.168.1.1"))
        assertEquals(Chip.Ly, CaseManager.getChip("192.168.1.254"))
        assertEquals(Chip.None, CaseManager.getChip("10.0.0.1"))
        CaseManager.setCaseInstance(Chip.None)
        // The empty case returns null from connectTo and fails every setting change.
        assertTrue(CaseManager.isEmpty())
        assertNull(CaseManager.activeCase.connectTo())
        assertFalse(CaseManager.activeCase.setParameterValue("MTD", "ON").success)
    }

}
