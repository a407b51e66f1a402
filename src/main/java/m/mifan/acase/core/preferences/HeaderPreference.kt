/*
 * A title-only row with an empty key, drawn with the given layout type.
 */
package m.mifan.acase.core.preferences

class HeaderPreference(preferenceTitle:String,uiType:Int):Preference(preferenceTitle,"",uiType)
