/*
 * Receives upload write progress as the bytes written so far against the total content length.
 */
package m.mifan.acase.core.upload

interface Callback {
    fun onWriteProgress(writeSize: Long, contentLength: Long)
}
