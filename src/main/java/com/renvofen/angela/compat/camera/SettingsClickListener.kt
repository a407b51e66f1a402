/*
 * Gives the settings button a click listener that does nothing.
 */
package com.renvofen.angela.compat.camera

import android.view.View

/**
 * @ClassName: SettingsClickListener
 * @Description: 设置按钮点击事件，空实现
 */
internal object SettingsClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }

}
