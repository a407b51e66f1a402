/*
 * Sends commands to a CGI endpoint on the device at the given IP and turns the replies into
 * Response objects, media lists or menu maps, each through its own converter. Most operations go
 * through asyncExecuteCommand, which prefixes "action=" and joins any extra query pieces with "&".
 * Property reads use action "get", and writes use "set" with a value. HTTP failures are caught and
 * become an empty Response (code -1), an empty list or an empty map, so callers check success
 * instead of catching. The overloads that take a map read the same keys from a property map that
 * was already fetched.
 */
package m.mifan.acase.mstart

import java.text.SimpleDateFormat
import java.util.Date
import m.mifan.acase.core.BaseProtocol
import m.mifan.acase.core.HttpProtocol
import m.mifan.acase.core.Media
import m.mifan.acase.core.PAGE_SIZE

open class MsProtocol(val ip: String = API_HOST_IP_MS) : BaseProtocol() {

    private val httpProtocol = HttpProtocol(true)
    private val host = "http://$ip"
    private val baseUrl = "$host/cgi-bin/Config.cgi?"

    private val converter = MsCgiResponseConverter()

    /**
     * With LazyThreadSafetyMode.NONE, no lock guards the first access, so concurrent first calls
     * to getMediaFiles are not synchronized.
     */
    private val mediaConverter by lazy(LazyThreadSafetyMode.NONE) { MsMediaFilesConverter(host) }

    override fun release() {
        httpProtocol.release()
    }

    /**
     * Example: action "set" with ["property=Video", "value=record"] gives
     * "action=set&property=Video&value=record", and an empty array gives only "action=set". A
     * timeout of -1 picks getAsync, and any other value picks getAsyncWithTimeout. Any exception,
     * including one thrown by await, returns Response(), whose code -1 makes success false.
     */
    internal suspend fun asyncExecuteCommand(
        action: String,
        query: Array<String>,
        timeout: Int = -1
    ): Response {
        return try {
            val s =
                if (query.isEmpty()) "action=$action" else "action=$action&${query.joinToString("&")}"
            if (timeout != -1) httpProtocol.getAsyncWithTimeout(
                baseUrl,
                s,
                timeout, converter
            ).await()
            else httpProtocol.getAsync(baseUrl, s, converter).await()
        } catch (e: Exception) {
            e.printStackTrace()
            Response()
        }
    }

    /**
     * Blocking counterpart used by deleteFileSync, with the same query building and the same
     * empty-Response fallback.
     */
    private fun executeCommand(action: String, vararg query: String): Response {
        val s =
            if (query.isEmpty()) "action=$action" else "action=$action&${query.joinToString("&")}"
        return try {
            httpProtocol.get(baseUrl, s, converter)
        } catch (e: Exception) {
            e.printStackTrace()
            Response()
        }
    }

    //properties
    internal suspend fun asyncExecuteActionGet(property: String): Response {
        return asyncExecuteCommand("get", arrayOf("property=$property"))
    }

    suspend fun getParameterValue(name: String): Response {
        return asyncExecuteCommand("get", arrayOf("property=$name"))
    }

    suspend fun setParameterValue(name: String, value: String): Response {
        return asyncExecuteCommand("set", arrayOf("property=$name", "value=$value"))
    }

    /**
     * Keys that already carry the prefix pass through unchanged. Otherwise the prefix is added,
     * and only the exact spellings "Imageres" and "Videores" are recased, so "Imageres" becomes
     * "Camera.Menu.ImageRes" and "Volume" becomes "Camera.Menu.Volume".
     */
    fun formatMenuKey(key: String) =
        when {
            key.startsWith("Camera.Menu.") -> key
            else -> "Camera.Menu." + when (key) {
                "Imageres" -> "ImageRes"
                "Videores" -> "VideoRes"
                else -> key
            }
        }

    suspend fun getMenuValues() = getParameterValue("Camera.Menu.*").map

    suspend fun getStreamType(): String {
        return asyncExecuteActionGet("Camera.Preview.RTSP.av").let {
            if (it.success) it.attr("Camera.Preview.RTSP.av") else ""
        }
    }

    /**
     * A missing or non-numeric Totals value, including after a failed request, yields 0.
     */
    suspend fun getCameraCount(): Int {
        return asyncExecuteActionGet("Camera.Preview.*").attr("Camera.Preview.Source.Totals")
            .toIntOrNull() ?: 0
    }

    suspend fun playback(on: Boolean): Response {
        return setParameterValue("Playback", if (on) "enter" else "exit")
    }

    open suspend fun record(work: Boolean): Response {
        return setParameterValue("Video", "record")
    }

    suspend fun capture(): Response {
        return setParameterValue("Video", "capture")
    }

    suspend fun getWorkMode(): String {
        return getParameterValue("Camera.Menu.UIMode").let {
            if (it.success) {
                it.attr("Camera.Menu.UIMode")
            } else ""
        }
    }

    suspend fun setWorkMode(mode: String): Response {
        return setParameterValue("Camera.Menu.UIMode", mode)
    }

    suspend fun hasSdcard(): Boolean {
        // No success check is needed here: a failed Response has an empty map, so attr returns "",
        // which never equals "READY".
        return asyncExecuteActionGet("Camera.Menu.SD0").attr("Camera.Menu.SD0") == "READY"
    }

