/*
 * Camera album screen that inflates its container layout and places a CameraAlbumFragment in it,
 * inheriting the Wi-Fi and loading handling from CameraActivity.
 */
package com.renvofen.angela.compat.camera

import android.os.Bundle
import com.lzx.camera.R

class CameraAlbumCompatActivity : CameraActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_album_compat)
        supportFragmentManager.beginTransaction().replace(R.id.viewFragmentContainer, CameraAlbumFragment()).commit()
    }
}
