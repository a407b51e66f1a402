/*
 * Runs task every interval milliseconds on the constructing thread's Looper, optionally passing a
 * counter that wraps at max. For start(5, 7), runs pass 6, then 0, 1. stop resets the counter,
 * reports 0 once and cancels.
 */
package m.mifan.acase.core

import android.os.Handler

class Timer(
    private val interval: Long,
    private val task: (time: Int) -> Unit
) : Runnable {
    private val handler = Handler()
    private var maxTime = -1
    private var time = 0
    private var count = false

    override fun run() {
        if (count) {
            time++
        }
        if (maxTime != -1 && time >= maxTime) {
            time = 0
        }
        task(time)
        // Clearing pending posts first means repeated start calls collapse into a single repeating
        // chain.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(this, interval)
    }

    fun start(
        time: Int = -1,
        max: Int = -1
    ) {
        maxTime = max
        count = time >= 0
        if (time >= 0) {
            this.time = time
        }
        handler.post(this)
    }

    fun stop() {
        time = 0
        task(time)
        count = false
        handler.removeCallbacksAndMessages(null)
    }

}
