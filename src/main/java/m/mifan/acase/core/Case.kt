package m.mifan.acase.core

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.io.File
import m.mifan.acase.core.preferences.Preference
import m.mifan.acase.core.upload.Callback

/**
 * Capture modes, from CASE_MODE_NONE (-1) for no mode through the video modes (1-4) and the photo
 * modes (5-8).
 */
const val CASE_MODE_NONE : Int = -1
const val CASE_MODE_VIDEO : Int = 1
const val CASE_MODE_VIDEO_SLOW : Int = 2
const val CASE_MODE_VIDEO_LOOP : Int = 3
const val CASE_MODE_VIDEO_TIMELAPSE : Int = 4
const val CASE_MODE_PHOTO : Int = 5
const val CASE_MODE_PHOTO_TIMER : Int = 6
const val CASE_MODE_PHOTO_BLURT : Int = 7
const val CASE_MODE_PHOTO_AUTO : Int = 8


/**
 * MEDIA_TYPE_ALL (-1) selects every media type rather than naming one.
 */
const val MEDIA_TYPE_NONE: Int = 0
const val MEDIA_TYPE_PHOTO: Int = 1
const val MEDIA_TYPE_VIDEO: Int = 2
const val MEDIA_TYPE_VIDEO_EMR: Int = 3
const val MEDIA_TYPE_ALL: Int = -1

/**
 * Levels rise from EMPTY (0) to HEIGHT (4). CHARGE and UNAVAILABLE are states, not levels.
 */
const val BATTERY_UNAVAILABLE: Int = -1
const val BATTERY_EMPTY: Int = 0
const val BATTERY_LOW: Int = 1
const val BATTERY_MID: Int = 2
const val BATTERY_MAX: Int = 3
const val BATTERY_HEIGHT: Int = 4
const val BATTERY_CHARGE: Int = 5

const val ActionStart: Int = 1
const val ActionStop: Int = 2
const val ActionOneShot: Int = 3
const val ActionOneShotTimer: Int = 4
const val ActionAutoCaptureStart: Int = 5
const val ActionAutoCaptureStop: Int = 6

const val PARAM_TYPE_LIST: Int = 1
const val PARAM_TYPE_SWITCH: Int = 2
const val PARAM_TYPE_SDCARD: Int = 3

const val SHUTTER_ERROR_CODE_NONE = 0
const val SHUTTER_ERROR_CODE_NOCARD = 1
const val SHUTTER_ERROR_CODE_STORAGE_FULL = 2

/**
 * Matches the camId rule documented on capture and record: 1 is front, 2 is rear.
 */
const val CAMERA_ID_FRONT: Int = 1
const val CAMERA_ID_REAR: Int = 2

const val UIHeader: Int = 0
const val UIList: Int = 1
const val UISwitch: Int = 2
const val UIText: Int = 3
const val UISDFormat: Int = 4
const val UIReset: Int = 5
const val UIDailog: Int = 6
const val UIInput: Int = 7
const val UICleanCache: Int = 8
const val UISDCardSpace: Int = 9


const val PAGE_SIZE = 20

/**
 * Abstract camera device API with at most one Event listener bound at a time.
 */
abstract class Case {

    private var caseEvent: Event? = null

    /**
     * No mode with an empty name means no mode has been synced yet.
     */
    var currentWorkMode: WorkMode = WorkMode(CASE_MODE_NONE, "")
        protected set

