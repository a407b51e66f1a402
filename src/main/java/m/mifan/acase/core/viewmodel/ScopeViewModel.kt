/*
 * Provides a main-dispatcher coroutine scope, sends uncaught child failures to onError and cancels
 * the scope on release; the Job extensions attach failure-only or any-completion callbacks.
 */
package m.mifan.acase.core.viewmodel

import android.content.Context
import androidx.annotation.CallSuper
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

open class ScopeViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    LifecycleViewModel(lifecycleOwner, context) {

    /**
     * SupervisorJob keeps one failing child from cancelling its siblings or the scope.
     */
    private val job: CompletableJob = SupervisorJob()
    private val errorHandler = CoroutineExceptionHandler { _, throwable -> onError(throwable) }
    protected val scope = CoroutineScope(Dispatchers.Main + job + errorHandler)

    @CallSuper
    protected open fun onError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    @CallSuper
    override fun release() {
        super.release()
        // Coroutines launched in scope after this are cancelled at once.
        job.cancel()
    }

    /**
     * Cancellation also arrives here, as a CancellationException.
     */
    fun Job.onError(block: (Throwable) -> Unit) {
        invokeOnCompletion { throwable ->
            if (throwable != null) block(throwable)
        }
    }

    fun Job.onCompletion(block: () -> Unit) {
        invokeOnCompletion { block() }
    }
}
