/*
 * Adds case helpers to the coroutine view model: reading and switching the active case kept by
 * CaseManager, and mapping the Wi-Fi gateway address to a Chip to decide whether the device is on
 * a target network.
 */
package m.mifan.acase.core.viewmodel

import android.content.Context
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import m.mifan.acase.core.Case
import m.mifan.acase.core.CaseManager
import m.mifan.acase.core.Chip
import m.mifan.acase.core.getWifiRouteAddress

/**
 * @Title: View Model tools
 */
open class CaseViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    ScopeViewModel(lifecycleOwner, context) {

    /**
     * Read from CaseManager on every access, so it follows setActiveCase calls.
     */
    protected val case: Case
        get() = CaseManager.activeCase

    protected fun setActiveCase(chip: Chip) = CaseManager.setCaseInstance(chip)

    protected fun isTargetWifi(checkConnected: Boolean = true): Boolean {
        return getCaseChipByRouteIp(checkConnected) != Chip.None
    }

    protected fun getCaseChipByRouteIp(checkConnected: Boolean = true): Chip {
        val ip = context.getWifiRouteAddress(checkConnected)
        // A null gateway address yields Chip.None without consulting CaseManager.
        return ip?.let { CaseManager.getChip(it) } ?: Chip.None
    }

    interface Event {
        fun onShowLoading(work: Boolean)
        fun onShowMessage(@StringRes msg: Int)
    }
}
