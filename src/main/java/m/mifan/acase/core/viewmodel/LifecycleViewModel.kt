package m.mifan.acase.core.viewmodel

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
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
