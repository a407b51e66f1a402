/*
 * A text preference whose summary always shows its current value; a click hands off to the view's
 * dialog, and the length, digits and hint fields are only stored here.
 */
package m.mifan.acase.core.preferences

class InputPreferences(title: String, var value: String) : Preference(title, "") {
    override var summary: String = ""
        get() = value

    override fun onClick(viewDelegate: PreferenceView) {
        viewDelegate.showDialog()
    }
    override fun getSetValue(): String {
        return value
    }

    var maxLength:Int = -1
    var minLength:Int = -1
    var digits:String = ""
    var hint:String = ""
}
