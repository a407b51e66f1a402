/*
 * A centred black text view that acts as a PageScreen. It shows its index next to a string
 * resource and prints each lifecycle callback, with that index, to standard output.
 */
package m.mifan.album.page

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import m.mifan.album.R
import m.mifan.album.page.screen.PageScreen

class TextScreen(context: Context, private val screenIndex: Int) :
    AppCompatTextView(context), PageScreen {

    init {
        setTextColor(Color.BLACK)
        gravity = Gravity.CENTER
        val text = resources.getString(R.string.test)
        // The text is set once at construction, so it is already shown before onScreenCreate is
        // called.
        setText("onScreenCreate:$screenIndex ,$text")
    }

    override fun onScreenCreate() {
        println("TextScreen[$screenIndex]:onScreenCreate")
    }

    override fun onScreenVisible(visible: Boolean) {
        println("TextScreen[$screenIndex]:onScreenVisible=$visible")
    }

    override fun onScreenDestroy() {
        println("TextScreen[$screenIndex]:onScreenDestroy")

    }
}
