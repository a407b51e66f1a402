/*
 * Parses the device's XML file listing into Media entries. Each file element whose name ends in
 * jpg, mp4, ts or mov becomes a photo or video, and its path is prefixed with host. Videos get a
 * thumbnail URL under /thumb, and photos reuse their own URL. Size, time and format children fill
 * in size, timestamp and duration.
 */
package m.mifan.acase.mstart

import java.io.File
import java.text.SimpleDateFormat

import m.mifan.acase.core.HttpProtocol
import m.mifan.acase.core.MEDIA_TYPE_PHOTO
import m.mifan.acase.core.MEDIA_TYPE_VIDEO
import m.mifan.acase.core.Media

import org.jsoup.Jsoup

class MsMediaFilesConverter(private val host: String) : HttpProtocol.Converter<List<Media>> {
    override fun onConvert(content: String?): List<Media> {
        if (content == null) {
            return listOf()
        }
        val document = Jsoup.parse(content)
        // 是否存在图片
        val hasPict = content.indexOf("<Photo>") != -1
        val mediaList = mutableListOf<Media>()
        val elements = document.select("file")
        for (element in elements) {
            val name = element.getElementsByTag("name").text()
            val type = parseType(name)
            if (type == -1) {
                continue
            }

            val media = Media()
            mediaList.add(media)
            media.path = "${host}${name}"
            media.source = media.path
            media.type = type
            media.name = getFileName(name)
            media.thumbUrl = if (media.type == MEDIA_TYPE_VIDEO) {
                "$host${getThumbUrl(name)}"
            } else {
                media.source
            }
            // 含有照片时遇到视频，返回空列表
            if (media.type == MEDIA_TYPE_VIDEO && hasPict) {
                return listOf()
            }
            // 尝试解析额外的数据
            val children = element.children()
            // A missing or unparsable format time falls back to 0.1 and is then raised to at least
            // 1, so duration is never below 1; "12.7" gives 12.
            for (child in children) {
                when(child.tagName()) {
                    "size" -> media.size = child.text().toLongOrNull() ?: 0
                    "time" -> media.date = toTimestamp(child.text())
                    "format" -> media.duration = (child.attr("time").toFloatOrNull() ?: 0.1f).coerceAtLeast(1f).toInt()
                }
            }
        }
        return mediaList
    }

    fun getFileName(path: String): String {
        // Cuts at the last platform separator, so "/DCIM/a.jpg" gives "a.jpg"; with no separator
        // the whole path is returned.
        val index = path.lastIndexOf(File.separatorChar)
        if (index == -1) {
            return path
        }
        return path.substring(index + 1)
    }

    private fun getThumbUrl(name: String): String {
        // "/mnt/sd/x.mp4" is kept whole, and "/DCIM/x.mp4" loses its first segment and becomes
        // "/x.mp4". "a/b.mp4" becomes "/b.mp4", and a name without a slash just gets one
        // prepended.
        val file = when {
            name.startsWith("/mnt") -> name
            name.startsWith("/") -> {
                val index = name.indexOf("/", 1)
                if (index == -1) {
                    name
                } else {
                    name.substring(index)
                }
            }
            else -> {
                "/" + name.substringAfter("/")
            }
        }
        return "/thumb$file"
    }

    private fun parseType(path: String): Int {
        // The extension is the text after the last dot, matched case-insensitively. A name with no
        // dot uses the whole name, and anything unlisted gives -1 so the caller skips it.
        return when(path.substringAfterLast(".").lowercase()) {
            "jpg" -> MEDIA_TYPE_PHOTO
            "mp4", "ts", "mov" -> MEDIA_TYPE_VIDEO
            else -> -1
        }
    }

    private fun toTimestamp(date: String): Long {
        // Text not matching the pattern makes this return 0; parsing uses the default time zone.
        return try {
            // yyyy-MM-dd HH:mm:ss
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val dateTime = format.parse(date.trim())
            dateTime.time
        } catch (e: Exception) {
            0
        }
    }
}
