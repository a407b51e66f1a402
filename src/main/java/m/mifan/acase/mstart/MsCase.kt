/*
 * Adapts the generic Case contract to a camera device reached through one MSSProtocol instance
 * aimed at a fixed host, turning protocol responses into Result or Boolean values. connectTo reads
 * the device's menu values to fill the version and SD card state that later calls report, so it
 * must succeed before checkSdcard, getDeviceWorkState or DeviceInfo carry real values. Menu
 * definitions are fetched lazily into one cache shared by the resolution lists and the preference
 * screen. Parameter changes first stop any running recording, then sync the local resolution once
 * the device accepts. Media listing starts device playback when the first page is requested.
 */
package m.mifan.acase.mstart

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import m.mifan.acase.core.BATTERY_UNAVAILABLE
import m.mifan.acase.core.CAMERA_ID_FRONT
import m.mifan.acase.core.CAMERA_ID_REAR
import m.mifan.acase.core.CASE_MODE_NONE
import m.mifan.acase.core.CASE_MODE_PHOTO
import m.mifan.acase.core.CASE_MODE_VIDEO
import m.mifan.acase.core.Case
import m.mifan.acase.core.Chip
import m.mifan.acase.core.DeviceInfo
import m.mifan.acase.core.LiveViewPlayer
import m.mifan.acase.core.MEDIA_TYPE_VIDEO
import m.mifan.acase.core.MEDIA_TYPE_VIDEO_EMR
import m.mifan.acase.core.Media
import m.mifan.acase.core.PAGE_SIZE
import m.mifan.acase.core.Result
import m.mifan.acase.core.WorkMode
import m.mifan.acase.core.WorkState
import m.mifan.acase.core.preferences.Preference
import m.mifan.acase.mstart.player.VLCPlayerDelegate


class MsCase : Case() {

    /**
     * Stays false until connectTo reads the menu values; getDeviceWorkState reports this cached
     * flag rather than asking the device again.
     */
    private var hasSdcard: Boolean = false
    /**
     * Empty until connectTo succeeds; it is used for both version fields of DeviceInfo and for
     * WorkState.
     */
    private var version = ""
    /**
     * The only channel to the device; release() passes cleanup to it, so no protocol call should
     * follow release.
     */
    private val protocol = MSSProtocol(API_HOST_IP_MS)
    /**
     * Nothing in this class assigns it, so getMaxLoopRecordTime returns -1 here.
     */
    private var maxLoopRecordTime = -1
    /**
     * Null before the first fetch. An empty map is treated the same as null, so a failed fetch is
     * retried on the next call.
     */
    private var menuXmlCache: Map<String, MsMenu>? = null

    override fun checkSdcard() = hasSdcard


    override fun release() {
        protocol.release()
    }


    override fun getChip(): Chip {
        return Chip.MStart
    }

    /**
     * Each entry pairs a generic case mode with the device's mode name; getWorkModeList returns
     * this same array instance.
     */
    private val supportWorkModeList = arrayOf(
        WorkMode(
            CASE_MODE_VIDEO, MS_WORK_MODE_VIDEO
        ), WorkMode(CASE_MODE_PHOTO, MS_WORK_MODE_PHOTO)
    )

    override fun isResolutionParameter(name: String): Boolean {
        return name == MS_KEY_VIDEO_RESOLUTION || name == MS_KEY_PHOTO_RESOLUTION
    }

    override fun createPlayerDelegate(): LiveViewPlayer.Delegate =
        VLCPlayerDelegate(protocol,true)

    /**
     * An empty menu-value map is taken as a failed connection and yields null. Otherwise the
     * device is assumed to start in video mode.
     */
    override suspend fun connectTo(): DeviceInfo? {
        val values = protocol.getMenuValues()
        if (values.isEmpty()) return null
        version = protocol.getVersion(values)
        hasSdcard = protocol.hasSdcard(values)
        syncCurrentWorkMode(MS_WORK_MODE_VIDEO)
        return DeviceInfo(version, MS_WORK_MODE_VIDEO, version, getChip())
    }


    override suspend fun getBatteryInfo(): Int {
        //目前不支持电量获取
        return BATTERY_UNAVAILABLE
    }

    override suspend fun syncTime() {
        protocol.setDate()
    }

    override suspend fun formatSDCard(): Result {
        return Result(protocol.format())
    }

    override suspend fun reset(): Result {
        return Result(protocol.reset())
    }

    override suspend fun setWifiInfo(name: String, password: String): Result {
        TODO("Not yet implemented")
    }

