/*
 * Tracks the one connected case as a single active Case that starts as a shared empty placeholder.
 * A router address from getWifiRouteAddress is mapped to a chip, and a matching case
 * implementation replaces the current one. The outgoing case is always released before it is
 * replaced.
 */
package m.mifan.acase.core

import android.content.Context

import m.mifan.acase.mstart.MsCase

object CaseManager {
    /**
     * The one shared instance is reused on every disconnect, so isEmpty's type check holds and no
     * new placeholder is allocated.
     */
    private val emptyCase = EmptyCase()

    @JvmStatic
    var activeCase: Case = emptyCase
        private set

    /** Maps the Wi-Fi router address of a connected case to its chip. */
    @JvmStatic
    fun getChip(ip: String): Chip {
        return when (ip) {
            "192.168.1.1" -> Chip.MStart
            "192.168.1.254" -> Chip.Ly
            else -> Chip.None
        }
    }

    fun isEmpty() : Boolean {
        return activeCase is EmptyCase
    }

    fun setCaseInstance(chip: Chip) {
        // If the chip is unchanged, the live instance is kept instead of being released and
        // rebuilt.
        if (activeCase.getChip() == chip) {
            return
        }

        // The old case must free its resources before its reference is dropped.
        activeCase.release()
        activeCase = when (chip) {
            Chip.MStart -> MsCase()
            else -> emptyCase
        }

    }

    @JvmStatic
    fun updateCase(context: Context, connected: Boolean): Boolean {
        if (connected) {
            val applicationContext = context.applicationContext
            val chip = getCaseChipByRouteIp(applicationContext)
            if (chip != Chip.None) {
                setCaseInstance(chip)
                return true
            }
        } else {
            // A disconnect only reports a change when a real case was active.
            if (!isEmpty()) {
                setCaseInstance(Chip.None)
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun getCaseChipByRouteIp(context: Context, checkConnected: Boolean=true): Chip {
        val address = getWifiRouteAddress(context, checkConnected)
        return address?.let { getChip(it) } ?: Chip.None
    }
}
