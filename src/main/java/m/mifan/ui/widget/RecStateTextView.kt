package m.mifan.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class RecStateTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?=null, defStyleAttr:Int=0
):AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Red anti-aliased fill for the state dot.
     */
    private val paint=Paint().apply {
        color=Color.RED
        isAntiAlias=true
    }
    /**
     * Dot radius, 8dp; at density 2 that is 16px.
     */
    private val size=dp(8.0f)
    init {
        // Widens left padding by four radii (32dp), so at density 2 the text moves 64px right.
        setPadding(paddingLeft+(size*4).toInt(),paddingTop,paddingRight,paddingBottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The dot is vertically centred in the 32dp added to the left padding, with radius size.
        canvas.drawCircle(paddingLeft-size*2,height/2f,size,paint)
    }
}
