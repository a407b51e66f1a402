/*
 * Drives the camera settings page: preferences are loaded from case into the Event listener as
 * soon as the view model is initialized. onPreferenceChange picks an action by preference type: SD
 * card format, reset, or setting a single parameter. Format and reset reload the whole list when
 * they succeed; any failure calls restore on the preference and reports failure through
 * ResultFeedback. Work runs in scope coroutines between onShowLoading(true) and
 * onShowLoading(false), and exit ends with onExitSettings(false) after a short delay.
 */
package com.renvofen.angela.compat.camera

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.lzx.camera.R

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import m.mifan.acase.core.preferences.Preference
import m.mifan.acase.core.preferences.ResetPreference
import m.mifan.acase.core.preferences.ResultFeedback
import m.mifan.acase.core.preferences.SDCardPreference
import m.mifan.acase.core.viewmodel.CaseViewModel
import m.mifan.acase.core.viewmodel.EventCaseViewModel

/**
 * 设置页面业务逻辑
 */
class CameraPreferenceViewModel(
    lifecycleOwner: LifecycleOwner,
    context: Context
) : EventCaseViewModel<CameraPreferenceViewModel.Event>(lifecycleOwner, context), Preference.PreferenceChangeEvent {

    interface Event: CaseViewModel.Event {

        fun onPreferenceLoad(preferences: List<Preference>)

        fun onExitSettings(success: Boolean)
    }

    /**
     * super.initialize runs first with the listener, then loading starts.
     */
    override fun initialize(event: Event) {
        super.initialize(event)

        loadPreferences()
    }

    private fun reloadPreferences() {
        event.onShowLoading(true)
        scope.launch {
            val preferences = case.getPreferences(context)
            event.onPreferenceLoad(preferences)
            event.onShowLoading(false)
        }
    }

    private fun loadPreferences() {
        event.onShowLoading(true)
        scope.launch {
            event.onPreferenceLoad(case.getPreferences(context))

            // 逻辑假加载
            delay(500)

            event.onShowLoading(false)
        }
    }

    override fun onPreferenceChange(
        preference: Preference,
        restore: Boolean,
        resultFeedback: ResultFeedback?
    ) {
        // With no SD card present, the feedback is finished without success or failure, a message
        // is shown and no coroutine is launched.
        if (preference is SDCardPreference && !case.checkSdcard()) {
            resultFeedback?.finish()
            event.onShowMessage(R.string.no_sd_card)
            return
        }

        scope.launch {
            event.onShowLoading(true)
            // result starts true and is overwritten by every branch; isNeedReload becomes true
            // only when a format or reset succeeds.
            var result = true
            var isNeedReload = false

            when (preference){
                is SDCardPreference -> {
                    result = case.formatSDCard().success
                    isNeedReload = result

                    // Format waits this 1000 ms plus the shared 1000 ms below, so loading stays up
                    // for about 2 s.
                    delay(1000)
                }
                is ResetPreference -> {
                    result = case.reset().success
                    isNeedReload = result
                }
                else -> {
                    // A plain setting sends its key and getSetValue() with 0 as the first
                    // argument; the list is never reloaded for it.
                    result = case.setParameterValue(
                        0,
                        preference.key,
                        preference.getSetValue()
                    ).success
                }
            }

            delay(1000)

            if (isNeedReload)
                event.onPreferenceLoad(case.getPreferences(context))

            event.onShowLoading(false)
            // Loading is hidden before the outcome is reported; on failure, restore is called on
            // the preference after failed().
            if (!result) {
                resultFeedback?.failed()
                preference.restore()
            } else {
                resultFeedback?.success()
            }
        }
    }

    fun exit() {
        event.onShowLoading(true)
        scope.launch {
            // 逻辑假加载
            delay(500)

            event.onShowLoading(false)
            // Exit always reports false here.
            event.onExitSettings(false)
        }
    }
}
