/*
 * Base fragment that inflates a layout chosen by the subclass and turns two flags into
 * onFragmentResume and onFragmentPause callbacks. isActivityVisible follows onResume and onPause,
 * and isFragmentVisible follows the hidden state. A callback fires only when one flag changes
 * while the other is true, so both hide and show inside a resumed host and resume and pause of a
 * shown fragment reach the same pair. Hidden changes are also passed on to child BaseFragments
 * that are not hidden themselves.
 */
package m.mifan.ui.widget.frgament

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    /**
     * Starts true so that a fragment which is never hidden gets onFragmentResume on its first
     * onResume.
     */
    var isFragmentVisible: Boolean = true
    var isActivityVisible: Boolean = false


    @LayoutRes
    abstract fun layout(): Int


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layout(), container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fragment restored hidden starts not visible.
        isFragmentVisible = !isHidden
        onViewInit()
    }


    protected open fun onViewInit() = Unit

    protected fun finish() {
        // With no back stack entry to pop, the whole activity is finished; otherwise only the top
        // entry is popped.
        if (fragmentManager?.backStackEntryCount == 0) {
            activity?.finish()
        } else {
            fragmentManager?.popBackStack()
        }
    }

    /**
     * Works only while the view exists, between onCreateView and onDestroyView, since view!!
     * throws otherwise; the cast to T is unchecked, so a wrong type fails where the result is
     * used.
     */
    protected fun <T : View> findViewById(id: Int): T {
        @Suppress("UNCHECKED_CAST")
        return view!!.findViewById<View>(id) as T
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isFragmentVisible = !hidden
        // Children are told before this fragment's own pause or resume callback runs.
        dispatcherHiddenChanged(hidden)
        if (isActivityVisible) {
            if (hidden) {
                onFragmentPause()
            } else {
                onFragmentResume()
            }
        }
    }

    /**
     * 1. 写法特殊，此方法中控制，只对BaseFragment进行处理，不会对其他类型fragment进行处理
     * 2. 此方法只关心当前类的childFragmentManager中fragment
     */
    private fun dispatcherHiddenChanged(isHidden: Boolean) {
        for (fragment: Fragment in childFragmentManager.fragments) {
            if (fragment is BaseFragment && !fragment.isHidden()) {
                fragment.onHiddenChanged(isHidden)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        isActivityVisible = true
        if (isFragmentVisible) {
            onFragmentResume()
        }

    }

    override fun onPause() {
        super.onPause()
        isActivityVisible = false
        if (isFragmentVisible) {
            onFragmentPause()
        }
    }

    protected open fun onFragmentResume() = Unit
    protected open fun onFragmentPause() = Unit

}