    fun hasSdcard(map: Map<String, String>): Boolean {
        return map["Camera.Menu.SD0"] == "READY"
    }

    fun getWorkMode(map: Map<String, String>): String {
        return map["Camera.Preview.MJPEG.status.mode"] ?: ""
    }

    open suspend fun isRecording(): Boolean {
        return getParameterValue("Camera.Preview.MJPEG.status.record").let {
            it.success && isRecording(it.map)
        }
    }

    fun isRecording(map: Map<String, String>): Boolean {
        return map["Camera.Preview.MJPEG.status.record"] == "Recording"
    }

    suspend fun stopRecording(): Boolean {
        // Short-circuits, so record is sent only when the device reports it is recording, and the
        // result is false otherwise.
        return isRecording() && record(false).success
    }

    suspend fun getVersion(): String {
        return getParameterValue("Camera.Menu.*").let {
            if (it.success) it.attr("Camera.Menu.FWversion") else ""
        }
    }

    fun getVersion(map: Map<String, String>): String {
        return map["Camera.Menu.FWversion"] ?: ""
    }

    suspend fun setDate(date: Date? = null): Response {
        // Fields run year, month, day, 24-hour hour, minute and second, separated by literal '$'.
        // The backslash only escapes Kotlin string templates. A null date uses the current time in
        // the default time zone.
        val format = SimpleDateFormat("yyyy\$MM\$dd\$HH\$mm\$ss").format(date ?: Date())
        return setParameterValue("TimeSettings", format)
    }

    suspend fun resetNetwork(): Response {
        return setParameterValue("Net", "reset")
    }

    suspend fun shutdown(): Response {
        return setParameterValue("Camera.System.Power", "Off")
    }

    suspend fun deleteFile(path: String): Response {
        return asyncExecuteCommand("del", arrayOf("property=${formatDelPath(path)}"))
    }

    private fun formatDelPath(path: String) =
        if (path.startsWith("http")) path.replace(host, "").replace("/", "\$")
        else path.replace("/", "\$")

    fun deleteFileSync(path: String): Response {
        return executeCommand("del", "property=${formatDelPath(path)}")
    }

    suspend fun format(): Boolean {
        return setParameterValue("SD0", "format").success
    }

    suspend fun reset(): Boolean {
        return setParameterValue("FactoryReset", "FactoryReset").success
    }

    suspend fun getMediaFiles(
        video: Boolean, from: Int = 0, count: Int = PAGE_SIZE, rear: Boolean = false, emr: Boolean = false
    ): List<Media> {
        // Built directly rather than through asyncExecuteCommand because the reply goes to
        // mediaConverter. rear selects "reardir" over "dir", and emr takes precedence over video
        // when choosing Event, DCIM or Photo. from and count page through the listing.
        val query =
            "action=${if (rear) "reardir" else "dir"}&property=${if (emr) "Event" else if (video) "DCIM" else "Photo"}&format=all&from=${from}&count=${count}&backward="
        return try {
            httpProtocol.getAsync(baseUrl, query, mediaConverter).await()
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    suspend fun getMenuList(): Map<String, MsMenu> {
        return try {
            // Reads cammenu.xml from the device root, not from the CGI path. associateBy keeps the
            // last menu when ids repeat.
            httpProtocol.getAsync("http://$ip/cammenu.xml", null, MsMenuConverter()).await()
                .associateBy { it.id }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyMap()
        }
    }

    suspend fun setWifiName(name: String): Response {
        return setParameterValue("Net.WIFI_AP.SSID", name)
    }

    suspend fun setWifiPassword(pws: String): Response {
        return setParameterValue("Net.WIFI_AP.CryptoKey", pws)
    }

    suspend fun getSdcardInfo(): Pair<String, String> {
        return getParameterValue("Camera.Menu.CardInfo.*").let {
            // First comes the total lifetime, second the remaining lifetime. Either is "" when its
            // key is absent.
            Pair(
                it.attr("Camera.Menu.CardInfo.LifeTimeTotal"),
                it.attr("Camera.Menu.CardInfo.RemainLifeTime")
            )
        }
    }

    suspend fun switchCamera(id: String): Response {
        // Property and value are passed as one array element, and joinToString appends it
        // unchanged.
        return asyncExecuteCommand(
            "setcamid",
            arrayOf("property=Camera.Preview.Source.1.Camid&value=${id}")
        )
    }

    suspend fun hasRearDirectory(): Boolean {
        // A missing or unready card returns false without sending the directory request.
        if (!hasSdcard()) {
            return false
        }
        // True only when the raw body contains "<DCIM>". A null source, as in the fallback
        // Response, gives false.
        return asyncExecuteCommand(
            "reardir",
            arrayOf("property=DCIM&format=all&from=0&count=1"), 3
        ).source?.contains("<DCIM>") ?: false
    }

    /**
     * Only code 0 counts as success. The defaults (-1, empty map, null source) form the fallback
     * returned on exceptions.
     */
    class Response(
        val code: Int = -1,
        val map: Map<String, String> = mapOf(),
        val source: String? = null
    ) {
        val success get() = code == 0
        fun attr(name: String): String {
            return map[name] ?: ""
        }
    }
}
