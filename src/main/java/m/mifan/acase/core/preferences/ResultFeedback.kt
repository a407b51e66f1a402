package m.mifan.acase.core.preferences

/**
 * Tells the screen how a preference change ended.
 */
interface ResultFeedback {
    fun finish()
    fun success()
    fun failed()
}
