@file:JvmName("MsProtocolKt")

package m.mifan.acase.mstart

/**
 * 设备的IP地址: the JVM property mstart.camera.address (host[:port]) when set, else the device's own.
 */
val API_HOST_IP_MS: String get() = System.getProperty("mstart.camera.address", "192.168.1.1")
const val MS_CAMERA_ID_FRONT = "front" // 前置摄像头
const val MS_CAMERA_ID_REAR = "rear" // 后置摄像头
const val MS_WORK_MODE_PHOTO = "ms_mode_photo"
const val MS_WORK_MODE_VIDEO = "ms_mode_video"
const val MS_ATTR_MODE = "Camera.Preview.MJPEG.status.mode"
const val MS_ATTR_VERSION = "Camera.Menu.FWversion" // 固件版本

/**
 * The live stream is read from the device address.
 */
val MS_LIVE_PREVIEW_URL get() = "rtsp://$API_HOST_IP_MS/liveRTSP/av4"
/**
 * These short command names are expanded by formatMenuKey to MS_KEY_PHOTO_RESOLUTION and
 * MS_KEY_VIDEO_RESOLUTION.
 */
const val MS_SET_CMD_PHOTO_RES = "Imageres"
const val MS_SET_CMD_VIDEO_RES = "Videores"
const val MS_KEY_PHOTO_RESOLUTION = "Camera.Menu.ImageRes" // 照片分辨率
const val MS_KEY_VIDEO_RESOLUTION = "Camera.Menu.VideoRes" // 视频分辨率
const val MS_CMD_WORK_STATE = "Camera.Preview.*" // 视频工作状态
const val MS_CMD_MENU = "Camera.Menu.*"
const val MS_ATTR_SDCARD_STATE = "Camera.Menu.SD0"
const val MS_ATTR_VALUE_NO_CARD = "NO_CARD"
const val MS_ATTR_VALUE_CARD_READY = "READY"
const val MS_ATTR_VALUE_RECORDING = "Recording"
const val MS_ATTR_RECORDING = "Camera.Preview.MJPEG.status.record"
/**
 * These hold the same keys as MS_KEY_VIDEO_RESOLUTION and MS_KEY_PHOTO_RESOLUTION.
 */
const val MS_ATTR_RES_VIDEO = "Camera.Menu.VideoRes"
const val MS_ATTR_RES_IMAGE = "Camera.Menu.ImageRes"
