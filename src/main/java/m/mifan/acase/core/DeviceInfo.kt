/*
 * Holds what a case reports about itself: version, mode, name and chip.
 */
package m.mifan.acase.core

data class DeviceInfo(
    val version: String,
    val mode: String,
    val name: String,
    val chip: Chip
)
