/*
 * Shows and hides a non-cancelable dialog with a transparent background that holds only a spinner.
 * The dialog is built on the first show and reused afterwards.
 */
package m.mifan.ui.widget

import android.content.Context
import android.graphics.Color
import android.widget.ProgressBar

class LoadingDialog(private val themeContext: Context) {
    private lateinit var dialog: FullDialog

    /**
     * Calling it with true shows the dialog, and with false hides it.
     */
    operator fun invoke(work: Boolean) {
        if (work) {
            show()
        } else {
            hide()
        }
    }

    fun show() {
        if (!this::dialog.isInitialized) {
            dialog = FullDialog(themeContext).also {
                it.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
                val progressBar = ProgressBar(themeContext)
                it.setContentView(progressBar)
                it.setCancelable(false)
            }
        }
        dialog.show()
    }

    /**
     * This must come after show, because before that the lateinit dialog throws
     * UninitializedPropertyAccessException.
     */
    fun setFullScreen(full: Boolean, systemUIVisibility: Int){
        dialog.setFullScreen(full)
        dialog.setSystemUIVisibility(systemUIVisibility)
    }

    fun hide() {
        if (this::dialog.isInitialized) {
            // Before the first show, hide does nothing.
            dialog.cancel()
        }
    }
}
