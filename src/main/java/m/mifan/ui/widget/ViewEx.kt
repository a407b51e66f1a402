/*
 * Small View, Context, Activity and Fragment helpers: dp-to-pixel conversion from the receiver's
 * display metrics, an enable property that also dims the view, short toasts, and a touch listener
 * that gives a pressed alpha effect.
 */
package m.mifan.ui.widget

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * The Int versions truncate the float result, so 1.5px becomes 1.
 */
fun Context.dp(value: Int)=dp(value.toFloat()).toInt()
fun Context.dp(value: Float)=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,value,resources.displayMetrics)
fun View.dp(value: Int)=dp(value.toFloat()).toInt()
fun View.dp(value: Float)=resources.let{TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,value,it.displayMetrics) }
fun View.getDp(value: Int)=dp(value)
fun View.getDp(value: Float)=dp(value)

var View.enable: Boolean
    get() = isEnabled
    set(value) {
        isEnabled = value
        alpha = if (value) 1f else 0.5f
    }

fun Context.toast(msg:String){Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()}
/**
 * A gravity of -1 keeps the toast's default position. Any other gravity is applied with zero
 * offsets.
 */
fun Activity.toast(@StringRes msg: Int, gravity: Int = -1){Toast.makeText(this,msg,Toast.LENGTH_SHORT).apply{ if(gravity != -1) setGravity(gravity,0,0)}.show()}
fun Context.toast(@StringRes msg: Int){Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()}
fun Fragment.toast(msg: String){Toast.makeText(requireContext(), msg,Toast.LENGTH_SHORT).show()}

fun View.setPressEffect(){
    // Returns false so clicks still reach the view. It replaces any touch listener set earlier.
    setOnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> v.alpha=0.5f
            MotionEvent.ACTION_UP -> v.alpha=1.0f
            MotionEvent.ACTION_CANCEL -> v.alpha=1.0f
        }
        false
    }
}
