/*
 * Shows camera media in three tabs (photo, video and urgent video) on top of AlbumFragment, with
 * CameraAlbumViewModel as both the data source and the event receiver. onViewInit builds the view
 * model by reflection, lets the superclass set up the pager and then wires the toolbar buttons.
 * Pressing pick enters a selection mode, managed by selectionView, that locks the current tab;
 * download and delete then act on the selected items. Previewing a video opens an action dialog,
 * while previewing a photo opens MediaPreviewActivity. Paths that come back from preview or from
 * removal are pushed into the current tab through removeChange.
 */
package com.renvofen.angela.compat.camera

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.tabs.TabLayout
import com.lzx.camera.MediaScanTask
import com.lzx.camera.R
import com.lzx.camera.utils.FileUtils
import com.lzx.camera.widget.player.VideoViewPlayer
import java.io.File
import m.mifan.album.AlbumFragment
import m.mifan.album.MediaStorage
import m.mifan.album.model.MediaDataSource
import m.mifan.ui.widget.LoadingDialog
import m.mifan.ui.widget.text

class CameraAlbumFragment : AlbumFragment<MediaItem>(), CameraAlbumViewModel.Event {
    /**
     * Tab titles in tab order; viewPager.currentItem indexes this array in selectionView, and its
     * size (3) sets the offscreen page limit.
     */
    override fun getNames(): IntArray = intArrayOf(
        R.string.photo, R.string.video, R.string.video_urgent,
    )

    @Suppress("UNCHECKED_CAST")
    override fun getDataSource(): MediaDataSource<MediaItem> {
        // The cast reads the lateinit viewModel, so calling this before onViewInit assigns it
        // throws UninitializedPropertyAccessException.
        return viewModel as MediaDataSource<MediaItem>
    }

    private lateinit var viewModel: CameraAlbumViewModel
    /**
     * With no item, every selected item is downloaded; with an item, only that one is. The task
     * list is built before selectionView(false) leaves selection mode.
     */
    private fun doDownload(item: MediaItem? = null) {
        val saveFile = File(FileUtils.getMediaPath())
        val list = item?.let { listOf(DownloadDialog.Task(it.path, it.name)) }
            ?: getSelectedMediaItems().map { DownloadDialog.Task(it.path, it.name) }
        selectionView(false)
        val context = requireContext()
        // When the dialog finishes, it reports to downloadChange for the tab that is current at
        // that moment, drops its own reference and asks MediaScanTask to refresh.
        val dialog = DownloadDialog(context, saveFile, list) {
            downloadChange(it, getCurrentId())
            downloadDialog = null
            MediaScanTask.refresh()
        }
        dialog.show()
        // Kept so that onDestroyView can release a dialog that is still running.
        downloadDialog = dialog
    }

    override fun onViewInit() {
        // The view model must have a public (LifecycleOwner, Context) constructor, or newInstance
        // fails at runtime.
        // Assigned before super.onViewInit(), because getDataSource reads this field.
        viewModel =
            CameraAlbumViewModel::class.java
                .getConstructor(LifecycleOwner::class.java, Context::class.java)
                .newInstance(this, requireContext())
        super.onViewInit()
        // Keeps every tab's page alive, so that switching tabs never rebuilds a page.
        viewPager.offscreenPageLimit = getNames().size
        // Passes this fragment, which implements CameraAlbumViewModel.Event, so that callbacks
        // such as onShowLoading and onMediaRemoveComplete reach it.
        viewModel.initialize(this)
        // The pick button's isSelected flag mirrors the selection mode, because selectionView sets
        // it, so clicking toggles the mode.
        requireView().findViewById<ImageView>(R.id.viewActionPick).setOnClickListener {
            selectionView(!it.isSelected)
        }
        requireView().findViewById<ImageView>(R.id.viewActionBack).setOnClickListener {
            // In selection mode, back only leaves that mode and the activity is left alone.
            if (requireView().findViewById<ImageView>(R.id.viewActionPick).isSelected) {
                selectionView(false)
            } else {
                activity?.onBackPressed()
            }
        }
        requireView().findViewById<ImageView>(R.id.viewActionBottomBarDownload)
            .setOnClickListener {
                doDownload()
            }
        val viewBottomBarDelete =
            requireView().findViewById<ImageView>(R.id.viewActionBottomBarDelete)
        viewBottomBarDelete.setOnClickListener {
            // Removal starts only after the user confirms; onMediaRemoveComplete then updates the
            // list.
            requireContext().showRemoveMediaDialog {
                viewModel.removeMedia(getSelectedMediaItems())
            }
        }
    }

