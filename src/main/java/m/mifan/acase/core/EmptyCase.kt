/*
 * Null-object Case that is active whenever no device is recognised, so callers can use
 * CaseManager.activeCase without null checks. Every action does nothing and reports failure or
 * nothing: false, empty collections, null, an empty string or a default Result.
 */
package m.mifan.acase.core

import android.content.Context

import m.mifan.acase.core.preferences.Preference

class EmptyCase : Case() {

    /**
     * Returns false so callers never treat a capture or recording as started.
     */
    override suspend fun capture(mode: Int, work: Boolean): Boolean {
        return false
    }

    override suspend fun record(mode: Int, work: Boolean): Boolean {
        return false
    }

    /**
     * No device means no pages, whatever the type, page or directory asked for.
     */
    override suspend fun getMediaFiles(
        type: Int,
        page: Int,
        rearDir: Boolean
    ): List<Media> {
        return emptyList()
    }

    override suspend fun deleteMediaFile(path: String): Boolean {
        return false
    }

    /**
     * An empty map means no path gets a success or failure entry.
     */
    override suspend fun deleteMediaFiles(paths: List<String>): Map<String, Boolean> {
        return emptyMap()
    }

    /**
     * Each setter returns a default-constructed Result; what it signals depends on Result itself.
     */
    override suspend fun setParameterValue(mode: Int, name: String, value: String): Result {
        return Result()
    }

    override suspend fun setParameterValue(name: String, value: String): Result {
        return Result()
    }

    override suspend fun getParameterValues(mode: Int): Map<String, String> {
        return emptyMap()
    }

    override suspend fun getBatteryInfo(): Int {
        // Returns the unavailable marker rather than a zero percent reading.
        return BATTERY_UNAVAILABLE
    }

    override suspend fun setWorkMode(mode: WorkMode): Result {
        return Result()
    }

    override suspend fun setWorkMode(mode: Int): Result {
        return Result()
    }

    override fun getWorkModeList(): Array<WorkMode> {
        return arrayOf()
    }

    override suspend fun getPreferences(context: Context): List<Preference> {
        return emptyList()
    }

    override fun checkSdcard(): Boolean {
        return false
    }

    override suspend fun syncTime() {
    }

    /**
     * Null tells callers that no device answered the connection.
     */
    override suspend fun connectTo(): DeviceInfo? {
        return null
    }

    /**
     * Returning None makes setCaseInstance(Chip.None) return early while this case is active.
     */
    override fun getChip(): Chip {
        return Chip.None
    }

    override suspend fun formatSDCard(): Result {
        return Result()
    }

    override suspend fun reset(): Result {
        return Result()
    }

    override suspend fun setWifiInfo(name: String, password: String): Result {
        return Result()
    }

    override fun createPlayerDelegate(): LiveViewPlayer.Delegate? {
        return null
    }

    /**
     * Only logs, because nothing is held. CaseManager calls this on the shared instance every time
     * it switches away, so the instance must stay reusable.
     */
    override fun release() {
        println("==============EmptyCase release")
    }

    override suspend fun getResolution(mode: Int): String {
        return ""
    }

    override fun isResolutionParameter(name: String): Boolean {
        return false
    }

    override suspend fun getDeviceWorkState(): WorkState? {
        return null
    }
}
