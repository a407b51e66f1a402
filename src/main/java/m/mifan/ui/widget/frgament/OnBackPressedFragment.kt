/*
 * A fragment that can take over the system back press: hookBackPressed turns on a callback, added
 * in onAttach and bound to this fragment's lifecycle, that sends back presses to onBackPressed.
 * The callback starts disabled.
 */
package m.mifan.ui.widget.frgament

import android.content.Context
import androidx.activity.OnBackPressedCallback

abstract class OnBackPressedFragment : BaseFragment() {

    private val onBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }

    protected fun hookBackPressed(hook: Boolean) {
        onBackPressedCallback.isEnabled = hook
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    protected open fun onBackPressed() {
    }

}
