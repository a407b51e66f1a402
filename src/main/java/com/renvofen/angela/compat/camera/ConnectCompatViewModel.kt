/*
 * Checks the case connection on the view model's scope: connect waits 500 ms, then tells block
 * whether connectTo returned non-null.
 */
package com.renvofen.angela.compat.camera

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import m.mifan.acase.core.viewmodel.CaseViewModel

class ConnectCompatViewModel(lifecycleOwner: LifecycleOwner, context: Context) : CaseViewModel(lifecycleOwner, context) {

    fun connect(block: (Boolean) -> Unit) {
        scope.launch {
            delay(500L)
            block(case.connectTo() != null)
        }
    }

}
