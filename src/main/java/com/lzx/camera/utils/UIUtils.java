/*
 * Returns the application Context reached through App.getApp(), for use where no activity is at
 * hand.
 */
package com.lzx.camera.utils;

import android.content.Context;

import com.lzx.camera.App;

public class UIUtils {
    public static Context getContext() {
        return App.getApp().getApplicationContext();
    }
}
