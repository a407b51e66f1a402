/*
 * A choice among entries, stored as the chosen entry's value, with a snapshot that copy takes and
 * restore rolls back to.
 */
package m.mifan.acase.core.preferences

class ListPreference(preferenceTitle:String,val entries:Array<Entry>,var entryValue:String,key:String = "")
    :Preference(preferenceTitle, key),MoreArrowPreference{

     /**
      * Uses each label's position as its value, so ["Off","On"] gives values "0" and "1".
      */
     constructor(preferenceKey:String,preferenceTitle:String,entries:Array<String>,entryValue:String)
             : this(preferenceTitle,entries.mapIndexed { i, s -> Entry(s,i.toString()) }.toTypedArray(),entryValue,preferenceKey)

    override var summary: String = ""
    get() {
        // Falls back to an empty summary when no entry has the stored value.
        val index = findIndexOfValue(entryValue)
        return if(index >= 0) entries[index].name else ""
    }


    private var copyEntryValue :String = entryValue
    override fun restore() {
        super.restore()
        entryValue = copyEntryValue
        // With restore=true, PreferenceAdapter's listener redraws all rows instead of forwarding
        // the event.
        notifyChange(true)
    }

    override fun copy() {
        super.copy()
        copyEntryValue = entryValue
    }

    override fun getSetValue(): String = entryValue

    fun findIndexOfValue(value:String):Int{
       for(index in entries.indices){
           if(entries[index].value == value)return index
       }
        return -1
    }

    override fun onClick(viewDelegate: PreferenceView) {
        if(setting) return
        viewDelegate.showDialog()
    }
}
