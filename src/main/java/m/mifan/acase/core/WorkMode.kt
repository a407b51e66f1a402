/*
 * An immutable case number and device string whose toString prints both.
 */
package m.mifan.acase.core

class WorkMode(
    val case: Int = -1,
    val device: String = ""
) {
    override fun toString(): String {
        return "WorkMode(case=$case,device=$device)"
    }
}
