/*
 * A dialog that sizes its window each time it starts: the width comes from the theme and the
 * screen, and gravity and height come from getters that subclasses may override. The width is
 * computed once, at construction, from the orientation at that moment. fullLayout runs in onStart
 * after super.onStart, so it sets the window attributes and layout just as the dialog is shown.
 */
package m.mifan.ui.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.WindowManager
import kotlin.math.roundToInt

open class ThemeDialog(context: Context, themeResId: Int = 0) : Dialog(context, themeResId) {

    private val dialogGravity: Int = Gravity.CENTER
    private val dialogHeight: Int = WindowManager.LayoutParams.WRAP_CONTENT

    // Width taken from the theme's minimum dialog width fraction for the current orientation
    private val layoutWidth: Int =
        this.context.theme.obtainStyledAttributes(
            intArrayOf(
                if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    android.R.attr.windowMinWidthMajor
                else
                    android.R.attr.windowMinWidthMinor
            )
        ).getFraction(0, 1, 1, 0.0f).let {
            (context.resources.displayMetrics.widthPixels * it).roundToInt()
        }

    override fun onStart() {
        super.onStart()
        fullLayout()
    }

    /**
     * fullLayout reads gravity and height only through these getters, so a subclass changes them
     * by overriding the getters. The private fields only hold the defaults, centered and wrap
     * content.
     */
    protected open fun getDialogGravity(): Int = dialogGravity

    protected open fun fullLayout() {
        this.window?.run {
            attributes = attributes.apply {
                gravity = getDialogGravity()
            }
            // The width is the theme fraction of screen width, for example 0.65 of 1080 px gives
            // 702 px.
            setLayout(layoutWidth, getDialogHeight())
        }
    }

    protected open fun getDialogHeight(): Int = dialogHeight

}
