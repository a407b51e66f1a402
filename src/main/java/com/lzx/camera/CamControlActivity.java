package com.lzx.camera;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The LY camera's control screen.
 */
public class CamControlActivity extends AppCompatActivity {
    /**
     * The camera was recording when it connected.
     */
    public static boolean isRecord;
}
