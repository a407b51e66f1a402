/*
 * Maps a home tab position to a new fragment: 0 is the connection screen, 1 the local album,
 * anything else the settings screen.
 */
package com.lzx.camera.widget.adapter;

import androidx.fragment.app.Fragment;

import com.lzx.camera.CamConnectionFragment;
import com.lzx.camera.widget.LocalAlbumFragment;
import com.lzx.camera.widget.PreferenceFragment;

/**
 * The home tabs: connect, the local album, app settings.
 */
public class HomeFragmentAdapter {

    /**
     * Each call builds a new instance; any position besides 0 and 1, negatives included, gives the
     * settings fragment.
     */
    public Fragment getFragment(int position) {
        switch (position) {
            case 0:
                return new CamConnectionFragment();
            case 1:
                return new LocalAlbumFragment();
            default:
                return new PreferenceFragment();
        }
    }
}
