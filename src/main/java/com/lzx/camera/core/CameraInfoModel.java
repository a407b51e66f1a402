/*
 * A plain holder for what a connection read from the camera: firmware version, model, and two int
 * values.
 */
package com.lzx.camera.core;

/**
 * What a connection learned about the camera.
 */
public class CameraInfoModel {
    private String firVersion;
    private String cameraModel;
    private int recordeTime;
    private int tvMode;

    public String getFirVersion() {
        return firVersion;
    }

    public void setFirVersion(String firVersion) {
        this.firVersion = firVersion;
    }

    public String getCameraModel() {
        return cameraModel;
    }

    public void setCameraModel(String cameraModel) {
        this.cameraModel = cameraModel;
    }


    public void setRecordeTime(int recordeTime) {
        this.recordeTime = recordeTime;
    }


    public void setTvMode(int tvMode) {
        this.tvMode = tvMode;
    }
}
