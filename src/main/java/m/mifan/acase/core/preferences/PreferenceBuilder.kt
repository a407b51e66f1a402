/*
 * Turns a JSON raw resource into a list of Preference objects. loadForRaw reads the "preferences"
 * array and skips disabled or rejected entries. For each remaining entry it resolves the title
 * through string resources and the current value through mapValues by cmd. It then has the
 * subclass's toPreferences build the concrete object, and baseSet stamps the key and title on it.
 * After the loop, onPreferenceParseComplete post-processes the finished list in place, and the
 * remaining helpers read optional fields such as tips, on/off values, items and input limits for
 * subclasses.
 */
package m.mifan.acase.core.preferences

import android.content.Context
import java.io.InputStreamReader
import org.json.JSONObject

abstract class PreferenceBuilder(
    protected val context: Context,
    protected val mapValues: Map<String, String>
) {


    // 统一入口：直接传 raw id，内部自动解析

    fun loadForRaw(id: Int): List<Preference> {
        // A missing resource or a read error ends parsing with an empty list, so
        // onPreferenceParseComplete is not called on this path.
        val json = try {
            InputStreamReader(context.resources.openRawResource(id), Charsets.UTF_8).use { it.readText() }
        } catch (e: Exception) {
            return emptyList()
        }
        val root = try {
            JSONObject(json)
        } catch (e: Exception) {
            return emptyList()
        }
        // Without a top-level "preferences" array there is nothing to build, and the result is an
        // empty list.
        val array = root.optJSONArray("preferences") ?: return emptyList()
        val list = mutableListOf<Preference>()
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            // Entries marked "disable": true are dropped before the subclass filter sees them; a
            // missing flag counts as false.
            if (item.optBoolean("disable")) {
                continue
            }
            val ui = item.optString("ui") ?: ""
            val cmd = item.optString("cmd") ?: ""
            if (!isPreferenceEnable(ui, cmd))
                continue

            val strRes = item.optString("strRes") ?: ""
            val title = getTran(strRes)
            // A cmd that is absent from mapValues yields an empty string as the value.
            val value = getValue(cmd)
            // baseSet runs after toPreferences, so the key and title set here overwrite any the
            // subclass assigned.
            list.add(toPreferences(ui, cmd, title, value, item).baseSet(cmd, title))
        }

        // Runs on the finished list before it is returned; the default removes empty groups by
        // mutating this same list.
        onPreferenceParseComplete(list)
        return list
    }

    protected open fun getValue(cmd: String): String = mapValues[cmd] ?: ""

// ==================== 子类只需要关注这一个方法 ====================

    /**
     * 把 JSON 的一条 item 转成具体的 Preference 对象。
     * 子类可以直接在这里根据 ui/cmd/value 等信息实现自己的不同 UI 类型。
     */
    abstract fun toPreferences(
        ui: String,
        cmd: String,
        title: String,
        value: String,
        jsonItem: JSONObject
    ): Preference

// ==================== 常用 helper（子类想用就用） ====================

    protected fun getTips(jsonItem: JSONObject): String =
        if (jsonItem.has("tips"))
            /**
             * A tips name that has no matching string resource yields an empty string rather than
             * the raw name.
             */
            getTran(jsonItem.optString("tips"), "")
        else ""

    protected fun parseSwitch(jsonItem: JSONObject): Pair<String, String> {
        // Missing on/off fields default to "1" and "0".
        val on = if (jsonItem.has("on")) jsonItem.optString("on") else "1"
        val off = if (jsonItem.has("off")) jsonItem.optString("off") else "0"
        return on to off
    }

    protected fun parseItems(jsonItem: JSONObject): Array<Entry> {
        if (!jsonItem.has("items")) return emptyArray()

        val items = jsonItem.optJSONArray("items")
        // A key falls back to the item's index when "key" is absent or empty, and the label comes
        // from the strRes resource or else the raw "value"; for example, {"value":"Low"} at index
        // 2 gives Entry("Low", "2").
        return Array(items.length()) { i ->
            val item = items.optJSONObject(i)
            val key = if (item.has("key"))
                item.optString("key") ?: i.toString()
            else
                i.toString()
            val finalKey = if (key.isNullOrEmpty())
                i.toString()
            else key
            val label = if (item.has("strRes")) {
                getTran(item.optString("strRes"), item.optString("value") ?: "")
            } else item.optString("value") ?: ""
            Entry(label, finalKey)
        }
    }

    protected fun InputPreferences.config(jsonItem: JSONObject) {
        if (jsonItem.has("digits")) {
            val digits = jsonItem.optString("digits") ?: return
            // An empty digits string or a maxLength of 0 leaves the existing setting untouched.
            if (digits.isNotEmpty()) {
                this.digits = digits
            }
        }

        if (jsonItem.has("maxLength")) {
            val maxLength = jsonItem.optInt("maxLength", 0)
            if (maxLength != 0) {
                this.maxLength = maxLength
            }
        }
    }


    /**
     * An unknown resource name comes back unchanged, so plain text can stand in for a resource
     * name.
     */
    protected fun getTran(key: String): String {
        return if (key.isEmpty()) {
            ""
        } else {
            val resId = context.resources.getIdentifier(
                key, "string", context.applicationContext.packageName
            )
            if (resId == 0) {
                key
            } else {
                try {
                    context.resources.getString(resId)
                } catch (e: Exception) {
                    key
                }
            }
        }
    }

    /**
     * Unlike the one-argument form, a missing resource yields defValue, while a null or empty name
     * still yields an empty string.
     */
    protected fun getTran(key: String?, defValue: String): String {
        return if (key.isNullOrEmpty()) {
            ""
        } else {
            val resId = context.resources.getIdentifier(
                key, "string", context.applicationContext.packageName
            )
            if (resId == 0) {
                defValue
            } else {
                try {
                    context.resources.getString(resId)
                } catch (e: Exception) {
                    defValue
                }
            }
        }
    }

    protected fun getText(value: String): String {
        return Translate.getText(context, value)
    }


    /**
     * Drops each header whose next element is also a header, so [H1, H2, A] becomes [H2, A]. After
     * a removal, i is not advanced because the following items shift down by one. It relies on
     * receiving a mutable list, such as the one loadForRaw builds.
     */
    protected open fun removeEmptyGroup(preferences: List<Preference>) {
        // 去掉空的分组

        run {
            var i = 0
            val iterator = (preferences as MutableList<Preference>).iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item is HeaderPreference) {
                    val next = preferences.getOrNull(i + 1)
                    if (next is HeaderPreference) {
                        iterator.remove()
                        continue
                    }
                }
                i++
            }
        }

    }

    open fun onPreferenceParseComplete(preferences: List<Preference>) {
        removeEmptyGroup(preferences)
    }


    protected open fun Preference.baseSet(cmd: String, title: String): Preference {
        this.key = cmd
        this.title = title
        return this
    }

    /**
     * The default accepts every entry; subclasses override it to hide entries by ui or cmd.
     */
    open fun isPreferenceEnable(ui: String, cmd: String): Boolean {
        return true
    }
}
