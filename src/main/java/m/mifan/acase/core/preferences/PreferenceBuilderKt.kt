/*
 * Holds the ui type names matched against the JSON "ui" field, plus an id extension that returns a
 * string's hashCode.
 */
@file:JvmName("PreferenceBuilderKt")

package m.mifan.acase.core.preferences

val String.id: Int
    get() = this.hashCode()

const val UISwitch = "UISwitch"
const val UIText = "UIText"
const val UIInput = "UIInput"
const val UIList = "UIList"
const val UIAction = "UIAction"
const val UISubTitle = "UISubTitle"
const val UIReset = "UIReset"
const val UISDFormat = "UISDFormat"
const val UIHeader = "UIHeader"
