package m.mifan.acase.mstart

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import m.mifan.acase.core.Case
import m.mifan.acase.core.Chip
import m.mifan.acase.core.DeviceInfo
import m.mifan.acase.core.LiveViewPlayer
import m.mifan.acase.core.Media
import m.mifan.acase.core.Result
import m.mifan.acase.core.WorkMode
import m.mifan.acase.core.WorkState
import m.mifan.acase.core.preferences.Preference
import m.mifan.acase.mstart.player.VLCPlayerDelegate


class MsCase : Case() {

    private var hasSdcard: Boolean = false
    private var version = ""
    private val protocol = MSSProtocol(API_HOST_IP_MS)
    private var maxLoopRecordTime = -1
    private var menuXmlCache: Map<String, MsMenu>? = null

    override fun checkSdcard() = hasSdcard


    override fun release() {
        protocol.release()
    }


    override fun getChip(): Chip {
        return Chip.MStart
    }

    private val supportWorkModeList = arrayOf(
        WorkMode(
            1, "ms_mode_video"
        ), WorkMode(5, "ms_mode_photo")
    )

    override fun isResolutionParameter(name: String): Boolean {
        return name == "Camera.Menu.VideoRes" || name == "Camera.Menu.ImageRes"
    }

    override fun createPlayerDelegate(): LiveViewPlayer.Delegate =
        VLCPlayerDelegate(protocol as MsProtocol,true)

    override suspend fun connectTo(): DeviceInfo? {
        val values = protocol.getMenuValues()
        // An empty value map means the device did not answer, so no device info is returned.
        // Version and SD card state come from the same snapshot.
        if (values.isEmpty()) return null
        version = protocol.getVersion(values)
        hasSdcard = protocol.hasSdcard(values)
        syncCurrentWorkMode("ms_mode_video")
        return DeviceInfo(version, "ms_mode_video", version, getChip())
    }


    override suspend fun getBatteryInfo(): Int {
        //目前不支持电量获取
        return -1
    }

    override suspend fun syncTime() {
        (protocol as MsProtocol).setDate()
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

    override suspend fun getDeviceWorkState(): WorkState {
        val recording = protocol.isRecording()
        val streamType = protocol.getStreamType()

        // Recording state and stream type are read before playback is turned off and the clock is
        // set.
        protocol.playback(false)
        protocol.setDate()

        val resolution = getResolution(1)
        val workMode: WorkMode =
            WorkMode(1, "ms_mode_video")
        return WorkState(workMode, recording, 0, hasSdcard, resolution, version)

    }

    override suspend fun isRecording(): Boolean {
        return protocol.isRecording()
    }

    override suspend fun capture(mode: Int, work: Boolean): Boolean {
        val result = protocol.capture()
        // Waits 500 ms after the command before reporting the shutter result.
        delay(500)
        setShutterResult(mode, work, result.success, -1)
        return result.success
    }

    override fun getMaxLoopRecordTime(): Int {
        return maxLoopRecordTime
    }

    override suspend fun record(mode: Int, work: Boolean): Boolean {
        val resp = protocol.record(work)
        delay(500)
        setShutterResult(mode, work, resp.success, -1)
        return resp.success
    }


    /**
     * Unknown mode names map to -1.
     */
    override fun workModeToCaseMode(mode: String): Int {
        return when (mode) {
            "ms_mode_video" -> 1
            "ms_mode_photo" -> 5
            else -> -1
        }
    }

    override fun caseModeToCaseMode(mode: Int): String {
        return when (mode) {
            1 -> "ms_mode_video"
            5 -> "ms_mode_photo"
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
            val result = protocol.playback(true)
            // If playback cannot be started for the first page, no listing is requested and the
            // result is empty.
            if(!result.success){
                return emptyList()
            }
        }
        // Page is zero-based with 20 items per page, so page 2 asks for items from offset 40,
        // count 20. Type 2 and type 3 each set their own flag.
        return protocol.getMediaFiles(type == 2,page* 20,20,rearDir,type==3)
    }


    override suspend fun deleteMediaFile(path: String): Boolean{
        return protocol.deleteFile(path).success
    }
    override suspend fun deleteMediaFiles(paths: List<String>): Map<String, Boolean> {
        // Deletes run one after another on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            // LinkedHashMap keeps results in the order of the given paths; a duplicate path keeps
            // the result of its last delete.
            val result = LinkedHashMap<String, Boolean>()
            for (path in paths) {
                val r = protocol.deleteFileSync(path)
                result[path] = r.success
            }
            result
        }
    }


