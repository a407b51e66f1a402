/*
 * A ThemeDialog whose window, in fullLayout, gets a transparent background and fills the screen
 * both ways; helpers toggle the fullscreen flag and set system UI visibility on the decor view.
 */
package m.mifan.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.WindowManager
import m.mifan.ui.widget.dialog.ThemeDialog

/**
 * A transparent dialog over the whole window (LoadingDialog's spinner).
 */
open class FullDialog(context: Context, themeResId: Int = 0) : ThemeDialog(context, themeResId) {

    override fun fullLayout() {
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    fun setFullScreen(full: Boolean) {
        if (full) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * Takes View.SYSTEM_UI_FLAG_* bits and replaces the decor view's current value rather than
     * adding to it.
     */
    fun setSystemUIVisibility(visibility: Int) {
        window?.decorView?.systemUiVisibility = visibility
    }
}
