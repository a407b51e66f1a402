/*
 * Looks up a display string for a preference name through a derived string resource key, falling
 * back to the name itself when getString throws.
 */
package m.mifan.acase.core.preferences

import android.content.Context
import java.util.Locale

object Translate {

    fun getText(context: Context, prefName: String): String {
        return if (prefName.isEmpty()) {
            ""
        } else {
            // The name is lowercased with the default locale and its spaces become underscores, so
            // "Auto Sleep" becomes "pref_auto_sleep".
            val prefKey = "pref_" + prefName.lowercase(Locale.getDefault()).replace(" ", "_")
            val resId = context.resources.getIdentifier(
                prefKey, "string", context.applicationContext.packageName
            )
            if (resId == -1) {
                prefName
            } else {
                try {
                    context.resources.getString(resId)
                } catch (e: Exception) {
                    prefName
                }
            }
        }
    }
}
