/*
 * Base for every setting row: it holds title, key, layout type, summary and flags, and passes
 * changes to one changeEvent listener. Subclasses override onClick, getSetValue, copy and restore;
 * the base versions only bind the view or return empty.
 */
package m.mifan.acase.core.preferences

open class Preference(preferenceTitle: String,key:String = "", uiType:Int = -1) {

    constructor():this("")

    fun interface PreferenceChangeEvent{
        fun onPreferenceChange(preference:Preference,restore:Boolean,resultFeedback: ResultFeedback?)
    }

    /**
     * Holds a single listener; PreferenceAdapter.submitList overwrites it.
     */
    var changeEvent: PreferenceChangeEvent? = null
    /**
     * 当前选项是否正在设置
     */
    var setting = false
    /**
     * 标题
     */
    var title = preferenceTitle
    /**
     * 选项的key
     */
    var key = key
    /**
     * 布局类型
     */
    val uiType = uiType
    open var summary:String = ""

    private var isClickable = true
    /**
     * 是否可用
     */
    var enable = true
    var tag:String = ""
    open fun isClickable() = isClickable
    open fun setClickable(isClickable:Boolean){
        this.isClickable = isClickable
    }
    open fun getSetValue():String{
        return ""
    }
    /**
     * ListPreference and DialogPreference ignore clicks from here until completeSetting.
     */
    fun beginSetting(){
        setting = true
    }
    fun completeSetting(){
        setting = false
    }

    open fun onClick(viewDelegate: PreferenceView){
        viewDelegate.updatePreference(this)
    }

    open fun onClick(viewDelegate: PreferenceView,value:Int) {
        viewDelegate.updatePreference(this)
    }

    open fun notifyChange(
        restore: Boolean = false,
        feedback: ResultFeedback? = null
    ){
        // Does nothing when no listener is attached.
        changeEvent?.onPreferenceChange(this,restore, feedback)
    }

    open fun copy(){

    }

    open fun restore(){

    }

}
