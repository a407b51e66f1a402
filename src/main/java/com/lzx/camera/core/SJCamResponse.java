package com.lzx.camera.core;

/**
 * A reply of the camera: its raw text, status (0 = success) and value.
 */
public class SJCamResponse {
    protected final String source;
    protected int status = -1;
    protected String value;

    public SJCamResponse(String source) {
        this.source = source;
    }

    public boolean isSuccess() {
        return status == 0;
    }

    public String getValue() {
        return value;
    }

    public String getSource() {
        return source;
    }
}
