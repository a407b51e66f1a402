package m.mifan.acase.core.upload

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.Okio

internal class ProgressRequestBodyWrapper(
    private val requestBody: RequestBody,
    private val callback: Callback
) : RequestBody() {

    override fun contentType(): MediaType = requestBody.contentType()

    override fun contentLength() = requestBody.contentLength()

    override fun writeTo(sink: BufferedSink) {
        // Built on each writeTo around the sink it is given, so a second write reaches that sink.
        val bufferedSink = Okio.buffer(CallbackSink(sink, contentLength(), callback))
        requestBody.writeTo(bufferedSink)
        // Flush pushes the buffered tail through CallbackSink so the final progress reaches the
        // callback.
        bufferedSink.flush()
    }
}
