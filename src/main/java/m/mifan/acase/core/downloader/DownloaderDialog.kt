/*
 * Progress dialog that drives a Downloader backed by an HttpDownloader saving into saveDirectory,
 * and listens to it as its Event. show(paths, event) hands each url to the downloader and shows
 * the dialog, which cannot be cancelled until a completion reports no remaining work. At that
 * point the title and button switch to a finished state. Successful completions are collected as
 * (url, local path) pairs. On dismiss the dialog unregisters, media-scans the local files, passes
 * the urls to onDownloadSuccess, then calls onComplete and releases the downloader.
 */
package m.mifan.acase.core.downloader

import android.app.ProgressDialog
import android.content.Context
import android.media.MediaScannerConnection
import android.widget.TextView
import java.io.File
import m.mifan.acase.R

class DownloaderDialog(context: Context, saveDirectory: File, themeId: Int = 0) : ProgressDialog(context, themeId),
    m.mifan.acase.core.downloader.Event {
    /**
     * Caller callbacks, both fired only from the dismiss listener.
     */
    interface Event {
        fun onDownloadSuccess(path: List<String>)
        fun onComplete()
    }

    class DownloadInfo(val url: String, val fileName: String)

    var event: Event? = null

    private var button: TextView? = null
    private val downloader = Downloader()
    //path, localPath
    private val complete = ArrayList<Pair<String, String>>()
    private var first = true

    init {
        downloader.setDelegate(HttpDownloader(saveDirectory))
        setProgressStyle(STYLE_HORIZONTAL)
        // scan runs before event is cleared, so the caller still receives onDownloadSuccess.
        setOnDismissListener {
            downloader.removeEvent(this)
            downloader.remove()
            scan()
            event?.onComplete()
            event = null
            release()
        }
        setButton(
            BUTTON_NEGATIVE,
            context.resources.getString(android.R.string.cancel),
            { dialog, _ -> dialog.dismiss() })
    }

    override fun show() {
        super.show()
        // button2 is the negative button; it only exists after super.show has built the views, so
        // this lookup must follow it.
        button = findViewById<TextView>(android.R.id.button2)
        button?.setText(android.R.string.cancel)
    }

    fun release() {
        downloader.release()
    }

    fun show(paths: List<DownloadInfo>, event: Event) {
        this.event = event
        first = true
        complete.clear()
        // Stays modal until onDownloadComplete sees a work count of 0.
        setCancelable(false)
        downloader.removeEvent(this)
        downloader.addEvent(this)
        paths.forEach {
            downloader.add(it.url, it.fileName)
        }
        progress = 0
        setTitle(context.resources.getString(R.string.case_ui_core_downloader_title) + "...")
        show()
    }

    private fun scan() {
        if(complete.isEmpty()) return
        // Local file paths for the media scanner; the source urls go to the caller.
        val paths = Array(complete.size, { complete[it].second })
        println("============scan:" + paths.joinToString() + " " + event)
        MediaScannerConnection.scanFile(context, paths, null, null)
        event?.onDownloadSuccess(complete.map { it.first })
    }

    override fun onDownloadBegin(path: String, index: Int) {
        if(downloader.getCount() <= 1) {
            setTitle(context.resources.getString(R.string.case_ui_core_downloader_title))
        } else {
            // One-based position, for example index 0 of 3 downloads shows ":1/3".
            setTitle(context.resources.getString(R.string.case_ui_core_downloader_title) + ":" + (index + 1) + "/" +
                    downloader.getCount())
        }
    }

    override fun onDownloadComplete(
        path: String,
        localPath: String,
        index: Int,
        isCancel: Boolean,
        error: Exception?,
        workCount: Int
    ) {
        println("======onDownloadComplete:$path , $localPath,$isCancel ,$error")
        // Zero remaining work means this was the last queued download.
        if(workCount == 0) {
            setTitle(context.resources.getString(R.string.case_ui_core_downloader_complete_title))
            button?.setText(android.R.string.ok)
            setCancelable(true)
        }
        // Cancelled or failed downloads are neither scanned nor reported as successes.
        if(!isCancel && error == null) {
            complete.add(Pair(path, localPath))
        }
    }

    override fun onDownloading(path: String, index: Int, receiveSize: Long, size: Long, progress: Int) {
        this.progress = progress
    }
}
