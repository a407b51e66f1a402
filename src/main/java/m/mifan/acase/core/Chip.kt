/*
 * Identifies the chipset of a connected case; None means no recognised case.
 */
package m.mifan.acase.core

enum class Chip {
    None,
    MStart,
    AllwV5,
    Icatch,
    Ly
}
