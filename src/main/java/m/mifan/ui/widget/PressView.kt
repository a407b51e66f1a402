/*
 * Declares PressView, a plain View subclass that adds no behaviour of its own.
 */
package m.mifan.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

class PressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr:Int=0
) : View(context, attrs, defStyleAttr) {

}
