/*
 * Keeps a queue of download paths with no duplicates and passes begin, progress and completion
 * events to registered listeners. Subclasses do the transfers through the three internal hooks and
 * report back through workBegin, processing and workComplete, which may be called from any thread.
 * Queue updates inside those reports and all listener calls are posted to the handler, so they run
 * on its looper in order. A path must be queued with addWork before its begin event, because the
 * reported position is the path's index in the queue.
 */
package m.mifan.acase.core.downloader

import android.os.Handler
import kotlin.math.roundToInt

abstract class DownloaderDelegate {
    /**
     * Index in the queue of the path that last began, or -1 before any begins or when that path is
     * no longer queued.
     */
    var currentWorkPosition = -1
        private set
    private var curProgress = 0
    /**
     * Reset to -1 by workBegin so the first progress report of each file is always posted.
     */
    private var lastProgress = -1

    /**
     * The no-argument Handler binds to the constructing thread's looper, so the delegate must be
     * created on a thread that has one.
     */
    private val handler = Handler()
    private val eventList = ArrayList<Event>()
    private val workList = LinkedHashSet<String>()

    fun addEvent(event: Event) {
        eventList.add(event)
    }
    fun removeEvent(event: Event) {
        eventList.remove(event)
    }

    open fun release() {
        workList.clear()
        eventList.clear()
    }
    abstract fun internalAddWork(path: String, fileName: String)
    abstract fun internalCancelWork(path: String)
    abstract fun internalCancelAll()

    fun getWorkCount() = workList.size

    fun addWork(path: String, fileName: String) {
        println("====================add Work:" + workList.joinToString() + " ," + workList.contains(path))
        // Duplicate paths are ignored until their completion removes them from the queue.
        if(workList.contains(path)) {
            return
        }
        workList.add(path)
        internalAddWork(path, fileName)
    }

    fun cancelWork(path: String) {
        workList.remove(path)
        internalCancelWork(path)
        // A cancel is reported as a completion with isCancel true; the removal inside workComplete
        // then finds nothing.
        workComplete(path, "", true)
    }

    fun cancelAll() {
        // Completions are posted before the clear, so listeners see every cancelled path while
        // their posted removals are no-ops.
        workList.forEach {
            workComplete(it, "", true)
        }
        workList.clear()
        println("====================add Work:clear")
        internalCancelAll()
    }

    fun workBegin(path: String) {
        lastProgress = -1
        handler.post {
            currentWorkPosition = workList.indexOf(path)
            eventList.forEach { it.onDownloadBegin(path, currentWorkPosition) }
        }
    }

    fun workComplete(path: String, localPath: String, isCancel: Boolean = false, error: Exception? = null) {
        handler.post {
            // A finished path leaves the queue, so the work count reaches 0 and it can be added
            // again.
            workList.remove(path)
            // A copy: a listener may release the downloader from this callback.
            eventList.toList().forEach { it.onDownloadComplete(path, localPath, currentWorkPosition, isCancel, error, getWorkCount()) }
        }
    }

    fun processing(path: String, receiveSize: Long, size: Long) {
        // Rounded percent, for example 512 of 2048 bytes gives 25. Calls that leave the rounded
        // value unchanged post nothing.
        curProgress = (receiveSize * 100f / size).roundToInt()
        if(curProgress != lastProgress) {
            lastProgress = curProgress
            // Copied into locals because the fields can change before the posted block runs.
            val pos = currentWorkPosition
            val progress = curProgress
            handler.post {
                eventList.forEach { it.onDownloading(path, pos, receiveSize, size, progress) }
            }
        }
    }
}
