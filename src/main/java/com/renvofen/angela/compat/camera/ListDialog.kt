/*
 * Shows a ListPreference as a single-choice AlertDialog. It lists the entry names and pre-checks
 * the entry whose value matches the current entryValue, ignoring case. Tapping an entry saves its
 * value, refreshes the PreferenceView, notifies listeners and closes the dialog, with no separate
 * OK step.
 */
package com.renvofen.angela.compat.camera

import androidx.appcompat.app.AlertDialog
import m.mifan.acase.core.preferences.ListPreference
import m.mifan.acase.core.preferences.PreferenceView
import java.util.Locale

class ListDialog(
    private val preference: ListPreference,
    private val preferenceView: PreferenceView
) {

    /**
     * Returns the first matching position, or -1 when nothing matches; the dialog then opens with
     * no entry checked.
     */
    private fun findIndexOfValue(value: String): Int {
        val length = preference.entries.size
        for (i in 0 until length) {
            // Both sides are lowercased first, so a stored "JPG" matches an entry value "jpg".
            if (preference.entries[i].value.lowercase(Locale.getDefault()) == value.lowercase(Locale.getDefault())) {
                return i
            }
        }
        return -1
    }

    fun show() {
        preference.copy()
        val checkedIndex = findIndexOfValue(preference.entryValue)
        val length = preference.entries.size
        val names = arrayOfNulls<CharSequence?>(length)
        for (i in 0 until length) {
            names[i] = preference.entries[i].name
        }
        AlertDialog.Builder(preferenceView.view.context)
            .setTitle(preference.title)
            .setNegativeButton(android.R.string.cancel, null)
            .setSingleChoiceItems(
                names,
                checkedIndex
            ) { dialogInterface, i ->
                preference.entryValue = preference.entries[i].value
                preferenceView.updatePreference(preference)
                preference.notifyChange()
                dialogInterface.cancel()
            }.show()
    }
}
