package m.mifan.acase.core.downloader

/**
 * Queues downloads on its delegate (e.g. HttpDownloader) and relays the delegate's events.
 */
class Downloader {
    private lateinit var delegate: DownloaderDelegate

    fun setDelegate(delegate: DownloaderDelegate) {
        this.delegate = delegate
    }

    fun addEvent(event: Event) = delegate.addEvent(event)

    fun removeEvent(event: Event) = delegate.removeEvent(event)

    fun add(url: String, fileName: String) = delegate.addWork(url, fileName)

    /**
     * Stops the downloader: every queued download is cancelled.
     */
    fun remove() = delegate.cancelAll()

    fun release() = delegate.release()

    fun getCount(): Int = delegate.getWorkCount()
}
