/*
 * Keeps keyed one-shot callbacks that expire after a number of seconds. add stores one and
 * schedules its removal; get claims the first live match for a key and cancels its expiry; release
 * drops everything.
 */
package m.mifan.acase.core

import android.os.Handler

class TimeOutCallbackList<T> constructor(timeOut: Int ) {
    private val _timeOut = timeOut * 1000L
    private val handler: Handler
    private val list: MutableList<TimeOutCallback<T>> = ArrayList()

    init {
        // Handler() binds to the constructing thread's Looper, so construction needs a Looper
        // thread and expiry runs there.
        handler = Handler()
    }

    fun add(key: String, block: (T) -> Unit) {
        val timeOutCallback = TimeOutCallback(key, block)
        timeOutCallback.timeOutRunnable = Runnable {
            timeOutCallback.isTimeOut = true
            list.remove(timeOutCallback)
        }
        handler.postDelayed(
            timeOutCallback.timeOutRunnable,
            _timeOut
        )
        list.add(timeOutCallback)
    }

    operator fun get(key: String): ((T) -> Unit)? {
        val callback = list.firstOrNull { it.key == key && !it.isTimeOut }
        if (callback != null) {
            list.remove(callback)
            handler.removeCallbacks(callback.timeOutRunnable)
            return callback.block
        }
        return null
    }

    fun release() {
        list.clear()
        handler.removeCallbacksAndMessages(null)
    }

}
