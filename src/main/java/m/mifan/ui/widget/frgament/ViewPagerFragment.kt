/*
 * A fragment for a ViewPager page that runs onViewInit lazily, once per view, as soon as the view
 * exists and the page is visible to the user. Visibility is set from setUserVisibleHint and from
 * userVisibleHint in onResume, and it is cleared in onPause. Each of these, plus onViewCreated,
 * tries callViewInit.
 */
package m.mifan.ui.widget.frgament

import android.os.Bundle
import android.view.View

abstract class ViewPagerFragment : BaseFragment() {

    protected open var isVisibleToUser = false

    protected open var firstInit = true


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        callViewInit()
        if (firstInit) {
            println("=====ViewPagerFragment show")
        }
    }

    override fun onResume() {
        super.onResume()
        isVisibleToUser = userVisibleHint
        callViewInit()
        println("=====ViewPagerFragment show 2")
    }

    override fun onPause() {
        super.onPause()
        isVisibleToUser = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A view built again gets its own onViewInit.
        firstInit = true
    }

    /**
     * Overriding this replaces BaseFragment's immediate onViewInit with the lazy call.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        callViewInit()
    }

    private fun callViewInit() {
        // firstInit is cleared first, so later calls skip onViewInit until onDestroyView resets
        // it.
        if (view != null && firstInit && isVisibleToUser) {
            firstInit = false
            onViewInit()
        }
    }


}
