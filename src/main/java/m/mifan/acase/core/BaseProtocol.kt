/*
 * Subclasses must implement release; log accepts any value and does nothing with it.
 */
package m.mifan.acase.core

abstract class BaseProtocol {
    abstract fun release()

    fun log(any: Any) {
    }
}
