package m.mifan.acase.core.viewmodel

import android.content.Context
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Creates [T] through its (LifecycleOwner) constructor.
 */
inline fun <reified T : LifecycleViewModel> LifecycleOwner.getViewModel(): T {
    // Reflection: T needs a public constructor with exactly these parameter types, or
    // NoSuchMethodException is thrown.
    return T::class.java.getConstructor(LifecycleOwner::class.java)
        .newInstance(this)
}

/**
 * Creates [T] through its (LifecycleOwner, Context) constructor.
 */
inline fun <reified T : LifecycleViewModel> FragmentActivity.getViewModel(): T {
    // The activity is passed as both owner and context.
    return T::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
        .newInstance(this, this)
}

/**
 * Creates [T] through its (LifecycleOwner, Context) constructor.
 */
inline fun <reified T : LifecycleViewModel> Fragment.getViewModel(): T {
    // requireContext throws when the fragment is not attached.
    return T::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
        .newInstance(this, requireContext())
}

/**
 * Base of the screens' view models: each lifecycle event of the owner goes to onLifecycleChange,
 * and the model is released when the owner is destroyed.
 */
open class LifecycleViewModel(protected val lifecycleOwner: LifecycleOwner, protected val context: Context) {

    private val observer = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            onLifecycleChange(event)
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
                release()
            }
        }
    }

    init {
        lifecycleOwner.lifecycle.addObserver(observer)
    }

    protected open fun onLifecycleChange(event: Lifecycle.Event) {
    }

    @CallSuper
    open fun release() {
    }
}
