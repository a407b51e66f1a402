/*
 * Shows the camera preferences as a list. onCreate builds the view model, wires the back button
 * and attaches a RecyclerView adapter. The view model then reports back through the Event
 * callbacks. onPreferenceLoad hands each loaded list to that adapter, so the adapter has to exist
 * before the first list arrives.
 */
package com.renvofen.angela.compat.camera

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.lzx.camera.R
import m.mifan.acase.core.preferences.Preference
import m.mifan.acase.core.preferences.PreferenceAdapter
import m.mifan.acase.core.preferences.PreferenceView
import m.mifan.acase.core.preferences.PreferenceViewBuilder
import m.mifan.acase.core.preferences.UIHeader
import m.mifan.acase.core.preferences.id
import m.mifan.acase.core.preferences.setupPreferences

class CameraPreferencesActivity : CameraActivity(), CameraPreferenceViewModel.Event {

    private lateinit var viewModel: CameraPreferenceViewModel
    private lateinit var adapter: PreferenceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_camera_preferences)

        // Looks up the (LifecycleOwner, Context) constructor by reflection and passes this
        // activity as both arguments.
        viewModel = CameraPreferenceViewModel::class.java.getConstructor(
            LifecycleOwner::class.java, Context::class.java).newInstance(this, this)

        // This runs before adapter is assigned below, so any list delivered during this call would
        // find adapter not yet set.
        viewModel.initialize(this)

        findViewById<ImageView>(R.id.viewActionBack).setOnClickListener {
            onBackPressed()
        }

        // The builder picks item views by uiType. UIHeader.id gets a HeaderView and every other
        // type falls back to NormalPreferenceView. The view model is passed as the third argument.
        adapter = setupPreferences(findViewById<RecyclerView>(R.id.viewRecyclerView), object : PreferenceViewBuilder {
            override fun getItemView(context: Context, uiType: Int): PreferenceView {
                return when(uiType) {
                    UIHeader.id -> HeaderView(context)
                    else -> NormalPreferenceView(context)
                }
            }
        }, viewModel)
    }

    override fun onPreferenceLoad(preferences: List<Preference>) {
        // Replaces the adapter's list with each new load. It relies on adapter having been
        // assigned in onCreate.
        adapter.submitList(preferences)
    }

    override fun onExitSettings(success: Boolean) {
    }

}
