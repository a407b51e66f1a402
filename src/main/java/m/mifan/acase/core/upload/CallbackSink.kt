/*
 * Forwards each write to the wrapped sink, then reports the running byte total with the expected
 * length.
 */
package m.mifan.acase.core.upload

import okio.Buffer
import okio.ForwardingSink
import okio.Sink

internal class CallbackSink(
    delegate: Sink,
    private val contentLength: Long,
    private val callback: Callback
) : ForwardingSink(delegate) {

    private var writeSize = 0L

    override fun write(source: Buffer, byteCount: Long) {
        super.write(source, byteCount)
        // Counted only after the delegate write returns, so a throwing write is never reported.
        writeSize += byteCount
        callback.onWriteProgress(writeSize, contentLength)
    }
}
