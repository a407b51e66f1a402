/*
 * Device stand-in: a fake LY camera (the real one is a Wi-Fi camera at 192.168.1.254). It serves
 * the camera's HTTP commands on 127.0.0.1 (JDK HTTP server) and its event socket on a TCP port
 * (3333 by default, as the camera), answering from its own state: its item list and settings,
 * mode, clock, Wi-Fi name and password, recording, and the files on its card (a folder it is
 * given: CARDV/MOVIE, CARDV/PHOTO, CARDV/RO), with their locks.
 *   GET /?custom=1&cmd=N[&par=..][&str=..] -> <Function><Cmd>N</Cmd><Status>0</Status>...</Function>
 *   GET /CARDV/... (files), /CARDV/...?custom=1&cmd=4001 (JPEG thumbnail: a photo scaled down,
 *   a plain one for a video)
 *   events: <Function><Cmd>3020</Cmd><Status>8|9</Status></Function>, <Cmd>8008</Cmd> (record seconds)
 * Run alone: FakeLyCameraKt [http port] [card folder] [event port]
 */
package fakecam

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

class FakeLyCamera(val card: File, private val eventPort: Int = 3333) {

    /** One menu of the camera: its name, command and option labels (an option's value is its index). */
    class Item(val name: String, val cmd: Int, val options: List<String>, val default: Int)

    /** The camera's menus, in the order it lists them. */
    val items = mutableListOf(
        Item("MOVIE_SIZE", 2002, listOf("1080P", "720P", "WVGA"), 0),
        Item("PHOTO_SIZE", 1002, listOf("12M", "8M", "5M"), 0),
        Item("CYCLIC_REC", 2003, listOf("Off", "1min", "3min", "5min"), 2),
        Item("EV", 2005, listOf("+1.0", "+0.0", "-1.0"), 1),
        Item("MOTION_DET", 2006, listOf("Off", "On"), 0),
        Item("AUDIO", 2007, listOf("Off", "On"), 1)
    )
    var model = "FAKE-LY-1"
    var firmware = "LY-FW-2.0"
    var cardInserted = true
    var battery = 3
    var capacity = 16L * 1024 * 1024 * 1024

    val settings = mutableMapOf<Int, Int>()
    var mode = 1
        private set
    var ssid = "LYCAM"
        private set
    var password = "12345678"
        private set
    var date = ""
        private set
    var time = ""
        private set
    private var pendingSsid: String? = null
    private var pendingPassword: String? = null
    val locks = mutableSetOf<String>()
    var recordingSince = 0L
        private set
    val recording get() = recordingSince > 0

    private var server: HttpServer? = null
    private var events: ServerSocket? = null
    private val clients = CopyOnWriteArrayList<Socket>()
    private var ticker: Thread? = null

    val port get() = server!!.address.port
    /** host:port, the form the app's camera address setting takes. */
    val address get() = "127.0.0.1:$port"

    init {
        reset()
    }

    private fun reset() {
        settings.clear()
        items.forEach { settings[it.cmd] = it.default }
    }

    fun start(port: Int = 0): FakeLyCamera {
        listOf("MOVIE", "PHOTO", "RO").forEach { File(card, "CARDV/$it").mkdirs() }
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        events = ServerSocket().apply {
            reuseAddress = true
            bind(InetSocketAddress("127.0.0.1", eventPort))
        }
        thread(isDaemon = true, name = "fake-ly-events") {
            while (true) {
                val socket = try { events?.accept() } catch (e: IOException) { null } ?: break
                clients += socket
            }
        }
        return this
    }

    fun stop() {
        ticker?.interrupt()
        server?.stop(0)
        events?.close()
        clients.forEach { it.close() }
        clients.clear()
        server = null
    }

    /** Sends one event envelope to every app connected to the event socket. */
    fun sendEvent(cmd: Int, status: Int) {
        val bytes = envelope(cmd, status).toByteArray()
        clients.forEach { socket ->
            try {
                socket.getOutputStream().apply { write(bytes); flush() }
            } catch (e: IOException) {
                clients -= socket
            }
        }
    }

    val eventClients get() = clients.size

