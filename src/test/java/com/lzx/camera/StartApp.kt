/*
 * Starts the chosen fake camera on a temp card folder and joins its matching Wi-Fi address, so
 * MainActivity boots as it would next to that camera. It then alternates 100 ms of main-looper
 * time with 50 ms of real sleep twenty times, which gives 2 s of looper time and about 1 s of wall
 * time for background work to post its results. texts() then walks the decor view, and the same
 * view is drawn into a bitmap, which NATIVE graphics mode fills with real pixels.
 */
package com.lzx.camera

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fakecam.FakeLyCamera
import fakecam.FakeMStartCamera
import fakecam.joinCameraWifi
import java.io.File
import java.nio.file.Files
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): a fake camera (-Dcamera=mstart|ly), the phone on its Wi-Fi, the app
 * booted and MainActivity started from its MAIN/LAUNCHER intent; prints the texts on screen and
 * writes target/start-<camera>.png. Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val camera = System.getProperty("camera", "mstart")
        val card = Files.createTempDirectory("card").toFile()
        // Any value other than ly selects the MStart camera, and so does a missing property.
        if (camera == "ly") {
            System.setProperty("ly.camera.address", FakeLyCamera(card).start().address)
            joinCameraWifi("192.168.1.254")
        } else {
            System.setProperty("mstart.camera.address", FakeMStartCamera(card).start().address)
            joinCameraWifi("192.168.1.1")
        }
        val context = RuntimeEnvironment.getApplication()
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launcher).setup().get()
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }

        val screen = activity.window.decorView
        println("== ${activity.javaClass.simpleName} with the fake $camera camera ==")
        texts(screen).forEach { println(it) }
        // The bitmap takes the decor view's laid-out size, so setup() must already have measured
        // the view.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val png = File("target/start-$camera.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${png.absolutePath}")
    }

    private fun texts(view: View): List<String> = when {
        // A view that is not VISIBLE drops its whole subtree, so texts under a hidden parent are
        // not printed.
        view.visibility != View.VISIBLE -> emptyList()
        // Buttons and other TextView subclasses are included; blank or null texts are skipped.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
