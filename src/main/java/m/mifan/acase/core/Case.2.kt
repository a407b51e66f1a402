package m.mifan.acase.core

import android.content.Context

import m.mifan.acase.core.preferences.Preference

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
 * A connected case device. CaseManager holds exactly one active instance, which is EmptyCase when
 * nothing is connected.
 */
abstract class Case {

    /**
     * 拍照、camera1为前，camera2为后
     *
     * @param camId camera1为前，camera2为后
     * @param vf 1为vf模式，0为拍照录像模式
     * @return true 成功
     */
    abstract suspend fun capture(camId: Int, vf: Boolean): Boolean
    /**
     * 录像、camera1为前，camera2为后
     *
     * @param camId camera1为前，camera2为后
     * @param vf 1为vf模式，0为拍照录像模式
     * @return true 成功
     */
    abstract suspend fun record(camId: Int, vf: Boolean): Boolean

    /**
     * The empty case names index "page" and returns an empty list.
     */
    abstract suspend fun getMediaFiles(type: Int, index: Int, vc: Boolean): List<Media>

    abstract suspend fun deleteMediaFile(filePath: String): Boolean

    /**
     * Reports the outcome for each path, keyed by path.
     */
    abstract suspend fun deleteMediaFiles(files: List<String>): Map<String, Boolean>

    /**
     * 设置参数
     *
     * @param mode 模式camera1为前，camera2为后
     * @param key 参数key
     * @param value v参数值
     */
    abstract suspend fun setParameterValue(mode: Int, key: String, value: String): Result

    abstract suspend fun setParameterValue(key: String, value: String): Result

    /**
     * 获取参数
     *
     * @param mode camera1为前，camera2为后
     * @return 参数map key 参数key value参数值
     */
    abstract suspend fun getParameterValues(mode: Int): Map<String, String>

    /**
     * Returns one of the BATTERY_ constants.
     */
    abstract suspend fun getBatteryInfo(): Int

    abstract suspend fun setWorkMode(workMode: WorkMode): Result

    abstract suspend fun setWorkMode(workMode: Int): Result

    abstract val workModeList: Array<WorkMode>

    abstract suspend fun getPreferences(context: Context): List<Preference>

    abstract fun checkSdcard(): Boolean

    abstract suspend fun syncTime()

    /**
     * A null result means no device info was obtained.
     */
    abstract suspend fun connectTo(): DeviceInfo?

    abstract val chip: Chip

    abstract suspend fun formatSDCard(): Result

    abstract suspend fun reset(): Result

    abstract suspend fun setWifiInfo(guestSSID: String, guestPassword: String): Result

    /**
     * CaseManager calls this on the old case before it switches to another one.
     */
    abstract fun release()
    abstract fun createPlayerDelegate(): LiveViewPlayer.Delegate?

    abstract suspend fun getResolution(cameraId: Int): String
    abstract fun isResolutionParameter(key: String): Boolean
    abstract suspend fun getDeviceWorkState(): WorkState?
}
