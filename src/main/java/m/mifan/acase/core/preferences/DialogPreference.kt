/*
 * A preference that, unless it is mid-setting, asks for confirmation in an OK/Cancel dialog and
 * reports a change only on OK; it holds no value.
 */
package m.mifan.acase.core.preferences

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

open class DialogPreference(
    private val msg: String,
     title: String,
    key: String
) : Preference(title, key) {
    override fun onClick(viewDelegate: PreferenceView) {
        // Clicks are ignored between beginSetting and completeSetting.
        if(setting) return
        AlertDialog.Builder(viewDelegate.getView().context)
            .setTitle(title)
            .setMessage(msg)
            .setNegativeButton(android.R.string.cancel,null)
            .setPositiveButton(android.R.string.ok, object :DialogInterface.OnClickListener{
                override fun onClick(di: DialogInterface?, i: Int) {

                    notifyChange()
                }
            }).show()
    }

    override fun getSetValue(): String {
        return ""
    }
}
