/*
 * A preference whose click opens the view's dialog, keeping a message in msg.
 */
package m.mifan.acase.core.preferences

class ResetPreference(title: String, val msg: String, key: String) :
    Preference() {
    override fun onClick(viewDelegate: PreferenceView) {
        viewDelegate.showDialog()
    }
}
