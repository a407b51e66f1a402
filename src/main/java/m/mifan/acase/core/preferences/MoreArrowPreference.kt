/*
 * Empty marker interface; ListPreference is its only implementer here.
 */
package m.mifan.acase.core.preferences

interface MoreArrowPreference {

}
