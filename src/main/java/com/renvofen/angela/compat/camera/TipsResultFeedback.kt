/*
 * Turns the result of a preference action into a toast. Success picks its message by preference
 * subtype, failure always shows the generic failed text, and finish gives no feedback.
 */
package com.renvofen.angela.compat.camera

import android.content.Context
import com.lzx.camera.R
import m.mifan.acase.core.preferences.Preference
import m.mifan.acase.core.preferences.ResetPreference
import m.mifan.acase.core.preferences.ResultFeedback
import m.mifan.acase.core.preferences.SDCardPreference
import m.mifan.ui.widget.toast

class TipsResultFeedback(private val context: Context, private val preference: Preference) : ResultFeedback {

    override fun finish() {

    }

    override fun success() {
        // SDCardPreference and ResetPreference get their own success texts; any other preference
        // type falls back to the generic success text.
        val res = when (preference) {
            is SDCardPreference -> R.string.format_sdc_success_tip
            is ResetPreference -> R.string.reset_camera_success_tip
            else -> R.string.text_success
        }
        context.toast(res)
    }

    override fun failed() {
        context.toast(R.string.text_failed)
    }
}
