package fakecam

import android.os.Looper
import java.io.File
import java.nio.file.Files
import java.time.Duration
import kotlinx.coroutines.runBlocking
import m.mifan.acase.core.CaseManager
import m.mifan.acase.core.Chip
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** Runs the main looper (advancing its clock) until the condition holds. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out")
        Thread.sleep(10)
    }
}

/** A fake MStart camera on 127.0.0.1, the app's address setting pointing at it, connected as the connect screen does. */
class MStartCameraRule(private val connect: Boolean = true) : ExternalResource() {
    lateinit var camera: FakeMStartCamera

    fun files(folder: String) = File(camera.card, folder).list()!!.sorted()

    override fun before() {
        camera = FakeMStartCamera(Files.createTempDirectory("card").toFile()).start()
        System.setProperty("mstart.camera.address", camera.address)
        CaseManager.setCaseInstance(Chip.MStart)
        if (connect) runBlocking { CaseManager.activeCase.connectTo() }
    }

    override fun after() {
        CaseManager.setCaseInstance(Chip.None)
        camera.stop()
        camera.card.deleteRecursively()
        System.clearProperty("mstart.camera.address")
    }
}

/** Points the phone's Wi-Fi route (DHCP server) at a camera's address, as its Wi-Fi would. */
fun joinCameraWifi(routeAddress: String) {
    val ip = java.net.InetAddress.getByName(routeAddress).address
    val dhcp = android.net.DhcpInfo().apply {
        serverAddress = (ip[0].toInt() and 0xFF) or ((ip[1].toInt() and 0xFF) shl 8) or
                ((ip[2].toInt() and 0xFF) shl 16) or ((ip[3].toInt() and 0xFF) shl 24)
    }
    val wifi = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.net.wifi.WifiManager::class.java)
    shadowOf(wifi).setDhcpInfo(dhcp)
}

/** A fake LY camera on 127.0.0.1, the app's address setting pointing at it, the phone on its Wi-Fi. */
class LyCameraRule : ExternalResource() {
    lateinit var camera: FakeLyCamera

    fun files(folder: String) = File(camera.card, "CARDV/$folder").list()!!.sorted()

    override fun before() {
        camera = FakeLyCamera(Files.createTempDirectory("lycard").toFile()).start()
        System.setProperty("ly.camera.address", camera.address)
        joinCameraWifi("192.168.1.254")
    }

    /** Connects the app's LY camera as the connect screen does, and waits for it. */
    fun connect(): com.lzx.camera.core.SJCamera {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        com.lzx.camera.core.SJCamManager.initCamera(context)
        val camera = com.lzx.camera.core.SJCamManager.getCamera()
        var connected = false
        camera.connection(context, object : com.lzx.camera.core.callback.OnConnectionCameraListener {
            override fun onConnectionToCameraSuccess(cameraInfoModel: com.lzx.camera.core.CameraInfoModel) { connected = true }
            override fun onCannectionToCameraError() = throw AssertionError("not connected")
        })
        waitUntil { connected }
        return camera
    }

    override fun after() {
        com.lzx.camera.core.SJCamManager.getCamera()?.release()
        camera.stop()
        camera.card.deleteRecursively()
        System.clearProperty("ly.camera.address")
    }
}
