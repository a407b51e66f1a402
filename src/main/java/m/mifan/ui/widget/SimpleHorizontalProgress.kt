/*
 * Horizontal progress bar drawn as two rounded rectangles: a full-width track in color and a fill
 * whose width is percent of the view width. Setting progress recomputes percent from max and
 * redraws. Colours and corner radius come from styled attributes or the setters, and each setter
 * invalidates. While the view is disabled, the fill uses colorDisable instead of colorProgress.
 */
package m.mifan.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class SimpleHorizontalProgress @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint().apply {
        isAntiAlias = true
    }

    private var color: Int = Color.WHITE
    private var colorProgress: Int = Color.BLACK
    private var colorDisable: Int = Color.GRAY
    /**
     * Fraction of max, updated only by the progress setter. Callers can read it but cannot set it.
     */
    var percent: Float = 0f
        private set

    var progress: Int = 0
        set(value) {
            // Values above max are ignored and leave progress unchanged. For example, progress 30
            // with max 100 gives percent 0.3, so a 200px wide view fills 60px.
            if (value <= max) {
                field = value
                percent = progress.toFloat() / max.toFloat()
                invalidate()
            }
        }

    /**
     * Changing max alone does not recompute percent or redraw. It takes effect at the next
     * progress assignment.
     */
    var max: Int = 100
    private var cornerRadius: Float = 0f

    init {
        context.theme.obtainStyledAttributes(
            attrs, R.styleable.SimpleHorizontalProgress, defStyleAttr, 0
        ).apply {
            color = getColor(R.styleable.SimpleHorizontalProgress_android_color, color)
            colorProgress =
                getColor(R.styleable.SimpleHorizontalProgress_colorProgress, colorProgress)
            // max is read before progress, so the styled progress is checked and scaled against
            // the styled max.
            max = getInteger(R.styleable.SimpleHorizontalProgress_android_max, max)
            progress = getInteger(R.styleable.SimpleHorizontalProgress_android_progress, progress)
            cornerRadius =
                getDimension(R.styleable.SimpleHorizontalProgress_cornerRadius, cornerRadius)
            recycle()
        }
    }

    fun setCornerRadius(cornerRadius: Float) {
        this.cornerRadius = cornerRadius
        invalidate()
    }

    fun setColor(color: Int, colorProgress: Int) {
        this.color = color
        this.colorProgress = colorProgress
        invalidate()
    }

    fun setColor(color: Int) {
        this.color = color
        invalidate()
    }

    fun setColorProgress(colorProgress: Int) {
        this.colorProgress = colorProgress
        invalidate()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        drawProgress(canvas)
    }

    private fun drawProgress(canvas: Canvas) {
        paint.color = color
        canvas.drawRoundRect(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            cornerRadius,
            cornerRadius,
            paint
        )

        paint.color = if (isEnabled) colorProgress else colorDisable
        canvas.drawRoundRect(
            0f,
            0f,
            percent * width,
            height.toFloat(),
            cornerRadius,
            cornerRadius,
            paint
        )
    }
}
