/*
 * Edits the string value of an InputPreferences in an AlertDialog holding a single EditText. The
 * field takes its limits from the preferences: a maximum length, a hint and a set of allowed
 * characters. Pressing OK writes the text back, refreshes the PreferenceView and notifies
 * listeners. A minimum length keeps the OK button disabled, both for the stored value when the
 * dialog opens and again after each keystroke. Nothing is saved on cancel.
 */
package com.renvofen.angela.compat.camera

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import m.mifan.acase.core.preferences.InputPreferences
import m.mifan.acase.core.preferences.PreferenceView

class InputValueDialog(
    private val preferences: InputPreferences,
    private val preferenceView: PreferenceView
) {

    fun show() {
        val context = preferenceView.view.context
        this.attachView(context, preferences, this.preferenceView)
    }

    private fun attachView(
        context: Context,
        preferences: InputPreferences,
        preferenceView: PreferenceView
    ) {
        val editView  = EditText(context)
        val displayMetrics = context.resources.displayMetrics
        // Turns 20dp into pixels for the current screen, e.g. 60px at a density of 3.0.
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, displayMetrics).toInt()
        // The 20dp side margins take effect through the FrameLayout wrapper.
        val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = margin
        layoutParams.rightMargin = margin
        editView.layoutParams = layoutParams
        editView.setText(preferences.value)
        // A maxLength of -1 means no limit, so no length filter is set.
        if (preferences.maxLength != -1) {
            editView.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(preferences.maxLength))
        }
        if (preferences.hint.isNotEmpty()) {
            editView.hint = preferences.hint
        }
        if (preferences.digits.isNotEmpty()) {
            // Restricts typing to the characters in digits; with digits "0123456789" a typed
            // letter is dropped.
            editView.keyListener = object : DigitsKeyListener() {
                override fun getAcceptedChars(): CharArray {
                    return preferences.digits.toCharArray()
                }

                override fun getInputType(): Int {
                    // Reports a password variation as the input type given to the keyboard.
                    return InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
            }
        }

        val builder = AlertDialog.Builder(context)
            .setTitle(preferences.title)

        val frameLayout =  FrameLayout(context)
        frameLayout.addView(editView)

        builder.setView(frameLayout)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(
                android.R.string.ok
            ) { dialogInterface, _ ->
                preferences.copy()
                // The value is set before updatePreference so the view shows the new text, and
                // listeners are notified only after that.
                preferences.value = editView.text.toString()
                preferenceView.updatePreference(preferences)
                preferences.notifyChange()
                dialogInterface.cancel()
            }.show().findViewById<View>(android.R.id.button1)?.apply {
                if (preferences.minLength != -1) {
                    // Sets the starting state from the stored value: minLength 4 with a value of
                    // "ab" opens the dialog with OK disabled.
                    this.isEnabled = preferences.value.length >= preferences.minLength
                }
            }?.also {
                // The watcher is added even when minLength is -1; then every length passes the
                // check below and OK stays enabled.
                editView.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        charSequence: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                        it.isEnabled = charSequence.length >= preferences.minLength
                    }

                    override fun afterTextChanged(editable: Editable?) {

                    }
                })
            }
    }
}
