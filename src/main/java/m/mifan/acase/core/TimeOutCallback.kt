/*
 * Holds a keyed one-shot callback with its expiry flag and runnable.
 */
package m.mifan.acase.core

import java.lang.Runnable

class TimeOutCallback<T>(val key: String, val block: (T) -> Unit) {
    var isTimeOut = false
    lateinit var timeOutRunnable: Runnable
}
