/*
 * Drives a camera control screen for a connected device. It registers itself as the `Case` event
 * listener, reads the device's work state once, and passes results to the UI through its `Event`
 * interface. `init` must run first because it sets the lateinit `event` used by nearly every other
 * method. The initial sync sets `syncCameraStateSuccess` and `initFinish`. Together with
 * `activityVisible`, toggled by resume and pause, these decide when the preview plays and when
 * device state is rechecked. Mode, camera and shutter requests run in the inherited scope and show
 * a loading state, which is hidden later either in the same coroutine or in `onShutterResult`.
 */
package com.renvofen.angela.compat.camera

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.lzx.camera.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import m.mifan.acase.core.ActionOneShot
import m.mifan.acase.core.ActionStart
import m.mifan.acase.core.ActionStop
import m.mifan.acase.core.CAMERA_ID_FRONT
import m.mifan.acase.core.CAMERA_ID_REAR
import m.mifan.acase.core.CASE_MODE_PHOTO
import m.mifan.acase.core.CASE_MODE_VIDEO
import m.mifan.acase.core.Case
import m.mifan.acase.core.LiveViewPlayer
import m.mifan.acase.core.SHUTTER_ERROR_CODE_STORAGE_FULL
import m.mifan.acase.core.WorkMode
import m.mifan.acase.core.WorkState
import m.mifan.acase.core.viewmodel.CaseViewModel

class ControlViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
            CaseViewModel(lifecycleOwner, context), Case.Event {
        
        /**
         * Becomes true only after the first state query finishes, whatever its outcome; until then
         * `checkAndSyncDeviceState` returns at once.
         */
        private var initFinish = false
        /**
         * The mode the preview should show. `changeMode` replaces it only when the device accepts
         * the new mode, and `liveViewPlay` pushes it back to the device when the two disagree.
         */
        private var workMode: WorkMode = case.currentWorkMode
        private var liveViewPlayer: LiveViewPlayer? = null
        /**
         * True when `getDeviceWorkState` returned a non-null state; the preview and battery sync
         * only start in that case.
         */
        private var syncCameraStateSuccess: Boolean = false
        private var activityVisible = false
        private var fakeMode = CASE_MODE_VIDEO
        private var albumDataSourceChange = false
        private lateinit var event: Event
        private var currentModeResolutionValue = ""
        
        /**
         * Call this before any other method; until then the lateinit `event` is unset and using it
         * throws. `startCameraEvent` is launched rather than awaited, so the state sync below can
         * begin before it completes.
         */
        fun init(event: Event) {
            this.event = event
            case.bindEvent(lifecycleOwner, this)
            scope.launch {
                case.startCameraEvent()
            }
            syncCameraWorkState()
        }
        
        private fun syncCameraWorkState() {
            // Actions stay disabled until the state query returns, and are re-enabled whether or
            // not it succeeds.
            event.onAllActionViewEnable(false)
            scope.launch {
                val workState = case.getDeviceWorkState()
                syncCameraStateSuccess = workState != null
                event.onInitFinish(workState)
                if (syncCameraStateSuccess) {
                    liveViewPlay()
                    syncBatteryLevel()
                }
                event.onAllActionViewEnable(true)
                if (workState != null) {
                    event.onWorkModeChange(workState.mode.case)
                    // When the device is already recording, a successful `ActionStart` result is
                    // built from the device's elapsed record time and free number. Passing it to
                    // `onShutterResult` resumes the timer and recording UI as if the user had just
                    // started.
                    if (workState.recording) {
                        onShutterResult(Case.ShutterResult(ActionStart, true, case.currentWorkMode.case).apply {
                            value = workState.recTime
                            freeNumber = workState.freeNumber
                        })
                    }
                    // The reported resolution is passed on only if its mode matches `fakeMode`.
                    onResolutionChange(workState.res, workState.mode.case)
                }
                // Set inside the coroutine, so a resume that arrives before the query returns
                // skips the recording check.
                initFinish = true
            }
        }
        
        override fun onLifecycleChange(event: Lifecycle.Event) {
            super.onLifecycleChange(event)
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    activityVisible = true
                    liveViewPlay()
                    syncBatteryLevel()
                    checkAndSyncDeviceState()
                }
                Lifecycle.Event.ON_PAUSE -> {
                    activityVisible = false
                    // Playback stops on pause, and `ON_RESUME` starts it again through
                    // `liveViewPlay`.
                    liveViewPlayer?.stop(true)
                }
                else -> {}
            }
        }
        
        fun setUpLiveViewPlayer(viewGroup: ViewGroup) {
            // At most one player exists per view model, and later calls with another view group
            // are ignored. If `createPlayerDelegate` yields null, no player is kept and a later
            // call can try again.
            if (liveViewPlayer != null){
                return
            }
            
            case.createPlayerDelegate()?.let {
                liveViewPlayer = LiveViewPlayer(scope, it)
                liveViewPlayer?.attach(viewGroup)
            }
        }
        
        private fun liveViewPlay() {
            if (syncCameraStateSuccess && activityVisible) {
                // Modes are compared by their `case` value. On a mismatch the device is first set
                // back to `workMode`, and the preview plays only after that call returns.
                if (case.currentWorkMode.case != workMode.case) {
                    scope.launch {
                        case.setWorkMode(workMode)
                        liveViewPlayer?.play(workMode.device, true)
                    }
                } else {
                    liveViewPlayer?.play(case.currentWorkMode.device, true)
                }
            }
        }
        
        private fun checkAndSyncDeviceState() {
            if (!initFinish) {
                return
            }
            event.onAllActionViewEnable(false)
            scope.launch {
                // Only the recording flag is rechecked here, so the synthetic result carries no
                // elapsed time.
                val recording = case.isRecording()
                event.onAllActionViewEnable(true)
                if (recording) {
                    onShutterResult(
                            Case.ShutterResult(
                                    ActionStart,
                                    true,
                                    case.currentWorkMode.case))
                }
            }
        }
        
        private fun syncBatteryLevel() {
        }
        
        fun changeMode(isCapture: Boolean) {
            event.onShowLoading(true)
            val mode = if (isCapture) CASE_MODE_PHOTO else CASE_MODE_VIDEO
            scope.launch {
                val workState = case.setWorkMode(mode)
                // On failure `workMode` and `fakeMode` keep their old values. The resolution for
                // the requested mode is still fetched but then dropped: with `fakeMode` at video,
                // a failed switch to photo shows no photo resolution.
                if (workState.success) {
                    workMode = case.currentWorkMode
                    fakeMode = mode
                    event.onWorkModeChange(mode)
                }
                onResolutionChange(case.getResolution(mode), mode)
                // Loading stays visible for at least 500 ms after the mode request returns.
                delay(500)
                event.onShowLoading(false)
            }
        }
        
        fun switchCamera(rear: Boolean) {
            event.onShowLoading(true)
            scope.launch {
                val ok = case.switchCamera(if (rear) CAMERA_ID_REAR else CAMERA_ID_FRONT)
                delay(500)
                // The preview restarts only when the switch succeeds, but loading is hidden in
                // both cases.
                if (ok) {
                    liveViewPlayer?.play(case.currentWorkMode.device, true)
                }
                event.onShowLoading(false)
            }
        }
        
        fun capture() {
            if (!case.checkSdcard()) {
            }
        }
        
        fun shutter(work: Boolean, isCapture: Boolean) {
            // Without a card no loading state is shown and nothing is sent to the device.
            if (!case.checkSdcard()) {
                event.onShowMessage(R.string.no_sd_card)
                return
            }
            // Loading is not cleared in this coroutine; `onShutterResult` clears it when the
            // device reports back through `Case.Event`.
            event.onShowLoading(true)
            scope.launch {
                if (isCapture) {
                    case.capture(CASE_MODE_PHOTO, work)
                } else {
                    case.record(CASE_MODE_VIDEO, work)
                }
            }
        }
        
        override fun onShutterResult(result: Case.ShutterResult) {
            event.onShowLoading(false)
            albumDataSourceChange = result.success
            // ActionStart with success starts the timer from result.value. ActionStop stops it, even
            // on failure.
            if (result.success && result.action == ActionStart) {
                // Timer values come from the result and the device's maximum loop recording time.
                startTimer(result.value, case.getMaxLoopRecordTime())
            } else if (result.action == ActionStop) {
                stopTimer()
            }
            // ActionOneShot leaves the preview alone. Every other action restarts it without the flag
            // used elsewhere.
            if (result.action != ActionOneShot) {
                liveViewPlayer?.play(workMode.device, false)
            }
            event.onShutterResult(result)
            event.onShowLoading(false)
            if (!result.success) {
                // Any failure but a full storage asks the user to check the card.
                val resId = if (result.errorCode == SHUTTER_ERROR_CODE_STORAGE_FULL) {
                    R.string.storage_runout
                } else {
                    R.string.camcore_tip_check_sdcard
                }
                // Errors are shown after the UI has already received the result.
                event.onShowMessage(resId)
            }
        }
        
        private fun startTimer(passedSec: Int = -1, maxLoop: Int = -1) {
        }
        
        private fun stopTimer() {
        }
        
        /**
         * Unbinding before stopping camera events keeps later device callbacks from reaching
         * `event`. The player is detached last.
         */
        override fun release() {
            super.release()
            stopTimer()
            case.unBindEvent()
            case.stopCameraEvent()
            liveViewPlayer?.detach()
        }
        
        override fun onResolutionChange(resolution: String, mode: Int) {
            // Only resolutions for the mode last chosen through changeMode reach the UI. fakeMode
            // starts at video, so updates for photo mode are dropped until a switch to capture succeeds.
            if (fakeMode == mode) {
                event.onResolutionChange(resolution)
            }
        }
        
        /**
         * Callbacks arrive from coroutines in the view model's scope or from device events relayed
         * through `Case.Event`.
         */
        interface Event: CaseViewModel.Event {
            fun onInitFinish(workState: WorkState?)
            fun onAllActionViewEnable(enable: Boolean)
            fun onRecordTimeChange(time: String)
            fun onBatteryLevelChange(level: Int)
            fun onShutterResult(result: Case.ShutterResult)
            fun onWorkModeChange(mode: Int)
            fun onResolutionChange(resolution: String)
        }
        
    }
