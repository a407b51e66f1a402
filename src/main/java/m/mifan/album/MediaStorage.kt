package m.mifan.album

import android.os.Environment
import java.io.File

/**
 * The local folder that camera files are downloaded into; FileUtils.getMediaPath() is the same folder.
 */
object MediaStorage {
    private const val DEFAULT_DIR = "LZX"

    @JvmStatic
    var root: File = File(Environment.getExternalStorageDirectory(), DEFAULT_DIR)
        private set

    fun mount(dirName: String) {
        root = File(Environment.getExternalStorageDirectory(), dirName).apply { mkdirs() }
    }

    /**
     * The file name of a camera URL or path, the name a download is saved under.
     */
    fun getName(path: String): String = path.substringAfterLast('/')

    fun contains(name: String): Boolean = File(root, name).exists()

    fun getFullPath(name: String): String = File(root, name).absolutePath
}
