/*
 * Switches the fragments in one container of a FragmentManager by an id, such as the selected item
 * of a BottomNavigationView. The builder creates fragments on demand, and each is tagged with the
 * class name plus its id; currentId and these tags are the state that all members share. navigate
 * keeps every fragment added and hides all but the chosen one, while navigate2 replaces the
 * container each time. Call attach or attach2 first: it sets the listener, restores the saved id
 * and hooks the menu. save stores the id for that restore.
 */
package m.mifan.ui.widget.frgament

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomnavigation.BottomNavigationView

class FragmentNavigation(
    private val fragmentManager: FragmentManager,
    private val container: Int,
    private val dispatchHiddenEvent: Boolean = true,
    private val builder: (Int) -> Fragment
) {

    private val TAG: String = javaClass.simpleName
    /**
     * -1 means nothing has been chosen yet, so getCurrentFragment finds no tag and navigate skips
     * the hidden event for a previous fragment.
     */
    private var currentId: Int = -1

    private fun toTag(id: Int): String = "$TAG:$id"

    fun save(outState: Bundle) {
        outState.putInt("$TAG.ID", currentId)
    }


    fun getCurrentFragment(): Fragment? {
        return fragmentManager.findFragmentByTag(toTag(currentId))
    }

    /**
     * Each call replaces the container with a newly built fragment, tagged by its id.
     */
    fun navigate2(@IdRes id: Int) {
        currentId = id
        fragmentManager.beginTransaction()
            .replace(container, builder.invoke(id), toTag(id))
            .commit()
        fragmentChangeListener?.invoke(id)
    }

    /**
     * Picking the current id again does nothing. Otherwise every tagged fragment is hidden and the
     * target is shown, or built and added if no fragment has its tag. All of this is one
     * transaction committed with commitNow, so the manager already holds the result when the
     * hidden events below are sent.
     */
    fun navigate(@IdRes id: Int) {
        val lastId = currentId
        if (id == lastId) return
        currentId = id
        val tag = toTag(id)
        var currentFragment: Fragment? = fragmentManager.findFragmentByTag(tag)
        fragmentManager.beginTransaction().apply {
            hideAll(this)
            if (currentFragment == null) {
                currentFragment = builder.invoke(id).also {
                    add(container, it, tag)
                }
            } else {
                show(currentFragment!!)
            }
        }.commitNow()

        // With dispatchHiddenEvent set, the visible tagged children of the shown fragment get
        // onHiddenChanged(false) and those of the previous fragment get onHiddenChanged(true);
        // going from id A to id B shows B's children and hides A's.
        currentFragment?.let { fragment ->
            if (dispatchHiddenEvent) {
                hiddenChange(fragment, false)
                if (lastId != -1) {
                    fragmentManager.findFragmentByTag(toTag(lastId))?.run {
                        hiddenChange(this, true)
                    }
                }
            }
        }
        fragmentChangeListener?.invoke(id)
    }

    /**
     * Filters by tag prefix, so fragments in the same manager that this class did not add are left
     * out.
     */
    val fragments: List<Fragment>
        get() {
            return fragmentManager.fragments.filter {
                it.tag?.startsWith("$TAG:") ?: false
            }
        }

    private fun hiddenChange(fragment: Fragment, hidden: Boolean) {
        fragment.childFragmentManager.fragments.forEach {
            val tag = it.tag
            if (tag?.startsWith("$TAG:") == true)
                if (!it.isHidden) {
                    it.onHiddenChanged(hidden)
                }
        }
    }

    private fun hideAll(fragmentTransaction: FragmentTransaction) {
        fragmentManager.fragments.forEach {
            val tag = it.tag
            if (tag?.startsWith("$TAG:") == true) {
                fragmentTransaction.hide(it)
            }
        }
    }

    private var fragmentChangeListener:((id:Int)->Unit)? = null

    fun attach2(
        nav: BottomNavigationView,
        savedInstanceState: Bundle?,
        defaultId: Int,
        fragmentChangeListener:((id:Int)->Unit)? = null
    ):FragmentNavigation {
        this.fragmentChangeListener = fragmentChangeListener
        // On restore, the id written by save is used; a bundle without that key yields 0.
        navigate2(if (savedInstanceState != null) savedInstanceState.getInt("$TAG.ID") else defaultId)
        nav.setOnNavigationItemSelectedListener {
            navigate2(it.itemId)
            true
        }
        return this
    }

    fun attach(
        nav: BottomNavigationView,
        savedInstanceState: Bundle?,
        defaultId: Int,
        fragmentChangeListener:((id:Int)->Unit)? = null
    ):FragmentNavigation {
        this.fragmentChangeListener = fragmentChangeListener
        navigate(if (savedInstanceState != null) savedInstanceState.getInt("$TAG.ID") else defaultId)
        // Returning true makes the menu mark the tapped item as selected.
        nav.setOnNavigationItemSelectedListener {
            navigate(it.itemId)
            true
        }
        return this
    }

}
