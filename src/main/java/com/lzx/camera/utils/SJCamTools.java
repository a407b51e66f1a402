package com.lzx.camera.utils;

import java.util.Locale;

public class SJCamTools {

    /**
     * The number in the text, 0 when there is none.
     */
    public static int strToInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Seconds as HH:mm:ss.
     */
    public static String formatTime(int sec) {
        return String.format(Locale.US, "%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
    }

    /**
     * The name a downloaded .mov is kept under: .mp4.
     */
    public static String replaceMOV(String path) {
        return path.replaceAll("(?i)\\.mov$", ".mp4");
    }

    /**
     * The day of a time in ms, yyyy-MM-dd.
     */
    public static String formatDateForHMS(long time) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date(time));
    }

    public static String getAPPVersion(android.content.Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
