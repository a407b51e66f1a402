/*
 * Device stand-in: a fake MStart camera (the real one is a Wi-Fi camera at 192.168.1.1). It serves
 * the camera's HTTP API on 127.0.0.1 with the JDK's HTTP server and answers from its own state:
 * settings, recording, clock, and the files on its card (a folder it is given: Photo/, Normal/ for
 * videos, Event/ for urgent videos).
 *   /cgi-bin/Config.cgi?action=get|set|dir|reardir|del|setcamid&property=..&value=..
 *   /cammenu.xml, /SD/<card path> (files), /thumb/<card path without its first folder> (JPEG)
 * Replies: "<code>\n<text>\n" then key=value lines; 0 = success.
 * Run alone: FakeMStartCameraKt [port] [card folder]
 */
package fakecam

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FakeMStartCamera(val card: File) {

    private class Menu(val id: String, val title: String, val items: List<Pair<String, String>>)

    private val menus = listOf(
        Menu("Videores", "Video Resolution", listOf("1080P30" to "1080P 30fps", "720P60" to "720P 60fps", "720P30" to "720P 30fps")),
        Menu("Imageres", "Image Resolution", listOf("12M" to "12M", "8M" to "8M", "5M" to "5M")),
        Menu("MTD", "Motion Detection", listOf("OFF" to "Off", "ON" to "On"))
    )
    private val defaults = linkedMapOf(
        "Camera.Menu.FWversion" to "FW-MS-1.0",
        "Camera.Menu.VideoRes" to "1080P30",
        "Camera.Menu.ImageRes" to "12M",
        "Camera.Menu.UIMode" to "VIDEO",
        "Camera.Menu.MTD" to "OFF",
        "Camera.Menu.Net.WIFI_AP.SSID" to "MSCAM"
    )
    private val settings = LinkedHashMap(defaults)
    private var server: HttpServer? = null
    private var clockOffset = 0L

    var cardInserted = true
    var recording = false
        private set
    var playback = false
        private set
    var camId = "front"
        private set
    /** Card capacity in bytes; free space is this less the files on the card. */
    var capacity = 32L * 1024 * 1024 * 1024

    val port get() = server!!.address.port
    /** host:port, the form the app's camera address setting takes. */
    val address get() = "127.0.0.1:$port"

    fun setting(key: String) = synchronized(this) { settings[key] }

    fun start(port: Int = 0): FakeMStartCamera {
        listOf("Photo", "Normal", "Event").forEach { File(card, it).mkdirs() }
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { exchange -> handle(exchange) }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        exchange.use {
            val path = it.requestURI.rawPath
            when {
                path == "/cgi-bin/Config.cgi" -> reply(it, 200, cgi(query(it.requestURI.rawQuery)).toByteArray(), "text/plain")
                path == "/cammenu.xml" -> reply(it, 200, menuXml().toByteArray(), "text/xml")
                path.startsWith("/SD/") -> file(path.removePrefix("/SD/"))?.let { f -> reply(it, 200, f.readBytes(), "application/octet-stream") }
                    ?: reply(it, 404, ByteArray(0), "text/plain")
                path.startsWith("/thumb/") -> thumbnail(path.removePrefix("/thumb/"))?.let { b -> reply(it, 200, b, "image/jpeg") }
                    ?: reply(it, 404, ByteArray(0), "text/plain")
                else -> reply(it, 404, ByteArray(0), "text/plain")
            }
        }
    }


    private fun ok(values: Map<String, String> = emptyMap()) =
        "0\nOK\n" + values.entries.joinToString("") { "${it.key}=${it.value}\n" }

    private fun fail() = "709\n?\n"

    @Synchronized
    private fun cgi(q: Map<String, String>): String {
        val property = q["property"] ?: ""
        val value = q["value"] ?: ""
        return when (q["action"]) {
            "get" -> get(property)
            "set" -> set(property, value)
            "dir" -> listing(property, q["from"]?.toIntOrNull() ?: 0, q["count"]?.toIntOrNull() ?: 20, false)
            "reardir" -> listing(property, q["from"]?.toIntOrNull() ?: 0, q["count"]?.toIntOrNull() ?: 20, true)
            "del" -> file(property.replace('$', '/').removePrefix("/SD/"))?.let { if (it.delete()) ok() else fail() } ?: fail()
            "setcamid" -> if (value == "front" || value == "rear") { camId = value; ok() } else fail()
            else -> fail()
        }
    }

    private fun menuValues() = settings + ("Camera.Menu.SD0" to if (cardInserted) "READY" else "NO_CARD")

    private fun get(property: String): String {
        val status = mapOf(
            "Camera.Preview.MJPEG.status.mode" to if (settings["Camera.Menu.UIMode"] == "ms_mode_photo") "Photomode" else "Videomode",
            "Camera.Preview.MJPEG.status.record" to if (recording) "Recording" else "Standby"
        )
        val gb = 1024.0 * 1024 * 1024
        return when (property) {
            "Camera.Menu.*" -> ok(menuValues())
            "Camera.Menu.CardInfo.*" -> if (!cardInserted) fail() else ok(mapOf(
                "Camera.Menu.CardInfo.LifeTimeTotal" to String.format(Locale.US, "%.1fGB", capacity / gb),
                "Camera.Menu.CardInfo.RemainLifeTime" to String.format(Locale.US, "%.1fGB", (capacity - used(card)) / gb)
            ))
            "Camera.Preview.MJPEG.status.*" -> ok(status)
            "Camera.Preview.RTSP.av" -> ok(mapOf(property to "4"))
            "Camera.Preview.*" -> ok(status + ("Camera.Preview.Source.Totals" to "1"))
            else -> menuValues()[property]?.let { ok(mapOf(property to it)) } ?: fail()
        }
    }

    private fun set(property: String, value: String): String {
        when (property) {
            "Video" -> return when {
                !cardInserted -> fail()
                value == "recordon" && !recording -> { recording = true; ok() }
                value == "recordoff" && recording -> {
                    recording = false
                    // A real camera stops with a video, but this fake writes 64 KiB of zero bytes
                    // named FILEnnnn.MP4, which no player can decode; the resolution setting
                    // doesn't change it, and nothing is ever written to Event/.
                    newFile("Normal", "FILE", "MP4", ByteArray(64 * 1024))
                    ok()
                }
                // Unlike a real camera, a capture here stores a 64x48 picture of one colour
                // whatever Camera.Menu.ImageRes holds.
                value == "capture" -> { newFile("Photo", "IMG", "JPG", jpeg(0x3366CC)); ok() }
                else -> fail()
            }
            "Playback" -> return if (value == "enter" || value == "exit") { playback = value == "enter"; ok() } else fail()
            "TimeSettings" -> return try {
                clockOffset = SimpleDateFormat("yyyy\$MM\$dd\$HH\$mm\$ss").parse(value)!!.time - System.currentTimeMillis()
                ok()
            } catch (e: Exception) {
                fail()
            }
            "SD0" -> return if (value == "format" && cardInserted && !recording) {
                listOf("Photo", "Normal", "Event").forEach { File(card, it).listFiles()?.forEach { f -> f.delete() } }
                ok()
            } else fail()
            "FactoryReset" -> { settings.clear(); settings.putAll(defaults); return ok() }
        }
        // Menu settings: the key the camera lists the value under; a menu value must be one of its items.
        val key = if (property.startsWith("Camera.Menu.")) property else menuKey(property)
        val menu = menus.find { it.id == property || "Camera.Menu.${it.id}".equals(key, true) }
        if (key !in settings || key == "Camera.Menu.FWversion" || (menu != null && menu.items.none { it.first == value })) {
            return fail()
        }
        // The value is only stored and reported back by get and cammenu.xml; no menu setting
        // changes what this fake records or captures.
        settings[key] = value
        return ok()
    }

    private fun folder(property: String) = when (property) {
        "DCIM" -> "Normal"
        "Event" -> "Event"
        else -> "Photo"
    }

    private fun listing(property: String, from: Int, count: Int, rear: Boolean): String {
        val tag = if (property == "DCIM" || property == "Event") property else "Photo"
        if (!cardInserted) return fail()
        // One lens: the rear folder is empty.
        val files = if (rear) emptyList() else File(card, folder(property)).listFiles()
            ?.filter { it.isFile }?.sortedBy { it.name }.orEmpty()
        val page = files.drop(from).take(count)
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<$tag>\n" + page.joinToString("") {
            "<file>\n<name>/SD/${folder(property)}/${it.name}</name>\n<format>${it.extension.lowercase()}</format>\n" +
                    "<size>${it.length()}</size>\n<attr>RW</attr>\n<time>${time.format(Date(it.lastModified()))}</time>\n</file>\n"
        } + "<amount>${page.size}</amount>\n</$tag>\n"
    }

    /** The key a menu's value is listed under. */
    private fun menuKey(id: String) = "Camera.Menu." + when (id) { "Imageres" -> "ImageRes"; "Videores" -> "VideoRes"; else -> id }

    private fun menuXml() = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<camera>\n" + menus.joinToString("") { menu ->
        "<menu id=\"${menu.id}\" title=\"${menu.title}\">\n<sel>${settings[menuKey(menu.id)]}</sel>\n" +
                menu.items.joinToString("") { "<item id=\"${it.first}\">${it.second}</item>\n" } + "</menu>\n"
    } + "</camera>\n"

    /** A file on the card by its path under the card, e.g. Normal/FILE0001.MP4; null if absent. */
    private fun file(path: String): File? =
        File(card, path).takeIf { it.isFile && it.canonicalPath.startsWith(card.canonicalPath) }

    /** The thumbnail of a video: its path under the card without the first folder, e.g. Normal/x.MP4. */
    private fun thumbnail(path: String): ByteArray? =
        (file(path) ?: file(path.substringAfter('/')))?.let { jpeg(0x3366CC) }

    /**
     * Thumbnails here are always a plain 64x48 picture of one colour, for photos as well as
     * videos, not a scaled copy of the file.
     */
    private fun newFile(folder: String, prefix: String, ext: String, bytes: ByteArray): File {
        val now = System.currentTimeMillis() + clockOffset
        var n = (File(card, folder).listFiles()?.size ?: 0) + 1
        var f: File
        do {
            f = File(card, "$folder/$prefix${String.format(Locale.US, "%04d", n++)}.$ext")
        } while (f.exists())
        f.writeBytes(bytes)
        f.setLastModified(now)
        return f
    }

}

fun main(args: Array<String>) {
    val card = File(args.getOrNull(1) ?: "target/fake-mstart-card")
    val camera = FakeMStartCamera(card).start(args.getOrNull(0)?.toIntOrNull() ?: 8081)
    println("fake MStart camera on ${camera.address}, card ${card.absolutePath}")
}
