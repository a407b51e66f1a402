/*
 * Gives dialog buttons a click listener that does nothing.
 */
package com.renvofen.angela.compat.camera

import android.content.DialogInterface

/**
 * @ClassName: DismissClickListener
 */
internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {

    }

}