    /**
     * Leaves playback and resyncs the clock before reading the resolution. The reported mode is
     * always video, whatever the device is doing.
     */
    override suspend fun getDeviceWorkState(): WorkState {
        val recording = protocol.isRecording()
        val streamType = protocol.getStreamType()

        protocol.playback(false)
        protocol.setDate()

        val resolution = getResolution(CASE_MODE_VIDEO)
        val workMode: WorkMode =
            WorkMode(CASE_MODE_VIDEO, MS_WORK_MODE_VIDEO)
        return WorkState(workMode, recording, 0, hasSdcard, resolution, version)

    }

    override suspend fun isRecording(): Boolean {
        return protocol.isRecording()
    }

    /**
     * Waits 500 ms after the capture command before reporting the shutter result, whether or not
     * the capture succeeded.
     */
    override suspend fun capture(mode: Int, work: Boolean): Boolean {
        val result = protocol.capture()
        delay(500)
        setShutterResult(mode, work, result.success, -1)
        return result.success
    }

    override fun getMaxLoopRecordTime(): Int {
        return maxLoopRecordTime
    }

    /**
     * Same flow as capture: send, wait 500 ms, report the outcome, return the device's success
     * flag.
     */
    override suspend fun record(mode: Int, work: Boolean): Boolean {
        val resp = protocol.record(work)
        delay(500)
        setShutterResult(mode, work, resp.success, -1)
        return resp.success
    }


    /**
     * Unknown mode names map to CASE_MODE_NONE.
     */
    override fun workModeToCaseMode(mode: String): Int {
        return when (mode) {
            MS_WORK_MODE_VIDEO -> CASE_MODE_VIDEO
            MS_WORK_MODE_PHOTO -> CASE_MODE_PHOTO
            else -> CASE_MODE_NONE
        }
    }

    /**
     * The when mixes device mode names and an Int, so the result is turned into a string; any
     * other mode, such as CASE_MODE_NONE, gives "0".
     */
    override fun caseModeToWorkMode(mode: Int): String {
        return when (mode) {
            CASE_MODE_VIDEO -> MS_WORK_MODE_VIDEO
            CASE_MODE_PHOTO -> MS_WORK_MODE_PHOTO
            else -> 0
        }.toString()
    }

    override fun getWorkModeList(): Array<WorkMode> {
        return supportWorkModeList
    }

    override suspend fun getMediaFiles(
        type: Int,
        page : Int,
        rearDir: Boolean
    ):  List<Media> {
        //获取第一页时，先发送开始回放指令
        if(page==0){
            // A failed start of playback ends the listing with an empty result instead of querying
            // files.
            val result = protocol.playback(true)
            if(!result.success){
                return emptyList()
            }
        }
        // Page is zero-based with PAGE_SIZE items per page, so page 2 asks for items from offset
        // 40, count 20. Videos and urgent videos each set their own flag.
        return protocol.getMediaFiles(type == MEDIA_TYPE_VIDEO,page* PAGE_SIZE,PAGE_SIZE,rearDir,type==MEDIA_TYPE_VIDEO_EMR)
    }


    override suspend fun deleteMediaFile(path: String): Boolean{
        return protocol.deleteFile(path).success
    }
    /**
     * Deletes one path at a time on the IO dispatcher. LinkedHashMap keeps the input order. A
     * duplicated path keeps only its last outcome.
     */
    override suspend fun deleteMediaFiles(paths: List<String>): Map<String, Boolean> {
        return withContext(Dispatchers.IO) {
            val result = LinkedHashMap<String, Boolean>()
            for (path in paths) {
                val r = protocol.deleteFileSync(path)
                result[path] = r.success
            }
            result
        }
    }


    /**
     * The mode argument is ignored; every parameter goes through the same name-based path.
     */
    override suspend fun setParameterValue(mode: Int, name: String, value: String): Result {
        return setParameterValue(name,value)
    }

    override suspend fun setParameterValue(name: String, value: String): Result {
        // Recording is stopped before any change, and it is not restarted afterwards.
        if (protocol.isRecording()) {
            protocol.record(false)
        }

        val ret = protocol.setParameterValue(
            name,value
        ).toResult()
        // The resolution is synced only after a successful set, to the video or the photo mode.
        if(ret.success && name == MS_SET_CMD_VIDEO_RES){
            syncResolutionChange(value,CASE_MODE_VIDEO)
        }

        if(ret.success && name == MS_SET_CMD_PHOTO_RES){
            syncResolutionChange(value,CASE_MODE_PHOTO)
        }
        return ret
    }

    override suspend fun getParameterValues(keys: List<String>): Map<String, String> {
        return emptyMap()
    }

