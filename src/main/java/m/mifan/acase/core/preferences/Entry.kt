/*
 * Pairs a shown name with the value ListPreference matches against.
 */
package m.mifan.acase.core.preferences

data class Entry(val name:String,val value:String)
