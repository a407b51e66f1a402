package com.lzx.camera;

import android.app.Application;

/**
 * The application: what the connected LY camera reported (card free space, firmware version).
 */
public class App extends Application {
    /**
     * Firmware versions of DV models start with this; their live view needs no LIVE_VIEW command.
     */
    public static String DeviceDVVersionTitle = "DV";

    private static App app;
    private float sdCardFreeSpaceNum;
    private String firmwareVersion = "";

    public static App getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    /**
     * @param sdCardFreeSpaceNum MiB
     */
    public void setSDCardFreeSpaceNum(float sdCardFreeSpaceNum) {
        this.sdCardFreeSpaceNum = sdCardFreeSpaceNum;
    }

    public float getSDCardFreeSpaceNum() {
        return sdCardFreeSpaceNum;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }
}
