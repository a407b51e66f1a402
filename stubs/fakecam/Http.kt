/*
 * Part of the fake cameras (device stand-ins, see FakeMStartCamera and FakeLyCamera): their HTTP
 * queries and replies, the bytes on a card, and the JPEG pictures they serve as photos and thumbnails.
 */
package fakecam

import com.sun.net.httpserver.HttpExchange
import java.awt.Color
import java.awt.Graphics2D
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URLDecoder
import javax.imageio.ImageIO

/** The query as sent: '&'-separated, each part split at its first '='. */
internal fun query(raw: String?): Map<String, String> =
    (raw ?: "").split("&").filter { it.isNotEmpty() }.associate {
        val i = it.indexOf('=')
        if (i < 0) it to "" else it.substring(0, i) to URLDecoder.decode(it.substring(i + 1), "UTF-8")
    }

/** Bytes of the files on a card. */
internal fun used(card: File) = card.walkTopDown().filter { it.isFile }.sumOf { it.length() }

internal fun reply(exchange: HttpExchange, code: Int, body: ByteArray, type: String) {
    exchange.responseHeaders.add("Content-Type", type)
    exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
    if (body.isNotEmpty()) exchange.responseBody.write(body)
}

/** A 64x48 picture of one colour. */
internal fun jpeg(rgb: Int) = jpeg { it.color = Color(rgb); it.fillRect(0, 0, 64, 48) }

/** A photo on a card scaled down to 64x48; null for a file that is no picture (a video). */
internal fun thumbnail(file: File): ByteArray? = ImageIO.read(file)?.let { photo -> jpeg { it.drawImage(photo, 0, 0, 64, 48, null) } }

private fun jpeg(draw: (Graphics2D) -> Unit): ByteArray {
    val image = BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB)
    val g = image.createGraphics()
    draw(g)
    g.dispose()
    return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
}
