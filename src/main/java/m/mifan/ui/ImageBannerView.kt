/*
 * A ViewPager that collects URL pairs in a private list.
 */
package m.mifan.ui

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class ImageBannerView(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    /**
     * Each pair holds a URL and a default string.
     */
    private val images = mutableListOf<Pair<String, String>>()

    fun addImage(url: String, default: String) {
        images += url to default
    }
}
