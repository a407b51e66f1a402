/*
 * Shows a horizontal progress dialog while a Downloader, backed by an HttpDownloader writing into
 * the given directory, fetches each Task in turn. The class registers itself as the downloader's
 * Event listener. Begin events advance an "n/total" counter and reset the bar, progress events
 * move the bar, and completion events record successful URLs and local paths. Once the counter
 * reaches the task count, release() scans the saved files, closes the dialog and frees the
 * downloader. Closing the dialog hands the successful URLs to block. Call show() once after
 * construction.
 */
package com.renvofen.angela.compat.camera

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.media.MediaScannerConnection
import com.lzx.camera.R
import m.mifan.acase.core.downloader.Downloader
import m.mifan.acase.core.downloader.Event
import m.mifan.acase.core.downloader.HttpDownloader
import java.io.File

class DownloadDialog(
    private val context: Context,
    directory: File,
    private val tasks: List<Task>,
    private val block: (List<String>) -> Unit
) : Event {
    private val dialog = ProgressDialog(context)
    private val downloader = Downloader()
    /**
     * Counts downloads that have begun, not finished, and drives both the "n/total" message and
     * the release check in onDownloadComplete.
     */
    private var downloadedSize = 0
    private val downloadingText: String = context.getString(R.string.downloading)
    /**
     * Filled in step with downloadedTaskLocalList, and only for downloads that ended without
     * cancel or error.
     */
    private val downloadedTaskUrlList = mutableListOf<String>()
    private val downloadedTaskLocalList = mutableListOf<String>()

    init {
        downloader.setDelegate(HttpDownloader(directory))
        downloader.addEvent(this)
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        // Runs on every dismissal, whether from completion or the cancel button, so block receives
        // whichever URLs had succeeded by then.
        dialog.setOnDismissListener {
            block(downloadedTaskUrlList)
        }
    }


    fun show() {
        dialog.setMessage("$downloadingText...")
        // Back press and outside touches cannot close the dialog, so only the cancel button or the
        // last completion ends it.
        dialog.setCancelable(false)
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel)) { _, _ ->
            release()
        }
        dialog.show()
        // Tasks are queued only after the dialog is visible, so the first events update a shown
        // dialog.
        executeDownloadTask()
    }

    private fun executeDownloadTask() {
        for (task in tasks) {
            downloader.add(task.url, task.name)
        }
    }

    private fun downloadedCount() {
        downloadedSize++
        dialog.setMessage("$downloadingText $downloadedSize/${tasks.size}")
        // The bar tracks one file at a time, so it starts again from zero for each new file.
        dialog.setProgress(0)
    }

    fun release() {
        // Asks the media scanner to index the saved files so they show up in the device's media
        // store.
        if (downloadedTaskLocalList.isNotEmpty()) {
            MediaScannerConnection.scanFile(context, downloadedTaskLocalList.toTypedArray(), null, null)
        }
        // Dismissing fires the dismiss listener, which calls block before the downloader is
        // released.
        dialog.dismiss()
        downloader.release()
    }

    override fun onDownloadBegin(path: String, index: Int) {
        println("============onDownloadBegin:${path}")
        downloadedCount()
    }

    override fun onDownloading(path: String, index: Int, receiveSize: Long, size: Long, progress: Int) {
        if (receiveSize >= 100 * 1024 && progress == 0) {//收到100k以上但progress仍为0时，把进度设为1表示下载已开始
            dialog.setProgress(1)
        } else {
            // ProgressDialog uses a default maximum of 100, so the reported percentage is passed
            // on unchanged.
            dialog.setProgress(progress)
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
        if (!isCancel && error == null) {
            downloadedTaskUrlList.add(path)
            downloadedTaskLocalList.add(localPath)
        }
        // With 3 tasks, release runs on the first completion that arrives after the third begin
        // event, whether that download succeeded or not.
        if (downloadedSize == tasks.size) {
            release()
        }
    }

    /**
     * Both values go unchanged to Downloader.add.
     */
    class Task(val url: String, val name: String)
}
