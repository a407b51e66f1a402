/*
 * Translates the display values of camera setting entries using a JSON asset whose keys are source
 * texts, each mapping language codes to strings. The constructor parses the JSON once into a map
 * for the device language. getTranslate then serves lookups, and treats a number followed by a
 * time unit separately. attach connects this to a list of setting items.
 */
package com.lzx.camera

import android.content.Context
import com.lzx.camera.core.SJCameraSettingItem
import java.io.InputStreamReader
import java.util.Locale
import java.util.regex.Pattern
import org.json.JSONObject

class PreferencesTranslate(json: String) {
    /**
     * Maps each JSON key to its text in the chosen language; it is filled once during construction
     * and only read afterwards.
     */
    private val translateValues = mutableMapOf<String, String>()

    private val defaultLanguageCode = "en"

    init {
        loadTranslateJson(json)
    }

    private fun loadTranslateJson(json: String) {
        val langCode = Locale.getDefault().language.lowercase(Locale.getDefault())
        val langCountryCode = Locale.getDefault().country

        val jsonObject = JSONObject(json)

        // The language is picked from the first entry only: language plus country, as in "zh" +
        // "CN" giving "zhCN", else the language alone, else English. An entry lacking the picked
        // code falls back to English.
        var languageCode = ""
        jsonObject.keys().forEach { key ->
            val keyValue = jsonObject.optJSONObject(key)

            if (languageCode.isEmpty()) {
                languageCode = when {
                    keyValue.has(langCode + langCountryCode) -> langCode + langCountryCode
                    keyValue.has(langCode) -> langCode
                    else -> defaultLanguageCode
                }
            }

            if (!keyValue.has(languageCode)) {
                languageCode = defaultLanguageCode
            }
            val value = keyValue.optString(languageCode)
            if (value != null) {
                translateValues[key] = value
            }
        }
    }

    fun getTranslate(key: String): String {
        // Tries the time-label rewrite first, then the lowercased key, and returns the key
        // unchanged when neither matches.
        return timeUnitReplace(key) ?: translateValues[key.lowercase(Locale.getDefault())] ?: key
    }

    // 支持 1min 1mins 处理
    private fun timeUnitReplace(value: String): String? {
        var timeUnit = ""
        if (value.endsWith("sec", true)) {
            timeUnit = isTimeText(value, "sec")
        } else if (value.endsWith("min", true)) {
            timeUnit = isTimeText(value, "min")
        } else if (value.endsWith("mins", true)) {
            timeUnit = isTimeText(value, " mins")
            if (timeUnit.isNotEmpty()) {
                timeUnit = "min"
            }
        }

        // Keeps the leading number and swaps the unit for its translation. For example, "10sec"
        // matches, the offset is 2, and the result is "10" plus the "sec" translation, or just
        // "10" if none is loaded.
        return if (timeUnit.isNotEmpty()) {
            val offset = value.lowercase(Locale.getDefault()).indexOf(timeUnit)
            if (offset > 0) {
                value.subSequence(0, offset).toString() + (translateValues[timeUnit] ?: "")
            } else {
                value.replace(timeUnit, translateValues[timeUnit] ?: "", true)
            }
        } else null
    }

    private fun isTimeText(value: String, keyword: String): String {
        // Returns the keyword only when the whole value is digits followed by it, ignoring case;
        // otherwise it returns an empty string, meaning no time label.
        return if (!Pattern.compile("^\\d+$keyword", Pattern.CASE_INSENSITIVE).matcher(value).matches()) "" else keyword
    }

    companion object {
        @JvmStatic
        fun attach(context: Context, list: List<SJCameraSettingItem>) {
            // A missing or unreadable asset yields an empty string, and the early return then
            // leaves every entry untouched.
            val values = try {
                InputStreamReader(context.resources.assets.open("cam_preferences_tran"), Charsets.UTF_8).use { it.readText() }
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            if (values.isEmpty()) return
            val translate = PreferencesTranslate(values)
            list.forEach { preference ->
                preference.list?.forEach { entry ->
                    val old = entry.value
                    // Rewrites each entry's value in place on the caller's items.
                    entry.value = translate.getTranslate(entry.value)
                    println("==========Translate[$old=${entry.value}]")
                }
            }
        }
    }
}
