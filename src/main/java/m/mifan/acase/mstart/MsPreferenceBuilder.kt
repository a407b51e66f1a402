/*
 * Extends PreferenceBuilder to map the device's menu keys and JSON UI descriptions onto preference
 * objects. Value lookups pass through formatMenuKey, so short keys match the Camera.Menu. names in
 * the value map. List entries come from the JSON item or, when it has none, from the device menu
 * with the same cmd. Subtitles left directly before a header are pruned.
 */
package m.mifan.acase.mstart

import android.content.Context

import org.json.JSONObject

import m.mifan.acase.core.preferences.DialogPreference
import m.mifan.acase.core.preferences.Entry
import m.mifan.acase.core.preferences.HeaderPreference
import m.mifan.acase.core.preferences.InputPreferences
import m.mifan.acase.core.preferences.ListPreference
import m.mifan.acase.core.preferences.Preference
import m.mifan.acase.core.preferences.PreferenceBuilder
import m.mifan.acase.core.preferences.ResetPreference
import m.mifan.acase.core.preferences.SDCardPreference
import m.mifan.acase.core.preferences.SwitchPreference
import m.mifan.acase.core.preferences.UIHeader
import m.mifan.acase.core.preferences.UISubTitle
import m.mifan.acase.core.preferences.id

class MsPreferenceBuilder(
    private val version: String,
    context: Context,
    mapValues: Map<String, String>,
    private val mapMenuItems: Map<String, MsMenu>
) : PreferenceBuilder(context, mapValues) {

    /**
     * Keys beginning with @ pass unchanged. Others get the prefix, and Imageres and Videores are
     * recased first, so Videores becomes Camera.Menu.VideoRes.
     */
    private fun formatMenuKey(key: String): String {
        if (key.startsWith("@")) {
            return key
        }
        var k = key
        // 原始接口中，有的部分会省略Camera.Menu.前缀
        if (!k.startsWith("Camera.Menu.")) {
            k = when(k) {
                "Imageres" -> "ImageRes"
                "Videores" -> "VideoRes"
                else -> k
            }
            k = "Camera.Menu.$k"
        }
        return k
    }

    override fun getValue(cmd: String): String {
        return super.getValue(formatMenuKey(cmd))
    }

    override fun removeEmptyGroup(preferences: List<Preference>) {
        // A subtitle directly followed by a header is removed together with that header. index is
        // not advanced after a removal, so it keeps matching the current element's position in the
        // shrinking list, and getOrNull(index + 1) still reads the element after it.
        val iterator = (preferences as MutableList<Preference>).iterator()
        var index = 0
        while (iterator.hasNext()) {
            val preference = iterator.next()
            if (preference.uiType == UISubTitle.id) {
                // 剔除空的子单元
                val next = preferences.getOrNull(index + 1)
                if (next != null && next.uiType == UIHeader.id) {
                    iterator.remove()
                    if (iterator.hasNext()) {
                        iterator.next()
                        iterator.remove()
                    }
                    continue
                }
            }
            index++
        }
    }

    override fun toPreferences(
        ui: String,
        cmd: String,
        title: String,
        value: String,
        jsonItem: JSONObject
    ): Preference {
        return when(ui) {
            "UIList" -> {
                val menuItem = mapMenuItems[cmd]
                var entrys = parseItems(jsonItem)
                // Menu items supply entries only when the JSON gives none; titles go through
                // getText and ids become the entry values.
                if (entrys.isEmpty() && menuItem != null) {
                    entrys = Array(menuItem.items.size) {
                        val item = menuItem.items[it]
                        Entry(getText(item.title), item.id)
                    }
                }
                ListPreference(title, entrys, value)
            }
            "UIText" -> Preference().also {
                // The firmware row shows the version passed to the constructor instead of the
                // device value.
                it.summary = if (cmd == "fw_version") version else value
                it.setClickable(false)
            }
            "UIAction" -> DialogPreference(getTips(jsonItem), "", "")
            "UISDFormat" -> SDCardPreference(title, getTips(jsonItem), "")
            "UIInput" -> InputPreferences(title, value).also { it.config(jsonItem) }
            "UISwitch" -> {
                val (close, open) = parseSwitch(jsonItem)
                // The third argument is whether value equals the first string returned by
                // parseSwitch.
                SwitchPreference(close, open, value == close)
            }
            "UIReset" -> ResetPreference(title, getTips(jsonItem), "")
            "UISubTitle" -> {
                // 不可点击的类
                Preference("", uiType = UISubTitle.id).also {
                    it.setClickable(false)
                }
            }
            "UIHeader" -> {
                HeaderPreference(title, UIHeader.id)
            }
            else -> Preference()
        }
    }
}
