/*
 * Asks the user to confirm deleting files; block runs only on confirm, and cancel just closes the
 * dialog.
 */
@file:JvmName("CameraAlbumFragmentKt")

package com.renvofen.angela.compat.camera

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.lzx.camera.R

fun Context.showRemoveMediaDialog(block: () -> Unit) {
    AlertDialog.Builder(this)
        .setMessage(R.string.delete_file_tips)
        .setNegativeButton(R.string.cancel, null)
        .setPositiveButton(R.string.confirm) { _, _ ->
            block()
        }
        .show()
}
