package m.mifan.acase.core.downloader

/**
 * Callbacks of a Downloader, on the thread that created its delegate.
 */
interface Event {
    fun onDownloadBegin(path: String, index: Int)
    fun onDownloading(path: String, index: Int, receiveSize: Long, size: Long, progress: Int)
    fun onDownloadComplete(
        path: String,
        localPath: String,
        index: Int,
        isCancel: Boolean,
        error: Exception?,
        workCount: Int
    )
}
