/*
 * Holds a TCP connection to ip and port, reads chunks from it and passes each one, decoded as
 * UTF-8, to a listener on the main dispatcher. connectTo runs the blocking loop on the IO
 * dispatcher and returns once the loop ends. disconnect clears the flag and the listener, and the
 * loop checks that flag between reads.
 */
package m.mifan.acase.core

import java.io.InputStream
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CameraEventMessage(
        private val ip: String,
        private val port: Int,
        private var eventMessage: EventMessage?
) {

    private var socket: Socket? = null
    private var inStream: InputStream? = null
    /**
     * Volatile so that a disconnect call from another thread is seen by the read loop.
     */
    @Volatile
    private var working: Boolean = true

    // 使用io调度器用于阻塞读取
    private suspend fun connect() {
        var socket : Socket?
        try {
            println("==============connect")
            socket = Socket()
            // Throws after a 5000 ms timeout; the catch below handles it, and the finally block
            // still runs clean.
            socket.connect(InetSocketAddress(ip, port), 5000)
            val stream = socket.getInputStream()
            inStream = stream
            val buffer = ByteArray(500)
            while (working) {
                println("==============connect working")
                val size = stream.read(buffer)
                if (size == -1) {
                    // 对端已经关闭了链接
                    this.working = false
                    break
                }
                process(buffer, size)
            }
            this.socket = socket
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            clean()
        }
    }

    private suspend fun process(buffer: ByteArray, size: Int) {
        // Decodes only the first size bytes, so data left from an earlier, longer read in the
        // reused buffer is ignored.
        val s = String(buffer, 0, size, Charsets.UTF_8)
        // The loop waits for the listener to finish before it reads again.
        withContext(Dispatchers.Main) {
            eventMessage?.onEventMessage(s)
        }
    }

    private fun clean(){
        try {
            inStream?.close()
            socket?.shutdownInput()
            socket?.close()
            inStream = null
            socket = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun connectTo() {
        withContext(Dispatchers.IO) { connect() }
    }


    fun disconnect() {
        this.working = false
        // With no listener, chunks from a read still in progress are dropped instead of delivered.
        this.eventMessage = null
    }

    interface EventMessage {
        fun onEventMessage(data: String)
    }
}