    private var loadingDialog: LoadingDialog? = null
    private var downloadDialog: DownloadDialog? = null
    /**
     * The loading dialog is created once on first use and then shown or hidden again.
     */
    override fun onShowLoading(work: Boolean) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(requireContext())
        }
        loadingDialog?.let {
            if (work) {
                it.show()
            } else {
                it.hide()
            }
        }
    }

    /**
     * Title of the tab that was current when selection mode last changed; onMediaPickSizeChange
     * appends the pick count to it.
     */
    private var selectedText = ""
    private fun selectionView(selection: Boolean) {
        hookBackPressed(selection)
        requireView().findViewById<ImageView>(R.id.viewActionPick).setImageResource(
            if (selection) {
                m.mifan.acase.R.drawable.ic_case_close_black_24dp
            } else {
                R.drawable.ic_playlist_add_check_white_24dp
            }
        )
        requireView().findViewById<ImageView>(R.id.viewActionPick).isSelected = selection
        requireView().findViewById<FrameLayout>(R.id.viewActionBottomBar).isVisible = selection
        selectedText = text(getNames()[viewPager.currentItem])
        requireView().findViewById<TextView>(R.id.viewTextPickerTitle).isVisible = selection
        if (selection) {
            requireView().findViewById<TextView>(R.id.viewTextPickerTitle).text = selectedText
        }
        // isInvisible keeps the tab bar's layout space, and turning off pager input stops swipes,
        // so a selection stays within one tab.
        requireView().findViewById<TabLayout>(R.id.viewAlbumTabLayout).isInvisible = selection
        viewPager.isUserInputEnabled = !selection
        // Download and delete start disabled on entering selection because nothing is picked yet;
        // onMediaPickSizeChange enables them once the count is above zero.
        requireView().findViewById<ImageView>(R.id.viewActionBottomBarDownload).apply {
            isEnabled = !selection
            alpha = if (isEnabled) {
                1f
            } else {
                0.5f
            }
        }
        requireView().findViewById<ImageView>(R.id.viewActionBottomBarDelete).apply {
            isEnabled = !selection
            alpha = if (isEnabled) {
                1f
            } else {
                0.5f
            }
        }
        showMediaPicker(selection, getCurrentId())
    }

    /**
     * For example, with two items picked on the photo tab the title reads the photo title followed
     * by "(2)", while zero picks disables both buttons and shows the bare title.
     */
    override fun onMediaPickSizeChange(size: Int) {
        super.onMediaPickSizeChange(size)
        requireView().findViewById<ImageView>(R.id.viewActionBottomBarDownload).apply {
            isEnabled = size > 0
            alpha = if (isEnabled) {
                1f
            } else {
                0.5f
            }
        }
        requireView().findViewById<ImageView>(R.id.viewActionBottomBarDelete).apply {
            // Delete follows the enabled state that was just computed for download.
            isEnabled = requireView().findViewById<ImageView>(R.id.viewActionBottomBarDownload).isEnabled
            alpha = if (isEnabled) {
                1f
            } else {
                0.5f
            }
        }
        requireView().findViewById<TextView>(R.id.viewTextPickerTitle).text = if (size > 0) {
            "$selectedText(${size})"
        } else {
            selectedText
        }
    }

    override fun onFinish() {}

    override fun onShowMessage(msg: Int) {

    }

    override fun layout(): Int {
        return R.layout.frg_camera_album_compat
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back also leaves selection mode after the superclass has handled it.
        selectionView(false)
    }

    override fun getMediaItemView(context: Context): View {
        return CameraAlbumMediaItemView(context)
    }

    override fun getMediaGroupItemView(context: Context): View {
        return MediaGroupItemView(context)
    }

    /**
     * Items that share an id fall into one group.
     */
    override fun getGroupId(element: MediaItem): Any {
        return element.id
    }

    override fun buildGroup(element: MediaItem): MediaItem {
        // A group header is a MediaItem whose path is the marker "group", which isGroup detects.
        return MediaItem(element.id, "group", "", "", "", false)
    }

    override fun isGroup(element: MediaItem): Boolean {
        return element.path == "group"
    }

    override fun onMediaRemoveComplete(pathList: List<String>) {
        // Applies the removed paths to the current tab, then leaves selection mode.
        removeChange(pathList, getCurrentId())
        selectionView(false)
    }

    override fun onMediaPreview(mediaList: List<MediaItem>, index: Int) {
        super.onMediaPreview(mediaList, index)
        // An empty list returns early, because mediaList[index] would throw.
        if (mediaList.isEmpty()) {
            return
        }
        val item = mediaList[index]
        if (item.isVideo) {
            // A downloaded video plays from MediaStorage's full path built from its name, so no
            // download is offered. An undownloaded one plays from item.path and offers a download.
            val actions = if (item.isDownloaded) {
                arrayOf(R.string.play_video, R.string.cancel)
            } else {
                arrayOf(R.string.play_video, R.string.down_load, R.string.cancel)
            }
            ActionItemDialog(requireContext(), actions).show { ad, i ->
                when (i) {
                    R.string.play_video -> {
                        VideoViewPlayer.startActivity(
                            requireContext(),
                            if (item.isDownloaded) MediaStorage.getFullPath(item.name) else item.path
                        )
                    }

                    R.string.down_load -> {
                        doDownload(item)
                    }
                }
                ad.cancel()
            }
        } else {
            MediaPreviewActivity.open(this, mediaList, index)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-empty path list returned by the preview is applied to the current tab, whatever
        // the requestCode or resultCode.
        MediaPreviewActivity.getData(data).let {
            if (it.isNotEmpty()) {
                removeChange(it, getCurrentId())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases an unfinished download dialog along with the view; the completion callback
        // clears the field otherwise.
        downloadDialog?.release()
        downloadDialog = null
    }
}
