/*
 * A two-state preference whose checked state maps to onValue or offValue as its stored string.
 * copy keeps a snapshot of that state so that restore can roll a change back and notify the view.
 */
package m.mifan.acase.core.preferences

class SwitchPreference(
    val onValue: String = "0",
    val offValue: String = "1",
    isChecked: Boolean
) : Preference() {
    var isChecked: Boolean
    private var copyChecked: Boolean

    override fun restore() {
        super.restore()
        isChecked = copyChecked
        notifyChange(true)
    }

    override fun copy() {
        super.copy()
        copyChecked = isChecked
    }

    override fun getSetValue(): String {
        return if (isChecked) onValue else offValue
    }

    override fun onClick(viewDelegate: PreferenceView) {
        // While setting is true, clicks are ignored and the state is unchanged.
        if (setting) {
            return
        }
        // The snapshot is taken before toggling, so restore returns to the state from before this
        // click.
        copy()
        isChecked = !isChecked
        super.onClick(viewDelegate)
        notifyChange()
    }


    init {
        this.isChecked = isChecked
        copyChecked = isChecked
    }
}
