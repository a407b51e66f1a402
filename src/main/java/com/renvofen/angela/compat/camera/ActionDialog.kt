/*
 * Shows a confirm dialog with a preference's title and the given tips text. Pressing OK reports a
 * change on that preference with a TipsResultFeedback, while Cancel just closes the dialog.
 */
package com.renvofen.angela.compat.camera

import android.content.Context
import androidx.appcompat.app.AlertDialog
import m.mifan.acase.core.preferences.Preference

class ActionDialog(
    private val context: Context,
    private val preference: Preference,
    private val tips: String
) {

    fun show() {
        AlertDialog.Builder(context)
            .setTitle(preference.title)
            .setMessage(tips)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                preference.notifyChange(feedback = TipsResultFeedback(context, preference))
            }
            .show()
    }
}
