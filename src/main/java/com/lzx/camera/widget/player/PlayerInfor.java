/*
 * Holds one immutable progress snapshot: current and total time as display strings plus an int
 * progress, all fixed at construction.
 */
package com.lzx.camera.widget.player;

/**
 * One progress report of a player.
 */
public class PlayerInfor {
    private final String currentTime;
    private final String totalTime;
    private final int progress;

    public PlayerInfor(String currentTime, String totalTime, int progress) {
        this.currentTime = currentTime;
        this.totalTime = totalTime;
        this.progress = progress;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public int getProgress() {
        return progress;
    }
}
