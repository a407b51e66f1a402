/*
 * A bare View that keeps the preference it was last bound to and, for a ListPreference, shows a
 * single-choice dialog whose pick stores the entry's value and fires the change event.
 */
package m.mifan.acase.core.preferences

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog

class DefaultPreferenceView(context: Context) : View(context),PreferenceView {

    private lateinit var preference:Preference
    override fun updatePreference(preference: Preference) {
        this.preference = preference
    }


    override fun getView(): View = this

    override fun showDialog() {
        TODO("Not yet implemented")
    }

    /**
     * Casts the bound preference to ListPreference, so updatePreference must already have received
     * one; index is the preselected row, and rows line up with entries by position.
     */
    fun showDialog(items:Array<String>, index:Int){

        val listPreference = preference as ListPreference

        val builder = AlertDialog.Builder(context)
        builder.setTitle(listPreference.title)
            .setNegativeButton(android.R.string.cancel,null)
            .setSingleChoiceItems(items, index, object : DialogInterface.OnClickListener{
                override fun onClick(di: DialogInterface, i: Int) {
                    listPreference.entryValue = listPreference.entries[i].value

                    updatePreference(listPreference)
                    listPreference.notifyChange()

                    di.cancel()
                }

            }).show()
    }
}