    private fun handle(exchange: HttpExchange) {
        exchange.use {
            val query = query(it.requestURI.rawQuery)
            val path = it.requestURI.rawPath
            val cmd = query["cmd"]?.toIntOrNull()
            when {
                path == "/" && cmd != null -> reply(it, 200, command(cmd, query["par"], query["str"]).toByteArray(), "text/xml")
                path.startsWith("/CARDV/") && cmd == 4001 -> file(path)?.let { f -> reply(it, 200, thumbnail(f) ?: jpeg(0xCC6633), "image/jpeg") }
                    ?: reply(it, 404, ByteArray(0), "text/plain")
                path.startsWith("/CARDV/") -> file(path)?.let { f -> reply(it, 200, f.readBytes(), "application/octet-stream") }
                    ?: reply(it, 404, ByteArray(0), "text/plain")
                else -> reply(it, 404, ByteArray(0), "text/plain")
            }
        }
    }


    private fun envelope(cmd: Int, status: Int, body: String = "") =
        "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>$cmd</Cmd>\n<Status>$status</Status>\n$body</Function>\n"

    @Synchronized
    private fun command(cmd: Int, par: String?, str: String?): String {
        val ok = envelope(cmd, 0)
        val fail = envelope(cmd, -1)
        return when (cmd) {
            3031 -> envelope(cmd, 0, "<LIST>\n" + items.joinToString("") { item ->
                "<Item>\n<Name>${item.name}</Name>\n<Cmd>${item.cmd}</Cmd>\n<MenuList>\n" +
                        item.options.withIndex().joinToString("") { "<Option>\n<Index>${it.index}</Index>\n<Id>${it.value}</Id>\n</Option>\n" } +
                        "</MenuList>\n</Item>\n"
            } + "</LIST>\n")
            8005 -> envelope(cmd, 0, "<String>$model</String>\n")
            3012 -> envelope(cmd, 0, "<String>$firmware</String>\n")
            // The live-view links point at RTSP streams on this host, but this fake starts only
            // its HTTP server and event socket, so nothing serves those streams and a player
            // opening them gets no video.
            2019 -> envelope(cmd, 0, "<MovieLiveViewLink>rtsp://$address/movie</MovieLiveViewLink>\n" +
                    "<PhotoLiveViewLink>rtsp://$address/photo</PhotoLiveViewLink>\n")
            3001 -> par?.toIntOrNull()?.takeIf { it in 0..4 && !recording }?.let { mode = it; ok } ?: fail
            3024 -> envelope(cmd, 0, "<Value>${if (cardInserted) 1 else 0}</Value>\n")
            2016 -> envelope(cmd, 0, "<Value>${if (recording) (System.currentTimeMillis() - recordingSince) / 1000 else 0}</Value>\n")
            3014 -> envelope(cmd, 0, (settings + (3009 to 0)).entries.joinToString("") { "<Cmd>${it.key}</Cmd>\n<Status>${it.value}</Status>\n" })
            3005 -> { date = str ?: ""; ok }
            3006 -> { time = str ?: ""; ok }
            3017 -> envelope(cmd, 0, "<Value>${capacity - used(card)}</Value>\n")
            3019 -> envelope(cmd, 0, "<Value>$battery</Value>\n")
            2015, 3028, 8006 -> ok
            // Unlike a real camera, a shot here writes a 64x48 picture of one colour whatever the
            // PHOTO_SIZE setting holds; the file is named from the camera's clock, date and time
            // as last set.
            1001 -> if (cardInserted && mode == 0) { newFile("PHOTO", "JPG", jpeg(0xCC6633)); ok } else fail
            2001 -> when {
                !cardInserted || mode == 0 -> fail
                recording -> { stopRecording(); ok }
                else -> { startRecording(); ok }
            }
            3015 -> envelope(cmd, 0, listing())
            4003 -> file(str)?.takeIf { !locks.contains(it.canonicalPath) && it.delete() }?.let { ok } ?: fail
            8010, 8012 -> file(str)?.let { if (cmd == 8010) locks += it.canonicalPath else locks -= it.canonicalPath; ok } ?: fail
            3010 -> if (cardInserted && !recording) {
                File(card, "CARDV").walkBottomUp().filter { it.isFile }.forEach { it.delete() }
                locks.clear()
                ok
            } else fail
            3011 -> { reset(); ssid = "LYCAM"; password = "12345678"; ok }
            3003 -> str?.takeIf { it.isNotEmpty() }?.let { pendingSsid = it; ok } ?: fail
            3004 -> str?.takeIf { it.length >= 8 }?.let { pendingPassword = it; ok } ?: fail
            3021 -> { pendingSsid?.let { ssid = it }; pendingPassword?.let { password = it }; pendingSsid = null; pendingPassword = null; ok }
            else -> {
                // A menu setting: par is the option's index.
                val item = items.find { it.cmd == cmd } ?: return fail
                val index = par?.toIntOrNull()?.takeIf { it in item.options.indices } ?: return fail
                // The index is only stored and reported back by 3014: no menu setting changes what
                // this fake records or captures.
                settings[cmd] = index
                ok
            }
        }
    }

