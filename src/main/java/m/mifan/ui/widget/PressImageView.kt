/*
 * An image view that is always clickable and dims itself while pressed.
 */
package m.mifan.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

open class PressImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr) {
    init {
        isClickable = true
        setOnTouchListener { v, event ->
            if (!this@PressImageView.isEnabled)
                return@setOnTouchListener false
            when (event.action) {
                // A press halves the opacity, and lifting or cancelling restores it.
                MotionEvent.ACTION_DOWN -> v.alpha = 0.5f
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1.0f
            }
            // Returning false lets the normal click handling still run.
            false
        }
    }
}
