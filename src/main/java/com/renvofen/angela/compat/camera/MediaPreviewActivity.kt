/*
 * Hosts a MediaPreviewFragment and sends back the paths it removed. open() hands the list and
 * start index to GeneralMediaPreviewFragment through setData, then starts this activity for a
 * result with request code 0. On back press, any removed paths are set as the RESULT_OK result
 * under "data", and getData reads them back for the caller.
 */
package com.renvofen.angela.compat.camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.lzx.camera.R
import m.mifan.album.model.BaseMediaItem
import m.mifan.album.preview.GeneralMediaPreviewFragment

class MediaPreviewActivity : AppCompatActivity() {

    companion object {
        fun open(fragment: Fragment, list: List<BaseMediaItem>, index: Int) {
            // The list does not travel in the Intent, so setData must run before the activity
            // starts.
            GeneralMediaPreviewFragment.setData(list, index)
            fragment.startActivityForResult(
                Intent(fragment.context, MediaPreviewActivity::class.java),
                0
            )
        }

        fun getData(intent: Intent?): List<String> {
            // A null intent or a missing "data" extra yields an empty list.
            return intent?.getStringArrayListExtra("data") ?: emptyList()
        }
    }

    private var previewFragment: MediaPreviewFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_preview_compat)
        val fragment = MediaPreviewFragment()

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.viewFragmentContainer, fragment)
        transaction.commit()
        previewFragment = fragment
    }

    override fun onBackPressed() {
        previewFragment?.also {
            // When nothing was removed no result is set, so the caller receives RESULT_CANCELED
            // with no data.
            if (it.removePaths.isNotEmpty()) {
                val intent = Intent()
                intent.putStringArrayListExtra("data", it.removePaths)
                setResult(Activity.RESULT_OK, intent)
            }
        }
        // The result is set before super.onBackPressed finishes the activity, so it is delivered.
        super.onBackPressed()
    }
}