    /**
     * Local mode state changes only after the device accepts the new mode name.
     */
    override suspend fun setWorkMode(mode: WorkMode): Result {
        val result = protocol.setWorkMode(mode.device)
        if (result.success) {
            syncCurrentWorkMode(mode)
        }
        return result.toResult()
    }


    override suspend fun setWorkMode(mode: Int): Result {
        return Result(true)
    }


    override suspend fun getResolutionList(mode: Int): Array<Pair<String, String>> {
        // Only the video and photo modes have resolution lists; other modes give an empty array.
        val name = when(mode){
            CASE_MODE_VIDEO -> MS_SET_CMD_VIDEO_RES
            CASE_MODE_PHOTO -> MS_SET_CMD_PHOTO_RES
            else -> return  emptyArray()
        }
       val list = getPreferenceValueList(name)
        return list?.map { it.id to it.title}?.toTypedArray()?:emptyArray()
    }

    /**
     * An unsupported mode returns false without contacting the device. Supported modes go through
     * setParameterValue, so recording stops and the resolution syncs as there.
     */
    override suspend fun setResolution(mode: Int, value: String): Boolean {
        val name = when(mode){
            CASE_MODE_VIDEO -> MS_SET_CMD_VIDEO_RES
            CASE_MODE_PHOTO -> MS_SET_CMD_PHOTO_RES
            else -> return false
        }
        return setParameterValue(name,value).success
    }


    /**
     * The menu list is fetched once and kept for the life of this case; an empty (failed) fetch is retried on
     * the next call. Returns null when the key has no menu.
     */
    internal suspend fun getPreferenceValueList(key:String): Array<MsMenuItem>?{
        if(menuXmlCache.isNullOrEmpty()){
            menuXmlCache = protocol.getMenuList()
        }
        val menu = menuXmlCache?.get(key)
        return menu?.items
    }

    /**
     * Builds the settings screen from the cached menu definitions, the current menu values and the
     * SD card info. It gives up with an empty list only when the menu cache is still null.
     */
    override suspend fun getPreferences(context:Context): List<Preference> {
        if(menuXmlCache.isNullOrEmpty()){
            menuXmlCache = protocol.getMenuList()
        }
        val allMenu = menuXmlCache?:return emptyList()
        val values = protocol.getMenuValues()
        // Makes at most three calls in total, and retries only while both parts of the pair come
        // back blank.
        var sdInfo = protocol.getSdcardInfo()
        if(sdInfo.first.isBlank() && sdInfo.second.isBlank()){
            //获取结果为空时，再进行一次尝试
            sdInfo = protocol.getSdcardInfo()
            if(sdInfo.first.isBlank() && sdInfo.second.isBlank()){
                //再次尝试
                sdInfo = protocol.getSdcardInfo()
            }
        }
        // The free-space entry is added only when the returned map is mutable. A pair ("X", "Y")
        // is stored as "Y/X".
        if(values is MutableMap){
            values.put("@free_space",sdInfo.second+"/"+sdInfo.first)
        }
        // The version is read again from the freshly fetched values, not from the version cached
        // by connectTo.
        return MsPreferenceBuilder(protocol.getVersion(values),context,values,allMenu).loadForRaw(m.mifan.acase.R.raw.ms_preferences)
    }


    override suspend fun getParameterValues(mode: Int): Map<String, String> {
        return emptyMap()
    }
    override suspend fun getResolution(mode: Int): String {

        // Any mode other than video reads the image resolution key.
        val key = if(mode == CASE_MODE_VIDEO){
            MS_KEY_VIDEO_RESOLUTION
        }else{
            MS_KEY_PHOTO_RESOLUTION
        }
        // The response's attribute that has the same name as the key holds the resolution value.
        return protocol.getParameterValue(key).attr(key)
    }


    override suspend fun switchCamera(id: Int): Boolean {
        val lens = when (id) {
            CAMERA_ID_FRONT -> MS_CAMERA_ID_FRONT
            CAMERA_ID_REAR -> MS_CAMERA_ID_REAR
            else -> {
                // Only the front and rear ids are accepted; any other id throws instead of
                // returning false.
                throw  IllegalArgumentException("id未支持 $id")
            }
        }

        // Only the command's success flag is returned; no local camera state is kept.
        val ret = protocol.switchCamera(lens)
       return ret.success

    }

    override suspend fun playback(on: Boolean): Boolean {
        return protocol.playback(on).success
    }

    /**
     * Only the success flag is carried over; any other response content is dropped.
     */
    private fun MsProtocol.Response.toResult(): Result {
        return Result(this.success)
    }

    /**
     * Tells callers to leave playback; getDeviceWorkState also turns playback off by itself.
     */
    override fun needExitPlayback() = true
}
