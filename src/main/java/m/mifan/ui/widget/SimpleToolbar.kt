/*
 * Toolbar built by inflating a layout into this FrameLayout, with a title, a navigation icon and
 * one optional action icon. The constructor applies the styled attributes, falling back to the
 * Widget_SimpleToolbarStyle default style. The public methods then look up the same child views by
 * id to change the title, listeners, visibility and enabled state. The layout must contain
 * viewTextTitle as a TextView and viewActionReturn and viewAction1 as ImageViews.
 */
package m.mifan.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes

class SimpleToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Inflation must attach to this before the attributes are read, because every findViewById
        // below searches the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_simple_toolbar, this, true)

        context.obtainStyledAttributes(
                attrs, R.styleable.SimpleToolbar, defStyleAttr, R.style.Widget_SimpleToolbarStyle
        ).apply {
            // With no title attribute, getString returns null and the title is cleared.
            findViewById<TextView>(R.id.viewTextTitle).text = getString(R.styleable.SimpleToolbar_title)
            findViewById<TextView>(R.id.viewTextTitle).setTextColor(getColor(R.styleable.SimpleToolbar_titleTextColor,Color.WHITE))
            // Without navIcon, the layout's own drawable is kept.
            if (hasValue(R.styleable.SimpleToolbar_navIcon)) {
                findViewById<ImageView>(R.id.viewActionReturn).setImageDrawable(getDrawable(R.styleable.SimpleToolbar_navIcon))
            }
            if (hasValue(R.styleable.SimpleToolbar_actionIcon)) {
                // The action view is made visible here only when an icon is given. Otherwise its
                // visibility is whatever the layout sets.
                findViewById<ImageView>(R.id.viewAction1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.viewAction1).setImageDrawable(getDrawable(R.styleable.SimpleToolbar_actionIcon))
            }

            if (hasValue(R.styleable.SimpleToolbar_navIconPadding)) {
                findViewById<ImageView>(R.id.viewActionReturn).apply {
                    // The 5dp fallback is never reached because hasValue was checked first. The
                    // same padding goes on all four sides.
                    val padding = getDimensionPixelSize(R.styleable.SimpleToolbar_navIconPadding, dp(5))
                    setPadding(padding, padding, padding, padding)
                }
            }

            if (hasValue(R.styleable.SimpleToolbar_actionIconPadding)) {
                findViewById<ImageView>(R.id.viewAction1).apply {
                    val padding = getDimensionPixelSize(R.styleable.SimpleToolbar_actionIconPadding, dp(5))
                    setPadding(padding, padding, padding, padding)
                }
            }
            recycle()
        }
    }

    fun setNavigationOnClickListener(listener: OnClickListener) {
        findViewById<ImageView>(R.id.viewActionReturn).setOnClickListener(listener)
    }

    fun setAction1OnClickListener(listener: (View)-> Unit) {
        findViewById<ImageView>(R.id.viewAction1).setOnClickListener(listener)
    }
    fun setNavigationOnClickListener(listener: (View)-> Unit) {
        findViewById<ImageView>(R.id.viewActionReturn).setOnClickListener(listener)
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.viewTextTitle).text = title
    }
    fun setTitle(@StringRes title: Int) {
        findViewById<TextView>(R.id.viewTextTitle).setText(title)
    }
    fun setActionViewVisible(visible: Boolean) {
        findViewById<ImageView>(R.id.viewAction1).visibility = if(visible) View.VISIBLE else View.GONE
    }
    /**
     * Follows the same visual rule as the View.enable extension: a disabled view is drawn at half
     * opacity.
     */
    fun setActionViewEnable(enable: Boolean) {
        findViewById<ImageView>(R.id.viewAction1).apply {
            isEnabled = enable
            alpha = if(enable) 1f else 0.5f
        }
    }
}
