package com.lzx.camera.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lzx.camera.CamControlActivity;
import com.lzx.camera.ly.LYCamera;

/**
 * Holds the LY camera of the Wi-Fi the phone is on.
 */
public class SJCamManager {
    private static SJCamera camera;

    /**
     * A new camera for the LY camera's Wi-Fi (the old one is released); none on another Wi-Fi.
     */
    public static void initCamera(Context context) {
        if (camera != null) {
            camera.release();
        }
        camera = SJCamera.isConnectionCamWifi(context) ? new LYCamera() : null;
    }

    public static boolean hasCamera() {
        return camera != null;
    }

    public static SJCamera getCamera() {
        return camera;
    }

    public static void jumpToControlActivity(Context context) {
        Intent intent = new Intent(context, CamControlActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
