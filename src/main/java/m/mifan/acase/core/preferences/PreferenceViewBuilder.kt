/*
 * Creates the PreferenceView that displays a given ui type.
 */
package m.mifan.acase.core.preferences

import android.content.Context

interface PreferenceViewBuilder {
    fun getItemView(
        context: Context,
        uiType: Int
    ): PreferenceView
}
