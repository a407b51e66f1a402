/*
 * Shows the camera's battery level as an image. Levels 4, 3, 2 and 0 each show a fixed icon, and
 * any other level shows an animated drawable, which is started after it is set. A running
 * animation is stopped before the image changes, and repeating the last level does nothing.
 */
package com.lzx.camera.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lzx.camera.R;

public class CamBatteryWidget extends ImageView{
    /**
     * Starting at -2 means the first call always draws, unless that call passes -2 itself.
     */
    private int mLastLevel = -2;

    public CamBatteryWidget(Context context) {
        super(context);
    }

    public CamBatteryWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBatteryLevel(int level){
        if(mLastLevel == level){
            return;
        }
        // This is the default for every level the switch does not list, such as 1.
        int resId = R.drawable.battery_anim;
        switch (level){
            case 4:
                resId = R.mipmap.ic_battery_4;
                break;
            case 3:
                resId = R.mipmap.ic_battery_3;
                break;
            case 2:
                resId = R.mipmap.ic_battery_2;
                break;
            case 0:
                resId = R.mipmap.ic_battery_1;
                break;
        }

        // Stops the old animation before it is replaced.
        if(getDrawable() instanceof AnimationDrawable){
            ((AnimationDrawable) getDrawable()).stop();
        }

        setImageResource(resId);

        // The animation needs an explicit start once it is set.
        if(R.drawable.battery_anim == resId){
            ((AnimationDrawable) getDrawable()).start();
        }
        mLastLevel = level;
    }
}
