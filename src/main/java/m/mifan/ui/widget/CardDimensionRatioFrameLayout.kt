/*
 * A FrameLayout that sizes itself to a width-to-height ratio and clips itself and its children to
 * a rounded rectangle. The corner radius comes from cornerSize through view.dp. When the width is
 * exact, the height follows from the ratio, and the reverse when the height is exact. Each child
 * is then measured to exactly that size. Subclasses override dimensionRatio and cornerSize.
 */
package m.mifan.ui.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import kotlin.math.roundToInt

open class CardDimensionRatioFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The ratio is width divided by height.
     */
    protected open val dimensionRatio: Float = 1f

    protected open val cornerSize: Float = 10f

    init {
        // Without this, the rounded outline would only shape the shadow and would not clip the
        // content.
        clipToOutline = true
        // The radius and the view's bounds are read when the outline is requested, after a
        // subclass has set its cornerSize.
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, view.dp(cornerSize))
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        if (widthMode == MeasureSpec.EXACTLY) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            // For a width of 300 and a ratio of 1.5, the height is 200.
            val height = (width / dimensionRatio).roundToInt()
            setMeasuredDimension(width, height)
            // measureChildren takes off the padding, so children get the space left inside it.
            measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        } else if (heightMode == MeasureSpec.EXACTLY) {
            val height = MeasureSpec.getSize(heightMeasureSpec)
            // For a height of 200 and a ratio of 1.5, the width is 300.
            val width = (height * dimensionRatio).roundToInt()
            setMeasuredDimension(width, height)
            measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        } else {
            // When neither side is exact, the ratio is ignored and FrameLayout measures normally.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
