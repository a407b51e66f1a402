/*
 * Shortcut extensions that fetch colours and strings from the resources of an Activity, Fragment
 * or View, and convert dp and sp values to pixels. The converters read Resources.getSystem()
 * display metrics instead of a Context's, so they can be called without one. The Int versions
 * truncate the float result toward zero, so 1.5px becomes 1.
 */
package m.mifan.ui.widget

import android.app.Activity
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * Single-argument getColor resolves the colour without applying any theme.
 */
fun Activity.color(@ColorRes colorRes:Int):Int=resources.getColor(colorRes)
fun Fragment.color(@ColorRes colorRes:Int):Int=resources.getColor(colorRes)
fun View.color(@ColorRes colorRes:Int):Int=resources.getColor(colorRes)
fun Activity.text(@StringRes strRes:Int):String=resources.getString(strRes)
fun Fragment.text(@StringRes strRes:Int):String=resources.getString(strRes)
fun View.text(@StringRes strRes:Int):String=resources.getString(strRes)

/**
 * dp转px
 */
fun Float.getDp()=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,this,Resources.getSystem().displayMetrics)
/**
 * dp转px
 */
fun Int.getDp()=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,this.toFloat(),Resources.getSystem().displayMetrics).toInt()
/**
 * sp转px
 */
fun Float.getSp()=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,this,Resources.getSystem().displayMetrics)
/**
 * sp转px
 */
fun Int.getSp()=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,this.toFloat(),Resources.getSystem().displayMetrics).toInt()
