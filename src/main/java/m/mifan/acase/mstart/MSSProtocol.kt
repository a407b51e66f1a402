/*
 * Variant of MsProtocol that reads recording state from the preview status query and switches
 * recording through the Video parameter; the second constructor releases its source.
 */
package m.mifan.acase.mstart

class MSSProtocol(ip: String) : MsProtocol(ip) {

    constructor(source: MsProtocol) : this(source.ip) {
        source.release()
    }

    override suspend fun isRecording(): Boolean {
        val value = getParameterValue("Camera.Preview.MJPEG.status.*")
        return value.map[MS_ATTR_RECORDING] == MS_ATTR_VALUE_RECORDING
    }

    override suspend fun record(work: Boolean): Response {
        return setParameterValue("Video", if (work) "recordon" else "recordoff")
    }
}