    override suspend fun setParameterValue(mode: Int, name: String, value: String): Result {
        return setParameterValue(name,value)
    }

    override suspend fun setParameterValue(name: String, value: String): Result {
        // A running recording is stopped before any parameter change and is not restarted here.
        if (protocol.isRecording()) {
            protocol.record(false)
        }

        val ret = protocol.setParameterValue(
            name,value
        ).toResult()
        // The resolution is synced only after a successful set, to mode 1 for video and mode 5 for
        // photo.
        if(ret.success && name == "Videores"){
            syncResolutionChange(value,1)
        }

        if(ret.success && name == "Imageres"){
            syncResolutionChange(value,5)
        }
        return ret
    }

    override suspend fun getParameterValues(keys: List<String>): Map<String, String> {
        return emptyMap()
    }

    override suspend fun setWorkMode(mode: WorkMode): Result {
        val idx = mode.device
        val result = protocol.setWorkMode(idx)
        if (result.success) {
            syncCurrentWorkMode(mode)
        }
        return result.toResult()
    }


    override suspend fun setWorkMode(mode: Int): Result {
        return Result(true)
    }


    override suspend fun getResolutionList(mode: Int): Array<Pair<String, String>> {
        // Only modes 1 and 5 have resolution lists; other modes give an empty array.
        val name = when(mode){
            1 -> "Videores"
            5 -> "Imageres"
            else -> return  emptyArray()
        }
       val list = getPreferenceValueList(name)
        return list?.map { it.id to it.title}?.toTypedArray()?:emptyArray()
    }

    override suspend fun setResolution(mode: Int, value: String): Boolean {
        val name = when(mode){
            1 -> "Videores"
            5 -> "Imageres"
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

    override suspend fun getPreferences(context:Context): List<Preference> {
        if(menuXmlCache.isNullOrEmpty()){
            menuXmlCache = protocol.getMenuList()
        }
        val allMenu = menuXmlCache?:return emptyList()
        val values = protocol.getMenuValues()
        var sdInfo = protocol.getSdcardInfo()
        if(sdInfo.first.isBlank() && sdInfo.second.isBlank()){
            //获取结果为空时，再进行一次尝试
            sdInfo = protocol.getSdcardInfo()
            if(sdInfo.first.isBlank() && sdInfo.second.isBlank()){
                //再次尝试
                sdInfo = protocol.getSdcardInfo()
            }
        }
        // The free-space entry is added only when the returned map is mutable; for example "12G"
        // and "32G" give "32G/12G", second value first.
        if(values is MutableMap){
            values.put("@free_space",sdInfo.second+"/"+sdInfo.first)
        }
        return MsPreferenceBuilder(protocol.getVersion(values),context,values,allMenu).loadForRaw(m.mifan.acase.R.raw.ms_preferences)
    }


    override suspend fun getParameterValues(mode: Int): Map<String, String> {
        return emptyMap()
    }
    override suspend fun getResolution(mode: Int): String {

        // Any mode other than 1 reads the image resolution key.
        val key = if(mode == 1){
            "Camera.Menu.VideoRes"
        }else{
            "Camera.Menu.ImageRes"
        }
        return protocol.getParameterValue(key).attr(key)
    }


    override suspend fun switchCamera(id: Int): Boolean {
        val lens = when (id) {
            1 -> "front"
            2-> "rear"
            else -> {
                // Only ids 1 and 2 are accepted; any other id throws instead of returning false.
                throw  IllegalArgumentException("id未支持 $id")
            }
        }

        val ret = protocol.switchCamera(lens)
       return ret.success

    }

    override suspend fun playback(on: Boolean): Boolean {
        return protocol.playback(on).success
    }

    private fun MsProtocol.Response.toResult(): Result {
        return Result(this.success)
    }

    override fun needExitPlayback() = true
}
