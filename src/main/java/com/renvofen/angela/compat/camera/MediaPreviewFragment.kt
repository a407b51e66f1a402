/*
 * Shows a swipeable media preview with a back button, a title taken from the current item's path,
 * and a delete action. Deleting first asks for confirmation. It then runs in a coroutine tied to
 * the fragment's lifecycle: it shows a loading dialog, deletes the file through the active case,
 * waits half a second and hides the dialog. Finally it removes the item from the preview and
 * records its path in removePaths, and leaving the screen once no items remain.
 */
package com.renvofen.angela.compat.camera

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.lzx.camera.angela.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import m.mifan.acase.core.CaseManager
import m.mifan.album.MediaStorage
import m.mifan.album.model.BaseMediaItem
import m.mifan.album.preview.GeneralMediaPreviewFragment
import m.mifan.ui.widget.LoadingDialog

class MediaPreviewFragment : GeneralMediaPreviewFragment() {
    private lateinit var viewTextTitle: TextView
    private lateinit var viewActionRemove: ImageView
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Grows by one path for each confirmed delete; nothing in this class reads or clears it.
     */
    val removePaths = arrayListOf<String>()
    override fun onViewInit() {
        findViewById<View>(R.id.viewActionBack).setOnClickListener { activity?.onBackPressed() }
        viewTextTitle = findViewById(m.mifan.album.R.id.viewTextTitle)
        viewActionRemove = findViewById(com.lzx.camera.R.id.viewActionRemove)
        super.onViewInit()
        viewActionRemove.setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setMessage(com.lzx.camera.R.string.delete_file_tips)
                .setNegativeButton(com.lzx.camera.R.string.cancel, null)
                .setPositiveButton(com.lzx.camera.R.string.confirm) { _, _ ->
                    lifecycleScope.launch {
                        // With no current item the coroutine ends before any dialog appears or any
                        // file is deleted.
                        val currentItem = getCurrentItem() ?: return@launch
                        // The loading dialog is created on the first confirmed delete and reused
                        // for later ones.
                        if (!this@MediaPreviewFragment::loadingDialog.isInitialized) {
                            loadingDialog = LoadingDialog(requireContext())
                        }
                        loadingDialog.invoke(true)
                        CaseManager.activeCase.deleteMediaFile(currentItem.path)
                        // The pause keeps the loading dialog on screen for at least 500 ms after
                        // deleteMediaFile returns.
                        delay(500)
                        loadingDialog.invoke(false)
                        // Runs only after the delete call has returned, so the preview drops the
                        // item after the file is gone.
                        doRemove()
                    }
                }.show()
        }
    }

    private fun doRemove() {
        // The recorded path comes from the item removeCurrentMedia returns, not from the
        // currentItem captured in the coroutine.
        val removeItem = removeCurrentMedia()
        removePaths.add(removeItem.path)
        // Removing the last item closes the screen instead of leaving an empty preview.
        if (isEmpty()) {
            activity?.onBackPressed()
        }
    }

    override fun updateTitle(position: Int, item: BaseMediaItem?) {
        super.updateTitle(position, item)
        // With a null item only the superclass update applies and the title text stays as it was.
        item ?: return
        viewTextTitle.text = MediaStorage.getName(item.path)
    }

    override fun layout(): Int {
        return com.lzx.camera.R.layout.frg_media_preview_compat
    }
}
