/*
 * A plain grey row that serves as a PreferenceView separator in a settings list: it takes the full
 * measured width and a fixed 20dp height, ignores preference updates and dialog requests, and
 * returns itself as its view.
 */
package com.renvofen.angela.compat.camera

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import m.mifan.acase.core.preferences.Preference
import m.mifan.acase.core.preferences.PreferenceView
import m.mifan.ui.widget.getDp

class HeaderView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, set, defStyleAttr), PreferenceView {
    init {
        setBackgroundColor(Color.parseColor("#EBEBEC"))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Replaces the measured height with 20dp, whatever height spec the parent passes.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getDp(20))
    }

    override fun updatePreference(preference: Preference) {
    }

    override fun showDialog() {}
    override fun getView(): View {
        return this
    }
}
