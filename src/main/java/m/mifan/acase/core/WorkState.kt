/*
 * Immutable value holding a work mode with recording, storage, resolution and camera fields; being
 * a data class gives it equality and copy.
 */
package m.mifan.acase.core

data class WorkState(val mode: WorkMode,
                     val recording: Boolean,
                     val recTime: Int,
                     val hasSdcard: Boolean,
                     val res: String,
                     val version: String = "",
                     val isMultiCam: Boolean = false,
                     val freeNumber: Int = 0   //剩余拍摄张数
)
