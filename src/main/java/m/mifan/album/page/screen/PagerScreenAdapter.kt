/*
 * Backs a ViewPager with views that also implement PageScreen, and turns pager events into screen
 * lifecycle calls. instantiateItem adds each subclass-supplied view at full size and marks it
 * hidden. setPrimaryItem runs onScreenCreate once per container, hides the previous primary screen
 * and shows the new one. destroyItem calls onScreenDestroy before removing the view and passing it
 * to onRemoveScreen. lastScreen is the only state these calls share.
 */
package m.mifan.album.page.screen

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

abstract class PagerScreenAdapter : PagerAdapter() {

    private var lastScreen: PageScreen? = null

    /**
     * Re-sends visibility to the current primary screen; does nothing until a primary has been
     * set.
     */
    internal fun dispatchScreenVisibleEvent(visible: Boolean) {
        lastScreen?.onScreenVisible(visible)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The page object is the view itself, so equality is enough.
        return obj == view
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return getPageScreen(container.context, position).apply {
            container.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            (this as PageScreen).onScreenVisible(false)
        }
    }

    /**
     * Must return a View that also implements PageScreen, or the casts in instantiateItem and
     * setPrimaryItem throw.
     */
    abstract fun getPageScreen(context: Context, position: Int): View

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        val screen = obj as PageScreen
        if (lastScreen != screen) {
            // The view's tag marks that the screen was already created for this container
            if ((obj as View).tag != container) {
                obj.tag = container
                screen.onScreenCreate()
            }
            lastScreen?.onScreenVisible(false)
            screen.onScreenVisible(true)
            lastScreen = screen
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (obj as PageScreen).onScreenDestroy()
        container.removeView(obj as View)
        onRemoveScreen(obj, position)
    }

    protected open fun onRemoveScreen(screen: PageScreen, position: Int) {

    }

}