    /** Like the camera, tells of a shutter's result after the command's reply. */
    private fun notifyLater(cmd: Int, status: Int) = thread(isDaemon = true) {
        Thread.sleep(300)
        sendEvent(cmd, status)
    }

    private fun startRecording() {
        recordingSince = System.currentTimeMillis()
        notifyLater(3020, 8)
        ticker = thread(isDaemon = true, name = "fake-ly-record-time") {
            try {
                while (true) {
                    Thread.sleep(1000)
                    sendEvent(8008, ((System.currentTimeMillis() - recordingSince) / 1000).toInt())
                }
            } catch (e: InterruptedException) {
            }
        }
    }

    private fun stopRecording() {
        ticker?.interrupt()
        recordingSince = 0
        // A real camera stops with a video file, but this fake writes 128 KiB of zero bytes with
        // an MP4 name, which no player can decode; the MOVIE_SIZE and AUDIO settings don't change
        // it.
        newFile("MOVIE", "MP4", ByteArray(128 * 1024))
        notifyLater(3020, 9)
    }

    private fun listing(): String {
        val time = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        val files = File(card, "CARDV").walkTopDown().filter { it.isFile }.sortedBy { it.path }.toList()
        return "<LIST>\n<ALLFile>\n" + files.joinToString("") {
            val relative = it.relativeTo(card).path.replace('/', '\\')
            "<File>\n<NAME>${it.name}</NAME>\n<FPATH>A:\\$relative</FPATH>\n<SIZE>${it.length()}</SIZE>\n" +
                    "<TIME>${time.format(Date(it.lastModified()))}</TIME>\n<ATTR>${if (locks.contains(it.canonicalPath)) 33 else 32}</ATTR>\n</File>\n"
        } + "</ALLFile>\n</LIST>\n"
    }

    /** A card file from its URL path (/CARDV/..) or its A:\ path; null if absent. */
    private fun file(path: String?): File? {
        val relative = (path ?: return null).removePrefix("A:").replace('\\', '/').trimStart('/')
        return File(card, relative).takeIf { it.isFile && it.canonicalPath.startsWith(card.canonicalPath) }
    }

    private fun clock(): Date = try {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("$date $time")!!
    } catch (e: Exception) {
        Date()
    }

    private fun newFile(folder: String, ext: String, bytes: ByteArray): File {
        val now = clock()
        var n = 1
        var file: File
        do {
            file = File(card, "CARDV/$folder/" + SimpleDateFormat("yyyy_MMdd_HHmmss").format(now) +
                    String.format(Locale.US, "_%03d.%s", n++, ext))
        } while (file.exists())
        file.writeBytes(bytes)
        file.setLastModified(now.time)
        return file
    }

}

fun main(args: Array<String>) {
    val card = File(args.getOrNull(1) ?: "target/fake-ly-card")
    val events = args.getOrNull(2)?.toIntOrNull() ?: 3333
    val camera = FakeLyCamera(card, events).start(args.getOrNull(0)?.toIntOrNull() ?: 8082)
    println("fake LY camera on ${camera.address}, events on port $events, card ${card.absolutePath}")
}
