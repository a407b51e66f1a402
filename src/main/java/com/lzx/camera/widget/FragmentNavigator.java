/*
 * Switches a container between the adapter's fragments by position, and keeps the current position
 * across re-creation through the saved-state Bundle. The adapter's getFragment is handed to
 * FragmentNavigation as the way to make the page for a position.
 */
package com.lzx.camera.widget;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentManager;

import com.lzx.camera.widget.adapter.HomeFragmentAdapter;

import m.mifan.ui.widget.frgament.FragmentNavigation;

/**
 * Shows one of the adapter's fragments in the container at a time, and keeps which across
 * re-creation.
 */
public class FragmentNavigator {
    private static final String KEY_POSITION = "FragmentNavigator.position";
    private final FragmentNavigation navigation;
    private int currentPosition;

    public FragmentNavigator(FragmentManager fragmentManager, HomeFragmentAdapter adapter, @IdRes int containerId) {
        navigation = new FragmentNavigation(fragmentManager, containerId, true, adapter::getFragment);
    }

    /**
     * Only restores the position, defaulting to 0; nothing is shown until the caller passes
     * getCurrentPosition() to showFragment.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(KEY_POSITION, 0);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_POSITION, currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void showFragment(int position) {
        currentPosition = position;
        navigation.navigate(position);
    }
}
