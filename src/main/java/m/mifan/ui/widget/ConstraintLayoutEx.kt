/*
 * Helpers that copy a ConstraintLayout's constraints and switch the layout to another
 * ConstraintSet, taken from a layout resource or saved earlier, while the listed views keep their
 * current visibility.
 */
package m.mifan.ui.widget

import android.view.View
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

fun ConstraintLayout.cloneConstraintSet(): ConstraintSet {
    // The snapshot can later be passed back to updateLayoutParams to restore these constraints.
    return ConstraintSet().apply { clone(this@cloneConstraintSet) }
}

/*
 * Applies the set to the layout, then restores the visibility the given views had before.
 */
private fun ConstraintSet.applyToKeepingVisibility(layout: ConstraintLayout,
                                                   vararg visibleViews: View) {
    // Visibility is recorded by view id before applyTo, which also sets each view's visibility
    // from the set.
    val statusMap = visibleViews.associate { it.id to it.visibility }
    applyTo(layout)
    visibleViews.forEach { v -> statusMap[v.id]?.let { v.visibility = it}}
}

fun ConstraintLayout.updateLayoutParams(@LayoutRes newLayout: Int,
                                        vararg visibleViews: View){
    ConstraintSet().also {
        // The layout resource is read only for its constraints.
        it.clone(context, newLayout)
    }.applyToKeepingVisibility(this, *visibleViews)
}

fun ConstraintLayout.updateLayoutParams(newLayout: ConstraintSet?,
                                        vararg visibleViews: View){
    // A null set does nothing.
    newLayout?.applyToKeepingVisibility(this, *visibleViews)
}
