/*
 * Receives the adapter position of a tapped non-header settings row.
 */
package com.lzx.camera.core.callback;

public interface OnCamSettingsClickListener {
    void onCamSettingsClick(int position);
}
