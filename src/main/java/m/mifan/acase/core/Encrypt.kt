package m.mifan.acase.core

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

/** Returns the file's MD5 as lowercase hex, or an empty string on failure. */
fun File.md5(): String {
    // Any exception leaves hex as "", so callers get an empty string instead of an error.
    var fis: FileInputStream? = null
    var hex = ""
    try {
        val md = MessageDigest.getInstance("MD5")
        fis = FileInputStream(this)
        val buffer = ByteArray(1024)
        var len = fis.read(buffer)
        while (len > 0) {
            md.update(buffer, 0, len)
            len = fis.read(buffer)
        }
        val builder = StringBuilder()
        for (b in md.digest()) {
            // "and 0xff" maps a signed byte to 0..255, e.g. -1 becomes "ff". Values below 16 get a
            // leading 0, e.g. 0x0a becomes "0a", so the result is always 32 characters.
            val byteHex = (b.toInt() and 0xff).toString(16)
            if (byteHex.length < 2) {
                builder.append(0)
            }
            builder.append(byteHex)
        }
        hex = builder.toString()
    } catch (_: Exception) {
    } finally {
        try {
            fis!!.close()
        } catch (_: Exception) {
        }
    }
    return hex
}
