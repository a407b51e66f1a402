/*
 * Renders one Preference as a settings row with a title, either a summary or a switch, an optional
 * arrow and, for some rows, a bottom divider. updatePreference binds the preference and must run
 * before the row is clicked, drawn or asked for a dialog. Those paths all read the lateinit
 * preference and would throw until it is set. A click passes this row to preference.onClick.
 * showDialog opens a dialog chosen by the preference's subtype and hands it this view.
 */
package com.renvofen.angela.compat.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.lzx.camera.R
import m.mifan.acase.core.preferences.InputPreferences
import m.mifan.acase.core.preferences.ListPreference
import m.mifan.acase.core.preferences.MoreArrowPreference
import m.mifan.acase.core.preferences.Preference
import m.mifan.acase.core.preferences.PreferenceView
import m.mifan.acase.core.preferences.ResetPreference
import m.mifan.acase.core.preferences.SDCardPreference
import m.mifan.acase.core.preferences.SwitchPreference
import m.mifan.ui.widget.getDp

class NormalPreferenceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), PreferenceView, View.OnClickListener {
    private val viewTextTitle: TextView
    private val viewTextSummary: TextView
    private val viewSwitch: Switch
    private val viewIconMoreArrow: View
    private val linePaint: Paint
    /**
     * Set only by updatePreference; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preference: Preference

    override fun onClick(v: View) {
        preference.onClick(this)
    }

    init {
        // attachToRoot is true, so the inflated children belong to this LinearLayout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_normal_preference_view, this, true)
        viewTextTitle = findViewById(m.mifan.album.R.id.viewTextTitle)
        viewTextSummary = findViewById(R.id.viewTextSummary)
        viewSwitch = findViewById(m.mifan.acase.R.id.viewSwitch)
        viewIconMoreArrow = findViewById(R.id.viewIconMoreArrow)
        // Reads index 0 of the theme's selectableItemBackground attribute as the row background
        // and recycles the TypedArray once the drawable is taken.
        background = context.theme.obtainStyledAttributes(
            intArrayOf(m.mifan.acase.R.attr.selectableItemBackground)
        ).run { getDrawable(0).also { recycle() } }

        // Paint for the divider that onDraw adds when uiType is -1.
        linePaint = Paint().apply {
            color = Color.parseColor("#d2d2d2")
            isAntiAlias = true
        }
    }

    override fun updatePreference(preference: Preference) {
        this.preference = preference
        // Rebinding to a non-clickable preference clears any listener left from an earlier one.
        if (preference.isClickable()) {
            setOnClickListener(this)
        } else {
            setOnClickListener(null)
        }
        // setOnClickListener with a listener turns clickable on, so this line makes clickability
        // match the preference in both branches.
        isClickable = preference.isClickable()
        changeUI()
    }

    override fun getView(): View = this


    override fun showDialog() {
        // A local copy lets the when branches smart-cast, which the mutable property would not
        // allow.
        val preference = preference
        when (preference) {
            is ListPreference -> {
                ListDialog(preference, this).show()
            }
            is SDCardPreference -> {
                // SDCardPreference and ResetPreference both open an ActionDialog with their msg;
                // subtypes not listed here open nothing.
                ActionDialog(context, this.preference, preference.msg).show()
            }
            is ResetPreference -> {
                ActionDialog(context, this.preference, preference.msg).show()
            }
            is InputPreferences -> {
                InputValueDialog(preference, this).show()
            }
        }
    }

    private fun changeUI() {
        val preference = preference
        isClickable = preference.isClickable()
        viewTextTitle.text = preference.title
        viewIconMoreArrow.visibility = if (preference is MoreArrowPreference) View.VISIBLE else View.GONE
        // The switch shows only for SwitchPreference. Such rows get a blank summary and the switch
        // mirrors isChecked, while every other row shows its summary text.
        viewSwitch.visibility = if (preference !is SwitchPreference) View.GONE else View.VISIBLE
        if (preference is SwitchPreference) {
            viewTextSummary.text = ""
            viewSwitch.isChecked = preference.isChecked
        } else {
            viewTextSummary.text = preference.summary
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val preference = preference
        // The line spans the full width at height minus getDp(1f). For a 100 px tall row where
        // getDp(1f) is 3, it is drawn at y 97.
        if (preference.uiType == -1) {
            canvas.drawLine(0f, height - getDp(1f), width.toFloat(), height - getDp(1f), linePaint)
        }
    }

}