    // allow only one event
    open fun bindEvent(lifecycleOwner: LifecycleOwner, event: Event): Boolean {
        if (this.caseEvent != null) {
            return false
        }
        this.caseEvent = event
        // Clears the event when the owner is destroyed, so a dead screen is not called back.
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, lifecycleEvent: Lifecycle.Event) {
                if (lifecycleEvent == Lifecycle.Event.ON_DESTROY) {
                    lifecycleOwner.lifecycle.removeObserver(this)
                    // Only this owner's own event: another owner may have bound since.
                    if (caseEvent === event) caseEvent = null
                }
            }
        })
        return true
    }

    open fun unBindEvent() {
        this.caseEvent = null
    }

    /**
     * Matches on the device string; with no match the current mode stays as it was.
     */
    protected fun syncCurrentWorkMode(modeValue: String) {
        val zm = this.getWorkModeList().find { value ->
            value.device == modeValue
        }
        if (zm != null) {
            this.currentWorkMode = zm
        }
    }

    protected fun syncCurrentWorkMode(mode: WorkMode) {
        this.currentWorkMode = mode
    }

    /**
     * Dropped when no event is bound.
     */
    protected fun syncResolutionChange(res: String, mode: Int) {
        this.caseEvent?.onResolutionChange(res, mode)
    }

    /**
     * 抓拍
     * @param mode Int ,mode of the camera
     * @param work Boolean
     */
    abstract suspend fun capture(mode: Int, work: Boolean): Boolean

    /**
     * 录像
     * @param mode Int ,mode of the camera
     * @param work Boolean
     */
    abstract suspend fun record(mode: Int, work: Boolean): Boolean

    /**
     * 切换相机工作模式
     * @param mode WorkMode
     */
    abstract suspend fun setWorkMode(mode: WorkMode): Result

    /**
     * 切换相机工作模式
     * @param mode Int
     */
    abstract suspend fun setWorkMode(mode: Int): Result


    /**
     * 获取tf卡状态
     */
    abstract fun checkSdcard(): Boolean

    /**
     * 格式化
     */
    abstract suspend fun formatSDCard(): Result

    /**
     * 重置相机设置
     */
    abstract suspend fun reset(): Result

    /**
     * 获取支持的分辨率列表
     * @param mode Int camera mode
     * @return Array<Pair<String, String>> res list
     */
    open suspend fun getResolutionList(mode: Int): Array<Pair<String, String>> = emptyArray()

    /**
     * 获取当前相机工作状态
     */
    abstract suspend fun getDeviceWorkState(): WorkState?

    /**
     * Update Firmware
     * @param file File ,firmware file
     */
    open suspend fun updateFirmware(file: File, progressCallback: Callback): Pair<Int, String> {
        // Default result for cases that do not support firmware update.
        return Pair(1, "")
    }

    /**
     * 设置wifi名称和密码
     * @param name String ,wifi identifies
     * @param password String ,wifi password
     */
    abstract suspend fun setWifiInfo(name: String, password: String): Result

    abstract suspend fun getBatteryInfo(): Int

    abstract suspend fun getPreferences(context: Context): List<Preference>

    /**
     * 设置相机参数
     * @param mode Int camera mode
     * @param name String pref key
     * @param value String new value
     */
    abstract suspend fun setParameterValue(mode: Int, name: String, value: String): Result

    /**
     * 设置相机参数，
     * @param name String
     * @param value String 相机设置的值
     */
    abstract suspend fun setParameterValue(name: String, value: String): Result

    /**
     * 获取分辨率
     * @param mode Int camera mode
     * @return String res
     */
    abstract suspend fun getResolution(mode: Int): String

    /**
     * Default returns an empty map.
     */
    open suspend fun getParameterValues(keys: List<String>): Map<String, String> = mapOf()

    abstract suspend fun getParameterValues(mode: Int): Map<String, String>

    /**
     * 获取可用的相机工作模式
     */
    abstract fun getWorkModeList(): Array<WorkMode>

    /**
     * 获取liveview player 委托类
     */
    abstract fun createPlayerDelegate(): LiveViewPlayer.Delegate?

    /**
     * 获取芯片信息
     */
    abstract fun getChip(): Chip

    /**
     * 获取媒体文件列表
     * @param type :media type
     * @param page :page number
     * @param rearDir Boolean
     * @return List<Media>
     */
    abstract suspend fun getMediaFiles(type: Int, page: Int, rearDir: Boolean = false): List<Media>

    /**
     * 删除媒体文件
     * @param path String
     * @return Boolean ，true for success
     */
    abstract suspend fun deleteMediaFile(path: String): Boolean

    abstract suspend fun deleteMediaFiles(paths: List<String>): Map<String, Boolean>

    /**
     * 相机时间同步
     */
    abstract suspend fun syncTime()

    /**
     * 是否是分辨率参数
     */
    abstract fun isResolutionParameter(name: String): Boolean

    /**
     * 切换前后摄像头
     * @param id Int
     */
    open suspend fun switchCamera(id: Int): Boolean = false

    /**
     * 开启关闭对端回放
     * @param on Boolean true for on ，false for off
     */
    open suspend fun playback(on: Boolean): Boolean = false

    /**
     * 查询对端是否是录像状态
     * @return Boolean true for recording ,false for not
     */
    open suspend fun isRecording(): Boolean = false

    /**
     * 设置对端摄影机的分辨率
     * @param mode Int camera mode :capture or record mode
     * @param value String new res
     * @return Boolean true for success ,or failed
     */
    open suspend fun setResolution(mode: Int, value: String): Boolean = false

    /**
     * -1 unless a subclass reports its own value.
     */
    open fun getMaxLoopRecordTime(): Int {
        return -1
    }

    /**
     * 是否是拍照模式
     */
    fun isPhotoMode(mode: Int): Boolean {
        // The photo modes, the same set getShutterAction maps to the one-shot and auto-capture
        // actions.
        return mode == CASE_MODE_PHOTO || mode == CASE_MODE_PHOTO_TIMER || mode == CASE_MODE_PHOTO_BLURT ||
            mode == CASE_MODE_PHOTO_AUTO
    }

    /**
     * 是否需要退出回放
     */
    open fun needExitPlayback() = false

    open suspend fun startCameraEvent() {

    }

    open fun stopCameraEvent() {

    }

    abstract fun release()

    interface Event {
        fun onShutterResult(result: ShutterResult)
        fun onResolutionChange(resolution: String, mode: Int)
    }

    /**
     * Dropped when no event is bound.
     */
    fun setShutterResult(result: ShutterResult) {
        this.caseEvent?.onShutterResult(result)
    }

    open fun setShutterResult(caseMode: Int, work: Boolean, success: Boolean, errorCode: Int = -1, freeNumber: Int = 0) {
        val action = getShutterAction(caseMode, work)
        println("====setShutterResult:caseMode=$caseMode , action=$action ,work=$work")
        // freeNumber is not a constructor parameter, so it is set after construction.
        setShutterResult(ShutterResult(action, success, caseMode, errorCode).apply {
            this.freeNumber = freeNumber
        })
    }

    /**
     * CASE_MODE_NONE and the empty string below are the defaults for an unmapped mode.
     */
    open fun workModeToCaseMode(mode: String): Int {
        return CASE_MODE_NONE
    }

    open fun caseModeToWorkMode(mode: Int): String {
        return ""
    }

    /**
     * 快门动作处理
     * @param caseMode 相机拍摄模式
     * @param work true for start capture/recording,false for stop
     * @return 定义的快门动作 （如停止录制，开始拍摄等）
     */
    fun getShutterAction(caseMode: Int, work: Boolean): Int {
        // Unknown modes fall back to ActionStop, e.g. getShutterAction(9, true).
        return when (caseMode) {
            CASE_MODE_VIDEO, CASE_MODE_VIDEO_SLOW, CASE_MODE_VIDEO_LOOP, CASE_MODE_VIDEO_TIMELAPSE -> {
                if (work) ActionStart else ActionStop
            }
            CASE_MODE_PHOTO, CASE_MODE_PHOTO_BLURT -> {
                ActionOneShot
            }
            CASE_MODE_PHOTO_TIMER -> {
                ActionOneShotTimer
            }
            CASE_MODE_PHOTO_AUTO -> {
                if (work) ActionAutoCaptureStart else ActionAutoCaptureStop
            }
            else -> ActionStop
        }
    }

    class ShutterResult(
            val action: Int,
            val success: Boolean,
            val caseMode: Int,
            val errorCode: Int = -1
    ) {
        var freeNumber: Int = 0
        var value = 0
        var msg: String = ""
        override fun toString(): String {
            // errorCode, freeNumber, value and msg are left out of this text.
            return "ShutterResult[action=$action,success=$success,caseMode=$caseMode]"
        }
    }

    /**
     * A null result means no device info was obtained.
     */
    abstract suspend fun connectTo(): DeviceInfo?
}
