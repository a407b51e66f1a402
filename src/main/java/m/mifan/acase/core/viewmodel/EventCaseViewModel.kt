/*
 * Stores a typed Event callback given through initialize; event is lateinit, so reading it before
 * initialize throws.
 */
package m.mifan.acase.core.viewmodel

import android.content.Context
import androidx.lifecycle.LifecycleOwner

/**
 * @Title: Case View Model
 */
open class EventCaseViewModel<E : CaseViewModel.Event>(lifecycleOwner: LifecycleOwner, context: Context) :
    CaseViewModel(lifecycleOwner, context) {

    protected lateinit var event: E

    open fun initialize(event: E) {
        this.event = event
    }
}
