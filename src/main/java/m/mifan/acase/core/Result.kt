package m.mifan.acase.core

/**
 * Outcome of a camera command; the default is a failure.
 */
class Result(val success: Boolean = false)
