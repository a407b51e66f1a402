package m.mifan.acase.mstart

/**
 * One choice of a cammenu.xml menu: the value sent to the camera and its label.
 */
class MsMenuItem(val id: String, val title: String)
