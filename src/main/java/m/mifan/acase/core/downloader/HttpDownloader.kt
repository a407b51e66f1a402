/*
 * DownloaderDelegate that fetches each path over HTTP with OkHttp. Its dispatcher allows one
 * running call, so files download one after another. Each queued path keeps its Call and target
 * file name in mapCall. On OkHttp's callback thread the body streams into "<name>.tmp" in
 * saveDirectory, reporting progress per chunk, and the file is then renamed to its final name
 * before completion is reported. A path missing from mapCall when streaming ends is reported as
 * cancelled. Transport failures, unsuccessful responses and missing bodies complete with an error
 * and an empty local path.
 */
package m.mifan.acase.core.downloader

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

open class HttpDownloader(private val saveDirectory: File) : DownloaderDelegate(), Callback {

    private val okHttpClient = OkHttpClient.Builder().apply {
        dispatcher(Dispatcher().apply {
            // Only one request runs at a time; the others wait in the dispatcher queue.
            maxRequests = 1
        })
    }.build()
    /**
     * Keyed by path; callbacks look entries up by the request's url string.
     */
    private val mapCall = LinkedHashMap<String, Pair<Call, String>>()

    override fun internalAddWork(path: String, fileName: String) {
        val call = okHttpClient.newCall(Request.Builder().url(path).build())
        mapCall.put(path, Pair(call, fileName))
        call.enqueue(this)
    }

    override fun release() {
        super.release()
        mapCall.clear()
        okHttpClient.dispatcher().cancelAll()
    }

    override fun internalCancelWork(path: String) {
        mapCall.remove(path)?.first?.cancel()
    }

    override fun internalCancelAll() {
        mapCall.clear()
        okHttpClient.dispatcher().cancelAll()
    }

    override fun onFailure(call: Call, e: IOException) {
        workComplete(call.request().url().toString(), "", false, e)
        e.printStackTrace()
    }

    override fun onResponse(call: Call, response: Response) {
        val path = call.request().url().toString()
        // Without a given name, the last path segment is used, so ".../a/b.jpg" becomes "b.jpg".
        var fileName = mapCall[path]?.second ?: ""
        if(fileName.isEmpty()) {
            fileName = File(path).name
        }
        if(response.isSuccessful) {
            val body = response.body()
            if(body != null) {
                readStream(path,
                    fileName,
                    body.byteStream(),
                    body.contentLength())
            } else {
                workComplete(path, "", false, Exception("body == null"))
            }
        } else {
            workComplete(path, "", false, Exception("response.isSuccessful == false"))
        }
        // Closed after readStream has fully consumed or abandoned the body.
        response.close()
    }

    private fun createTmpFile(name: String): File {
        return File(saveDirectory, "$name.tmp")
    }

    private fun receivedSuccess(tmpFile: File, name: String): File {
        // Moves the finished temp file to its final name in the same directory.
        return File(saveDirectory, name).apply { tmpFile.renameTo(this) }
    }

    private fun readStream(path: String, fileName: String, ins: InputStream, length: Long) {
        workBegin(path)
        // Reads in 500 KiB chunks and reports progress after each one.
        val buffer = ByteArray(500 * 1024)
        var totalReadSize: Long = 0
        val tmpFile = createTmpFile(fileName)
        var os: OutputStream? = null
        var exception: Exception? = null
        var error: Throwable? = null
        try {
            var realReadSize = ins.read(buffer)
            os = BufferedOutputStream(FileOutputStream(tmpFile))
            // A negative read result means end of stream.
            while(realReadSize > 0) {
                totalReadSize += realReadSize
                os.write(buffer, 0, realReadSize)
                processing(path, totalReadSize, length)
                realReadSize = ins.read(buffer)
            }
        } catch(e: Exception) {
            // Stream errors are kept so the output can be closed and the temp file removed first.
            exception = e
        } catch(t: Throwable) {
            error = t
        }
        // Close failures are ignored so completion is still reported.
        try { os?.close() } catch(e: Exception) { }

        // internalCancelWork and internalCancelAll remove the entry, so a missing entry marks this
        // transfer as cancelled.
        val isCancel = mapCall[path] == null
        // A non-Exception Throwable still reports a failed completion before being rethrown.
        if(error != null) {
            tmpFile.delete()
            workComplete(path, "", isCancel, Exception(error))
            throw error
        }
        if(exception == null) {
            workComplete(path, receivedSuccess(tmpFile, fileName).absolutePath, isCancel, null)
        } else {
            tmpFile.delete()
            workComplete(path, "", isCancel, exception)
        }
    }
}
