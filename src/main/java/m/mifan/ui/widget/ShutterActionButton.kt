/*
 * Shutter button that shows one of three styled icons for photo mode, idle recording and active
 * recording, and drops taps that come too soon after the last one. The isCapture and isWorking
 * setters together choose the icon. isCapture may only change while isWorking is false, so a
 * caller must stop work before switching modes. Taps are filtered in dispatchTouchEvent before
 * PressImageView sees them.
 */
package m.mifan.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent

class ShutterActionButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?=null ,defStyleAttr:Int=0
):PressImageView(context, attrs, defStyleAttr) {
    /**
     * Milliseconds that must pass after an ACTION_UP before a new ACTION_DOWN is accepted.
     */
    private val fastClickMinTime = 500

    var isCapture: Boolean = false
        set(value) {
            if (isWorking) {
                throw IllegalStateException("处于工作状态 不能切换到拍照模式 isWorking=$isWorking")
            }
            field = value
            setImageResource(if(value) iconCapture else iconRecord)
        }

    var isWorking: Boolean = false
        set(value) {
            field = value
            // In photo mode the capture icon stays whatever isWorking is.
            if (!isCapture) {
                setImageResource(if(value) iconRecording else iconRecord)
            }
        }

    private var iconRecording = -1
    private var iconRecord = -1
    private var iconCapture = -1

    init {
        context.obtainStyledAttributes(attrs, R.styleable.ShutterActionButton, defStyleAttr,0).apply {
            iconRecording=getResourceId(R.styleable.ShutterActionButton_icon_recording,iconRecording)
            iconRecord=getResourceId(R.styleable.ShutterActionButton_icon_record,iconRecord)
            iconCapture=getResourceId(R.styleable.ShutterActionButton_icon_capture,iconCapture)
            recycle()
        }
        setImageResource(iconRecord)
    }

    private var lastUpTime = 0L
    private fun toDP(value: Int): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics)
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Example: an up at t=1000 blocks downs until t=1500 inclusive. Returning false on
                // the down also means the rest of that gesture is not delivered.
                if ((System.currentTimeMillis() - lastUpTime) <= fastClickMinTime) {
                    return false //快速点击
                }
            }
            MotionEvent.ACTION_UP -> {
                lastUpTime = System.currentTimeMillis()
            }
        }
        return super.dispatchTouchEvent(event)
    }
}
