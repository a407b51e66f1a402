/*
 * A ViewPager whose touch paging can be switched off: while isUserInputEnabled is false, both
 * touch methods return false without calling ViewPager, so swipes are neither intercepted nor
 * handled.
 */
package m.mifan.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class ViewPagerX(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    var isUserInputEnabled: Boolean = true

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (isUserInputEnabled) super.onTouchEvent(ev) else false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (isUserInputEnabled) super.onInterceptTouchEvent(ev) else false
    }

}
